/*
 * Fills a list or grid with one cell per asset file name. Each cell is a LinearLayout holding an
 * ImageView whose bitmap is decoded from <folderName>/<name> in the app's assets. Cells fill the
 * parent's width at 150 px tall, with padding and the colorCode background; a file that fails to
 * open leaves the cell without an image and is only logged.
 */
package com.telmebex.callouts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class CustomFrameGridAdapter extends BaseAdapter{

	String[] list;
	Context c;
	String folderName;
	int colorCode;
	public CustomFrameGridAdapter(Context c,String[] files,String fname,int cd)
	{
		list=files;
		this.c=c;
		this.folderName=fname;
		this.colorCode=cd;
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
		
		LinearLayout l=new LinearLayout(c);
		l.setGravity(Gravity.CENTER);
		ImageView iv=new ImageView(c);
		l.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 150));
		l.setPadding(10, 5, 10, 5);
		l.setBackgroundColor(colorCode);
		try {
			// Each asset is decoded at full size on every getView call; convertView is not reused.
			InputStream in=c.getAssets().open(folderName+"/"+list[position]);
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			Log.d("main","Exception: "+e);
		}
		
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		l.addView(iv);
		return l;
	}

}
