/*
 * Robolectric tests for the wrapper's static functions, for MainActivity's lifecycle hooks and for
 * the hub screens (web view, message list and message write). Each test gets a fresh StubServer, a
 * launched MainActivity with user 1004 logged in and a notice web screen pointed at URL; tearDown
 * stops the server. Checks go through Robolectric shadows: log lines by tag, toasts, started
 * intents and web view history. System properties and the CSHubInternal user are process-wide, and
 * setUp resets both through startServer and launch, so a test may change them freely.
 */
package com.daldavel.hub.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.daldavel.wrapper.WrapperUserDefined.*;
import static android.net.ConnectivityManager.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import android.net.*;
import android.os.Process;
import android.provider.Settings;
import com.daldavel.elpise.normal.freefull.google.global.android.common.*;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.api.ui.dynimicloading.OnScrollListenerForListView;
import com.daldavel.hub.internal.CSHubInternal;
import java.io.*;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The web tests only inspect which URL the shadow WebView recorded, so this address is never
	 * fetched.
	 */
	private static final String URL = "http://127.0.0.1:1/notice";
	private StubServer server;
	private ActivityController<MainActivity> main;
	private ActivityController<ActivityCommonWebView> web;
	private WebView webView;
	private ShadowWebView shadowWeb;

	@Before
	public void setUp() throws Exception {
		server = Start.startServer();
		main = Start.launch();
		web = Robolectric.buildActivity(ActivityCommonWebView.class, new Intent().putExtra("title", "공지").putExtra("url", URL)).setup();
		webView = web.get().findViewById(Resource.R("R.id.webview"));
		shadowWeb = shadowOf(webView);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the message of the index-th log entry for a tag, in logging order. It throws if
	 * fewer entries were logged.
	 */
	private static String log(String tag, int index) {
		return ShadowLog.getLogsForTag(tag).get(index).msg;
	}

	/**
	 * A null key and value must give an empty parameter map, which prints as {}, rather than a map
	 * with a null entry.
	 */
	@Test
	public void flurryEventSendsParameterOrNone() {
		FlurryEvent("complete", "type", "value_complete_1");
		FlurryEvent("start", null, null);
		assertEquals("complete {type=value_complete_1}", log("FlurryAgent", 0));
		assertEquals("start {}", log("FlurryAgent", 1));
	}

	/**
	 * System.out is swapped for a buffer to capture the line, then restored before the assertion
	 * so later output goes to the console again.
	 */
	@Test
	public void customFunctionPrintsItsLine() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		YOUR_CUSTOM_FUNCTION();
		System.setOut(out);
		assertEquals("THIS IS YOUR_CUSTOM_FUNCTION()!!!!!!", printed.toString().trim());
	}

	/**
	 * The server records snuid and currency from the query. The expected snuid shows TapjoyEvent
	 * joining its first two arguments with an underscore.
	 */
	@Test
	public void tapjoyEventReachesPublisher() {
		TapjoyEvent("1004", "dev1", 30);
		assertEquals("[1004_dev1 30]", server.credits.toString());
	}

	/**
	 * The first call returns the ip|port pair from the redirect XML. With publisher.url pointing
	 * at port 1, only the separator is left, so both parts are empty when no server answers.
	 */
	@Test
	public void redirectUrlGivesServerOrBarWhenUnreachable() {
		assertEquals("127.0.0.1|9000", new String((byte[]) GetRedirectURL("1004", "1", "1.0", "ko")));
		System.setProperty("publisher.url", "http://127.0.0.1:1");
		assertEquals("|", new String((byte[]) GetRedirectURL("1004", "1", "1.0", "ko")));
	}

	/**
	 * Registers a NetworkInfo of the given type with the connectivity shadow, either connected or
	 * disconnected.
	 */
	private void network(int type, boolean connected) {
		shadowOf(main.get().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo
				.newInstance(null, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Each step changes one network, so each expected code depends on the step before: mobile only
	 * gives 0, neither gives 1, and Wi-Fi only gives 2.
	 */
	@Test
	public void usableNetworkFollowsMobileAndWifi() {
		network(TYPE_MOBILE, true);
		network(TYPE_WIFI, false);
		assertEquals(0, isUsableNetwork());
		network(TYPE_MOBILE, false);
		assertEquals(1, isUsableNetwork());
		network(TYPE_WIFI, true);
		assertEquals(2, isUsableNetwork());
	}

	/**
	 * Destroying with the flag off must leave the process alone. After setAppDestroy(1), a new
	 * launch is destroyed and the shadow records a kill of this pid. The flag is static, so it is
	 * set back to 0 for later tests.
	 */
	@Test
	public void appDestroyFlagDecidesWhetherProcessEnds() {
		main.destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		setAppDestroy(1);
		Start.launch().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		setAppDestroy(0);
	}

	/**
	 * The value written to Settings.Secure must come back unchanged from getAndroidID.
	 */
	@Test
	public void androidIdIsTheDevices() {
		Settings.Secure.putString(main.get().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", getAndroidID());
	}

	/**
	 * A loss and then a gain of focus must reach the engine in that order, logged under the tag
	 * engine.
	 */
	@Test
	public void focusChangesReachEngine() {
		main.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("focus out", log("engine", 0));
		assertEquals("focus in", log("engine", 1));
	}

	/**
	 * The title extra fills the navigation bar and the url extra is loaded. A link under the same
	 * address loads inside the view. A link to another host also returns true but loads nothing,
	 * so the last URL stays /next. File access must be off.
	 */
	@Test
	public void webViewShowsTitleAndKeepsLinksInside() {
		assertEquals("공지", ((TextView) web.get().findViewById(Resource.R("R.id.navigationTitle"))).getText().toString());
		assertEquals(URL, shadowWeb.getLastLoadedUrl());
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, URL + "/next"));
		assertEquals(URL + "/next", shadowWeb.getLastLoadedUrl());
		assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/"));
		assertEquals(URL + "/next", shadowWeb.getLastLoadedUrl());
		assertFalse(webView.getSettings().getAllowFileAccess());
	}

	/**
	 * Page start shows the bar, progress 40 is copied into it, and page finish sets it to GONE.
	 * The test reads progressBar directly, so that field must stay reachable from this package.
	 */
	@Test
	public void progressBarShowsWhileLoading() {
		shadowWeb.getWebViewClient().onPageStarted(webView, URL, null);
		shadowWeb.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, web.get().progressBar.getVisibility());
		assertEquals(40, web.get().progressBar.getProgress());
		shadowWeb.getWebViewClient().onPageFinished(webView, URL);
		assertEquals(View.GONE, web.get().progressBar.getVisibility());
	}

	/**
	 * With two history entries, the first back press goes back once and keeps the screen open, and
	 * the second back press finishes the activity.
	 */
	@Test
	public void backGoesBackThenCloses() {
		shadowWeb.pushEntryToHistory(URL);
		shadowWeb.pushEntryToHistory(URL + "/next");
		web.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowWeb.getGoBackInvocations());
		assertFalse(web.get().isFinishing());
		web.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(web.get().isFinishing());
	}

	/**
	 * Calls the object registered as HubJSBridge directly, the way page script would. The main
	 * looper is idled so that anything the bridge posted runs before the checks. openExternalUrl
	 * must start ACTION_VIEW with the URL as data.
	 */
	@Test
	public void bridgeShowsToastAlertAndOpensUrl() {
		ActivityCommonWebView.JsBridge bridge = (ActivityCommonWebView.JsBridge) shadowWeb.getJavascriptInterface("HubJSBridge");
		bridge.showToast("안녕");
		bridge.showAlert("경고");
		bridge.openExternalUrl(URL);
		ShadowLooper.idleMainLooper();
		assertEquals("안녕", ShadowToast.getTextOfLatestToast());
		assertEquals("경고", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Intent intent = shadowOf(web.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
	}

	/**
	 * Destroying the screen must leave no child views in its decor view.
	 */
	@Test
	public void closingFreesViews() {
		web.destroy();
		assertEquals(0, ((ViewGroup) web.get().getWindow().getDecorView()).getChildCount());
	}

	/**
	 * Builds and sets up a screen, then returns the first child of android.R.id.content, which is
	 * the root of the layout the screen set.
	 */
	private static <T extends android.app.Activity> ViewGroup open(Class<T> screen) {
		return (ViewGroup) ((ViewGroup) Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Child 0 is the refresh button, which logs under the tag mj, and child 1 wraps the list. The
	 * list starts with 5 rows, each showing the very same avatar bitmap object the current user
	 * holds. Tapping a row starts ActivityDirectMessageWrite.
	 */
	@Test
	public void listShowsAvatarRowsAndTapOpensWrite() {
		ViewGroup screen = open(ActivityDirectMessage.class);
		screen.getChildAt(0).performClick();
		assertEquals("리플레시", log("mj", 0));
		ListView list = (ListView) ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
		assertEquals(5, list.getCount());
		ImageView row = (ImageView) list.getAdapter().getView(0, null, list);
		assertSame(CSHubInternal.getInstance().getCurrentUser().getPubavatarBitmap(), ((BitmapDrawable) row.getDrawable()).getBitmap());
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf((ActivityDirectMessage) list.getContext()).getNextStartedActivity();
		assertEquals(ActivityDirectMessageWrite.class.getName(), intent.getComponent().getClassName());
	}

	/**
	 * The first onScroll is ignored because no user scroll has begun yet. After TOUCH_SCROLL, the
	 * next call loads and takes the list from 5 to 10 rows. The third call repeats a total of 5,
	 * so it does not load again.
	 */
	@Test
	public void scrollToEndAddsRowsOnce() {
		ListView list = (ListView) ((ViewGroup) open(ActivityDirectMessage.class).getChildAt(1)).getChildAt(0);
		OnScrollListenerForListView scroll = ReflectionHelpers.getField(list.getContext(), "scrollListener");
		scroll.onScroll(list, 0, 5, 5); // 레이아웃 때
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		scroll.onScroll(list, 0, 5, 5);
		scroll.onScroll(list, 0, 5, 5);
		assertEquals(10, list.getAdapter().getCount());
	}

	/**
	 * Child 0 takes the recipient, child 1 the text, child 2 attaches an image (logged under mj)
	 * and child 3 sends. The success toast carries the server's JSON, and id 1 marks the first
	 * message. Decoded img bytes 1 to 3 spell PNG, which follow the first byte of every PNG file.
	 */
	@Test
	public void sendDeliversMessageAndShowsAnswer() throws Exception {
		ViewGroup write = open(ActivityDirectMessageWrite.class);
		write.getChildAt(2).performClick();
		assertEquals("Image 첨부", log("mj", 0));
		((TextView) write.getChildAt(0)).setText("7");
		((TextView) write.getChildAt(1)).setText("안녕");
		write.getChildAt(3).performClick();
		assertEquals("쪽지를 보냈습니다: {\"result\":\"ok\",\"id\":1}", Start.awaitToast());
		Map<String, String> message = server.messages.get(0);
		assertEquals("[1004, 7, 안녕]", "[" + message.get("uid") + ", " + message.get("opponent_uid") + ", " + message.get("msg") + "]");
		assertEquals("PNG", new String(Base64.decode(message.get("img"), Base64.URL_SAFE), 1, 3));
	}

	/**
	 * With no user, the sign-in toast is checked without awaitToast because it must be shown
	 * before send returns.
	 */
	@Test
	public void sendSignedOutAsksToSignIn() throws Exception {
		CSHubInternal.getInstance().setCurrentUser(null);
		open(ActivityDirectMessageWrite.class).getChildAt(3).performClick();
		assertEquals("먼저 로그인해 주세요", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Nothing is expected to answer on port 1, so the send ends in onFailure and the screen shows
	 * the failure toast; the next setUp restores hub.url.
	 */
	@Test
	public void sendWithServerDownShowsFailure() throws Exception {
		System.setProperty("hub.url", "http://127.0.0.1:1");
		open(ActivityDirectMessageWrite.class).getChildAt(3).performClick();
		assertEquals("쪽지를 보내지 못했습니다", Start.awaitToast());
	}
}
