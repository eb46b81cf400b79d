/*
 * Shows a grid of stickers for one category and hands the chosen sticker back to the calling
 * screen through the static bmp field. The grid list is built in three layers: asset stickers of
 * the category, then PNGs saved earlier under the app's files folder, then remote names appended
 * when the PrefetchData request calls onlistLoaded. The category buttons cancel the running
 * request and rebuild that list and a new adapter. Tapping a local sticker decodes it at once and
 * waits for Apply. Tapping a remote one downloads it, saves it locally and closes the screen with
 * RESULT_OK.
 */
package com.telmebex.stickers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmebex.amazingphotomixer.R;
import com.telmebex.interfaceClass.HsItem;
import com.telmebex.interfaceClass.PrefetchData;
import com.telmebex.interfaceClass.onDataLoad;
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

public class StickerGridActivity extends Activity implements AdapterView.OnItemClickListener,onDataLoad, View.OnClickListener{
	 /**
	  * names holds full asset paths such as "stickers/x/a.png", in the same order as the first
	  * entries of list. folders holds the subfolders of the "stickers" asset folder, and the
	  * buttons pick indexes 0, 1 and 2.
	  */
	 String[] names,folders;
	private ImageLoader imageLoader;
	/**
	 * optsFull decodes without scaling and shows a loading image; optsThumb scales exactly to the
	 * view. Both use ARGB_4444 to save memory.
	 */
	DisplayImageOptions optsFull, optsThumb;
	int w,h;
	Button back,apply;
	Button animal,baby,birthday;
	GridView gv;
	/** The tapped sticker's position; none is drawn as selected before a tap. */
	int pos=-1;
	String folderName;
	/** The running list request, cancelled when another category is chosen. */
	PrefetchData p;
	/**
	 * Only the result code goes through setResult; the chosen bitmap itself is left here.
	 */
	public static Bitmap bmp;
	DisplayMetrics displayMetrics;
	private InterstitialAd iad;
	private InterstitialAd interstitialAd;

