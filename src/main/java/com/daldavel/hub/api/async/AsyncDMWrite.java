/*
 * Sends one direct message to the hub server as a form POST on a new background thread. It then
 * hands the reply text, or any exception, to the callback on the activity's UI thread. request
 * returns immediately, and the result arrives later through exactly one of onResponse or
 * onFailure.
 */
package com.daldavel.hub.api.async;

import android.app.Activity;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.dm.DirectMessage;
import com.daldavel.hub.util.Util;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class AsyncDMWrite {
	private Activity activity;
	private AsyncDMWriteCallback callback;

	public AsyncDMWrite(Activity _activity, AsyncDMWriteCallback _callback) {
		activity = _activity;
		callback = _callback;
	}

	// 허브 서버(설정 hub.url)로 보내고 응답이나 실패를 UI 스레드에서 넘김
	public void request(CurrentUser currentUser, DirectMessage message, boolean unused) {
		new Thread(() -> {
			try {
				// Text fields are URL-encoded as UTF-8, and the image is sent as URL-safe Base64
				// PNG. A null user, recipient, text, attachment or bitmap throws inside the try
				// and ends in onFailure.
				String body = "uid=" + URLEncoder.encode(currentUser.getUid(), "UTF-8")
						+ "&opponent_uid=" + URLEncoder.encode(message.getOpponentUserUid(), "UTF-8")
						+ "&msg=" + URLEncoder.encode(message.getMsgContext(), "UTF-8")
						+ "&img=" + new String(Util.encodeBase64(Util.getByteArrFromBitmap(message.getAttachment().getImg())));
				// Without the hub.url system property, the message goes to localhost:8090;
				// Start.startServer sets hub.url to its local server.
				URL url = new URL(System.getProperty("hub.url", "http://localhost:8090") + "/dm/write");
				URLConnection connection = url.openConnection();
				// setDoOutput turns the HTTP request into a POST that carries the body.
				connection.setDoOutput(true);
				connection.getOutputStream().write(body.getBytes("UTF-8"));
				// Reading the response completes the request. For an HTTP error status,
				// HttpURLConnection throws here, which also leads to onFailure.
				String answer = new String(connection.getInputStream().readAllBytes(), "UTF-8");
				// Both outcomes are posted through runOnUiThread so the callbacks may update
				// views.
				activity.runOnUiThread(() -> callback.onResponse(answer));
			} catch (Exception e) {
				activity.runOnUiThread(() -> callback.onFailure(e));
			}
		}).start();
	}
}
