/*
 * Hosts a photo-collage editor. onCreate inflates the frame layout that Utils.getFileId picks into
 * fl, wires up to six photo slots with gallery pickers, and paints a textured mask image into
 * ivLayer. The bottom menu swaps in a horizontal strip of thumbnails, which background AsyncTasks
 * fill by posting each thumbnail to the UI thread. Tapping a thumbnail either changes the mask
 * texture or applies a PhotoThumb effect to the slot recorded in Listeners.lastTouched. Stickers
 * and callouts come back from other activities through onActivityResult and are tracked in the
 * static viewsList; save writes a capture of rl_capture to a JPEG, and share runs that save before
 * sending the file.
 */
package com.telmebex.amazingphotomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telmebex.callouts.CallOutEditorActivity;
import com.telmebex.freeGrid.TextFontListAdapter;
import com.telmebex.stickers.SingleFingerView;
import com.telmebex.stickers.StickerGridActivity;
import com.telmebex.touchListeners.Listeners;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as click listener for the save, share, text, filter, background and close buttons; the
 * back, sticker, slot and thumbnail controls have their own listeners.
 */
public class FrameActivity extends Activity implements OnClickListener {

	/**
	 * Gesture states for the touch handler of text images made in IntiateWindow: NONE between
	 * gestures, DRAG while one finger moves the view's margins, ZOOM while two fingers scale its
	 * image matrix.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	LinearLayout menu, ll, ext;
	Animation open, close;
	HorizontalScrollView hsv;
	FrameLayout fl;
	/**
	 * Display width and height in pixels, read once in onCreate; h picks the thumbnail edge and
	 * padding in every strip task.
	 */
	int w, h;
	ImageView iv1, iv2, iv3, iv4, iv5, iv6, av1, av2, av3, av4, av5, av6;
	/**
	 * Unfiltered gallery photo for each slot number 1–6, stored in onActivityResult; filters are
	 * always rendered from this original and never written back here, so applying a second filter
	 * replaces the first instead of stacking on it.
	 */
	HashMap<Integer, Bitmap> listBitmap = new HashMap<Integer, Bitmap>();
	Button  bg, filter, text;
	Button btnclose;
	ImageView imglayoutview;

	AlertDialog dialogfont;
	EditText et_text;
	Button btn_ok, btn_bold, btn_italic, btn_underline, changeTextColorButton,
			btn_font, btn_cancel;
	ImageView img_txt;
	FrameLayout.LayoutParams parms;
	ImageView view;
	ImageView actionImageview;
	View dialogView;
	SeekBar seekBar_fontsize;

	Button Savebtn;
	Button Filterbtn;
	Button backgroungbtn;
	Button btn_delete;
	Button btn_edit;
	Button btn_popup_cancel;
	Button grid_btn;
	Button picture_btn;
	Button seek_btn;
	Button txt_btn;

	private InterstitialAd iad;

	/**
	 * Slot image views in slot order, so slot number n is at index n-1; an entry is null when the
	 * inflated frame has no view for that slot.
	 */
	ArrayList<ImageView> listimageView;
	/**
	 * Slot number (the tag of the tapped add-view) that is waiting for a picked photo;
	 * onActivityResult reads it back.
	 */
	int currentSelected;

	/**
	 * Most recently saved JPEG, or null after a failed save; broadcastGallary and shareTask both
	 * read it.
	 */
	File f;
	/**
	 * Sticker and callout views on the frame in the order they were added, each tagged with its
	 * own index here; being static, the list is shared beyond this activity instance.
	 */
	public static ArrayList<SingleFingerView> viewsList = new ArrayList<SingleFingerView>();
	/**
	 * Index in viewsList of the sticker added most recently.
	 */
	public static int selectedPos;
	private static final String EMPTYSTRING = "";

