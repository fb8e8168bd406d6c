/*
 * Shows one customer's CRM details in a fragment. It loads them over HTTP and lets the host switch
 * the fields between read-only and editable. onCreateView reads customerId from the arguments,
 * binds the views and locks them. It then posts the request; a successful reply is stored in
 * detailsInfo and handed to the handler, which fills the views. The codes in sex, source and
 * status are shared by the loader, the pickers and the getters, and the host reads those getters
 * along with the text of the edited views.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.work.crm.CRMDetailsActivity;
import com.renrelio.activity.work.crm.CustomerSourceActivity;
import com.renrelio.entity.CustomerDetailsInfo;
import com.renrelio.entity.back.CustomerDetailsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CustomerDetail;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Only the four clickable TextViews report to onClick; the EditTexts are edited in place when
 * enabled.
 */
public class CRMDetailsInfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; every lookup in initView searches it, so initView must run
	 * after inflation.
	 */
	private View view;
	private Activity activity;
	private AlertDialog ad;
	/**
	 * Details from the last successful reply; the handler reads it, so message 1 is sent only
	 * after this is assigned.
	 */
	private CustomerDetailsInfo detailsInfo;
	private CustomerDetailsInfoBack detailsInfoBack;

	private String customerId;
	/**
	 * Code strings, not labels: set by the loader or by picker results, returned by getSource and
	 * getType, and passed to the picker as the current choice. They start empty, so a customer not
	 * yet loaded reports "".
	 */
	private String source = "", status = "";
	/**
	 * Sex code: "1" is shown as man and "2" as woman. Defaulting to "1" makes the picker preselect
	 * man and the loader show man when the server sends no sex.
	 */
	private String sex = "1";
	private TextView tv_mobile, tv_sex, tv_birthday, tv_source, tv_status, tv_level, tv_currentscores, tv_countscores, tv_balance, tv_countprice, tv_inputtime, tv_followuptime, tv_owner, tv_store;
	private EditText et_name, et_qq, et_weixin, et_remarks;
	private ImageView iv_name, iv_sex, iv_birthday, iv_source, iv_status, iv_qq, iv_weixin, iv_remarks;

	/**
	 * A fragment built this way has no arguments, so getArguments() in onCreateView returns null
	 * unless arguments are set elsewhere first.
	 */
	public CRMDetailsInfoFragment() {
	}

	/**
	 * The id also goes into the arguments bundle, because onCreateView reads it back from there
	 * rather than from the field, and the bundle survives recreation through the empty
	 * constructor.
	 */
	public CRMDetailsInfoFragment(String customerId) {
		this.customerId = customerId;
		Bundle args = new Bundle();
		args.putString("customerId", customerId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_crm_details_info, null);
		customerId = getArguments().getString("customerId");
		activity = getActivity();
		x.view().inject(activity);
		// Views must be bound before the load starts, because the handler writes into them when
		// the reply arrives.
		initView();
		getCustomerInfo();
		return view;
	}

	// 初始化控件
	private void initView() {
		tv_mobile = (TextView) view.findViewById(R.id.tv_crm_details_info_mobile);
		tv_sex = (TextView) view.findViewById(R.id.tv_crm_details_info_sex);
		tv_birthday = (TextView) view.findViewById(R.id.tv_crm_details_info_birthday);
		tv_source = (TextView) view.findViewById(R.id.tv_crm_details_info_source);
		tv_status = (TextView) view.findViewById(R.id.tv_crm_details_info_status);
		tv_level = (TextView) view.findViewById(R.id.tv_crm_details_info_level);
		tv_currentscores = (TextView) view.findViewById(R.id.tv_crm_details_info_currentscores);
		tv_countscores = (TextView) view.findViewById(R.id.tv_crm_details_info_countscores);
		tv_balance = (TextView) view.findViewById(R.id.tv_crm_details_info_balance);
		tv_countprice = (TextView) view.findViewById(R.id.tv_crm_details_info_countprice);
		tv_inputtime = (TextView) view.findViewById(R.id.tv_crm_details_info_inputime);
		tv_followuptime = (TextView) view.findViewById(R.id.tv_crm_details_info_followuptime);
		tv_owner = (TextView) view.findViewById(R.id.tv_crm_details_info_owner);
		tv_store = (TextView) view.findViewById(R.id.tv_crm_details_info_store);
		et_name = (EditText) view.findViewById(R.id.et_crm_details_info_name);
		et_qq = (EditText) view.findViewById(R.id.et_crm_details_info_qq);
		et_weixin = (EditText) view.findViewById(R.id.et_crm_details_info_weixin);
		et_remarks = (EditText) view.findViewById(R.id.et_crm_details_info_remarks);

		iv_name = (ImageView) view.findViewById(R.id.iv_crm_details_info_name_edit);
		iv_sex = (ImageView) view.findViewById(R.id.iv_crm_details_info_sex_edit);
		iv_birthday = (ImageView) view.findViewById(R.id.iv_crm_details_info_birthday_edit);
		iv_qq = (ImageView) view.findViewById(R.id.iv_crm_details_info_qq_edit);
		iv_weixin = (ImageView) view.findViewById(R.id.iv_crm_details_info_weixin_edit);
		iv_source = (ImageView) view.findViewById(R.id.iv_crm_details_info_source_edit);
		iv_status = (ImageView) view.findViewById(R.id.iv_crm_details_info_status_edit);
		iv_remarks = (ImageView) view.findViewById(R.id.iv_crm_details_info_remarks_edit);

		tv_birthday.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_source.setOnClickListener(this);
		tv_status.setOnClickListener(this);

		// Calling setOnClickListener makes a view clickable, so this call is what actually leaves
		// the four TextViews inert until the host calls showEdit(true).
		showEdit(false);
	}

	// 显示编辑模式还是查看模式
	public void showEdit(boolean isEdit) {
		if (!isEdit) {
			iv_name.setVisibility(View.GONE);
			iv_sex.setVisibility(View.GONE);
			iv_birthday.setVisibility(View.GONE);
			iv_qq.setVisibility(View.GONE);
			iv_weixin.setVisibility(View.GONE);
			iv_source.setVisibility(View.GONE);
			iv_status.setVisibility(View.GONE);
			iv_remarks.setVisibility(View.GONE);
			et_name.setEnabled(false);
			et_qq.setEnabled(false);
			et_weixin.setEnabled(false);
			et_remarks.setEnabled(false);
			tv_birthday.setClickable(false);
			tv_sex.setClickable(false);
			tv_source.setClickable(false);
			tv_status.setClickable(false);
		} else {
			iv_name.setVisibility(View.VISIBLE);
			iv_sex.setVisibility(View.VISIBLE);
			iv_birthday.setVisibility(View.VISIBLE);
			iv_qq.setVisibility(View.VISIBLE);
			iv_weixin.setVisibility(View.VISIBLE);
			iv_source.setVisibility(View.VISIBLE);
			iv_status.setVisibility(View.VISIBLE);
			iv_remarks.setVisibility(View.VISIBLE);
			et_name.setEnabled(true);
			et_qq.setEnabled(true);
			et_weixin.setEnabled(true);
			et_remarks.setEnabled(true);
			tv_birthday.setClickable(true);
			tv_sex.setClickable(true);
			tv_source.setClickable(true);
			tv_status.setClickable(true);
		}
	}

	// 设置年月日的对话框
	private void setDatetime() {
		LinearLayout datetimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		// Looked up from the dialog layout, not the fragment root, and final so the positive
		// button's listener can read it.
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(activity).setView(datetimeLayout).setPositiveButton(activity.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar calendars = Calendar.getInstance();
				// DatePicker and Calendar both count months from zero, so the month goes straight
				// through; month index 2 formats as "03" under yyyy-MM-dd.
				calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Only the label changes here; getBirthday later reads this text back as the
				// value.
				tv_birthday.setText(sdf.format(calendars.getTime()) + "");
			}
		}).setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ad.dismiss();
			}
		}).show();
	}

	// 获取客户详情信息
	private void getCustomerInfo() {
		// Shown before the request and dismissed in onFinished, so it closes whether the call
		// succeeds or fails.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		CustomerDetail customerDetail = new CustomerDetail(customerId);
		RequestParams params = new RequestParams("https://crm.example/shanghuserver/shanghu/loadCustomerInfo.do");
		// The whole request is one form field, "strJson", holding the CustomerDetail bean
		// serialized as JSON.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(customerDetail));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// On a failed request only a toast appears, and the views keep whatever they
				// showed before.
				To.showShort(activity, R.string.get_details_fail);
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// CRM-客户详情-查看客户详情
				System.out.println("查看客户详情  " + result);
				// The reply is parsed twice. The first parse reads only the code; 0 leads to a
				// full parse whose msg is the details object, and any other code re-parses it as
				// OnBack, whose msg is a text to show.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					detailsInfoBack = GsonUtils.jsonToBean(result, CustomerDetailsInfoBack.class);
					// The statement after this titles the host with the customer's name, or with
					// the mobile number when the name is null or empty. Its cast requires the host
					// to be CRMDetailsActivity.
					detailsInfo = detailsInfoBack.getMsg();

					((CRMDetailsActivity) activity).setTitleStr(detailsInfo.getName() == null || detailsInfo.getName().equals("") ? detailsInfo.getMobile() : detailsInfo.getName() + "");
					// Message 1 tells the handler to copy detailsInfo into the views.
					handler.sendEmptyMessage(1);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					// A null server message is shown as an empty toast.
					To.showShort(activity, onBack.getMsg() == null ? "" : onBack.getMsg());
				}
			}
		});
	}

	// 接收跳转到新的Activity之后的返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, decides which picker answered, so
		// CustomerSourceActivity must finish with 10 for source and 11 for status. The returned
		// code is kept even when no label matches, and then the label is cleared.
		if (resultCode == 10) {
			// The picker must return a "source" extra, because equals is called on it directly.
			source = data.getStringExtra("source");
			if (source.equals("1")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source1));
			} else if (source.equals("2")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source2));
			} else if (source.equals("3")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source3));
			} else if (source.equals("4")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source4));
			} else if (source.equals("5")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source5));
			} else if (source.equals("6")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source6));
			} else if (source.equals("7")) {
				tv_source.setText(activity.getResources().getString(R.string.customer_source7));
			} else if (source.equals("0")) {
				tv_source.setText(activity.getResources().getString(R.string.other));
			} else {
				tv_source.setText("");
			}
		}
		// For status, a code with no match leaves the label as it was, unlike the source branch
		// above.
		if (resultCode == 11) {
			status = data.getStringExtra("status");
			if (status.equals("1")) {
				tv_status.setText(activity.getResources().getString(R.string.customer_status1));
			} else if (status.equals("2")) {
				tv_status.setText(activity.getResources().getString(R.string.customer_status2));
			} else if (status.equals("3")) {
				tv_status.setText(activity.getResources().getString(R.string.customer_status3));
			} else if (status.equals("4")) {
				tv_status.setText(activity.getResources().getString(R.string.customer_status4));
			} else if (status.equals("0")) {
				tv_status.setText(activity.getResources().getString(R.string.other));
			}
		}
		// Passed on to the base class after the labels are updated.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_birthday) {
			setDatetime();
		}
		if (v == tv_sex) {
			// Maps the current code to a dialog index: "1" gives 0 (man), and any other value
			// gives 1 (woman).
			int checkedItem = sex.equals("1") ? 0 : 1;
			new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.sex)).setSingleChoiceItems(new String[] { activity.getResources().getString(R.string.man), activity.getResources().getString(R.string.woman) }, checkedItem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						sex = "1";
						tv_sex.setText(activity.getResources().getString(R.string.man));
					} else {
						sex = "2";
						tv_sex.setText(activity.getResources().getString(R.string.woman));
					}
					// Choosing an item applies it and closes the dialog at once; the negative
					// button, labelled with the confirm text, closes it without a change.
					dialog.dismiss();
				}
			}).setNegativeButton(activity.getResources().getString(R.string.queding), null).show();
		}
		if (v == tv_source) {
			Intent sourceIntent = new Intent(activity, CustomerSourceActivity.class);
			// The current code is sent with the launch. The "activity" extra is "source" here and
			// "status" below, so one activity serves both pickers.
			sourceIntent.putExtra("source", source);
			sourceIntent.putExtra("activity", "source");
			startActivityForResult(sourceIntent, 10);
			// The slide transition is set right after launching so that it applies to this
			// activity change.
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v == tv_status) {
			Intent statusIntent = new Intent(activity, CustomerSourceActivity.class);
			statusIntent.putExtra("status", status);
			statusIntent.putExtra("activity", "status");
			startActivityForResult(statusIntent, 11);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/**
	 * Created along with the fragment, so its messages run on the looper of the thread that built
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// a tab replaced or a screen left before the details came has nothing to show them on
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				tv_mobile.setText(detailsInfo.getMobile() != null ? detailsInfo.getMobile() + "" : "");
				et_name.setText(detailsInfo.getName() != null ? detailsInfo.getName() + "" : "");

				// When the server sends no sex, the previous code stays in place.
				if (detailsInfo.getSex() != null) {
					sex = detailsInfo.getSex();
				}
				if (sex.equals("2")) {
					tv_sex.setText(getResources().getString(R.string.woman));
				} else {
					tv_sex.setText(getResources().getString(R.string.man));
				}

				tv_birthday.setText(detailsInfo.getBirthday() != null ? detailsInfo.getBirthday() + "" : "");
				// A null type becomes "", and codes outside 1 to 4 leave the status label
				// unchanged.
				status = detailsInfo.getType() != null ? detailsInfo.getType() : "";
				if (status.equals("1")) {
					tv_status.setText(activity.getResources().getString(R.string.customer_status1));
				} else if (status.equals("2")) {
					tv_status.setText(activity.getResources().getString(R.string.customer_status2));
				} else if (status.equals("3")) {
					tv_status.setText(activity.getResources().getString(R.string.customer_status3));
				} else if (status.equals("4")) {
					tv_status.setText(activity.getResources().getString(R.string.customer_status4));
				}

				// With the constant first, equals copes with a null level; an unmatched level
				// leaves tv_level untouched.
				if ("1".equals(detailsInfo.getLevel())) {
					tv_level.setText(activity.getResources().getString(R.string.customer_level1));
				} else if ("2".equals(detailsInfo.getLevel())) {
					tv_level.setText(activity.getResources().getString(R.string.customer_level2));
				} else if ("3".equals(detailsInfo.getLevel())) {
					tv_level.setText(activity.getResources().getString(R.string.customer_level3));
				} else if ("4".equals(detailsInfo.getLevel())) {
					tv_level.setText(activity.getResources().getString(R.string.customer_level4));
				} else if ("5".equals(detailsInfo.getLevel())) {
					tv_level.setText(activity.getResources().getString(R.string.customer_level5));
				}

				// A null source becomes "", so getSource reports "" and unmatched codes leave the
				// label unchanged.
				source = detailsInfo.getSource() != null ? detailsInfo.getSource() : "";
				if (source.equals("1")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source1));
				} else if (source.equals("3")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source3));
				} else if (source.equals("4")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source4));
				} else if (source.equals("5")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source5));
				} else if (source.equals("6")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source6));
				} else if (source.equals("7")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source7));
				} else if (source.equals("2")) {
					tv_source.setText(activity.getResources().getString(R.string.customer_source2));
				} else if (source.equals("0")) {
					tv_source.setText(activity.getResources().getString(R.string.other));
				}

				et_qq.setText(detailsInfo.getQq() != null ? detailsInfo.getQq() : "");
				et_weixin.setText(detailsInfo.getWeixin() != null ? detailsInfo.getWeixin() : "");

				// Points, card money, totals and times are turned into text with + "", whatever
				// type their getters return.
				tv_currentscores.setText(detailsInfo.getPoint() + "");
				tv_countscores.setText(detailsInfo.getPointTotal() + "");
				tv_balance.setText(detailsInfo.getCardMoney() + "");
				tv_countprice.setText(detailsInfo.getExpenseTotal() + "");
				tv_inputtime.setText(detailsInfo.getCreateTime() + "");
				tv_followuptime.setText(detailsInfo.getFollowTime() + "");
				// Owner and store are shown only and have no getter here; they are refreshed only
				// by a reload.
				tv_owner.setText(detailsInfo.getServiceMan() != null ? detailsInfo.getServiceMan() : "");
				tv_store.setText(detailsInfo.getStoreName() != null ? detailsInfo.getStoreName() : "");
				et_remarks.setText(detailsInfo.getNote() != null ? detailsInfo.getNote() : "");
				break;

			default:
				break;
			}

		}
	};

	// 刷新详情信息
	public void reFreshUi() {
		getCustomerInfo();
	}

	// 获取客户姓名
	public String getName() {
		// View-backed getters read live text, trimmed, so they need onCreateView to have bound the
		// views.
		return et_name.getText().toString().trim();
	}

	// 获取客户来源
	public String getSource() {
		// Returns the code from the loader or the picker, not the displayed label.
		return source;
	}

	// 获取客户性别
	public String getSex() {
		// Returns the code "1" or "2", which starts as "1" before any load or choice.
		return sex;
	}

	// 获取客户生日
	public String getBirthday() {
		// The value is whatever the label shows: the server's birthday text or a date chosen in
		// yyyy-MM-dd.
		return tv_birthday.getText().toString().trim();
	}

	// 获取客户状态
	public String getType() {
		// Returns the status code, kept as "status" here but named type to match the server's
		// field.
		return status;
	}

	// 获取客户QQ信息
	public String getQQ() {
		return et_qq.getText().toString().trim();
	}

	// 获取客户微信信息
	public String getWeixin() {
		return et_weixin.getText().toString().trim();
	}

	// 获取客户备注信息
	public String getNote() {
		return et_remarks.getText().toString().trim();
	}

}
