/*
 * Process-wide holder. The two static ids outlive any one activity, so the picker's choice is
 * still there when the frame editor reads it, and onCreate sets up the image loader before any
 * screen uses it.
 */
package com.telmebex.amazingphotomixer;

import android.app.Application;
import android.content.Context;

/**
 * Holds the frame chosen in GridActivity (folderId 0 to 4, itemId 0 to 5) for Utils.getFileId,
 * and sets up the shared ImageLoader.
 */
public class UILApplication extends Application {

	public static int folderId = 0;
	public static int itemId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	/** Sets up the shared ImageLoader as the image screens do. */
	public static void initImageLoader(Context context) {
		Full_image_activity.initImageLoader(context);
	}
}
