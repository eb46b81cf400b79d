/*
 * Builds a ColorMatrix for the chosen effect number, then draws the stored source through it onto
 * a new ARGB_8888 bitmap of the same size. The source is read again on every call, so one instance
 * can produce every effect thumbnail in turn.
 */
package com.telmebex.amazingphotomixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Applies one of 17 colour effects to a bitmap. Effect 0 is an unchanged copy; each call returns
 * a new bitmap and leaves the source as it is.
 */
public class PhotoThumb {

	Context mContext;
	Bitmap mSource;

	public PhotoThumb(Context context, Bitmap source) {
		mContext = context;
		mSource = source;
	}

	/**
	 * Numbers outside 1 to 16 reach default and keep the identity matrix, so they give a plain
	 * copy, as effect 0 does.
	 */
	public Bitmap ApplyEfffectToImg(int k) {
		ColorMatrix cm = new ColorMatrix();
		switch (k) {
		case 1: // grey
			cm.setSaturation(0);
			break;
		case 2: // sepia
			cm.setSaturation(0);
			// postConcat applies the scale after greying: a grey of 100 becomes red 120, green 100
			// and blue 75.
			cm.postConcat(scale(1.2f, 1f, 0.75f));
			break;
		case 3: // negative
			// Each colour channel c becomes 255 - c and alpha is kept, so a red of 200 becomes 55.
			cm.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
			break;
		case 4: // vivid
			cm.setSaturation(2f);
			break;
		case 5: // faded
			cm.setSaturation(0.4f);
			break;
		case 6: // brighter
			cm.setScale(1.4f, 1.4f, 1.4f, 1f);
			break;
		case 7: // darker
			cm.setScale(0.6f, 0.6f, 0.6f, 1f);
			break;
		case 8: // red
			cm.setScale(1.5f, 0.8f, 0.8f, 1f);
			break;
		case 9: // green
			cm.setScale(0.8f, 1.5f, 0.8f, 1f);
			break;
		case 10: // blue
			cm.setScale(0.8f, 0.8f, 1.5f, 1f);
			break;
		case 11: // channels swapped
			cm.set(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case 12: // channels swapped the other way
			cm.set(new float[] { 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case 13: // contrast
			// Each channel becomes 1.6c - 77, which pushes values away from the middle: 128 stays
			// near 128, 200 goes to 243, and results outside 0 to 255 are clamped.
			cm.set(new float[] { 1.6f, 0, 0, 0, -77, 0, 1.6f, 0, 0, -77, 0, 0, 1.6f, 0, -77, 0, 0, 0, 1, 0 });
			break;
		case 14: // warm
			cm.setScale(1.2f, 1.05f, 0.7f, 1f);
			break;
		case 15: // cool
			cm.setScale(0.7f, 1.05f, 1.25f, 1f);
			break;
		case 16: // washed out
			cm.set(new float[] { 0.5f, 0, 0, 0, 100, 0, 0.5f, 0, 0, 100, 0, 0, 0.5f, 0, 100, 0, 0, 0, 1, 0 });
			break;
		default:
			break;
		}
		Bitmap out = Bitmap.createBitmap(mSource.getWidth(), mSource.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(mSource, 0, 0, paint);
		return out;
	}

	private static ColorMatrix scale(float r, float g, float b) {
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(r, g, b, 1f);
		return cm;
	}
}
