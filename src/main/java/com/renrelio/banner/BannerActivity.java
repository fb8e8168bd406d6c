/*
 * Shows a banner's web page in a WebView and lets that page call back into the app. onCreate reads
 * the BannersInfo passed under the "banner" intent extra, loads its URL, titles the screen with
 * its title, and registers a MyJavaScriptInterdace as "czj" so page script can hand goods data to
 * the app. The first time loading reaches 100 percent, the page's own jumpTo() script function is
 * invoked. Both the hardware back key and the title-bar back action first step back through the
 * WebView's history and close the activity, with a slide animation, only when there is no earlier
 * page.
 */
package com.renrelio.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.BannersInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Banner跳转到网页
 */
public class BannerActivity extends BaseActivity implements View.OnClickListener{

	private Activity activity;
	MyJavaScriptInterdace myJavaScriptInterdace;
	private BannersInfo bannersInfo;
	/**
	 * Set the first time progress hits 100, so jumpTo() runs once per activity instance even
	 * though progress reaches 100 again on every later navigation or reload.
	 */
	private boolean jumpCalled;

	@ViewInject(R.id.agreement_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceagreement);
		activity = this;
		// Injection assigns the @ViewInject webView field from the layout set just above, so it
		// must follow setContentView and precede every webView call below.
		x.view().inject(activity);
		myJavaScriptInterdace = new MyJavaScriptInterdace(activity);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100 && !jumpCalled) {
					jumpCalled = true;
					view.loadUrl("javascript:jumpTo()");
				}
			}
		});
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Requires the launching intent to carry a serializable BannersInfo under "banner"; the
		// lines below dereference it without a check.
		bannersInfo = (BannersInfo) getIntent().getSerializableExtra("banner");
		// Registered before loadUrl so the object is reachable from page script as window.czj
		// during the load that follows.
		webView.addJavascriptInterface(myJavaScriptInterdace, "czj");
		webView.loadUrl(bannersInfo.getUrl());
		// Appending "" turns a null title into the text "null" instead of passing null on.
		this.setOnTitle(bannersInfo.getTitle() + "", true);
		this.setHideRight(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView == null){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return super.onKeyDown(keyCode, event);
		}
		// Only the first key-down of a press is handled, so holding Back does not pop several
		// pages at once; when history exists the event is consumed by returning true.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setBack() {
		super.setBack();
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

}
