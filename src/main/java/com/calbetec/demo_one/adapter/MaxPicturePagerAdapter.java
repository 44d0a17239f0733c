/*
 * The caller supplies both the page views and the image names. The page count follows views, so
 * imgData needs at least as many entries. Each time a page is instantiated, its image is requested
 * again from Constants.URL_IMG plus the name, using Tool.getOptions().
 */
package com.calbetec.demo_one.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbetec.demo_one.Constants;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Full-size pictures: page i is views[i] (an item_max_picture), showing the server image imgData[i] in its
 * max_picture_img.
 */
public class MaxPicturePagerAdapter extends PagerAdapter {
	private String[] imgData;
	private List<View> views;

	public MaxPicturePagerAdapter(String[] imgData, List<View> views) {
		this.imgData = imgData;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view instance is reused whenever the pager returns to this position.
		View view = views.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.max_picture_img);
		ImageLoader.getInstance().displayImage(Constants.URL_IMG + imgData[position], img, Tool.getOptions());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the container but stays in views for the next instantiateItem.
		container.removeView((View) object);
	}
}
