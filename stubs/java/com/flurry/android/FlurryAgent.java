// 대역(stand-in): Flurry 분석 서비스. 이벤트를 로그로 남긴다.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	/**
	 * Here onEvent only writes the event to logcat, while the library's onEvent records it for
	 * sending to Flurry analytics.
	 */
	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.i("FlurryAgent", eventId + " " + parameters);
	}
}
