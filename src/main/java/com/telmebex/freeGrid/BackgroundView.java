/*
 * Fills a Gallery with the filter thumbnails from Constant.filter and passes taps on to the
 * hosting activity. The constructor casts the activity to Backgroud, so the activity must
 * implement it. A tap reports its position through ImageFilerSelction only when the view code
 * given at construction equals Constant.Filter.
 */
package com.telmebex.freeGrid;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.telmebex.amazingphotomixer.R;

public class BackgroundView implements AdapterView.OnItemClickListener {
	Gallery gallery;
	FrameGalleryAdapter Galleryadpter;
	int mdivider = R.drawable.right_border;
	
	Backgroud Infbackgrond;
	
	int View = -1;
	public BackgroundView(Activity activity,int view, Gallery galleryView) {
		gallery = galleryView;
		Galleryadpter = new FrameGalleryAdapter(activity, Constant.filter);
		View = view;
		gallery.setAdapter(Galleryadpter);
		Infbackgrond = (Backgroud)activity;
		gallery.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(View== Constant.Filter)
		{
			Infbackgrond.ImageFilerSelction(position);
		}
		
	}

}
