/*
 * Starts the app's launcher activity under Robolectric, draws its whole window to a bitmap, writes
 * it as a PNG and prints where it went. The launcher class is read from the package's launch
 * intent, so it follows the manifest.
 */
package com.telmebex.amazingphotomixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.telmebex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): runs the launcher activity under Robolectric with the stand-ins
 * registered, saves a PNG of its window and prints the path. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View window = activity.getWindow().getDecorView();
		// The start.png system property can set the output file; otherwise
		// target/start/main-screen.png is used, made absolute so the printed path is complete.
		File png = new File(System.getProperty("start.png", "target/start/main-screen.png")).getAbsoluteFile();
		// The folder is created first, since FileOutputStream fails when the parent directory is
		// missing.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		Host.draw(window).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main screen saved to " + png);
	}
}
