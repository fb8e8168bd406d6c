/*
 * Lets the user edit one service item passed in through the intent and returns it to the caller
 * with result code 4. The caller's "type" extra decides the price mode: types 0 and 3 make the
 * price editable, and other types show a fixed price plus the remaining count. onCreate fetches
 * the construction-manager list in the background. onClick opens the manager picker with that list
 * and adjusts the quantity. onActivityResult takes the picked manager, and setSubmit checks the
 * whole item before finishing.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.StaffsInfoBack;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 类名称：ItemEditActivity 类描述：服务项编辑页
 */
public class ItemEditActivity extends BaseActivity {

	private Activity activity;

	@ViewInject(R.id.item_edit_name)
	private TextView tv_name;

	@ViewInject(R.id.item_edit_code)
	private TextView tv_code;

	@ViewInject(R.id.layout_item_edit_builder)
	private LinearLayout layout_builder;

	@ViewInject(R.id.tv_item_edit_builder)
	private TextView tv_builder;

	@ViewInject(R.id.tv_item_edit_price)
	private TextView tv_price;

	// 新面价
	@ViewInject(R.id.et_item_edit_price)
	private EditText et_price;

	@ViewInject(R.id.layout_item_edit_price)
	private LinearLayout layout_price;

	@ViewInject(R.id.item_edit_count)
	private TextView tv_count;

	@ViewInject(R.id.layout_item_edit_min)
	private RelativeLayout layout_min;

	@ViewInject(R.id.et_item_edit_count)
	private EditText et_count;

	@ViewInject(R.id.layout_item_edit_plus)
	private RelativeLayout layout_plus;

	// 施工经理
	private StaffsInfoBack staffsInfoBack;
	/**
	 * Starts empty and is replaced by the getCCC response, so opening the picker before that
	 * request succeeds passes an empty list.
	 */
	private List<CompanySalerInfo> sgyInfos = new ArrayList<CompanySalerInfo>();
	private String builderId = "";
	private String builder = "";

	/**
	 * Copied from the "type" extra in initView; values 0 and 3 select the editable-price layout
	 * and value 1 adds the remaining-count check in setSubmit.
	 */
	private int type = 0;


