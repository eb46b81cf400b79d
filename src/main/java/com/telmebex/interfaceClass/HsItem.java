/*
 * Value pair used by the sticker and callout grids: path is what gets loaded, and isAvailable set
 * to false marks an entry that exists only on the server.
 */
package com.telmebex.interfaceClass;

/**
 * One entry of a sticker or callout grid: its URI and whether it is stored locally (asset or
 * saved file) rather than on the asset server.
 */
public class HsItem {
	public String path;
	public boolean isAvailable;

	public HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
