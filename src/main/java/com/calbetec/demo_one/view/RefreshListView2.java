package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetec.demo_one.R;

/**
 * ListView for a scrolling parent: it is given its full height, so it never scrolls to an end of its own.
 * The next page is asked for by a tap on its footer ("点击加载更多"), and after loadFailed the same tap
 * retries. It adds no header and its footer is not an item. Without a listener the footer stays hidden.
 */
public class RefreshListView2 extends ListView implements View.OnClickListener {

	public interface OnListener {
		/** The footer was tapped after a failed load: load the same page again. */
		void onRetry();

		/** The footer was tapped: load the next page. */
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

	public RefreshListView2(Context context) {
		super(context);
		init();
	}

	public RefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_refresh_footer, this, false);
		footerTv = (TextView) footer.findViewById(R.id.listview_refresh_footer_tv);
		footer.setOnClickListener(this);
		addFooterView(footer, null, false);
		setState(STATE_LOADING);
	}

	public void setOnListener(OnListener onListener) {
		this.onListener = onListener;
		setState(state);
	}

	/** A page arrived and more may follow: the footer offers the next one. */
	public void loadNext() {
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
		if (state == STATE_MORE) {
			footerTv.setText("点击加载更多");
		} else if (state == STATE_FAILED) {
			footerTv.setText("加载失败，点击重试");
		} else if (state == STATE_END) {
			footerTv.setText("没有更多了");
		} else {
			footerTv.setText("加载中...");
		}
	}

	@Override
	public void onClick(View v) {
		if (onListener == null) {
			return;
		}
		if (state == STATE_MORE) {
			Log.d("hy", "RefreshListView2--> 加载下一页");
			setState(STATE_LOADING);
			onListener.onLoadNextPage();
		} else if (state == STATE_FAILED) {
			Log.d("hy", "RefreshListView2--> 重试");
			setState(STATE_LOADING);
			onListener.onRetry();
		}
	}

	/** Sets the list's height to the sum of its rows (footer included) and the dividers between them. */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (adapter == null || params == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