	/**
	 * Holds the item being edited; every change is written here and the whole object is returned
	 * as the result.
	 */
	private ServiceItemInfo itemInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_edit);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		setOnTitle("编辑", true);
		setSubmitTv("保存");

		// Sends the staff request before the item is read, so the list can arrive while the screen
		// is being filled.
		getCCC();

		itemInfo = (ServiceItemInfo) getIntent().getSerializableExtra("itemInfo");
		tv_name.setText(itemInfo.getItemName() + "");
		tv_code.setText("编号：" + itemInfo.getItemNo());
		tv_builder.setText(itemInfo.getBuildDuty() + "");
		// Fixed-price mode shows the sale price as plain text and the remaining count, and hides
		// the price editor; otherwise only the editor is visible.
		if (type != 0 && type != 3) {
			tv_price.setVisibility(View.VISIBLE);
			layout_price.setVisibility(View.GONE);
			tv_price.setText(itemInfo.getItemSalePrice() + "");
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText("剩余次数：" + itemInfo.getCurrentCount());
		} else {
			tv_price.setVisibility(View.GONE);
			layout_price.setVisibility(View.VISIBLE);
			et_price.setText(itemInfo.getItemSalePrice() + "");
			tv_count.setVisibility(View.GONE);
		}
		et_count.setText(itemInfo.getItemCount() + "");

		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone "." becomes "0." with the cursor after it. Calling setText here fires the
				// watcher again, but "0." fails both checks, so it stops.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_price.setText(s);
					et_price.setSelection(2);
				}
				// A leading zero may only be followed by a decimal point; for example "05" is cut
				// back to "0". This keeps integer parts like "007" out of the field.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					et_price.setText(s.subSequence(0, 1));
					et_price.setSelection(1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		layout_min.setOnClickListener(this);
		layout_plus.setOnClickListener(this);
		layout_builder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The step starts from the count shown in the field, including a typed one.
		if ((v == layout_min || v == layout_plus) && et_count.getText().toString().trim().matches("\\d+")) {
			itemInfo.setItemCount(et_count.getText().toString().trim());
		}
		if (v == layout_min) {
			// 减
			if (Integer.parseInt(itemInfo.getItemCount()) <= 1) {
				et_count.setText("1");
			} else {
				itemInfo.setItemCount(
						(Integer.parseInt(itemInfo.getItemCount()) - 1) + "");
				et_count.setText(itemInfo.getItemCount() + "");
			}

		}
		if (v == layout_plus) {
			// 加
			itemInfo.setItemCount(
					(Integer.parseInt(itemInfo.getItemCount()) + 1) + "");
			et_count.setText(itemInfo.getItemCount() + "");
		}
		if (v == layout_builder) {
			// 施工经理选择
			Intent builderIntent = new Intent(activity,
					CheckerActivity.class);
			Bundle builderBundle = new Bundle();
			builderBundle.putSerializable("sgyInfos", (Serializable) sgyInfos);
			builderIntent.putExtras(builderBundle);
			builderIntent.putExtra("tag", 9);
			builderIntent.putExtra("buildDutyId", itemInfo.getBuildDutyId());
			// Request code 9 matches the result code 9 that onActivityResult expects back from the
			// picker.
			startActivityForResult(builderIntent, 9);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
	
		// The price is taken from et_price only for types 0 and 3, which edit it.
		if (type == 0 || type == 3) {
			if (et_price.getText().toString().trim().equals("")) {
				itemInfo.setItemSalePrice(itemInfo.getMinPrice() + "");
				et_price.setText(itemInfo.getItemSalePrice() + "");
			} else {
				// 对新面价处理
				DecimalFormat df = new DecimalFormat("##.##");
				Double aDouble = Double.parseDouble(et_price.getText().toString().trim());
				String formatValue = df.format(aDouble);
				et_price.setText(formatValue);
				// An empty minimum is treated as 0, so any non-negative price is accepted.
				Double minPrice = Double.parseDouble(!itemInfo.getMinPrice().equals("") ? itemInfo.getMinPrice() + "" : "0");
				// A price below the minimum saves the minimum string, while the field still shows
				// the formatted typed value.
				if (aDouble < minPrice) {
					formatValue = itemInfo
							.getMinPrice();
				}
				itemInfo.setItemSalePrice(formatValue);
			}
		}
		// An empty quantity is saved as 1. Any other text is stored as typed, so the type-1 check
		// below must parse it.
		if (et_count.getText().toString().trim().equals("")) {
			itemInfo.setItemCount("1");
			et_count.setText(itemInfo.getItemCount() + "");
		} else {
			itemInfo.setItemCount(et_count.getText().toString().trim());
		}

		// A manager id of "" or "0" means none is chosen, and saving is refused. Next, type 1
		// refuses a quantity above the remaining count, with a missing count read as 0.
		if (itemInfo.getBuildDutyId().equals("")
				|| itemInfo.getBuildDutyId().equals("0")) {
			Toast.makeText(activity, "请选择施工经理", Toast.LENGTH_SHORT).show();
		} else if (type == 1
				&& Integer.parseInt(et_count.getText().toString().trim()) > Integer
				.parseInt((itemInfo.getCurrentCount() != null
						&& !itemInfo.getCurrentCount().equals("") ? itemInfo
						.getCurrentCount() : "0"))) {
			Toast.makeText(activity, "剩余次数不足", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			// The caller's "position" extra is echoed back so the caller can tell which list row
			// this item belongs to.
			intent.putExtra("position", getIntent()
					.getIntExtra("position", 0));
			Bundle bundle = new Bundle();
			bundle.putSerializable("itemInfo", itemInfo);
			intent.putExtras(bundle);
			setResult(4, intent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. The ids and names come back as single strings and
		// replace both the item's manager and the label.
		if (resultCode == 9) {
			builderId = data.getStringExtra("builderIds");
			builder = data.getStringExtra("builders");
			itemInfo.setBuildDuty(builder);
			itemInfo.setBuildDutyId(builderId);
			tv_builder.setText(builder + "");

		}
	}

	/**
	 * 
	 * 方法名称：getCCC 功能描述：施工经理
	 * 
	 * @return void
	 */
	private void getCCC() {
		// 施工经理
		RequestParams params = new RequestParams(
				"http://api.example/shanghuserver/shanghu/loadCompanyUserBySgy.do");
		// The department id comes from shared preferences and defaults to an empty string when it
		// is not stored.
		String departmentId = DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("departmentId", "");
		CompanySaler sale = new CompanySaler(departmentId, "1", "10000");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(sale));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String json) {

				OnBackCode onBackCode = GsonUtils.jsonToBean(json,
						OnBackCode.class);
				// Code 0 replaces the picker list with the response's msg list. Any other code
				// shows the server's msg as a toast, or an empty toast when msg is null.
				if (onBackCode.getCode() == 0) {
					CompanySalerInfoBack sgyInfoBack = GsonUtils.jsonToBean(
							json, CompanySalerInfoBack.class);
					sgyInfos = sgyInfoBack.getMsg();

				} else {
					OnBack onBack = GsonUtils.jsonToBean(json, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}


	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation and no result is set, so edits are
		// dropped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
