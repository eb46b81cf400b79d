/*
 * Background task that applies one of eleven BitmapFilter styles to a bitmap, chosen by the
 * position given at construction. It hands the result to the context, which must implement
 * FilterPhoto, since the constructor casts it. A progress dialog is shown before the work starts
 * and dismissed afterwards, and the result is delivered only if that dialog is still showing. The
 * params passed to execute are only logged.
 */
package com.telmebex.freeGrid;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

public class MasterFilterActivity2 extends
AsyncTask<Integer, Integer, Bitmap> {
ProgressDialog pDialog;
int positions;

Context _mconetext;
FilterPhoto filter;
Bitmap mFilterBitmap, bitmap;
public MasterFilterActivity2(int pos, Bitmap mFilter, Context mcontext)
{
	_mconetext = mcontext;
	positions = pos;
	mFilterBitmap = mFilter;
	filter = (FilterPhoto)mcontext;
}


@Override
protected Bitmap doInBackground(Integer... params) {
	Log.v("filter",""+params);
	
	if(bitmap!= null){
		bitmap.recycle();
		bitmap= null;
	}

	// Position 0 returns the input bitmap itself; positions outside 0 to 10 match no case and
	// leave the result null.
	switch(positions)
	{
	case 0:
		bitmap = mFilterBitmap;
		break;
	case 1:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 3);
        break;
	
	case 2:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 1);
        break;
	case 3:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 14);
        break;
	
	case 4:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 12);
        break;
	case 5:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 13);
       break;
	case 6:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 4);
       break;
	
	case 7:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 6);
       break;
	
	case 8:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 11);
       break;
	case 9:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 16);
       break;
	
	
	case 10:
		bitmap = BitmapFilter.changeStyle(mFilterBitmap, 7);
       break;
	
	}
	
	return bitmap;
}

@Override
protected void onPreExecute() {
	super.onPreExecute();
	pDialog = new ProgressDialog(_mconetext);
	pDialog.setMessage("Loading products. Please wait...");
	pDialog.show();
	}

	@Override
	protected void onPostExecute(Bitmap result) {

	
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			// An exception thrown by the callback is caught and shown as a toast instead of
			// crashing.
			try
			{
				filter.SetFiler(result);
			}
			catch(Exception ex)
			{
				Toast.makeText(_mconetext, "Filter failed", Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
