/*
 * Callbacks from PrefetchData; both run on the UI thread.
 */
package com.telmebex.interfaceClass;

/**
 * Implemented by the screens that start PrefetchData.
 */
public interface onDataLoad {
	public void onlistLoaded(String[] names);

	public void isInternetAvailable(boolean bool);
}
