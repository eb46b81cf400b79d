/*
 * Robolectric tests that open the sticker picker from a FrameActivity, pick stickers from assets
 * or the server, and check what is placed back on the frame. setUp calls Host.start() and opens a
 * fresh frame before every test, and openStickers and place build on that frame.
 * FrameActivity.viewsList, FrameActivity.selectedPos and StickerGridActivity.bmp are static, so
 * the tests read shared state through them. The last test calls PrefetchData directly, with no
 * picker.
 */
package com.telmebex.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmebex.Host;
import com.telmebex.amazingphotomixer.FrameActivity;
import com.telmebex.amazingphotomixer.FrameActivityTest;
import com.telmebex.amazingphotomixer.R;
import com.telmebex.interfaceClass.PrefetchData;
import com.telmebex.interfaceClass.onDataLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

/** The sticker picker, the asset server and placed stickers. */
@RunWith(RobolectricTestRunner.class)
public class StickerGridActivityTest {

	/**
	 * Opened by setUp for each test and once more inside the first test; openStickers, place and
	 * returnTo all work against it.
	 */
	FrameActivity frame;

	@Before
	public void setUp() throws Exception {
		Host.start();
		frame = FrameActivityTest.openFrame(R.id.button2, 0);
	}

	/**
	 * Three entries in these tests means the two asset stickers plus the one name the server adds.
	 */
	StickerGridActivity openStickers() {
		frame.findViewById(R.id.sticker_btn).performClick();
		StickerGridActivity stickers = Host.open(frame, StickerGridActivity.class);
		Host.await(() -> stickers.list.size() == 3);
		return stickers;
	}

	/** Asset stickers plus the server's new names; a local one is applied to the frame. */
	@Test
	public void localStickerIsAppliedToTheFrame() {
		StickerGridActivity stickers = openStickers();
		assertEquals("[assets://stickers/animal/animal1.png, assets://stickers/animal/animal2.png, "
				+ "http://www.photo-assets.example/PhotoEditor/Stickers/animal/animal3.png (remote)]",
				Host.paths(stickers.list).toString());
		// Position 1 is animal2.png from assets, so Apply has a local bitmap to hand over.
		Host.tap(stickers.gv, 1);
		stickers.findViewById(R.id.btnApply).performClick();
		// Read right after Apply, since bmp is static and a later pick may change it.
		Bitmap chosen = StickerGridActivity.bmp;
		SingleFingerView sticker = FrameActivityTest.returnTo(frame, stickers);
		assertEquals(chosen, ((BitmapDrawable) sticker.view.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, sticker.pushView.getVisibility());
		// Only the sticker just placed keeps its delete handle; every older one has it hidden.
		for (SingleFingerView other : FrameActivity.viewsList)
			assertEquals(other == sticker ? View.VISIBLE : View.GONE, other.deleteView.getVisibility());

		frame = FrameActivityTest.openFrame(R.id.button2, 0); // a new frame holds only its own stickers
		// Tag 0 and a list of one show that the count and viewsList started over with the new
		// frame.
		assertEquals(0, place(0).getTag());
		assertEquals(1, FrameActivity.viewsList.size());
	}

	/** Apply with no sticker tapped, also after a picker left with Back, places nothing. */
	@Test
	public void applyWithNoStickerChosenPlacesNothing() {
		StickerGridActivity left = openStickers();
		// A choice made in a picker left with Back must not carry over, so the second picker's
		// Apply ends with RESULT_CANCELED.
		Host.tap(left.gv, 0);
		left.onBackPressed();
		StickerGridActivity stickers = openStickers();
		stickers.findViewById(R.id.btnApply).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(stickers).getResultCode());
	}

