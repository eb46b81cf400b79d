/*
 * Opens the grid screen, taps the fourth folder button and checks three results of that tap:
 * UILApplication.folderId, the pressed drawable on that button alone, and the six thumbnails the
 * grid then lists for that folder.
 */
package com.telmebex.amazingphotomixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.telmebex.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** Only the chosen folder's button shows pressed; the grid lists that folder. */
	@Test
	public void folderButtonShowsPressedAndListsItsFolder() {
		GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
		// The three arrays line up by index, and a button's index equals the folder id it selects:
		// button2 is 0, so button5 is 3.
		int[] buttons = { R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6 };
		int[] pressed = { R.drawable.two_presed, R.drawable.three_presed, R.drawable.four_presed,
				R.drawable.five_presed, R.drawable.six_presed };
		int[] unpressed = { R.drawable.two_unpresed, R.drawable.three_unpresed,
				R.drawable.four_unpresed, R.drawable.five_unpresed, R.drawable.six_unpresed };
		grid.findViewById(R.id.button5).performClick();
		assertEquals(3, UILApplication.folderId);
		for (int i = 0; i < 5; i++) {
			// Index 3 is button5, the one clicked; the other four must show their unpressed
			// drawable.
			int expected = i == 3 ? pressed[i] : unpressed[i];
			assertEquals(expected, shadowOf(grid.findViewById(buttons[i]).getBackground()).getCreatedFromResId());
		}
		GridView gv = (GridView) grid.findViewById(R.id.gridView1);
		assertEquals(6, gv.getAdapter().getCount());
		// Folder id 3 lists assets from frame5, the folder id plus two, starting at thumb0.
		assertEquals("assets://frame5/thumb0.png", gv.getAdapter().getItem(0));
	}
}
