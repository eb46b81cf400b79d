/*
 * Keeps the sticker's centre, scale and angle in its own fields, and place() lays out the image
 * and both handles from them. The image's touch listener moves the centre, the push handle's
 * listener sets scale and angle, and size changes and new drawables also call place(). Drags use
 * raw screen coordinates, so moving the view under the finger does not disturb them.
 */
package com.telmebex.stickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telmebex.amazingphotomixer.FrameActivity;
import com.telmebex.amazingphotomixer.R;

/**
 * A sticker placed on the frame (layout raw_image_sticker). One finger on the image drags it; the
 * push handle at its lower right corner scales and turns it about its centre; the delete handle at
 * its upper left corner removes it. A touch on the image selects it: only its handles show, and
 * FrameActivity.selectedPos becomes its tag.
 */
public class SingleFingerView extends FrameLayout {

	ImageView view, pushView, deleteView;
	/**
	 * A centerX of -1 marks a centre not yet set: onSizeChanged then puts it in the middle, and
	 * until then place() does nothing.
	 */
	float centerX = -1, centerY, scale = 1f, angle;
	float lastX, lastY, startScale, startAngle, startDist, startRot;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		view = (ImageView) findViewById(R.id.view);
		pushView = (ImageView) findViewById(R.id.push_view);
		deleteView = (ImageView) findViewById(R.id.push_delete);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// Every sticker in the shared list loses its handles first, so only this one
					// shows them.
					for (SingleFingerView sfv : FrameActivity.viewsList)
						sfv.hidePushView();
					showPushView();
					// The tag must hold an Integer here, or the cast and unboxing throw.
					FrameActivity.selectedPos = (Integer) getTag();
				} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					centerX += event.getRawX() - lastX;
					centerY += event.getRawY() - lastY;
					place();
				}
				// Recorded on every event, including down, so the first move is measured from
				// where the finger started.
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			}
		});
		pushView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int[] loc = new int[2];
				getLocationOnScreen(loc);
				// Offset from the sticker centre to the finger in this view's coordinates, found
				// by subtracting the view's screen position from the raw point.
				float dx = event.getRawX() - loc[0] - centerX, dy = event.getRawY() - loc[1] - centerY;
				float dist = (float) Math.hypot(dx, dy);
				float rot = (float) Math.toDegrees(Math.atan2(dy, dx));
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					startScale = scale;
					startAngle = angle;
					startDist = dist;
					startRot = rot;
				} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDist > 0) {
					scale = startScale * dist / startDist;
					angle = startAngle + rot - startRot;
					place();
				}
				return true;
			}
		});
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(SingleFingerView.this);
			}
		});
	}

	public void setDrawable(Drawable drawable) {
		view.setImageDrawable(drawable);
		place();
	}

	public void showPushView() {
		pushView.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
	}

	public void hidePushView() {
		pushView.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first sizing sets the centre; later ones keep a dragged position.
		if (centerX < 0) {
			centerX = w / 2f;
			centerY = h / 2f;
		}
		place();
	}

	/** Puts the image at its centre, scale and angle, and the handles on its corners. */
	void place() {
		Drawable d = view.getDrawable();
		if (d == null || centerX < 0)
			return;
		float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		view.setLayoutParams(new LayoutParams((int) w, (int) h));
		view.setX(centerX - w / 2);
		view.setY(centerY - h / 2);
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setRotation(angle);
		double a = Math.toRadians(angle);
		// The half-size corner vector is turned by the angle: a 200 by 100 drawable at scale 1
		// gives (100, 50) at 0 degrees and (-50, 100) at 90. The push handle sits at the centre
		// plus that vector and the delete handle at the centre minus it.
		float cx = w / 2 * scale, cy = h / 2 * scale;
		float rx = (float) (cx * Math.cos(a) - cy * Math.sin(a));
		float ry = (float) (cx * Math.sin(a) + cy * Math.cos(a));
		pushView.setX(centerX + rx - pushView.getLayoutParams().width / 2f);
		pushView.setY(centerY + ry - pushView.getLayoutParams().height / 2f);
		deleteView.setX(centerX - rx - deleteView.getLayoutParams().width / 2f);
		deleteView.setY(centerY - ry - deleteView.getLayoutParams().height / 2f);
	}
}
