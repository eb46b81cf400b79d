/*
 * Six shared static listeners, one per slot, each holding its own matrices and gesture state.
 * Several ImageViews can use one instance over time, so every down reloads the matrix from the
 * view being touched, and every event ends by writing the working matrix back to that view.
 */
package com.telmebex.touchListeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

/**
 * Touch listeners for the photo slots of a frame: touch is slot 1, touch1 to touch5 are slots 2
 * to 6. One finger drags the slot's image, two fingers zoom and turn it. Each touch starts from the
 * touched view's own image matrix, and the slot touched last is kept in lastTouched.
 */
public class Listeners {

	/**
	 * Written by whichever slot receives any event, even a plain up.
	 */
	public static int lastTouched = 1;

	public static OnTouchListener touch = new SlotTouch(1);
	public static OnTouchListener touch1 = new SlotTouch(2);
	public static OnTouchListener touch2 = new SlotTouch(3);
	public static OnTouchListener touch3 = new SlotTouch(4);
	public static OnTouchListener touch4 = new SlotTouch(5);
	public static OnTouchListener touch5 = new SlotTouch(6);

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	static class SlotTouch implements OnTouchListener {
		int slot;
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		int mode = NONE;
		PointF start = new PointF();
		PointF mid = new PointF();
		float oldDist = 1f;
		float d = 0f;

		SlotTouch(int slot) {
			this.slot = slot;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			lastTouched = slot;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Starting from the view's own matrix, not one left over from an earlier view,
				// means a plain tap never moves a photo.
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers 10 px apart or closer never enter ZOOM, which keeps oldDist well away
				// from zero; the mode then stays DRAG.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				// The start angle is taken even when zoom is refused; it is only read in ZOOM.
				d = rotation(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, and the remaining finger does nothing until
				// a new down.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM && event.getPointerCount() > 1) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDist;
						// Fingers 40 px apart that spread to 80 give scale 2 about the start
						// midpoint; the turn is the change in angle of the line between the
						// fingers, in degrees.
						matrix.postScale(scale, scale, mid.x, mid.y);
						matrix.postRotate(rotation(event) - d, mid.x, mid.y);
					}
				}
				break;
			default:
				break;
			}
			view.setImageMatrix(matrix);
			return true;
		}
	}

	/** Distance between the first two fingers. */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Puts the point halfway between the first two fingers into point. */
	public static void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	/** Angle of the line through the first two fingers, in degrees. */
	public static float rotation(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}
}
