/*
 * Callback that OnScrollListenerForListView invokes when scrolling reaches the end of the list, so
 * more rows can be appended.
 */
package com.daldavel.hub.api.ui.dynimicloading;

public interface OnScrollLoadListener {
	void onLoadMore();
}
