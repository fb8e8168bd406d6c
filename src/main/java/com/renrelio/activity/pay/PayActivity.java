/*
 * Shows an order's name, number and amount, then starts a WeChat payment for it. The "tag" extra
 * picks the source: "order" reads a `MyOrderInfo` and "banner" reads a `BannerGoodsInfo`. The
 * WeChat API is created and registered in `onCreate`, and the launching intent is passed to it
 * with this activity as handler. The pay button builds a `PayReq` from `orderId`, and `onResp`
 * closes the progress dialog, returning result code 1 on success.
 */
package com.renrelio.activity.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.banner.BannerGoodsInfo;
import com.renrelio.entity.MyOrderInfo;
import com.renrelio.utils.To;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付页面：我的订单（tag=order，orderInfo）、Banner商品（tag=banner，bannerGoodsInfo），微信支付
 * 支付成功返回结果1
 */
public class PayActivity extends BaseActivity implements IWXAPIEventHandler{
	/**
	 * The same id is used to create the API, to register the app and as the request's appId.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Activity activity;
	//应付金额
	@ViewInject(R.id.tv_pay_price)
	private TextView tv_price;
	//订单名称
	@ViewInject(R.id.tv_pay_ordername)
	private TextView tv_ordername;
	//订单号
	@ViewInject(R.id.tv_pay_ordernum)
	private TextView tv_ordernum;
	//订单金额
	@ViewInject(R.id.tv_pay_orderprice)
	private TextView tv_orderprice;
	//微信支付
	@ViewInject(R.id.btn_pay_weixin)
	private Button btn_weixin;
	private IWXAPI api;
	private ProgressDialog pd;
	/**
	 * Stays empty when "tag" is neither "order" nor "banner"; the screen then shows only "¥" and
	 * blank fields.
	 */
	private String orderId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		activity=this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.pay_info), true);
		setHideRight(true);

		String name="";
		String price="";
		// `equals` is called on the literal, so a missing "tag" extra falls through both branches
		// instead of throwing.
		if ("order".equals(getIntent().getStringExtra("tag"))) {
			MyOrderInfo orderInfo=(MyOrderInfo) getIntent().getSerializableExtra("orderInfo");
			orderId=orderInfo.getId();
			name=orderInfo.getGoodsName();
			price=orderInfo.getTotalMoney();
		}else if ("banner".equals(getIntent().getStringExtra("tag"))) {
			BannerGoodsInfo goodsInfo=(BannerGoodsInfo) getIntent().getSerializableExtra("bannerGoodsInfo");
			orderId=goodsInfo.getGoodsId();
			name=goodsInfo.getGoodsName();
			price=goodsInfo.getPrice();
		}
		// A price of "99.00" shows as "¥99.00" in both the amount due and the order amount.
		tv_price.setText("¥"+price);
		tv_ordername.setText(name+"");
		tv_ordernum.setText(orderId+"");
		tv_orderprice.setText("¥"+price);

		// Shown when the pay button is tapped; dismissed if `sendReq` fails or when `onResp`
		// arrives.
		pd=new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.zhengzaihuoquyuzhifudingdan));
		pd.setCanceledOnTouchOutside(false);

		api=WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		api.handleIntent(getIntent(), this);

		btn_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pd.show();
				PayReq req=new PayReq();
				req.appId=APP_ID;
				req.prepayId=orderId;
				req.packageValue="Sign=WXPay";
				req.transaction=orderId;
				// A false return means the request was not handed to WeChat, so the dialog closes
				// and a failure toast shows.
				if (!api.sendReq(req)) {
					pd.dismiss();
					To.showShort(activity, R.string.pay_fail);
				}
			}
		});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		pd.dismiss();
		// Any code other than ERR_OK, a cancel included, shows the failure toast and keeps the
		// page open.
		if (resp.errCode==BaseResp.ErrCode.ERR_OK) {
			To.showShort(activity, R.string.pay_suc);
			// Result code 1 tells the caller the payment succeeded.
			setResult(1);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}else {
			To.showShort(activity, R.string.pay_fail);
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
