/*
 * Calls OnScrollLoadListener.onLoadMore when a list the user has scrolled reaches its last row, at
 * most once per total item count.
 */
package com.daldavel.hub.api.ui.dynimicloading;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

public class OnScrollListenerForListView implements AbsListView.OnScrollListener {
	private OnScrollLoadListener listener;
	private boolean scrolled = false;
	/**
	 * The -1 start value never equals a real count, so the first end reached can always load.
	 */
	private int requestedCount = -1; // 요청했을 때의 줄 수

	public OnScrollListenerForListView(Activity activity, ListView listView, OnScrollLoadListener _listener) {
		listener = _listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// Once set, this flag stays true for the life of the listener.
			scrolled = true; // 레이아웃 때가 아니라 사용자가 내릴 때
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: a layout pass with (0,5,5) is ignored. After a touch scroll, (0,5,5) loads and
		// stores 5, and a repeat (0,5,5) is skipped. Only a new total, such as 10, can load again.
		if (scrolled && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != requestedCount) {
			requestedCount = totalItemCount;
			listener.onLoadMore();
		}
	}
}
