/*
 * Works as the same paging list as RefreshListView, for use inside a scrolling parent. loadNext is
 * another name for loadSuccess. setListViewHeightBasedOnChildren fixes a list's height to the
 * total of its rows, so the parent does the scrolling.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * RefreshListView for a scrolling parent, which gives it its full height.
 */
public class RefreshListView2 extends RefreshListView {

	public RefreshListView2(Context context) {
		super(context);
	}

	public RefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A page arrived and more may follow. */
	public void loadNext() {
		loadSuccess();
	}

	/** Sets the list's height to the sum of its rows (footer included) and the dividers between them. */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Works on any ListView passed in. When footers are added, getAdapter returns a wrapping
		// adapter, so footer rows are counted too.
		ListAdapter adapter = listView.getAdapter();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (adapter == null || params == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is unspecified in both directions, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		// n rows have n - 1 dividers. For example, three rows of 50 px with 1 px dividers give 150
		// + 2 = 152.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
