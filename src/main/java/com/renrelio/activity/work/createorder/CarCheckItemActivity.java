/*
 * Shows one car-check category as a list of rows, where the user marks each item normal or
 * abnormal and, when it is abnormal, types a remark. The category and any earlier answers arrive
 * in the launching intent. getData posts the category's type id, merges the earlier answers into
 * the returned items by item id, then inflates one row per item and wires its views to this
 * activity's click and focus handlers. The handlers find their row from the view tag, update the
 * parallel view arrays and write the choice into checkItemInfos. setSubmit checks that list and
 * returns it to the caller with result code 5.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.CarCheckInfo;
import com.renrelio.entity.CarCheckItemInfo;
import com.renrelio.entity.CarCheckReqInfo;
import com.renrelio.entity.back.CarCheckItemInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车检项子项
 */
public class CarCheckItemActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{

	
	private Activity activity;
	
	/**
	 * Parallel arrays indexed by row: entry i of each holds that view for entry i of
	 * checkItemInfos. They are created and filled only in the success branch of getData.
	 */
	private View[] views;
	private LinearLayout[] layout_normals;
	private LinearLayout[] layout_abnormals;
	private ImageView[] iv_normals;
	private ImageView[] iv_abnormals;
	private ImageView[] iv_lines;
	private LinearLayout[] layout_remarks;
	private EditText[] et_remarks;
	private TextView[] tv_names;
	
	private LinearLayout addLayout;
	
	private Intent intent;
	
	/**
	 * Row index last decoded from a view tag, or set while building rows; each handler sets it
	 * right before reading it.
	 */
	private int position;
	
	private CarCheckInfo carCheckInfo;
	/**
	 * Scratch reference to the item being read or updated; every user reassigns it before use.
	 */
	private CarCheckItemInfo checkItemInfo;
	private CarCheckItemInfoBack back;
	
