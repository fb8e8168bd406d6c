/*
 * A multi-select list of staff who can be assigned as executors. The caller passes a list under
 * "companySalerInfos"; if it is empty, the list is fetched for the stored department id with every
 * choose flag reset to false. Tapping a row toggles that person's choose flag. The title-bar
 * submit returns the whole list with result code 1, but only when at least one person is chosen.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CRMTransmitAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FollowUpTaskStaffActivity extends BaseActivity{
	private Activity activity;
	@ViewInject(R.id.lv_followup_task_staff)
	private ListView lv_staff;
	private CRMTransmitAdapter adapter;
	private String departmentId = "";
	private String salerPage = "1";
	/**
	 * A single very large page so one request is expected to return the whole department.
	 */
	private String pageSize = "10000";
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	private CompanySalerInfo companySalerInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followup_task_staff);
		activity = this;
		x.view().inject(activity);
		initView();
	}
	private void initView() {
		setOnTitle("执行人", true);
		setSubmitTv("确定");
		departmentId  = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		// The caller must supply this extra; the size check below dereferences it.
		companySalerInfos = (List<CompanySalerInfo>) getIntent().getSerializableExtra("companySalerInfos");
		if(companySalerInfos.size() == 0){
			getCompanySaler();
		}else{
			adapter = new CRMTransmitAdapter(activity, companySalerInfos);
			lv_staff.setAdapter(adapter);
		}
		lv_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header is added, so the tapped position indexes the list directly.
				companySalerInfo = companySalerInfos.get(position);
				if(companySalerInfo.isChoose()){
					companySalerInfo.setChoose(false);
				}else{
					companySalerInfo.setChoose(true);
				}
				companySalerInfos.set(position, companySalerInfo);
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void setSubmit() {
		super.setSubmit();
		boolean isChoose = false;
		// Scans the whole list; any one chosen entry is enough to allow submit.
		for(int i=0; i<companySalerInfos.size(); i++){
			companySalerInfo = companySalerInfos.get(i);
			if(companySalerInfo.isChoose()){
				isChoose = true;
			}
		}
		if(isChoose == false){
			To.showShort(activity, "请选择执行人");
		}else{
			Intent dataIntent = new Intent();
			Bundle bundle = new Bundle();
			// The whole list is returned, unchosen entries included, so the receiver has to filter
			// on isChoose.
			bundle.putSerializable("companySalerInfos", (Serializable)companySalerInfos);
			dataIntent.putExtras(bundle);
			FollowUpTaskStaffActivity.this.setResult(1, dataIntent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	/**
	 * 加载可以传输的人员
	 */
	private void getCompanySaler() {
		CompanySaler companySaler = new CompanySaler(departmentId,salerPage+"",pageSize);
		RequestParams requestParams = new RequestParams("http://app.example/shanghuserver/shanghu/loadCompanyUserByXsy.do");
		requestParams.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException systemException) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, "加载执行人失败");
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if(backCode.getCode() == 0){
					CompanySalerInfoBack salerInfoBack = GsonUtils.jsonToBean(arg0, CompanySalerInfoBack.class);
					// Replaces the list reference, so later taps and submit work on the fetched
					// list rather than the empty one from the intent.
					companySalerInfos = salerInfoBack.getMsg();
					for(int i=0; i<companySalerInfos.size(); i++){
						companySalerInfo = companySalerInfos.get(i);
						// Every fetched entry starts unchosen so earlier flags from the server
						// cannot preselect anyone.
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}
					adapter = new CRMTransmitAdapter(activity, companySalerInfos);
					lv_staff.setAdapter(adapter);
				}else{
					OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, back.getMsg()!= null? back.getMsg(): "");
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
