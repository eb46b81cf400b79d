/*
 * Callback for receiving a chosen background image name or filter position.
 */
package com.telmebex.freeGrid;

public interface  Backgroud
{
	public void ImageBackGroungSelction(String res);
	public void ImageFilerSelction(int res);
	
}
