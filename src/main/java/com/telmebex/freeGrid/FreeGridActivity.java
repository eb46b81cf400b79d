/*
 * A photo collage editor. It opens a multi-photo picker as soon as it starts, and loads up to nine
 * of the picked photos into the PhotoSortrView canvas. The user can then add frames, tiled
 * backgrounds, filter effects and movable text labels, and finally save or share a JPEG of the
 * frame layout. Most bottom-bar buttons swap the main menu for a horizontal thumbnail strip, which
 * one of three AsyncTasks fills; Back or the close button reverses this through hsvCloseListener,
 * and doNotBack records that a strip is showing. Thumbnail clicks find their asset through the
 * view tag, which indexes into thumbNames. Text labels are bitmaps of the editor's EditText, and
 * they are dragged, pinch-zoomed and rotated through matrix fields that all labels share.
 */
package com.telmebex.freeGrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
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

import com.telmebex.amazingphotomixer.PhotoThumb;
import com.telmebex.amazingphotomixer.R;
import com.telmebex.touchListeners.Listeners;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FreeGridActivity extends Activity implements OnClickListener,
		FilterPhoto, Backgroud {
	Button btn_delete, btn_edit, btn_ok, Backgroundbtn, bg, txt_btn,
			filter_btn, ImageLoadbtn, back, Savebtn, btn_bold,
			btn_italic, btn_underline, changeTextColorButton,
			btn_cancel, btn_font, btnclose;
	/**
	 * Each popup is built anew each time its show method runs. pwindo is the text editor, which
	 * both its OK and Cancel handlers dismiss.
	 */
	private PopupWindow Imageactionpoup, filterGallerypopup, MsgPopupFlash, pwindo;
	View layoutAction, layoutgalleryaction, msgpopupview;
	LayoutInflater layoutInflater;
	Display display;
	AlertDialog dialogfont;
	Intent pickIntent;
	Gallery gallery;
	public PhotoSortrView mContent;
	FrameLayout frameLayout;
	int Flag = 0;
	/**
	 * Screen size in pixels, read in onCreate. h picks the thumbnail size tier in every strip:
	 * under 490 gives 50 px, under 1000 gives 80 px, and anything else gives 130 px.
	 */
	int w, h;
	/**
	 * Scratch lists rebuilt on each pick result: first the canvas's current images, then the newly
	 * decoded files, all replayed into mContent.
	 */
	ArrayList<Bitmap> photoBitmaps = new ArrayList<Bitmap>();
	ArrayList<Drawable> photoDrawables = new ArrayList<Drawable>();
	private static final String TAG = "Touch";
	private static final String EMPTYSTRING = "";
	/**
	 * dx and dy store the grab offset of a drag: the raw touch position minus the label's margins
	 * at ACTION_DOWN. x and y hold the latest raw touch position.
	 */
	@SuppressWarnings("unused")
	float dx = 0, dy = 0, x = 0, y = 0;
	/**
	 * Interstitial ad, requested in onCreate. It is shown after a text label is confirmed, and
	 * only if it has finished loading.
	 */
	private InterstitialAd iad;
	ImageLoader imageLoader;
	SeekBar seekBar_fontsize;
	/**
	 * Swatches for the colour grid dialog built in onCreateDialog. A grid position is the index
	 * into this array.
	 */
	final int[] COLOR_TABLE = { 0xFFFFFFFF, 0xFFC0C0C0, 0xFF808080,
			0xff000000, 0xFFFFC0C0, 0xFFFF6060, 0xFFFF0000, 0xFF800000,
			0xFFFFE0C0, 0xFFFFB060, 0xFFFF8000, 0xFF804000, 0xFFFFFFC0,
			0xFFFFFF60, 0xFFFFFF00, 0xFF808000, 0xFFE0FFC0, 0xFFB0FF60,
			0xFF80FF00, 0xFF408000, 0xFFC0FFC0, 0xFF60FF60, 0xFF00FF00,
			0xFF008000, 0xFFC0FFE0, 0xFF60FFB0, 0xFF00FF80, 0xFF008040,
			0xFFC0FFFF, 0xFF60FFFF, 0xFF00FFFF, 0xFF008080, 0xFFC0E0FF,
			0xFF60B0FF, 0xFF0080FF, 0xFF004080, 0xFFC0C0FF, 0xFF6060FF,
			0xFF0000FF, 0xFF000080, 0xFFE0C0FF, 0xFFB060FF, 0xFF8000FF,
			0xFF400080, 0xFFFFC0FF, 0xFFFF60FF, 0xFFFF00FF, 0xFF800080,
			0xFFFFC0E0, 0xFFFF60B0, 0xFFFF0080, 0xFF800040 };
	/**
	 * Shared by every text label. matrix is reloaded from the touched label on ACTION_DOWN.
	 * savedMatrix snapshots it when a zoom starts, so each move scales from that snapshot instead
	 * of compounding.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	FrameLayout.LayoutParams parms; // To set Layout parameter
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Gesture state of the label being touched: DRAG moves it by layout margins, ZOOM scales its
	 * image matrix, and NONE ignores moves.
	 */
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the second pointer landed; each zoom step uses newDist / oldDist as its
	 * scale.
	 */
	float oldDist = 1f;
	/**
	 * view is the label under the current touch. actionImageview is the label that the delete and
	 * edit buttons act on.
	 */
	ImageView actionImageview, view;
	/**
	 * lastEvent is non-null only while two fingers are down, and it gates rotation. d is the
	 * finger angle when the second finger landed.
	 */
	float[] lastEvent = null;
	float d = 0f;
	float newRot = 0f;
	/**
	 * Menu slide animations loaded in Init. The same two Animation objects are reused on several
	 * views with different listeners, so setAnimationListener has to be called before each
	 * startAnimation.
	 */
	Animation open, close;
	HorizontalScrollView hsv;
	EditText et_text;
	LinearLayout ll, ext, menu;
	LinearLayout lay_closebtn;
	/**
	 * True while a thumbnail strip is open; onBackPressed then closes the strip instead of leaving
	 * the screen.
	 */
	boolean doNotBack;
	/**
	 * Runs when the main menu has slid out: the strip slides in. Then open's listener becomes
	 * close_btn_anim and the close-button layout plays the same animation, whose end shows the
	 * button and hides ext.
	 */
	Animation.AnimationListener closeMenuListener = new Animation.AnimationListener() {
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
			open.setAnimationListener(close_btn_anim);
			lay_closebtn.startAnimation(open);
		}
	};
	/**
	 * A no-op listener. hsvCloseListener installs it before replaying open on the menu, so that
	 * replay does not run close_btn_anim and re-show the close button.
	 */
	Animation.AnimationListener openAnimatonListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {

		}
	};
	/**
	 * Ending the open animation on the close-button layout leaves that layout visible and hides
	 * ext, the view it swaps with.
	 */
	Animation.AnimationListener close_btn_anim = new Animation.AnimationListener() {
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
	 * mColor is the working colour of the picker dialog. mTextColor and mBackgroundColor change
	 * only when the picker's OK button commits mColor.
	 */
	int mColor = Color.WHITE;
	int mTextColor = 0xFFC0C0C0;
	int mBackgroundColor = Color.BLACK;
	/**
	 * Values of colorDialog's where argument; they choose which EditText colour the OK button
	 * writes.
	 */
	final int CHANGE_TEXT = 0;
	final int CHANGE_BACKGROUND = 1;
	/**
	 * dialogView is kept as a field so the swatch grid in onCreateDialog, which is created once,
	 * can still reach the seekbars of the latest picker.
	 */
	private LayoutInflater inflater = null;
	View dialogView;
	int[] styles = { 99, 3, 9, 19, 1, 14, 8, 12, 5, 4, 10, 6, 2, 11, 17, 7 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.free_grid_layout);
		// adMob add
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		// The metrics must be read before Init(), which divides widthPixels by four to size the
		// bottom-bar buttons.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		w = displayMetrics.widthPixels;
		h = displayMetrics.heightPixels;
		back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Init ends by launching the photo picker, so the screen opens straight into photo
		// selection.
		Init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the runtime for a garbage collection once the activity is torn down; System.gc is
		// only a request.
		System.gc();
	}

	/*
	 * set background layout cordinates
	 */
	private void BackgroundView(int View) {
		// Only constructs BackgroundView with this activity, the given constant and the filter
		// popup's gallery. The instance is not kept, so anything it does happens from its
		// constructor.
		new BackgroundView(this, View, gallery);
	}

	/*
	 * Initilising objects
	 */
	private void Init() {
		// Init binds the views, routes the bottom-bar buttons to onClick, inflates the reusable
		// popup layouts, sizes the buttons and starts the picker.
		open = AnimationUtils.loadAnimation(this, R.anim.open_menu);
		close = AnimationUtils.loadAnimation(this, R.anim.close_menu);
		filter_btn = (Button) findViewById(R.id.filter_btn);
		btnclose = (Button) findViewById(R.id.btnClose);
		menu = (LinearLayout) findViewById(R.id.ll_bottom);
		ll = (LinearLayout) findViewById(R.id.ll_h1);
		ext = (LinearLayout) findViewById(R.id.lay_ex1);
		lay_closebtn = (LinearLayout) findViewById(R.id.lay_ex);
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		txt_btn = (Button) findViewById(R.id.txt_btn);
		mContent = (PhotoSortrView) findViewById(R.id.app);
		frameLayout = (FrameLayout) findViewById(R.id.fd_mainlayout);
		Savebtn = (Button) findViewById(R.id.SaveImage);
		Backgroundbtn = (Button) findViewById(R.id.backgroud);
		bg = (Button) findViewById(R.id.background_btn);
		bg.setOnClickListener(this);
		Button share = (Button) findViewById(R.id.share_btn);
		share.setOnClickListener(this);
		Savebtn.setOnClickListener(this);
		Backgroundbtn.setOnClickListener(this);
		ImageLoadbtn = (Button) findViewById(R.id.ImageLoad);
		ImageLoadbtn.setOnClickListener(this);
		filter_btn.setOnClickListener(this);
		btnclose.setOnClickListener(this);
		// A quarter of the screen width per button; for example, a 1080 px wide screen gives 270
		// px.
		int btnWidth = displayMetrics.widthPixels / 4;
		txt_btn.setOnClickListener(this);
		display = getWindowManager().getDefaultDisplay();

		// The popup layouts are inflated once and reused. Each time a popup is shown, its buttons
		// get fresh listeners.
		layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		layoutAction = layoutInflater.inflate(R.layout.image_action_popup, null);
		btn_delete = (Button) layoutAction.findViewById(R.id.btn_remove);
		btn_edit = (Button) layoutAction.findViewById(R.id.btn_edit);
		// Flash warning message
		msgpopupview = layoutInflater
				.inflate(R.layout.message_flash_popup, null);
		text_msg = (TextView) msgpopupview.findViewById(R.id.txt_msg);
		btn_popup_terminate = (Button) msgpopupview
				.findViewById(R.id.btn_terminate);
		layoutgalleryaction = layoutInflater.inflate(
				R.layout.main_filter_gallery_popup, null);
		gallery = (Gallery) layoutgalleryaction.findViewById(R.id.gallery);
		// The picker answers with request code 200 and a String array extra "all_path";
		// onActivityResult reads both.
		pickIntent = new Intent(Action.ACTION_MULTIPLE_PICK);
		// One LayoutParams object is shared by all five buttons, so they all take the same width.
		ViewGroup.LayoutParams bw = ImageLoadbtn.getLayoutParams();
		bw.width = btnWidth;
		ImageLoadbtn.setLayoutParams(bw);
		txt_btn.setLayoutParams(bw);
		filter_btn.setLayoutParams(bw);
		Backgroundbtn.setLayoutParams(bw);
		bg.setLayoutParams(bw);
		// The result comes back in onActivityResult.
		startActivityForResult(pickIntent, 200); // 200 is request code
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 200 is handled; a cancelled pick leaves the
		// canvas unchanged.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			String all_path[] = data.getStringArrayExtra("all_path");

			// The canvas is emptied and rebuilt from these lists, so every image, old or new, is
			// re-added with the new total count.
			photoBitmaps.clear();
			photoDrawables.clear();
			int index;
			for (index = 0; index < mContent.getmImages().size(); index++) {

				photoBitmaps.add(mContent.getmImages().get(index).getbitmap());
				photoDrawables.add(mContent.getmImages().get(index).drawable);
			}
			// Cleared after the current images have been copied out, so they survive the rebuild.
			mContent.clearImage();
			for (index = 0; index < all_path.length; index++) {
				// New photos are taken only while the total is under nine. For example, with 7
				// images on the canvas and 4 picked, two are added and each of the other two
				// re-enables the load button and shows "Capacity Overflow!".
				if (photoBitmaps.size() < 9) {

					photoBitmaps.add(ImageUtils.decodeFileForFreeGrid(new File(all_path[index])));
					// photoDrawables must stay index-aligned with photoBitmaps, so every newly decoded
					// bitmap gets a null drawable in the same slot.
					photoDrawables.add(null);
				} else {
					ImageLoadbtn.setEnabled(true);
					Toast.makeText(getApplicationContext(),
							"Capacity Overflow!", 2000).show();
				}
			}
			// An image that cannot be added raises a toast, and the loop goes on adding the rest.
			for (index = 0; index < photoBitmaps.size(); index++) {
				try {
					// Each call gets the bitmap, a frame resource, the total image count and the
					// matching drawable, which is null for new decodes.
					mContent.addImage(this, photoBitmaps.get(index),
							R.drawable.bg_photo_edit, photoBitmaps.size(),
							photoDrawables.get(index));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Error ...try again",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void MsgWorningPopup() {
		MsgPopupFlash = new PopupWindow(getApplicationContext());
		MsgPopupFlash.setContentView(msgpopupview);
		MsgPopupFlash.setWidth(display.getWidth());
		MsgPopupFlash.setHeight(display.getHeight());
		MsgPopupFlash.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent_image));
		MsgPopupFlash.setFocusable(true);
		MsgPopupFlash.setOutsideTouchable(true);
		MsgPopupFlash.showAtLocation(frameLayout, Gravity.BOTTOM, 0, 0);
		btn_popup_terminate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MsgPopupFlash.dismiss();
				onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		// Dispatches by view id. The filter, background and frame buttons highlight themselves,
		// slide the menu out through closeMenuListener and refill the strip. The gallery and text
		// buttons first close an open strip.
		switch (arg0.getId()) {
		case R.id.btnClose:
			close.setAnimationListener(hsvCloseListener);
			lay_closebtn.setVisibility(View.GONE);
			ext.setVisibility(View.VISIBLE);
			hsv.startAnimation(close);
			break;
		case R.id.filter_btn:
			txt_btn.setBackgroundResource(R.drawable.addtext_unpresed);
			ImageLoadbtn.setBackgroundResource(R.drawable.gallery_unpresed);
			filter_btn.setBackgroundResource(R.drawable.filter_presed);
			Backgroundbtn.setBackgroundResource(R.drawable.frame_unpresed);
			bg.setBackgroundResource(R.drawable.bg_unpresed);
			// Set before the strip opens, so Back closes the strip instead of leaving.
			doNotBack = true;
			close.setAnimationListener(closeMenuListener);
			menu.startAnimation(close);

			// The strip is emptied first because each fill task only appends cells.
			ll.removeAllViews();
			// The task is stored in a field both so onBackPressed can cancel it and so its loop
			// can poll isCancelled on that same instance.
			addFiltersTask = new addFilterThumbsToHs();
			addFiltersTask.execute();
			// Building BackgroundView with Constant.Filter also happens for the filter button
			// only.
			BackgroundView(Constant.Filter);
			break;
		case R.id.background_btn:
			txt_btn.setBackgroundResource(R.drawable.addtext_unpresed);
			ImageLoadbtn.setBackgroundResource(R.drawable.gallery_unpresed);
			filter_btn.setBackgroundResource(R.drawable.filter_unpresed);
			Backgroundbtn.setBackgroundResource(R.drawable.frame_unpresed);
			bg.setBackgroundResource(R.drawable.bg_presed);
			doNotBack = true;
			close.setAnimationListener(closeMenuListener);
			menu.startAnimation(close);
			ll.removeAllViews();
			addBgTask = new addBgThumbsToHs();
			addBgTask.execute();
			break;
		case R.id.share_btn:
			 // Sharing and saving both write the frame to a file first; the flag decides whether a
			 // share chooser follows.
			 new shareTask(true).execute();
			break;
		case R.id.SaveImage:
			new shareTask(false).execute();
			break;
		case R.id.ImageLoad:
			// isShown is true only while the close button and all its ancestors are visible, which
			// means a strip is open.
			if (lay_closebtn.isShown()) {
				close.setAnimationListener(hsvCloseListener);
				lay_closebtn.setVisibility(View.GONE);
				ext.setVisibility(View.VISIBLE);
				hsv.startAnimation(close);
			}
			txt_btn.setBackgroundResource(R.drawable.addtext_unpresed);
			ImageLoadbtn.setBackgroundResource(R.drawable.gallery_presed);
			filter_btn.setBackgroundResource(R.drawable.filter_unpresed);
			Backgroundbtn.setBackgroundResource(R.drawable.frame_unpresed);
			bg.setBackgroundResource(R.drawable.bg_unpresed);
			// The new result is merged with the images already on the canvas, subject to the same
			// nine-image cap.
			pickIntent = new Intent(Action.ACTION_MULTIPLE_PICK);
			startActivityForResult(pickIntent, 200);
			break;
		case R.id.txt_btn:
			if (lay_closebtn.isShown()) {
				close.setAnimationListener(hsvCloseListener);
				lay_closebtn.setVisibility(View.GONE);
				ext.setVisibility(View.VISIBLE);
				hsv.startAnimation(close);
			}
			txt_btn.setBackgroundResource(R.drawable.addtext_presed);
			ImageLoadbtn.setBackgroundResource(R.drawable.gallery_unpresed);
			filter_btn.setBackgroundResource(R.drawable.filter_unpresed);
			Backgroundbtn.setBackgroundResource(R.drawable.frame_unpresed);
			bg.setBackgroundResource(R.drawable.bg_unpresed);
			// An empty string opens the editor for a new label; Edit passes the label's old text
			// instead.
			IntiateWindow(EMPTYSTRING);
			break;
		case R.id.backgroud:
			txt_btn.setBackgroundResource(R.drawable.addtext_unpresed);
			ImageLoadbtn.setBackgroundResource(R.drawable.gallery_unpresed);
			filter_btn.setBackgroundResource(R.drawable.filter_unpresed);
			Backgroundbtn.setBackgroundResource(R.drawable.frame_presed);
			bg.setBackgroundResource(R.drawable.bg_unpresed);
			doNotBack = true;
			close.setAnimationListener(closeMenuListener);
			menu.startAnimation(close);
			ll.removeAllViews();
			addThumbTask = new addThumbsToHs();
			addThumbTask.execute();
			break;
		}

	}

	/**
	 * Fills the strip with frame thumbnails from assets/free_frames and stores the listing in
	 * thumbNames. Each cell's tag is its index in that listing, and ThumbClick uses it to look the
	 * name back up. Views are created here on the worker thread and attached on the UI thread.
	 */
	class addThumbsToHs extends AsyncTask<Void, Void, Void> {
		int pos = 0;
		int iWidth = 100;
		Options op = new Options();
		int borderR;

		@Override
		protected Void doInBackground(Void... params) {
			// Decodes at one eighth of each side, so an 800x1200 asset becomes 100x150, before the
			// view scales it to the cell.
			op.inSampleSize = 8;
			try {
				thumbNames = getAssets().list("free_frames");
				// Size tier from screen height: a 1280 px high screen falls in the top tier with
				// 130 px cells.
				if (h < 490) {
					iWidth = 50;
					borderR = 5;
				} else if (h < 1000) {
					iWidth = 80;
					borderR = 10;
				} else {
					iWidth = 130;
					borderR = 19;
				}
				for (String st : thumbNames) {

					// Checked once per asset. After onBackPressed cancels the task no more cells
					// are made, but runnables already posted still attach theirs.
					if (!addThumbTask.isCancelled()) {
						RelativeLayout ll = new RelativeLayout(
								getApplicationContext());
						ll.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT));
						ll.setGravity(Gravity.CENTER);
						final ImageView iv = new ImageView(
								getApplicationContext());
						InputStream in = getAssets().open("free_frames/" + st);
						final Bitmap bmp = BitmapFactory.decodeStream(in,
								new Rect(), op);
						in.close();
						// Views are attached on the UI thread; runnables posted from this one
						// worker run in order, so cells appear in listing order.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								iv.setLayoutParams(new RelativeLayout.LayoutParams(iWidth,
										iWidth));
								iv.setScaleType(ScaleType.FIT_XY);
								iv.setImageBitmap(bmp);
								// Padding scales with screen height: h 1280 gives 10 px, and h 800
								// gives 8000 / 1280 = 6 px after integer division.
								int m = ((10 * h) / (1280));
								iv.setPadding(m, m, m, m);
								ll.addView(iv);
								// pos counts up in the order the runnables run, so a tag equals
								// the file's index in thumbNames.
								iv.setTag(pos);
								iv.setOnClickListener(ThumbClick);
								pos++;
								// The qualified name reaches the activity's strip container rather
								// than the local cell layout of the same name.
								FreeGridActivity.this.ll.addView(ll);
							}
						});
					}
				}
			} catch (IOException e) {
				Log.d("asd", "" + e);
			}
			return null;
		}

	}

	/**
	 * Fills the strip with texture thumbnails from assets/effects. Each cell stacks the texture
	 * and a transparent_image overlay, and is tagged with its index in thumbNames for
	 * ThumbBgClick.
	 */
	class addBgThumbsToHs extends AsyncTask<Void, Void, Void> {
		int pos = 0;
		int iWidth = 100;
		int borderR;

		@Override
		protected Void doInBackground(Void... params) {

			try {
				thumbNames = getAssets().list("effects");
				// Decoded once and reused as the overlay image in every cell.
				Bitmap border = BitmapFactory.decodeResource(getResources(),
						R.drawable.transparent_image);
				if (h < 490) {
					iWidth = 50;
					borderR = 5;
				} else if (h < 1000) {
					iWidth = 80;
					borderR = 10;
				} else {
					iWidth = 130;
					borderR = 19;
				}
				for (String st : thumbNames) {
					if (!addBgTask.isCancelled()) {
						RelativeLayout ll = new RelativeLayout(
								getApplicationContext());
						ll.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT));
						ll.setGravity(Gravity.CENTER);
						final ImageView iv = new ImageView(
								getApplicationContext());
						final ImageView iv1 = new ImageView(
								getApplicationContext());
						Log.d("asd", "" + st);
						InputStream in = getAssets().open("effects/" + st);
						// Decodes the whole asset, then ThumbnailUtils crops and scales it to an
						// iWidth square.
						final Bitmap bmp = ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeStream(in), iWidth, iWidth);
						in.close();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								iv.setLayoutParams(new RelativeLayout.LayoutParams(
										iWidth, iWidth));
								iv1.setLayoutParams(new RelativeLayout.LayoutParams(
										iWidth, iWidth));
								iv.setScaleType(ScaleType.FIT_XY);
								iv1.setScaleType(ScaleType.FIT_XY);
								// A radius of 0 gives square corners, so this yields an ARGB_8888
								// copy of the thumbnail.
								iv.setImageBitmap(getRoundedCornerBitmap(bmp, 0));
								iv1.setImageBitmap(border);
								int m = ((10 * h) / (1280));
								iv.setPadding(m, m, m, m);
								iv1.setPadding(m, m, m, m);
								ll.addView(iv);
								ll.addView(iv1);
								iv.setTag(pos);
								iv.setOnClickListener(ThumbBgClick);
								pos++;
								FreeGridActivity.this.ll.addView(ll);
							}
						});
					}
				}
			} catch (IOException e) {
				Log.d("asd", "" + e);
			}
			return null;
		}

	}

	/*
	 * round corner image
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		// Masks a copy of the bitmap to a rounded rectangle. The canvas starts fully transparent,
		// an opaque rounded rect is painted, and the bitmap is then drawn with SRC_IN, so only
		// pixels inside the rect survive. The output has the same size as the input.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination is already opaque, which here
		// means inside the rounded rect.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Selects a frame. It drops the highlight overlay from the previously selected cell and adds
	 * one to this cell. It then sets the frame asset named by the tag as the background of
	 * rl_frame.
	 */
	OnClickListener ThumbClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The highlight is always the last child added to a cell, so removing the last child
			// of lastVG undoes the previous selection.
			if (lastVG != null)
				lastVG.removeViewAt(lastVG.getChildCount() - 1);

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
			ViewGroup vg = (ViewGroup) v.getParent();
			vg.addView(iv);
			lastVG = vg;
			// The tag is an Integer position in thumbNames, which holds the free_frames listing
			// while this strip is showing.
			ImageBackGroungSelction(thumbNames[Integer
			                			.parseInt("" + v.getTag())]);
		}
	};

	/**
	 * Applies filter effect number tag to the canvas's selected image, off the UI thread and
	 * behind a progress dialog. The result reaches the canvas through SetFiler; a null result
	 * means no image was selected.
	 */
	OnClickListener ThumbFilterClick = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (lastVG != null)
				lastVG.removeViewAt(lastVG.getChildCount() - 1);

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
			ViewGroup vg = (ViewGroup) v.getParent();
			vg.addView(iv);
			lastVG = vg;
			new AsyncTask<Void, Void, Bitmap>(){
				ProgressDialog pd;
				@Override
				protected void onPreExecute() {
					pd=new ProgressDialog(FreeGridActivity.this);
					pd.show();
				}
				@Override
				protected Bitmap doInBackground(Void... params) {
					// AsyncTask pool threads are reused, and Looper.prepare throws if the thread
					// already has a Looper, hence the check.
					if(Looper.myLooper()==null)
						Looper.prepare();
					// No selected image means no filter; onPostExecute then shows the toast.
					if(mContent.getImg() == null){
						return null;
					}
					Bitmap selectedBitmap=mContent.getImg().getbitmap();
					if (selectedBitmap != null) {
						PhotoThumb pThumb = new PhotoThumb(getApplicationContext(),
								selectedBitmap);
						return pThumb.ApplyEfffectToImg(Integer.parseInt(""
								+ v.getTag()));
					}
					return null;
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					// onPostExecute runs on the UI thread, so the canvas can be updated here.
					if (result != null) {
						SetFiler(result);
					}
					else
						Toast.makeText(FreeGridActivity.this, "Select any image First", Toast.LENGTH_LONG).show();
					pd.dismiss();
				}
				
			}.execute();
			
		}
	};

	/**
	 * Sets a tiled background. It moves the highlight like ThumbClick, then paints the chosen
	 * effects asset, repeated in both directions, into a frame-sized bitmap, leaving a margin-wide
	 * band unpainted on every side. That bitmap becomes the frameLayout background.
	 */
	OnClickListener ThumbBgClick = new OnClickListener() {
		int margin;

		@Override
		public void onClick(View v) {
			// Border width by screen height: 13, 17 or 20 px, for the same tiers as the thumbnail
			// sizes.
			if (h < 490) {
				margin = 13;
			} else if (h < 1000) {
				margin = 17;
			} else {
				margin = 20;
			}
			if (lastVG != null)
				lastVG.removeViewAt(lastVG.getChildCount() - 1);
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
			ViewGroup vg = (ViewGroup) v.getParent();
			vg.addView(iv);
			lastVG = vg;
			try {
				AssetManager manager = getAssets();
				InputStream in = manager.open("effects/"
						+ thumbNames[Integer.parseInt("" + v.getTag())]);
				Bitmap fillBmp = BitmapFactory.decodeStream(in);
				in.close();
				Log.d("main", "frame w: " + frameLayout.getWidth() + "   "
						+ frameLayout.getHeight());
				Bitmap bm = Bitmap.createBitmap(frameLayout.getWidth(),
						frameLayout.getHeight(), Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				Paint p = new Paint();
				p.setColor(Color.WHITE);
				p.setStyle(Style.FILL);
				// REPEAT tiles the texture. For example, a 1080x1400 frame on a 1280 px high
				// screen is filled from (20, 20) to (1060, 1380) and the 20 px band stays
				// transparent.
				Shader shader = new BitmapShader(fillBmp, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				p.setShader(shader);
				c.drawRect(new Rect(margin, margin, frameLayout.getWidth()
						- margin, frameLayout.getHeight() - margin), p);
				// A failed decode or a bad tag only logs, and the background is left as it was.
				frameLayout.setBackgroundDrawable(new BitmapDrawable(bm));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The strip cell that carries the highlight overlay, shared by all three strips.
	 */
	ViewGroup lastVG;
	/**
	 * Asset names listed by the most recent frame or background fill. Each task overwrites the
	 * array, so tags resolve only against the strip that filled it last.
	 */
	String[] thumbNames;

	/*
	 * set text view
	 */
	private void IntiateWindow(final String text) {
		// Builds the text editor popup on every call: an EditText with bold, italic and underline
		// toggles, a font list, a colour picker and a size bar. OK snapshots the EditText into a
		// new draggable label centred in the frame.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.text_effect_popup, null);
		btn_ok = (Button) popupView.findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// Whitespace-only text adds no label, though the popup still closes and the ad may
				// still show.
				if (et_text.getText().toString().trim().length() != 0) {
					// The drawing cache holds the EditText's rendered pixels; createBitmap copies
					// them so the label keeps its image afterwards.
					et_text.setDrawingCacheEnabled(true);
					img_txt = new ImageView(getApplicationContext());
					// The raw text is kept in the tag so Edit can reopen the editor with it.
					img_txt.setTag(et_text.getText().toString());
					img_txt.setImageBitmap(Bitmap.createBitmap(et_text
							.getDrawingCache()));
					// With MATRIX scaling, the image matrix set in onTouch controls the label's
					// zoom and rotation.
					img_txt.setScaleType(ScaleType.MATRIX);
					FrameLayout.LayoutParams Imageparams = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, Gravity.CENTER);
					// 100 px padding on every side; the rotation pivot below subtracts it.
					img_txt.setPadding(100, 100, 100, 100);
					// Being long-clickable lets the view claim ACTION_DOWN itself when onTouch
					// returns false, so MOVE events keep arriving.
					img_txt.setLongClickable(true);

					frameLayout.addView(img_txt, Imageparams);
					img_txt.setOnTouchListener(new OnTouchListener() {

						// Created once per label and fed every event from onTouch, so a quick tap
						// is told apart from a drag.
						private GestureDetector gestureDetector = new GestureDetector(
								new SimpleOnGestureListener() {

									/*
									 * Single tap shows the edit/remove options
									 */
									@Override
									public boolean onSingleTapUp(MotionEvent e) {
										// A single tap opens the delete and edit options for this
										// label.
										ShowActionPopup();
										actionImageview = view;
										return false;
									}
								});

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Every label shares the gesture fields, so view and matrix are
							// rebound to whichever label is touched.
							view = (ImageView) v;
							// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP
							// match whichever finger moves.
							switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								// Starting from this label's own matrix stops one label's zoom or
								// rotation from leaking into another.
								matrix.set(view.getImageMatrix());
								parms = (FrameLayout.LayoutParams) v
										.getLayoutParams();
								// For example, a touch at raw x 300 on a label with leftMargin 120
								// gives dx 180; moving to 350 sets leftMargin 170.
								dx = event.getRawX() - parms.leftMargin;
								dy = event.getRawY() - parms.topMargin;
								mode = DRAG;
								lastEvent = null;
								actionImageview = view;

								view.invalidate();
								break;

							case MotionEvent.ACTION_POINTER_DOWN:
								oldDist = Listeners.spacing(event);
								// A spacing of 10 px or less does not start a zoom, because
								// dividing by such a small oldDist would give huge scale jumps.
								if (oldDist > 10f) {
									savedMatrix.set(matrix);
									Listeners.midPoint(mid, event);
									mode = ZOOM;
								}
								// Stored whether or not zoom started, so every two-finger gesture
								// tracks rotation from d until a finger lifts.
								lastEvent = new float[4];
								lastEvent[0] = event.getX(0);
								lastEvent[1] = event.getX(1);
								lastEvent[2] = event.getY(0);
								lastEvent[3] = event.getY(1);
								d = Listeners.rotation(event);
								break;

							// Lifting any finger ends the gesture; the remaining finger does
							// nothing until the next ACTION_DOWN.
							case MotionEvent.ACTION_POINTER_UP:
								mode = NONE;
								lastEvent = null;
								break;

							case MotionEvent.ACTION_UP:
								mode = NONE;
								lastEvent = null;
								break;
							case MotionEvent.ACTION_MOVE:
								// Dragging moves the view itself through its margins, while zoom
								// and rotation change only its image matrix.
								if (mode == DRAG) {
									x = event.getRawX();
									y = event.getRawY();
									parms.leftMargin = (int) (x - dx);
									parms.topMargin = (int) (y - dy);
									parms.rightMargin = -50;
									parms.bottomMargin = -50;
									view.setLayoutParams(parms);
								} else if (mode == ZOOM) {
									float newDist = Listeners.spacing(event);
									if (newDist > 10f) {
										matrix.set(savedMatrix);
										// For example, fingers that start 200 px apart and spread
										// to 300 give a scale of 1.5, applied to the snapshot
										// around the midpoint.
										float scale = newDist / oldDist;
										matrix.postScale(scale, scale, mid.x, mid.y);
									}
								}
								if (lastEvent != null) {
									try {
										newRot = Listeners.rotation(event);
										// Rotation relative to the angle when the second finger
										// landed: 30 then 45 gives 15. postRotate treats it as
										// degrees.
										float r = newRot - d;
										float[] values = new float[9];
										matrix.getValues(values);
										// Matrix value 2 is the x translation, 5 is the y
										// translation and 0 is the x scale. The pivot is the
										// view's centre less its padding in matrix space. For a
										// 400x300 view with 100 px padding, tx 0, ty 0 and sx 1,
										// the pivot is (100, 50).
										float tx = values[2];
										float ty = values[5];
										float sx = values[0];
										float xc = (view.getWidth() / 2 - view.getPaddingLeft()) * sx;
										float yc = (view.getHeight() / 2 - view.getPaddingTop()) * sx;
										matrix.postRotate(r, tx + xc, ty + yc);

									} catch (Exception e) {
									}
								}
								break;
							}

							// Applied on every event, including DOWN and UP, so the label always
							// shows the shared matrix as it now stands.
							view.setImageMatrix(matrix);
							// Returns the detector's verdict; when it is false, the long-clickable
							// view's own handling still consumes the event.
							return gestureDetector.onTouchEvent(event);
						}
					});
				}
				// btn_edit's tag is shared with Cancel and ShowActionPopup: "edit" while a label
				// is hidden for re-editing, and "done" once the editor closes through OK.
				btn_edit.setTag("done");

				pwindo.dismiss();
				// The ad is shown only if it has loaded; otherwise nothing is shown.
				if (iad.isLoaded())
					iad.show();
			}
		});

		btn_cancel = (Button) popupView.findViewById(R.id.btn_cancle);
		et_text = (EditText) popupView.findViewById(R.id.editText1);
		et_text.setText(text);

		btn_bold = (Button) popupView.findViewById(R.id.btn_bold);
		btn_italic = (Button) popupView.findViewById(R.id.btn_italic);
		btn_font = (Button) popupView.findViewById(R.id.btnfont);
		btn_underline = (Button) popupView.findViewById(R.id.btn_underline);
		// Each style button's tag holds a drawable id as its toggle state, and the handlers
		// compare it with equals.
		btn_bold.setTag(R.drawable.b_unpressed);
		btn_italic.setTag(R.drawable.i_unpressed);
		btn_underline.setTag(R.drawable.u_unpressed);
		changeTextColorButton = (Button) popupView
				.findViewById(R.id.changeTextColorButton);
		// seekbar
		seekBar_fontsize = (SeekBar) popupView.findViewById(R.id.seekBar_fontsize);
		// A focusable popup that fills the screen, so the EditText inside it can take keyboard
		// input.
		pwindo = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwindo.setOutsideTouchable(true);
		pwindo.showAtLocation(frameLayout, Gravity.CENTER_HORIZONTAL, 0, 0);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel shows the hidden label again only when the editor was opened by Edit.
				if (btn_edit.getTag().equals("edit")) {
					if (actionImageview != null) {
						actionImageview.setVisibility(View.VISIBLE);
						actionImageview = null;
						btn_edit.setTag("done");
					}
				}
				pwindo.dismiss();
			}
		});
		// bold button click action
		et_text.setTypeface(Typeface.SERIF);
		// Each toggle builds its typeface from SERIF with one style, so the most recent toggle or
		// font choice decides the face.
		btn_bold.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (btn_bold.getTag().equals(R.drawable.b_unpressed)) {
					et_text.setTypeface(Typeface
							.create(Typeface.SERIF, Typeface.BOLD));
					btn_bold.setTag(R.drawable.b_pressed);
				} else {
					et_text.setTypeface(Typeface
							.create(Typeface.SERIF, Typeface.NORMAL));
					btn_bold.setTag(R.drawable.b_unpressed);
				}
			}
		});

		btn_italic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (btn_italic.getTag().equals(R.drawable.i_unpressed)) {
					btn_italic.setTag(R.drawable.i_pressed);
					et_text.setTypeface(Typeface
							.create(Typeface.SERIF, Typeface.ITALIC));
				} else {
					et_text.setTypeface(Typeface
							.create(Typeface.SERIF, Typeface.NORMAL));
					btn_italic.setTag(R.drawable.i_unpressed);
				}
			}
		});
		btn_underline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Underline is a paint flag: OR sets it and AND NOT clears it, leaving the other
				// flags untouched.
				if (btn_underline.getTag().equals(R.drawable.u_unpressed)) {
					et_text.setPaintFlags(et_text.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
					btn_underline.setTag(R.drawable.u_pressed);
				} else {
					btn_underline.setTag(R.drawable.u_pressed);
					et_text.setPaintFlags(et_text.getPaintFlags()
							& ~Paint.UNDERLINE_TEXT_FLAG);
					btn_underline.setTag(R.drawable.u_unpressed);
				}
			}
		});

		changeTextColorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker starts from the committed text colour.
				mColor = mTextColor;
				colorDialog(CHANGE_TEXT);
			}
		});
		// The font chooser is rebuilt with each editor and shown by btn_font.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("choose font");
		ListView list = new ListView(this);
		list.setBackgroundColor(Color.DKGRAY);
		list.setCacheColorHint(Color.DKGRAY);
		list.setAdapter(new TextFontListAdapter(this));
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// List position p loads fonts/f(p+1).ttf, so position 4 loads f5.ttf. Any position
				// above 29 sets a plain face from DEFAULT_BOLD and leaves the dialog open.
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
					et_text.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD,
							Typeface.NORMAL));
					break;
				}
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

		// set text size through the seekbar
		seekBar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
					boolean arg2) {
				// The bar's progress is passed straight through as the text size in sp, so
				// progress 24 gives 24 sp text.
				et_text.setTextSize(arg1);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void colorDialog(final int where) {
		// An RGB picker: each of three seekbars owns one channel byte of mColor, the alpha byte is
		// kept, and the preview shows mColor live. OK copies mColor into the colour named by
		// where.
		inflater = LayoutInflater.from(this);
		dialogView = inflater.inflate(R.layout.dialog_picker, null);

		dialogView.setMinimumWidth(LayoutParams.FILL_PARENT);
		dialogView.setMinimumHeight(LayoutParams.WRAP_CONTENT);

		final TextView viewer = (TextView) dialogView
				.findViewById(R.id.colorPickerViewer);
		// The preview starts with the current working colour.
		viewer.setBackgroundColor(mColor);
		viewer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swatch grid is a managed dialog: onCreateDialog builds it on the first
				// showDialog(0) call, and the activity reuses it afterwards.
				showDialog(0);
			}
		});

		final SeekBar seekBarR = (SeekBar) dialogView
				.findViewById(R.id.colorPickerSeekBarR);
		// Each bar starts at its channel: for 0xFFC0C0C0, red is 0xC0, which is 192.
		seekBarR.setProgress((mColor & 0x00ff0000) >> 16);
		seekBarR.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int value = seekBar.getProgress();
				// The mask clears red and the shift puts the new value in its place: 0xFFC0C0C0
				// with red 64 becomes 0xFF40C0C0.
				mColor = (mColor & 0xff00ffff) | (value << 16);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xff00ffff) | (value << 16);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xff00ffff) | (value << 16);
				viewer.setBackgroundColor(mColor);
			}
		});

		final SeekBar seekBarG = (SeekBar) dialogView
				.findViewById(R.id.colorPickerSeekBarG);
		seekBarG.setProgress((mColor & 0x0000ff00) >> 8);
		seekBarG.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xffff00ff) | (value << 8);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xffff00ff) | (value << 8);
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xffff00ff) | (value << 8);
				viewer.setBackgroundColor(mColor);
			}
		});

		final SeekBar seekBarB = (SeekBar) dialogView
				.findViewById(R.id.colorPickerSeekBarB);
		seekBarB.setProgress(mColor & 0x000000ff);
		seekBarB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xffffff00) | value;
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xffffff00) | value;
				viewer.setBackgroundColor(mColor);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				final int value = seekBar.getProgress();
				mColor = (mColor & 0xffffff00) | value;
				viewer.setBackgroundColor(mColor);
			}
		});

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(dialogView);
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogcolor,
							int idx) {
						// Until OK is pressed, only mColor changes; dismissing the dialog leaves
						// both committed colours as they were.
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
				});
		alert.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the swatch grid. Any other id goes to the default implementation.
		switch (id) {
		case 0:
			final View dialogView1 = LayoutInflater.from(this).inflate(
					R.layout.dialog_selecter, null);
			final GridView gridView = (GridView) dialogView1
					.findViewById(R.id.colorSelectGridView);

			// Each cell is a blank list item painted with the colour at its position.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_list_item_1) {
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					final View view = super.getView(position, convertView,
							parent);
					view.setBackgroundColor(COLOR_TABLE[position]);
					return view;
				}
			};
			// One empty entry per colour, so the grid has exactly as many cells as COLOR_TABLE has
			// colours.
			for (int i = 0; i < COLOR_TABLE.length; i++) {
				adapter.add("");
			}
			gridView.setAdapter(adapter);

			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A swatch replaces the whole working colour, including its alpha byte.
					mColor = COLOR_TABLE[arg2];
					// the picker dialog's views are updated with the chosen colour
					final TextView view = (TextView) dialogView
							.findViewById(R.id.colorPickerViewer);
					final SeekBar seekBarR = (SeekBar) dialogView
							.findViewById(R.id.colorPickerSeekBarR);
					// setProgress runs each bar's listener when the value changes; that listener
					// rewrites its own channel with the same value and repaints the preview.
					seekBarR.setProgress((mColor & 0x00ff0000) >> 16);
					final SeekBar seekBarG = (SeekBar) dialogView
							.findViewById(R.id.colorPickerSeekBarG);
					seekBarG.setProgress((mColor & 0x0000ff00) >> 8);
					final SeekBar seekBarB = (SeekBar) dialogView
							.findViewById(R.id.colorPickerSeekBarB);
					seekBarB.setProgress(mColor & 0x000000ff);
					dismissDialog(0);
				}
			});

			// Cancel only closes the grid; mColor keeps any swatch already picked.
			return new AlertDialog.Builder(this).setView(dialogView1)
					.setNegativeButton("Cancel", null).create();
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/*
	 * Unwanted Option Removal Animation
	 */
	AnimationListener hsvCloseListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// After the strip's close animation, the strip is hidden, the main menu slides back
			// in and Back leaves again.
			doNotBack = false;
			hsv.setVisibility(View.GONE);
			menu.setVisibility(View.VISIBLE);
			open.setAnimationListener(openAnimatonListener);
			menu.startAnimation(open);
			lay_closebtn.setVisibility(View.GONE);
			ext.setVisibility(View.VISIBLE);
		}

	};
	TextView text_msg;
	Button btn_popup_terminate;
	/**
	 * The tasks each poll isCancelled through these fields, so a field must hold its running task
	 * before execute is called.
	 */
	private addThumbsToHs addThumbTask;
	private addBgThumbsToHs addBgTask;
	private addFilterThumbsToHs addFiltersTask;

	/**
	 * Fills the strip with 17 previews, each made by applying effect k to the filter_thumb
	 * drawable through PhotoThumb. Cell n shows effect n and is tagged n, the same index
	 * ThumbFilterClick applies to the selected image.
	 */
	class addFilterThumbsToHs extends AsyncTask<Void, Void, Void> {
		int pos = 0;
		int iWidth = 100;
		PhotoThumb pthumb;
		Bitmap thumb;
		int borderR;
		int k;
		/**
		 * Cell padding computed from h, as in the other strips.
		 */
		int m = ((10 * h) / (1280));
		@Override
		protected Void doInBackground(Void... params) {
			Bitmap border = BitmapFactory.decodeResource(getResources(),
					R.drawable.thumb_border);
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

			// Effects 0 to 16 inclusive.
			for (int st = 0; st <= 16; st++) {
				if (!addFiltersTask.isCancelled()) {
					RelativeLayout ll = new RelativeLayout(
							getApplicationContext());
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
					ll.setGravity(Gravity.CENTER);
					final ImageView iv = new ImageView(getApplicationContext());
					final ImageView iv1 = new ImageView(getApplicationContext());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							iv.setLayoutParams(new RelativeLayout.LayoutParams(
									iWidth, iWidth));
							iv1.setLayoutParams(new RelativeLayout.LayoutParams(
									iWidth, iWidth));
							iv.setScaleType(ScaleType.FIT_XY);
							iv1.setScaleType(ScaleType.FIT_XY);
							// The effect is computed inside the runnable, on the UI thread, with
							// the current k.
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
							// k advances in the same order as pos, so each preview's effect
							// matches its tag.
							k++;
							FreeGridActivity.this.ll.addView(ll);
						}
					});

				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so pthumb exists before
			// any runnable uses it.
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.filter_thumb);
			pthumb = new PhotoThumb(getApplicationContext(), thumb);
			super.onPreExecute();
		}

	}

	@Override
	public void ImageBackGroungSelction(String resource) {
		// Sets the named free_frames asset as the background of rl_frame; a read error only logs
		// and leaves the frame unchanged.
		try {
			RelativeLayout rlFrame = (RelativeLayout) findViewById(R.id.rl_frame);
			rlFrame.setBackgroundDrawable(getAssetImage(resource));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void ImageFilerSelction(int position) {
		// Starts MasterFilterActivity2 on the selected canvas image with this activity; without a
		// selection it only shows a toast.
		if (mContent.getImg() != null) {

			new MasterFilterActivity2(position, mContent.getImg().getbitmap(),
					this).execute();
		} else {
			Toast.makeText(getApplicationContext(), "Add photo first..", Toast.LENGTH_LONG)
					.show();
		}
	}

	ImageView img_txt;

	@Override
	public void setModifyView(int[] colors, int width, int height, ImageView mModifyImageView) {

	}

	@Override
	public void SetFiler(Bitmap bitmap) {
		// Replaces the selected canvas image with the filtered bitmap; ThumbFilterClick calls this
		// from onPostExecute, on the UI thread.
		mContent.setBitmap(bitmap);
	}

	@SuppressWarnings("deprecation")
	public Drawable getAssetImage(String filename) throws IOException {
		// Reads free_frames/<filename> through a buffered stream, closes it, and wraps the bitmap
		// with the app's resources so it draws at screen density.
		AssetManager assets = getResources().getAssets();

		InputStream buffer = new BufferedInputStream(
				(assets.open("free_frames/" + filename)));
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		buffer.close();
		return new BitmapDrawable(this.getResources(), bitmap);
	}

	/**
	 * Filled in onCreate before Init reads widthPixels.
	 */
	DisplayMetrics displayMetrics;

	/*
	 * single tap on a text image shows the remove/edit options
	 */
	private void ShowActionPopup() {
		// A fixed 155x85 px popup centred on the frame, holding the delete and edit buttons for
		// actionImageview.
		Imageactionpoup = new PopupWindow(getApplicationContext());
		Imageactionpoup.setContentView(layoutAction);
		Imageactionpoup.setWidth(155);
		Imageactionpoup.setHeight(85);
		Imageactionpoup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent_image));
		Imageactionpoup.setFocusable(true);
		Imageactionpoup.setOutsideTouchable(true);
		Imageactionpoup.showAtLocation(frameLayout, Gravity.CENTER, 0, 0);
		// Listeners are set again on every show because layoutAction and its buttons are reused.
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionImageview != null) {
					actionImageview.setVisibility(View.GONE);
					frameLayout.removeView(actionImageview);
				}
				actionImageview = null;
				Imageactionpoup.dismiss();
			}
		});

		// Edit hides the label and reopens the editor with its tagged text. Setting the tag to
		// "edit" tells Cancel to show the label again.
		btn_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionImageview != null) {
					actionImageview.setVisibility(View.GONE);
					IntiateWindow(actionImageview.getTag().toString());
					btn_edit.setTag("edit");
				}
				Imageactionpoup.dismiss();
			}
		});
	}

	private void ShowGalleryfilterPopup() {
		filterGallerypopup = new PopupWindow(getApplicationContext());
		filterGallerypopup.setContentView(layoutgalleryaction);
		filterGallerypopup.setWidth(display.getWidth());
		filterGallerypopup.setHeight(100);
		filterGallerypopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent_image));
		filterGallerypopup.setFocusable(true);
		filterGallerypopup.setOutsideTouchable(true);
		filterGallerypopup.showAtLocation(frameLayout, Gravity.TOP, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Without an open strip, Back behaves normally and finishes the activity.
		if(!doNotBack){
			super.onBackPressed();
			return;
		}else{
			// Stops any strip fill that is still running so it does not keep adding cells while
			// the strip closes.
			if(addFiltersTask!=null)
				addFiltersTask.cancel(true);
			if(addBgTask!=null)
				addBgTask.cancel(true);
			if(addThumbTask!=null)
				addThumbTask.cancel(true);	
			close.setAnimationListener(hsvCloseListener);
			lay_closebtn.setVisibility(View.GONE);
			ext.setVisibility(View.VISIBLE);
			hsv.startAnimation(close);
		}
		// Cleared at once, so a second Back during the close animation leaves the screen.
		doNotBack=false;
		
	}

	/**
	 * Writes the frame to a JPEG, then either opens a share chooser or confirms the save. The
	 * Bitmap result is always null and unused; the saved file reaches onPostExecute through the
	 * field f.
	 */
	private	class shareTask extends AsyncTask<Void, Void, Bitmap> {

		ProgressDialog pd;
		boolean isShare;
		public shareTask(boolean isShare) {
			this.isShare=isShare;
		}
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(FreeGridActivity.this);
			pd.show();
			// The capture reads the frame's drawing cache, and it and its toasts belong on the UI
			// thread.
			saveImage();
		}

		protected Bitmap doInBackground(Void... arg0) {
			// Nothing runs in the background; onPostExecute follows once this empty step returns.
			return null;
		}

		protected void onPostExecute(Bitmap result) {
			pd.dismiss();
			// A failed save has cleared f and told the user so.
			if (f == null)
				return;
			// Shares the saved file through a file Uri with type image/jpg.
			if(isShare){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.fromFile(new File(f.getAbsolutePath()));
			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));} else
			{
				showToast("Image Saved.");
			}
		}

	}
	/**
	 * The file from the latest save, or null after a failed one; shareTask and broadcastGallary
	 * read it.
	 */
	File f;

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void saveImage() {
		// The millisecond timestamp in the name keeps each save distinct inside PhotoMixer on
		// external storage.
		f = new File(Environment.getExternalStorageDirectory() + "/PhotoMixer/Image-"
				+ System.currentTimeMillis() + ".jpg");
		File dir=new File(Environment.getExternalStorageDirectory() + "/PhotoMixer");
		if (!dir.exists())
			dir.mkdirs();
		try {
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			// JPEG at quality 90. compress returns false if it could not write, which goes through
			// the same failure path as an IOException.
			boolean written = getFrameBitmap().compress(CompressFormat.JPEG, 90, out);
			out.close();
			if (!written)
				throw new IOException("not written: " + f);
			Toast.makeText(this, "Image Saved", Toast.LENGTH_LONG).show();
			broadcastGallary();
		} catch (IOException e) {
			// Clearing f tells shareTask not to share or confirm.
			f = null;
			Toast.makeText(this, "Error ...try again", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void broadcastGallary() {
		// Up to API 13 the whole storage root is announced as mounted; later versions ask the
		// media scanner to scan only the saved file.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		else {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		}
	}

	private Bitmap getFrameBitmap() {
		// The drawing cache holds what frameLayout and its children draw. createBitmap copies it,
		// so the result survives once the cache is turned off again.
		frameLayout.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(frameLayout.getDrawingCache());
		frameLayout.setDrawingCacheEnabled(false);
		return bmp;
	}

}
