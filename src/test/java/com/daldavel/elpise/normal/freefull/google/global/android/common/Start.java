/*
 * Runs under Robolectric as a test, and provides helpers that AppTest reuses. startServer binds
 * StubServer on a free local port and points both publisher.url and hub.url at it. launch starts
 * MainActivity and then sets user 1004 with a 48x48 avatar. awaitToast waits for a toast that a
 * background send posts. start opens the notice web screen, the message list and the write screen
 * in turn, then prints their title, URL, row count and send result.
 */
package com.daldavel.elpise.normal.freefull.google.global.android.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.daldavel.hub.activity.*;
import com.daldavel.hub.api.resource.*;
import com.daldavel.hub.internal.CSHubInternal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import stub.StubServer;

// 앱 시작(시험이 아님): MainActivity 를 런처처럼 띄우고 허브 화면들을 열어 보이는 것을 출력
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static StubServer startServer() throws Exception {
		StubServer server = new StubServer(0, "127.0.0.1", "9000");
		String address = "http://127.0.0.1:" + server.getPort();
		System.setProperty("publisher.url", address);
		System.setProperty("hub.url", address);
		return server;
	}

	// 런처의 인텐트로 시작하고, 게임처럼 로그인한 사용자를 허브에 넘김
	public static ActivityController<MainActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() drives the activity through create, start and resume, so onCreate has already
		// run.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		Bitmap avatar = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// The user is set after onCreate, so creation itself sees whatever user was there before.
		CSHubInternal.getInstance().setCurrentUser(new CurrentUser("1004", avatar));
		return main;
	}

	public static String awaitToast() throws InterruptedException {
		// This polls up to 100 times at 50 ms each, about 5 seconds. Idling the main looper runs
		// the runOnUiThread tasks that the send thread posted, which is where the toast appears.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void start() throws Exception {
		StubServer server = startServer();
		launch().windowFocusChanged(true);
		Intent web = new Intent().putExtra("title", "공지").putExtra("url", System.getProperty("hub.url") + "/notice");
		View page = Robolectric.buildActivity(ActivityCommonWebView.class, web).setup().get().findViewById(android.R.id.content);
		View list = Robolectric.buildActivity(ActivityDirectMessage.class).setup().get().findViewById(Resource.R("R.id.contents"));
		Robolectric.buildActivity(ActivityDirectMessageWrite.class).setup().get().clickBtnSend(null);
		System.out.println("web: " + ((TextView) page.findViewById(Resource.R("R.id.navigationTitle"))).getText() + " "
				+ Shadows.shadowOf((WebView) page.findViewById(Resource.R("R.id.webview"))).getLastLoadedUrl()
				+ "\ndm rows: " + ((ListView) ((ViewGroup) list).getChildAt(0)).getCount() + "\ndm write: " + awaitToast());
		server.stop();
	}
}
