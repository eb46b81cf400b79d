/*
 * Reads every image path from the MediaStore once, in onCreate, into data. The adapter draws that
 * list and item clicks toggle its entries, and the OK button walks the same list to build the
 * result. Selection lives only in the CustomGallery items, so the grid is redrawn after each
 * toggle.
 */
package com.telmebex.freeGrid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telmebex.amazingphotomixer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Answers Action.ACTION_MULTIPLE_PICK: lists the MediaStore images, several can be picked, and
 * OK returns their paths as the string array "all_path".
 */
public class CustomGalleryActivity extends Activity implements AdapterView.OnItemClickListener {

	ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	GridView gridGallery;
	GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		// Only the file path column is requested, so column 0 of each row is that path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves data empty, which shows the no-media view instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = cursor.getString(0);
				data.add(item);
			}
			cursor.close();
		}
		findViewById(R.id.imgNoMedia).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new GalleryAdapter();
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(this);
		findViewById(R.id.btnGalleryOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths come out in MediaStore order, not tap order, and picking nothing still
				// returns RESULT_OK with an empty array.
				ArrayList<String> picked = new ArrayList<String>();
				for (CustomGallery item : data) {
					if (item.isSeleted)
						picked.add(item.sdcardPath);
				}
				setResult(RESULT_OK, new Intent().putExtra("all_path",
						picked.toArray(new String[picked.size()])));
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A second tap on the same cell clears its mark.
		data.get(position).isSeleted = !data.get(position).isSeleted;
		adapter.notifyDataSetChanged();
	}

	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row still carries the previous position's overlay, so the visibility
			// below is set on every call, in both directions.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.gallery_item, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.imgQueue);
			ImageLoader.getInstance().displayImage("file://" + data.get(position).sdcardPath, img);
			convertView.findViewById(R.id.imgQueueMultiSelected).setVisibility(
					data.get(position).isSeleted ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
