/*
 * Adds one unselectable footer text to a ListView. The text starts at 加载中... and the caller sets
 * it after each load: loadSuccess hides it, while loadEnd and loadFailed show it with their own
 * text. Unlike RefreshListView, it has no listener, no scroll handling and no retry tap.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetec.demo_one.R;

/**
 * ListView whose first footer tells how the load went: loading, failed, or the end of the list. It asks for
 * no pages itself, and callers may add footers of their own below it. It adds no header and its footer is
 * not an item.
 */
public class RefreshListView3 extends ListView {

	private TextView footerTv;

	public RefreshListView3(Context context) {
		super(context);
		init();
	}

	public RefreshListView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.listview_refresh_footer, this, false);
		footerTv = (TextView) footer.findViewById(R.id.listview_refresh_footer_tv);
		footerTv.setText("加载中...");
		// Added during construction, before any footer a caller adds, so it stays the first
		// footer.
		addFooterView(footer, null, false);
	}

	/** The list arrived: the footer has nothing to say. */
	public void loadSuccess() {
		// Only the text is hidden; the footer row itself stays in the list.
		footerTv.setVisibility(View.GONE);
	}

	/** The last page arrived. */
	public void loadEnd() {
		footerTv.setText("没有更多了");
		// Visibility is restored here because loadSuccess may have hidden the text.
		footerTv.setVisibility(View.VISIBLE);
	}

	/** The list did not arrive. */
	public void loadFailed() {
		footerTv.setText("加载失败");
		footerTv.setVisibility(View.VISIBLE);
	}
}
