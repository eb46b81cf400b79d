/*
 * Shows one image full screen from the URI string passed in the "path" extra, and lets the user
 * share it. onCreate starts loading an interstitial ad, configures the shared Universal Image
 * Loader singleton through initImageLoader, and then asks it to display the path, so
 * initImageLoader must run before displayImage. The share button sends the same path string as an
 * EXTRA_STREAM in an ACTION_SEND chooser. It then shows the interstitial only if the ad has
 * finished loading by that moment.
 */
package com.telmebex.amazingphotomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class Full_image_activity extends Activity {

	ImageView imageView;
	/**
	 * Static, so it holds the loader singleton for the whole process; each onCreate reassigns it
	 * through initImageLoader.
	 */
	static ImageLoader imageLoader;
	Button back, btn_share;
	private InterstitialAd iad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image_activity);
		// The ad request starts here so the ad has time to load before the share button can show
		// it; an ad that has not loaded yet is skipped.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		imageView = (ImageView)findViewById(R.id.full_image_view);
		btn_share = (Button)findViewById(R.id.btn_share);
		back = (Button) findViewById(R.id.btnBack);
		initImageLoader(this);
		// If the extra is absent, path is null, the loader shows add_presed through
		// showImageForEmptyUri and share has nothing to send.
		final String path = getIntent().getStringExtra("path");
				
		// Images are cached in memory and on disk, downsampled by powers of two and loaded after a
		// 100 ms delay. ARGB_8888 keeps full colour at four bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.add_presed)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.build(); 
		imageLoader.displayImage(path,imageView,options);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (path == null)
					return;
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				// Uri.parse keeps the string as given, so the receiver gets whatever scheme the
				// caller put in "path", such as the content URI that Grid_Activity passes.
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
				startActivity(Intent.createChooser(share, "Share"));

				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

	}
	
	/**
	 * Lowers the loader's thread priority and names disk cache files by MD5. The disk cache is
	 * capped at 50 * 1024 * 1024 = 52,428,800 bytes, and LIFO order loads the newest requests
	 * first. denyCacheImageMultipleSizesInMemory keeps only one cached size per image URI in
	 * memory.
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
}
