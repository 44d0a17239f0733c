/*
 * Builds the first-run guide as three stretched images followed by a text page, all created once
 * and paged by a ViewPager whose adapter adds and removes those same views. Tapping the text page
 * stores first_run as false in the "liec" preferences, opens LoginActivity and finishes the guide.
 */
package com.calbetec.demo_one.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.view.BaseActivity2;

/**
 * The guide shown on the first run: four pages, the last one opens the login screen.
 */
public class GuideActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * The page views live as long as the activity; instantiateItem and destroyItem move these same
	 * instances in and out of the pager and never create new ones.
	 */
	private final List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		int[] images = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
		for (int image : images) {
			ImageView page = new ImageView(this);
			// FIT_XY stretches each image to fill the page without keeping its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(image);
			pages.add(page);
		}
		TextView last = new TextView(this);
		last.setBackgroundResource(R.drawable.guide_4);
		last.setGravity(Gravity.CENTER);
		last.setTextSize(24);
		last.setTextColor(0xFFFFFFFF);
		last.setText("立即体验");
		// Only this last page gets the listener, so taps on the three image pages do nothing.
		last.setOnClickListener(this);
		pages.add(last);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity works because instantiateItem returns the page view itself as the key
				// object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view stays in pages after removal and is added again when the pager comes
				// back to its position.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// commit() writes synchronously, so the flag is stored before the activity finishes.
		getSharedPreferences("liec", Context.MODE_PRIVATE).edit().putBoolean("first_run", false).commit();
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing drops the guide from the back stack, so Back from the login screen does not
		// return here.
		finish();
	}
}