	/**
	 * mask gives the shape and fillBmp the texture; maskImage combines the two and the result is
	 * shown by ivLayer. bmpShader and fillPaint are rebuilt on every maskImage call.
	 */
	ImageView ivLayer;
	Bitmap mask;
	Bitmap fillBmp;
	BitmapShader bmpShader;
	Paint fillPaint;
	RelativeLayout rl_Color;
	LinearLayout lay_closebtn;
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stickers of a frame opened before are gone with it.
		viewsList.clear();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_frame);
		// The interstitial ad starts loading here; saveImage shows it only if loading has finished
		// by then.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		open = AnimationUtils.loadAnimation(this, R.anim.open_menu);
		close = AnimationUtils.loadAnimation(this, R.anim.close_menu);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		w = displayMetrics.widthPixels;
		h = displayMetrics.heightPixels;
		// Publishes the screen width through the static Utils.w for code outside this activity.
		Utils.w = w;
		fl = (FrameLayout) findViewById(R.id.fl_content);

		ll = (LinearLayout) findViewById(R.id.ll_h);
		menu = (LinearLayout) findViewById(R.id.ll_bottom);
		findViewById(R.id.btn_txt).setOnClickListener(this);

		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnclose = (Button) findViewById(R.id.btnClose);
		ext = (LinearLayout) findViewById(R.id.lay_ex1);

		lay_closebtn = (LinearLayout) findViewById(R.id.lay_ex);

		LayoutInflater inflator = getLayoutInflater();

		// The frame chosen elsewhere is inflated into fl, and every slot and add-view lookup below
		// searches that inflated tree.
		int id = Utils.getFileId();
		inflator.inflate(id, fl);

		// iv1, iv2, av1 and av2 are used without null checks, so each frame layout must contain
		// them; slots 3 to 6 are optional and checked below.
		iv1 = ((ImageView) findViewById(R.id.imageView1));
		iv2 = ((ImageView) findViewById(R.id.imageView2));
		iv3 = ((ImageView) findViewById(R.id.imageView3));
		iv4 = ((ImageView) findViewById(R.id.imageView4));
		iv5 = ((ImageView) findViewById(R.id.imageView5));
		iv6 = ((ImageView) findViewById(R.id.imageView6));

		listimageView = new ArrayList<ImageView>();
		listimageView.add(iv1);
		listimageView.add(iv2);
		listimageView.add(iv3);
		listimageView.add(iv4);
		listimageView.add(iv5);
		listimageView.add(iv6);

		av1 = ((ImageView) findViewById(R.id.av1));
		av2 = ((ImageView) findViewById(R.id.av2));
		av3 = ((ImageView) findViewById(R.id.av3));
		av4 = ((ImageView) findViewById(R.id.av4));
		av5 = ((ImageView) findViewById(R.id.av5));
		av6 = ((ImageView) findViewById(R.id.av6));

		ivLayer = ((ImageView) findViewById(R.id.iv_layer));
		mask = BitmapFactory.decodeResource(getResources(), Utils.maskId);
		// Default texture for the mask layer, kept until a background thumbnail replaces it.
		try {
			fillBmp = BitmapFactory.decodeStream(getAssets().open(
					"effects/texture3.jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each slot gets a separate touch listener object from Listeners.
		iv1.setOnTouchListener(Listeners.touch);
		iv2.setOnTouchListener(Listeners.touch1);
		if (iv3 != null) {
			iv3.setOnTouchListener(Listeners.touch2);
			// The tag on each add-view is the slot number that clickGallary copies into
			// currentSelected.
			av3.setTag(3);
			av3.setOnClickListener(clickGallary);
		}
		if (iv4 != null) {
			iv4.setOnTouchListener(Listeners.touch3);
			av4.setOnClickListener(clickGallary);
			av4.setTag(4);
		}

		if (iv5 != null) {
			iv5.setOnTouchListener(Listeners.touch4);
			av5.setOnClickListener(clickGallary);
			av5.setTag(5);
		}
		if (iv6 != null) {
			iv6.setOnTouchListener(Listeners.touch5);
			av6.setOnClickListener(clickGallary);
			av6.setTag(6);
		}

		av1.setTag(1);
		av2.setTag(2);

		av1.setOnClickListener(clickGallary);
		av2.setOnClickListener(clickGallary);
		rl_Color = (RelativeLayout) findViewById(R.id.rl_color);

		// Draws the first textured mask; mask and fillBmp must both be decoded before this call.
		ivLayer.setImageBitmap(maskImage());
		Button save = (Button) findViewById(R.id.btn_save);
		Button share = (Button) findViewById(R.id.btn_share);
		text = (Button) findViewById(R.id.btn_txt);
		bg = (Button) findViewById(R.id.background_btn);
		filter = (Button) findViewById(R.id.filter_btn);
		bg.setOnClickListener(this);
		btnclose.setOnClickListener(this);
		filter.setOnClickListener(this);
		save.setOnClickListener(this);
		share.setOnClickListener(this);
		text.setOnClickListener(this);

		// Sticker folder names under assets/stickers; the sticker button opens the first. On
		// IOException folders stays null.
		try {
			folders = getAssets().list("stickers");
		} catch (IOException e1) {

		}

		// Closes an open thumbnail strip first, marks the sticker button pressed and the other
		// three unpressed, then opens the sticker grid for folders[0] with request code 7; the
		// chosen bitmap comes back through onActivityResult.
		findViewById(R.id.sticker_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (lay_closebtn.isShown()) {
							close.setAnimationListener(hsvCloseListener);
							lay_closebtn.setVisibility(View.GONE);
							ext.setVisibility(View.VISIBLE);
							hsv.startAnimation(close);
						}
						findViewById(R.id.sticker_btn).setBackgroundResource(
								R.drawable.sticker_mixer_presed);
						filter.setBackgroundResource(R.drawable.filter_unpresed);

						bg.setBackgroundResource(R.drawable.bg_unpresed);

						text.setBackgroundResource(R.drawable.addtext_unpresed);

						Intent it = new Intent(FrameActivity.this,
								StickerGridActivity.class);
						it.putExtra("folderName", folders[0]);
						startActivityForResult(it, 7);
					}
				});
	}

	String[] folders;
	/**
	 * Asset file names under effects, filled by addThumbsToHs; a background thumbnail's tag
	 * indexes into this array.
	 */
	String[] thumbNames;
	int[] styles = { 99, 3, 9, 19, 1, 14, 8, 12, 5, 4, 10, 6, 2, 11, 17, 7 };

	// Fills the mask shape with the current texture tiled across it
	private Bitmap maskImage() {
		// The output matches the mask's size, whatever the texture's size.
		Bitmap bCanvas = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bCanvas);

		// REPEAT in both directions tiles the texture, so a texture smaller than the mask still
		// covers it.
		bmpShader = new BitmapShader(fillBmp, TileMode.REPEAT, TileMode.REPEAT);

		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setShader(bmpShader);
		// First the whole canvas is covered with texture.
		c.drawRect(new Rect(0, 0, mask.getWidth(), mask.getHeight()), fillPaint);

		Paint pMask = new Paint();
		// DST_IN keeps the texture only where the mask is opaque, scaled by the mask's alpha;
		// transparent mask pixels leave the output transparent.
		pMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawBitmap(mask, 0, 0, pMask);
		return bCanvas;
	}

	/**
	 * The running filter-strip task, kept so onBackPressed can cancel it.
	 */
	private addFilterThumbsToHs addFiltersTask;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			// Hides the strip with the close animation; hsvCloseListener brings the menu back when
			// it ends.
			close.setAnimationListener(hsvCloseListener);
			lay_closebtn.setVisibility(View.GONE);
			ext.setVisibility(View.VISIBLE);
			hsv.startAnimation(close);
			break;

		case R.id.btn_save:
			// hidePushView is called on every sticker before the frame is captured, so the capture
			// shows the stickers in that state.
			for (SingleFingerView sfv : viewsList) {
				sfv.hidePushView();
			}
			saveImage();
			break;
		case R.id.btn_share:
			for (SingleFingerView sfv : viewsList) {
				sfv.hidePushView();
			}
			// shareTask saves first and then shares the file that save wrote.
			new shareTask().execute();
			break;
		case R.id.btn_txt:
			if (lay_closebtn.isShown()) {
				close.setAnimationListener(hsvCloseListener);
				lay_closebtn.setVisibility(View.GONE);
				ext.setVisibility(View.VISIBLE);
				hsv.startAnimation(close);
			}
			findViewById(R.id.sticker_btn).setBackgroundResource(
					R.drawable.sticker_mixer_unpresed);

			filter.setBackgroundResource(R.drawable.filter_unpresed);

			bg.setBackgroundResource(R.drawable.bg_unpresed);

			text.setBackgroundResource(R.drawable.addtext_presed);

			// Request code 565 marks a callout result; onActivityResult then reads
			// CallOutEditorActivity.bm_cache.
			startActivityForResult(new Intent(FrameActivity.this,
					CallOutEditorActivity.class), 565);
			break;
		case R.id.filter_btn:

			findViewById(R.id.sticker_btn).setBackgroundResource(
					R.drawable.sticker_mixer_unpresed);

			filter.setBackgroundResource(R.drawable.filter_presed);

			bg.setBackgroundResource(R.drawable.bg_unpresed);

			text.setBackgroundResource(R.drawable.addtext_unpresed);
			// The menu slides out and closeMenuListener then shows the strip, which is emptied
			// here and refilled by addFilterThumbsToHs; doNotBack makes the next Back close the
			// strip instead of leaving.
			close.setAnimationListener(closeMenuListener);
			menu.startAnimation(close);
			ll.removeAllViews();
			addFiltersTask = new addFilterThumbsToHs();
			addFiltersTask.execute();
			doNotBack = true;
			break;
		case R.id.background_btn:

			findViewById(R.id.sticker_btn).setBackgroundResource(
					R.drawable.sticker_mixer_unpresed);

			filter.setBackgroundResource(R.drawable.filter_unpresed);

			bg.setBackgroundResource(R.drawable.bg_presed);

			text.setBackgroundResource(R.drawable.addtext_unpresed);

			// Same flow as the filter button, but the strip is filled with background textures by
			// addThumbsToHs.
			close.setAnimationListener(closeMenuListener);
			menu.startAnimation(close);
			ll.removeAllViews();

			addThumbTask = new addThumbsToHs();
			addThumbTask.execute();
			doNotBack = true;
			break;
		default:
			break;
		}
	}

	private addThumbsToHs addThumbTask;
	private addColorThumbToHs addColorTask;
	/**
	 * True while a thumbnail strip is open, so Back closes the strip instead of finishing the
	 * activity; set in onClick and cleared in onBackPressed and hsvCloseListener.
	 */
	boolean doNotBack;

	@Override
	public void onBackPressed() {
		if (!doNotBack)
			super.onBackPressed();
		else {
			// Cancelling makes a task's loop skip its remaining items, so no more thumbnails are
			// posted; a null field is a task that was never started.
			if (addFiltersTask != null)
				addFiltersTask.cancel(true);
			if (addColorTask != null)
				addColorTask.cancel(true);
			if (addThumbTask != null)
				addThumbTask.cancel(true);

			close.setAnimationListener(hsvCloseListener);
			lay_closebtn.setVisibility(View.GONE);
			ext.setVisibility(View.VISIBLE);
			hsv.startAnimation(close);
			doNotBack = false;
		}
	}

	public void saveImage() {

		// The name embeds System.currentTimeMillis, as in PhotoMixer/Image-<millis>.jpg, so each
		// save writes a new file.
		f = new File(Environment.getExternalStorageDirectory()
				+ "/PhotoMixer/Image-" + System.currentTimeMillis() + ".jpg");
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/PhotoMixer");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {

			f.createNewFile();
			// JPEG quality is 90.
			FileOutputStream out = new FileOutputStream(f);
			// compress returns false when encoding fails; that case is turned into the IOException
			// path below so f is cleared too.
			boolean written = getFrameBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (!written)
				throw new IOException("not written: " + f);

			Toast.makeText(this, "Image Saved", Toast.LENGTH_LONG).show();
			broadcastGallary();

		} catch (IOException e) {
			// f is cleared, so share sends no file that failed to save.
			f = null;
			Toast.makeText(this, "Error...try again", Toast.LENGTH_LONG).show();
		}
		// The ad shows after a save that succeeded or failed with IOException, as long as it has
		// finished loading.
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	/**
	 * Copies rl_capture's drawing cache into a new bitmap before the cache is disabled, so the
	 * returned pixels outlive the cache.
	 */
	private Bitmap getFrameBitmap() {
		RelativeLayout rl_capture = ((RelativeLayout) findViewById(R.id.rl_capture));
		rl_capture.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(rl_capture.getDrawingCache());
		rl_capture.setDrawingCacheEnabled(false);

		return bmp;
	}

	public void broadcastGallary() {

		// Up to HONEYCOMB_MR2 the whole external storage is announced as mounted. Later versions
		// scan only the saved file, so f must already be set.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		} else {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
		}
	}

	/**
	 * Runs once the bottom menu's close animation ends: shows the strip and animates it in, then
	 * animates the close-button row with close_btn_anim.
	 */
	Animation.AnimationListener closeMenuListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			hsv.setVisibility(View.VISIBLE);
			hsv.startAnimation(open);
			menu.setVisibility(View.VISIBLE);

			// open is a single shared Animation whose listener is swapped before each use, so this
			// call replaces whatever listener was set before.
			open.setAnimationListener(close_btn_anim);
			lay_closebtn.startAnimation(open);

		}

	};

	/**
	 * Once the close-button row has animated in it stays visible and ext is hidden, so only one of
	 * the two rows shows at a time.
	 */
	Animation.AnimationListener close_btn_anim = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			lay_closebtn.setVisibility(View.VISIBLE);
			ext.setVisibility(View.GONE);
		}

	};

	/**
	 * Does nothing; it is set on open when the menu returns, replacing close_btn_anim so that the
	 * end of the menu animation does not toggle the close-button rows.
	 */
	Animation.AnimationListener openAnimatonListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	};

	/**
	 * Set on close just before the strip closes; close is shared with closeMenuListener, so
	 * whichever listener was set last is the one that runs.
	 */
	Animation.AnimationListener hsvCloseListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// When the strip has closed, the bottom menu animates back in and Back leaves again.
			doNotBack = false;
			hsv.setVisibility(View.GONE);
			menu.setVisibility(View.VISIBLE);
			open.setAnimationListener(openAnimatonListener);
			menu.startAnimation(open);
			lay_closebtn.setVisibility(View.GONE);
			ext.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Builds the filter strip: 17 thumbnails of one sample image, each with an effect applied and
	 * a border overlay. Views are created on the worker thread but configured and attached inside
	 * runOnUiThread runnables.
	 */
	class addFilterThumbsToHs extends AsyncTask<Void, Void, Void> {
		Bitmap thumb;
		PhotoThumb pthumb;

		/**
		 * pos is the tag of the next thumbnail and k the effect index rendered into it; both start
		 * at 0 and advance only inside the UI-thread runnables, which run in posting order, so the
		 * n-th thumbnail is tagged n and shows effect n.
		 */
		int pos = 0;
		int k;
		int iWidth = 100, m ;
		int borderR;

		@Override
		protected void onPreExecute() {
			// Padding scales with screen height against 1280: h = 1920 gives 1920*10/1280 = 15 px,
			// and h = 800 gives 8000/1280 = 6 after integer division.
			m = h * 10 / 1280;
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.filter_thumb);
			pthumb = new PhotoThumb(getApplicationContext(), thumb);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			final Bitmap border = BitmapFactory.decodeResource(getResources(),
					R.drawable.thumb_border);
			// Thumbnail edge by screen height: under 490 px gives 50, under 1000 gives 80,
			// otherwise 130; for example h = 960 gives 80.
			if (h < 490) {
				iWidth = 50;
				borderR = 5;
			} else if (h < 1000) {
				iWidth = 80;
				borderR = 10;
			} else {
				iWidth = 130;
				borderR = 15;
			}
			// st runs from 0 through 16 inclusive, 17 items; after cancel the remaining iterations
			// do nothing.
			for (int st = 0; st <= 16; st++) {
				if (addFiltersTask.isCancelled()) {
					continue;
				}

				// This local ll hides the field of the same name; the strip is reached below as
				// FrameActivity.this.ll.
				final RelativeLayout ll = new RelativeLayout(getApplicationContext());
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				ll.setGravity(Gravity.CENTER);

				final ImageView iv = new ImageView(getApplicationContext());
				final ImageView iv1 = new ImageView(getApplicationContext());

				runOnUiThread(new Runnable() {
					public void run() {

						iv.setLayoutParams(new RelativeLayout.LayoutParams(
								iWidth, iWidth));
						iv1.setLayoutParams(new RelativeLayout.LayoutParams(
								iWidth, iWidth));

						iv.setScaleType(ScaleType.FIT_XY);
						iv1.setScaleType(ScaleType.FIT_XY);
						// Effect k is applied to pthumb's sample on the UI thread; radius 0 keeps
						// the corners square.
						iv.setImageBitmap(getRoundedCornerBitmap(
								pthumb.ApplyEfffectToImg(k), 0));
						iv1.setImageBitmap(border);
						iv.setPadding(m, m, m, m);
						iv1.setPadding(m, m, m, m);
						ll.addView(iv);
						ll.addView(iv1);
						iv.setTag(pos);
						iv.setOnClickListener(ThumbFilterClick);
						pos++;
						k++;
						FrameActivity.this.ll.addView(ll);
					}
				});
			}
			return null;
		}

	};

	/**
	 * Moves the selection marker to the tapped filter thumbnail and renders that filter onto the
	 * slot in Listeners.lastTouched.
	 */
	View.OnClickListener ThumbFilterClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// lastVG is the container marked last time, and its last child is the marker added
			// then, so removing it clears the old selection before the new marker goes in.
			if (lastVG != null) {
				lastVG.removeViewAt(lastVG.getChildCount() - 1);
			}

			int iWidth;

			if (h < 490) {
				iWidth = 50;
			} else if (h < 1000) {
				iWidth = 80;
			} else {
				iWidth = 130;
			}
			ImageView iv = new ImageView(getApplicationContext());
			iv.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
			iv.setImageResource(R.drawable.selectframe_images);

			ViewGroup vg = ((ViewGroup) v.getParent());
			vg.addView(iv);
			lastVG = vg;
			// Listeners.lastTouched holds a slot number; onActivityResult sets it to the slot that
			// has just been filled.
			final int pos = Listeners.lastTouched;
			Log.d("main", "Put: " + pos + "   " + listBitmap.get(pos));

			// Rendering runs off the UI thread behind a progress dialog; v's tag is the effect
			// index that addFilterThumbsToHs set.
			new AsyncTask<Void, Void, Bitmap>() {
				private ProgressDialog pd;

				protected void onPreExecute() {
					pd = new ProgressDialog(FrameActivity.this);
					pd.show();
				}

				@Override
				protected Bitmap doInBackground(Void... arg0) {
					// Gives the worker thread a Looper if it has none before PhotoThumb is built.
					if (Looper.myLooper() == null)
						Looper.prepare();

					Bitmap tmp = listBitmap.get(pos);
					Bitmap bmp = null;
					// A slot with no picked photo has no entry, so nothing is rendered and the
					// slot stays as it is.
					if (tmp != null) {
						PhotoThumb pThumb = new PhotoThumb(
								getApplicationContext(), tmp);
						bmp = pThumb.ApplyEfffectToImg(Integer
								.parseInt(String.valueOf((v.getTag()))));
					}
					return bmp;
				}

				protected void onPostExecute(Bitmap result) {
					if (result != null) {
						// Slot number pos sits at index pos-1 of listimageView.
						listimageView.get(pos - 1).setImageBitmap(result);
					}
					pd.dismiss();
				};
			}.execute();
		};
	};

	/**
	 * Builds the background strip from every file under assets/effects, in listed order, decoding
	 * each file on the worker thread.
	 */
	class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		int pos = 0;
		int iWidth = 100;
		int borderR;

		@Override
		protected Void doInBackground(Void... params) {
			// An IOException while listing or opening any one file ends the loop there; thumbnails
			// already posted stay in the strip.
			try {
				thumbNames = getAssets().list("effects");
			
			final Bitmap border = BitmapFactory.decodeResource(getResources(),
					R.drawable.transparent_image);
			if (h < 490) {
				iWidth = 50;
				borderR = 5;
			} else if (h < 1000) {
				iWidth = 80;
				borderR = 10;
			} else {
				iWidth = 130;
				borderR = 15;
			}
			for (String st : thumbNames) {
				if (addThumbTask.isCancelled()) {
					continue;
				}

				final RelativeLayout ll = new RelativeLayout(getApplicationContext());
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				ll.setGravity(Gravity.CENTER);

				final ImageView iv = new ImageView(getApplicationContext());
				final ImageView iv1 = new ImageView(getApplicationContext());
				Log.d("asd", ""+st);
					final Bitmap bmp = BitmapFactory
						.decodeStream(getAssets().open("effects/" + st));
				runOnUiThread(new Runnable() {
					public void run() {

						iv.setLayoutParams(new RelativeLayout.LayoutParams(
								iWidth, iWidth));
						iv1.setLayoutParams(new RelativeLayout.LayoutParams(
								iWidth, iWidth));

						iv.setScaleType(ScaleType.FIT_XY);
						iv1.setScaleType(ScaleType.FIT_XY);
						iv.setImageBitmap(getRoundedCornerBitmap(bmp,
								0));
						iv1.setImageBitmap(border);
						int m = h * 10 / 1280;
						iv.setPadding(m, m, m, m);
						iv1.setPadding(m, m, m, m);
						ll.addView(iv);
						ll.addView(iv1);
						// pos advances once per file in posting order, so this tag is the file's
						// index in thumbNames, which ThumbClick reads.
						iv.setTag(pos);
						iv.setOnClickListener(ThumbClick);
						pos++;
						FrameActivity.this.ll.addView(ll);
					}
				});
			}
			} catch (IOException e) {
				Log.d("asd", ""+e);
				
			}
			return null;
		}
	};

	/**
	 * Container holding the current selection marker; filter, background and color thumbnails all
	 * share it.
	 */
	ViewGroup lastVG;
	/**
	 * Marks the tapped background thumbnail, reloads fillBmp from effects/ plus thumbNames[tag],
	 * and redraws the masked layer with the new texture.
	 */
	View.OnClickListener ThumbClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lastVG != null) {
				lastVG.removeViewAt(lastVG.getChildCount() - 1);
			}

			int iWidth;

			if (h < 490) {
				iWidth = 50;
			} else if (h < 1000) {
				iWidth = 80;
			} else {
				iWidth = 130;
			}
			ImageView iv = new ImageView(getApplicationContext());
			iv.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
			iv.setImageResource(R.drawable.selectframe_images);

			ViewGroup vg = ((ViewGroup) v.getParent());
			vg.addView(iv);
			lastVG = vg;

			// A non-numeric tag or an unreadable file throws before fillBmp is assigned, so the
			// texture and the layer stay unchanged.
			try {
				fillBmp = BitmapFactory.decodeStream(getAssets().open(
						"effects/" + thumbNames[Integer.parseInt(String
								.valueOf(v.getTag()))]));
				ivLayer.setImageBitmap(maskImage());
			} catch (NumberFormatException e) {

			} catch (IOException e) {

			}
		}
	};

	/**
	 * Builds color swatches, one per entry of Utils.mColors, each drawn over the filter_thumb
	 * image and clipped to rounded corners of radius borderR.
	 */
	private class addColorThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		Bitmap bmp;
		int iWidth = 100;
		int borderR;
		/**
		 * Computed when the task object is built, using the same height-to-padding rule as the
		 * other strips.
		 */
		int m = h * 10 / 1280;

		@Override
		protected void onPreExecute() {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.filter_thumb);
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {

			if (h < 490) {
				iWidth = 50;
				borderR = 5;
			} else if (h < 1000) {
				iWidth = 80;
				borderR = 10;
			} else {
				iWidth = 130;
				borderR = 15;
			}
			for (int i = 0; i < Utils.mColors.length; i++) {
				final int pos = i;
				// The swatch bitmap is made on the worker thread; only view creation and attaching
				// are posted to the UI thread.
				final Bitmap colorThumb = getPaperColorThumb(i);
				runOnUiThread(new Runnable() {
					public void run() {
						RelativeLayout layout = new RelativeLayout(
								getApplicationContext());
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

						layout.setLayoutParams(lp);
						layout.setGravity(Gravity.CENTER);
						ImageView imageView = new ImageView(
								getApplicationContext());

						imageView.setLayoutParams(new RelativeLayout.LayoutParams(
								iWidth, iWidth));
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setPadding(m, m, m, m);
						imageView
								.setImageBitmap(getRoundedCornerBitmap(colorThumb,
										borderR));
						// The tag is the index into Utils.mColors that onColorclickListener reads.
						imageView.setTag(pos);
						layout.addView(imageView);

						imageView.setOnClickListener(onColorclickListener);

						ll.addView(layout);
					}
				});

			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}

		/**
		 * Draws the base image unscaled into a 100x100 ARGB_4444 bitmap, then floods it with color
		 * i; drawColor blends with SRC_OVER, so an opaque color hides the image and a translucent
		 * one tints it.
		 */
		public Bitmap getPaperColorThumb(int i) {
			Bitmap bmp = Bitmap.createBitmap(100, 100, Config.ARGB_4444);
			Canvas c = new Canvas(bmp);
			c.drawBitmap(this.bmp, 0, 0, null);
			c.drawColor(Utils.mColors[i]);
			return bmp;
		}

	};

	/**
	 * Moves the active marker into the tapped swatch and sets rl_Color's background to
	 * Utils.mColors[tag].
	 */
	View.OnClickListener onColorclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lastVG != null) {
				lastVG.removeViewAt(lastVG.getChildCount() - 1);
			}

			ImageView iv = new ImageView(getApplicationContext());
			iv.setImageResource(R.drawable.active);
			ViewGroup vg = ((ViewGroup) v.getParent());
			vg.addView(iv);
			lastVG = vg;
			int id = Integer.parseInt(String.valueOf(v.getTag()));

			rl_Color.setBackgroundColor(Utils.mColors[id]);
		}
	};

	/**
	 * Shared state of the text-image gesture handler: dx and dy hold the finger's offset from the
	 * view's margins, matrix is the image matrix being edited and savedMatrix its value when a
	 * pinch began.
	 */
	float dx = 0, dy = 0, x = 0, y = 0;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	int mode = NONE;

	// Remember some things for zooming
	float[] lastEvent = null;
	/**
	 * d is the Listeners.rotation angle when the second finger landed, and newRot the angle at the
	 * latest move.
	 */
	float d = 0f;
	float newRot = 0f;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Listeners.spacing value at pinch start; a pinch begins only when it exceeds 10.
	 */
	float oldDist = 1f;

	/**
	 * Records the tapped add-view's slot number and opens a chooser for any image type; request
	 * code 321321 routes the result back.
	 */
	View.OnClickListener clickGallary = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentSelected = (Integer) v.getTag();
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
			startActivityForResult(
					Intent.createChooser(it, "Select Photo"), 321321);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 321321 && resultCode == RESULT_OK) {

			Bitmap bmp = null;

			// With no data, bmp stays null and the chosen slot is still set to null and stored as
			// such.
			if (data != null) {
				String path = Utils.getRealPathFromURI(this, data.getData());
				BitmapFactory.Options opts = new BitmapFactory.Options();

				// Two-pass decode: the bounds-only pass fills in the real dimensions, from which
				// calculateInSampleSize picks inSampleSize against Utils.size; with inSampleSize
				// 4, a 4000x3000 photo decodes at 1000x750.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);

				opts.inSampleSize = Utils.calculateInSampleSize(opts, Utils.size,
						Utils.size);
				opts.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(path, opts);

				// The EXIF orientation is applied after decoding, so the slot shows the photo
				// turned the way the file records.
				bmp = rotateImage(bmp, path);

			}

			// Puts the photo into the chosen slot and hides that slot's add-view; any other number
			// changes no view.
			switch (currentSelected) {
			case 1:
				iv1.setImageBitmap(bmp);
				av1.setVisibility(View.GONE);
				break;
			case 2:
				iv2.setImageBitmap(bmp);
				av2.setVisibility(View.GONE);
				break;
			case 3:
				iv3.setImageBitmap(bmp);

				av3.setVisibility(View.GONE);
				break;
			case 4:
				iv4.setImageBitmap(bmp);

				av4.setVisibility(View.GONE);

				break;
			case 5:
				iv5.setImageBitmap(bmp);

				av5.setVisibility(View.GONE);

				break;
			case 6:
				iv6.setImageBitmap(bmp);
				av6.setVisibility(View.GONE);

				break;
			default:
				break;
			}
			// Keeps the unfiltered photo for later filter runs and makes this slot the one filters
			// apply to.
			listBitmap.put(currentSelected, bmp);
			Listeners.lastTouched = currentSelected;

		} else if ((requestCode == 7 || requestCode == 565)
				&& resultCode == RESULT_OK) {

			// Request 7 (sticker) and 565 (callout) both add a new SingleFingerView from
			// raw_image_sticker to fl.
			LayoutInflater inflater = LayoutInflater.from(FrameActivity.this);

			// inflate with a root attaches the new view to fl and returns fl itself, so the new
			// sticker is fl's last child.
			FrameLayout frame = (FrameLayout) inflater.inflate(
					R.layout.raw_image_sticker, fl);

			SingleFingerView sfv = (SingleFingerView) frame
					.getChildAt(frame.getChildCount() - 1);
			// The tag equals the sticker's index in viewsList.
			sfv.setTag(viewsList.size());
			viewsList.add(sfv);
			selectedPos = viewsList.size() - 1;

			// The bitmap arrives through a static field of the activity that produced it.
			if (requestCode == 7)
				sfv.setDrawable(new BitmapDrawable(StickerGridActivity.bmp));
			else
				sfv.setDrawable(new BitmapDrawable(
						CallOutEditorActivity.bm_cache));

			// Clears the sticker handoff after it has been used.
			StickerGridActivity.bmp = null;

			// Every sticker's push view is hidden, then only the new sticker's is shown.
			for (int i = 0; i < viewsList.size(); i++) {
				viewsList.get(i).hidePushView();
			}
			sfv.showPushView();

		}
	}

	/**
	 * Returns the bitmap turned by its file's EXIF orientation; any exception, such as unreadable
	 * EXIF data or a null bitmap, returns the input as it was. A 4000x3000 bitmap tagged
	 * ORIENTATION_ROTATE_90 comes back 3000x4000.
	 */
	private Bitmap rotateImage(Bitmap bitmap, String filePath) {
		Bitmap resultBitmap = bitmap;

		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			// Getting the rotation of the image
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// rotate by 90, 180 or 270 degrees using a matrix
			Matrix matrix = new Matrix();
			// Any other orientation leaves the identity matrix, and a copy is still made.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true); // rotating bitmap
		} catch (Exception e) {

		}
		return resultBitmap;
	}

	/** save/share task */

	private class shareTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			// The capture, its toasts and the ad belong on the UI thread.
			saveImage();
		}

		/**
		 * No background work is done; the task only orders the save in onPreExecute before the
		 * share in onPostExecute.
		 */
		@Override
		protected Bitmap doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs after saveImage has set f, so the shared file is the image just written; a
			// failed save left f null and shares nothing.
			if (f == null)
				return;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

			Uri screenshotUri = Uri.fromFile(new File(f.getAbsolutePath()));

			sharingIntent.setType("image/jpg"); // Type of file share accepts
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		};
	}

	/** text task */
	public void IntiateWindow(String text) {

		// Builds the text popup from text_effect_popup with text pre-filled; OK turns the typed
		// text into a bitmap and adds it to fl as an image that can be dragged, pinched and
		// rotated.
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater1.inflate(R.layout.text_effect_popup, null);

		btn_ok = (Button) (v.findViewById(R.id.btn_ok));
		btn_bold = (Button) v.findViewById(R.id.btn_bold);
		btn_italic = (Button) v.findViewById(R.id.btn_italic);
		btn_font = (Button) v.findViewById(R.id.btnfont);
		btn_underline = (Button) v.findViewById(R.id.btn_underline);
		// Each style button's tag holds the drawable id of its state, and the toggles below
		// compare against it.
		btn_bold.setTag(R.drawable.b_unpressed);
		btn_italic.setTag(R.drawable.i_unpressed);
		btn_underline.setTag(R.drawable.u_unpressed);
		changeTextColorButton = (Button) v
				.findViewById(R.id.changeTextColorButton);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancle);
		et_text = (EditText) v.findViewById(R.id.editText1);
		et_text.setText(text);
		seekBar_fontsize = (SeekBar) v.findViewById(R.id.seekBar_fontsize);

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only text adds nothing, but the popup still closes.
				if (et_text.getText().toString().trim().length() != 0) {
					et_text.setDrawingCacheEnabled(true);
					FrameLayout.LayoutParams Imageparams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER);
					img_txt = new ImageView(getApplicationContext());
					// The drawing cache is copied with createBitmap, so the image keeps the text's
					// look after the cache changes.
					img_txt.setImageBitmap(Bitmap.createBitmap(et_text
							.getDrawingCache()));
					// The tag keeps the typed string with its image.
					img_txt.setTag(et_text.getText().toString());

					img_txt.setPadding(100, 100, 100, 100);
					// MATRIX scale type lets setImageMatrix control the image's scale and
					// rotation.
					img_txt.setScaleType(ScaleType.MATRIX);
					img_txt.setLongClickable(true);
					fl.addView(img_txt, Imageparams);

					img_txt.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// view is a field, so every gesture edits whichever text image was
							// touched last.
							view = (ImageView) v;

							switch (event.getAction() & MotionEvent.ACTION_MASK) {

							case MotionEvent.ACTION_DOWN:
								// Each touch starts from the touched text's own matrix.
								matrix.set(view.getImageMatrix());
								parms = (FrameLayout.LayoutParams) v
										.getLayoutParams();
								// Offset between finger and margins: a finger at raw x 300 on a
								// view with leftMargin 200 gives dx 100, and moving to 450 sets
								// leftMargin 350, so the view keeps its grip point.
								dx = event.getRawX() - parms.leftMargin;
								dy = event.getRawY() - parms.topMargin;
								mode = DRAG;
								lastEvent = null;
								actionImageview = view;
								view.invalidate();
								break;
							case MotionEvent.ACTION_POINTER_DOWN:
								oldDist = Listeners.spacing(event);

								// Closer fingers skip the pinch but still record lastEvent and the
								// start angle, so rotation can run without scaling.
								if (oldDist > 10f) {
									savedMatrix.set(matrix);
									Listeners.midPoint(mid, event);
									mode = ZOOM;
								}

								lastEvent = new float[4];
								lastEvent[0] = event.getX(0);
								lastEvent[1] = event.getX(1);
								lastEvent[2] = event.getY(0);
								lastEvent[3] = event.getY(1);

								d = Listeners.rotation(event);

								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_POINTER_UP:

								mode = NONE;
								lastEvent = null;

								break;
							case MotionEvent.ACTION_MOVE:

								if (mode == DRAG) {
									x = event.getRawX();
									y = event.getRawY();
									parms.leftMargin = (int) (x - dx);
									parms.topMargin = (int) (y - dy);
									parms.rightMargin = -50;
									parms.bottomMargin = -50;
									view.setLayoutParams(parms);
								}

								else if (mode == ZOOM) {
									float newDist = Listeners.spacing(event);

									if (newDist > 10f) {
										// Scale is relative to the pinch start: savedMatrix scaled
										// by newDist/oldDist, so 150/100 gives 1.5x about the
										// midpoint.
										matrix.set(savedMatrix);
										float scale = (newDist / oldDist);
										matrix.postScale(scale, scale, mid.x, mid.y);
									}
								}

								// Rotation happens only during a two-finger gesture, since
								// lastEvent is non-null only after a second finger lands. It turns
								// about the centre of the touched view, inside its padding.
								if (lastEvent != null) {
									try {
										newRot = Listeners.rotation(event);
										// r is the angle change since the second finger landed; in
										// a pinch matrix has just been reset to savedMatrix, so
										// the rotation is applied to the start matrix.
										float r = newRot - d;

										matrix.postRotate(
												r,
												view.getWidth() / 2 - view.getPaddingLeft(),
												view.getHeight() / 2 - view.getPaddingTop());

									} catch (Exception e) {
									}
								}
								break;

							default:
								break;
							}

							// Applied after every event, so the view always shows the current
							// matrix.
							view.setImageMatrix(matrix);
							return true;
						}
					});
				}
				// The popup closes whether or not text was added.
				pwindo.dismiss();
			}
		});

		// The fourth argument makes the popup focusable, so its text field can take keyboard
		// input.
		pwindo = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pwindo.setContentView(v);
		pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		pwindo.setOutsideTouchable(true);
		pwindo.showAtLocation(fl, Gravity.CENTER_HORIZONTAL, 0, 0);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Makes the last touched text image visible again and forgets it.
				if (actionImageview != null) {
					actionImageview.setVisibility(View.VISIBLE);
					actionImageview = null;
				}
				pwindo.dismiss();
			}
		});

		et_text.setTypeface(Typeface.SERIF);

		btn_bold.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Bold and italic each replace the whole typeface, so turning one on drops the
				// other and any font picked from the list.
				if (btn_bold.getTag().equals(R.drawable.b_unpressed)) {
					et_text.setTypeface(Typeface.create(Typeface.SERIF,
							Typeface.BOLD));
					btn_bold.setTag(R.drawable.b_pressed);
				} else {
					et_text.setTypeface(Typeface.create(Typeface.SERIF,
							Typeface.NORMAL));
					btn_bold.setTag(R.drawable.b_unpressed);
				}
			}
		});

		btn_italic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (btn_italic.getTag().equals(R.drawable.i_unpressed)) {
					btn_italic.setTag(R.drawable.i_pressed);
					et_text.setTypeface(Typeface.create(Typeface.SERIF,
							Typeface.ITALIC));
				} else {

					et_text.setTypeface(Typeface.create(Typeface.SERIF,
							Typeface.NORMAL));
					btn_italic.setTag(R.drawable.i_unpressed);
				}
			}
		});

		btn_underline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (btn_underline.getTag().equals(R.drawable.u_unpressed)) {
					// Underline is a paint flag, separate from the typeface, so it survives bold,
					// italic and font changes.
					et_text.setPaintFlags(et_text.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
					btn_underline.setTag(R.drawable.u_pressed);
				} else {
					btn_underline.setTag(R.drawable.u_pressed);

					et_text.setPaintFlags(et_text.getPaintFlags()
							& (~Paint.UNDERLINE_TEXT_FLAG));

					btn_underline.setTag(R.drawable.u_unpressed);
				}

			}
		});

		changeTextColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker starts from the current text color.
				mColor = mTextColor;
				colorDialog(CHANGE_TEXT);
			}
		});

		// List position n loads fonts/f(n+1).ttf, so position 0 loads f1.ttf and 29 loads f30.ttf;
		// any other position falls back to the default bold face without closing the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("choose font");
		ListView list = new ListView(this);
		list.setBackgroundColor(Color.DKGRAY);
		list.setCacheColorHint(Color.DKGRAY);
		list.setAdapter(new TextFontListAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f1.ttf"));
					dialogfont.dismiss();
					break;
				case 1:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f2.ttf"));
					dialogfont.dismiss();
					break;
				case 2:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f3.ttf"));
					dialogfont.dismiss();
					break;
				case 3:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f4.ttf"));
					dialogfont.dismiss();
					break;
				case 4:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f5.ttf"));
					dialogfont.dismiss();
					break;
				case 5:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f6.ttf"));
					dialogfont.dismiss();
					break;
				case 6:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f7.ttf"));
					dialogfont.dismiss();
					break;
				case 7:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f8.ttf"));
					dialogfont.dismiss();
					break;
				case 8:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f9.ttf"));
					dialogfont.dismiss();
					break;
				case 9:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f10.ttf"));
					dialogfont.dismiss();
					break;
				case 10:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f11.ttf"));
					dialogfont.dismiss();
					break;
				case 11:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f12.ttf"));
					dialogfont.dismiss();
					break;
				case 12:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f13.ttf"));
					dialogfont.dismiss();
					break;
				case 13:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f14.ttf"));
					dialogfont.dismiss();
					break;
				case 14:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f15.ttf"));
					dialogfont.dismiss();
					break;
				case 15:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f16.ttf"));
					dialogfont.dismiss();
					break;
				case 16:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f17.ttf"));
					dialogfont.dismiss();
					break;
				case 17:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f18.ttf"));
					dialogfont.dismiss();
					break;
				case 18:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f19.ttf"));
					dialogfont.dismiss();
					break;
				case 19:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f20.ttf"));
					dialogfont.dismiss();
					break;
				case 20:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f21.ttf"));
					dialogfont.dismiss();
					break;
				case 21:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f22.ttf"));
					dialogfont.dismiss();
					break;
				case 22:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f23.ttf"));
					dialogfont.dismiss();
					break;
				case 23:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f24.ttf"));
					dialogfont.dismiss();
					break;
				case 24:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f25.ttf"));
					dialogfont.dismiss();
					break;
				case 25:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f26.ttf"));
					dialogfont.dismiss();
					break;
				case 26:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f27.ttf"));
					dialogfont.dismiss();
					break;
				case 27:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f28.ttf"));
					dialogfont.dismiss();
					break;
				case 28:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f29.ttf"));
					dialogfont.dismiss();
					break;
				case 29:
					et_text.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/f30.ttf"));
					dialogfont.dismiss();
					break;
				default:
					et_text.setTypeface(Typeface.create(
							Typeface.DEFAULT_BOLD, Typeface.NORMAL));
					break;
				}
				// The drawing cache that OK turned on is switched off after each font pick.
				et_text.setDrawingCacheEnabled(false);
			}
		});
		builder.setView(list);
		dialogfont = builder.create();

		btn_font.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogfont.show();

			}
		});

		seekBar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// The progress value is used directly as the text size in sp.
				et_text.setTextSize(arg1);
			}
		});
	}

	/**
	 * mColor is the working color of the open picker; mTextColor and mBackgroundColor are the
	 * stored colors it is copied into.
	 */
	int mColor = Color.WHITE;
	private LayoutInflater inflater = null;
	int mTextColor = 0xffc0c0c0;
	int mBackgroundColor = Color.BLACK;
	final int CHANGE_TEXT = 0;
	final int CHANGE_BACKGROUND = 1;

	private void colorDialog(final int where) {
		// The working color mColor is copied into the stored color only when OK is pressed.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				switch (where) {
				case CHANGE_TEXT:
					mTextColor = mColor;
					et_text.setTextColor(mTextColor);
					break;
				case CHANGE_BACKGROUND:
					mBackgroundColor = mColor;
					et_text.setBackgroundColor(mBackgroundColor);
					break;
				}
			}
		};
		// The picker view is inflated anew on each call, and its seek bars start from mColor.
		inflater = LayoutInflater.from(FrameActivity.this);
		dialogView = inflater.inflate(R.layout.dialog_picker, null);
		dialogView.setMinimumWidth(WindowManager.LayoutParams.FILL_PARENT);
		dialogView.setMinimumHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		final TextView viewer = (TextView) dialogView
				.findViewById(R.id.colorPickerViewer);

		viewer.setBackgroundColor(mColor);
		viewer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		SeekBar seekBarR = (SeekBar) dialogView
				.findViewById(R.id.colorPickerSeekBarR);
		// Red is bits 16–23: for 0xffc0c0c0, (mColor & 0xff0000) >> 16 = 0xc0 = 192.
		seekBarR.setProgress((mColor & (0xff << 16)) >> 16);
		seekBarR.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				// Replaces only the red byte, leaving alpha, green and blue: value 255 on
				// 0xffc0c0c0 gives 0xffffc0c0.
				mColor = (mColor & ~(0xff << 16)) | (value << 16);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~(0xff << 16)) | (value << 16);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~(0xff << 16)) | (value << 16);
				viewer.setBackgroundColor(mColor);
			}
		});

		SeekBar seekBarG = (SeekBar) dialogView
				.findViewById(R.id.colorPickerSeekBarG);
		// Green is bits 8–15, read and replaced the same way as red.
		seekBarG.setProgress((mColor & (0xff << 8)) >> 8);
		seekBarG.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~(0xff << 8)) | (value << 8);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~(0xff << 8)) | (value << 8);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~(0xff << 8)) | (value << 8);
				viewer.setBackgroundColor(mColor);
			}
		});

		SeekBar seekBarB = (SeekBar) dialogView
				.findViewById(R.id.colorPickerSeekBarB);
		// Blue is the low byte, so no shift is needed.
		seekBarB.setProgress(mColor & 0xff);
		seekBarB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~255) | value;
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~255) | value;
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				mColor = (mColor & ~255) | value;
				viewer.setBackgroundColor(mColor);
			}
		});

		AlertDialog.Builder alert = new AlertDialog.Builder(FrameActivity.this);
		alert.setView(dialogView);
		alert.setPositiveButton("OK", okListener);
		// The dialog has only an OK button, so closing it any other way leaves the stored colors
		// untouched.
		alert.show();
	}

	/**
	 * Draws a black rounded rectangle, then the bitmap with SRC_IN, so only pixels inside the
	 * rectangle keep the bitmap's colors; radius 0 gives a copy with square corners.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas, so pixels outside the rounded corners end up
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Shows a popup with three rows that open the sticker grid for folders[0], folders[1] and
	 * folders[2], so assets/stickers must list at least three folders.
	 */
	private void showPopup(View v) {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popup_add_stickers,
				null);

		pop.setContentView(view);
		pop.setWidth(LayoutParams.WRAP_CONTENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1),
				ll2 = (LinearLayout) view.findViewById(R.id.ll2),
				ll3 = (LinearLayout) view.findViewById(R.id.ll3);

		ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(0);
				pop.dismiss();

			}
		});
		ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(1);
				pop.dismiss();

			}
		});
		ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(2);
				pop.dismiss();
			}
		});

		// Drops the popup 5 px right of and below the anchor view.
		pop.showAsDropDown(v, 5, 5);
	}

	/**
	 * Uses the same request code 7 as the sticker button, so the result is handled as a sticker.
	 */
	private void startIntent(int index) {

		Intent it = new Intent(FrameActivity.this, StickerGridActivity.class);

		it.putExtra("folderName", folders[index]);
		startActivityForResult(it, 7);
	}

	/**
	 * Text popup from IntiateWindow, kept as a field so its OK and Cancel listeners can dismiss
	 * it.
	 */
	private PopupWindow pwindo;

}
