/*
 * Looks up a customer by search text, shows their account summary and set menus, and opens
 * SalesBillingActivity either plainly or with the service items of a chosen set menu. A search can
 * start from the keyboard action, the search button, a tapped history row, or a mobile number
 * returned by AddCustomerActivity. Each search posts JSON to the server through xUtils; on code 0
 * the result is stored in createOrderInfo and packageInfos, and the handler gets message 0 (no
 * customer) or 1 (customer found). The handler fills the views and the customerId, customerMobile
 * and customerName fields that every billing intent reads, so those stay empty strings until a
 * search finds a customer. A result code of 1 from a launched screen closes this one.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.work.crm.AddCustomerActivity;
import com.renrelio.adapter.CreateOrderHistoryAdapter;
import com.renrelio.adapter.CreateOrderPackageAdapter;
import com.renrelio.adapter.CreateOrderPackageAdapter.OnCreateOrderListener;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.db.DBUtils;
import com.renrelio.entity.CreateOrderInfo;
import com.renrelio.entity.PackageInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.CreateOrderInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.ServiceItemInfoBack;
import com.renrelio.http.request.CreateOrderSearchParams;
import com.renrelio.http.request.SetmenuOrderParams;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 开单
 */
public class CreateOrderActivity extends BaseActivity {
	/**
	 * Holds this activity so the anonymous callbacks and listeners below can use it as a context
	 * and for transition animations.
	 */
	private Activity activity;
	private DBUtils dbUtils;

	@ViewInject(R.id.et_create_order_search)
	private EditText et_search;
	@ViewInject(R.id.ibtn_create_order_clear)
	private ImageButton ibtn_clear;
	@ViewInject(R.id.lv_create_order_history)
	private ListView lv_history;
	@ViewInject(R.id.layout_create_order_clear_history)
	private LinearLayout layout_clear_history;
	@ViewInject(R.id.layout_create_order_search)
	private LinearLayout layout_search;
	@ViewInject(R.id.layout_create_order)
	private LinearLayout layout_create_order;
	// 底部新建客户
	@ViewInject(R.id.layout_create_order_create_customer_or_order)
	private LinearLayout layout_create_customer_or_order;
	@ViewInject(R.id.tv_create_order_create_customer_or_order)
	private TextView tv_create_customer_or_order;
	@ViewInject(R.id.sv_data)
	private ScrollView sv_data;
	@ViewInject(R.id.layout_create_order_tishi)
	private LinearLayout layout_tishi;
	// 数据
	@ViewInject(R.id.layout_create_order_data)
	private LinearLayout layout_data;
	// 车主信息
	@ViewInject(R.id.layout_create_order_crminfo)
	private LinearLayout layout_crminfo;
	@ViewInject(R.id.tv_create_order_crm_null)
	private TextView tv_crm_null;

	@ViewInject(R.id.tv_create_order_mobile)
	private TextView tv_mobile;
	@ViewInject(R.id.tv_create_order_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_create_order_yue)
	private TextView tv_yue;
	@ViewInject(R.id.tv_create_order_scores)
	private TextView tv_scores;
	@ViewInject(R.id.tv_create_order_expense)
	private TextView tv_expense;
	@ViewInject(R.id.tv_create_order_biyoute)
	private TextView tv_biyoute;
	@ViewInject(R.id.tv_create_order_huli)
	private TextView tv_huli;
	// 套餐
	@ViewInject(R.id.layout_create_order_package)
	private LinearLayout layout_package;
	@ViewInject(R.id.lv_create_order_package)
	private ListView lv_package;
	@ViewInject(R.id.sv_listview)
	private ScrollView sv_history;
	private CreateOrderHistoryAdapter historyAdapter;
	private CreateOrderPackageAdapter packageAdapter;
	/**
	 * Text sent by search(); every entry point assigns it first and then calls search(), and an
	 * empty value makes search() do nothing.
	 */
	private String searchStr = "";

