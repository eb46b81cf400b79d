/*
 * Shows the images in the device's MediaStore bucket named "PhotoMixer" as a two-column grid and
 * opens a tapped image in Full_image_activity. onCreate loads a banner ad, configures the shared
 * image loader and queries MediaStore for the IDs of images in that bucket. The cursor stays open
 * for the adapter, which moves it to each position to build that row's content URI. onDestroy
 * closes the cursor, so the adapter must not be used after that.
 */
package com.telmebex.amazingphotomixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class Grid_Activity extends Activity {
	protected ImageAdapter mAdapter;
	protected GridView mGridView;
	protected Cursor mCursor;
	protected int columnIndex;
	/**
	 * Static handle to the loader singleton; initImageLoader sets it before the adapter uses it.
	 */
	static ImageLoader imageLoader;
	Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_activity);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		back = (Button) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		initImageLoader(this);

			// Only _ID is read later. The selection compares BUCKET_DISPLAY_NAME exactly against
			// the bound argument, so the bucket name needs no escaping.
			String[] projection = { MediaStore.Files.FileColumns._ID,
					MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Files.FileColumns.DISPLAY_NAME };
			String folderName = "PhotoMixer";
			String selection = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
					+ " = ?";
			String[] selectionArgs = { folderName };
			mCursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, null);
			
			// getColumnIndexOrThrow throws IllegalArgumentException if _ID is missing from the
			// result.
			columnIndex = mCursor
					.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
			mGridView = (GridView) findViewById(R.id.pmGrid);
			mAdapter = new ImageAdapter(this);
			mGridView.setAdapter(mAdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCursor.close();
	}

	/**
	 * Same loader configuration as in Full_image_activity: lower thread priority, MD5 disk cache
	 * names, a 50 MiB disk cache and LIFO order.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * One cell per row of the bucket query. getItem and getItemId return fixed values, so the
		 * grid relies only on positions.
		 */
		@Override
		public int getCount() {
			return mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Cell side is half the screen width in pixels, for example 540 px on a 1080 px
			// screen, so two cells fill a row; it is recomputed on every call.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			int width = metrics.widthPixels / 2;

			// The shared cursor must be positioned before it is read. Every call moves it, so all
			// reads for this row must happen within this call.
			mCursor.moveToPosition(position);

			// Recycled views are reused; pm_img_item is inflated only when convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pm_img_item, null);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.pn_item_img);
			ViewGroup.LayoutParams lm = imageView.getLayoutParams();
			lm.width = width;
			lm.height = width;
			imageView.setLayoutParams(lm);
			imageView.setPadding(3, 3, 3, 3);
			 // Appends the row's _ID to the external images URI. The value is final so the click
			 // listener below captures this row's URI instead of reading the moving cursor later.
			 final Uri uri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Files.FileColumns._ID)));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.loading)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
					.build();
			imageLoader.displayImage(uri.toString(), imageView, options);

			// Each bind sets a new listener, so a recycled view always opens the row it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent fullAct = new Intent(Grid_Activity.this,
							Full_image_activity.class);
					fullAct.putExtra("path", uri.toString());
					 startActivity(fullAct);
				}
			});
			return convertView;
		}
	}

}
