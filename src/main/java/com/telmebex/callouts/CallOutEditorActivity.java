/*
 * Lets the user build a callout. A horizontal strip of frame categories, read from the frames
 * asset folder, selects a set of bubble images; the grid below shows that set, and tapping a
 * bubble makes it the background of fl_Bubble. The typed name is shown in the chosen font and
 * size. The shared list of HsItem entries feeds the grid: it is rebuilt from asset folder bb<n>
 * plus saved files under CallOuts/callout<n> whenever a frame is chosen, and onlistLoaded appends
 * remote entries afterwards. Remote bubbles are downloaded on tap, saved as PNG into that folder
 * and swapped into the list as local items. Apply snapshots fl_Bubble into bm_cache and finishes
 * with RESULT_OK.
 */
package com.telmebex.callouts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmebex.amazingphotomixer.R;
import com.telmebex.interfaceClass.HsItem;
import com.telmebex.interfaceClass.PrefetchData;
import com.telmebex.interfaceClass.onDataLoad;
import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CallOutEditorActivity extends Activity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, onDataLoad {

	EditText et_name;
	TextView tv_name;
	Button back;
	HorizontalListView lv_frames;
	GridView gv_bubbles;
	FrameLayout fl_Bubble;
	RelativeLayout rl_bitmap;
	DisplayMetrics dm;
	CustomFrameListAdapter adapter;
	String[] frameList;
	String[] b_list;
	String[] font_list;
	/**
	 * Public static so the snapshot taken in onClick stays reachable after this activity has
	 * finished.
	 */
	public static Bitmap bm_cache; // Static bitmap for storing bitmap in drawing
									// cache.
	int width;
	/**
	 * Index of the highlighted frame; CustomFrameListAdapter compares it in getView so cells
	 * rebuilt while scrolling keep the highlight.
	 */
	int pos = 0;
	/**
	 * Number of the current frame category; it picks the CallOuts/callout<n> download folder and
	 * the remote folder used in onlistLoaded. It stays 0 until a frame is tapped, matching
	 * bubbleName bb0.
	 */
	int folderNo;
	/**
	 * Grid contents in order: asset entries, then saved files, then remote entries. isAvailable is
	 * true for the first two kinds and false for remote ones until they are downloaded.
	 */
	ArrayList<HsItem> list = new ArrayList<>();
	CustomFrameGridAdapter gridAdapter;
	/** The running list request, cancelled when another frame is chosen. */
	PrefetchData prefetch;
	/**
	 * Asset folder of the current bubble set, kept in step with folderNo by onItemClick.
	 */
	String bubbleName = "bb0";
	SeekBar sb;

	private ImageLoader imageLoader;
	/**
	 * optsThumb scales to the target view; optsFull keeps the full size and shows a loading
	 * drawable while fetching.
	 */
	DisplayImageOptions optsThumb;
	DisplayImageOptions optsFull;

	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_callout_editor);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// Must run before ImageLoader.getInstance() is used below or by the adapters, since the
		// singleton needs its configuration first.
		initImageLoader();

		dm = getResources().getDisplayMetrics();
		width = dm.widthPixels / 5;

		imageLoader = ImageLoader.getInstance();

		sb = (SeekBar) findViewById(R.id.seekBar1);
		// Starts at 30 to match the text size set on tv_name below; onProgressChanged then uses
		// the progress value directly as the size.
		sb.setProgress(30);
		sb.incrementProgressBy(1);
		sb.setOnSeekBarChangeListener(seekbarListener);

		back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Button apply = (Button) findViewById(R.id.apply_btn);
		apply.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.person_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setTextSize(30);
		lv_frames = (HorizontalListView) findViewById(R.id.listView_frames);
		gv_bubbles = (GridView) findViewById(R.id.gridView_bubbles);
		gv_bubbles.setFastScrollEnabled(true);
		gv_bubbles.setScrollingCacheEnabled(true);
		fl_Bubble = (FrameLayout) findViewById(R.id.fl_bubble);
		rl_bitmap = (RelativeLayout) findViewById(R.id.rl1);
		et_name.addTextChangedListener(this);

		try {
			frameList = getAssets().list("frames");
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		adapter = new CustomFrameListAdapter(getApplicationContext(), frameList,
				"frames", 0x88000000);
		lv_frames.setAdapter(adapter);
		lv_frames.setOnItemClickListener(this);
		try {
			b_list = getAssets().list(bubbleName);
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}

		// Asset bubbles come first so their positions in list line up with b_list indices, which
		// bubbleClick relies on.
		for (String path : b_list) {
			list.add(new HsItem("assets://" + bubbleName + "/" + path, true));
		}

		// Downloaded callouts are stored under the same folder they are saved to
		File root = new File(getFilesDir() + "/CallOuts/callout" + folderNo);
		// Creating the folder first means listFiles returns an array, empty on a first run,
		// instead of null.
		if (!root.exists())
			root.mkdirs();
		File[] localList = root.listFiles();
		for (File path : localList) {
			list.add(new HsItem("file://" + path.getAbsolutePath(), true));
		}

		// Starts the remote listing for category callout0; the activity is passed as the
		// onDataLoad listener.
		prefetch = new PrefetchData(this, "Callouts", "callout" + 0);
		prefetch.execute();

		// The grid adapter reads the activity's list directly, so later changes need only
		// notifyDataSetChanged.
		gridAdapter = new CustomFrameGridAdapter(getApplicationContext(), "bb0",
				0x88FFFFFF);
		gv_bubbles.setAdapter(gridAdapter);
		try {
			// Shows the first asset bubble of the set so the editor does not start without a
			// bubble.
			InputStream in = getAssets().open(bubbleName + "/" + b_list[0]);
			fl_Bubble.setBackgroundDrawable(new BitmapDrawable(in));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gv_bubbles.setOnItemClickListener(bubbleClick);
		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		try {
			font_list = getAssets().list("fonts");
		} catch (IOException e) {
			Log.d("main", "asset error: " + e);
			e.printStackTrace();
		}
		sp.setAdapter(new fontAdapter());
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner positions match font_list indices because fontAdapter is built from the
				// same array.
				Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"
						+ font_list[position]);
				tv_name.setTypeface(face);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Handles a tap on a bubble cell; the position indexes list, so it maps to the HsItem shown in
	 * that cell.
	 */
	AdapterView.OnItemClickListener bubbleClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			HsItem item = list.get(position);
			File f = new File(item.path);
			// For a remote URL, getName yields its last path segment, which becomes the saved file
			// name.
			final String fileName = f.getName();

			if (item.isAvailable) {

				// Asset items sit at the same index in b_list. For a saved file the position lies
				// past b_list or names a missing asset, so the open throws and the catch decodes
				// the file path instead.
				try {
					InputStream in = getAssets().open(
							bubbleName + "/" + b_list[position]);
					fl_Bubble.setBackgroundDrawable(new BitmapDrawable(in));
					in.close();
				} catch (Exception e1) {
					Bitmap bmp = BitmapFactory.decodeFile(item.path.replace(
							"file://", ""));
					fl_Bubble.setBackgroundDrawable(new BitmapDrawable(bmp));
				}
			} else {

				// Remote item: the image loads into the tapped cell's ImageView, which is child 0
				// of the LinearLayout built by the grid adapter.
				imageLoader
						.displayImage(
								item.path,
								(ImageView) ((LinearLayout) view).getChildAt(0),
								optsFull, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {

										try {

											// Saves into the current category's folder so the next
											// rebuild of list picks the file up as a local item.
											File dir = new File(getFilesDir()
													+ "/CallOuts/callout"
													+ folderNo);
											if (!dir.exists())
												dir.mkdirs();
											FileOutputStream out = new FileOutputStream(
													getFilesDir()
															+ "/CallOuts/callout"
															+ folderNo
															+ "/"
															+ fileName);
											// PNG is lossless, so the quality argument has no
											// effect.
											loadedImage.compress(
													Bitmap.CompressFormat.PNG,
													100, out);
											out.close();

											fl_Bubble
													.setBackgroundDrawable(new BitmapDrawable(
															loadedImage));
											// Replacing the entry marks it available, so a later
											// tap takes the local branch and decodes the saved
											// file.
											list.set(
													position,
													new HsItem(
															"file://"
																	+ getFilesDir()
																	+ "/CallOuts/callout"
																	+ folderNo
																	+ "/"
																	+ fileName,
															true));
										} catch (IOException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
									}
								});
			}
		}
	};

	/**
	 * Apply button: snapshots fl_Bubble, with its background bubble and any child views, into
	 * bm_cache before the activity closes.
	 */
	@Override
	public void onClick(View v) {

		// The drawing cache exists only while enabled, so bm_cache is built from it before it is
		// disabled again.
		fl_Bubble.setDrawingCacheEnabled(true);
		bm_cache = Bitmap.createBitmap(fl_Bubble.getDrawingCache());
		fl_Bubble.setDrawingCacheEnabled(false);
		setResult(RESULT_OK);
		
		// The interstitial is shown only if it finished loading since onCreate; otherwise the
		// activity just finishes.
		if (iad.isLoaded()) {
			iad.show();
		}
		finish();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Mirrors the whole current text into the preview label on every edit.
		tv_name.setText(s + "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Besides the highlight, a frame tap switches to bubble set bb<position> and folder
	 * callout<position>, rebuilds list, restarts the remote listing and shows the set's first
	 * bubble.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Highlights the tapped frame and clears the highlight from the other visible cells; pos
		// keeps the selection for cells built later.
		pos = position;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) != view) {
				parent.getChildAt(i).setBackgroundResource(
						R.drawable.transparent_image);
			} else {
				parent.getChildAt(i).setBackgroundResource(
						R.drawable.callouts_selectbox);
			}
		}

		// Cleared first so entries from the previous category do not mix with the new one.
		list.clear();

		bubbleName = "bb" + position;
		folderNo = position;
		try {
			b_list = getAssets().list(bubbleName);
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}

		for (String path : b_list) {
			list.add(new HsItem("assets://" + bubbleName + "/" + path, true));
		}

		File root = new File(getFilesDir() + "/CallOuts/callout" + position);
		if (!root.exists())
			root.mkdirs();

		File[] localList = root.listFiles();
		for (File path : localList) {
			list.add(new HsItem("file://" + path.getAbsolutePath(), true));
		}
		// Only one listing request is kept running; the new one targets callout<position>, and
		// onlistLoaded builds URLs from folderNo, which was updated above.
		prefetch.cancel(true);
		prefetch = new PrefetchData(this, "Callouts", "callout" + position);
		prefetch.execute();

		try {
			InputStream in = getAssets().open(bubbleName + "/" + b_list[0]);
			fl_Bubble.setBackgroundDrawable(new BitmapDrawable(in));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The grid reads list directly, so one notify refreshes it with the new set.
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Spinner adapter for the fonts asset folder; each row shows a font's file name rendered in
	 * that font.
	 */
	class fontAdapter extends BaseAdapter {

		class holder {
			LinearLayout ll;
			TextView tv;
		}

		@Override
		public int getCount() {
			return font_list.length;
		}

		@Override
		public Object getItem(int position) {
			return font_list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("main", "fontAdapter");
			// A fresh row is built on every call; convertView is not reused.
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setBackgroundResource(R.color.gray_1);
			ll.setGravity(Gravity.CENTER);
			TextView tv = new TextView(CallOutEditorActivity.this);
			tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
					+ font_list[position]));
			tv.setText(font_list[position]);
			tv.setTextColor(Color.parseColor("#FF606B"));
			tv.setTextSize(20);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 10);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			ll.addView(tv);
			return ll;
		}

	}

	/**
	 * Member class, so inside the activity the simple name resolves to this one, not to the
	 * top-level class of the same name. It draws one frame thumbnail per entry of the given array.
	 */
	public class CustomFrameListAdapter extends BaseAdapter {

		String[] list;
		Context c;
		String folderName;
		int colorCode;

		public CustomFrameListAdapter(Context c, String[] files, String fname,
				int cd) {
			list = files;
			this.c = c;
			this.folderName = fname;
			this.colorCode = cd;
		}

		@Override
		public int getCount() {

			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("main", "ListAdapter");
			View retval = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.customcallgrid, null);
			LinearLayout l = (LinearLayout) retval.findViewById(R.id.bblLay);
			// Five cells per screen width minus a 2 px gap; on a 1080 px wide screen, 1080/5 - 2 =
			// 214 px wide by 100 px tall.
			int w = (dm.widthPixels / 5) - 2;
			l.setGravity(Gravity.CENTER);
			l.setLayoutParams(new LinearLayout.LayoutParams(w, 100));
			l.setPadding(10, 5, 10, 5);
			l.setBackgroundColor(colorCode);

			ImageView iv = (ImageView) retval.findViewById(R.id.bbl_img);

			ImageLoader.getInstance().displayImage(
					"assets://" + folderName + "/" + list[position], iv,
					optsThumb);

			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Reapplies the highlight set by onItemClick, since cells are rebuilt as the strip
			// scrolls.
			if (pos == position)
				l.setBackgroundResource(R.drawable.callouts_selectbox);
			return retval;

		}

	}

	/**
	 * Member grid adapter over the activity's list field; its folderName and colorCode are stored,
	 * but getView does not read them.
	 */
	public class CustomFrameGridAdapter extends BaseAdapter {

		Context c;
		String folderName;
		int colorCode;

		public CustomFrameGridAdapter(Context c, String fname, int cd) {
			this.c = c;
			this.folderName = fname;
			this.colorCode = cd;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position).path;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("main", "GridAdapter");

			LinearLayout l = new LinearLayout(c);
			l.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(c);
			// Square cells at a quarter of the screen width: a 1080 px screen gives 1080/4 - 2 =
			// 268 px.
			int w = ((dm.widthPixels / 4) - 2);
			l.setLayoutParams(new AbsListView.LayoutParams(w, w));
			l.setPadding(10, 2, 10, 2);
			l.setBackgroundResource(R.color.gray_1);
			HsItem item = list.get(position);
			// Local items load at full size with a loading placeholder; remote ones use the scaled
			// thumbnail options.
			if (item.isAvailable) {

				imageLoader.displayImage(item.path, iv, optsFull);
			} else {
				imageLoader.displayImage(item.path, iv, optsThumb);
			}

			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			l.addView(iv);
			return l;
		}

	}

	/**
	 * Builds both display option sets and initialises the ImageLoader singleton with optsThumb as
	 * the default.
	 */
	private void initImageLoader() {

		// ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
		// the cost of colour depth.
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.loading)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// WeakMemoryCache holds bitmaps through weak references, so the garbage collector may
		// reclaim them.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(
				new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();

		ImageLoader.getInstance().init(config);

	}

	SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is used as the size unchanged, in scaled pixels, since setTextSize(float)
			// defaults to SP.
			tv_name.setTextSize(progress);

		}
	};

	/**
	 * Receives remote file names for the current category and appends each one not already present
	 * by file name as an unavailable HsItem.
	 */
	@Override
	public void onlistLoaded(String[] arr) {

		boolean addItem = false;
		int oldSize = list.size();

		// Add remote callouts whose file name is not already in the list
		for (String st : arr) {
			// addItem ends false when any entry matches and true otherwise. Example: list holds
			// a.png and b.png, and arr is {b.png, c.png}; b.png matches the second entry and is
			// skipped, while c.png matches neither and is appended.
			for (HsItem localItem : list) {
				File f1 = new File(localItem.path);
				if (f1.getName().equals(st)) {
					addItem = false;
					break;
				} else {
					addItem = true;
				}
			}
			if (addItem) {
				// The remote URL uses folderNo, the category that is current when this result is
				// processed.
				st = "http://callouts.example/PhotoEditor/Callouts/callout"
						+ folderNo + "/" + st;

				list.add(new HsItem(st, false));
			}
		}
		// The grid is refreshed only when something was appended.
		if (list.size() != oldSize) {
			gridAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void isInternetAvailable(boolean available) {
	}

}
