/*
 * Callback contract that hands back an ImageView together with the Bitmap meant for it.
 */
package com.calbetec.demo_one.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	  public void resultImgCall(ImageView picFrom, Bitmap bitFrom);
}
