/*
 * Receives the outcome of AsyncDMWrite.request, always on the UI thread.
 */
package com.daldavel.hub.api.async;

public interface AsyncDMWriteCallback {
	void onResponse(String response);

	void onFailure(Exception e);
}
