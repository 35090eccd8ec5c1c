/*
 * Holds the logged-in user's uid, which is sent as the sender of a message, and the avatar bitmap
 * shown in message rows. Both are fixed at construction.
 */
package com.daldavel.hub.api.resource;

import android.graphics.Bitmap;

public class CurrentUser {
	private String uid;
	private Bitmap pubavatarBitmap;

	public CurrentUser(String _uid, Bitmap _pubavatarBitmap) {
		uid = _uid;
		pubavatarBitmap = _pubavatarBitmap;
	}

	public String getUid() {
		return uid;
	}

	public Bitmap getPubavatarBitmap() {
		return pubavatarBitmap;
	}
}
