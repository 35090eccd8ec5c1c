/*
 * Looks up resource ids by name; it works only after init has stored a context.
 */
package com.daldavel.hub.api.resource;

import android.content.Context;

public class Resource {
	private static Context context;

	public static void init(Context _context) {
		context = _context;
	}

	// "R.<type>.<name>" 형식의 이름으로 앱의 리소스 id 를 찾음
	public static int R(String name) {
		// Example: "R.id.webview" splits into R, id and webview, giving getIdentifier("webview",
		// "id", package). An unknown name returns 0, and fewer than three parts throws.
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
