/*
 * Shows one WebView whose content is chosen by the int extra "type": 1 a help page, 2 a service
 * page, 3 a banner URL with a JavaScript bridge, 4 a caller-supplied URL and title, and 5 a report
 * page whose query comes from stored preferences. The title and a close button are set either
 * directly or, for types 2 and 5, from the page's own title through wvcc. The back key and the
 * back button step back through the WebView history before finishing, while the close button
 * (setSubmit) finishes at once.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.pay.PayActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.BannersInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceAgreementActivity extends BaseActivity{
	private Activity activity;
	@ViewInject(R.id.agreement_webview)
	private WebView webView;
	private BannersInfo bannersInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceagreement);
		activity=this;
		x.view().inject(activity);
		
		// All settings are applied before any of the loadUrl calls below.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);// 去掉纵向滚动条
		webView.setHorizontalScrollBarEnabled(false);// 去掉横向滚动条
		webView.setVerticalScrollBarEnabled(false);
		
		// A missing "type" reads as 0, matches no branch and loads nothing.
		if (getIntent().getIntExtra("type", 0)==1) {
			setOnTitle(getResources().getString(R.string.help), true);
			setSubmitTv("关闭");
			webView.loadUrl("http://shop-api.example/shanghuserver/html/helpCenter/helpCenter.html");
			// The custom client keeps followed links inside this WebView.
			webView.setWebViewClient(new webViewClient());
		}else if (getIntent().getIntExtra("type", 0)==2) {
			webView.loadUrl("http://shop-api.example/shanghuserver/html/service.html");
			webView.setWebViewClient(new webViewClient());
			// For type 2 no title is set here; wvcc sets it when the page reports its title.
			webView.setWebChromeClient(wvcc);
		}else if (getIntent().getIntExtra("type", 0)==3) {
			// Type 3 needs a BannersInfo under "banner"; without it getUrl throws. This branch
			// sets no WebViewClient.
			bannersInfo=(BannersInfo) getIntent().getSerializableExtra("banner");
			webView.loadUrl(bannersInfo.getUrl());
			setOnTitle(bannersInfo.getTitle()+"", true);
			setSubmitTv("关闭");
			// Page scripts can call czj.getChezhuInfo() to open PayActivity.
			webView.addJavascriptInterface(new JavaScriptInterface(), "czj");
		}else if (getIntent().getIntExtra("type", 0)==4) {
			setOnTitle(getIntent().getStringExtra("title"), true);
			setSubmitTv("关闭");
			webView.loadUrl(getIntent().getStringExtra("contentUrl"));
			webView.setWebViewClient(new webViewClient());
		}else if (getIntent().getIntExtra("type", 0)==5) {
			// The query carries staffId, departmentId, companyId and type from preferences, each
			// an empty string when not stored.
			webView.loadUrl("http://shop-api.example/shanghuserver/shanghu/showReportHome.do?userId="+DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "")+"&departmentId="+DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "")+"&companyId="+DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "")+"&type="+DBSharedPreferences.getPreferences().init(activity).GetResultString("type", ""));
			webView.setWebChromeClient(wvcc);
			webView.setWebViewClient(new webViewClient());
		}
		// This replaces the SINGLE_COLUMN value set above and is the layout algorithm that stays
		// in effect.
		webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
	
   /**
    * Each title the page reports becomes the screen title, with the close button shown, for the
    * types that install this client.
    */
   WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {  
	            super.onReceivedTitle(view, title);  
	            setOnTitle(title+"", true);
	            setSubmitTv("关闭");
	        } 

	};
	
	@Override
	public void setSubmit() {
		super.setSubmit();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a WebView the activity just finishes and hands the key to super.
        if(null == webView){
        	finish();
        	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    		return super.onKeyDown(keyCode, event);
        }
		// A repeat count of 0 means holding the key steps back only once; returning true consumes
		// the press so the activity stays.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
            if (webView.canGoBack()) {
            	webView.goBack();
            	return true;
            }else{
            	finish();
            	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setBack() {
		super.setBack();
		// The title-bar back button does the same as the back key: go back in history if possible,
		// otherwise finish.
		if (webView.canGoBack()) {
        	webView.goBack();
        	return;
        }else{
        	finish();
        	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	class JavaScriptInterface{
		Context mContext;
		
		/**
		 * The annotation makes the method callable from page JavaScript through the "czj" name.
		 */
		@JavascriptInterface
		public void getChezhuInfo(){
			activity.startActivity(new Intent(activity, PayActivity.class));
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
}
