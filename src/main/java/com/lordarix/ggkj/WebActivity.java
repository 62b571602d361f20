/*
 * Displays a web page in a WebView, taking the URL, an optional title and a cookie-wipe flag from
 * intent extras. A progress bar tracks loading. The page title is shown only when no title was
 * passed in. Links open inside the same view, and the back key steps through the WebView's history
 * before leaving the activity.
 */
package com.lordarix.ggkj;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebActivity extends Activity {
	public static final String EXTRA_URL = "_url";
	public static final String EXTRA_TITLE = "_title";
	public static final String EXTRA_CLEAN_COOKIE = "clean_cookie";

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private String mTitle;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);
		setupViews();
	}

	private void setupViews() {
		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		setWebViewTitle(mTitle);

		mUrl = getIntent().getStringExtra(EXTRA_URL);

		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mProgressBar.setMax(100);

		mWebView = (WebView) findViewById(R.id.webview);
		// Cookies are removed before the first load so the page starts without old sessions.
		if (getIntent().getBooleanExtra(EXTRA_CLEAN_COOKIE, false)) {
			cleanCookie();
		}

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);

		// mClient is a field initializer, so it already exists when onCreate runs.
		mWebView.setWebChromeClient(mClient);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link here keeps navigation inside this view instead of handing it
				// to another app.
				view.loadUrl(url);
				return true;
			}
		});

		Uri uri = Uri.parse(mUrl);
		Uri.Builder uriBuilder = uri.buildUpon();
		// The parsed URI is rebuilt unchanged before loading.
		mWebView.loadUrl(uriBuilder.build().toString());
	}

	private void setWebViewTitle(String title) {
		// A title from the intent always wins, so page titles are used only when none was given.
		if (TextUtils.isEmpty(mTitle)) {
			setTitle(title);
		} else {
			setTitle(mTitle);
		}
	}

	private WebChromeClient mClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			setWebViewTitle(title);
		}
	};

	private void cleanCookie() {
		// The sync manager has to be created before getInstance can be used.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the key as handled, so a back press that only goes back in history
		// does not close the activity.
		boolean reval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				reval = super.onKeyDown(keyCode, event);
			}

		} else {
			reval = super.onKeyDown(keyCode, event);
		}

		return reval;
	}
}
