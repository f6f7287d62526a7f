/*
 * Hosts a WebView navigation page whose URL, end-point name and coordinate string arrive as intent
 * extras. Every link the page opens goes through the WebViewClient: links carrying backurl load
 * the embedded address, a map direction link triggers ConvertLatLng, and others load unchanged.
 * ConvertLatLng sends the coordinate string to a conversion web service and, on status 0, builds a
 * navigation page URL from the first two converted points and loads it in the same WebView. A
 * WebChromeClient mirrors load progress in the bar, and onDestroy cancels the tagged request
 * before destroying the WebView.
 */
package cn.rentevio.finder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.datas.LatLng;
import cn.rentevio.finder.datas.LatLngEntity;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.LogUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigateActivity extends BaseActivity implements View.OnClickListener {
	WebView webview;
	String titleString;
	String url = "";
	String latlngs = "";
	String endname = "";
	ProgressBar pb;
	/**
	 * Filled from the conversion reply; the success handler reads index 0 as the start point and
	 * index 1 as the end point.
	 */
	List<LatLng> datas = new ArrayList<LatLng>();
	public Handler handler = new Handler();
	RequestQueue mQueue = null;
	/**
	 * Declared but read nowhere in this class.
	 */
	boolean isJSload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigate);
		titleString = getIntent().getStringExtra("titleString");
		url = getIntent().getStringExtra("url");
		latlngs = getIntent().getStringExtra("latlngs");
		endname = getIntent().getStringExtra("endname");
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NavigateActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NavigateActivity");
		MobclickAgent.onResume(this);
		webview.requestFocus();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity, which covers the conversion request, so
		// its reply is not delivered to the destroyed WebView.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		webview.destroy();
		super.onDestroy();
	}

	void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("导航");
		TextView btn_left = (TextView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb);
		webview = (WebView) findViewById(R.id.webview);
		// The loaded page runs JavaScript and uses DOM storage, both enabled here.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.requestFocusFromTouch();
		webview.getSettings().setDomStorageEnabled(true);

		WebSettings webSettings = webview.getSettings();
		webSettings.setGeolocationEnabled(true);
		// Geolocation permission data is kept in the app's private database directory.
		String dir = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);
		webview.setWebViewClient(new WebViewClient() {
			private Intent intent;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				int firstIndex = 0;
				int lastIndex = 0;
				// A backurl link loads the address it carries.
				if (url.indexOf("backurl") >= 0) {
					firstIndex = url.indexOf("backurl=") + 8;
					lastIndex = url.length();
					view.loadUrl(url.substring(firstIndex, lastIndex));
				}// 地图点击事件
				else if (url.toLowerCase().startsWith("baidumap://map/direction")) {
					ConvertLatLng();// 转换百度坐标系统
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webview.setWebChromeClient(new webchromeclient());
		// A null or empty url leaves the WebView blank until a link is loaded.
		if (url != null && !url.equals("")) {
			webview.loadUrl(url);
		}
	}

	void ConvertLatLng() {
		mQueue = MyApplication.getRequestQueue();
		// The request sends no form fields; all inputs travel in the query string.
		Map<String, String> params = new HashMap<String, String>();

		String convertapi = "http://api.map.baidu.com/geoconv/v1/?coords="
				+ latlngs + "&from=5&to=6&ak=YOUR_BAIDU_AK";
		MultipartGsonRequest<LatLngEntity> jsonObjectRequest = new MultipartGsonRequest<LatLngEntity>(
				convertapi, params, LatLngEntity.class,

				new Response.Listener<LatLngEntity>() {
					@Override
					public void onResponse(LatLngEntity response) {
						if (response != null && response.get_status() == 0) {
							datas.addAll(response.get_result());
							// End point from the second converted pair, start from the first, and
							// endname as the destination label.
							String urls = "http://daohang.baidu.com/mobile/#navi/naving/sy=0&endp="
									+ datas.get(1).get_x()
									+ ","
									+ datas.get(1).get_y()
									+ "&start="
									+ datas.get(0).get_x()
									+ ","
									+ datas.get(0).get_y()
									+ "&startwd=我的位置&endwd="
									+ endname
									+ "&fromprod=ziyou/vt=map&state=simu";
							LogUtil.i("finder", urls);
							webview.loadUrl(urls);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，获取导航路线失败！", Toast.LENGTH_LONG);
					}
				});
		// The tag lets onDestroy cancel this request.
		jsonObjectRequest.setTag(this);
		mQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}

	}

	public class webchromeclient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// The bar stays visible through every partial load and hides only at 100.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
