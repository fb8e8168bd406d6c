/*
 * Shows one customer's CRM record under four tabs, each hosted by a fragment that setselection
 * swaps into a single container while setUnderLine moves a quarter-width marker under the chosen
 * tab. On creation the customer details are fetched asynchronously and cached in
 * customerDetailsInfo, which several actions need before they can proceed. An edit/save toggle
 * puts the info fragment into edit mode. Switching tabs while editing first asks through a popup
 * whether to give up or save, and saving posts the fragment's field values to the server. Child
 * screens report back through result codes that either reload a tab's list or close this screen
 * with result 2.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.work.createorder.SalesBillingActivity;
import com.renrelio.activity.work.order.AddFollowUpActivity;
import com.renrelio.activity.work.task.AddTaskActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CustomerDetailsInfo;
import com.renrelio.entity.back.CustomerDetailsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.fragment.CRMDetailsCarFragment;
import com.renrelio.fragment.CRMDetailsConsumptionFragment;
import com.renrelio.fragment.CRMDetailsFollowUpFragment;
import com.renrelio.fragment.CRMDetailsInfoFragment;
import com.renrelio.http.request.UpdateInfoParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CRMDetailsActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Holds this instance as the Context for dialogs, toasts, intents and transition animations.
	 */
	private Activity activity;
	
	@ViewInject(R.id.layout_crm_details_title_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.tv_crm_details_title_save)
	private TextView tv_save;
	@ViewInject(R.id.layout_crm_details_title_save)
	private LinearLayout layout_save;
	
	@ViewInject(R.id.layout_lv_item_crm_add_car)
	private LinearLayout layout_car;
	
	@ViewInject(R.id.tv_crm_details_title)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_crm_details_info)
	private TextView tv_one;
	@ViewInject(R.id.tv_crm_details_car)
	private TextView tv_two;
	@ViewInject(R.id.tv_crm_details_followup)
	private TextView tv_three;
	@ViewInject(R.id.tv_crm_details_consumption)
	private TextView tv_four;
	
	@ViewInject(R.id.crm_details_underlineIv)
	private ImageView iv_under_line;
	@ViewInject(R.id.layout_crm_details_under_line)
	private RelativeLayout layout_under_line;
	
	@ViewInject(R.id.layout_lv_item_crm_call)
	private LinearLayout layout_call;
	@ViewInject(R.id.layout_lv_item_crm_create_followup)
	private LinearLayout layout_followup;
	@ViewInject(R.id.layout_lv_item_crm_more)
	private LinearLayout layout_more;
	
	private FragmentManager fragmentManager;
	/**
	 * A new transaction is begun on each setselection call, so this only holds the most recent
	 * one.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Replaced by a fresh instance whenever tab zero is shown; updateInfo reads the edited values
	 * from whichever instance this field holds at that moment.
	 */
	private CRMDetailsInfoFragment infoFragment;//基本信息
	/**
	 * Set only when tab one is shown; onActivityResult reloads its car list only while index is 1.
	 */
	private CRMDetailsCarFragment carFragment;//车辆
	private CRMDetailsFollowUpFragment followUpFragment;//跟进
	private CRMDetailsConsumptionFragment consumptionFragment;
	
	/**
	 * One popup reused for two contents: popViewMore (order, task, transmit, cancel) and popView
	 * (give up or save edits). Every show call sets its content view first.
	 */
	private PopupWindow popWin;
	private View popViewMore;
	private View popView;
	private TextView popTvCancel;
	private TextView popTvSubmit;
	private TextView popTvContent;
	private LinearLayout layout_order;
	private LinearLayout layout_task;
	private LinearLayout layout_transmit;
	private LinearLayout layout_cancel;
	private TextView tv_transmit;
	
	/**
	 * Null until getCustomerDetails succeeds; actions that need the name or mobile check it and
	 * show get_details_fail while it is still null.
	 */
	private CustomerDetailsInfo customerDetailsInfo;
	
	/**
	 * Current tab, 0 to 3. While editing it is set to the tapped tab before the give-up/save popup
	 * appears, so the popup buttons know which tab to open.
	 */
	private int index = 0;
	private String customerId = "";
	/**
	 * True while the info fragment is in edit mode; it starts false, so the header button first
	 * reads edit.
	 */
	private boolean isEdit = false;
	/**
	 * Set only after a successful save; leaving then returns result 2 so the caller can refresh.
	 */
	private boolean isChange = false;
	/**
	 * Staff member serving this customer, compared with the signed-in staffId to decide whether
	 * transmit is allowed.
	 */
	private String serviceManId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_details);
		activity = CRMDetailsActivity.this;
		
		// Fills the @ViewInject fields; must run after setContentView and before initView touches
		// any view.
		x.view().inject(activity);
		
		initView();
	}
	
	private void initView(){
		
		fragmentManager = getSupportFragmentManager();
		
		// Sizes the underline to one tab's width, e.g. 270 px on a 1080 px screen, matching the
		// offsets setUnderLine uses.
		ViewGroup.LayoutParams cursor_Params = iv_under_line.getLayoutParams();
		int cursor_Wight = AppUtils.getScreenWidth(activity)/4;// 默认把宽度定为1/4
		cursor_Params.width = cursor_Wight;// 初始化滑动下标的宽
		iv_under_line.setLayoutParams(cursor_Params);
		
		customerId = getIntent().getStringExtra("customerId");
		serviceManId = getIntent().getStringExtra("serviceManId");
		
		// Runs asynchronously: the UI below is built before the details arrive, so
		// customerDetailsInfo may still be null when the user first taps.
		getCustomerDetails(customerId);
		
		popWin = new PopupWindow();
		popViewMore = getLayoutInflater().inflate(R.layout.pop_crm_more, null);
		layout_order = (LinearLayout) popViewMore.findViewById(R.id.layout_pop_crm_more_order);
		layout_task = (LinearLayout) popViewMore.findViewById(R.id.layout_pop_crm_more_task);
		layout_transmit = (LinearLayout) popViewMore.findViewById(R.id.layout_pop_crm_more_transmit);
		layout_cancel = (LinearLayout) popViewMore.findViewById(R.id.layout_pop_crm_more_cancel);
		tv_transmit = (TextView) popViewMore.findViewById(R.id.tv_pop_crm_more_transmit);
		// Reuses another screen's confirm layout, relabelled below as give up / save edits.
		popView = getLayoutInflater().inflate(R.layout.pop_repairing_details_end, null);
		popTvCancel = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		popTvSubmit = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_submit);
		popTvContent = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_hint);
		
		popTvContent.setText(getResources().getString(R.string.fangqigaicibianji));
		popTvCancel.setText(getResources().getString(R.string.giveup));
		popTvSubmit.setText(getResources().getString(R.string.save));
		
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		layout_save.setOnClickListener(this);
		layout_call.setOnClickListener(this);
		layout_followup.setOnClickListener(this);
		layout_more.setOnClickListener(this);
		layout_car.setOnClickListener(this);
		layout_transmit.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		layout_task.setOnClickListener(this);
		layout_cancel.setOnClickListener(this);
		popTvCancel.setOnClickListener(this);
		popTvSubmit.setOnClickListener(this);
		
		// The initial state matches tab zero: its label selected, underline at offset 0, the info
		// fragment loaded and the save button visible.
		tv_one.setSelected(true);
		tv_two.setSelected(false);
		tv_three.setSelected(false);
		tv_four.setSelected(false);
		
		setUnderLine();
		setselection();

		if(isEdit()){
			tv_save.setText(getResources().getString(R.string.save));
		}else{
			tv_save.setText(getResources().getString(R.string.edit));
		}
	}

	/**
	 * Dispatches each registered view by identity. The checks are separate ifs, but a tap matches
	 * at most one view. Several branches return early when the details have not loaded.
	 */
	@Override
	public void onClick(View v) {
		//转交客户
		if(v == layout_transmit){
			// Request 3. A result code of 3 from the transmit screen also finishes this screen,
			// because the customer has been handed over.
			Intent transmitIntent = new Intent(activity, CRMTransmitActivity.class);
			transmitIntent.putExtra("customerId", customerId);
			startActivityForResult(transmitIntent,3);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			popWin.dismiss();
		}
		
		//创建开单
		if(v == layout_order){
			// Dismissed before the null check, so the popup closes even when the order cannot be
			// started.
			popWin.dismiss();
			if(customerDetailsInfo == null){
				To.showShort(activity, R.string.get_details_fail);
				return;
			}
			Intent intent = new Intent(activity, SalesBillingActivity.class);
			intent.putExtra("activity", "crmdetails");
			intent.putExtra("customerId", customerId);
			intent.putExtra("customerMobile", customerDetailsInfo.getMobile());
			intent.putExtra("customerName", customerDetailsInfo.getName());
			startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		//创建任务
		if(v == layout_task){
			popWin.dismiss();
			Intent addIntent = new Intent(activity, AddTaskActivity.class);
			// Request code 1 is shared with add car; onActivityResult only looks at the result
			// code.
			addIntent.putExtra("tag", "crmdetails");
			startActivityForResult(addIntent, 1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		//取消
		if(v == layout_cancel){
			popWin.dismiss();
		}
		
		// With edits pending, the tab switch is deferred: index holds the target, and the popup's
		// give-up or save button completes the switch.
		if (v == tv_one){
			index = 0;
			if(isEdit()){
				popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAtLocation(tv_one, Gravity.BOTTOM, 0, 0);
			}else{
				tv_one.setSelected(true);
				tv_two.setSelected(false);
				tv_three.setSelected(false);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				// Only the info tab is editable, so the edit/save button is visible only on tab
				// zero.
				layout_save.setVisibility(View.VISIBLE);
			}
		}
		if (v == tv_two){
			// Checked before index changes, because the car fragment is built with the customer's
			// name.
			if(customerDetailsInfo == null){
				To.showShort(activity, R.string.get_details_fail);
				return;
			}
			index = 1;
			if(isEdit()){
				popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				// Anchored to tv_one in every branch; with MATCH_PARENT width and height it covers
				// the whole window.
				popWin.showAtLocation(tv_one, Gravity.BOTTOM, 0, 0);
			}else{
				tv_one.setSelected(false);
				tv_two.setSelected(true);
				tv_three.setSelected(false);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}
		}
		if (v == tv_three){
			index = 2;
			if(isEdit()){
				popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAtLocation(tv_one, Gravity.BOTTOM, 0, 0);
			}else{
				tv_one.setSelected(false);
				tv_two.setSelected(false);
				tv_three.setSelected(true);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}
		}
		if (v == tv_four){
			index = 3;
			if(isEdit()){
				popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAtLocation(tv_one, Gravity.BOTTOM, 0, 0);
			}else{
				tv_one.setSelected(false);
				tv_two.setSelected(false);
				tv_three.setSelected(false);
				tv_four.setSelected(true);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}
		}
		
		//返回
		if(v == layout_back){
			// isChange becomes true only after a successful save during this visit.
			if(isChange){
				setResult(2);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		
		//编辑，保存
		if(v == layout_save){
			// Leaving edit mode saves immediately; entering it only flips the flag and the label.
			if(isEdit()){
				setEdit(false);
				tv_save.setText(getResources().getString(R.string.edit));
				updateInfo();
			}else{
				setEdit(true);
				tv_save.setText(getResources().getString(R.string.save));
			}
			// Passes the new mode to the info fragment so its fields become editable or read-only.
			if(infoFragment  != null){
				infoFragment.showEdit(isEdit());
			}
		}
		
		//打电话给客户
		if(v == layout_call){
			if(customerDetailsInfo == null){
				To.showShort(activity, R.string.get_details_fail);
				return;
			}
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission on Android.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerDetailsInfo.getMobile()));
			activity.startActivity(intent);
		}
		
		//创建跟进
		if(v == layout_followup){
			Intent addFollowUpIntent = new Intent(activity, AddFollowUpActivity.class);
			Bundle bundle = new Bundle();
			// Unlike the neighbouring actions, this branch does not check for loaded details;
			// whatever customerDetailsInfo holds at this moment is what gets sent.
			bundle.putSerializable("customerDetailsInfo", customerDetailsInfo);
			addFollowUpIntent.putExtras(bundle);
			startActivityForResult(addFollowUpIntent,5);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		//添加车辆
		if(v == layout_car){
			if(customerDetailsInfo == null){
				To.showShort(activity, R.string.get_details_fail);
				return;
			}
			Intent addCarIntent = new Intent(activity, AddCarActivity.class);
			addCarIntent.putExtra("customerId", customerId);
			addCarIntent.putExtra("customerName", customerDetailsInfo.getName());
			addCarIntent.putExtra("type", 1);
			startActivityForResult(addCarIntent,1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		//更多
		if(v == layout_more){
			// Resets transmit to enabled on every open, because an earlier open may have disabled
			// it.
			layout_transmit.setBackgroundResource(R.drawable.white_round);
			layout_transmit.setClickable(true);
			tv_transmit.setTextColor(getResources().getColor(R.color.salebiling_tv));
			
			// When the stored type is "1", transmit is greyed out unless this customer's
			// serviceManId equals the signed-in staffId; a missing serviceManId is compared as an
			// empty string rather than throwing.
			if(DBSharedPreferences.getPreferences().init(activity).GetResultString("type", "").equals("1")){
				
				String serviceMan = serviceManId != null ? serviceManId : "";
				if(!serviceMan.equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""))){
					layout_transmit.setBackgroundResource(R.drawable.unclick_round);
					layout_transmit.setClickable(false);
					tv_transmit.setTextColor(getResources().getColor(R.color.a4a4a4));
				}
			}
			
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewMore);
			popWin.showAtLocation(tv_one, Gravity.BOTTOM, 0, 0);
		}
		
		// Give up: leaves edit mode without saving, then performs the tab switch stored in index.
		if(v == popTvCancel){
			popWin.dismiss();
			setEdit(false);
			tv_save.setText(getResources().getString(R.string.edit));
			
			if(index == 0){
				tv_one.setSelected(true);
				tv_two.setSelected(false);
				tv_three.setSelected(false);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.VISIBLE);
			}else if(index == 1){
				tv_one.setSelected(false);
				tv_two.setSelected(true);
				tv_three.setSelected(false);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}else if(index == 2){
				tv_one.setSelected(false);
				tv_two.setSelected(false);
				tv_three.setSelected(true);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}else if(index == 3){
				tv_one.setSelected(false);
				tv_two.setSelected(false);
				tv_three.setSelected(false);
				tv_four.setSelected(true);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}
		}
		if(v == popTvSubmit){
			popWin.dismiss();
			setEdit(false);
			tv_save.setText(getResources().getString(R.string.edit));
			// updateInfo runs before setselection, so the request is built from the values in the
			// current info fragment before index zero replaces that instance with a new one.
			updateInfo();
			
			if(index == 0){
				tv_one.setSelected(true);
				tv_two.setSelected(false);
				tv_three.setSelected(false);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.VISIBLE);
			}else if(index == 1){
				tv_one.setSelected(false);
				tv_two.setSelected(true);
				tv_three.setSelected(false);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}else if(index == 2){
				tv_one.setSelected(false);
				tv_two.setSelected(false);
				tv_three.setSelected(true);
				tv_four.setSelected(false);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}else if(index == 3){
				tv_one.setSelected(false);
				tv_two.setSelected(false);
				tv_three.setSelected(false);
				tv_four.setSelected(true);
				
				setUnderLine();
				setselection();
				
				layout_save.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds a new fragment for the tab in index each time and replaces the container's content,
	 * so tab state is not kept between switches. The fields keep the newest instance for later
	 * callbacks.
	 */
	private void setselection(){
		fragmentTransaction = fragmentManager.beginTransaction();
		
		if (index == 0){
			infoFragment = new CRMDetailsInfoFragment(customerId);
			fragmentTransaction.replace(
					R.id.crm_details_container,infoFragment);
		}
		if (index == 1){
			// Dereferences customerDetailsInfo. It is reached only after the tv_two check, or from
			// the popup with index 1, which that same check gates.
			carFragment = new CRMDetailsCarFragment(customerId,customerDetailsInfo.getName());
			fragmentTransaction.replace(
					R.id.crm_details_container,carFragment);
		}
		if (index == 2){
			followUpFragment = new CRMDetailsFollowUpFragment(customerId);
			fragmentTransaction.replace(
					R.id.crm_details_container,followUpFragment);
		}
		if (index == 3){
			consumptionFragment = new CRMDetailsConsumptionFragment(customerId);
			fragmentTransaction.replace(
					R.id.crm_details_container,consumptionFragment);
		}
		
		// commit schedules the replacement; it is applied on a later pass of the main thread, not
		// inside this call.
		fragmentTransaction.commit();
	}
	
	/**
	 * Uses an animation whose start and end X are equal, so the marker jumps instantly.
	 * setFillAfter keeps it at that offset, because the view's layout position itself stays at 0.
	 */
	private void setUnderLine(){
		TranslateAnimation animation = null;
		if (index == 0) {
			iv_under_line.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0,0, 0,0);
		} else if (index == 1) {
			iv_under_line.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity)/4, AppUtils.getScreenWidth(activity)/4,0, 0);
		} else if (index == 2) {
			iv_under_line.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity)/2, AppUtils.getScreenWidth(activity)/2,0, 0);
		} else if (index == 3) {
			iv_under_line.setVisibility(View.VISIBLE);
			// Divides before multiplying: a 1082 px width gives 1082/4 = 270, then 810.
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity)/4*3, AppUtils.getScreenWidth(activity)/4*3,0, 0);
		} 
		// index is only ever assigned 0 to 3 in this class, so one branch above has always set the
		// animation.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_under_line.startAnimation(animation);
	}
	
	public void setTitleStr(String str){
		// Appending "" turns a null argument into the text "null" rather than throwing.
		tv_title.setText(str+"");
	}

	/**
	 * 请求客户信息详情
	 */
	private void getCustomerDetails(final String customerId){
		// Only customerId is set for this lookup. The object is serialized to JSON and sent as the
		// strJson form field.
		UpdateInfoParams infoParams = new UpdateInfoParams(customerId);
			
		RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/loadCustomerInfo.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(infoParams));
		
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, R.string.get_details_fail);
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onSuccess(String result) {
				// Parses the reply once to read its code, then parses the same text again as the
				// matching type: code 0 carries a CustomerDetailsInfo, any other code an error
				// message.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode() == 0){
					CustomerDetailsInfoBack back = GsonUtils.jsonToBean(result, CustomerDetailsInfoBack.class);
					// The details are only cached here; nothing on screen is redrawn when they
					// arrive.
					customerDetailsInfo = back.getMsg();
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					Toast.makeText(activity, onBack.getMsg() != null ? onBack.getMsg() : getResources().getString(R.string.get_details_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 保存客户信息
	 */
	private void updateInfo(){
		// Returns before any dialog or request when offline, so the edit just finished is not
		// sent.
		if(!CommonUtils.isNetWorkConnected(this)){
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		// Only outside taps are blocked; the back key can still cancel a ProgressDialog by
		// default.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// Reads the current form values from infoFragment synchronously, so callers must invoke
		// this before replacing that fragment.
		UpdateInfoParams infoParams = new UpdateInfoParams(customerId,
				infoFragment.getName(),infoFragment.getSex(),infoFragment.getBirthday(),
					infoFragment.getSource(),infoFragment.getType(),infoFragment.getQQ(),
						infoFragment.getWeixin(),infoFragment.getNote());
			
		RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/updateCustomer.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(infoParams));
		
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : getResources().getString(R.string.networkisnotavailable));
			}
			
			@Override
			public void onFinished() {
				// xUtils calls onFinished after success, error or cancellation, so the dialog
				// closes in every outcome.
				pd.dismiss();
			}
			
			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode() == 0){
					infoFragment.reFreshUi();
					// Marks the record as changed, so leaving returns result 2 to the caller.
					isChange = true;
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Decides by resultCode, not requestCode. Code 1 reloads the car list and code 5 reloads
		// follow-ups, each only while its tab is showing. Code 3 means the customer was
		// transferred, so this screen closes with result 2.
		if(resultCode == 1 && index == 1){
			carFragment.getCarList(true);
		}
		if (resultCode == 5 && index == 2) {
			followUpFragment.getFollowUp(true);
		}
		if(resultCode == 3){
			setResult(2);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. It is handled like the back button, and the event still goes
		// to super afterwards.
		if(keyCode == 4){
			if(isChange){
				setResult(2);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	/**
	 * 添加点击隐藏键盘事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch down, hides the soft keyboard when AppUtils.isShouldHideInput says the touch
		// falls outside the focused input, then dispatches normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (AppUtils.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go to the window first. If the window does not consume them, super
		// dispatches again and falls back to onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
