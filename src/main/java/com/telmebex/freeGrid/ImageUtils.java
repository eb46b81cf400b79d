/*
 * Two-pass decode helper for collage photos: the sizes from a bounds-only read choose the sample
 * size for the real decode.
 */
package com.telmebex.freeGrid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmebex.amazingphotomixer.Utils;

import java.io.File;

/**
 * Decodes picked photos for the free collage.
 */
public class ImageUtils {

	/**
	 * A photo on the collage is halved only while both its sides stay above this size, in pixels:
	 * a 1200x900 photo decodes to 600x450.
	 */
	static final int FREE_GRID_SIZE = 400;

	/**
	 * Reads the bounds first, then decodes at a power-of-two sample size. A file that cannot be
	 * decoded gives null.
	 */
	public static Bitmap decodeFileForFreeGrid(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// bitmap, so no pixels are allocated.
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		o.inSampleSize = Utils.calculateInSampleSize(o, FREE_GRID_SIZE, FREE_GRID_SIZE);
		// This must be cleared, or the second decode would also return only bounds.
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
	}
}
