/*
 * Drives the callout editor that a frame's text button opens: typing a name, switching bubble
 * sets, choosing a font and a size, and Apply. Apply leaves the rendered bubble in
 * CallOutEditorActivity.bm_cache for the frame to place. Each list holds a set's two bubbles from
 * assets plus one that is only on the server. A second test feeds a server reply straight into
 * onlistLoaded to check that it adds only new names.
 */
package com.telmebex.callouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmebex.Host;
import com.telmebex.amazingphotomixer.FrameActivity;
import com.telmebex.amazingphotomixer.FrameActivityTest;
import com.telmebex.amazingphotomixer.R;
import com.telmebex.stickers.SingleFingerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The callout editor and the bubble it places on the frame. */
@RunWith(RobolectricTestRunner.class)
public class CallOutEditorActivityTest {

	FrameActivity frame;
	CallOutEditorActivity callout;

	@Before
	public void setUp() throws Exception {
		Host.start();
		frame = FrameActivityTest.openFrame(R.id.button2, 0);
		frame.findViewById(R.id.btn_txt).performClick();
		callout = Host.open(frame, CallOutEditorActivity.class);
		// Every test starts only once the first set's three entries are in the list.
		Host.await(() -> callout.list.size() == 3);
	}

	/** Name, bubble set, font and size make the bubble that Apply places on the frame. */
	@Test
	public void calloutIsRenderedAndPlaced() {
		((EditText) callout.findViewById(R.id.person_name)).setText("Anna");
		TextView name = (TextView) callout.findViewById(R.id.tv_name);
		assertEquals("Anna", name.getText().toString());
		Host.tap((AdapterView<?>) callout.findViewById(R.id.listView_frames), 1);
		// Tapping set 1 refills the list, so the wait also checks that the third entry is the
		// remote one again.
		Host.await(() -> callout.list.size() == 3 && !callout.list.get(2).isAvailable);
		assertEquals("[assets://bb1/bubble1.png, assets://bb1/bubble2.png, "
				+ "http://callouts.example/PhotoEditor/Callouts/callout1/bubble3.png (remote)]",
				Host.paths(callout.list));
		Spinner fonts = (Spinner) callout.findViewById(R.id.spinner1);
		Typeface before = name.getTypeface();
		fonts.setSelection(2);
		// The font change lands later, so the test waits for a different typeface object.
		Host.await(() -> name.getTypeface() != before);
		((SeekBar) callout.findViewById(R.id.seekBar1)).setProgress(50);
		// The seek bar's progress becomes the text size in pixels: 50 gives 50.
		assertEquals(50, name.getTextSize(), 0.5);
		callout.findViewById(R.id.apply_btn).performClick();
		Bitmap bubble = CallOutEditorActivity.bm_cache;
		assertEquals(callout.findViewById(R.id.fl_bubble).getWidth(), bubble.getWidth());
		// returnTo hands the editor's result back to the frame, and the placed view must show the
		// very bitmap Apply cached.
		SingleFingerView placed = FrameActivityTest.returnTo(frame, callout);
		assertEquals(bubble, ((BitmapDrawable) ((android.widget.ImageView) placed.findViewById(R.id.view)).getDrawable()).getBitmap());
	}

	/** The editor adds from the server only names that are not listed yet. */
	@Test
	public void serverNamesAreAddedOnlyOnce() {
		assertEquals("[assets://bb0/bubble1.png, assets://bb0/bubble2.png, "
				+ "http://callouts.example/PhotoEditor/Callouts/callout0/bubble3.png (remote)]",
				Host.paths(callout.list));
		// bubble1 is already in assets and bubble3 is already listed as remote, so only bubble9 is
		// new. The list grows from 3 to 4, and the new entry is remote, with a path built from set
		// 0's server folder and its name.
		callout.onlistLoaded(new String[] { "bubble1.png", "bubble3.png", "bubble9.png" });
		assertEquals(4, callout.list.size());
		assertFalse(callout.list.get(3).isAvailable);
		assertEquals("http://callouts.example/PhotoEditor/Callouts/callout0/bubble9.png", callout.list.get(3).path);
	}
}
