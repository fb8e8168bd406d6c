/*
 * Lists the company's departments and opens a store and staff screen for the tapped department.
 * onCreate injects the views with xUtils, sets the title and calls getDepartment, which posts the
 * companyId read from shared preferences as JSON. If the reply's code is 0, its msg list replaces
 * departmentInfos and a new DepartmentAdapter is attached. A tap reads that same list at the
 * tapped position and passes the department's store and item lists to
 * BussinessContactsStoreActivity as serializable extras.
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
import com.renrelio.adapter.DepartmentAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.DepartmentInfo;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.DepartmentByCompany;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BussinessesContactsActivity extends BaseActivity {
	private Activity activity;
	/**
	 * Starts empty and is replaced whole after a successful load; the tap handler indexes into it,
	 * so its positions match the list rows only because the adapter is given this same list.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
	private DepartmentAdapter adapter;
	@ViewInject(R.id.lv_bussiness_department)
	private ListView lv_store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness);
		activity = this;
		// Must run after setContentView and before lv_store is used below, or the annotated field
		// stays null.
		x.view().inject(activity);
		setOnTitle("企业通讯录", true);
		setHideRight(true);
		getDepartment();

		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  

            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id)  
            {
            	Intent staffIntent = new Intent(activity,BussinessContactsStoreActivity.class);
            	Bundle bundle = new Bundle();
            	List<StoreInfo> storeInfos = new ArrayList<StoreInfo>();
            	List<DepartmentItemInfo> itemInfos = new ArrayList<DepartmentItemInfo>();
            	storeInfos = departmentInfos.get(position).getStoreInfo();
            	itemInfos = departmentInfos.get(position).getItem();
            	// A department with no items or stores still sends an empty list, so both extras
            	// are always present and never null.
            	if(itemInfos == null){
            	itemInfos = new ArrayList<DepartmentItemInfo>();
            	}
            	if(storeInfos==null){
            		storeInfos = new ArrayList<StoreInfo>();
            	}
            	// The cast only succeeds if the list's runtime class is Serializable, as ArrayList
            	// is.
            	bundle.putSerializable("storeInfos", (Serializable) storeInfos);
            	bundle.putSerializable("itemInfos", (Serializable) itemInfos);
            	staffIntent.putExtras(bundle);
            	startActivity(staffIntent);
    			activity.overridePendingTransition(R.anim.push_right_in,
    					R.anim.push_left_out);
            }  
        });  

	}

	
	/**
	 * Closes with the reverse slide animation, mirroring the push-in used when the store screen is
	 * opened.
	 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the same reverse animation as setBack, and the key event still goes on to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getDepartment() {
		DepartmentByCompany departmentByCompany = new DepartmentByCompany(
				DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId","") );
		RequestParams params = new RequestParams("http://service.example/shanghuserver/im/loadDepartmentByCompanyId.do");
		// The whole request is one form field, strJson, which holds DepartmentByCompany serialized
		// to JSON.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(departmentByCompany));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The reply is parsed twice, first for its code only and then into the full shape;
				// for any code other than 0 the list and screen stay unchanged and no message is
				// shown.
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					DepartmentInfoBack infoBack = GsonUtils.jsonToBean(result,
							DepartmentInfoBack.class);
					departmentInfos = infoBack.getMsg();
					adapter = new DepartmentAdapter(activity, departmentInfos);
					lv_store.setAdapter(adapter);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network failure only a toast is shown; the list keeps whatever it held
				// before.
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

	/**
	 * Mirrors the JSON reply: code starts at -1 unless the reply sets it, and msg holds the
	 * departments.
	 */
	class DepartmentInfoBack implements Serializable {
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private List<DepartmentInfo> msg;

		public DepartmentInfoBack(int code, List<DepartmentInfo> msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<DepartmentInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<DepartmentInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "DepartmentInfoBack [code=" + code + ", msg=" + msg + "]";
		}

	}
}
