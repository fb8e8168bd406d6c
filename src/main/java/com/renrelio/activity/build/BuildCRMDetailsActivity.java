/*
 * Shows one construction job's details, which it fetches from the server by item ID, and lets a
 * permitted staff member start it, finish it or hand it over. onCreate injects the views, builds
 * the confirm popup and reads the BuildCRMInfo extra, then getBuildDetails posts the item ID. A
 * good reply is stored in detailsInfo and message 1 goes to the handler, which fills the labels,
 * picks the bottom buttons and rebuilds buildCRMInfo. Confirming start or finish, or returning
 * from a handover with result code 3, reloads the details and sets isChange. On leaving, isChange
 * decides whether result code 1 carries the rebuilt buildCRMInfo back to the caller.
 */
package com.renrelio.activity.build;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.work.createorder.CheckerActivity;
import com.renrelio.activity.work.order.OrderDetailsActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.BuildCRMDetailsInfo;
import com.renrelio.entity.BuildCRMInfo;
import com.renrelio.entity.back.BuildCRMDetailsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.BuildCRMDetailsParams;
import com.renrelio.http.request.StartBuildParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Every click listener set in initView is this activity, so all taps on the buttons, the popup and
 * the order row arrive in the single onClick override.
 */
public class BuildCRMDetailsActivity extends BaseActivity {
	private Activity activity;
	@ViewInject(R.id.iv_lv_item_build_crm_details) private ImageView iv_round;
	@ViewInject(R.id.tv_build_crm_details_type) private TextView tv_type;
	@ViewInject(R.id.tv_build_crm_details_no) private TextView tv_no;
	@ViewInject(R.id.tv_build_crm_details_name) private TextView tv_name;
	@ViewInject(R.id.tv_build_crm_details_yewujingli) private TextView tv_yewujingli;
	@ViewInject(R.id.tv_build_crm_details_builder) private TextView tv_builder;
	@ViewInject(R.id.tv_build_crm_details_starttime) private TextView tv_starttime;
	@ViewInject(R.id.tv_build_crm_details_endtime) private TextView tv_endtime;
	@ViewInject(R.id.tv_build_crm_details_orderno) private TextView tv_orderno;
	@ViewInject(R.id.layout_build_crm_details_bottom) private LinearLayout layout_bottom;
	@ViewInject(R.id.layout_build_crm_details_orderno) private LinearLayout layout_orderno;
	@ViewInject(R.id.btn_build_crm_details_one) private Button btn_one;
	@ViewInject(R.id.btn_build_crm_details_two) private Button btn_two;
	private PopupWindow popWin;
	private View popView;
	private TextView popTvCancel;
	private TextView popTvSubmit;
	private TextView popTvContent;
	/**
	 * Starts as the intent extra and supplies the item ID for every request; after each successful
	 * load the handler replaces it with an instance built from the reply, and that instance is
	 * what gets returned on exit.
	 */
	private BuildCRMInfo buildCRMInfo;
	/**
	 * Null until the first load succeeds; onClick reads its status to choose between start and
	 * finish.
	 */
	private BuildCRMDetailsInfo detailsInfo;
	/**
	 * Set after a successful start, finish or handover and never cleared, so one change is enough
	 * for the result to be sent back.
	 */
	private boolean isChange = false;// 施工状态是否有变更
	
