/*
 * A customer picker that starts with a search-history list under a header view and swaps in search
 * results once the user submits a query from the keyboard. Each submit clears the old results,
 * then posts the company id, staff id, page and query to the server. A successful reply fills the
 * same list view with a results adapter and removes the history header. Tapping a result returns
 * it to the caller with result code 3. Clearing the search box puts the history list back.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.adapter.FollowUpCustomerAdapter;
import com.renrelio.adapter.SearchHistoryAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CustomerListInfo;
import com.renrelio.entity.back.CustomerListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CustomerList;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FollowUpCutomerActivity extends Activity{
	private Activity activity;
	@ViewInject(R.id.layout_follow_up_add_customer_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.tv_follow_up_add_customer_null)
	private TextView tv_null;
	@ViewInject(R.id.layout_follow_up_add_customer_title)
	private LinearLayout layout_title;
	@ViewInject(R.id.lv_follow_up_add_customer_history)
	private ListView lv_histiry;
	@ViewInject(R.id.et_follow_up_add_customer_title)
	private EditText et_search;
	private View headView;
	/**
	 * Entries for the history adapter; a new adapter is built over this same list each time the
	 * search box becomes empty.
	 */
	private List<String> historys = new ArrayList<String>();
	private SearchHistoryAdapter historyAdapter;
	private String searchStr;
	/**
	 * Sent as text with every request; nothing in this class changes it from 1.
	 */
	private int page = 1;
	private String companyId = "";
	private String serviceManId = "";
	/**
	 * The last non-blank query that was submitted; getCRMData sends this rather than reading the
	 * box again.
	 */
	private String temp = "";
	private CustomerListInfoBack customerInfoBack;
	/**
	 * Accumulates results across callbacks; it is cleared only when a new query is submitted,
	 * because onSuccess appends with addAll.
	 */
	private List<CustomerListInfo> customerListInfos = new ArrayList<CustomerListInfo>();
	private CustomerListInfo customerListInfo;
	private FollowUpCustomerAdapter customerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up_add_customer);
		activity = this;
		x.view().inject(activity);
		initView();
	}
	private void initView() {

		tv_null.setVisibility(View.GONE);
		companyId = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "");
		serviceManId = DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");
		headView = getLayoutInflater().inflate(R.layout.head_search_history, null);
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)layout_title.getLayoutParams();
		// The title bar takes 5/64 of the screen height, e.g. 1920 px tall gives 1920*5/64 = 150
		// px.
		titleParams.height = AppUtils.getScreenHeight(this)*5/64;
		layout_title.setLayoutParams(titleParams);
		layout_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		lv_histiry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a header attached, ListView wraps the adapter in a HeaderViewListAdapter,
				// so it is unwrapped before comparing it to customerAdapter; taps on history rows
				// therefore do nothing.
				Object shown = parent.getAdapter();
				if(shown instanceof HeaderViewListAdapter){
					shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
				}
				// Positions count header rows, so one header makes position 3 index 2; the header
				// itself gives -1 and fails the range check.
				int index = position - lv_histiry.getHeaderViewsCount();
				if(customerAdapter != null && shown == customerAdapter && index >= 0 && index < customerListInfos.size()){
					customerListInfo = customerListInfos.get(index);
					Intent dataIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("customerListInfo", customerListInfo);
					dataIntent.putExtras(bundle);
					// Result code 3 carries the chosen customer as a Serializable extra under
					// "customerListInfo".
					FollowUpCutomerActivity.this.setResult(3, dataIntent);
					FollowUpCutomerActivity.this.finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an empty box changes the view; other edits wait for the keyboard action to
				// search.
				if(s.toString().equals("")){
					lv_histiry.setVisibility(View.VISIBLE);
					tv_null.setVisibility(View.GONE);
					historyAdapter = new SearchHistoryAdapter(activity,historys);
					lv_histiry.setAdapter(historyAdapter);
					// The guard stops a second copy of the header being added when the box is
					// emptied repeatedly.
					if(lv_histiry.getHeaderViewsCount() == 0){
						lv_histiry.addHeaderView(headView);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME send action or the Enter key; when a key event is given, only
				// its ACTION_DOWN counts, so a key release does not search a second time.
				if ((actionId == EditorInfo.IME_ACTION_SEND|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchStr = et_search.getText().toString().trim();
					if(!searchStr.equals("")){
						temp  = searchStr;
						customerListInfos.clear();
						if(customerAdapter!= null){
							customerAdapter.notifyDataSetChanged();
						}
						getCRMData();
					}
					// The action is consumed even for a blank query, which starts no request.
					return true;
				}
				return false;
			}
		});
		historys.add("1");
		historys.add("2");
		historys.add("3");
		historys.add("4");
		historyAdapter = new SearchHistoryAdapter(activity,historys);
		lv_histiry.setAdapter(historyAdapter);
		lv_histiry.addHeaderView(headView);
	}
	/**
	 * 加载CRM客户数据
	 */
	private void getCRMData() {
		CustomerList customerList = new CustomerList(companyId,page+"",serviceManId,temp);
		RequestParams requestParams = new RequestParams("http://app.example/shanghuserver/shanghu/loadCustomerList.do");
		// The request bean is serialized to JSON and sent as the single form field "strJson".
		requestParams.addBodyParameter("strJson", GsonUtils.beanToJson(customerList));
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException systemException) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, arg0 != null && arg0.getMessage() != null ? arg0.getMessage() : "");
			}

			@Override
			public void onFinished() {
				// onFinished runs after either success or error, so the empty-text view also
				// appears when the request fails with no results loaded.
				if(customerListInfos.size() == 0){
					lv_histiry.setVisibility(View.GONE);
					tv_null.setVisibility(View.VISIBLE);
				}else{
					lv_histiry.setVisibility(View.VISIBLE);
					tv_null.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				// The reply is parsed once for its code; only code 0 is parsed again as a customer
				// list, and other codes show the server's message.
				if(backCode.getCode() == 0){
					customerInfoBack = GsonUtils.jsonToBean(arg0, CustomerListInfoBack.class);
					List<CustomerListInfo> list = customerInfoBack.getMsg();
					customerListInfos.addAll(list);
					customerAdapter = new FollowUpCustomerAdapter(activity, customerListInfos);
					lv_histiry.setAdapter(customerAdapter);
					// With the header gone, the click handler's unwrapped adapter matches
					// customerAdapter and result rows become selectable.
					lv_histiry.removeHeaderView(headView);
				}else{
					OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, back.getMsg()!= null? back.getMsg(): "");
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide animation, then still passes the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
