/*
 * Shows the summary of a newly created order, read from the SalesBilingSuccessInfo passed as
 * "info". The details link opens OrderDetailsActivity with the order id, and the orders link opens
 * OrderActivity; both are started for a result and tagged "kaidan". Home ends the screen with
 * result code 10. Whenever either started screen returns, onActivityResult also ends this screen
 * with result code 10, so the caller always gets 10.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.work.order.OrderActivity;
import com.renrelio.activity.work.order.OrderDetailsActivity;
import com.renrelio.entity.SalesBilingSuccessInfo;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开单成功生成订单提示页面
 */
public class SalesBilingSuccessActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	
	@ViewInject(R.id.tv_success_biling_title)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_success_biling_order_num)
	private TextView tv_num;
	
	@ViewInject(R.id.tv_success_biling_order_time)
	private TextView tv_time;
	
	@ViewInject(R.id.tv_success_biling_mobile)
	private TextView tv_mobile;
	
	@ViewInject(R.id.tv_success_biling_name)
	private TextView tv_name;
	
	@ViewInject(R.id.tv_success_biling_price)
	private TextView tv_price;
	
	@ViewInject(R.id.tv_success_biling_status)
	private TextView tv_status;
	
	@ViewInject(R.id.tv_success_biling_home)
	private TextView tv_home;
	
	@ViewInject(R.id.tv_success_biling_order)
	private TextView tv_order;
	
	@ViewInject(R.id.tv_success_biling_details)
	private TextView tv_details;
	
	
	private Intent intent;
	private SalesBilingSuccessInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_biling_success);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	/**
	 * 解析布局
	 */
	private void initView() {
		// Sizes the title bar to 5/64 of the screen height, so a 1280-pixel screen gives it 80
		// pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
		params.height = AppUtils.getScreenHeight(this) * 5 / 64;
		tv_title.setLayoutParams(params);
		
		intent = getIntent();
		// The intent must carry "info"; every field below reads from it.
		info =(SalesBilingSuccessInfo) intent.getSerializableExtra("info");
		tv_num.setText(info.getOrderPid()+"");
		tv_time.setText(info.getCreateTime()+"");
		tv_mobile.setText(info.getCustomerMobile()+"");
		tv_name.setText(info.getCustomerName()+"");
		// The order amount is prefixed with the rmb string resource.
		tv_price.setText(getResources().getString(R.string.rmb)+info.getOrderMoney());
		
		tv_home.setOnClickListener(this);
		tv_details.setOnClickListener(this);
		tv_order.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == tv_details) {
			Intent intent = new Intent(activity, OrderDetailsActivity.class);
			intent.putExtra("orderId", info.getOrderPid());
			// Request code 1; any result from this screen is handled in onActivityResult.
			intent.putExtra("activity", "kaidan");
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v == tv_order) {
			Intent intent = new Intent(activity, OrderActivity.class);
			intent.putExtra("activity", "kaidan");
			startActivityForResult(intent, 2);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v == tv_home) {
			setResult(10);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	/**
	 * Ignores the request and result codes, so returning from either screen by any path also
	 * closes this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//结束当前Activity，返回首页
		setResult(10);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
