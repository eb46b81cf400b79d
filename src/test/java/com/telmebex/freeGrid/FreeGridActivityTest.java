/*
 * Exercises the free collage screen through its real entry point, the launcher's Free button.
 * Before each test, eleven plain-colour photos, p10 to p20, are put in DCIM in the order of
 * COLOURS, so a picked image's colour tells which photo it is. Photos reach the canvas, the
 * PhotoSortrView kept in mContent, only through the gallery picker's result. Frames, backgrounds,
 * filters and text are added through the bottom strip and its popups. Save writes the collage to a
 * PhotoMixer folder, and Share sends it out.
 */
package com.telmebex.freeGrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmebex.Host;
import com.telmebex.amazingphotomixer.MainActivity;
import com.telmebex.amazingphotomixer.R;
import com.telmebex.freeGrid.PhotoSortrView.Img;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The free collage, from the launcher's Free button on. */
@RunWith(RobolectricTestRunner.class)
public class FreeGridActivityTest {

	/**
	 * Eleven colours, two more than the canvas takes, so a second pick can overflow it; index 0 is
	 * red, 1 green and 2 blue, which the tests rely on.
	 */
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
			Color.MAGENTA, Color.GRAY, 0xFF804000, 0xFF008040, 0xFF400080, 0xFF808000 };
	FreeGridActivity free;
	PhotoSortrView canvas;

	@Before
	public void setUp() throws Exception {
		Host.start();
		for (int i = 0; i < COLOURS.length; i++)
			Host.photo("DCIM", "p" + (10 + i) + ".jpg", COLOURS[i], 300, 200, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_free).performClick();
		free = Host.open(main, FreeGridActivity.class);
		// The tests act on the canvas directly for touches and for its image list.
		canvas = free.mContent;
	}

	/** Answers the open pick request in the picker: ticks count photos from first on and presses OK. */
	void pickPhotos(int first, int count) {
		// The request is peeked before the picker opens, so its request code is still at hand for
		// the reply.
		IntentForResult request = shadowOf(free).peekNextStartedActivityForResult();
		CustomGalleryActivity picker = Host.open(free, CustomGalleryActivity.class);
		for (int i = first; i < first + count; i++)
			Host.tap(picker.gridGallery, i);
		picker.findViewById(R.id.btnGalleryOk).performClick();
		// Robolectric does not deliver the result by itself, so the picker's result code and
		// intent are passed back to the free screen by hand.
		shadowOf(free).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/**
	 * The canvas's own image list; the tests take its last entry as the image drawn on top.
	 */
	ArrayList<Img> images() {
		return canvas.getmImages();
	}

	static Bitmap bitmapOf(Img img) {
		return ((BitmapDrawable) img.drawable).getBitmap();
	}

	static Bitmap background(View v) {
		return ((BitmapDrawable) v.getBackground()).getBitmap();
	}

	ViewGroup openStrip(int button) {
		free.findViewById(button).performClick();
		// Each strip button fills the same ll_h1 container, so the returned group shows whichever
		// strip was opened last.
		return (ViewGroup) free.findViewById(R.id.ll_h1);
	}

	/**
	 * Each thumbnail is a group whose first child takes the click.
	 */
	static void tapThumb(ViewGroup strip, int i) {
		((ViewGroup) strip.getChildAt(i)).getChildAt(0).performClick();
	}

	View latestPopup() {
		// The popup shown most recently anywhere in the app, which is how the text and image
		// popups are reached.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Free opens the picker; picks land on the canvas, nine at most, with a toast past that. */
	@Test
	public void pickedPhotosLandOnTheCanvasUpToNine() {
		pickPhotos(0, 3);
		assertEquals(3, images().size());
		// p10 is red, and its 300x200 bitmap is sampled at its centre.
		assertTrue(Color.red(bitmapOf(images().get(0)).getPixel(150, 100)) > 240);
		free.findViewById(R.id.ImageLoad).performClick();
		// Eight more would make 11, but the canvas stops at 9 and toasts the overflow.
		pickPhotos(3, 8);
		assertEquals(9, images().size());
		assertEquals("Capacity Overflow!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * One finger drags the top image, two scale and turn it; the popup then deletes it.
	 * Before any image is selected, the popup's delete removes nothing.
	 */
	@Test
	public void fingersMoveScaleTurnAndDeleteTheTopImage() {
		pickPhotos(0, 3);
		Img top = images().get(2);
		// A tap at the corner, where no image lies, leaves nothing selected, so the popup's delete
		// that follows must not remove anything.
		Host.touch(canvas, MotionEvent.ACTION_DOWN, 1, 1);
		Host.touch(canvas, MotionEvent.ACTION_UP, 1, 1);
		latestPopup().findViewById(R.id.btn_remove).performClick();
		assertEquals(3, images().size());
		float x = top.getCenterX(), y = top.getCenterY(), scale = top.getScaleX(), angle = top.getAngle();
		Host.touch(canvas, MotionEvent.ACTION_DOWN, x, y);
		Host.touch(canvas, MotionEvent.ACTION_MOVE, x + 30, y + 20);
		// The touch at the top image's centre selects it, and the move shifts its centre by the
		// same 30 and 20.
		assertSame(top, canvas.getImg());
		assertEquals(x + 30, top.getCenterX(), 0.01);
		assertEquals(y + 20, top.getCenterY(), 0.01);
		x += 30;
		y += 20;
		// A second finger goes down: pointer index 1 is shifted into the action's index bits.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// The fingers start 80 apart side by side; the move sets them 160 apart one above the
		// other. The span doubles and the line between the fingers turns 90 degrees, giving twice
		// the scale and the angle plus pi/2.
		Host.touch(canvas, second, x - 40, y, x + 40, y);
		Host.touch(canvas, MotionEvent.ACTION_MOVE, x, y - 80, x, y + 80);
		assertEquals(2 * scale, top.getScaleX(), 0.01);
		assertEquals(angle + Math.PI / 2, top.getAngle(), 0.01);
		Host.touch(canvas, MotionEvent.ACTION_UP, x, y);

		// Lifting the finger leaves the top image selected, so this delete takes exactly that
		// image.
		latestPopup().findViewById(R.id.btn_remove).performClick();
		assertEquals(2, images().size());
		assertFalse(images().contains(top));
	}

	/** A touch takes the topmost image under it; a move that would leave the screen is refused. */
	@Test
	public void touchTakesTheTopImageAndKeepsItOnScreen() {
		pickPhotos(0, 3);
		Img bottom = images().get(0), top = images().get(2);
		// The larger of the two left edges and of the two top edges, plus 5, gives a point inside
		// both images where they overlap.
		float x = Math.max(bottom.getMinX(), top.getMinX()) + 5, y = Math.max(bottom.getMinY(), top.getMinY()) + 5;
		assertTrue(bottom.containsPoint(x, y) && top.containsPoint(x, y));
		Host.touch(canvas, MotionEvent.ACTION_DOWN, x, y);
		assertSame(top, canvas.getImg());
		float cx = top.getCenterX();
		// A move 2000 to the left would push the image off screen, so it is dropped: the centre
		// stays put and the right edge stays at 100 or more.
		Host.touch(canvas, MotionEvent.ACTION_MOVE, x - 2000, y);
		assertEquals(cx, top.getCenterX(), 0.01);
		assertTrue(top.getMaxX() >= 100);
	}

	/** The frame strip lists free_frames/; a tap sets rl_frame's background. */
	@Test
	public void frameThumbnailFramesTheCanvas() throws Exception {
		ViewGroup strip = openStrip(R.id.backgroud);
		// The strip has one thumbnail per file in free_frames.
		assertEquals(free.getAssets().list("free_frames").length, strip.getChildCount());
		// Tapping the second thumbnail sets free2.png.
		tapThumb(strip, 1);
		Bitmap frame = background(free.findViewById(R.id.rl_frame));
		Bitmap asset = BitmapFactory.decodeStream(free.getAssets().open("free_frames/free2.png"));
		assertEquals(asset.getWidth(), frame.getWidth());
		assertEquals(asset.getPixel(5, 5), frame.getPixel(5, 5));
	}

	/** The background strip tiles the texture into fd_mainlayout, inside its margin. */
	@Test
	public void backgroundThumbnailTilesTheTexture() throws Exception {
		ViewGroup strip = openStrip(R.id.background_btn);
		assertEquals(free.getAssets().list("effects").length, strip.getChildCount());
		tapThumb(strip, 0);
		View main = free.findViewById(R.id.fd_mainlayout);
		Bitmap bg = background(main);
		int texture = BitmapFactory.decodeStream(free.getAssets().open("effects/texture1.jpg")).getPixel(0, 0);
		assertEquals(main.getWidth(), bg.getWidth());
		// The texture is inset: pixels 0 to 16 from each edge stay transparent and pixel 17 begins
		// the texture, as the checks at both inner corners and on the right edge show.
		assertEquals(0, Color.alpha(bg.getPixel(16, 16)));
		assertEquals(texture, bg.getPixel(17, 17));
		assertEquals(texture, bg.getPixel(main.getWidth() - 18, main.getHeight() - 18));
		assertEquals(0, Color.alpha(bg.getPixel(main.getWidth() - 17, 40)));
	}

	/** Filters need a selected image; then the strip and the filter gallery change it. */
	@Test
	public void filtersChangeTheSelectedImage() {
		ViewGroup strip = openStrip(R.id.filter_btn);
		// The strip shows seventeen filter thumbnails.
		assertEquals(17, strip.getChildCount());
		tapThumb(strip, 1);
		// With no image selected the filter is refused with a toast; the wait covers a toast that
		// arrives later.
		Host.await(() -> "Select any image First".equals(ShadowToast.getTextOfLatestToast()));

		pickPhotos(0, 3);
		Img top = images().get(2);
		// A touch at its centre selects the top image, the blue p12.
		Host.touch(canvas, MotionEvent.ACTION_DOWN, top.getCenterX(), top.getCenterY());
		tapThumb(strip, 1);
		// Blue has a red channel of 0, so any red shows that the filter has run.
		Host.await(() -> Color.red(bitmapOf(top).getPixel(50, 50)) != 0);
		int grey = bitmapOf(top).getPixel(50, 50);
		// Grey means red and blue within 2 of each other, and the green image at index 1 must be
		// left untouched.
		assertEquals(Color.red(grey), Color.blue(grey), 2);
		int green = bitmapOf(images().get(1)).getPixel(50, 50);
		assertTrue(Color.green(green) > 200 && Color.red(green) < 40);

		AdapterView<?> gallery = free.gallery;
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 0);
		// The wait ends once the pixel differs from the grey one.
		Host.await(() -> bitmapOf(top).getPixel(50, 50) != grey);
		int negative = bitmapOf(top).getPixel(50, 50); // the blue photo's negative: yellow
		assertTrue(Color.red(negative) > 200 && Color.green(negative) > 200 && Color.blue(negative) < 40);
	}

	EditText openText() {
		free.findViewById(R.id.txt_btn).performClick();
		return (EditText) latestPopup().findViewById(R.id.editText1);
	}

	/**
	 * Adds a text through the popup and returns the ImageView that OK put into fd_mainlayout. It
	 * is found at the index the child count had before, or null when OK added nothing.
	 */
	ImageView addText(String text) {
		FrameLayout main = (FrameLayout) free.findViewById(R.id.fd_mainlayout);
		int before = main.getChildCount();
		EditText et = openText();
		et.setText(text);
		// The wait lets the EditText be laid out with its new text before OK is pressed.
		Host.await(() -> et.getWidth() > 0);
		latestPopup().findViewById(R.id.btn_ok).performClick();
		Host.await(() -> true);
		return main.getChildCount() > before ? (ImageView) main.getChildAt(before) : null;
	}

	/** Bold, a font, a colour from the table and a size make the text image OK adds. */
	@Test
	public void textPopupAddsStyledText() {
		EditText et = openText();
		View popup = latestPopup();
		et.setText("Hello");
		popup.findViewById(R.id.btn_bold).performClick();
		assertTrue(et.getTypeface().isBold());

		popup.findViewById(R.id.btnfont).performClick();
		// The font list is the latest alert dialog's own view, holding three fonts.
		ListView fonts = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(3, fonts.getAdapter().getCount());
		Typeface before = et.getTypeface();
		fonts.performItemClick(fonts.getAdapter().getView(1, null, fonts), 1, 1);
		assertNotEquals(before, et.getTypeface());

		popup.findViewById(R.id.changeTextColorButton).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.findViewById(R.id.colorPickerViewer).performClick();
		Dialog table = ShadowDialog.getLatestDialog();
		AdapterView<?> colours = (AdapterView<?>) table.findViewById(R.id.colorSelectGridView);
		// Cell 6 of the colour table is red; OK on the picker then sets that colour on the text.
		colours.performItemClick(null, 6, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
		assertEquals(0xFFFF0000, et.getCurrentTextColor());

		((SeekBar) popup.findViewById(R.id.seekBar_fontsize)).setProgress(40);
		// The size bar's progress becomes the text size: 40 gives 40.
		assertEquals(40, et.getTextSize(), 0.5);
		FrameLayout main = (FrameLayout) free.findViewById(R.id.fd_mainlayout);
		popup.findViewById(R.id.btn_ok).performClick();
		// OK adds the text image as the last child of fd_mainlayout, tagged with its string.
		ImageView text = (ImageView) main.getChildAt(main.getChildCount() - 1);
		assertEquals("Hello", text.getTag());
		Bitmap shot = ((BitmapDrawable) text.getDrawable()).getBitmap();
		boolean red = false;
		// Glyph edges are blended, so the test only looks for one clearly red pixel anywhere.
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				red |= Color.red(shot.getPixel(x, y)) > 200 && Color.green(shot.getPixel(x, y)) < 60;
		assertTrue(red);
	}

	/**
	 * The text image drags and turns, still in sight; a tap offers edit and remove, and
	 * leaves another text's turn alone; empty text adds nothing.
	 */
	@Test
	public void textImageDragsTurnsEditsAndGoesAway() {
		ImageView text = addText("Hi");
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) text.getLayoutParams();
		int left = lp.leftMargin;
		Host.touch(text, MotionEvent.ACTION_DOWN, 50, 50);
		Host.touch(text, MotionEvent.ACTION_MOVE, 80, 60);
		// Dragging moves the text through its left margin: 30 to the right gives leftMargin plus
		// 30.
		assertEquals(left + 30, lp.leftMargin);
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Fingers at (50,50) and (150,50) move to (100,0) and (100,100), so the line between them
		// turns 90 degrees and the image matrix gains a nonzero skew term.
		Host.touch(text, second, 50, 50, 150, 50);
		Host.touch(text, MotionEvent.ACTION_MOVE, 100, 0, 100, 100);
		float[] m = new float[9];
		text.getImageMatrix().getValues(m);
		assertNotEquals(0, m[Matrix.MSKEW_X], 0.01);
		Bitmap shown = Host.draw(text);
		// Drawn after the turn, the text image is not blank, so the text stays in sight.
		assertFalse(shown.sameAs(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), shown.getConfig())));
		Host.touch(text, MotionEvent.ACTION_UP, 100, 0);

		ImageView other = addText("Yo");
		Matrix was = new Matrix(other.getImageMatrix());
		Host.touch(other, MotionEvent.ACTION_DOWN, 60, 60);
		Host.touch(other, MotionEvent.ACTION_UP, 60, 60);
		// A plain tap on another text leaves its matrix as it was.
		assertEquals(was, other.getImageMatrix());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a tap outside

		Host.touch(text, MotionEvent.ACTION_DOWN, 60, 60);
		Host.touch(text, MotionEvent.ACTION_UP, 60, 60);
		latestPopup().findViewById(R.id.btn_edit).performClick();
		assertEquals("Hi", ((TextView) latestPopup().findViewById(R.id.editText1)).getText().toString());
		// The text is hidden while it is edited, and Cancel shows it again.
		assertEquals(View.GONE, text.getVisibility());
		latestPopup().findViewById(R.id.btn_cancle).performClick();
		assertEquals(View.VISIBLE, text.getVisibility());

		Host.touch(text, MotionEvent.ACTION_DOWN, 60, 60);
		Host.touch(text, MotionEvent.ACTION_UP, 60, 60);
		latestPopup().findViewById(R.id.btn_remove).performClick();
		// Remove takes the view out of its parent.
		assertEquals(null, text.getParent());

		// Edit, then OK: the old text stays hidden past a later Cancel
		Host.touch(other, MotionEvent.ACTION_DOWN, 60, 60);
		Host.touch(other, MotionEvent.ACTION_UP, 60, 60);
		latestPopup().findViewById(R.id.btn_edit).performClick();
		EditText et = (EditText) latestPopup().findViewById(R.id.editText1);
		et.setText("Yo!");
		Host.await(() -> et.getWidth() > 0);
		latestPopup().findViewById(R.id.btn_ok).performClick();
		// A new text popup, opened and then cancelled, must not bring back the text that the
		// earlier edit replaced.
		openText();
		latestPopup().findViewById(R.id.btn_cancle).performClick();
		assertEquals(View.GONE, other.getVisibility());
		// Text of only spaces adds nothing, so addText returns null.
		assertEquals(null, addText("   "));
	}

	/** The colour bars each set their own channel of the working colour. */
	@Test
	public void colourBarsSetOneChannelEach() {
		openText();
		latestPopup().findViewById(R.id.changeTextColorButton).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The working colour starts at light grey, and each bar replaces only its own byte: red
		// 0x10 gives 0xFF10C0C0.
		assertEquals(0xFFC0C0C0, free.mColor);
		((SeekBar) picker.findViewById(R.id.colorPickerSeekBarR)).setProgress(0x10);
		assertEquals(0xFF10C0C0, free.mColor);
		((SeekBar) picker.findViewById(R.id.colorPickerSeekBarG)).setProgress(0x20);
		((SeekBar) picker.findViewById(R.id.colorPickerSeekBarB)).setProgress(0x30);
		assertEquals(0xFF102030, free.mColor);
	}

	/**
	 * Save writes the canvas as a JPEG under PhotoMixer/; Share sends the file it saves. A
	 * save that fails says so, and Share then sends nothing.
	 */
	@Test
	public void saveWritesTheCanvasAndShareSendsIt() throws Exception {
		pickPhotos(0, 1);
		Img photo = images().get(0);
		free.findViewById(R.id.SaveImage).performClick();
		// Saving ends with a toast, which the test waits for.
		Host.await(() -> "Image Saved.".equals(ShadowToast.getTextOfLatestToast()));
		File dir = new File(Environment.getExternalStorageDirectory(), "PhotoMixer");
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
		assertEquals(free.findViewById(R.id.fd_mainlayout).getWidth(), jpeg.getWidth());
		// The JPEG has the canvas's width, so the red photo's centre on the canvas is red in the
		// file too, within loose bounds for JPEG loss.
		int px = jpeg.getPixel((int) photo.getCenterX(), (int) photo.getCenterY());
		assertTrue(Color.red(px) > 200 && Color.green(px) < 60);

		free.findViewById(R.id.share_btn).performClick();
		Host.await(() -> shadowOf(free).peekNextStartedActivity() != null);
		Intent send = shadowOf(free).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream is a file URI into the same PhotoMixer folder.
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.exists());
		assertEquals(dir, shared.getParentFile());

		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		// With a file in the folder's place the save cannot write, which brings the error toast.
		assertTrue(dir.createNewFile()); // a file where the folder should be
		free.findViewById(R.id.SaveImage).performClick();
		Host.await(() -> true);
		assertEquals("Error ...try again", ShadowToast.getTextOfLatestToast());
		free.findViewById(R.id.share_btn).performClick();
		Host.await(() -> true);
		// A failed save leaves nothing to share.
		assertEquals(null, shadowOf(free).getNextStartedActivity());
	}

	/** The dialog lists images/ less its first two names and hands the tapped one on. */
	@Test
	public void backgroundDialogHandsTheTappedNameOn() throws Exception {
		BackgroungDialog dialog = new BackgroungDialog(free);
		dialog.show();
		// The adapter skips the first two names in images.
		assertEquals(free.getAssets().list("images").length - 2, dialog.gridView.getAdapter().getCount());
		Host.tap(dialog.gridView, 1);
		assertFalse(dialog.isShowing());
		// Grid position 1 is name index 3, with the two skipped names added back, and that name is
		// then read from free_frames.
		String name = free.getAssets().list("images")[3];
		Bitmap frame = background(free.findViewById(R.id.rl_frame));
		Bitmap named = BitmapFactory.decodeStream(free.getAssets().open("free_frames/" + name));
		assertEquals(named.getPixel(5, 5), frame.getPixel(5, 5));
	}
}
