/*
 * Plain holder pairing a file path with a selected flag, initially false.
 */
package com.telmebex.freeGrid;

public class CustomGallery {
	public boolean isSeleted = false;
	public String sdcardPath;
}