	/**
	 * Last successful search result; it is null until a search returns code 0, and onClick reads
	 * its customerId to decide what the bottom button does.
	 */
	private CreateOrderInfo createOrderInfo;
	/**
	 * Replaced by the set menus of each found customer; createOrderListener indexes it by row
	 * position, so it must stay the list the package adapter was built from.
	 */
	private List<PackageInfo> packageInfos = new ArrayList<>();
	// 传给下个页面的值
	private String customerId = "";
	private String chezhuId = "";
	private String customerMobile = "";
	private String customerName = "";
	private String customerBirthday = "";
	/**
	 * Service items returned by openOrderBySetmenu, handed to the billing screen as a Serializable
	 * bundle extra.
	 */
	private List<ServiceItemInfo> itemInfos = new ArrayList<>();

	/**
	 * The same list object is shared with historyAdapter, so the clear action refills it in place
	 * instead of replacing it.
	 */
	private List<String> history = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	/**
	 * Starts in history mode: the history scroll view is shown, and the result panel and clear
	 * button are hidden until a search succeeds.
	 */
	private void initView() {
		setOnTitle(getResources().getString(R.string.xiaoshoukaidan), true);
		setHideRight(true);
		sv_data.setVisibility(View.GONE);
		sv_history.setVisibility(View.VISIBLE);
		ibtn_clear.setVisibility(View.GONE);
		layout_data.setVisibility(View.GONE);

		dbUtils = new DBUtils(activity);
		// 历史记录
		history = dbUtils.queryCreateOrderAll();
		historyAdapter = new CreateOrderHistoryAdapter(activity, history);
		lv_history.setAdapter(historyAdapter);
		// The list sits in a scroll view, so its height is set from its rows here and again
		// whenever the rows change.
		AppUtils.setListViewHeightBasedOnChildren(lv_history);

		// 输入框监听
		et_search.addTextChangedListener(new TextWatcher() {

			// Shows the clear button only while the box holds text, so clearing the box hides it
			// again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals("")) {
					ibtn_clear.setVisibility(View.VISIBLE);
				} else {
					ibtn_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the IME send action or to an Enter key; when a key event is present,
				// only ACTION_DOWN passes. A hardware Enter press sends a down and an up event:
				// the down event searches and returns true, and the up event fails the check and
				// returns false, so the search runs once.
				if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchStr = et_search.getText().toString().trim();
					search();
					return true;
				}
				return false;
			}
		});

		// 点击历史记录
		lv_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped history row searches its stored term directly; the term is not copied
				// into the edit text.
				searchStr = history.get(position);
				search();
			}
		});

		layout_clear_history.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		ibtn_clear.setOnClickListener(this);
		layout_create_order.setOnClickListener(this);
		layout_create_customer_or_order.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then each branch below checks which view was tapped.
		super.onClick(v);
		// 清空历史记录
		if (v == layout_clear_history) {
			// Deletes the stored history and reloads it from the database, so the shown list
			// matches what is stored.
			dbUtils.deleteCreateOrder();
			history.clear();
			history.addAll(dbUtils.queryCreateOrderAll());
			historyAdapter.notifyDataSetChanged();
			AppUtils.setListViewHeightBasedOnChildren(lv_history);
		}

		// 点击搜索
		if (v == layout_search) {
			searchStr = et_search.getText().toString().trim();
			search();
		}

		// 清空输入框
		if (v == ibtn_clear) {
			// Setting empty text fires onTextChanged, which hides the clear button.
			et_search.setText("");
		}

		// 直接开单（不带套餐进入销售开单界面）
		if (v == layout_create_order) {
			// Type 0 means billing without a set menu. Request code 1 is not checked on return;
			// onActivityResult acts on the result code only.
			Intent intent = new Intent(activity, SalesBillingActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("customerId", customerId);
			intent.putExtra("customerMobile", customerMobile);
			intent.putExtra("customerName", customerName);
			intent.putExtra("activity", "createorder");
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}

		// 新建客户 或者 立即开单
		if (v == layout_create_customer_or_order) {
			// A found customer has a non-null customerId, so this opens billing. Otherwise it
			// opens AddCustomerActivity with type 1. A returned result code 4 with customerMobile
			// then starts a new search for that number.
			if (createOrderInfo.getCustomerId() != null) {
				Intent intent = new Intent(activity, SalesBillingActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("customerId", customerId);
				intent.putExtra("customerMobile", customerMobile);
				intent.putExtra("customerName", customerName);
				intent.putExtra("activity", "createorder");
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				Intent addIntent = new Intent(activity, AddCustomerActivity.class);
				addIntent.putExtra("type", 1);
				startActivityForResult(addIntent, 4);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * 根据手机号或者车牌号搜索
	 */
	private void search() {
		// An empty search string is ignored: no dialog and no request.
		if (!searchStr.equals("")) {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			// The request body is the companyId from shared preferences (default empty) plus the
			// search text, serialized by Gson into the strJson form parameter.
			CreateOrderSearchParams params = new CreateOrderSearchParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""), searchStr);

			RequestParams requestParams = new RequestParams("http://shapp.example/shanghuserver/shanghu/searchCustomerInfo.do");
			requestParams.addBodyParameter("strJson", GsonUtils.beanToJson(params));
			x.http().post(requestParams, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					// onFinished runs after success, error or cancel, so the dialog is always
					// dismissed here.
					pd.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					System.out.println("销售接待根据客户手机或者车牌检索   " + arg0);
					// The response is first parsed only for its code, then parsed again as
					// CreateOrderInfoBack on code 0 or as OnBack to get an error message.
					OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
					if (backCode.getCode() == 0) {
						// The result panel replaces history on any code 0, before it is known
						// whether a customer was found.
						sv_data.setVisibility(View.VISIBLE);
						sv_history.setVisibility(View.GONE);

						CreateOrderInfoBack infoBack = GsonUtils.jsonToBean(arg0, CreateOrderInfoBack.class);
						createOrderInfo = infoBack.getMsg();
						packageInfos = createOrderInfo.getSetmenus();

						// A null customerId means no customer matched. A match stores the search
						// term in the database only if the same term is not already there, so
						// repeated searches add one history row.
						if (createOrderInfo.getCustomerId() == null) {
							handler.sendEmptyMessage(0);
						} else {
							List<String> hisList = dbUtils.queryCreateOrder(searchStr);
							if (hisList.size() == 0) {
								dbUtils.insertCreateOrder(searchStr);
							}
							handler.sendEmptyMessage(1);
						}
					} else {
						OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
						Toast.makeText(activity, back.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	/**
	 * 套餐点击去开单
	 * 
	 * @param setmenuPid
	 *            套餐id
	 */
	private void setmenu(final String setmenuPid, final String setmenuName) {
		// Fetches the service items of one set menu; on code 0 it opens billing with those items,
		// otherwise it shows the server message.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		SetmenuOrderParams setmenuOrderParams = new SetmenuOrderParams(setmenuPid);

		RequestParams params = new RequestParams("http://shapp.example/shanghuserver/shanghu/openOrderBySetmenu.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(setmenuOrderParams));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();

			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println("获取套餐详情  " + arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if (backCode.getCode() == 0) {
					ServiceItemInfoBack infoBack = GsonUtils.jsonToBean(arg0, ServiceItemInfoBack.class);
					itemInfos = infoBack.getMsg();
					Intent intent = new Intent(activity, SalesBillingActivity.class);
					// Type 1 marks set-menu billing, as against type 0 for plain billing; the set
					// menu id and name travel with it.
					intent.putExtra("type", 1);
					intent.putExtra("customerId", customerId);
					intent.putExtra("customerMobile", customerMobile);
					intent.putExtra("customerName", customerName);
					intent.putExtra("setmenuPid", setmenuPid);
					intent.putExtra("setmenuName", setmenuName);
					Bundle bundle = new Bundle();
					bundle.putSerializable("itemInfos", (Serializable) itemInfos);
					intent.putExtras(bundle);
					intent.putExtra("activity", "createorder");
					startActivityForResult(intent, 1);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else {
					OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
					// Concatenating with "" turns a null message into the text "null" instead of
					// passing null to makeText.
					Toast.makeText(activity, back.getMsg() + "", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Message 0 shows the not-found hint. Message 1 fills the customer details and either the
	 * package list or the no-package hint.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 未找到该客户
			case 0:
				layout_data.setVisibility(View.VISIBLE);
				layout_package.setVisibility(View.GONE);
				layout_crminfo.setVisibility(View.GONE);
				layout_tishi.setVisibility(View.VISIBLE);
				tv_crm_null.setText("暂无该客户");
				tv_create_customer_or_order.setText("新建客户");
				// Clearing these means a later plain billing carries no customer from an earlier
				// search.
				customerId = "";
				customerMobile = "";
				customerName = "";
				break;

			case 1:
				layout_data.setVisibility(View.VISIBLE);
				layout_crminfo.setVisibility(View.VISIBLE);
				// 车主电话
				tv_mobile.setText(getResources().getString(R.string.mobile2) + createOrderInfo.getMobile());

				// VIP
				if ("true".equals(createOrderInfo.getMemberFlag())) {
					// VIP applies only when memberFlag equals "true" exactly; the name, or an
					// empty string, is followed by the VIP label in parentheses.
					tv_name.setText(getResources().getString(R.string.name1) + ((createOrderInfo.getName() != null && !createOrderInfo.getName().equals("")) ? createOrderInfo.getName() : "") + "("
							+ getResources().getString(R.string.vip) + ")");
				} else {
					tv_name.setText(getResources().getString(R.string.name1) + (createOrderInfo.getName() != null ? createOrderInfo.getName() : ""));
				}
				// 余额
				tv_yue.setText(getResources().getString(R.string.rmb) + createOrderInfo.getCardMoney());
				// 积分
				tv_scores.setText(createOrderInfo.getPoint() + "");
				// 累计消费
				tv_expense.setText(getResources().getString(R.string.rmb) + createOrderInfo.getExpenseTotal());

				// 传给下个页面的值
				customerId = createOrderInfo.getCustomerId();
				customerMobile = createOrderInfo.getMobile();
				customerName = createOrderInfo.getName();

				// biyoute 是否已购买，空值按未购买处理
				boolean biyouteFlag = Boolean.parseBoolean((createOrderInfo.getBiyouteFlag() != null && !createOrderInfo.getBiyouteFlag().equals("")) ? createOrderInfo.getBiyouteFlag() : "false");
				if (biyouteFlag) {
					tv_biyoute.setText("已买");
				} else {
					tv_biyoute.setText("未买");
				}
				// huli 是否已购买，空值按未购买处理
				boolean huliFlag = Boolean.parseBoolean((createOrderInfo.getHuliFlag() != null && !createOrderInfo.getHuliFlag().equals("")) ? createOrderInfo.getHuliFlag() : "false");
				if (huliFlag) {
					tv_huli.setText("已买");
				} else {
					tv_huli.setText("未买");
				}

				// With at least one set menu, the hint is hidden and each row's listener can start
				// set-menu billing. Otherwise the bottom button reads as immediate billing;
				// customerId is non-null here, so tapping it opens plain billing.
				if (packageInfos != null && packageInfos.size() >= 1) {
					// 有套餐信息去掉提示框
					layout_tishi.setVisibility(View.GONE);
					// 显示套餐信息
					layout_package.setVisibility(View.VISIBLE);
					packageAdapter = new CreateOrderPackageAdapter(activity, packageInfos, createOrderListener);
					lv_package.setAdapter(packageAdapter);
					AppUtils.setListViewHeightBasedOnChildren(lv_package);
				} else {
					layout_tishi.setVisibility(View.VISIBLE);
					tv_crm_null.setText("该客户暂无套餐信息");
					tv_create_customer_or_order.setText("立即开单");
					layout_package.setVisibility(View.GONE);
				}
				break;
			}
		}

	};

	/**
	 * The adapter reports the tapped row position, which is used to read that set menu's id and
	 * name from packageInfos.
	 */
	private OnCreateOrderListener createOrderListener = new OnCreateOrderListener() {

		@Override
		public void onCreateOrderListener(int position) {
			setmenu(packageInfos.get(position).getSetmenuPid(), packageInfos.get(position).getSetmenuName());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode " + resultCode);
		// Result code 4 carries a new customer's mobile, which is searched at once; result code 1
		// closes this screen with the reverse slide. Any other code, including RESULT_OK (-1) and
		// RESULT_CANCELED (0), does nothing.
		if (resultCode == 4) {
			String customerMobile = data.getStringExtra("customerMobile");
			searchStr = customerMobile;
			search();
		} else if (resultCode == 1) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		// Asks for the soft keyboard to be hidden before finishing, then plays the slide-back
		// animation.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the slide-back animation, and the event is still passed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
