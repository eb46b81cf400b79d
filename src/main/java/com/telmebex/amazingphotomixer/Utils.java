/*
 * Static helpers for image sizing, content-URI path lookup and frame selection.
 * calculateInSampleSize picks a power-of-two decode factor from bounds already read into
 * BitmapFactory.Options. getFileId maps the shared selection in UILApplication.folderId and itemId
 * to a frame layout. As side effects it stores the matching drawable in maskId and a cell size
 * derived from w in size, so callers must set w first and read maskId and size after the call.
 */
package com.telmebex.amazingphotomixer;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class Utils {

	/**
	 * Doubles the factor while both half-dimensions divided by it still exceed the request, so the
	 * decoded image stays at least the requested size; the result is 1 when neither dimension is
	 * over the request. Example: 4000x3000 with a 500x500 request gives halves 2000x1500. At
	 * factor 1, 2000 and 1500 both exceed 500, so it becomes 2; at 2, 1000 and 750 still exceed
	 * it, so it becomes 4. At 4, 500 is not greater than 500, so it returns 4, which decodes to
	 * 1000x750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Looks up the file path in the DATA column. If the query returns no cursor, no row or no DATA
	 * column, it falls back to the URI's own path.
	 */
	public static String getRealPathFromURI(Activity c, Uri contentURI) {
		String result;
		Cursor cursor = c.getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			try {
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx)
						: contentURI.getPath();
			} finally {
				cursor.close();
			}
		}
		return result;
	}

	public static Integer[] mColors = {
			0x00000000,
			0x55009933,
			0x55CCCC00,
			0x55CC3300,
			0x55FF0066,
			0x559966FF,
			0x5566FFFF,
			0x55003366,
			0x55999966,
			0x55339966,
			0x55990000,
			0x55996633,
			0x559900CC,
			0x55FF9900,
			0x55191919
	};

	/**
	 * getFileId sets this to the drawable of the chosen frame.
	 */
	static int maskId = 0;
	/**
	 * Cell size in pixels; it stays 200 until getFileId recomputes it from w.
	 */
	public static int size = 200;
	/**
	 * Screen width in pixels; while it is 0, getFileId sets size to 0.
	 */
	public static int w = 0;

	/**
	 * An itemId outside 0 to 5 returns 0 and leaves maskId unchanged, but size is still set. A
	 * folderId outside 0 to 4 also returns 0 and leaves both maskId and size as they were.
	 */
	public static int getFileId() {
		int fileId = 0;
		switch (UILApplication.folderId) {
		case 0:
			switch (UILApplication.itemId) {
			case 0:
				fileId = R.layout.frame2_0;
				maskId = R.drawable.frame2_0;
				break;
			case 1:
				fileId = R.layout.frame2_1;
				maskId = R.drawable.frame2_1;
				break;
			case 2:
				fileId = R.layout.frame2_2;
				maskId = R.drawable.frame2_2;
				break;
			case 3:
				fileId = R.layout.frame2_3;
				maskId = R.drawable.frame2_3;
				break;
			case 4:
				fileId = R.layout.frame2_4;
				maskId = R.drawable.frame2_4;
				break;
			case 5:
				fileId = R.layout.frame2_5;
				maskId = R.drawable.frame2_5;
				break;
			}
			// Frames with fewer photos get larger cells. On a 720 px wide screen, size is 400 for
			// folder 0, then 350, 300, 280 and 250 for folders 1 to 4; at 1080 px, folder 0 gives
			// 600.
			size = w * 400 / 720;
			break;
		case 1:
			switch (UILApplication.itemId) {
			case 0:
				fileId = R.layout.frame3_0;
				maskId = R.drawable.frame3_0;
				break;
			case 1:
				fileId = R.layout.frame3_1;
				maskId = R.drawable.frame3_1;
				break;
			case 2:
				fileId = R.layout.frame3_2;
				maskId = R.drawable.frame3_2;
				break;
			case 3:
				fileId = R.layout.frame3_3;
				maskId = R.drawable.frame3_3;
				break;
			case 4:
				fileId = R.layout.frame3_4;
				maskId = R.drawable.frame3_4;
				break;
			case 5:
				fileId = R.layout.frame3_5;
				maskId = R.drawable.frame3_5;
				break;
			}
			size = w * 350 / 720;
			break;
		case 2:
			switch (UILApplication.itemId) {
			case 0:
				fileId = R.layout.frame4_0;
				maskId = R.drawable.frame4_0;
				break;
			case 1:
				fileId = R.layout.frame4_1;
				maskId = R.drawable.frame4_1;
				break;
			case 2:
				fileId = R.layout.frame4_2;
				maskId = R.drawable.frame4_2;
				break;
			case 3:
				fileId = R.layout.frame4_3;
				maskId = R.drawable.frame4_3;
				break;
			case 4:
				fileId = R.layout.frame4_4;
				maskId = R.drawable.frame4_4;
				break;
			case 5:
				fileId = R.layout.frame4_5;
				maskId = R.drawable.frame4_5;
				break;
			}
			size = w * 300 / 720;
			break;
		case 3:
			switch (UILApplication.itemId) {
			case 0:
				fileId = R.layout.frame5_0;
				maskId = R.drawable.frame5_0;
				break;
			case 1:
				fileId = R.layout.frame5_1;
				maskId = R.drawable.frame5_1;
				break;
			case 2:
				fileId = R.layout.frame5_2;
				maskId = R.drawable.frame5_2;
				break;
			case 3:
				fileId = R.layout.frame5_3;
				maskId = R.drawable.frame5_3;
				break;
			case 4:
				fileId = R.layout.frame5_4;
				maskId = R.drawable.frame5_4;
				break;
			case 5:
				fileId = R.layout.frame5_5;
				maskId = R.drawable.frame5_5;
				break;
			}
			size = w * 280 / 720;
			break;
		case 4:
			switch (UILApplication.itemId) {
			case 0:
				fileId = R.layout.frame6_0;
				maskId = R.drawable.frame6_0;
				break;
			case 1:
				fileId = R.layout.frame6_1;
				maskId = R.drawable.frame6_1;
				break;
			case 2:
				fileId = R.layout.frame6_2;
				maskId = R.drawable.frame6_2;
				break;
			case 3:
				fileId = R.layout.frame6_3;
				maskId = R.drawable.frame6_3;
				break;
			case 4:
				fileId = R.layout.frame6_4;
				maskId = R.drawable.frame6_4;
				break;
			case 5:
				fileId = R.layout.frame6_5;
				maskId = R.drawable.frame6_5;
				break;
			}
			size = w * 250 / 720;
			break;
		}
		return fileId;
	}
}
