/*
 * Each event is first read into currPt. A finger going down or leaving copies currPt into startPt
 * and asks the canvas for the object's start position, and each later move sets the position from
 * that start plus the change since then. The canvas must answer getDraggableObjectAtPoint,
 * getPositionAndScale, setPositionAndScale and selectObject; pointInObjectGrabArea is never called
 * here.
 */
package com.telmebex.freeGrid;

import android.view.MotionEvent;

/**
 * Turns touch events into moves of the object under the finger: one finger drags it, two fingers
 * drag, scale and turn it. The canvas finds, selects, reads and places the objects.
 */
public class MultiTouchController<T> {

	MultiTouchObjectCanvas<T> objectCanvas;
	T selectedObject;
	PointInfo currPt = new PointInfo();
	PointInfo startPt = new PointInfo();
	PositionAndScale startPos = new PositionAndScale();
	PositionAndScale newPos = new PositionAndScale();
	boolean reanchor;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		currPt.read(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A null result means empty space, and moves are then ignored until the next down.
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			objectCanvas.selectObject(selectedObject, currPt);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifted finger is still in this event, so the next move anchors anew.
			reanchor = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (reanchor) {
				anchor();
				reanchor = false;
			} else if (selectedObject != null) {
				float scale = 1f, angle = 0f;
				// Scale and turn need two fingers both now and at the anchor, plus a non-zero
				// start distance to divide by. Fingers 100 px apart that spread to 150 give scale
				// 1.5, so a start scale of 2 becomes 3.
				if (currPt.numPoints > 1 && startPt.numPoints > 1 && startPt.diameter > 0) {
					scale = currPt.diameter / startPt.diameter;
					angle = currPt.angle - startPt.angle;
				}
				// All three update flags are true, so set keeps the computed scales and angle
				// instead of resetting them.
				newPos.set(startPos.xOff + currPt.x - startPt.x, startPos.yOff + currPt.y - startPt.y,
						true, startPos.scale * scale, true, startPos.scaleX * scale,
						startPos.scaleY * scale, true, startPos.angle + angle);
				objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With the selection cleared, any later move does nothing until a new down picks an
			// object.
			selectedObject = null;
			objectCanvas.selectObject(null, currPt);
			break;
		default:
			break;
		}
		return true;
	}

	private void anchor() {
		startPt.set(currPt);
		if (selectedObject != null)
			objectCanvas.getPositionAndScale(selectedObject, startPos);
	}

	/** The touch: one finger's point, or the middle of two with their distance and angle. */
	public static class PointInfo {
		float x, y, diameter, angle;
		int numPoints;

		void read(MotionEvent event) {
			// With one finger, diameter and angle keep their last two-finger values; onTouchEvent
			// reads them only when numPoints is above 1.
			numPoints = event.getPointerCount();
			x = event.getX(0);
			y = event.getY(0);
			if (numPoints > 1) {
				float dx = event.getX(1) - x, dy = event.getY(1) - y;
				// Adding half the offset puts x and y at the midpoint: fingers at (0, 0) and (100,
				// 0) give (50, 0), diameter 100 and angle 0 radians.
				x += dx / 2;
				y += dy / 2;
				diameter = (float) Math.sqrt(dx * dx + dy * dy);
				angle = (float) Math.atan2(dy, dx);
			}
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			diameter = other.diameter;
			angle = other.angle;
			numPoints = other.numPoints;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	/** Centre, scales and angle (radians) of an object. */
	public static class PositionAndScale {
		float xOff, yOff, scale = 1f, scaleX = 1f, scaleY = 1f, angle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			// A false flag resets its value instead of keeping the old one: scale goes to 1,
			// scaleX and scaleY to scale, and angle to 0.
			this.scale = updateScale ? scale : 1f;
			this.scaleX = updateScaleXY ? scaleX : this.scale;
			this.scaleY = updateScaleXY ? scaleY : this.scale;
			this.angle = updateAngle ? angle : 0f;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}

	public interface MultiTouchObjectCanvas<T> {
		public T getDraggableObjectAtPoint(PointInfo touchPoint);

		public void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		public boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		public void selectObject(T obj, PointInfo touchPoint);

		public boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
	}
}
