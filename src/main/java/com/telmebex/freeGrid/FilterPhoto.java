/*
 * Callback receiving a filtered bitmap, or view ids with margin and layout.
 */
package com.telmebex.freeGrid;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface FilterPhoto {
	public void SetFiler(Bitmap  res);
	public void setModifyView(int[] ViewIds,int marign,int layoutid,ImageView frameID);
}
