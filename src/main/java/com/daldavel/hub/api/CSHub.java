/*
 * Reports the login state: it returns true only while CSHubInternal holds a non-null current user.
 */
package com.daldavel.hub.api;

import com.daldavel.hub.internal.CSHubInternal;

public class CSHub {
	public static boolean isUserLoggedIn() {
		return CSHubInternal.getInstance().getCurrentUser() != null;
	}
}
