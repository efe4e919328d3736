// Stand-in for a Minecraft scoreboard with one objective: a title and lines keyed by their text.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

class StandInBoard implements Scoreboard, Objective {
	private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
	private String title;
	private DisplaySlot slot;

	public Objective registerNewObjective(String name, String criteria) {
		title = name;
		return this;
	}

	public void setDisplayName(String displayName) {
		title = displayName;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public Scoreboard getScoreboard() {
		return this;
	}

	public Score getScore(OfflinePlayer entry) {
		return score -> scores.put(entry.getName(), score);
	}

	/** The title, then each line with its score, highest first. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(slot + " " + title + "\n");
		scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
				.forEach(line -> text.append(line.getValue()).append(' ').append(line.getKey()).append('\n'));
		return text.toString();
	}
}
