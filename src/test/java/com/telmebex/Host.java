/*
 * Test helpers. start must run before each test to wire up the media provider, the asset server
 * and background tasks. open and tap drive navigation, await runs the main looper for posted work,
 * and photo and touch build the inputs.
 */
package com.telmebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.providers.media.MediaProvider;
import com.telmebex.interfaceClass.HsItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import assetserver.AssetServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app here: the MediaStore stand-in, the asset server (the JVM's HTTP
 * proxy), and helpers to step the UI as a user would.
 */
public class Host {

	/** Registers the stand-ins; background tasks run in order as they are started. */
	public static void start() throws IOException {
		// Registers MediaProvider under the media authority, so MediaStore queries made by the app
		// reach it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		AssetServer.start();
		// doInBackground runs at once on the thread that calls execute, instead of on a thread
		// pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the activity that from asked for last and checks that it is of type cls. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		// An explicit intent names its class; an implicit one, such as an action-only intent, is
		// resolved through the package manager.
		String started = it == null ? null : it.getComponent() != null ? it.getComponent().getClassName()
				: from.getPackageManager().resolveActivity(it, 0).activityInfo.name;
		if (!cls.getName().equals(started))
			fail("expected " + cls.getSimpleName() + " to start, got " + it);
		// The activity is built with the started intent, so its extras arrive, and setup takes it
		// up to resumed.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Runs the UI thread until the condition holds, for work that other threads post back. */
	public static void await(BooleanSupplier condition) {
		// At most 400 rounds 25 ms apart, about 10 seconds, and each round runs the main looper's
		// queued work before checking.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing the test.
				return;
			}
		}
		fail("condition not reached");
	}

	/** Taps the grid's cell at position once it is laid out. */
	public static void tap(AdapterView<?> grid, int position) {
		// A GridView has no child views before layout, so the cell must exist before it can be
		// clicked.
		await(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** The items' paths, remote ones marked, for comparing a grid's list in one line. */
	public static String paths(List<HsItem> list) {
		ArrayList<String> out = new ArrayList<String>();
		// For example, one local item and one server-only item give "[a.png, b.png (remote)]".
		for (HsItem it : list)
			out.add(it.path + (it.isAvailable ? "" : " (remote)"));
		return out.toString();
	}

	public static Bitmap draw(View v) {
		// The view must already have a non-zero size, since createBitmap throws for a width or
		// height of zero.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static final android.graphics.Paint white = new android.graphics.Paint();
	static {
		white.setColor(android.graphics.Color.WHITE);
	}

	/**
	 * Writes a one-colour JPEG photo with a white 20 px square at its top left under external
	 * storage, with an EXIF orientation if not 0.
	 */
	public static File photo(String folder, String name, int color, int w, int h, int orientation)
			throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The white corner has full green, which a red or blue photo lacks, so tests can find
		// where the corner lands after the photo is turned.
		new Canvas(b).drawRect(0, 0, 20, 20, white);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// The orientation is written after compress, as a separate EXIF edit that rewrites the
		// file.
		if (orientation != 0) {
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return f;
	}

	/** Sends one finger (two when x2 is given) to v as a touch event of the given action. */
	public static boolean touch(View v, int action, float x, float y, float... second) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e;
		if (second.length == 0) {
			e = MotionEvent.obtain(t, t, action, x, y, 0);
		} else {
			MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(),
					new MotionEvent.PointerProperties() };
			// The second pointer needs its own id of 1, and a pointer-down for it must also carry
			// index 1 in the action bits, as the tests pass it.
			pp[1].id = 1;
			MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			pc[0].x = x;
			pc[0].y = y;
			pc[1].x = second[0];
			pc[1].y = second[1];
			e = MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		}
		return v.dispatchTouchEvent(e);
	}
}
