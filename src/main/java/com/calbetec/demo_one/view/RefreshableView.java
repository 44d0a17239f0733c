/*
 * Declares only the callback a pulled list uses to tell its owner to reload; the outer class holds
 * no state or behaviour.
 */
package com.calbetec.demo_one.view;

/**
 * The pull-to-refresh container of the home list. The screens now refresh with SwipeRefreshLayout; HomeFragment
 * still keeps a PullToRefreshListener, so only the listener type is here.
 */
public class RefreshableView {

	public interface PullToRefreshListener {
		/** The list was pulled down far enough and let go: load it again from the first page. */
		void onRefresh();
	}
}
