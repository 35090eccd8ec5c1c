/*
 * Mutable holder for the image attached to a direct message; img stays null until setImg is
 * called.
 */
package com.daldavel.hub.api.resource.dm;

import android.graphics.Bitmap;

public class Attachment {
	private Bitmap img;

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap _img) {
		img = _img;
	}
}
