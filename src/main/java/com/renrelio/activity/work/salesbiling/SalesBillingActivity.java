/*
 * Builds a sales order on one Android screen: customer, vehicle, service items, goods,
 * vehicle-check results, check photos, a check note, an inspector, builders and an estimated
 * pickup time, then posts them to the order-creation endpoint. On start it reads the shop and
 * salesperson from shared preferences, loads the check types and the staff list over HTTP, and may
 * prefill fields from the launching intent. Most rows open a child screen with
 * startActivityForResult, and onActivityResult copies the returned extras into fields and relabels
 * the row, choosing the branch by the result code the child sets. setSubmit checks the required
 * fields in a fixed order and sends the request only when all are present, opening the success
 * screen when the server answers code 0. All state lives in instance fields shared by the click
 * handlers, the result handler and the submit step.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.SalesBilingAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CarCheckInfo;
import com.renrelio.entity.CarCheckItemInfo;
import com.renrelio.entity.CarCheckReqInfo;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.SalesBilingSuccessInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.StaffsInfo;
import com.renrelio.entity.back.CarCheckBackInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.SalesBilingSuccessInfoBack;
import com.renrelio.entity.back.StaffsInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销售开单
 */
public class SalesBillingActivity extends BaseActivity {

	/**
	 * Kept as the context for intents, dialogs and toasts created inside anonymous callbacks,
	 * where this would refer to the callback.
	 */
	private Activity activity;
	/** 车检项目适配器 **/
	private SalesBilingAdapter adapter;
	/** 车检 **/
	private CarCheckInfo carCheckInfo;
	/** 商户ID ，部门信息 **/
	private String companyId = "", departmentId = "", departmentName = "",
			orderId = "", customerId = "", chezhuId = "", customerMobile = "", customerName = "", customerBirthday = "";
	/**
	 * Vehicle details filled by the resultCode 2 branch and sent unchanged on submit; carPid is
	 * only ever sent, never assigned here, so it keeps its initial empty string.
	 */
	private String carPid = "", numberPlate = "", engineModel = "",
			drivingDistance = "", insureTime = "", oilCapacity = "",
			brandId = "", brandName = "", seriesId = "", seriesName = "",
			modelId = "", modelName = "";
	/**服务项目**/
	private List<ServiceItemInfo> serviceItemInfos = new ArrayList<>();
	/** 销售物品信息 **/
	private List<HasBeenGoodsInfo> goodsInfos = new ArrayList<>();
	/** 车检请求信息 **/
	CarCheckReqInfo checkReqInfo;
	/**
	 * Flat list sent as carChecksJson; it is rebuilt from checkReqMap after every check result, so
	 * it should not be edited on its own.
	 */
	private List<CarCheckReqInfo> checkReqInfos = new ArrayList<>();
	/**
	 * Check request entries grouped by list position of the check type, so re-entering one type
	 * replaces its entries instead of adding duplicates; LinkedHashMap keeps types in the order
	 * they were first completed.
	 */
	private Map<Integer, List<CarCheckReqInfo>> checkReqMap = new LinkedHashMap<>();
	/** 车检条目 **/
	private List<CarCheckItemInfo> checkItemInfos = new ArrayList<>();
	/** 车检照片队列 **/
	private List<String> photoStrings = new ArrayList<>();
	/**
	 * Local image paths returned by the photo screen and passed back to it next time, so the
	 * picker can show what was already chosen.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	/** 车检照片 **/
	private String photoStr = "";
	/**
	 * Check note typed in the remarks dialog; it also prefills that dialog when it is opened
	 * again.
	 */
	private String checkNote = "";
	/** 检验员及列表 **/
	private String checkerId = "", checker = "";
	/** 销售员 **/
	private String salerId = "", saler = "";
	/** 施工员 **/
	private String builderIds = "", builders = "", estimateOutTime = "";
	/** 车辆信息 **/
	private String carNum = "", carNumber = "";
	
	
	StaffsInfo staffsInfo;
	private List<StaffsInfo> staffsInfos = new ArrayList<>();
	private StaffsInfoBack staffsInfoBack;
	/**
	 * Positions last picked in the staff picker, passed back as "index" so it can preselect them;
	 * -1 until a pick has returned.
	 */
	private int checkerIndex = -1, buildersIndex = -1;
	private EditText et_carMarks;
	/**
	 * Held in a field so the negative button's listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog enDCarTimeAd;
	//车检列表
	private List<CarCheckInfo> carCheckInfos = new ArrayList<>();
	// 客户信息
	@ViewInject(R.id.sales_biling_customer_information)
	private LinearLayout layout_customer_information;
	/**
	 * Each summary TextView below shows the chosen value in the normal colour, or a red "*" when a
	 * required value is missing.
	 */
	@ViewInject(R.id.tv_sales_biling_customer_information)
	private TextView tv_customer;
	// 车辆信息
	@ViewInject(R.id.sales_biling_vehicle_information)
	private LinearLayout layout_vehicle_information;
	@ViewInject(R.id.tv_sales_biling_vehicle_information)
	private TextView tv_vehicle_information;
	// 服务项目
	@ViewInject(R.id.sales_biling_service_items)
	private LinearLayout layout_service_items;
	@ViewInject(R.id.tv_sales_biling_service_items)
	private TextView tv_service_items;
	// 销售物品
	@ViewInject(R.id.sales_biling_goods)
	private LinearLayout layout_goods;
	@ViewInject(R.id.tv_sales_biling_sales_biling_goods)
	private TextView tv_goods;
	// 车检项目
	@ViewInject(R.id.sale_biling_lv)
	private ListView sale_lv;
	// 车检照片
	@ViewInject(R.id.sales_biling_car_pictures)
	private LinearLayout layout_car_pictures;
	@ViewInject(R.id.iv_sales_biling_car_pictures)
	private ImageView iv_pictures;
	// 检验说明
	@ViewInject(R.id.sales_biling_car_remarks)
	private LinearLayout layout_car_remarks;
	@ViewInject(R.id.tv_sales_biling_car_remarks)
	private TextView tv_remarks;
	// 检验员
	@ViewInject(R.id.sales_biling_inspector)
	private LinearLayout layout_inspector;
	@ViewInject(R.id.tv_sales_biling_inspector)
	private TextView tv_inspector;
	// 施工员
	@ViewInject(R.id.sales_biling_construction)
	private LinearLayout layout_construction;
	@ViewInject(R.id.tv_sales_biling_construction)
	private TextView tv_construction;
	// 预计交车时间
	@ViewInject(R.id.sales_biling_ar_time)
	private LinearLayout layout_car_time;
	@ViewInject(R.id.tv_sales_biling_ar_time)
	private TextView tv_ar_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before inject, because the annotated views are looked up by id
		// in the inflated layout and would stay null otherwise.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_billing);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	/**
	 * Runs once from onCreate: loads shop and salesperson identity, starts both network loads,
	 * wires the check list and applies any prefill from the launching intent.
	 */
	private void initView() {
		setOnTitle("销售开单", true);

		/** 通过SharedPreferences获得商户信息 **/
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");
		departmentId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");
		departmentName = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentName", "");
		/** 通过SharedPreferences获得销售员信息 **/
		salerId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		saler = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffName", "");

		//加载车检数据
		getData();
		//加载检验员及施工员数据
		getCCC();
		
		// Tapping a check type opens its detail screen; the position travels with the intent and
		// comes back in the result so the resultCode 5 branch can find the same entry in
		// carCheckInfos.
		sale_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Indexes carCheckInfos, which getData replaces with the server list and hands to
				// the adapter, so list positions and list indexes match.
				carCheckInfo = carCheckInfos.get(position);
				Intent check_intent=new Intent(activity,CarCheckItemActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("carCheckInfo", carCheckInfo);
				check_intent.putExtras(bundle);
				check_intent.putExtra("position", position);
				startActivityForResult(check_intent, 5);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		
		// The "activity" extra tells where the screen was opened from; with no extra nothing is
		// prefilled and every required row starts empty.
		if (getIntent().getStringExtra("activity") != null) {
			if (getIntent().getStringExtra("activity").equals("onlineorder")) {
				// Only the online-order path sets orderId, which setSubmit later sends as "id";
				// its service items arrive with the intent and fill the service row at once.
				orderId = getIntent().getStringExtra("orderId");
				customerId = getIntent().getStringExtra("customerId");
				chezhuId = getIntent().getStringExtra("chezhuId");
				customerMobile = getIntent().getStringExtra("customerMobile");
				customerName = getIntent().getStringExtra("customerName");
	      
				
				/**服务项目**/
				serviceItemInfos = (List<ServiceItemInfo>) getIntent().getSerializableExtra("serviceItemInfos");
				
				// Same labelling rule as the resultCode 1 branch: the mobile number is the value
				// that marks the customer as filled in.
				if (customerMobile != null && !customerMobile.equals("")) {
					tv_customer.setText(customerMobile + "");
					tv_customer.setTextColor(getResources().getColor(R.color.work_title));
				}else{
					tv_customer.setText("*");
					tv_customer.setTextColor(getResources().getColor(R.color.salebiling_red));
				}
				// The row shows only the first service item's name, however many were chosen.
				if (serviceItemInfos.size() > 0) {
					tv_service_items.setText(serviceItemInfos.get(0).getItemName()+ "");
					tv_service_items.setTextColor(getResources().getColor(R.color.work_title));
				}else{
					tv_service_items.setText("*");
					tv_service_items.setTextColor(getResources().getColor(R.color.salebiling_red));
				}
			} else if (getIntent().getStringExtra("activity").equals("crm") || getIntent().getStringExtra("activity").equals("crmdetails")) {
				// From the CRM screens only the customer is prefilled; chezhuId and the service
				// items keep their defaults.
				customerId = getIntent().getStringExtra("customerId");
				customerMobile = getIntent().getStringExtra("customerMobile");
				customerName = getIntent().getStringExtra("customerName");

				if (customerMobile != null && !customerMobile.equals("")) {
					tv_customer.setText(customerMobile + "");
					tv_customer.setTextColor(getResources().getColor(R.color.work_title));
				}else{
					tv_customer.setText("*");
					tv_customer.setTextColor(getResources().getColor(R.color.salebiling_red));
				}
			}
		}

	}

	/**
	 * One handler for every row; xUtils binds it to the listed ids.
	 */
	@Event(value = { R.id.sales_biling_customer_information,
			R.id.sales_biling_vehicle_information,
			R.id.sales_biling_service_items, R.id.sales_biling_goods,
			R.id.sales_biling_car_pictures, R.id.sales_biling_car_remarks,
			R.id.sales_biling_inspector, R.id.sales_biling_construction,
			R.id.sales_biling_ar_time })
	private void onClickButton(View view) {

		// Request codes 1 to 9 are passed below, but onActivityResult branches on resultCode, so
		// each child screen must return the matching number as its result code.
		switch (view.getId()) {
		// 点击客户信息
		case R.id.sales_biling_customer_information:
			Intent customerIntent = new Intent(activity,
					CustomerInformationActivity.class);
			// Current values are sent along so the child screen opens with what was entered
			// before.
			customerIntent.putExtra("customerId", customerId);
			customerIntent.putExtra("chezhuId", chezhuId);
			customerIntent.putExtra("customerMobile", customerMobile);
			customerIntent.putExtra("customerName", customerName);
			customerIntent.putExtra("customerBirthday", customerBirthday);
			startActivityForResult(customerIntent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 点击车辆信息
		case R.id.sales_biling_vehicle_information:
			// The plate goes out split as "carNum" (prefix) and "number" (the rest), the same two
			// extras the resultCode 2 branch reads back.
			Intent carInfoIntent = new Intent(activity, CarInfoActivity.class);
			carInfoIntent.putExtra("customerId", customerId);
			carInfoIntent.putExtra("number", carNumber);
			carInfoIntent.putExtra("carNum", carNum);
			carInfoIntent.putExtra("engineModel", engineModel);
			carInfoIntent.putExtra("drivingDistance", drivingDistance);
			carInfoIntent.putExtra("insureTime", insureTime);
			carInfoIntent.putExtra("oilCapacity", oilCapacity);
			carInfoIntent.putExtra("brandId", brandId);
			carInfoIntent.putExtra("brandName", brandName);
			carInfoIntent.putExtra("seriesId", seriesId);
			carInfoIntent.putExtra("seriesName", seriesName);
			carInfoIntent.putExtra("modelId", modelId);
			carInfoIntent.putExtra("modelName", modelName);
			startActivityForResult(carInfoIntent, 2);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 点击维修项目
		case R.id.sales_biling_service_items:
			Intent serviceItemIntent = new Intent(activity,
					SalesServiceItemActivity.class);
			// The current list object is put into the bundle so the service picker starts from the
			// existing selection.
			Bundle serviceBundle = new Bundle();
			serviceBundle.putSerializable("serviceItemInfos",
					(Serializable) serviceItemInfos);
			serviceItemIntent.putExtras(serviceBundle);
			startActivityForResult(serviceItemIntent, 3);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 点击销售物品
		case R.id.sales_biling_goods:
			Intent goodsIntent = new Intent(activity, GoodsActivity.class);
			Bundle goodsBundle=new Bundle();
			goodsBundle.putSerializable("goodsInfos",
					(Serializable) goodsInfos);
			goodsIntent.putExtras(goodsBundle);
			startActivityForResult(goodsIntent, 4);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 点击车检照片
		case R.id.sales_biling_car_pictures:
			Intent carPictureIntent = new Intent(activity,
					CarPicturesActivity.class);
			 Bundle pictureBundle = new Bundle();
			 // Previous local paths go to the photo screen; the uploaded photo strings come back
			 // separately in the result.
			 pictureBundle.putSerializable("imagePathList", imagePathList);
			 carPictureIntent.putExtras(pictureBundle);
			startActivityForResult(carPictureIntent, 6);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 点击检验说明
		case R.id.sales_biling_car_remarks:

			// The note is edited in a dialog, not a child screen, so no activity result is
			// involved.
			View noLoginView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_car_marks, null);

			et_carMarks = (EditText) noLoginView
					.findViewById(R.id.et_dialog_car_marks);

			et_carMarks.setText(checkNote + "");

			AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.setView(noLoginView)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the confirm button stores the text; cancel leaves
									// checkNote and the label as they were.
									checkNote = et_carMarks.getText()
											.toString();
									tv_remarks.setText(checkNote + "");
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			alertDialog.show();
			break;
		// 点击检验员
		case R.id.sales_biling_inspector:
			// Inspector and builders share one picker screen, told apart by the "tag" extra (8 or
			// 9) that matches the result code it returns.
			Intent checkerIntent = new Intent(activity,
					CheckerActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("staffsInfos", (Serializable) staffsInfos);
			checkerIntent.putExtras(bundle);
			checkerIntent.putExtra("tag", 8);
			// The stored index lets the picker mark the earlier choice; -1 before any pick.
			checkerIntent.putExtra("index", checkerIndex);
			startActivityForResult(checkerIntent, 8);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 点击施工员
		case R.id.sales_biling_construction:
			Intent builderIntent = new Intent(activity,
					CheckerActivity.class);
			Bundle builderBundle=new Bundle();
			builderBundle.putSerializable("staffsInfos", (Serializable) staffsInfos);
			builderIntent.putExtras(builderBundle);
			builderIntent.putExtra("tag", 9);
			builderIntent.putExtra("index", buildersIndex);
			startActivityForResult(builderIntent, 9);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		// 预计交车时间
		case R.id.sales_biling_ar_time:
			// The pickup time is chosen in a dialog; its confirm button writes estimateOutTime
			// directly.
			setDatetime(estimateOutTime);
			break;
		}
	}
	
	/**
	 * Shows a date and time picker dialog; confirming formats the pick as "yyyy-MM-dd HH:mm:ss"
	 * into estimateOutTime and the row label.
	 */
	private void setDatetime(String initDateTime) {
		LinearLayout endCarTime = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.dialog_endcartime,
						null);

		final DatePicker datePicker = (DatePicker) endCarTime
				.findViewById(R.id.datepicker_endcartime);
		final TimePicker timePicker = (TimePicker) endCarTime
				.findViewById(R.id.timepicker_endcartime);

		// 24-hour mode so the hour read back is 0 to 23, matching the HH pattern used when
		// formatting.
		timePicker.setIs24HourView(true);
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), // 年
				cal.get(Calendar.MONTH), // 月
				cal.get(Calendar.DAY_OF_MONTH), // 日
				0, // 时
				0, // 分
				0); // 秒

