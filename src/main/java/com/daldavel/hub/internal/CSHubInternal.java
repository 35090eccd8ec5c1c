/*
 * Eagerly created, process-wide singleton that holds the current user; the game sets it and CSHub
 * reads it, and null means no one is logged in. log writes a debug line to logcat under the given
 * tag.
 */
package com.daldavel.hub.internal;

import android.util.Log;

import com.daldavel.hub.api.resource.CurrentUser;

public class CSHubInternal {
	private static CSHubInternal instance = new CSHubInternal();
	private CurrentUser currentUser;

	public static CSHubInternal getInstance() {
		return instance;
	}

	public CurrentUser getCurrentUser() {
		return currentUser;
	}

	// 게임이 로그인한 사용자를 넘겨줌 (로그아웃은 null)
	public void setCurrentUser(CurrentUser _currentUser) {
		currentUser = _currentUser;
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