	/**
	 * Order is assets first, then saved files, then remote entries, so asset positions line up
	 * with names.
	 */
	ArrayList<HsItem> list=new ArrayList<HsItem>();
	ArrayList<HsItem> list2 = new ArrayList<HsItem>();
	ArrayList<HsItem> list3 = new ArrayList<HsItem>();
	ImageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_sticker_grid);
		// A sticker chosen in a picker that was left with Back is not applied later.
		bmp = null;
		
		
		  iad = new InterstitialAd(this);
			
			// Set the AdUnitId for the InterstitialAd
			iad.setAdUnitId(getString(R.string.advertisemententryadd));
	
			// Call load Ad with the AdRequest
			AdRequest adRequest = new AdRequest.Builder().build();
			iad.loadAd(adRequest);
		
		displayMetrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		w=displayMetrics.widthPixels;
		h=displayMetrics.heightPixels;
		
		Intent it=getIntent();
		try {
			folders=getAssets().list("stickers");
		} catch (IOException e1) {
			
		}
		
		folderName=it.getStringExtra("folderName");
		back=(Button)findViewById(R.id.btnBack);
		animal=(Button)findViewById(R.id.btn_animal);
		baby=(Button) findViewById(R.id.btn_baby);
		birthday=(Button)findViewById(R.id.btn_birth);
		apply=(Button)findViewById(R.id.btnApply);
		
		apply.setOnClickListener(this);
		animal.setOnClickListener(this);
		baby.setOnClickListener(this);
		birthday.setOnClickListener(this);
		animal.setBackgroundResource(R.drawable.animal_presed);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		list.clear();
		
		// The grid always starts on the first asset folder, matching the pressed animal button,
		// while saved files and remote names come from the folderName extra.
		names=getNames("stickers/"+folders[0]);
		
		for (String s : names)
			list.add(new HsItem("assets://" + s, true));


		// The folder is created if missing so listFiles has a directory to read.
		File f = new File(getFilesDir()+"/Stickers/" + folderName);

		if (!f.exists())
			f.mkdirs();
		
		File[] files = f.listFiles();
		for (File fl : files) {
			list.add(new HsItem("file://" + fl.getAbsolutePath(), true));
		}

		// This activity is passed as the onDataLoad listener, so the remote names arrive later in
		// onlistLoaded.
		p = new PrefetchData(this, "Stickers", folderName);
		p.execute();
		
		
		// The loader must be configured before the adapter's getView uses imageLoader.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		gv = (GridView) findViewById(R.id.gridView1);
		adapter=new ImageAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		
	}
	
	@Override
      protected void onPause() {
     // Detach the interstitial ad listener when the activity is paused
     if (interstitialAd != null) {
         interstitialAd.setAdListener(null);
     }
     super.onPause();
	}
	
	
	@Override
    public void onBackPressed() {
    // Detach the interstitial ad listener when the activity is closed
  if (interstitialAd != null) {
      interstitialAd.setAdListener(null);
  }

  finish();

}
	
	
	
	/**
	 * Prefixes every listed name with its folder, so "a.png" in "stickers/x" becomes
	 * "stickers/x/a.png".
	 */
	private String[] getNames(String folder) {
		String[]names=null;
		try {
			names=getAssets().list(folder);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		for(int i=0;i<names.length;i++)
		names[i]=folder+"/"+names[i];
		
		return names;
		
	}


	/**
	 * Called again on every category switch. WeakMemoryCache lets cached bitmaps be reclaimed
	 * under memory pressure.
	 */
	private void initImageLoader() {

		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).
				showImageOnLoading(R.drawable.loading).bitmapConfig(Bitmap.Config.ARGB_4444).
				build();
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.ARGB_4444).
				build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb)
				.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {


		HsItem it=list.get(pos);
		File f=new File(it.path);
		// Saving under the same file name lets onlistLoaded recognise this sticker as local on
		// later loads.
		final String fileName=f.getName();
		// Storing the position and refreshing redraws the selection box in getView.
		this.pos=pos;
		adapter.notifyDataSetChanged();

		if(it.isAvailable)			// stored locally: asset first, saved file as fallback
		{
			try {
				// For saved files, pos is past the end of names, so this throws and the catch
				// decodes the file from its path instead.
				InputStream in=getAssets().open(names[pos]);
				bmp=BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				
				bmp=BitmapFactory.decodeFile(it.path.replace("file://", ""));
			}
		}
		else
		{
			// The tapped cell's ImageView is child 0 of the LinearLayout built in getView. A
			// remote pick closes the screen as soon as the download finishes, with no need for
			// Apply.
			imageLoader.displayImage(it.path, (ImageView)((LinearLayout)v).getChildAt(0), optsFull, new ImageLoadingListener() 
			{

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String url, View v, Bitmap bm) {
					// save the downloaded sticker locally, then return it
					try {
						FileOutputStream out=new FileOutputStream(getFilesDir()+"/Stickers/"+folderName+"/"+fileName);
						// PNG is lossless, so the quality value 100 has no effect.
						bm.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						 bmp=bm;
							setResult(RESULT_OK);
							finish();
						
					} catch (IOException e) {
					
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}


	}
	
	
	@Override
	public void onlistLoaded(String[] names) {
		boolean bool=false;
		
	for(String s:names)
	{
		bool=true;
		for(HsItem it:list)
		{
			File f=new File(it.path);
			if(f.getName().equals(s))
			{
				bool=false;
				break;
			}
		}
		
		if(bool)
		{
			s="http://www.photo-assets.example/PhotoEditor/Stickers/"+folderName+"/"+s;
			list.add(new HsItem(s, false));
		}
			
		
	}
		
		adapter.notifyDataSetChanged();

	}
	
	
	/**
	 * Connectivity reports are ignored.
	 */
	@Override
	public void isInternetAvailable(boolean bool) {
		
	}

	
@SuppressLint("NewApi")
@Override
public void onClick(View clicked) {
	// Each category branch repeats the steps of onCreate for its folder. The earlier request is
	// cancelled first, before the list is cleared and rebuilt.
	if(clicked==animal)
	{
		folderName=folders[0];
		
		
		p.cancel(true);
		
		
		animal.setBackgroundResource(R.drawable.animal_presed);
		baby.setBackgroundResource(R.drawable.baby_unpresed);
		birthday.setBackgroundResource(R.drawable.birthday_unpresed);
		
		list.clear();
		
		names=getNames("stickers/"+folders[0]);

	
		for (String s : names)
			list.add(new HsItem("assets://" + s, true));
		
		File f = new File(getFilesDir()+"/Stickers/" + folderName);

		if (!f.exists())
			f.mkdirs();
		
		File[] files = f.listFiles();
		for (File fl : files) {
			list.add(new HsItem("file://" + fl.getAbsolutePath(), true));
		}

		p = new PrefetchData(this, "Stickers", folderName);
		p.execute();
		
		
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		gv = (GridView) findViewById(R.id.gridView1);
		adapter=new ImageAdapter();
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		
		
	}else if(clicked==baby)
	{
		folderName=folders[1];
		
		
		p.cancel(true);
		
		
		animal.setBackgroundResource(R.drawable.animal_unpresed);
		baby.setBackgroundResource(R.drawable.baby_presed);
		birthday.setBackgroundResource(R.drawable.birthday_unpresed);
		
		list.clear();
		
		names=getNames("stickers/"+folders[1]);
		
		
		for (String s : names)
			list.add(new HsItem("assets://" + s, true));
		
		File f = new File(getFilesDir()+"/Stickers/" + folderName);

		if (!f.exists())
			f.mkdirs();
		
		File[] files = f.listFiles();
		for (File fl : files) {
			list.add(new HsItem("file://" + fl.getAbsolutePath(), true));
		}

		// folders[1] is the same value just stored in folderName.
		p = new PrefetchData(this, "Stickers", folders[1]);
		p.execute();
		
		
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		gv = (GridView) findViewById(R.id.gridView1);
		adapter=new ImageAdapter();
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		
		
	}
	
	else if(clicked==birthday)
	{
		folderName=folders[2];
		
		
		p.cancel(true);
		
		
		animal.setBackgroundResource(R.drawable.animal_unpresed);
		baby.setBackgroundResource(R.drawable.baby_unpresed);
		birthday.setBackgroundResource(R.drawable.birthday_presed);
		
		list.clear();
		
		names=getNames("stickers/"+folders[2]);
		
		
		for (String s : names)
			list.add(new HsItem("assets://" + s, true));
		
		File f = new File(getFilesDir()+"/Stickers/" + folders[2]);

		if (!f.exists())
			f.mkdirs();
		
		File[] files = f.listFiles();
		for (File fl : files) {
			list.add(new HsItem("file://" + fl.getAbsolutePath(), true));
		}

		p = new PrefetchData(this, "Stickers", folders[2]);
		p.execute();
		
		
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		gv = (GridView) findViewById(R.id.gridView1);
		adapter=new ImageAdapter();
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		
		
	} else if(clicked==apply)
	{

		// Without a chosen sticker the picker closes with nothing to apply.
		setResult(bmp == null ? RESULT_CANCELED : RESULT_OK);
		
		  // The ad is shown only if it has finished loading; the screen closes either way.
		  if ( iad.isLoaded()) {
			    iad.show();
			}
		
		finish();
		
	}
}

	
	/**
	 * Builds a new cell on every call. The cell side is w*150/480, so a 1080-pixel-wide screen
	 * gives 162000/480 = 337 pixels after integer division.
	 */
	private class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup container) {
			
			LinearLayout llOut=new LinearLayout(getApplicationContext());
			llOut.setBackgroundResource(R.drawable.sticker_box);
			llOut.setPadding(5, 5, 5, 5);
			ImageView iv = new ImageView(getApplicationContext());
			iv.setLayoutParams(new LinearLayout.LayoutParams(w*150/480,w*150/480));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			HsItem it=list.get(pos);
			// Local stickers load unscaled, while remote ones use the scaled thumbnail options.
			if(it.isAvailable)
			imageLoader.displayImage(it.path,iv,optsFull);
			else
				imageLoader.displayImage(it.path, iv, optsThumb);

			// Only the last tapped position gets the selection background.
			if(StickerGridActivity.this.pos==pos)
			llOut.setBackgroundResource(R.drawable.sticker_box_selection);

			llOut.addView(iv);
			return llOut;
			
		}
		
	}

}
