/*
 * Collects a customer's vehicle details (plate prefix and number, brand, series and model, engine
 * number, insurance date, mileage and oil capacity) and hands them back to the calling screen with
 * result code 2. Starting values arrive as intent extras. When a customer id is present, the
 * customer's car list is fetched over HTTP and the first car overwrites the form. Two child
 * screens report back through onActivityResult: the brand picker (result code 1) fills the model
 * fields, and the car picker (result code 2) replaces the whole form. The plate prefix is chosen
 * in a two-wheel dialog whose positions are kept in fields, so the dialog reopens on the last
 * choice.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.CustomerCarListInfo;
import com.renrelio.entity.back.CustomerCarListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CustomerCarList;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.WheelView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CarInfoActivity extends BaseActivity {
	private Activity activity;
	private Intent intent;
	private EditText et_car_num;
	private TextView tv_car_model;
	private EditText et_engine;
	private TextView tv_car_insurance;
	private EditText et_car_mileage;
	private EditText et_oil;
	private ImageView iv_car_num_next;
	private ImageView iv_car_num_line;
	private ImageView iv_car_model_line;
	private ImageView iv_car_engine_line;
	private ImageView iv_car_insurance_line;
	private ImageView iv_car_mileage_line;
	private ImageView iv_oil_line;
	private TextView tv_car_num;
	private RelativeLayout layout_car_num;
	@ViewInject(R.id.layout_add_car_num_parent)
	private RelativeLayout layout_carnum;

	private CarBrandsInfo brandsInfo;
	private CarSeriesInfo carSeriesInfo;
	private CarModelInfo modelInfo;

	// dialog控件
	private AlertDialog ad;
	View outerView;
	WheelView wv1, wv2;

	/**
	 * Index into jiancheng and the character picked from it for the first prefix character. The
	 * dialog's reset restores these same initial values, and each parse of prov overwrites them
	 * when a match is found.
	 */
	private int carFirstPosition = 19 + 1;
	/**
	 * Index into car_letter and the letter picked for the second prefix character. The two Str
	 * fields joined form the text that the OK button puts into tv_car_num.
	 */
	private int carSencondPosition = 0;
	private String carFirstStr = "川";
	private String carSencondStr = "A";
	/**
	 * Form state filled from intent extras, the fetched car list or the pickers. setSubmit copies
	 * the id and model fields straight into the result, so every source that changes the form must
	 * keep them in step with the views.
	 */
	private String customerId = "";
	private String number = "";
	private String prov = "";
	private String engineModel = "";
	private String drivingDistance = "";
	private String insureTime = "";
	private String oilCapacity = "";
	private String brandId = "";
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";
	private String modelId = "";
	private String modelName = "";

	/**
	 * Cars loaded by getCarList. The list stays empty until that request succeeds, so tapping the
	 * car selector does nothing before then.
	 */
	List<CustomerCarListInfo> carListInfos = new ArrayList<CustomerCarListInfo>();

	// 省简称和车牌字母
	private List<String> jiancheng = new ArrayList<String>();
	private List<String> car_letter = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		activity = this;
		// Injection must run before initView, which attaches a click listener to the injected
		// layout_carnum; without it that field would still be null.
		x.view().inject(activity);
		// Both lists come from string arrays and serve as the item lists of the two wheels. The
		// prefix positions are indexes into them.
		jiancheng = Arrays.asList(getResources().getStringArray(  
                R.array.privince_jianchen));  
		car_letter = Arrays.asList(getResources().getStringArray(  
                R.array.car_letter));
		initView();
		// customerId is only assigned inside initView from the intent, so this check has to follow
		// that call. A missing extra gives null and skips the fetch.
		if (customerId != null && !customerId.equals("")) {
			getCarList();
		}
	}

	private void initView() {
		setOnTitle("车辆信息", true);
		setSubmitTv("确定");
		et_car_num = (EditText) findViewById(R.id.et_car_num);
		tv_car_model = (TextView) findViewById(R.id.tv_car_model);
		et_engine = (EditText) findViewById(R.id.et_car_engine);
		tv_car_insurance = (TextView) findViewById(R.id.tv_car_insurance);
		et_car_mileage = (EditText) findViewById(R.id.et_car_mileage);
		et_oil = (EditText) findViewById(R.id.et_car_oil);
		iv_car_num_next = (ImageView) findViewById(R.id.iv_car_num_next);
		iv_car_num_line = (ImageView) findViewById(R.id.iv_car_num_down);
		iv_car_model_line = (ImageView) findViewById(R.id.iv_car_model_down);
		iv_car_engine_line = (ImageView) findViewById(R.id.iv_car_engine_down);
		iv_car_insurance_line = (ImageView) findViewById(R.id.iv_car_insurance_down);
		iv_car_mileage_line = (ImageView) findViewById(R.id.iv_car_mileage_down);
		iv_oil_line = (ImageView) findViewById(R.id.iv_car_oil_down);
		tv_car_num = (TextView) findViewById(R.id.tv_add_car_num);
		layout_car_num = (RelativeLayout) findViewById(R.id.layout_add_car_num);

		iv_car_num_next.setVisibility(View.GONE);
		intent = getIntent();
		// getStringExtra returns null for any key the caller left out, which is why each value is
		// guarded before it reaches a view.
		customerId = intent.getStringExtra("customerId");
		number = intent.getStringExtra("number");
		prov = intent.getStringExtra("carNum");
		engineModel = intent.getStringExtra("engineModel");
		drivingDistance = intent.getStringExtra("drivingDistance");
		insureTime = intent.getStringExtra("insureTime");
		oilCapacity = intent.getStringExtra("oilCapacity");
		brandId = intent.getStringExtra("brandId");
		brandName = intent.getStringExtra("brandName");
		seriesId = intent.getStringExtra("seriesId");
		seriesName = intent.getStringExtra("seriesName");
		modelId = intent.getStringExtra("modelId");
		modelName = intent.getStringExtra("modelName");
		
		// The prefix is parsed only when a number was passed. The first character of prov is
		// looked up in jiancheng and the second in car_letter. A match replaces the default index
		// and character, so the wheel dialog opens on that prefix; with no match the defaults
		// stay.
		if (number != null && !number.equals("")) {
			et_car_num.setText(number + "");
			tv_car_num.setText(prov + "");
			if (prov != null && !prov.equals("")) {
				for (int i = 0; i < jiancheng.size(); i++) {
					if (prov.substring(0, 1).equals(jiancheng.get(i))) {
						carFirstPosition = i;
						carFirstStr = prov.substring(0, 1);
					}
				}
				System.out.println("carSencondStr  "+prov.substring(1, 2));
				for (int i = 0; i < car_letter.size(); i++) {					
					if (prov.substring(1,2).equals(car_letter.get(i))) {
						carSencondPosition = i;
						carSencondStr = prov.substring(1,2);
					}
				}
			}
		}
		// Model text takes the form brand-series(model): brand X, series Y and model Z show as
		// X-Y(Z). A null or empty brand leaves the field blank.
		tv_car_model.setText(brandName != null && !brandName.equals("")?brandName + "-"
				+ seriesName + "(" + modelName + ")":"");
		et_engine.setText(engineModel != null ? engineModel : "");
		tv_car_insurance.setText(insureTime != null ? insureTime : "");
		et_car_mileage.setText(drivingDistance != null ? drivingDistance : "");
		et_oil.setText(oilCapacity != null ? oilCapacity : "");

		// 车牌号输入框焦点处理事件
		et_car_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each of the five field handlers paints its own underline in the pressed color
				// and the other five in the plain line color, so only one row is highlighted.
				// hasFocus is not checked, so this runs both on gaining and on losing focus.
				iv_car_num_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_insurance_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});

		// 车辆型号点击处理事件
		tv_car_model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_car_num_line
						.setBackgroundColor(getResources().getColor(
								R.color.line));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_insurance_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				// Opens the brand picker with request code 1, passing "sales" as the activity
				// extra. Its answer is handled in onActivityResult under result code 1.
				Intent intent = new Intent(activity,CarBrandActivity.class);
				intent.putExtra("activity", "sales");
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});

		// 发动机编号输入框焦点处理事件
		et_engine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_car_num_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_car_insurance_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});

		// 保险日期点击处理事件
		tv_car_insurance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_car_num_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_insurance_line
						.setBackgroundColor(getResources().getColor(
								R.color.color_bottom_text_press));
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				// The date dialog writes the chosen date to both insureTime and the text view.
				setDatetime(insureTime);
			}
		});

		// 行驶里程焦点处理事件
		et_car_mileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_car_num_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_insurance_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
				iv_car_mileage_line
						.setBackgroundColor(getResources().getColor(
								R.color.color_bottom_text_press));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});

		// 机油输入框焦点处理事件
		et_oil.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_car_num_line
						.setBackgroundColor(getResources().getColor(
								R.color.line));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_insurance_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
			}
		});
		
		// 客户有多辆车时进入车辆选择
		layout_carnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens only when there are at least two cars, because getCarList
				// already loads the first car into the form. It uses request code 2, and its reply
				// arrives with result code 2.
				if (carListInfos.size() >= 2) {
					Intent carIntent = new Intent(activity, CarActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("carListInfos", (Serializable) carListInfos);
					carIntent.putExtras(bundle);
					startActivityForResult(carIntent,2);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});	
		
		// 车牌前缀输入事件
		layout_car_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog view and a new pair of wheels are built on every tap and seeded
				// from the stored positions, so the last choice shows again.
				outerView = LayoutInflater.from(activity).inflate(
						R.layout.dialog_car_num, null);
				TextView tv_reset = (TextView) outerView
						.findViewById(R.id.tv_dialog_wheel_reset);
				TextView tv_ok = (TextView) outerView
						.findViewById(R.id.tv_dialog_wheel_ok);

				wv1 = (WheelView) outerView.findViewById(R.id.wv1);
				// Both listeners subtract this offset of 2 from selectedIndex before storing it,
				// so the stored position is the value passed back to setSeletion when the dialog
				// reopens.
				wv1.setOffset(2);// 偏移2格
				wv1.setItems(jiancheng);// 加载数据
				wv1.setSeletion(carFirstPosition);
				wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						super.onSelected(selectedIndex, item);
						// Scrolling updates the fields at once, even if the dialog is then
						// dismissed without confirming. Only tv_car_num waits for the OK tap.
						carFirstPosition = selectedIndex-2;
						carFirstStr = item;
					}
				});

				wv2 = (WheelView) outerView.findViewById(R.id.wv2);
				wv2.setOffset(2);// 偏移2格
				wv2.setItems(car_letter);// 加载数据
				wv2.setSeletion(carSencondPosition);
				wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						super.onSelected(selectedIndex, item);
						carSencondStr = item;
						carSencondPosition = selectedIndex-2;
					}
				});

				// The dialog is kept in ad so the OK handler can close it. The date dialog reuses
				// the same field.
				ad = new AlertDialog.Builder(activity).setView(outerView)
						.show();

				// 重置点击事件
				tv_reset.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						// Reset restores the field-initializer defaults and scrolls both wheels
						// back. It does not change tv_car_num or close the dialog.
						carFirstPosition = 19 + 1;
						carSencondPosition = 0;
						carFirstStr = "川";
						carSencondStr = "A";
						wv1.setSeletion(carFirstPosition);
						wv2.setSeletion(carSencondPosition);
					}
				});

				// 确定点击事件
				tv_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen prefix reaches the screen only here, and setSubmit later
						// reads it back from tv_car_num.
						tv_car_num.setText(carFirstStr + carSencondStr);
						ad.cancel();
					}
				});
			}
		});
	}

	// 时间
	private void setDatetime(String initDateTime) {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		String mydate = calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		// Only the positive button changes state; cancelling leaves insureTime and the view as
		// they were.
		ad = new AlertDialog.Builder(activity).setView(datetimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Calendar calendars = Calendar.getInstance();

						// DatePicker months are zero-based, as Calendar.set expects, so the values
						// pass straight through; month index 0 is formatted as 01 by the
						// yyyy-MM-dd pattern.
						calendars.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						insureTime = sdf.format(calendars.getTime());
						tv_car_insurance.setText(insureTime);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	// 返回
	@Override
	public void setBack() {
		// Closes with the reverse of the slide animation used when opening the child screens.
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	// 提交
	@Override
	public void setSubmit() {
		super.setSubmit();
		// Values are re-read from the views because the user may have edited them after loading.
		// The brand, series and model ids sit in no editable view and come from the fields.
		number = et_car_num.getText().toString().trim();
		engineModel = et_engine.getText().toString().trim();
		insureTime = tv_car_insurance.getText().toString().trim();
		drivingDistance = et_car_mileage.getText().toString().trim();
		oilCapacity = et_oil.getText().toString();
		// The plate number is checked before the model, so only the first missing item is
		// reported, and nothing is returned until both are present.
		if (number.equals("")) {
			To.showShort(activity, "请填写车牌号");
		} else if (modelName == null || modelName.equals("")) {
			To.showShort(activity, "请选择车型");
		} else {
			Intent intent = new Intent();
			intent.putExtra("engineModel", engineModel);
			// carNum carries the prefix from tv_car_num and number carries the rest of the plate.
			// These are the same keys initView reads as extras.
			intent.putExtra("carNum", tv_car_num.getText().toString().trim());
			intent.putExtra("number", number);
			intent.putExtra("engineModel", engineModel);
			intent.putExtra("drivingDistance", drivingDistance);
			intent.putExtra("insureTime", insureTime);
			intent.putExtra("oilCapacity", oilCapacity);
			intent.putExtra("brandId", brandId);
			intent.putExtra("brandName", brandName);
			intent.putExtra("seriesId", seriesId);
			intent.putExtra("seriesName", seriesName);
			intent.putExtra("modelId", modelId);
			intent.putExtra("modelName", modelName);
			// The caller receives result code 2. This screen also handles result code 2
			// internally, from the car picker.
			setResult(2, intent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	// 车辆列表
	private void getCarList() {
		// The request object is serialized to JSON and posted as the strJson body field. The
		// callback runs after this method returns, so the form can be overwritten while the user
		// is already editing it.
		CustomerCarList carList = new CustomerCarList(customerId, "1", "10000");
		RequestParams params = new RequestParams(
				"http://carservice.example/shanghuserver/shanghu/loadCompanyCarList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(carList));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				// The response is parsed twice: first only for its code, then as the full type
				// that matches that code. Code 0 means success; any other code is shown as a toast
				// with the server message, or an empty string if there is none.
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					CustomerCarListInfoBack carListInfoBack = GsonUtils
							.jsonToBean(result, CustomerCarListInfoBack.class);
					carListInfos = carListInfoBack.getMsg();
					// Only the first car fills the form. The arrow marks that more cars may exist,
					// but the selector needs at least two before it opens.
					if (carListInfos.size() > 0) {						
						iv_car_num_next.setVisibility(View.VISIBLE);
						number = carListInfos.get(0).getNumber();
						prov = carListInfos.get(0).getProv();
						et_car_num.setText(number + "");
						tv_car_num.setText(prov + "");
						// The model, engine and id fields are copied only when prov is non-null,
						// so a car without prov leaves the earlier model values in place.
						if (prov != null) {
							if (!prov.equals("")) {
								for (int i = 0; i < jiancheng.size(); i++) {
									if (prov.substring(0,1).equals(jiancheng.get(i))) {
										carFirstPosition = i;
										carFirstStr = prov.substring(0,1);
									}
								}
								for (int i = 0; i < car_letter.size(); i++) {
									if (prov.substring(1,2).equals(car_letter.get(i))) {
										carSencondPosition = i;
										carSencondStr = prov.substring(1,2);
									}
								}
							}
							tv_car_model.setText(carListInfos.get(0).getModelName() + "");
							et_engine.setText(carListInfos.get(0).getEngineModel() + "");
							tv_car_insurance.setText(carListInfos.get(0).getInsuranceTime() + "");
							engineModel = carListInfos.get(0).getEngineModel();
							brandId = carListInfos.get(0).getBrandId();
							brandName = carListInfos.get(0).getBrandName();
							seriesId = carListInfos.get(0).getSeriesId();
							seriesName = carListInfos.get(0).getSeriesName();
							modelId = carListInfos.get(0).getModelId();
							modelName = carListInfos.get(0).getModelName();
						}
					}
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	// 选择结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by resultCode, not requestCode: 1 comes from the brand picker and
		// 2 from the car picker. Appending "" turns each picker value into a string, whatever its
		// type.
		if (resultCode == 1) {
			brandsInfo = (CarBrandsInfo) data.getSerializableExtra("brandsInfo");
			carSeriesInfo = (CarSeriesInfo) data.getSerializableExtra("carSeriesInfo");
			modelInfo = (CarModelInfo) data.getSerializableExtra("modelInfo");
			brandId = brandsInfo.getBrandId() + "";
			brandName = brandsInfo.getName() + "";
			seriesId = carSeriesInfo.getSeriesId() + "";
			seriesName = carSeriesInfo.getName() + "";
			modelId = modelInfo.getModelId() + "";
			modelName = modelInfo.getName() + "";
			tv_car_model.setText(brandName != null && !brandName.equals("")?brandName + "-"
					+ seriesName + "(" + modelName + ")":"");
		}
		
		if (resultCode == 2) {
			// A picked car replaces every form field. Mileage and oil are cleared because they are
			// not read from the car entry.
			CustomerCarListInfo carListInfo = (CustomerCarListInfo) data.getSerializableExtra("carListInfo");
			number = carListInfo.getNumber();
			prov = carListInfo.getProv();
			engineModel = carListInfo.getEngineModel();
			drivingDistance = "";
			insureTime = carListInfo.getInsuranceTime();
			oilCapacity = "";
			brandId = carListInfo.getBrandId();
			brandName = carListInfo.getBrandName();
			seriesId = carListInfo.getSeriesId();
			seriesName = carListInfo.getSeriesName();
			modelId = carListInfo.getModelId();
			modelName = carListInfo.getModelName();
			et_car_num.setText(number + "");
			tv_car_num.setText(prov + "");
			// Same prefix lookup as in initView, so the wheels reopen on the picked car's prefix.
			if (prov != null && !prov.equals("")) {
				for (int i = 0; i < jiancheng.size(); i++) {
					if (prov.substring(0, 1).equals(jiancheng.get(i))) {
						carFirstPosition = i;
						carFirstStr = prov.substring(0, 1);
					}
				}
				System.out.println("carSencondStr  "+prov.substring(1, 2));
				for (int i = 0; i < car_letter.size(); i++) {					
					if (prov.substring(1,2).equals(car_letter.get(i))) {
						carSencondPosition = i;
						carSencondStr = prov.substring(1,2);
					}
				}
			}
			// The prefix is rebuilt from the matched characters and replaces the prov text set
			// above. If the characters of prov were not found in the lists, the earlier prefix
			// stays on screen.
			tv_car_num.setText(carFirstStr+carSencondStr+"");
			et_car_num.setText(number + "");
			tv_car_model.setText(brandName != null && !brandName.equals("")?brandName + "-"
					+ seriesName + "(" + modelName + ")":"");
			et_engine.setText(engineModel + "");
			tv_car_insurance.setText(insureTime + "");
			et_car_mileage.setText(drivingDistance + "");
			et_oil.setText(oilCapacity + "");
		}
		
		// Every result, handled or not, is still passed on to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same animation as setBack, and the base handler
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