	/**
	 * A server sticker under baby is downloaded, saved under files/Stickers/baby and placed.
	 * The animal list, still on its way when baby is chosen, adds nothing.
	 */
	@Test
	public void remoteBabyStickerIsDownloadedSavedAndPlaced() {
		ArrayList<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask started from here is held, so the animal list cannot arrive before baby
		// is clicked.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		frame.findViewById(R.id.sticker_btn).performClick();
		StickerGridActivity stickers = Host.open(frame, StickerGridActivity.class);
		stickers.findViewById(R.id.btn_baby).performClick();
		// Later tasks run at once; the held ones run in the order queued, animal load first, so
		// its answer lands after baby was chosen.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		held.forEach(Runnable::run);
		// Waiting for at least three and then matching exactly also catches an animal name
		// slipping in.
		Host.await(() -> stickers.list.size() >= 3);
		assertEquals("[assets://stickers/baby/baby1.png, assets://stickers/baby/baby2.png, "
				+ "http://www.photo-assets.example/PhotoEditor/Stickers/baby/baby3.png (remote)]",
				Host.paths(stickers.list));
		// tapped once its thumbnail shows, as a user would
		Host.await(() -> stickers.gv.getChildCount() > 2
				&& ((ImageView) ((ViewGroup) stickers.gv.getChildAt(2)).getChildAt(0)).getDrawable() != null);
		Host.tap(stickers.gv, 2);
		// No Apply here: the test waits for the picker to finish by itself once the server sticker
		// is fetched.
		Host.await(stickers::isFinishing);
		File saved = new File(stickers.getFilesDir(), "Stickers/baby/baby3.png");
		assertTrue(saved.exists());
		SingleFingerView sticker = FrameActivityTest.returnTo(frame, stickers);
		Bitmap placed = ((BitmapDrawable) sticker.view.getDrawable()).getBitmap();
		int server = placed.getPixel(60, 60); // the server's dark blue, not an asset's colour
		assertTrue(Color.blue(server) > 150 && Color.red(server) < 40);
	}

	/**
	 * Picks one sticker and applies it; each call adds another view to the same frame and returns
	 * it.
	 */
	SingleFingerView place(int position) {
		StickerGridActivity stickers = openStickers();
		Host.tap(stickers.gv, position);
		stickers.findViewById(R.id.btnApply).performClick();
		return FrameActivityTest.returnTo(frame, stickers);
	}

	/**
	 * A touch selects a placed sticker again once a newer one hid its handles; one finger drags it,
	 * its push handle scales and turns it, its delete handle removes it.
	 */
	@Test
	public void placedStickerMovesScalesTurnsAndGoesAway() {
		SingleFingerView sticker = place(0), newer = place(1);
		Host.await(() -> sticker.getWidth() > 0);
		float x = sticker.view.getX(), y = sticker.view.getY();
		assertEquals(View.GONE, sticker.pushView.getVisibility());
		Host.touch(sticker.view, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.VISIBLE, sticker.pushView.getVisibility());
		assertEquals(View.GONE, newer.deleteView.getVisibility());
		assertEquals(sticker.getTag(), FrameActivity.selectedPos);
		// The move is 20 and 30 from the down point at (10,10), so the view shifts by that much.
		Host.touch(sticker.view, MotionEvent.ACTION_MOVE, 30, 40);
		assertEquals(x + 20, sticker.view.getX(), 0.5);
		assertEquals(y + 30, sticker.view.getY(), 0.5);

		int[] loc = new int[2];
		sticker.getLocationOnScreen(loc);
		float dx = sticker.centerX + loc[0], dy = sticker.centerY + loc[1];
		float hx = sticker.pushView.getX() + 20 + loc[0], hy = sticker.pushView.getY() + 20 + loc[1];
		Host.touch(sticker.pushView, MotionEvent.ACTION_DOWN, hx, hy);
		// to twice the distance from the centre, turned a quarter round
		Host.touch(sticker.pushView, MotionEvent.ACTION_MOVE, dx - 2 * (hy - dy), dy + 2 * (hx - dx));
		assertEquals(2, sticker.view.getScaleX(), 0.01);
		assertEquals(90, sticker.view.getRotation(), 0.5);

		sticker.deleteView.performClick();
		assertNull(sticker.getParent());
	}

	/** The picker adds from the server only names that are not listed yet. */
	@Test
	public void serverNamesAreAddedOnlyOnce() {
		StickerGridActivity stickers = openStickers();
		// animal2.png is an asset and animal3.png already came from the server, so only new.png is
		// added, under the Stickers/animal folder URL.
		stickers.onlistLoaded(new String[] { "animal2.png", "animal3.png", "new.png" });
		assertEquals(4, stickers.list.size());
		assertEquals("http://www.photo-assets.example/PhotoEditor/Stickers/animal/new.png", stickers.list.get(3).path);
	}

	/** With the server out of reach the listener hears so, and no list arrives. */
	@Test
	public void unreachableServerGivesNoList() throws Exception {
		final ArrayList<String> heard = new ArrayList<String>();
		// Points the JVM's HTTP proxy at port 1 so the request cannot connect.
		System.setProperty("http.proxyPort", "1");
		try {
			new PrefetchData(new onDataLoad() {
				public void onlistLoaded(String[] names) {
					heard.add("list");
				}

				public void isInternetAvailable(boolean bool) {
					heard.add("internet " + bool);
				}
			}, "Stickers", "animal").execute();
			Host.await(() -> !heard.isEmpty());
		} finally {
			Host.start();
		}
		// Exactly one callback, carrying false, and no list.
		assertEquals("[internet false]", heard.toString());
	}
}