	/**
	 * Message 1 is sent only after detailsInfo has been set from a good reply, so that case can
	 * read it directly; any other what value only hides the bottom bar.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A status outside the four listed values leaves the label blank.
				if (detailsInfo.getBuildStatus().equals("0")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
					tv_type.setText("待施工");
				}else if (detailsInfo.getBuildStatus().equals("1")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
					tv_type.setText("施工中");
				}else if (detailsInfo.getBuildStatus().equals("4")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
					tv_type.setText("已施工");
				}else if (detailsInfo.getBuildStatus().equals("5")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
					tv_type.setText("已取消");
				}else {
					tv_type.setText("");
				}
				// 判断权限
				if (DBSharedPreferences.getPreferences().init(activity).GetResultString("type", "").equals("2")) {
					layout_bottom.setVisibility(View.VISIBLE);//底部可见
					// Status 0 shows only button one, labelled as start. Status 1 shows both
					// buttons only to the staff member whose stored staffId equals the reply's
					// builder ID, e.g. builderId "17" with staffId "17" shows finish and hand
					// over, while staffId "" hides the bar. Every other status hides the bar.
					if (detailsInfo.getBuildStatus().equals("0")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
						btn_one.setVisibility(View.VISIBLE);//按钮一可见
						btn_two.setVisibility(View.GONE);//按钮二不可见
						btn_one.setText("开始施工");
					}else if (detailsInfo.getBuildStatus().equals("1")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
						if (detailsInfo.getBuilderId().equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""))) {// 施工人ID
							btn_one.setVisibility(View.VISIBLE);//按钮一可见
							btn_two.setVisibility(View.VISIBLE);//按钮二可见
							btn_one.setText("结束施工");
							btn_two.setText("移交");
						}else {
							layout_bottom.setVisibility(View.GONE);//底部不可见
						}
					}else if (detailsInfo.getBuildStatus().equals("4")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
						layout_bottom.setVisibility(View.GONE);//底部不可见
					}else if (detailsInfo.getBuildStatus().equals("5")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
						layout_bottom.setVisibility(View.GONE);//底部不可见
					}else {
						layout_bottom.setVisibility(View.GONE);//底部不可见
					}
				}else {
					layout_bottom.setVisibility(View.GONE);//底部不可见
				}
				// A null field shows as empty text.
				tv_no.setText(detailsInfo.getItemId() != null ? detailsInfo.getItemId() : "");// 项目ID
				tv_name.setText(detailsInfo.getItemName() != null ? detailsInfo.getItemName() : "");// 项目名称
				tv_yewujingli.setText(detailsInfo.getBuildDuty() != null ? detailsInfo.getBuildDuty() : "");// 业务经理
				tv_builder.setText(detailsInfo.getBuilder() != null ? detailsInfo.getBuilder() : "");// 施工人
				tv_starttime.setText(detailsInfo.getBuildStartTime() != null ? detailsInfo.getBuildStartTime() : "");// 开始时间
				tv_endtime.setText(detailsInfo.getBuildEndTime() != null ? detailsInfo.getBuildEndTime() : "");// 结束时间
				tv_orderno.setText(detailsInfo.getOrderNo() != null ? detailsInfo.getOrderNo() : "");// 订单编号
				// Rebuilt from the reply so that the data returned on exit has the current status
				// and builder, and later requests use the reply's item ID.
				buildCRMInfo = new BuildCRMInfo(detailsInfo.getBuildDuty(), detailsInfo.getItemName(), detailsInfo.getBuildStatus(), detailsInfo.getBuilder(), detailsInfo.getItemId());
				break;

			default:
				layout_bottom.setVisibility(View.GONE);// 底部不可见
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_crm_details);
		activity = this;
		x.view().inject(activity);
		initView();
		getBuildDetails();
	}
	// 初始化布局及按钮
	private void initView() {
		setOnTitle("施工详情", true);
		setHideRight(true);
		Bitmap scrollView = BitmapFactory.decodeResource(getResources(), R.drawable.bowen);// 获取位图资源
		iv_round.setImageBitmap(AppUtils.createRepeater(AppUtils.getScreenWidth(activity), scrollView));// 设置位图资源平铺的宽度
		// The caller must pass this extra; getBuildDetails reads its item ID straight away.
		buildCRMInfo = (BuildCRMInfo) getIntent().getSerializableExtra("buildCRMInfo");
		// One popup view is inflated here and reused for both confirmations; onClick only changes
		// its hint text before showing it.
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_repairing_details_end, null);
		popTvCancel = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		popTvSubmit = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_submit);
		popTvContent = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_hint);
		popTvCancel.setOnClickListener(this);
		popTvSubmit.setOnClickListener(this);
		btn_one.setOnClickListener(this);
		btn_two.setOnClickListener(this);
		layout_orderno.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Button one is visible only for statuses 0 and 1, so these two branches cover every case
		// in which it can be tapped; each shows a full-screen, focusable, outside-touchable popup
		// anchored to the bottom.
		if (v == btn_one) {// 按钮一
			if (detailsInfo.getBuildStatus().equals("0")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
				popTvContent.setText("确定开始施工?");
				// 设置弹窗布局
				popWin.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				popWin.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAtLocation(iv_round, Gravity.BOTTOM, 0, 0);
			}else if (detailsInfo.getBuildStatus().equals("1")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
				popTvContent.setText("确定结束施工?");
				// 设置弹窗布局
				popWin.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				popWin.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAtLocation(iv_round, Gravity.BOTTOM, 0, 0);
			}
		}
		if (v == popTvCancel) {//取消弹窗
			popWin.dismiss();
		}
		// The status is read again at submit time, so the request matches the hint that was shown;
		// the popup is dismissed even when the request returns early because there is no network.
		if (v == popTvSubmit) {//确定弹窗
			if (detailsInfo.getBuildStatus().equals("0")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
				startBuild();
			}else if (detailsInfo.getBuildStatus().equals("1")) {// 施工状态（0：待施工，1：施工中，4：已施工，5：已取消）
				finishBuild();
			}
			popWin.dismiss();
		}
		// Opens the checker screen in handover mode for this item; onActivityResult refreshes the
		// details when it comes back with result code 3.
		if (v == btn_two) {// 按钮二
			Intent checkerIntent = new Intent(activity, CheckerActivity.class);
			checkerIntent.putExtra("tag", 3);//移交
			checkerIntent.putExtra("itemId", buildCRMInfo.getItemId());
			startActivityForResult(checkerIntent, 3);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v == layout_orderno) {// 布局订单编号
			// Does nothing until details have loaded with a non-empty order number.
			if (detailsInfo != null && detailsInfo.getOrderNo() != null && !detailsInfo.getOrderNo().equals("")) {
				Intent detailsIntent = new Intent(activity, OrderDetailsActivity.class);
				detailsIntent.putExtra("orderId", detailsInfo.getOrderNo());// 订单编号
				startActivityForResult(detailsIntent, 0);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}
	/**
	 * 头部回退按钮
	 */
	@Override
	public void setBack() {
		super.setBack();
		if (isChange) {//施工状态有变更
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("buildCRMInfo", buildCRMInfo);//传递施工实体
			intent.putExtras(bundle);
			BuildCRMDetailsActivity.this.setResult(1 ,intent);
		}
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	/**
	 * 物理按钮回退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as setBack for the hardware back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChange) {//施工状态有变更
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("buildCRMInfo", buildCRMInfo);//传递施工实体
				intent.putExtras(bundle);
				BuildCRMDetailsActivity.this.setResult(1 ,intent);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 返回执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts on the result code alone, whatever the request code: code 3 means a handover
		// finished, so the details reload and the change is flagged, and code 2 is passed up to
		// this screen's own caller as this screen closes.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {// 移交完成
			getBuildDetails();
			isChange = true;
		}else if (resultCode == 2) {
			BuildCRMDetailsActivity.this.setResult(2);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	/**
	 * 施工详情
	 */
	private void getBuildDetails() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity,  R.string.networkisnotavailable);
			return;
		}
		// Touching outside the dialog does not close it, and onFinished dismisses it whether the
		// call succeeds, fails or is cancelled.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// A null item ID is sent as an empty string and does not cause an error.
		BuildCRMDetailsParams detailsParams = new BuildCRMDetailsParams(buildCRMInfo.getItemId() != null ? buildCRMInfo.getItemId() : "");
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/showBuildDetail.do");
        // The parameter object is serialised to JSON and sent as the single form field strJson;
        // startBuild and finishBuild use the same format.
        params.addBodyParameter("strJson", GsonUtils.beanToJson(detailsParams));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            	System.out.println("获取施工详情 " + result);
            	// The reply is parsed twice: first as OnBackCode for the code, then as the full
            	// details type when the code is 0, or as OnBack for its message otherwise. A
            	// code-0 reply with an empty body leaves the screen unchanged.
            	OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
        		if (backCode.getCode() == 0) {
        			BuildCRMDetailsInfoBack detailsInfoBack = GsonUtils.jsonToBean(result, BuildCRMDetailsInfoBack.class);
					if (detailsInfoBack.getMsg() != null && !detailsInfoBack.getMsg().equals("")) {
						detailsInfo = detailsInfoBack.getMsg();
						handler.sendEmptyMessage(1);// 请求成功
					}
        		}else {
        			OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
        			Toast.makeText(activity, back.getMsg() + "",Toast.LENGTH_SHORT).show();
        		}
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	Toast.makeText(activity, ex.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {
				pd.dismiss();
            }
        });
	}
	/**
	 * 开始施工
	 */
	private void startBuild() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity,  R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		StartBuildParams startBuildParams = new StartBuildParams(buildCRMInfo.getItemId(), DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""),
				DBSharedPreferences.getPreferences().init(activity).GetResultString("staffName", ""));
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/startBuild.do");
        params.addBodyParameter("strJson", GsonUtils.beanToJson(startBuildParams));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            	System.out.println("开始施工 " + result);
            	OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
        		if (backCode.getCode() == 0) {
        			getBuildDetails();// 请求施工详情
        			isChange = true;
        		}else {
        			OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
        			Toast.makeText(activity, back.getMsg() + "",Toast.LENGTH_SHORT).show();
        		}
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	Toast.makeText(activity, ex.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {
				pd.dismiss();
            }
        });
	}
	/**
	 * 结束施工
	 */
	private void finishBuild() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity,  R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		BuildCRMDetailsParams startBuildParams = new BuildCRMDetailsParams(buildCRMInfo.getItemId());
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/stopBuild.do");
        params.addBodyParameter("strJson", GsonUtils.beanToJson(startBuildParams));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            	System.out.println("结束施工 " + result);
            	OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
        		if (backCode.getCode() == 0) {
        			getBuildDetails();// 请求施工详情
        			isChange = true;
        		}else {
        			OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
        			Toast.makeText(activity, back.getMsg() + "",Toast.LENGTH_SHORT).show();
        		}
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	Toast.makeText(activity, ex.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {
				pd.dismiss();
            }
        });
	}
}
