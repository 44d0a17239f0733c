/*
 * A FragmentPagerAdapter that serves fragments straight from a list the caller builds and keeps.
 */
package com.calbetec.demo_one.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in its order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's own instance; FragmentPagerAdapter asks for it only when that
		// page's fragment is not already in the FragmentManager.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
