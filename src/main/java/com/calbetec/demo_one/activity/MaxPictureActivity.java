/*
 * Shows a set of images full-screen in a ViewPager, using the comma-separated "data" extra. One
 * view is inflated per entry, and paging starts at the "index" extra, 0 by default. For example,
 * "a.jpg,b.jpg" with index 1 makes two pages and opens on the second. Tapping any page closes the
 * activity.
 */
package com.calbetec.demo_one.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.MaxPicturePagerAdapter;
import com.calbetec.demo_one.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MaxPictureActivity extends BaseActivity       // 大图片点击浏览
		implements View.OnClickListener {
	ViewPager viewPager;
	String[] imgData;
	List<View> views;  // 用于设置viewpager

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_picture);
		viewPager = (ViewPager) findViewById(R.id.max_picture_pager);

		imgData = getIntent().getStringExtra("data").split(",");
		views = new ArrayList<View>();
		for (int i = 0; i < imgData.length; i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.item_max_picture, null);
			views.add(v);
			// Each page shares this activity as its click listener, so a tap on any image runs
			// finish.
			v.setOnClickListener(this);
		}
		MaxPicturePagerAdapter mAdapter = new MaxPicturePagerAdapter(imgData,views);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
