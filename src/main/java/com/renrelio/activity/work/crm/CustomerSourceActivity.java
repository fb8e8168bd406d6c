/*
 * Single-choice picker for a customer's source or status, selected by the "activity" extra:
 * "source" lists 8 options, and any other value lists 5 status options. The incoming "source" or
 * "status" extra marks the current choice in booleans, which runs parallel to list and is rendered
 * by the adapter. Tapping a row returns its code, position plus one, with the last "other" row
 * coded "0". The code goes back as result 10 for source or 11 for status.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CustomerSourceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: CustomerSourceActivity
 * 描述: 客户来源
 */
public class CustomerSourceActivity extends BaseActivity {
	private Activity activity;
	private Intent intent;
	private ListView lv_source;
	private CustomerSourceAdapter adapter;
	// 保存源数据
	private List<String> list = new ArrayList<>();
	//用以保存在修改界面传过来的值
	private List<Boolean> booleans = new ArrayList<>();

	private String source = "";
	private String status = "";
	private String activityStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_source);
		activity = this;

		lv_source = (ListView) findViewById(R.id.lv_customer_source);
		intent = getIntent();
		// The "activity" extra must be present, because equals is called on it directly here and
		// in the click handler.
		activityStr = intent.getStringExtra("activity");

		if (activityStr.equals("source")) {
			setOnTitle(getResources().getString(R.string.customer_source), true);
			setHideRight(true);

			// source is compared with source.equals below, so this extra must be present, unlike
			// status, which is checked null-tolerantly.
			source = intent.getStringExtra("source");

			list.add(getResources().getString(R.string.customer_source1));
			list.add(getResources().getString(R.string.customer_source2));
			list.add(getResources().getString(R.string.customer_source3));
			list.add(getResources().getString(R.string.customer_source4));
			list.add(getResources().getString(R.string.customer_source5));
			list.add(getResources().getString(R.string.customer_source6));
			list.add(getResources().getString(R.string.customer_source7));
			list.add(getResources().getString(R.string.other));
			// One flag per option, in the same order as list; flag i marks row i as checked.
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);

			// Codes "1" to "7" check rows 0 to 6, and "0" checks the "other" row 7; any other
			// value leaves every row unchecked.
			if (source.equals("1")) {
				booleans.set(0, true);
			}else if (source.equals("2")) {
				booleans.set(1, true);
			}else if (source.equals("3")) {
				booleans.set(2, true);
			}else if (source.equals("4")) {
				booleans.set(3, true);
			}else if (source.equals("5")) {
				booleans.set(4, true);
			}else if (source.equals("6")) {
				booleans.set(5, true);
			}else if (source.equals("7")) {
				booleans.set(6, true);
			}else if (source.equals("0")) {
				booleans.set(7, true);
			}
		} else {
			setOnTitle(getResources().getString(R.string.customer_status), true);
			setHideRight(true);

			status = intent.getStringExtra("status");

			list.add(getResources().getString(R.string.customer_status1));
			list.add(getResources().getString(R.string.customer_status2));
			list.add(getResources().getString(R.string.customer_status3));
			list.add(getResources().getString(R.string.customer_status4));
			list.add(getResources().getString(R.string.other));
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);

			// Codes "1" to "4" check rows 0 to 3, and "0" checks "other" at row 4; a null or
			// unknown status checks nothing.
			if ("1".equals(status)) {
				booleans.set(0, true);
			}else if ("2".equals(status)) {
				booleans.set(1, true);
			}else if ("3".equals(status)) {
				booleans.set(2, true);
			}else if ("4".equals(status)) {
				booleans.set(3, true);
			}else if ("0".equals(status)) {
				booleans.set(4, true);
			}
		}

		adapter = new CustomerSourceAdapter(activity, list, booleans);
		lv_source.setAdapter(adapter);

		lv_source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (activityStr.equals("source")) {
					//这边+1是为了要的数据对应
					source = (position + 1)+"";
					if (position == 7) {
						source = "0";
					}
					Intent intent = new Intent();
					intent.putExtra("source", source);
					// Result code 10 with the "source" extra tells the caller a source was picked.
					setResult(10, intent);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else {
					// Same mapping for the five status rows: row 4, "other", returns "0".
					status = (position + 1)+"";
					if (position == 4) {
						status = "0";
					}
					Intent intent = new Intent();
					intent.putExtra("status", status);
					// Result code 11 with the "status" extra distinguishes a status pick from a
					// source pick.
					setResult(11, intent);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation without setting a result, and the event still
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
