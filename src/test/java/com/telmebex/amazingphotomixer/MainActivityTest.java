/*
 * Checks the launcher end to end: the package's launch intent resolves to MainActivity, its three
 * buttons carry their labels, and each click opens its screen, checked by a view from that
 * screen's layout.
 */
package com.telmebex.amazingphotomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;

import com.telmebex.Host;
import com.telmebex.freeGrid.FreeGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** The launcher shows its three buttons, and each opens its screen. */
	@Test
	public void launcherButtonsOpenTheirScreens() {
		// Resolving through the package manager tests the manifest's launcher entry instead of
		// naming the class directly.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telmebex.amazingphotomixer");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		Button grid = (Button) main.findViewById(R.id.btn_grid);
		Button free = (Button) main.findViewById(R.id.btn_free);
		Button mine = (Button) main.findViewById(R.id.btn_myPhotoMixer);
		assertEquals("Grid", grid.getText().toString());
		assertEquals("Free", free.getText().toString());
		assertEquals("My Photo Mixer", mine.getText().toString());

		// One main activity serves all three clicks, each followed by opening the screen that
		// click started.
		grid.performClick();
		assertNotNull(Host.open(main, GridActivity.class).findViewById(R.id.gridView1));
		free.performClick();
		assertNotNull(Host.open(main, FreeGridActivity.class).findViewById(R.id.app));
		mine.performClick();
		assertNotNull(Host.open(main, Grid_Activity.class).findViewById(R.id.pmGrid));
	}
}
