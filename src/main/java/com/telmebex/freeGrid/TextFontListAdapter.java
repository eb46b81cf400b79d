/*
 * Adapter whose row count comes from the fonts asset folder, while each row's file name is built
 * from its position. The folder must therefore hold exactly f1.ttf to fN.ttf for every name to
 * exist.
 */
package com.telmebex.freeGrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;

/**
 * One row per font in assets fonts/. Row i shows fonts/f(i+1).ttf in its own face, which is the
 * font the text popups set for position i.
 */
public class TextFontListAdapter extends BaseAdapter {

	Context _mcontext;
	int count;

	public TextFontListAdapter(Context context) {
		_mcontext = context;
		try {
			count = context.getAssets().list("fonts").length;
		} catch (IOException e) {
			// An unreadable asset folder gives an empty list rather than an error.
			count = 0;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return "fonts/f" + (position + 1) + ".ttf";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call, ignoring convertView, and the font is loaded from
		// assets each time.
		TextView tv = new TextView(_mcontext);
		tv.setTypeface(Typeface.createFromAsset(_mcontext.getAssets(), (String) getItem(position)));
		tv.setText("Font " + (position + 1));
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(22);
		tv.setPadding(20, 15, 20, 15);
		return tv;
	}
}
