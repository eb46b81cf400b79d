/*
 * Grid adapter that shows asset images by file name, decoding each one downsampled from the assets
 * images folder. getView inflates a fresh cell and sets the decoded bitmap as the cell image's
 * background, sized 120 by 160 with 10-pixel margins. getAssetImage reads each file twice: first
 * for bounds only, then with a sample size chosen from those bounds.
 */
package com.telmebex.freeGrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmebex.amazingphotomixer.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FreeGridSelectorAdpter  extends BaseAdapter{
	/**
	 * This field is static, so getAssetImage uses the context of the most recently constructed
	 * adapter.
	 */
	static Context _mcontext;
	List<String> ImgResources = null;
	private LayoutInflater mInflater;
	int val = 0;
	public FreeGridSelectorAdpter(Context context, List<String> ImgResource) {
		_mcontext = context;
		ImgResources = ImgResource;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return ImgResources.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position, so callers keep their own name list to map a
		// position to a file.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = new MenuViewHolder();
		convertView = mInflater.inflate(R.layout.custom_layout_gridselector,null);
		intialize(convertView, holder);
		
		
		try {
			holder.ImageView_item.setBackground(getAssetImage(ImgResources.get(position)));
			 LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(120, 160);
			 param.setMargins(10, 10, 10, 10);
			 holder.ImageView_item.setLayoutParams(param);
		} catch (IOException e) {
			
			// A failed open or decode leaves the cell without an image, but the cell is still
			// returned.
			e.printStackTrace();
		}
		
		
		return convertView;
	}
	
	private void intialize(View view,MenuViewHolder holder)
	{
		holder.ImageView_item = (ImageView)view.findViewById(R.id.gridView);
	}
	
	class MenuViewHolder{
		ImageView ImageView_item;
	}
	
	public static Drawable getAssetImage(String filename) throws IOException {
	    AssetManager assets = _mcontext.getResources().getAssets();
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;
	    InputStream buffer= new BufferedInputStream(assets.open("images"+"/"+filename));
	    BitmapFactory.decodeStream(buffer, null,o);
	    buffer.close();
	   
	    int scale = 1;
	    int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
        int REQUIRED_SIZE = 100;
        // Scale doubles while halving both sides still leaves each at least 100. For 800 by 600,
        // two halvings pass (400x300, 200x150), then 75 < 100 stops the loop at scale 4.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;

            scale *= 2;
        }

        // This backs off one halving, so the 800 by 600 example decodes with sample size 2 to 400
        // by 300. Images under 200 on either side keep scale 1.
        if (scale >= 2){
            scale /= 2;
        }
        
	    
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    // The stream is reopened because the bounds pass consumed and closed the first one.
	    buffer = new BufferedInputStream(assets.open("images"+"/"+filename));
	    Bitmap bitmap = BitmapFactory.decodeStream(buffer, null,o2);
	    buffer.close();
	    
	    return new BitmapDrawable(_mcontext.getResources(), bitmap);
	  }
}
