/*
 * Runs every PhotoThumb effect over a one-colour 4x4 bitmap and compares a single pixel. Effect 0
 * must return the colour unchanged, effects 0 to 16 must each give a different colour, and the
 * source bitmap must be left as it was.
 */
package com.telmebex.amazingphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PhotoThumbTest {

	/** Effect 0 keeps the pixels; the 17 effects all give different pixels. */
	@Test
	public void everyEffectGivesItsOwnResult() {
		Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		src.eraseColor(0xFFC06030);
		PhotoThumb thumb = new PhotoThumb(RuntimeEnvironment.getApplication(), src);
		assertEquals(0xFFC06030, thumb.ApplyEfffectToImg(0).getPixel(1, 1));
		HashSet<Integer> seen = new HashSet<Integer>();
		for (int k = 0; k <= 16; k++)
			assertTrue("effect " + k, seen.add(thumb.ApplyEfffectToImg(k).getPixel(1, 1)));
		assertEquals(0xFFC06030, src.getPixel(1, 1));
	}
}
