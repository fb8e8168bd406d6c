/*
 * Collects a new customer's mobile number, name and sex on a form, checks the number, and posts
 * the data to the server, then hands the created customer's id back to the calling screen.
 * onCreate injects the annotated views, then initView reads the company, store and staff identity
 * from shared preferences and wires up the sex toggles and the underline highlighting. Submitting
 * runs setSubmit, which validates the input and calls addCustomer. On a success code, the request
 * callback finishes the screen with result code 4, and the extras it returns depend on the "type"
 * extra read at start.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.AddCustomerInfo;
import com.renrelio.entity.back.AddCustomerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.AddCustomer;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCustomerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Keeps this activity as the context for the anonymous listeners and the HTTP callback; it is
	 * assigned in onCreate before anything uses it.
	 */
	private Activity activity;
	@ViewInject(R.id.layout_add_sex_man)
	private LinearLayout layout_man;
	@ViewInject(R.id.layout_add_sex_woman)
	private LinearLayout layout_woman;
	@ViewInject(R.id.tv_add_sex_man)
	private TextView tv_man;
	@ViewInject(R.id.tv_add_sex_woman)
	private TextView tv_woman;
	@ViewInject(R.id.iv_add_sex_man)
	private ImageView iv_man;
	@ViewInject(R.id.iv_add_sex_woman)
	private ImageView iv_woman;
	@ViewInject(R.id.et_add_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_add_name)
	private EditText et_name;
	@ViewInject(R.id.iv_add_mobile_line)
	private ImageView iv_mobile_line;
	@ViewInject(R.id.iv_add_name_line)
	private ImageView iv_name_line;
	@ViewInject(R.id.iv_add_sex_line)
	private ImageView iv_sex_line;

	/**
	 * companyId, storeId, serviceManId and serviceMan are filled from shared preferences in
	 * initView and sent unchanged in every request; a missing key leaves "".
	 */
	private String companyId = "";
	private String storeId = "";
	private String mobile = "";
	private String name = "";
	// "1" = male, "2" = female
	private String sex = "1";
	private String serviceManId = "";
	private String serviceMan = "";
	/**
	 * Taken from the caller's "type" extra, defaulting to 0: 1 makes the result carry the
	 * customer's name and mobile, and any other value carries serviceManId instead.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_customer);
		activity = this;
		// Must follow setContentView so the @ViewInject fields resolve against the inflated
		// layout; until then they are null.
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.add_customer), true);
		setSubmitTv(getResources().getString(R.string.save));
		type = getIntent().getIntExtra("type", 0);
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");
		storeId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");
		serviceManId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		serviceMan = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffName", "");
		// Male starts selected so the view state agrees with the default sex value "1".
		tv_man.setSelected(true);
		tv_woman.setSelected(false);
		iv_man.setSelected(true);
		iv_woman.setSelected(false);
		layout_man.setOnClickListener(this);
		layout_woman.setOnClickListener(this);
		// hasFocus is not checked, so the mobile underline is highlighted and the others reset on
		// both gaining and losing focus.
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_mobile_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_name_line
						.setBackgroundColor(getResources().getColor(R.color.line));
				iv_sex_line.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_mobile_line
						.setBackgroundColor(getResources().getColor(R.color.line));
				iv_name_line.setBackgroundColor(getResources().getColor(R.color.color_bottom_text_press));
				iv_sex_line.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The click goes to BaseActivity first; the checks below only react to the two sex
		// layouts.
		super.onClick(v);
		// Each branch stores the sex code, swaps the selected states and moves the underline
		// highlight to the sex row, so only one row looks active.
		if (v == layout_man) {
			sex = "1";
			tv_man.setSelected(true);
			tv_woman.setSelected(false);
			iv_man.setSelected(true);
			iv_woman.setSelected(false);
			iv_mobile_line
					.setBackgroundColor(getResources().getColor(R.color.line));
			iv_name_line
					.setBackgroundColor(getResources().getColor(R.color.line));
			iv_sex_line.setBackgroundColor(getResources().getColor(
					R.color.color_bottom_text_press));
		}
		if (v == layout_woman) {
			sex = "2";
			tv_man.setSelected(false);
			tv_woman.setSelected(true);
			iv_man.setSelected(false);
			iv_woman.setSelected(true);
			iv_mobile_line
					.setBackgroundColor(getResources().getColor(R.color.line));
			iv_name_line
					.setBackgroundColor(getResources().getColor(R.color.line));
			iv_sex_line.setBackgroundColor(getResources().getColor(
					R.color.color_bottom_text_press));
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		AddCustomerActivity.this.finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// Both fields are trimmed, so input of only spaces counts as empty.
		name = et_name.getText().toString().trim();
		mobile = et_mobile.getText().toString().trim();
		// The mobile number is checked for emptiness first and then for format, while the name is
		// not checked, so an empty name is still sent.
		if (mobile.equals("")){
			Toast.makeText(activity, getResources().getString(R.string.qingshurushoujihao),
					Toast.LENGTH_SHORT).show();
		}
		else if(!AppUtils.isPhoneNum(mobile)){
			Toast.makeText(activity, getResources().getString(R.string.qingshuruzhengqueshoujihao),
					Toast.LENGTH_SHORT).show();
		}else {
			addCustomer();
		}
	}

	private void addCustomer() {
		// Without a connection it shows a toast and returns before the dialog is created, so no
		// dialog is left open.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		// The dialog cannot be dismissed by touching outside it; onFinished closes it once the
		// request ends.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit)); 
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		AddCustomer addCustomerRequest = new AddCustomer(companyId, storeId,
				mobile, name, sex, serviceManId, serviceMan);
		RequestParams params = new RequestParams("https://api.example/shanghuserver/shanghu/addCustomer.do");
		// The whole request object is serialized to JSON and sent as the single form field
		// "strJson".
		params.addBodyParameter("strJson", GsonUtils.beanToJson(addCustomerRequest));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.create_customer_fail),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println("新增客户  " + arg0);
				// The reply is parsed twice: first only for its code, then, when the code is 0, as
				// the full typed body holding the new customer.
				OnBackCode onBackCode = GsonUtils
						.jsonToBean(arg0, OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					AddCustomerInfoBack addCustomerInfoBack = GsonUtils
							.jsonToBean(arg0, AddCustomerInfoBack.class);
					AddCustomerInfo addCustomerInfo = addCustomerInfoBack
							.getMsg();
					Intent intent = new Intent();
					intent.putExtra("customerId",
							addCustomerInfo.getCustomerId());
					System.out.println("type : " + type);
					if (type == 1) {
						intent.putExtra("customerName",
								addCustomerInfo.getName());
						intent.putExtra("customerMobile",
								addCustomerInfo.getMobile());
					} else {
						intent.putExtra("serviceManId",
								addCustomerInfo.getServiceManId());
					}
					// The caller must check for result code 4 to pick up these extras.
					activity.setResult(4, intent);
					AddCustomerActivity.this.finish();
					activity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					// A null server message is replaced by an empty string so the toast gets a
					// value.
					To.showShort(activity, onBack.getMsg()!=null ? onBack.getMsg() : "");
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same slide animation as setBack, and the event is still
		// passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AddCustomerActivity.this.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}


}
