/*
 * Displays the page at Comment.mapUrl, which LoginActivity sets after a successful login, in a
 * WebView that fits it to the screen width. Each resume enables JavaScript, exposes an object
 * named "demo" whose clickOnAndroid posts a call to the page's wave() onto the main thread, and
 * reloads the page. Back steps through the WebView history before closing the screen.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

/**
 * 地图页面
 * 
 */

public class MapActivity extends Activity {
	private WebView mWebView;
	private TextView back;
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		init();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MapActivity.this.finish();
			}
		});
	}
	private void init() {
		mWebView = (WebView) findViewById(R.id.webView1);
		back = (TextView) findViewById(R.id.textView1);
		mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
		// Clearing the cache at creation makes the first load fetch the page again.
		mWebView.clearCache(true);
		mWebView.clearHistory();
	}
	 private Handler mHandler = new Handler();
	 
	 @Override  
	    protected void onResume() {   
	        mWebView.getSettings().setJavaScriptEnabled(true);  
	        mWebView.addJavascriptInterface(new Object() {  
	            public void clickOnAndroid() {  
	                // Bridge methods are called off the main thread, so the WebView call is posted
	                // through mHandler.
	                mHandler.post(new Runnable() {  
	                    public void run() {  
	                        mWebView.loadUrl("javascript:wave()");  
	                    }  
	                });  
	  
	            }  
	        }, "demo");  
	        mWebView.loadUrl(Comment.mapUrl);  
	        super.onResume();
	    }  
	  
	    @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        boolean flag = false;  
	        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {  
	            mWebView.goBack();  
	            flag = true;  
	        }  
	        // Returns true only when a page was popped; otherwise the default handling closes the
	        // activity.
	        return flag || super.onKeyDown(keyCode, event);  
	    }  

}
