/*
 * Saves collages through the app's own screens, one from the frame editor and one from the free
 * collage, then opens My Photo Mixer. It checks that the grid lists both, that a tapped cell opens
 * Full_image_activity with the collage's content URI in the "path" extra, and that Share and Back
 * work there. A blue photo is put in DCIM before the launcher starts, so a count of 2 shows the
 * grid holds only the saved collages.
 */
package com.telmebex.amazingphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.telmebex.Host;
import com.telmebex.freeGrid.FreeGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The saved collages are listed, shown full size and shared. */
@RunWith(RobolectricTestRunner.class)
public class Grid_ActivityTest {

	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.photo("DCIM", "own.jpg", Color.BLUE, 300, 200, 0);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Clicks the launcher's My Photo Mixer button and returns the Grid_Activity that the click
	 * opened.
	 */
	Grid_Activity openMyPhotoMixer() {
		main.findViewById(R.id.btn_myPhotoMixer).performClick();
		return Host.open(main, Grid_Activity.class);
	}

	static Bitmap shown(ImageView iv) {
		// Images arrive after the view exists, so this waits until the drawable is a bitmap before
		// reading it.
		Host.await(() -> iv.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	/** Two saved collages are listed; a tap shows one full size, and Share sends it. */
	@Test
	public void savedCollagesAreListedShownAndShared() throws Exception {
		// The first collage is a frame from button2, item 0, with the red photo picked into slot
		// av1 and then saved.
		FrameActivity frame = FrameActivityTest.openFrame(R.id.button2, 0);
		FrameActivityTest.pick(frame, R.id.av1, Host.photo("DCIM", "red.jpg", Color.RED, 300, 200, 0));
		frame.findViewById(R.id.btn_save).performClick();
		main.findViewById(R.id.btn_free).performClick();
		Host.open(main, FreeGridActivity.class).findViewById(R.id.SaveImage).performClick();
		// Gives the free collage's save a turn to finish before the grid is read.
		Host.await(() -> true);

		Grid_Activity mine = openMyPhotoMixer();
		GridView grid = (GridView) mine.findViewById(R.id.pmGrid);
		assertEquals(2, grid.getAdapter().getCount());
		// The cells are laid out only after the adapter reports them, so the test waits for two
		// children.
		Host.await(() -> grid.getChildCount() == 2);
		Bitmap thumb = shown((ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0));
		assertTrue(thumb.getWidth() > 0);

		grid.getChildAt(0).performClick();
		Full_image_activity full = Host.open(mine, Full_image_activity.class);
		String path = full.getIntent().getStringExtra("path");
		assertTrue(path.startsWith("content://media/external/images/media/"));
		Bitmap image = shown((ImageView) full.findViewById(R.id.full_image_view));
		int px = image.getPixel(image.getWidth() / 3, image.getHeight() / 4); // the red photo in slot 1
		// Loose bounds rather than an exact red, since the pixel comes back from a saved image.
		assertTrue(Color.red(px) > 200 && Color.green(px) < 60);

		full.findViewById(R.id.btn_share).performClick();
		// Share starts a chooser; the send intent rides in its EXTRA_INTENT extra and must carry
		// the same URI as the path.
		Intent send = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
		full.findViewById(R.id.btnBack).performClick();
		assertTrue(full.isFinishing());
	}

	/** With no saved collage the grid is empty; the full image opened with no image shares nothing. */
	@Test
	public void noSavedCollageGivesAnEmptyGrid() {
		assertEquals(0, ((GridView) openMyPhotoMixer().findViewById(R.id.pmGrid)).getAdapter().getCount());
		// Built with no intent, so the screen has no path; Share must then start nothing.
		Full_image_activity none = Robolectric.buildActivity(Full_image_activity.class).setup().get();
		none.findViewById(R.id.btn_share).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
