/*
 * Recolours pixels into a new ARGB_8888 bitmap keeping alpha; unnamed styles posterize: style 2
 * floors channels to multiples of 64.
 */
package cn.Ragnarok;

import android.graphics.Bitmap;

/**
 * Stand-in for the BitmapFilter library: changeStyle computes a new bitmap from the input's
 * pixels, one tone change for each style number, and leaves the input as it is.
 */
public class BitmapFilter {

	public static Bitmap changeStyle(Bitmap bitmap, int style) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
			int y = (r * 30 + g * 59 + b * 11) / 100;
			switch (style) {
			case 1: // grey
				r = g = b = y;
				break;
			case 3: // negative
				r = 255 - r;
				g = 255 - g;
				b = 255 - b;
				break;
			case 4: // old photo
				r = Math.min(255, y + 40);
				g = Math.min(255, y + 20);
				b = y;
				break;
			case 6: // black and white
				r = g = b = y > 127 ? 255 : 0;
				break;
			case 7: // brighter
				r = Math.min(255, r + 60);
				g = Math.min(255, g + 60);
				b = Math.min(255, b + 60);
				break;
			default: // posterized, coarser for higher styles
				int step = 256 / (style % 6 + 2);
				r = r / step * step;
				g = g / step * step;
				b = b / step * step;
				break;
			}
			px[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}
}
