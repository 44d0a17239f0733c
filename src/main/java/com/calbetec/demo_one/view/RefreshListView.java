/*
 * Adds one unselectable footer whose text shows the paging state, and drives paging with four
 * states. MORE lets a scroll to the end fire onLoadNextPage, LOADING and END ignore scrolls, and
 * FAILED lets a footer tap fire onRetry. Each trigger switches to LOADING before calling the
 * listener, so a page is asked for only once. The caller must then call loadSuccess, loadEnd or
 * loadFailed to move on.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetec.demo_one.R;

/**
 * ListView with a paging footer. When the list is scrolled to its end the listener is asked for the next
 * page; after loadFailed a tap on the footer asks it to retry; after loadEnd it asks for nothing more until
 * loadSuccess. It adds no header and its footer is not an item, so item positions stay the callers' data
 * indexes. Without a listener the footer stays hidden.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnListener {
		/** The footer was tapped after a failed load: load the same page again. */
		void onRetry();

		/** The list was scrolled to its end: load the next page. */
		void onLoadNextPage();
	}

	private static final int STATE_MORE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_FAILED = 2;
	private static final int STATE_END = 3;

	private TextView footerTv;
	private OnListener onListener;
	/** Loading at first: the callers ask for page 0 themselves. */
	private int state = STATE_LOADING;

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_refresh_footer, this, false);
		footerTv = (TextView) footer.findViewById(R.id.listview_refresh_footer_tv);
		footer.setOnClickListener(this);
		// Not selectable, so the footer is never an item click target; its own click listener
		// still handles retries.
		addFooterView(footer, null, false);
		// Sets the footer text and hides it, since no listener exists yet.
		setState(STATE_LOADING);
		setOnScrollListener(this);
	}

	public void setOnListener(OnListener onListener) {
		this.onListener = onListener;
		// Reapplies the current state so the footer shows once a listener is set, and hides again
		// when the listener is set to null.
		setState(state);
	}

	/** A page arrived and more may follow. */
	public void loadSuccess() {
		setState(STATE_MORE);
	}

	/** The last page arrived. */
	public void loadEnd() {
		setState(STATE_END);
	}

	/** A page did not arrive: the footer offers a retry. */
	public void loadFailed() {
		setState(STATE_FAILED);
	}

	private void setState(int state) {
		this.state = state;
		footerTv.setVisibility(onListener == null ? View.GONE : View.VISIBLE);
		if (state == STATE_FAILED) {
			footerTv.setText("加载失败，点击重试");
		} else if (state == STATE_END) {
			footerTv.setText("没有更多了");
		} else {
			footerTv.setText("加载中...");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only once per page, and only when the list holds items besides its headers and footers.
		if (state == STATE_MORE && onListener != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: with 20 items plus the footer, totalItemCount is 21. When the first visible
			// position is 14 with 7 rows visible, 14 + 7 >= 21 and the next page is asked for.
			Log.d("hy", "RefreshListView--> 加载下一页");
			// The state changes first, so scroll events during the load do nothing, and a listener
			// that calls loadSuccess right away is not overwritten.
			setState(STATE_LOADING);
			onListener.onLoadNextPage();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps in any other state do nothing.
		if (state == STATE_FAILED && onListener != null) {
			Log.d("hy", "RefreshListView--> 重试");
			setState(STATE_LOADING);
			onListener.onRetry();
		}
	}
}
