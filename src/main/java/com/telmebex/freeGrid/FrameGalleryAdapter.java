/*
 * Adapter that turns an array of drawable ids into fixed-size ImageViews for a Gallery, one per
 * entry.
 */
package com.telmebex.freeGrid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class FrameGalleryAdapter extends BaseAdapter {
	Context _mcontext;
	int[] ImgResources = null;

	public FrameGalleryAdapter(Context context, int[] ImgResource) {
		_mcontext = context;
		ImgResources = ImgResource;

	}

	@Override
	public int getCount() {

		return ImgResources.length;
	}

	@Override
	public Object getItem(int position) {
		return ImgResources[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view is built on each call; convertView is never reused.
		ImageView i = new ImageView(_mcontext);

		i.setImageResource(ImgResources[position]);
		i.setAdjustViewBounds(true);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		// 80 by 60 are raw pixels, not density-scaled.
		i.setLayoutParams(new Gallery.LayoutParams(80, 60));
		i.setBackgroundColor(Color.BLUE);
		i.setPadding(2, 2, 2, 2);
		return i;
	}
	
	
}
