/*
 * Shows an in-app web page for the product list: onCreate takes the address from HttpAPI.line_list
 * and initView sets up the title bar, the progress bar and a JavaScript-enabled WebView, then
 * loads it. The WebView client decides which links open inside the view, and the chrome client
 * drives the progress bar. The left title button and the hardware back key both step back through
 * the page history first. The right button opens SuggestActivity.
 */
package cn.rentevio.finder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.net.HttpAPI;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

public class LineForecastActivity extends BaseActivity implements View.OnClickListener {

	WebView webview;
	String url = "";
	public Handler handler = new Handler();
	RequestQueue mQueue = null;
	boolean isJSload = false;
	ProgressBar pb;
	String titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_forecast);
		// url must be set before initView runs, because initView loads it straight away, and only
		// when it is non-null and non-empty.
		url = HttpAPI.line_list;
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LineForecastActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LineForecastActivity");
		MobclickAgent.onResume(this);
		// webview is assigned in initView during onCreate, so it is already set when onResume
		// first runs.
		webview.requestFocus();
	}

	void initView() {

		((TextView) findViewById(R.id.tv_title)).setText("在售产品");

		TextView btn_left = (TextView) findViewById(R.id.btn_left);

		btn_left.setOnClickListener(this);

		TextView btn_right = (TextView) findViewById(R.id.btn_right);

		btn_right.setText("建议");

		btn_right.setOnClickListener(this);

		btn_right.setVisibility(View.VISIBLE);

		pb = (ProgressBar) findViewById(R.id.pb);

		webview = (WebView) findViewById(R.id.webview);

		webview.getSettings().setJavaScriptEnabled(true);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webview.requestFocusFromTouch();

		webview.setWebViewClient(new WebViewClient() {
			private Intent intent;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link whose URL contains "backurl" is consumed and never loaded. Every other
				// link is loaded into this same view. Returning true in both cases means the
				// WebView does not handle the navigation by itself.
				if (url.indexOf("backurl") >= 0) {
					url = url.substring(url.indexOf("backurl=")
							+ ("backurl=").length(), url.length());
				} else {
					view.loadUrl(url);
				}

				return true;
			}
		});

		webview.setWebChromeClient(new webchromeclient());

		if (url != null && !url.equals("")) {
			webview.loadUrl(url);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:

			// This does the same as the back key in onKeyDown: it goes back one page while the
			// view has history, and closes the screen only when there is none.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.btn_right:

			startSuggestActivity();

			break;
		}
	}

	protected void startSuggestActivity() {
		Intent intent = new Intent(this, SuggestActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no page history, the key falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class webchromeclient extends WebChromeClient {

		public webchromeclient() {

		}

		@Override
		public void onProgressChanged(WebView view, int progress) {

			// The bar is hidden at 100 and shown again while a later page loads.
			pb.setProgress(progress);

			if (progress == 100) {
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, progress);
		}
	}
}
