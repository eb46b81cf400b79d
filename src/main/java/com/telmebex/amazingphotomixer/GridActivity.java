package com.telmebex.amazingphotomixer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GridActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	Button tb2, tb3, tb4, tb5, tb6;
	GridView gv;
	/**
	 * Screen size in pixels, read once in onCreate; w sets the size of the grid cells.
	 */
	int w, h;
	ImageAdapter adapter;
	/**
	 * Tab buttons in index order 0 to 4. This order must match res, res_presed and the ids
	 * assigned in onClick.
	 */
	ArrayList<Button> listB = new ArrayList<Button>();
	Button back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_grid);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		// Reset so a fresh visit starts on the first tab and the first item, matching the frame2
		// list loaded below.
		UILApplication.itemId = 0;
		UILApplication.folderId = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		w = displayMetrics.widthPixels;
		h = displayMetrics.heightPixels;
		
		UILApplication.initImageLoader(getApplicationContext());
		
		// Resource id 0 for the loading, empty and failed states means no placeholder is shown.
		// RGB_565 uses two bytes per pixel for the thumbnails, and considerExifParams applies each
		// photo's EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		tb2 = (Button) findViewById(R.id.button2);
		tb3 = (Button) findViewById(R.id.button3);
		tb4 = (Button) findViewById(R.id.button4);
		tb5 = (Button) findViewById(R.id.button5);
		tb6 = (Button) findViewById(R.id.button6);
		back = (Button)findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});
		listB.add(tb2);
		listB.add(tb3);
		listB.add(tb4);
		listB.add(tb5);
		listB.add(tb6);

		tb2.setOnClickListener(this);
		tb3.setOnClickListener(this);
		tb4.setOnClickListener(this);
		tb5.setOnClickListener(this);
		tb6.setOnClickListener(this);
		

		// FirstTime set at 02 frames
		gv=(GridView) findViewById(R.id.gridView1);
		getAssetsList("frame2");
		adapter= new ImageAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		
	}

	
	String[] itemNames; 
	
	
	
	private void getAssetsList(String fName) {
		try {
			itemNames = getAssets().list(fName);
			for(int i=0;i<itemNames.length;i++)
				itemNames[i]="assets://"+fName+"/"+itemNames[i];
		} catch (IOException e) {

		}
	}

	int[] res_presed = { R.drawable.two_presed, R.drawable.three_presed,
			R.drawable.four_presed, R.drawable.five_presed,
			R.drawable.six_presed, };
	int[] res = { R.drawable.two_unpresed, R.drawable.three_unpresed,
			R.drawable.four_unpresed, R.drawable.five_unpresed,
			R.drawable.six_unpresed };
	/**
	 * Stores the tab index as folderId, gives the button at that index its pressed background and
	 * gives every other button its normal one. An id outside 0 to 4 highlights no button.
	 */
	private void setListCheck(int id)
	{
		UILApplication.folderId = id;
		for(int i=0;i<listB.size();i++)
		{
			if(i!=id)
			{
				listB.get(i).setBackgroundResource(res[i]);
			}
			else
			{
				listB.get(i).setBackgroundResource(res_presed[i]);
			}		
		}
	}
	
	@Override
	public void onClick(View v) {
		// Stays 0 for an unknown view, which highlights the first tab without loading a new
		// folder.
		int id =0;
		switch (v.getId()) {
		case R.id.button2:
			getAssetsList("frame2");
			id=0;
			break;
		case R.id.button3:
			getAssetsList("frame3");
			id=1;
			break;
		case R.id.button4:
			getAssetsList("frame4");
			id=2;
			break;
		case R.id.button5:
			getAssetsList("frame5");
			id=3;
			break;
		case R.id.button6:
			getAssetsList("frame6");
			id=4;
			break;
		default:
			break;
		}
		// Must come after getAssetsList, because the adapter reads itemNames directly and redraws
		// only when notified.
		adapter.notifyDataSetChanged();
		setListCheck(id);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
		// itemId is set before FrameActivity starts, so the shared state already holds the tapped
		// position when it opens.
		UILApplication.itemId = position;
		Intent it= new Intent(getApplicationContext(),FrameActivity.class);
		startActivity(it);
		
		// The interstitial is shown only if its load has finished; otherwise this tap shows no ad.
		if (iad.isLoaded()) {
			iad.show();
		}
	}
	
	
	
	DisplayImageOptions options;
	
	
	/**
	 * Count and items come straight from itemNames, and each item id is its position.
	 */
	class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemNames.length;
			
		}

		@Override
		public Object getItem(int position) {
			return itemNames[ position];
			
		}

		@Override
		public long getItemId(int position) {
			return position;
			
		}
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds a new wrapper and ImageView on every call and ignores convertView. Each cell
			// is w*355/720 pixels square with integer division: 355 px on a 720 px wide screen,
			// 532 px at 1080 px.
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setGravity(Gravity.CENTER);
			final ImageView iv = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(w*355/720, w*355/720);
			iv.setPadding(10, 10, 10, 10);
			iv.setLayoutParams(lp);
			 
			// Repeats the steps of onItemClick for taps that land on the image itself.
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tmpV=v;
					UILApplication.itemId = position;
					Intent it= new Intent(getApplicationContext(),FrameActivity.class);
					startActivity(it);
					if (iad.isLoaded()) {
						iad.show();
					}
					
				}
			});
			ll.addView(iv);
			ImageLoader.getInstance().displayImage(itemNames[position], iv,options, animateFirstListener);
			return ll; 
			
		}
		
	}
	View tmpV;
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI, such as when a cell is rebuilt on scroll, show it at once. The list is static and
	 * synchronized, so it is shared across adapters, activity instances and loader callbacks.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		
		if(tmpV!=null){
		Handler h= new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				GridActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		},50);
		
			
		}
		super.onPause();
	}
	private InterstitialAd iad;
}