		Calendar calendar = Calendar.getInstance();
		String init = calendar.get(calendar.YEAR) + "-"
				+ calendar.get(calendar.MONTH) + "-"
				+ calendar.get(calendar.DAY_OF_MONTH) + " "
				+ calendar.get(calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(calendar.MINUTE);

		// show() is chained here, so the dialog is already displayed when the time picker is set
		// to the current time below.
		enDCarTimeAd = new AlertDialog.Builder(activity)
				.setView(endCarTime)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Calendar calendars = Calendar
										.getInstance();
								// The five-argument set leaves the seconds field as created by
								// getInstance, so the formatted time carries the current second
								// rather than 00.
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(),
										timePicker.getCurrentHour(),
										timePicker.getCurrentMinute());

								// Example: a pick of 9:05 in the morning is written as 09:05 after
								// the date, followed by the seconds taken from the current time.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								 estimateOutTime = sdf
										.format(calendars.getTime());
								tv_ar_time.setText(estimateOutTime + "");
								tv_ar_time.setTextColor(getResources().getColor(R.color.work_title));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								enDCarTimeAd.dismiss();
							}
						}).show();

		// Without these two calls the picker opens at its own default; here it starts at the
		// current hour and minute.
		timePicker.setCurrentHour(calendar.get(calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(calendar.MINUTE));
	}
	
	/**
	 * 获取车检数据
	 */
	private void getData() {
		// 提交服务器请求
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/shanghu/loadCarCheckTypes.do");
		// Asynchronous; the list stays empty, and taps do nothing, until this succeeds.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// 判断返回代码
				OnBackCode onBackCodes = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Every response is parsed twice: first as OnBackCode to read the code, then as
				// the concrete type for code 0 or as OnBack for the error text.
				if (onBackCodes.getCode() == 0) {
					CarCheckBackInfo carCheckBackInfo = GsonUtils.jsonToBean(
							result, CarCheckBackInfo.class);
					carCheckInfos = carCheckBackInfo.getMsg();
					// Every type starts unchosen; the resultCode 5 branch sets the flag once a
					// type's check has been filled in.
					for (int i = 0; i < carCheckInfos.size(); i++) {
						CarCheckInfo carCheckInfo=carCheckInfos.get(i);
						carCheckInfo.setChoose(false);
						carCheckInfos.set(i, carCheckInfo);
					}
					// The adapter receives the same list object that the click handler and the
					// result handler index, so setChoose changes there show after
					// notifyDataSetChanged.
					adapter = new SalesBilingAdapter(activity, carCheckInfos);
					sale_lv.setAdapter(adapter);
					// Recomputes the list height from its rows so all check types show at full
					// height.
					AppUtils.setListViewHeightBasedOnChildren(sale_lv);
				} else {
					// A non-zero code shows the server's message, or an empty toast when it sent
					// none.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network or parse failure leaves carCheckInfos empty and the adapter unset.
				To.showShort(activity, "车检项目加载失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
		});
	}

	/**
	 * 返回
	 */
	@Override
	public void setBack() {
		// 回到上一个activity
		super.setBack();
		// Closes this screen with the reverse slide animation, discarding everything entered.
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * 提交订单
	 */
	@Override
	public void setSubmit() {
		// Validation runs top to bottom and stops at the first missing field with a toast, so only
		// one problem is reported per tap.
		super.setSubmit();

		// Two separate network checks are made, one here and one just before the request.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {

			// Required: customer mobile, plate prefix and number, at least one service item, an
			// inspector, builders and a pickup time; goods, checks, photos and the note are
			// optional.
			if (customerMobile == null || customerMobile.equals("")) {
				To.showShort(activity, "请填写客户信息");
			} else {
				if (carNum == null || carNum.equals("") || carNumber == null
						|| carNumber.equals("")) {
					To.showShort(activity, "请填写车辆信息！");
				} else {
					if (serviceItemInfos == null
							|| serviceItemInfos.size() <= 0) {
						To.showShort(activity, "请选择服务项目");
					} else {
						if (checkerId == null || checkerId.equals("")) {
							To.showShort(activity, "请选择检验员");
						} else {
							if (builderIds == null || builderIds.equals("")) {
								To.showShort(activity, "请选择施工员");
							} else {
								// estimateOutTime is only set by the confirm button of the time
								// dialog, so it stays empty until a time is confirmed.
								if (estimateOutTime == null || estimateOutTime.equals("")) {
									To.showShort(activity, "请选择提车日期");
								} else {
									if (!AppUtils.isNetWorkConnected(activity)) {
										To.showShort(activity,
												R.string.network_isnot_available);
									} else {
										// Blocks touches outside while the request runs; it is
										// dismissed in onFinished, which runs after success and
										// after error.
										final ProgressDialog pd = new ProgressDialog(
												activity);
										pd.setMessage(getResources().getString(
												R.string.load_data));
										pd.setCanceledOnTouchOutside(false);
										pd.show();
										// 提交服务器请求
										RequestParams params = new RequestParams(
												"http://app.example/shanghuserver/shanghu/createOrder.do");
										// Sending "id" only for online orders ties the new sale to
										// the order the screen was opened from.
										if (getIntent().getStringExtra("activity") != null) {
											if (getIntent().getStringExtra("activity").equals("onlineorder")) {
												params.addBodyParameter("id", orderId);
											}
										}
										// 通过SharedPreferences获取商户信息
										params.addBodyParameter("companyId", companyId);
										params.addBodyParameter("departmentId", departmentId);
										params.addBodyParameter("departmentName", departmentName);
										// 客户信息
										params.addBodyParameter("customerId", customerId);
										params.addBodyParameter("chezhuId", chezhuId);
										params.addBodyParameter("customerMobile", customerMobile);
										params.addBodyParameter("customerName", customerName);
										params.addBodyParameter("customerBirthday", customerBirthday);
										// 车辆信息
										params.addBodyParameter("carPid", carPid);
										// The plate is rebuilt from its two parts and sent three
										// ways: prefix, rest and joined, e.g. carNum "A" with
										// carNumber "12345" gives numberPlate "A12345".
										numberPlate = carNum + carNumber;
										params.addBodyParameter("prov", carNum);
										params.addBodyParameter("number", carNumber);
										params.addBodyParameter("numberPlate", numberPlate);
										params.addBodyParameter("engineModel", engineModel);
										params.addBodyParameter("drivingDistance", drivingDistance);
										params.addBodyParameter("insureTime", insureTime);
										params.addBodyParameter("oilCapacity", oilCapacity);
										params.addBodyParameter("brandId", brandId);
										params.addBodyParameter("brandName", brandName);
										params.addBodyParameter("seriesId", seriesId);
										params.addBodyParameter("seriesName", seriesName);
										params.addBodyParameter("modelId", modelId);
										params.addBodyParameter("modelName", modelName);
										// 服务项目信息
										params.addBodyParameter(
												"itemsJson",
												GsonUtils
														.beanToJson(serviceItemInfos));
										// 销售物品信息
										params.addBodyParameter(
												"goodsJson",
												GsonUtils
														.beanToJson(goodsInfos));
										// 车检信息
										params.addBodyParameter(
												"carChecksJson",
												GsonUtils
														.beanToJson(checkReqInfos));
										// 车检图片信息
										params.addBodyParameter(
												"checkPhotosJson", photoStr);
										// 车检其他信息
										params.addBodyParameter("checkNote",
												checkNote);
										// Staff names go with their ids; builderIds and builders
										// come from the picker as single strings and are sent
										// unchanged.
										params.addBodyParameter("checkerId",
												checkerId);
										params.addBodyParameter("checker",
												checker);
										params.addBodyParameter("salerId",
												salerId);
										params.addBodyParameter("saler", saler);
										params.addBodyParameter("builderIds",
												builderIds);
										params.addBodyParameter("builders",
												builders);
										params.addBodyParameter(
												"estimateOutTime",
												estimateOutTime);
										// The request body also carries itemsJson, goodsJson and
										// carChecksJson as JSON arrays, and checkPhotosJson as the
										// comma-joined photo string built in the resultCode 6
										// branch.
										x.http().post(
												params,
												new Callback.CommonCallback<String>() {

													@Override
													public void onSuccess(String result) {
														// 判断返回代码
														OnBackCode onBackCodes = GsonUtils
																.jsonToBean(result,
																		OnBackCode.class);
														// Code 0 means the order was created and the msg
														// field holds the success details for the next
														// screen.
														if (onBackCodes
																.getCode() == 0) {
															SalesBilingSuccessInfoBack back = GsonUtils
																	.jsonToBean(
																			result,
																			SalesBilingSuccessInfoBack.class);
															SalesBilingSuccessInfo info = back
																	.getMsg();
															Intent submitIntent = new Intent(
																	activity,
																	SalesBilingSuccessActivity.class);
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"info", info);
															submitIntent
																	.putExtras(bundle);
															startActivity(submitIntent);
															// This screen is finished after starting the success
															// screen, so back from there does not return to the
															// filled-in form.
															finish();
															activity.overridePendingTransition(
																	R.anim.push_right_in,
																	R.anim.push_left_out);
														} else {
															// Server rejection shows its message, or the generic
															// failure string when msg is null; the entered data
															// is kept so the user can retry.
															OnBack onBack = GsonUtils
																	.jsonToBean(result,
																			OnBack.class);
															To.showShort(
																	activity,
																	onBack.getMsg() != null ? onBack
																			.getMsg()
																			: getResources()
																					.getString(
																							R.string.sales_biling_fail));
														}
													}

													@Override
													public void onFinished() {
														// The progress dialog is closed here only, so
														// success and error paths both release it.
														pd.dismiss();
													}

													@Override
													public void onError(
															Throwable ex,
															boolean isOnCallback) {
														// Network errors show only the generic failure text;
														// the form stays filled.
														To.showShort(
																activity,
																getResources()
																		.getString(
																				R.string.sales_biling_fail));
													}

													@Override
													public void onCancelled(
															Callback.CancelledException arg0) {
													}
												});
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/*
	 * 获取检验员以及施工员
	 */
	private void getCCC() {

		// 提交服务器请求
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/shanghu/loadStaffs.do");
		// Reads the same departmentId key as initView into a local, so the staff list is filtered
		// by the saved department.
		String departmentId = (DBSharedPreferences.getPreferences()
				.init(activity).GetResultString("departmentId", ""));
		params.addBodyParameter("departmentId", departmentId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// 判断返回代码
				OnBackCode onBackCodes = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Only a code 0 answer replaces staffsInfos; any other code is ignored silently
				// and the pickers receive the empty list.
				if (onBackCodes.getCode() == 0) {
					staffsInfoBack = GsonUtils.jsonToBean(result,
							StaffsInfoBack.class);
					// If a picker is opened before this arrives, it is handed the old empty list,
					// since the list object is replaced rather than filled.
					staffsInfos = staffsInfoBack.getMsg();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, "员工列表加载失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
		});
	}
	
	
	/**
	 * 处理各页面返回结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code set by the child screen; requestCode is not consulted.
		if (resultCode == 1) {
			customerId = data.getStringExtra("customerId");
			chezhuId = data.getStringExtra("chezhuId");
			customerMobile = data.getStringExtra("customerMobile");
			customerName = data.getStringExtra("customerName");
			customerBirthday = data.getStringExtra("customerBirthday");
			
			// The row is marked filled only when a non-empty mobile returned, whatever happened to
			// the other customer fields.
			if (customerMobile != null && !customerMobile.equals("")) {
				tv_customer.setText(customerMobile + "");
				tv_customer.setTextColor(getResources().getColor(R.color.work_title));
			}else{
				tv_customer.setText("*");
				tv_customer.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}else if (resultCode == 2) {
			// The child returns the plate in two parts, "carNum" and "number", as sent to it by
			// the vehicle row.
			carNum = data.getStringExtra("carNum");
			carNumber = data.getStringExtra("number");
			// Joined here only for the label; setSubmit joins the two parts again before sending.
			numberPlate = carNum + carNumber;
			engineModel = data.getStringExtra("engineModel");
			drivingDistance = data.getStringExtra("drivingDistance");
			insureTime = data.getStringExtra("insureTime");
			oilCapacity = data.getStringExtra("oilCapacity");
			brandId = data.getStringExtra("brandId");
			brandName = data.getStringExtra("brandName");
			seriesId = data.getStringExtra("seriesId");
			seriesName = data.getStringExtra("seriesName");
			modelId = data.getStringExtra("modelId");
			modelName = data.getStringExtra("modelName");
			
			// Example: "A" and "12345" show "A12345"; if both parts come back empty the row turns
			// back to a red "*".
			if (numberPlate != null && !numberPlate.equals("")) {
				tv_vehicle_information.setText(numberPlate+ "");
				tv_vehicle_information.setTextColor(getResources().getColor(R.color.work_title));
			}else{
				tv_vehicle_information.setText("*");
				tv_vehicle_information.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
			
		}else if (resultCode == 3) {
			// The old list is emptied before the returned one takes its place; the label then
			// shows the first returned item or a red "*".
			serviceItemInfos.clear();
			serviceItemInfos = (List<ServiceItemInfo>) data.getSerializableExtra("serviceItemInfos");
			
			if (serviceItemInfos.size() > 0) {
				tv_service_items.setText(serviceItemInfos.get(0).getItemName()+ "");
				tv_service_items.setTextColor(getResources().getColor(R.color.work_title));
			}else{
				tv_service_items.setText("*");
				tv_service_items.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}else if (resultCode == 4) {
			// Goods are optional, so an empty list clears the label instead of showing a red "*".
			goodsInfos=(List<HasBeenGoodsInfo>) data.getSerializableExtra("goodsInfos");
			if (goodsInfos.size() > 0) {
				tv_goods.setText(goodsInfos.get(0).getGoodsName()+ "");
				tv_goods.setTextColor(getResources().getColor(R.color.work_title));
			}else{
				tv_goods.setText("");
			}
		}else if (resultCode == 5) {
			
			// The returned "position" picks the check type; a missing extra defaults to 0, the
			// first type.
			CarCheckInfo carCheckInfo=carCheckInfos.get(data.getIntExtra("position", 0));
			carCheckInfo.setChoose(true);
			carCheckInfos.set(data.getIntExtra("position", 0), carCheckInfo);
			adapter.notifyDataSetChanged();
			AppUtils.setListViewHeightBasedOnChildren(sale_lv);
            // 把返回的车检条目转换为车检请求信息
            checkItemInfos = (List<CarCheckItemInfo>) data
					.getSerializableExtra("checkItemInfos");
            // Each returned item becomes one request entry carrying the type's id and name plus
            // the item's id, name, result and note, all turned into strings with + "".
            List<CarCheckReqInfo> typeReqInfos = new ArrayList<>();
            for (int i = 0; i < checkItemInfos.size(); i++) {
            	 checkReqInfo = new CarCheckReqInfo();
                 checkReqInfo.setCheckTypeId(carCheckInfo.getTypeId() + "");
                 checkReqInfo.setCheckType(carCheckInfo.getName() + "");
                 checkReqInfo.setCheckItemId(checkItemInfos.get(i).getItemId() + "");
                 checkReqInfo.setCheckItem(checkItemInfos.get(i).getName() + "");
                 checkReqInfo.setCheckResult(checkItemInfos.get(i).getCheckResult() + "");
                 checkReqInfo.setCheckNote(checkItemInfos.get(i).getMarkers() + "");
                 typeReqInfos.add(checkReqInfo);
			}
            // Storing by position replaces an earlier answer for the same type, e.g. finishing
            // position 2, then 0, then 2 again keeps two groups, in order 2 then 0, with position
            // 2 holding only the latest items.
            checkReqMap.put(data.getIntExtra("position", 0), typeReqInfos);
            // checkReqInfos is rebuilt from the map each time, so it always equals the current
            // groups concatenated in map order.
            checkReqInfos.clear();
            for (List<CarCheckReqInfo> reqInfos : checkReqMap.values()) {
                checkReqInfos.addAll(reqInfos);
            }
		}else if (resultCode == 6) {
			
			// photoStrings is what gets submitted; imagePathList is kept only to hand back to the
			// photo screen.
			photoStrings = (List<String>) data.getSerializableExtra("photoStrings");
			imagePathList = (ArrayList<String>) data.getSerializableExtra("imagePathList");
			String string = "";
			// isF keeps a comma off the front: ["a","b","c"] becomes "a,b,c", one entry stays as
			// is, and an empty list gives "".
			boolean isF = true;
			for (int i = 0; i < photoStrings.size(); i++) {
				if (isF) {
					string = photoStrings.get(i);
					isF = false;
				} else {
					string = string + "," + photoStrings.get(i);
				}
			}
			photoStr = string;
			// The thumbnail icon is shown only while at least one photo is selected.
			if (photoStrings.size() > 0) {
				iv_pictures.setVisibility(View.VISIBLE);
			}else{
				iv_pictures.setVisibility(View.GONE);
			}
		}else if (resultCode == 7) {
			
		}else if (resultCode == 8) {
			
			 checkerId = data.getStringExtra("checkerId");
			 checker = data.getStringExtra("checker");
			 // The picker's index is kept for the next open; a missing extra stores 0.
			 checkerIndex = data.getIntExtra("index", 0);
			 if (!checker.equals("") && tv_inspector != null) {
				tv_inspector.setText(checker + "");
				tv_inspector.setTextColor(getResources().getColor(R.color.work_title));
			}else{
				tv_inspector.setText("*");
				tv_inspector.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}else if (resultCode == 9) {
			
			 builderIds = data.getStringExtra("builderIds");
			 builders = data.getStringExtra("builders");
			 // Builders come back as one id string and one name string, so several builders fit in
			 // these two fields.
			 buildersIndex = data.getIntExtra("index", 0);
			 if (!builders.equals("") && builders != null) {
				tv_construction.setText(builders + "");
				tv_construction.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_construction.setText("*");
				tv_construction.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}
		// Called after the branches, so the base class sees every result, including codes handled
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 手机键盘返回值
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the reverse slide, the same exit as setBack, and
		// discards unsaved input.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		// The key still goes to the base class, which returns its own answer for whether the event
		// was consumed.
		return super.onKeyDown(keyCode, event);
	}
}
