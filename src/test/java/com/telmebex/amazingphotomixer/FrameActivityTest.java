/*
 * Drives the app as a user would. The launcher opens GridActivity, a folder button and a thumbnail
 * open FrameActivity, and pick answers each slot's photo request with a MediaStore URI. Each test
 * then checks what the screen shows: slot bitmaps, image matrices, the frame layer, the text layer
 * or the saved file. setUp calls Host.start first so the MediaStore and the asset server answer.
 */
package com.telmebex.amazingphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmebex.Host;
import com.telmebex.stickers.SingleFingerView;
import com.telmebex.touchListeners.Listeners;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The frame picker and the frame editor, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

	File red, turned;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// Two 300 by 200 photos: a red one that is upright, and a blue one with EXIF orientation
		// 6, which the tests expect to load as 200 by 300.
		red = Host.photo("DCIM", "red.jpg", Color.RED, 300, 200, 0);
		turned = Host.photo("DCIM", "turned.jpg", Color.BLUE, 300, 200, 6);
	}

	/** Main screen, Grid, the folder button, then a tap on the thumbnail at position. */
	public static FrameActivity openFrame(int folderButton, int position) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_grid).performClick();
		GridActivity grid = Host.open(main, GridActivity.class);
		grid.findViewById(folderButton).performClick();
		// Grid cells exist only after layout, so the wait must come before getChildAt.
		Host.await(() -> ((GridView) grid.findViewById(R.id.gridView1)).getChildCount() > position);
		LinearLayout cell = (LinearLayout) ((GridView) grid.findViewById(R.id.gridView1)).getChildAt(position);
		// The click goes to the cell's first child, not to the cell itself.
		cell.getChildAt(0).performClick();
		return Host.open(grid, FrameActivity.class);
	}

	/** Taps slot's add button and answers the photo request with file's content URI. */
	public static void pick(Activity frame, int avId, File file) {
		frame.findViewById(avId).performClick();
		Intent request = shadowOf(frame).getNextStartedActivity();
		// The add button starts a chooser, and the GET_CONTENT request is the intent inside it.
		Intent get = request.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// The result is answered against the chooser intent, because that is the request the frame
		// started.
		shadowOf(frame).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uriOf(frame, file)));
	}

	public static Uri uriOf(Activity a, File file) {
		Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// The first column is taken as the row's id, which gives the row's content URI.
				if (c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)).equals(file.getAbsolutePath()))
					return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
			}
		} finally {
			c.close();
		}
		// A file that the MediaStore does not list fails the test here.
		throw new AssertionError("not in MediaStore: " + file);
	}

	/** Sends a picker's result back to the frame, as the system does; gives the sticker placed. */
	public static SingleFingerView returnTo(FrameActivity frame, Activity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(frame).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
		FrameLayout fl = (FrameLayout) frame.findViewById(R.id.fl_content);
		// Relies on the new sticker being the last child of fl_content.
		return (SingleFingerView) fl.getChildAt(fl.getChildCount() - 1);
	}

	static Bitmap bitmapOf(Activity a, int id) {
		// Throws if the slot's drawable is not a BitmapDrawable; a BitmapDrawable with no bitmap
		// comes back as null.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Button 3 lists frame3's thumbnails; the second opens a frame with three slots. */
	@Test
	public void pickerOpensTheChosenFrame() {
		FrameActivity frame = openFrame(R.id.button3, 1);
		// Button 3 with thumbnail 1 records folder 1 and item 1 for the editor.
		assertEquals(1, UILApplication.folderId);
		assertEquals(1, UILApplication.itemId);
		// A third slot view but no fourth shows that this frame has three slots.
		assertNotNull(frame.findViewById(R.id.imageView3));
		assertNull(frame.findViewById(R.id.imageView4));
		assertNotNull(((ImageView) frame.findViewById(R.id.iv_layer)).getDrawable());
	}

	/**
	 * Photos land in their slots; the one with EXIF orientation 6 is turned upright. A URI
	 * whose query gives no row leaves its slot empty.
	 */
	@Test
	public void photosLandInSlotsUpright() {
		FrameActivity frame = openFrame(R.id.button3, 1);
		pick(frame, R.id.av1, red);
		pick(frame, R.id.av2, turned);
		Bitmap one = bitmapOf(frame, R.id.imageView1), two = bitmapOf(frame, R.id.imageView2);
		assertEquals(300, one.getWidth());
		// EXIF 6 swaps the sides, so the 300 by 200 photo loads 200 wide and 300 high, while the
		// upright red one keeps its width of 300.
		assertEquals(200, two.getWidth());
		assertEquals(300, two.getHeight());
		assertEquals(View.GONE, frame.findViewById(R.id.av2).getVisibility());
		// Picking into slot 2 leaves slot 2 as the last touched, with no touch needed.
		assertEquals(2, Listeners.lastTouched);
		assertTrue(Color.red(one.getPixel(100, 100)) > 200);
		assertTrue(Color.blue(two.getPixel(100, 100)) > 200);

		frame.findViewById(R.id.av3).performClick();
		shadowOf(frame).receiveResult(shadowOf(frame).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99999")));
		// This passes only if the slot holds a BitmapDrawable without a bitmap, since a null
		// drawable would make bitmapOf throw.
		assertNull(bitmapOf(frame, R.id.imageView3));
	}

	/** EXIF 3 turns a photo half round and 8 a quarter back; other values leave it as it is. */
	@Test
	public void exifOrientationTurnsThePhoto() throws Exception {
		FrameActivity frame = openFrame(R.id.button3, 1);
		pick(frame, R.id.av1, Host.photo("DCIM", "half.jpg", Color.RED, 300, 200, 3));
		pick(frame, R.id.av2, Host.photo("DCIM", "back.jpg", Color.RED, 300, 200, 8));
		pick(frame, R.id.av3, Host.photo("DCIM", "flip.jpg", Color.RED, 300, 200, 2));
		Bitmap half = bitmapOf(frame, R.id.imageView1), back = bitmapOf(frame, R.id.imageView2),
				flip = bitmapOf(frame, R.id.imageView3);
		assertEquals(300, half.getWidth());
		// The white corner square shows as full green: EXIF 3 moves the top left corner to the
		// bottom right, near (295, 195).
		assertTrue(Color.green(half.getPixel(295, 195)) > 200);
		assertEquals(200, back.getWidth());
		// EXIF 8 turns the photo a quarter back, so 300 by 200 becomes 200 by 300 and the top left
		// corner lands at the bottom left, near (5, 295).
		assertTrue(Color.green(back.getPixel(5, 295)) > 200);
		// With orientation 2 the square stays at the top left.
		assertTrue(Color.green(flip.getPixel(5, 5)) > 200);
	}

	/**
	 * One finger drags slot 2's photo, two fingers zoom it; slot 2 becomes the last touched.
	 * A tap on slot 2 of a frame opened next leaves its photo where it was.
	 */
	@Test
	public void fingersMoveAndZoomTheSlotPhoto() {
		FrameActivity frame = openFrame(R.id.button3, 1);
		pick(frame, R.id.av1, red);
		pick(frame, R.id.av2, turned);
		ImageView slot2 = (ImageView) frame.findViewById(R.id.imageView2);
		// A down on slot 1 makes it the last touched before slot 2 is tested.
		frame.findViewById(R.id.imageView1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(1, Listeners.lastTouched);
		float[] before = new float[9], after = new float[9];
		slot2.getImageMatrix().getValues(before);
		Host.touch(slot2, MotionEvent.ACTION_DOWN, 50, 50);
		Host.touch(slot2, MotionEvent.ACTION_MOVE, 80, 90);
		Host.touch(slot2, MotionEvent.ACTION_UP, 80, 90);
		slot2.getImageMatrix().getValues(after);
		// A drag from (50, 50) to (80, 90) moves the photo by exactly (30, 40).
		assertEquals(30, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
		assertEquals(40, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);
		assertEquals(2, Listeners.lastTouched);

		Host.touch(slot2, MotionEvent.ACTION_DOWN, 40, 40);
		// The second finger goes down 40 px from the first, with pointer index 1 in the action
		// bits.
		Host.touch(slot2, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 80, 40);
		Host.touch(slot2, MotionEvent.ACTION_MOVE, 20, 40, 100, 40);
		slot2.getImageMatrix().getValues(after);
		// The fingers spread from 40 to 80 px apart on one horizontal line, so the angle change is
		// 0 and the scale doubles.
		assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);

		// Slot 2 of the new frame shares the static listener, which still holds the zoomed matrix;
		// the tap shows that the listener starts from the fresh view's own matrix.
		FrameActivity next = openFrame(R.id.button3, 1);
		pick(next, R.id.av2, red);
		ImageView fresh = (ImageView) next.findViewById(R.id.imageView2);
		Matrix was = new Matrix(fresh.getImageMatrix());
		Host.touch(fresh, MotionEvent.ACTION_DOWN, 40, 40);
		Host.touch(fresh, MotionEvent.ACTION_UP, 40, 40);
		assertEquals(was, fresh.getImageMatrix());
	}

	/** The texture strip lists effects/, and a tap re-textures the frame. */
	@Test
	public void textureThumbnailRetexturesTheFrame() throws Exception {
		FrameActivity frame = openFrame(R.id.button3, 1);
		ImageView layer = (ImageView) frame.findViewById(R.id.iv_layer);
		int before = ((BitmapDrawable) layer.getDrawable()).getBitmap().getPixel(3, 3);
		frame.findViewById(R.id.background_btn).performClick();
		ViewGroup strip = (ViewGroup) frame.findViewById(R.id.ll_h);
		// There is one thumbnail per file in effects/, and the tap below uses the first.
		assertEquals(frame.getAssets().list("effects").length, strip.getChildCount());
		((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
		int after = ((BitmapDrawable) layer.getDrawable()).getBitmap().getPixel(3, 3);
		assertNotEquals(before, after);
		// The first thumbnail applies texture1.jpg: the layer's pixel then matches that texture's
		// corner colour.
		assertEquals(BitmapFactory.decodeStream(frame.getAssets().open("effects/texture1.jpg")).getPixel(0, 0), after);
	}

	/** 17 filter thumbnails; a tap filters the last touched slot's photo and no other. */
	@Test
	public void filterThumbnailFiltersTheLastTouchedSlot() {
		FrameActivity frame = openFrame(R.id.button3, 1);
		pick(frame, R.id.av1, red);
		pick(frame, R.id.av2, turned);
		frame.findViewById(R.id.filter_btn).performClick();
		ViewGroup strip = (ViewGroup) frame.findViewById(R.id.ll_h);
		// One thumbnail for each PhotoThumb effect, 0 to 16; the tap below picks thumbnail 1, the
		// grey effect.
		assertEquals(17, strip.getChildCount());
		((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
		// The blue photo has almost no red, so red above 0 shows that the grey result has reached
		// the slot; greying pure blue gives about 18 in every channel.
		Host.await(() -> Color.red(bitmapOf(frame, R.id.imageView2).getPixel(100, 100)) > 0);
		int two = bitmapOf(frame, R.id.imageView2).getPixel(100, 100);
		// Grey has equal channels, with 2 allowed for rounding.
		assertEquals(Color.red(two), Color.blue(two), 2);
		assertTrue(Color.red(bitmapOf(frame, R.id.imageView1).getPixel(100, 100)) > 200);
		// Slot 1 was not the last touched, so it stays red.
		assertEquals(0, Color.green(bitmapOf(frame, R.id.imageView1).getPixel(100, 100)), 40);
	}

	/**
	 * The text popup in the frame editor: the style toggles work from the first tap; OK adds the
	 * text, which turns in sight; a tap on another text leaves it as it is.
	 */
	@Test
	public void textPopupAddsTextToTheFrame() {
		FrameActivity frame = openFrame(R.id.button2, 0);
		FrameLayout fl = (FrameLayout) frame.findViewById(R.id.fl_content);
		int before = fl.getChildCount();
		// IntiateWindow opens the text popup with the given text, and the shadow's latest popup
		// window is that popup.
		frame.IntiateWindow("Hi");
		View popup = shadowOf(frame.getApplication()).getLatestPopupWindow().getContentView();
		EditText et = (EditText) popup.findViewById(R.id.editText1);
		// Each toggle is tapped only once, so the style must apply from the first tap.
		popup.findViewById(R.id.btn_italic).performClick();
		assertTrue(et.getTypeface().isItalic());
		popup.findViewById(R.id.btn_underline).performClick();
		assertTrue((et.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		// OK is pressed only once the EditText is laid out and has a width.
		Host.await(() -> et.getWidth() > 0);
		popup.findViewById(R.id.btn_ok).performClick();
		assertEquals(before + 1, fl.getChildCount());
		// The new text view is tagged with its text.
		assertEquals("Hi", fl.getChildAt(before).getTag());

		ImageView text = (ImageView) fl.getChildAt(before);
		Host.await(() -> text.getWidth() > 0);
		Host.touch(text, MotionEvent.ACTION_DOWN, 50, 50);
		Host.touch(text, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50);
		// The fingers go from (50, 50) and (150, 50) to (100, 0) and (100, 100): they stay 100 px
		// apart while the line between them turns a quarter, so this is a pure 90 degree turn.
		Host.touch(text, MotionEvent.ACTION_MOVE, 100, 0, 100, 100);
		Host.touch(text, MotionEvent.ACTION_UP, 100, 0);
		Bitmap shown = Host.draw(text);
		// The drawn view must differ from a blank bitmap of the same size, so the turned text must
		// still show.
		assertFalse(shown.sameAs(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), shown.getConfig())));
		frame.IntiateWindow("Yo");
		View next = shadowOf(frame.getApplication()).getLatestPopupWindow().getContentView();
		Host.await(() -> next.findViewById(R.id.editText1).getWidth() > 0);
		next.findViewById(R.id.btn_ok).performClick();
		ImageView other = (ImageView) fl.getChildAt(before + 1);
		Host.await(() -> other.getWidth() > 0);
		// A plain tap on the second text must not change its matrix.
		Matrix was = new Matrix(other.getImageMatrix());
		Host.touch(other, MotionEvent.ACTION_DOWN, 60, 60);
		Host.touch(other, MotionEvent.ACTION_UP, 60, 60);
		assertEquals(was, other.getImageMatrix());
	}

	/** Save writes the frame as a JPEG under PhotoMixer/; Share sends that file. */
	@Test
	public void saveWritesTheFrameAndShareSendsIt() {
		FrameActivity frame = openFrame(R.id.button3, 1);
		pick(frame, R.id.av1, red);
		frame.findViewById(R.id.btn_save).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "PhotoMixer");
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
		assertEquals(320, jpeg.getWidth());
		// (160, 80) falls inside the red photo, and (4, 160) on the frame's edge, which shows
		// texture3.jpg when no texture has been chosen.
		int photo = jpeg.getPixel(160, 80), ring = jpeg.getPixel(4, 160);
		assertTrue(Color.red(photo) > 200 && Color.green(photo) < 60);
		int texture = BitmapFactory.decodeStream(openAsset(frame, "effects/texture3.jpg")).getPixel(0, 0);
		// JPEG compression shifts colours, so the check allows a difference of 12 per channel.
		assertEquals(Color.red(texture), Color.red(ring), 12);
		assertEquals(Color.blue(texture), Color.blue(ring), 12);

		frame.findViewById(R.id.btn_share).performClick();
		// Runs the looper until the chooser has been started, since share need not start it within
		// performClick.
		Host.await(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(frame).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream is a file URI whose path is the shared JPEG.
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.exists());
		assertEquals(dir, shared.getParentFile());
		// Share writes a second file rather than sending the one already saved.
		assertEquals(2, dir.listFiles().length);
	}

	static java.io.InputStream openAsset(Activity a, String name) {
		// Wraps the checked IOException so the stream can be opened inside an expression.
		try {
			return a.getAssets().open(name);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
