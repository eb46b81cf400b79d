/*
 * Checks Utils.getFileId over every folder and item, and Utils.calculateInSampleSize on a
 * 4000x3000 image. getFileId reads UILApplication's folder and item ids and sets maskId and size,
 * so those two are read only after each call.
 */
package com.telmebex.amazingphotomixer;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/** Each folder and item picks layout frameN_M and its mask; the cell size follows the folder. */
	@Test
	public void getFileIdPicksLayoutMaskAndSizeForEveryFolder() throws Exception {
		int[] perMille = { 400, 350, 300, 280, 250 };
		Utils.w = 1080;
		for (int folder = 0; folder < 5; folder++) {
			for (int item = 0; item < 6; item++) {
				UILApplication.folderId = folder;
				UILApplication.itemId = item;
				String name = "frame" + (folder + 2) + "_" + item;
				assertEquals(name, R.layout.class.getField(name).getInt(null), Utils.getFileId());
				assertEquals(name, R.drawable.class.getField(name).getInt(null), Utils.maskId);
				// The cell size is a per-mille of 720 scaled to the width: folder 0 gives
				// 1080*400/720 = 600, folder 4 gives 1080*250/720 = 375.
				assertEquals(1080 * perMille[folder] / 720, Utils.size);
			}
		}
		UILApplication.itemId = 6;
		// Item 6 is past the six layouts, so the id is 0 and maskId keeps frame6_5 from the last
		// pass of the loop.
		assertEquals(0, Utils.getFileId());
		assertEquals(R.drawable.frame6_5, Utils.maskId);
	}

	@Test
	public void calculateInSampleSizeKeepsBothSidesAboveTheRequest() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 4000;
		o.outHeight = 3000;
		// At 2 the image decodes to 2000x1500, both sides at or above 1000x750.
		assertEquals(2, Utils.calculateInSampleSize(o, 1000, 750));
		// At 16 it is 250x187, still above 100x100; 32 would give 125x93.
		assertEquals(16, Utils.calculateInSampleSize(o, 100, 100));
		assertEquals(1, Utils.calculateInSampleSize(o, 4000, 3000));
	}
}
