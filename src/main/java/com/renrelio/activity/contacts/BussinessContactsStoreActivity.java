/*
 * Shows one level of the business contacts tree as a single list: child departments first, then
 * stores, then staff. The departments and stores arrive as intent extras together with an id. The
 * staff for that id are fetched by a POST and appended to a list the adapter already holds, so
 * notifyDataSetChanged shows them. A click is routed by position through those three ranges. A
 * department opens this same activity one level down, a store opens BussinessContactsUserActivity,
 * and a staff row opens GroupMembersInfoActivity.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.StoreAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UserByDepartmentIdInfoBack;
import com.renrelio.http.request.UserByDepartmentId;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商货通讯录 门店界面
 */
public class BussinessContactsStoreActivity extends BaseActivity{

	private Activity activity;
	@ViewInject(R.id.lv_business_store)
	private ListView lv_store;
	private StoreAdapter adapter;
	private List<StoreInfo> storeInfos = new ArrayList<StoreInfo>();// 门店信息
	private List<DepartmentItemInfo> itemInfos = new ArrayList<DepartmentItemInfo>();// 部门信息
	/**
	 * Starts empty and is handed to StoreAdapter by reference; getUserByStore fills it later, so
	 * it must stay the same list object rather than be reassigned.
	 */
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();// 员工信息
	private String id = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_store);
		activity = this;
		// Injection fills lv_store from the layout, so it must follow setContentView and come
		// before lv_store is used.
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.bussiness_contacts),true);
		setHideRight(true);
		// These casts replace the field defaults. When an extra is missing the result is null,
		// which the checks below turn back into empty lists so the adapter and the position ranges
		// never see null.
		storeInfos = (List<StoreInfo>) getIntent().getSerializableExtra("storeInfos");
		itemInfos = (List<DepartmentItemInfo>)getIntent().getSerializableExtra("itemInfos");
		id = getIntent().getStringExtra("id");
		if(itemInfos == null){
			itemInfos = new ArrayList<DepartmentItemInfo>();
		}
		if(storeInfos == null){
			storeInfos = new ArrayList<StoreInfo>();
		}
		// The adapter receives the same three list objects the click handler indexes.
		adapter = new StoreAdapter(activity, storeInfos, itemInfos, userByDepartmentIdInfos);
		lv_store.setAdapter(adapter);
		// 根据请求到的门店信息去请求这个门店的员工
		getUserByStore(id);

		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Example with 2 departments, 3 stores and 4 staff: positions 0-1 are departments,
				// positions 2-4 are stores at index position-2, and positions 5-8 are staff at
				// index position-5.
				if(arg2 < itemInfos.size()){
					Intent intent = new Intent(activity, BussinessContactsStoreActivity.class);
					Bundle bundle = new Bundle();
					//有一些部门下没有门店或者没有部门的情况
					List<StoreInfo> storeInfoss = new ArrayList<StoreInfo>();
					List<DepartmentItemInfo> itemInfoss = new ArrayList<DepartmentItemInfo>();
					storeInfoss = itemInfos.get(arg2).getStoreInfo();
					itemInfoss = itemInfos.get(arg2).getItem();
					// The child level gets empty lists instead of null, so its own null checks and
					// range sums work the same way.
					if(itemInfoss == null){
						itemInfoss = new ArrayList<DepartmentItemInfo>();
					}
					if(storeInfoss == null){
						storeInfoss = new ArrayList<StoreInfo>();
					}
					bundle.putSerializable("storeInfos", (Serializable)storeInfoss);
					bundle.putSerializable("itemInfos", (Serializable)itemInfoss);
					intent.putExtras(bundle);
					// The department id becomes the next level's id, which that level uses to load
					// its staff.
					intent.putExtra("id", itemInfos.get(arg2).getDepartmentId());
					startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}else if(arg2 >= itemInfos.size() && arg2 < itemInfos.size() + storeInfos.size()){
					Intent intent = new Intent(activity, BussinessContactsUserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("storeInfo", (Serializable)storeInfos.get(arg2 - itemInfos.size()));
					intent.putExtras(bundle);
					intent.putExtra("id", storeInfos.get(arg2 - itemInfos.size()).getStoreId());
					startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}else{
					UserByDepartmentIdInfo UserByDepartmentIdInfo = userByDepartmentIdInfos.get(arg2 - itemInfos.size() - storeInfos.size());
					Intent intent = new Intent(activity,GroupMembersInfoActivity.class);
					intent.putExtra("imUser", UserByDepartmentIdInfo.getImUser());
					startActivityForResult(intent, 1);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
				
			}
		});
	}

	/**
	 * 请求门店员工信息
	 */
	private void getUserByStore(String storeId) {
		// The request pairs the given id with the imUser saved in preferences, which falls back to
		// an empty string when nothing is stored.
		UserByDepartmentId departmentId = new UserByDepartmentId(storeId,
				DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""));
		RequestParams params = new RequestParams("https://app.example/server/im/loadUserByDepartmentId.do");
		// The request object is sent as JSON in a single form field named strJson.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(departmentId));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);
				// Only code 0 counts as success; any other code leaves the staff list unchanged
				// and shows no message.
				if (onBackCode.getCode() == 0) {
					UserByDepartmentIdInfoBack userByDepartmentIdInfoBack = GsonUtils
							.jsonToBean(arg0,
									UserByDepartmentIdInfoBack.class);
					// Staff are appended after the departments and stores, which is why they
					// occupy the last position range.
					userByDepartmentIdInfos
							.addAll(userByDepartmentIdInfoBack.getMsg());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		this.finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the reverse slide and then still passes the event on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
