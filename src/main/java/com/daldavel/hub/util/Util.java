/*
 * Helpers for tearing down a closed screen's view tree and for turning a bitmap into the URL-safe
 * Base64 PNG text used in the message form.
 */
package com.daldavel.hub.util;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class Util {
	// 닫힌 화면의 뷰들을 풀어줌
	public static void recursiveRecycle(View root) {
		root.setBackground(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}

	public static byte[] getByteArrFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static byte[] encodeBase64(byte[] data) {
		// URL_SAFE uses - and _ instead of + and /, which a form decoder would otherwise alter.
		// NO_WRAP keeps newlines out of the field.
		return Base64.encode(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
