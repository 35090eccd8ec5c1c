/*
 * Shows a web page in a WebView with a title bar; the title and starting URL come from the "title"
 * and "url" extras of the launching Intent. Navigation to the starting URL's host stays in the
 * view, and links to any other host are handed to another app through an ACTION_VIEW intent. Page
 * start and finish show and hide a shared progress bar, and the chrome client feeds it the load
 * percentage. Page scripts reach toast, alert and open-URL actions through the "HubJSBridge"
 * object. The back key walks WebView history before the activity finishes.
 */
package com.daldavel.hub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

public class ActivityCommonWebView extends Activity {
	private WebView webView;
	/**
	 * Host of the starting URL, set in onCreate before loading; shouldOverrideUrlLoading compares
	 * every navigation against it.
	 */
	private String host;
	ProgressBar progressBar;

	// Kills the process if any signing certificate does not contain the expected key.
	private void verifySignature() {
		try {
			PackageInfo packageinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sigs = packageinfo.signatures;
			
			String documentKey = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";
			for (Signature sig : sigs) {
				// The loop stops at the first signature whose char string lacks the key, so every
				// signature must contain it for the process to live; any exception is only printed
				// and the activity keeps running.
				if ( !sig.toCharsString().contains(documentKey) ) {
					Process.killProcess(Process.myPid());
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window is built.
		setTheme(Resource.R("R.style.HubTheme"));
		super.onCreate(savedInstanceState);

		setContentView(Resource.R("R.layout.hub_activity_common_webview"));

		TextView navigationTitle = findViewById(Resource.R("R.id.navigationTitle"));

		// Both extras are required: getCharSequenceExtra returns null when one is absent, and
		// toString on it throws.
		String title = getIntent().getCharSequenceExtra("title").toString();
		String url = getIntent().getCharSequenceExtra("url").toString();

		navigationTitle.setText(title);
		host = Uri.parse(url).getHost();

		progressBar = findViewById(Resource.R("R.id.hub_progressbar"));

		webView = findViewById(Resource.R("R.id.webview"));
		
		// Registered before loadUrl so scripts on the first page can already call the bridge.
		webView.addJavascriptInterface(new JsBridge(), "HubJSBridge");
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportMultipleWindows(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.setWebChromeClient(new CommonWebChromeClient(this));
		webView.setWebViewClient(new CommonWebViewClient());

		webView.loadUrl(url);
		
		verifySignature();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CSHubInternal.log("mj", this.getClass().getSimpleName() + " / "
				+ "destory");
		Util.recursiveRecycle(this.getWindow().getDecorView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one page back while history exists and only finishes the activity on the first
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
		}
		// Back is always reported as handled, so the framework never also finishes the activity;
		// other keys fall through to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class CommonWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			CSHubInternal.log("mj", "WebViewClient onLoadResource : " + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Posted with runOnUiThread, which runs at once when already on the UI thread, so the
			// progress bar is only touched on that thread.
			runOnUiThread(new PageFinishedTask(this));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			runOnUiThread(new PageStartedTask(this));
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			CSHubInternal.log("mj", "WebViewClient shouldOverrideUrlLoading : "
					+ url);
			// A link to another host goes to an external app, while a link to the same host is
			// loaded here with the same settings and bridge.
			if (!host.equals(Uri.parse(url).getHost())) {
				new JsBridge().openExternalUrl(url); // 다른 곳은 브리지 없이 브라우저로
				return true;
			}
			// Returning true after loading by hand means this client, not the default handling,
			// drives every navigation.
			view.loadUrl(url);
			return true;
		}
	}
	
	class JsBridge {
		@JavascriptInterface
		public void showToast(String message) {
			// Bridge methods are called off the UI thread, so the toast is posted to it.
			runOnUiThread(new JsShowToastTask(this, message));
		}
		
		@JavascriptInterface
		public void showAlert(String message) {
			runOnUiThread(new JsShowAlertTask(this, message));
		}

		@JavascriptInterface
		public void openExternalUrl(String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// Runs on the calling thread with no UI hop; if no app handles the URI, startActivity
			// throws ActivityNotFoundException, which nothing here catches.
			startActivity(intent);
		}
	}

	class PageStartedTask implements Runnable {
		/**
		 * The client argument is not kept; the task only changes the activity's progressBar.
		 */
		PageStartedTask(CommonWebViewClient client) {
		}

		public void run() {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	class PageFinishedTask implements Runnable {
		PageFinishedTask(CommonWebViewClient client) {
		}

		public void run() {
			progressBar.setVisibility(View.GONE);
		}
	}

	class CommonWebChromeClient extends WebChromeClient {
		CommonWebChromeClient(Activity activity) {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and sets the bar's value, while visibility is handled
			// by the page start and finish tasks.
			progressBar.setProgress(newProgress);
		}
	}

	class JsShowToastTask implements Runnable {
		private String message;

		JsShowToastTask(JsBridge bridge, String _message) {
			message = _message;
		}

		public void run() {
			Toast.makeText(ActivityCommonWebView.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	class JsShowAlertTask implements Runnable {
		private String message;

		JsShowAlertTask(JsBridge bridge, String _message) {
			message = _message;
		}

		public void run() {
			// A null listener on OK means the button only dismisses the dialog.
			new AlertDialog.Builder(ActivityCommonWebView.this).setMessage(message)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