	/**
	 * Items of this category in display order; the row index of every view array points into this
	 * list, and setSubmit hands this list back.
	 */
	private List<CarCheckItemInfo> checkItemInfos = new ArrayList<CarCheckItemInfo>();
	/**
	 * Earlier answers passed in by the caller, matched against the loaded items by item id.
	 */
	private List<CarCheckReqInfo> checkReqInfos = new ArrayList<CarCheckReqInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_check_item);
		
		activity = this;
		x.view().inject(activity);
		
		initView();
	}

	private void initView() {
		intent = getIntent();
		// Both extras are required: carCheckInfo feeds the title and the request, and
		// checkReqInfos is iterated when the response arrives.
		carCheckInfo = (CarCheckInfo) intent.getSerializableExtra("carCheckInfo");
		checkReqInfos = (List<CarCheckReqInfo>) intent.getSerializableExtra("checkReqInfos");
		
		setOnTitle(carCheckInfo.getName()+"",true);
		setSubmitTv(getResources().getString(R.string.queding));
		addLayout = (LinearLayout) findViewById(R.id.layout_check_add);
		getData();
	}

	private void getData() {
		// Requests the items of this category, keyed by its type id; the response is handled
		// asynchronously in the callback.
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadCarCheckItems.do");
		params.addBodyParameter("typeId", carCheckInfo.getTypeId()+"");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure only shows a toast, so no rows are built and the screen stays
				// empty.
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("车况检查  "+result);
				// Parse the envelope first to read code: 0 means msg holds the item list, and any
				// other code means msg is an error text.
				OnBackCode codeb = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (codeb.getCode() == 0) {
					back = GsonUtils.jsonToBean(result, CarCheckItemInfoBack.class);
					checkItemInfos = back.getMsg();
					
					// Copy the caller's earlier result and note onto each item with a matching
					// item id, so earlier answers are restored; if checkReqInfos has duplicates,
					// the last match wins.
					for (int i = 0; i < checkItemInfos.size(); i++) {
						for (int j = 0; j < checkReqInfos.size(); j++) {
							if(checkItemInfos.get(i).getItemId().equals(checkReqInfos.get(j).getCheckItemId())){
								checkItemInfo = checkItemInfos.get(i);
								checkItemInfo.setCheckResult(checkReqInfos.get(j).getCheckResult());
								checkItemInfo.setMarkers(checkReqInfos.get(j).getCheckNote());
								checkItemInfos.set(i, checkItemInfo);
							}
						}
					}
					
					views = new View[checkItemInfos.size()];
					layout_normals = new LinearLayout[checkItemInfos.size()];
					layout_abnormals = new LinearLayout[checkItemInfos.size()];
					iv_normals = new ImageView[checkItemInfos.size()];
					iv_abnormals = new ImageView[checkItemInfos.size()];
					iv_lines = new ImageView[checkItemInfos.size()];
					layout_remarks = new LinearLayout[checkItemInfos.size()];
					et_remarks = new EditText[checkItemInfos.size()];
					tv_names = new TextView[checkItemInfos.size()];
					
					for (int i = 0; i < checkItemInfos.size(); i++) {
						views[i] = LayoutInflater.from(activity).inflate(R.layout.lv_item_car_check_item, null);
						layout_normals[i] = (LinearLayout) views[i].findViewById(R.id.layout_check_item_normal);
						// Each tag is the row index followed by one role digit. For example, row
						// 12's normal box gets "121" and row 0's gets "01"; the handlers parse the
						// tag as an int, use the last digit to choose the action and the remaining
						// digits as the row.
						layout_normals[i].setTag(i+"1");
						layout_abnormals[i] = (LinearLayout) views[i].findViewById(R.id.layout_check_item_abnormal);
						layout_abnormals[i].setTag(i+"2");
						iv_normals[i] = (ImageView) views[i].findViewById(R.id.iv_check_item_normal);
						iv_normals[i].setTag(i+"3");
						iv_abnormals[i] = (ImageView) views[i].findViewById(R.id.iv_check_item_abnormal);
						iv_abnormals[i].setTag(i+"4");
						iv_lines[i] = (ImageView) views[i].findViewById(R.id.iv_check_item_line);
						iv_lines[i].setTag(i+"5");
						layout_remarks[i] = (LinearLayout) views[i].findViewById(R.id.layout_check_item_remarks);
						layout_remarks[i].setTag(i+"6");
						et_remarks[i] = (EditText) views[i].findViewById(R.id.et_check_item_remarks);
						et_remarks[i].setTag(i+"7");
						tv_names[i] = (TextView) views[i].findViewById(R.id.tv_check_item_name);
						tv_names[i].setTag(i+"8");
						
						addLayout.addView(views[i]);
						
						// position equals i here, so the listeners attached below through position
						// and through i belong to the same row.
						position = i;
						checkItemInfo = checkItemInfos.get(i);
						
						et_remarks[i].setHint(getResources().getString(R.string.shurubeizhu));
						et_remarks[i].setHintTextColor(getResources().getColor(R.color.a6a6a6));
						et_remarks[i].setText(checkItemInfo.getMarkers() != null ? checkItemInfo.getMarkers() : "");
						tv_names[i].setText(checkItemInfo.getName()+"");
						
						// A null result and "" both show two empty boxes with the remark field
						// hidden. "正常" ticks the normal box, and "异常" ticks the abnormal box,
						// hides the divider and shows the remark field; any other value keeps the
						// inflated layout's defaults.
						if(checkItemInfo.getCheckResult() != null){
							if(checkItemInfo.getCheckResult().equals("")){
								iv_normals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
								iv_abnormals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
								iv_lines[i].setVisibility(View.VISIBLE);
								layout_remarks[i].setVisibility(View.GONE);
							}else if(checkItemInfo.getCheckResult().equals("正常")){
								iv_normals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
								iv_abnormals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
								iv_lines[i].setVisibility(View.VISIBLE);
								layout_remarks[i].setVisibility(View.GONE);
							}else if(checkItemInfo.getCheckResult().equals("异常")){
								iv_normals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
								iv_abnormals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
								iv_lines[i].setVisibility(View.GONE);
								layout_remarks[i].setVisibility(View.VISIBLE);
							}
						}else{
							iv_normals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
							iv_abnormals[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
							iv_lines[i].setVisibility(View.VISIBLE);
							layout_remarks[i].setVisibility(View.GONE);
						}
						
						// Only the two choice containers and the remark field get listeners; the
						// other tagged views are not wired.
						layout_normals[i].setOnClickListener(CarCheckItemActivity.this);
						layout_abnormals[position].setOnClickListener(CarCheckItemActivity.this);
						
						et_remarks[position].setOnFocusChangeListener(CarCheckItemActivity.this);
					}
				}else {
					OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, back.getMsg()!=null?back.getMsg():"");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// An untagged view gives 0, which matches neither branch, so only the base class handling
		// runs.
		int v_val = 0;
		if(v.getTag() != null){
			v_val = Integer.parseInt(""+v.getTag());
		}
		// A last digit of 1 marks a normal box. Tag 121 becomes "121" minus its last character,
		// which is row 12; values up to 10 can only come from row 0, since "01" parses to 1.
		if (v_val % 10 == 1) {
			if (v_val > 10) {
				String strPosition = v_val+"";
				strPosition = strPosition.substring(0, strPosition.length()-1);
				position = Integer.parseInt(strPosition);
			}else {
				position = 0;
			}
			iv_normals[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_abnormals[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_lines[position].setVisibility(View.VISIBLE);
			layout_remarks[position].setVisibility(View.GONE);
			checkItemInfo = checkItemInfos.get(position);
			// Records the choice in the list right away, so setSubmit sees it without reading the
			// views.
			checkItemInfo.setCheckResult(getResources().getString(R.string.normal));
			checkItemInfos.set(position, checkItemInfo);
		}else if (v_val % 10 == 2) {
			if (v_val > 10) {
				String strPosition = v_val+"";
				strPosition = strPosition.substring(0, strPosition.length()-1);
				position = Integer.parseInt(strPosition);
			}else {
				position = 0;
			}
			iv_normals[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_abnormals[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_lines[position].setVisibility(View.GONE);
			layout_remarks[position].setVisibility(View.VISIBLE);
			checkItemInfo = checkItemInfos.get(position);
			// Stores the same abnormal string resource that setSubmit compares against when it
			// requires a remark.
			checkItemInfo.setCheckResult(getResources().getString(R.string.abnormal));
			checkItemInfos.set(position, checkItemInfo);
		}
	}
	
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public void setSubmit() {
		super.setSubmit();
		for (int i = 0; i < checkItemInfos.size(); i++) {
			checkItemInfo = checkItemInfos.get(i);
			// Submission is blocked while any item marked abnormal has a remark that
			// AppUtils.isNull rejects; the first such item stops the loop with a toast.
			if (getResources().getString(R.string.abnormal).equals(checkItemInfo.getCheckResult()) && AppUtils.isNull(checkItemInfo.getMarkers())) {
				Toast.makeText(activity, getResources().getString(R.string.qingtianxieyichangbeizhu), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The whole list is returned, unchanged items included, and the position extra the caller
		// sent is echoed back, defaulting to 0.
		bundle.putSerializable("checkItemInfos", (Serializable)checkItemInfos);
		intent.putExtras(bundle);
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		setResult(5, intent);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A last digit of 7 marks a remark field; the row is decoded the same way as in onClick.
		int f_val = 0;
		if(v.getTag() != null){
			f_val = Integer.parseInt(""+v.getTag());
		}
		if (f_val % 10 == 7) {
			if (f_val > 10) {
				String strPosition = f_val+"";
				strPosition = strPosition.substring(0, strPosition.length()-1);
				position = Integer.parseInt(strPosition);
			}else {
				position = 0;
			}
			// the watcher keeps the row of its own EditText
			final int index = position;
			et_remarks[position].addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Writes each edit straight into the item at the captured row, so setSubmit
					// sees the remark without a separate save step.
					checkItemInfo = checkItemInfos.get(index);
					checkItemInfo.setMarkers(s+"");
					checkItemInfos.set(index, checkItemInfo);
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the slide animation before the base class also handles the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
