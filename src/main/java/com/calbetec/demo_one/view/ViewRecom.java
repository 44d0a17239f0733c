/*
 * A RelativeLayout that slides one of its children up and down as the user drags a list inside it.
 * On each layout it looks up its children by index, attaches itself as the ListView's touch
 * listener and reports the sliding child's height to an optional callback. During a drag, each
 * move past the touch slop shifts that child's top margin by the finger's vertical change, clamped
 * so the child moves at most its own height upward and never below its resting position.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ViewRecom extends RelativeLayout implements View.OnTouchListener {
	/**
	 * 触发手指滑动的最大距离
	 */
	private int touchSlop;
	private RelativeLayout.LayoutParams listViewsparams, groupParams;
	private ViewGroup[] tabViewGroups;
	private ViewGroup listViews, viewGroup;
	private ListView listView;
	private boolean isSet;
	private int lastYMove;
	private int yDown;

	public ViewRecom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Children are found by position, so the layout needs at least four children: the fourth
		// is the sliding group, and the first is a ViewGroup whose second child is the ListView.
		viewGroup = (ViewGroup) getChildAt(3);
		groupParams = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();

		listView = (ListView) ((ViewGroup) getChildAt(0)).getChildAt(1);
		listView.setOnTouchListener(this);
		listViews = (ViewGroup) this.getChildAt(2);
		// The callback receives the sliding child's height after every layout pass.
		if (viewLayout != null) {
			viewLayout.onlayout(viewGroup.getHeight());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastYMove = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float yMove = event.getRawY();
			// The distance is positive when the finger has moved up since the last recorded point.
			int distance = (int) (lastYMove - yMove);

			// lastYMove is not updated here, so small moves add up until they pass the slop.
			if (Math.abs(distance) < touchSlop) {
				return false;
			}
			// For example, with a slop of 8 and a height of 100, a 30px upward move from 0 gives a
			// margin of -30, and later moves stop at -100.
			groupParams.topMargin -= distance;

			if (groupParams.topMargin > 0) {
				groupParams.topMargin = 0;
			}
			if (groupParams.topMargin < -groupParams.height) {
				groupParams.topMargin = -groupParams.height;
			}
			viewGroup.setLayoutParams(groupParams);

			lastYMove = (int) yMove;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning false lets the ListView still handle every event and scroll.
		return false;
	}

	private onViewLayout viewLayout;

	public interface onViewLayout {
		public void onlayout(int height);
	}

	public void setonViewLayoutLisener(onViewLayout viewLayout) {
		this.viewLayout = viewLayout;
	}

}
