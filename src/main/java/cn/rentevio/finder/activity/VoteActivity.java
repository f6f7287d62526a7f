/*
 * Shows a page for liking and tipping inside a WebView, for the line id and session kept in shared
 * preferences. onCreate builds the page URL from HttpAPI.up_vote with session_key and tid query
 * parameters, then initView sets up the title bar, progress bar and WebView and starts loading.
 * Links stay inside the same WebView. Both the title-bar back button and the hardware back key
 * step back through the page history before leaving the screen. Umeng page timing runs between
 * onResume and onPause.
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
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

/**
 *  点赞打赏
 */
public class VoteActivity extends BaseActivity implements View.OnClickListener{
    WebView webview;
    ProgressBar	pb;

    /**
     * Page address. It is built in onCreate before initView reads it, and initView loads it only
     * when it is non-empty.
     */
    String url = "";
    
	public  Handler handler = new Handler();
	RequestQueue mQueue = null; 
	
	String titleString;
	boolean isJSload=	false;	//  JS加载判断
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        // Both values default to an empty string when absent and are appended as they are, so a
        // missing tid yields a URL ending in "&tid=".
        String tid = SharedPreferencesUtils.getString(getMyContext(), Configs.SP_NAME, Configs.LINE_ID, "");
        String session_key = SharedPreferencesUtils.getString(getApplicationContext(), Configs.SP_NAME, Configs.SESSION_KEY, "");
        StringBuilder sb=new StringBuilder();
		sb.append(HttpAPI.up_vote).append("?session_key=").append(session_key).append("&tid=").append(tid);
		url=sb.toString();
		initView();
    }

    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VoteActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VoteActivity");
		MobclickAgent.onResume(this);
		// Gives keyboard focus back to the WebView after the screen returns, so input fields in
		// the page accept typing.
		webview.requestFocus();
	}
    
    void initView(){
    	((TextView)findViewById(R.id.tv_title)).setText("点赞打赏");
    	TextView btn_left=(TextView)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		TextView btn_right=(TextView)findViewById(R.id.btn_right);
		// The right button is blanked, and its clicks fall to the default case in onClick.
		btn_right.setText("");
		btn_right.setOnClickListener(this);
    	pb = (ProgressBar) findViewById(R.id.pb);
    	webview = (WebView) findViewById(R.id.webview);
        // Without JavaScript enabled, the page's scripts would not run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.requestFocusFromTouch();
        webview.setWebViewClient(new WebViewClient() {
            private Intent intent;

			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String backurl = "";
                // Because this method returns true, the WebView never navigates on its own. A URL
                // without "backurl" is loaded into this same WebView, so links stay in the app
                // instead of opening a browser.
                if (url.indexOf("backurl") >= 0) {  
                    // "backurl=" is 8 characters long, so this takes everything after it up to the
                    // end of the URL.
                    backurl = url.substring(url.indexOf("backurl=") + 8, url.length());
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
          
        });
        webview.setWebChromeClient(new webchromeclient());
        
    	if(url!=null&&!url.equals("")){
    		webview.loadUrl(url);
		}
    }

    /**
     * Drives the progress bar from page load progress. pb must be bound before any load starts,
     * and initView binds it first.
     */
    public class webchromeclient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            pb.setProgress(progress);
            // The bar is hidden at 100 and shown again while a later page loads.
            if (progress == 100) {
                pb.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, progress);
        }

    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.btn_left:
            // Title-bar back moves one page back in the web history and finishes the screen only
            // when there is no earlier page.
            if(webview.canGoBack()){
        		webview.goBack();
        	}else{
        		finish();
        	}
            break;
        default:
            break;
        }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies the same rule to the hardware back key. Returning true consumes the key, so the
		// activity stays open while history remains.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); //goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
