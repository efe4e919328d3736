// Stand-in for CraftBukkit's bundled jline (org.bukkit.craftbukkit.libs.jline.internal.InputStreamReader): a Reader over a byte stream.
package org.bukkit.craftbukkit.libs.jline.internal;

import java.io.InputStream;

public class InputStreamReader extends java.io.InputStreamReader {
	public InputStreamReader(InputStream in) {
		super(in);
	}
}
