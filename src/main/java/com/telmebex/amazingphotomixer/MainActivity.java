/*
 * Launch screen that sends each of its three buttons to another activity. The activity is its own
 * click listener, so every button that onClick handles must also be registered in onCreate.
 */
package com.telmebex.amazingphotomixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmebex.freeGrid.FreeGridActivity;

/**
 * Launcher. Its three buttons open the frame picker, the free collage and the saved collages.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_grid).setOnClickListener(this);
		findViewById(R.id.btn_free).setOnClickListener(this);
		findViewById(R.id.btn_myPhotoMixer).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id with no case here falls to default and starts nothing, so a new button needs both
		// a registration in onCreate and a case below.
		switch (v.getId()) {
		case R.id.btn_grid:
			startActivity(new Intent(this, GridActivity.class));
			break;
		case R.id.btn_free:
			startActivity(new Intent(this, FreeGridActivity.class));
			break;
		case R.id.btn_myPhotoMixer:
			startActivity(new Intent(this, Grid_Activity.class));
			break;
		default:
			break;
		}
	}
}
