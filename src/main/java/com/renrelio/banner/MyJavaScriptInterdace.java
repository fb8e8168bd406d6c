/*
 * Bridge object exposed to WebView page script: getGoodsInfo parses a JSON string into
 * BannerGoodsInfo and, when that yields an object, opens PayActivity with it under the
 * "bannerGoodsInfo" extra and "tag" set to "banner".
 */
package com.renrelio.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.renrelio.activity.pay.PayActivity;
import com.renrelio.utils.GsonUtils;

/**
 * 类描述：JavaScript与Android交互接口
 */
public class MyJavaScriptInterdace {  
	private Context context;
	
	public MyJavaScriptInterdace(Context context){
		this.context = context;
	}
	
    /**
     * Only methods with this annotation are callable from page script, and such calls arrive on a
     * WebView background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void getGoodsInfo(String data) {
    	BannerGoodsInfo bannerGoodsInfo = GsonUtils.jsonToBean(data, BannerGoodsInfo.class);
    	// When the parse result is null, nothing is launched and the call returns silently.
    	if(bannerGoodsInfo!=null)
    	{
    		Intent intent = new Intent(context,PayActivity.class);
    		intent.putExtra("tag", "banner");
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("bannerGoodsInfo", bannerGoodsInfo);
    		intent.putExtras(bundle);
    		context.startActivity(intent);
    	}
    	
    }
}
