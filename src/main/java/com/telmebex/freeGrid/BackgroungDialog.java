/*
 * Full-screen dialog that shows the files under the assets images folder in a three-column grid. A
 * tapped file name goes to the owning activity, and then the dialog closes. The activity passed in
 * must implement Backgroud, since the constructor casts it. getImage builds the name list once for
 * the adapter and again on each tap, so a tapped position matches a name only because both lists
 * come from the same asset listing.
 */
package com.telmebex.freeGrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.telmebex.amazingphotomixer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroungDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	public Activity activity;
	public GridView gridView;
	public FreeGridSelectorAdpter GridAdp;
	RelativeLayout topbar;
	Backgroud Infbackgrond;

	public BackgroungDialog(Activity a) {
		super(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		activity = a;
		Infbackgrond = (Backgroud)a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grid_selector);
		gridView = (GridView) findViewById(R.id.GridLayout);
		gridView.setNumColumns(3);
		GridAdp = new FreeGridSelectorAdpter(activity, getImage());
		gridView.setAdapter(GridAdp);
		gridView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Infbackgrond.ImageBackGroungSelction(getImage().get(position));
		 dismiss();
	}
	
	// Lists the asset images, skipping the first two entries
	private List<String> getImage()
	{ 
		List<String> names = new ArrayList<String>();
		AssetManager assetManager = activity.getAssets();
		try {
		String[] files = assetManager.list("images");
		// With fewer than three entries, the loop does not run and the list is empty.
		for(int i=2; i< files.length;i++)
		{
		names.add(files[i]);	
		}
		}catch(IOException e)
		{
		// On a listing failure, the list is returned as built so far, possibly empty, and the grid
		// shows nothing.
		e.printStackTrace();	
		}
		
		return names; 
	}
}
