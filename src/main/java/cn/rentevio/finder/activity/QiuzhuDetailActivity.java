/*
 * Loads the page named by the "url" extra into a JavaScript-enabled WebView, with a progress bar
 * above it. The top-left button and the system back key both step back through the WebView's
 * history first. Only once that history is empty do they leave: the button calls finish, and the
 * back key passes to the default handling.
 */
package cn.rentevio.finder.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;

/**
 * Shows the answer page of a help request, passed as the "url" extra, in a WebView.
 */
public class QiuzhuDetailActivity extends BaseActivity implements View.OnClickListener {
	WebView webview;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiuzhu_detail);
		((TextView) findViewById(R.id.tv_title)).setText("求助详情");
		findViewById(R.id.btn_left).setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb);
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript stays off in a WebView unless it is switched on.
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView, so back walks its history.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The bar stays visible while loading and hides at exactly 100. A later navigation shows
		// it again, because the next value below 100 sets it VISIBLE.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				pb.setProgress(progress);
				if (progress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.VISIBLE);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no extra or an empty one, nothing is loaded and the WebView stays blank.
		if (url != null && !url.equals("")) {
			webview.loadUrl(url);
		}
	}

	/**
	 * Only btn_left is wired to this listener, so v is not checked.
	 */
	@Override
	public void onClick(View v) {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	/**
	 * When the key is not back, or there is no history left, the key goes to the default handling,
	 * which normally closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
