/*
 * Collects everything needed for one sales order on a single screen and posts it to the merchant
 * server. On start it reads company, department and salesperson from shared preferences and takes
 * the customer from the launching Intent. A package flow can also supply preset items. Three
 * independent requests then fill the inspection-category list, the staff list and the vehicle
 * fields, the last taken from the customer's first car. Each row opens a sub-screen through
 * startActivityForResult, and onActivityResult merges the returned data into fields by resultCode.
 * setSubmit checks those fields in a fixed order, posts them as one form, and opens the success
 * screen when the server answers with code 0.
 */
package com.renrelio.activity.work.createorder;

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
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.SalesBilingAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CarCheckInfo;
import com.renrelio.entity.CarCheckItemInfo;
import com.renrelio.entity.CarCheckReqInfo;
import com.renrelio.entity.CustomerCarListInfo;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.SalesBilingSuccessInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.StaffsInfo;
import com.renrelio.entity.back.CarCheckBackInfo;
import com.renrelio.entity.back.CustomerCarListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.SalesBilingSuccessInfoBack;
import com.renrelio.entity.back.StaffsInfoBack;
import com.renrelio.http.ProductsInfo;
import com.renrelio.http.request.CustomerCarList;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Overrides the setBack and setSubmit hooks of BaseActivity, so the inherited back and submit
 * actions land in the methods below.
 */
public class SalesBillingActivity extends BaseActivity {
	/**
	 * Holds this Activity so that anonymous listeners and HTTP callbacks have a Context for
	 * toasts, intents and adapters.
	 */
	private Activity activity;
	
	@ViewInject(R.id.sales_biling_vehicle_information)
	private LinearLayout layout_vehicle_information;//车辆信息
	@ViewInject(R.id.tv_sales_biling_vehicle_information)
	private TextView tv_vehicle_information;
	@ViewInject(R.id.sales_biling_service_items)
	private LinearLayout layout_service_items;//服务项目/商品
	@ViewInject(R.id.tv_sales_biling_service_items)
	private TextView tv_service_items;
	@ViewInject(R.id.sales_biling_car_pictures)
	private LinearLayout layout_car_pictures;//车辆图片
	
	/**
	 * Lists the inspection categories; a tap on a row opens the check-item screen for that
	 * category.
	 */
	@ViewInject(R.id.sale_biling_lv)
	private ListView sale_lv;
	/**
	 * Remembers the category row last tapped, which is the one sent to the check-item screen.
	 */
	private CarCheckInfo carCheckInfo;
	/**
	 * Replaced as a whole when getData succeeds, and the adapter is built over that same list. The
	 * set() calls in onActivityResult therefore show up after notifyDataSetChanged. Until the
	 * request returns the list is empty, so no row can be tapped.
	 */
	private List<CarCheckInfo> carCheckInfos=new ArrayList<>();
	private SalesBilingAdapter adapter;
	/**
	 * Keeps the full parsed staff response; only its message list is used, as staffsInfos.
	 */
	private StaffsInfoBack staffsInfoBack;
	
	/**
	 * Filled from preferences in initView and sent with every order; an empty string is the
	 * default when a key is absent.
	 */
	private String companyId="";
	private String departmentId="";
	private String departmentName="";
	
	//起初传值
	private String orderId="";
	private String customerId="";
	private String chezhuId="";
	private String customerMobile="";
	private String customerName="";
	private String customerBirthday="";
	/**
	 * Vehicle fields are first filled by getCarList from the customer's first car. A resultCode 2
	 * return overwrites them. They are handed to CarInfoActivity and posted unchanged with the
	 * order.
	 */
	private String carPid="";
	private String numberPlate="";
	private String engineModel="";
	private String drivingDistance="";
	private String insureTime="";
	private String oilCapacity="";
	private String brandId="";
	private String brandName="";
	private String seriesId="";
	private String seriesName="";
	private String modelId="";
	private String modelName="";
	private String vinCode="";
	private String carHead="";
	
	/**
	 * The one item list posted as itemsJson. Services, parts and original-factory products all sit
	 * here as ServiceItemInfo, told apart by itemType "1", "0" and "2" in the conversions in
	 * onClickButton and onActivityResult.
	 */
	private List<ServiceItemInfo> serviceItemInfos=new ArrayList<>();
	/**
	 * Takes part only in the empty-selection check in setSubmit, which fails when both this list
	 * and serviceItemInfos are empty.
	 */
	private List<HasBeenGoodsInfo> goodsInfos=new ArrayList<>();
	/**
	 * Accumulated inspection results, one entry per check item id, posted as carChecksJson; it is
	 * also handed to the check-item screen on every row tap.
	 */
	private List<CarCheckReqInfo> checkReqInfos=new ArrayList<>();
	/**
	 * Holds the batch of check items returned by the last resultCode 5, which is merged into
	 * checkReqInfos.
	 */
	private List<CarCheckItemInfo> checkItemInfos=new ArrayList<>();
	/**
	 * Empty until getCCC succeeds; the same list is handed to the picker for both inspector and
	 * construction staff.
	 */
	private List<StaffsInfo> staffsInfos=new ArrayList<>();
	
	//车辆图片
	@ViewInject(R.id.iv_sales_biling_car_pictures)
	private ImageView iv_pictures;
		
	/**
	 * Names returned by the picture screen; resultCode 6 joins them with commas into photoStr,
	 * which is posted as checkPhotosJson.
	 */
	private List<String> photoStrings=new ArrayList<>();//拍照上传后给的名字
	/**
	 * Sent back to CarPicturesActivity each time it opens and replaced by the list it returns.
	 */
	private ArrayList<String> imagePathList=new ArrayList<>();//选取的图片路径
	private String photoStr="";//拍照上传后给的名字-转换格式
	
	//车况记录、施工单备注
	@ViewInject(R.id.sales_biling_car_remarks)
	private LinearLayout layout_car_remarks;
	@ViewInject(R.id.tv_sales_biling_car_remarks)
	private TextView tv_remarks;
	/**
	 * Edited through the remarks dialog and posted as checkNote; it starts empty, so an untouched
	 * order posts an empty note.
	 */
	private String checkNote="";
	
	//客户信息
	@ViewInject(R.id.sales_biling_customer_information)
	private LinearLayout layout_customer_information;//客户
	@ViewInject(R.id.tv_sales_biling_customer_information)
	private TextView tv_customer;
	//检验员sales_biling_inspector
	@ViewInject(R.id.sales_biling_inspector)
	private LinearLayout layout_inspector;
	@ViewInject(R.id.tv_sales_biling_inspector)
	private TextView tv_inspector;
	/**
	 * Written by resultCode 8; setSubmit refuses to post while checkerId is empty.
	 */
	private String checkerId="";//验车师傅id
    private String checker="";//验车师傅	
    /**
     * -1 until the first choice; it is passed to the picker as "index" and replaced by the index
     * the picker returns.
     */
    private int checkerIndex=-1;//上次选择记录
    //施工员sales_biling_construction
  	@ViewInject(R.id.sales_biling_construction)
  	private LinearLayout layout_construction;
  	@ViewInject(R.id.tv_sales_biling_construction)
  	private TextView tv_construction;
    /**
     * Written by resultCode 9 and shown in tv_construction; setSubmit does not require them.
     */
    private String builderIds="";//施工员id
    private String builders="";//施工员	
    private int buildersIndex=-1;//上次选择记录
    //预计出厂车辆sales_biling_ar_time
  	@ViewInject(R.id.sales_biling_ar_time)
  	private LinearLayout layout_car_time;
  	@ViewInject(R.id.tv_sales_biling_ar_time)
  	private TextView tv_ar_time;
  	/**
  	 * Formatted as yyyy-MM-dd HH:mm:ss by the date dialog; setSubmit refuses to post while it is
  	 * empty.
  	 */
  	private String estimateOutTime="";//预计出厂时间
  	/**
  	 * The logged-in staff member from preferences (staffId and staffName), posted as the order's
  	 * seller.
  	 */
  	private String salerId="";
  	private String saler="";
  	
  	/**
  	 * carNum holds the leading part of the plate and is posted as "prov"; carNumber holds the rest
  	 * and is posted as "number". For a plate "AB1234", carNum is "AB" and carNumber is "1234".
  	 * Submit needs both to be non-empty.
  	 */
  	private String carNum="";//车牌号
  	private String carNumber="";//车牌号
  	
  	/**
  	 * Read from the Intent's "type" extra. 1 means preset items and package name and id come in
  	 * the Intent, and the package fields are added to the order post.
  	 */
  	private int type=0;//1从套餐界面过来，0普通施工界面
  	/**
  	 * Starts at "10" and goes to ItemGoodsActivity with each visit. The value that screen returns
  	 * with resultCode 3 replaces it, and the current value is posted.
  	 */
  	private String discount="10";//折扣
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_billing);
		activity=this;
		x.view().inject(activity);
		initView();
	}

	/**
	 * Reads stored identity, then applies the Intent in layers: package items when type is 1, then
	 * the customer, then overrides for the onlineorder and crm sources. It starts the three
	 * loading requests and wires the category list.
	 */
	private void initView() {
		setOnTitle("销售开单", true);
		// Each preference read re-initialises the helper with this Activity and falls back to an
		// empty string.
		companyId=DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "");
		departmentId=DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		departmentName=DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentName", "");
		salerId=DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");
		saler=DBSharedPreferences.getPreferences().init(activity).GetResultString("staffName", "");
		type=getIntent().getIntExtra("type", 0);
		
		// Package flow: the item list comes from the "itemInfos" extra instead of the item picker.
		if (type==1) {
			serviceItemInfos=(List<ServiceItemInfo>) getIntent().getSerializableExtra("itemInfos");
			
			//设置默认值
			for (int i = 0; i < serviceItemInfos.size(); i++) {
	            ServiceItemInfo itemInfo=serviceItemInfos.get(i);
	            itemInfo.setBuildDutyId("0");
	            itemInfo.setBuildDuty("");
	            serviceItemInfos.set(i, itemInfo);
			}
			// The label shows the first item's name; a red "*" marks a required section that is
			// still empty, the same pattern used for customer, vehicle, inspector and
			// construction.
			if(serviceItemInfos.size()>0){
				tv_service_items.setText(serviceItemInfos.get(0).getItemName()+"");
				tv_service_items.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_service_items.setText("*");
				tv_service_items.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
			
			setmenuName=getIntent().getStringExtra("setmenuName");
			setmenuPid=getIntent().getStringExtra("setmenuPid");
		}
		System.out.println("type "+type+"setmenuPid "+setmenuPid+"setmenuName "+setmenuName);
		
		//客户信息回显
		customerId=getIntent().getStringExtra("customerId");
		customerMobile=getIntent().getStringExtra("customerMobile");
		customerName=getIntent().getStringExtra("customerName");
		tv_customer.setText(customerMobile+"");
		tv_customer.setTextColor(getResources().getColor(R.color.work_title));
		
		// The three requests run in parallel with no ordering between them; each callback fills
		// only its own fields.
		getData();
		getCCC();
		getCarList();
		//车辆检查项目及检查数据
		sale_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				carCheckInfo=carCheckInfos.get(position);
				Intent intent=new Intent(activity, CarCheckItemActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("carCheckInfo", carCheckInfo);
				bundle.putSerializable("checkReqInfos", (Serializable) checkReqInfos);
				intent.putExtras(bundle);
				intent.putExtra("position", position);
				startActivityForResult(intent, 5);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		// The "activity" extra names the launching flow; when it is absent only the setup above
		// applies.
		if (getIntent().getStringExtra("activity")!=null) {
			// Online order: the title changes and order id, customer and item list all come from
			// the Intent. Unlike the package flow, the items keep whatever build duty they carry.
			if (getIntent().getStringExtra("activity").equals("onlineorder")) {
				setOnTitle(getResources().getString(R.string.shigongpaidan), true);
				orderId=getIntent().getStringExtra("orderId");
				customerId=getIntent().getStringExtra("customerId");
				chezhuId=getIntent().getStringExtra("chezhuId");
				customerMobile=getIntent().getStringExtra("customerMobile");
				customerName=getIntent().getStringExtra("customerName");
				serviceItemInfos=(List<ServiceItemInfo>) getIntent().getSerializableExtra("serviceItemInfos");
				if (customerMobile!=null&&!customerMobile.equals("")) {
					tv_customer.setText(customerMobile+"");
					tv_customer.setTextColor(getResources().getColor(R.color.work_title));
				}else {
					tv_customer.setText("*");
					tv_customer.setTextColor(getResources().getColor(R.color.salebiling_red));
				}
				if(serviceItemInfos.size()>0){
					tv_service_items.setText(serviceItemInfos.get(0).getItemName()+"");
					tv_service_items.setTextColor(getResources().getColor(R.color.work_title));
				}else {
					tv_service_items.setText("*");
					tv_service_items.setTextColor(getResources().getColor(R.color.salebiling_red));
				}
			}else if(getIntent().getStringExtra("activity").equals("crm")||getIntent().getStringExtra("activity").equals("crmdetails")){//从crm过来
				customerId=getIntent().getStringExtra("customerId");
				customerMobile=getIntent().getStringExtra("customerMobile");
				customerName=getIntent().getStringExtra("customerName");
				if (customerMobile!=null&&!customerMobile.equals("")) {
					tv_customer.setText(customerMobile+"");
					tv_customer.setTextColor(getResources().getColor(R.color.work_title));
				}else {
					tv_customer.setText("*");
					tv_customer.setTextColor(getResources().getColor(R.color.salebiling_red));
				}
			}
		}
	}

	/**
	 * xUtils binds these view ids to this method, so every section row's click arrives here and is
	 * routed by view id.
	 */
	@Event({R.id.sales_biling_vehicle_information,R.id.sales_biling_service_items,R.id.sales_biling_car_pictures,R.id.sales_biling_car_remarks,
		R.id.sales_biling_customer_information,R.id.sales_biling_inspector,R.id.sales_biling_construction,R.id.sales_biling_ar_time})
	private void onClickButton(View v) {
		switch (v.getId()) {
		// Opens vehicle editing prefilled with the current fields; the screen's resultCode 2 reply
		// lands in onActivityResult.
		case R.id.sales_biling_vehicle_information://车辆信息
			Intent intent=new Intent(activity, CarInfoActivity.class);
			intent.putExtra("customerId", customerId);
			intent.putExtra("number", carNumber);
			intent.putExtra("carNum", carNum);
			intent.putExtra("numberPlate",numberPlate);
			intent.putExtra("engineModel",engineModel);
			intent.putExtra("drivingDistance", drivingDistance);
			intent.putExtra("insureTime", insureTime);
			intent.putExtra("oilCapacity", oilCapacity);
			intent.putExtra("brandId", brandId);
			intent.putExtra("brandName", brandName);
			intent.putExtra("seriesId", seriesId);
			intent.putExtra("seriesName", seriesName);
			intent.putExtra("modelId", modelId);
			intent.putExtra("modelName", modelName);
			intent.putExtra("vinCode", vinCode);
			intent.putExtra("carHead", carHead);
			startActivityForResult(intent, 2);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Rebuilds the picker's wrapper list from the flat item list on each open, reversing the
		// conversion done for resultCode 3. itemType "0" becomes a type-1 goods wrapper, "1" a
		// type-0 service wrapper, and "2" a type-2 product wrapper; other itemType values are not
		// carried over.
		case R.id.sales_biling_service_items://服务项目/商品
			Intent intent2=new Intent(activity, ItemGoodsActivity.class);
			// Cleared first so that opening the picker again does not double the entries.
			itemGoodsInfos.clear();
			for (int i = 0; i < serviceItemInfos.size(); i++) {
				if (serviceItemInfos.get(i).getItemType().equals("0")) {
					itemGoodsInfos.add(new ItemGoodsInfo(1,null,new HasBeenGoodsInfo(
							serviceItemInfos.get(i).getItemCostPrice(), 
							serviceItemInfos.get(i).getItemPid(),
							serviceItemInfos.get(i).getItemTypeId(), 
							serviceItemInfos.get(i).getItemCode(),
							"0", serviceItemInfos.get(i).getItemCurrentPrice(),
							serviceItemInfos.get(i).getItemName(), 
							serviceItemInfos.get(i).getItemOriginalPrice(),
							serviceItemInfos.get(i).getItemCount(),
							serviceItemInfos.get(i).getMinPrice(),
							serviceItemInfos.get(i).getItemType(),
							serviceItemInfos.get(i).getItemSalePrice(),
							serviceItemInfos.get(i).getCurrentCount(),
							serviceItemInfos.get(i).getItemNo(),"0",""),null));
				}else if (serviceItemInfos.get(i).getItemType().equals("1")) {
					// The service copy keeps build duty id, name and build status, so a manager
					// chosen earlier survives the round trip through the picker.
					itemGoodsInfos.add(new ItemGoodsInfo(0, new ServiceItemInfo(
							"", serviceItemInfos.get(i).getItemCode(),
							serviceItemInfos.get(i).getItemTypeId(),
							serviceItemInfos.get(i).getItemPid(),
							serviceItemInfos.get(i).getItemName(),
							serviceItemInfos.get(i).getItemOriginalPrice(),
							serviceItemInfos.get(i).getItemCurrentPrice(),
							serviceItemInfos.get(i).getItemCostPrice(),
							serviceItemInfos.get(i).getItemCount(),
							serviceItemInfos.get(i).getMinPrice(),
							serviceItemInfos.get(i).getItemSalePrice(),
							null,
							serviceItemInfos.get(i).getBuildDutyId(),
							serviceItemInfos.get(i).getBuildDuty(),
							serviceItemInfos.get(i).getItemType(),
							serviceItemInfos.get(i).getCurrentCount(), 
							serviceItemInfos.get(i).getBuildStatus(),
							serviceItemInfos.get(i).getItemNo()), null, null));
				}else if (serviceItemInfos.get(i).getItemType().equals("2")) {
					itemGoodsInfos.add(new ItemGoodsInfo(2,null,null,new ProductsInfo(
							serviceItemInfos.get(i).getItemOriginalPrice(), 
							serviceItemInfos.get(i).getItemPid(),
							serviceItemInfos.get(i).getItemName(), 
							serviceItemInfos.get(i).getItemCurrentPrice(),
							serviceItemInfos.get(i).getItemType(), 
							serviceItemInfos.get(i).getItemCostPrice(),
							serviceItemInfos.get(i).getMinPrice(), 
							serviceItemInfos.get(i).getItemCode(),
							serviceItemInfos.get(i).getItemTypeId(), 
							serviceItemInfos.get(i).getItemCount(), 
							serviceItemInfos.get(i).getItemSalePrice(), 
							serviceItemInfos.get(i).getCurrentCount())));
				}
			}
			Bundle bundle2=new Bundle();
			bundle2.putSerializable("itemGoodsInfos", (Serializable) itemGoodsInfos);
			intent2.putExtras(bundle2);
			intent2.putExtra("discount", discount);
			intent2.putExtra("type", type);
			startActivityForResult(intent2, 3);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Opens the picture screen with the previous selection; its resultCode 6 reply carries
		// uploaded names and paths.
		case R.id.sales_biling_car_pictures://车辆图片
			Intent intent3=new Intent(activity, CarPicturesActivity.class);
			Bundle bundle3=new Bundle();
			bundle3.putSerializable("imagePathList", imagePathList);
			intent3.putExtras(bundle3);
			startActivityForResult(intent3, 6);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Shows a one-field dialog prefilled with the current note. OK stores the text into
		// checkNote and the label; Cancel leaves both unchanged.
		case R.id.sales_biling_car_remarks://车况备注
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_car_marks, null);
			// Stored in a field so the OK listener can read the text after the dialog closes.
			et_carMarks=(EditText) view.findViewById(R.id.et_dialog_car_marks);
			et_carMarks.setText(checkNote+"");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setView(view)
					.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							checkNote=et_carMarks.getText().toString();
							tv_remarks.setText(checkNote+"");
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		// Both staff rows open the same picker with the same staff list; the tag (8 or 9) tells it
		// which role to pick, and the result comes back with that number as resultCode.
		case R.id.sales_biling_inspector://检验员
			Intent intent_inspector=new Intent(activity, CheckerActivity.class);
			Bundle bundle_inspector=new Bundle();
			bundle_inspector.putSerializable("staffsInfos", (Serializable) staffsInfos);
			intent_inspector.putExtras(bundle_inspector);
			intent_inspector.putExtra("tag", 8);
			intent_inspector.putExtra("index", checkerIndex);
			startActivityForResult(intent_inspector, 8);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.sales_biling_construction://施工员
			Intent intent_builder=new Intent(activity, CheckerActivity.class);
			Bundle bundle_builder=new Bundle();
			bundle_builder.putSerializable("staffsInfos", (Serializable) staffsInfos);
			intent_builder.putExtras(bundle_builder);
			intent_builder.putExtra("tag", 9);
			intent_builder.putExtra("index", buildersIndex);
			startActivityForResult(intent_builder, 9);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Opens the date-and-time dialog; the label and estimateOutTime change only when OK is
		// pressed.
		case R.id.sales_biling_ar_time://选择出厂时间
			setDatetime(estimateOutTime);
			break;
		default:
			break;
		}
	}
	//选择出厂时间
	private void setDatetime(String initDateTime){
		LinearLayout timepickerview=null;
	    LayoutInflater inflater = LayoutInflater.from(this);
	    timepickerview=(LinearLayout) inflater.inflate(R.layout.dialog_endcartime, null);
	    final DatePicker datepicker=(DatePicker) timepickerview.findViewById(R.id.datepicker_endcartime);
	    final TimePicker timepicker=(TimePicker) timepickerview.findViewById(R.id.timepicker_endcartime);
	    timepicker.setIs24HourView(true);
	    Calendar cal = Calendar.getInstance();  
	    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),0,0,0);
	    Calendar calendar=Calendar.getInstance();
	    initDateTime=""+calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
		// Kept in a field so that the Cancel listener can dismiss the dialog that show() returned.
		enDCarTimeAd = new AlertDialog.Builder(this)
				.setView(timepickerview)
				.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Calendar calendars = Calendar.getInstance();
					    // The five-argument set leaves seconds untouched, so the formatted seconds
					    // are those of the moment OK was pressed.
					    calendars.set(datepicker.getYear(), datepicker.getMonth(),datepicker.getDayOfMonth(),timepicker.getCurrentHour(),timepicker.getCurrentMinute());
					    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
					    estimateOutTime = sdf.format(calendars.getTime());
					    tv_ar_time.setText(estimateOutTime+"");
					    tv_ar_time.setTextColor(getResources().getColor(R.color.work_title));
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						enDCarTimeAd.dismiss();
					}
				}).show();
			// The time picker is moved to the current hour and minute after the dialog is shown.
			timepicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timepicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
		
	/**
	 * Loads the inspection categories for the department-independent list. On code 0 every entry
	 * starts unchosen, a new adapter is attached, and the list height is stretched to fit all
	 * rows. Otherwise the server message is shown, or an empty toast when none is given.
	 */
	private void getData() {
		RequestParams params=new RequestParams("http://app.merchant.example/shanghuserver/shanghu/loadCarCheckTypes.do");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, "车检项目加载失败");
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String arg0) {
				// The reply is parsed twice, first for its code and then as the type that matches
				// that code.
				OnBackCode onBackCode=GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if (onBackCode.getCode()==0) {
					CarCheckBackInfo info=GsonUtils.jsonToBean(arg0, CarCheckBackInfo.class);
					carCheckInfos=info.getMsg();
					
					for (int i = 0; i < carCheckInfos.size(); i++) {
						CarCheckInfo checkInfo=carCheckInfos.get(i);
						checkInfo.setChoose(false);
						carCheckInfos.set(i, checkInfo);
					}
					
					adapter=new SalesBilingAdapter(activity, carCheckInfos);
					sale_lv.setAdapter(adapter);
					AppUtils.setListViewHeightBasedOnChildren(sale_lv);
				}else {
					OnBack onBack=GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
		});
	}
	
    /**
     * Closes the screen with the reverse slide animation after the base behaviour runs.
     */
    @Override
    public void setBack() {
    	super.setBack();
    	finish();
    	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
    
    /**
     * Checks run in this order, and the first failure shows a toast and stops: network, customer
     * mobile, plate prefix and number, at least one item, inspector, then pickup time. The
     * assembled order is posted only after every check and the manager check below pass.
     */
    @Override
    public void setSubmit() {
    	super.setSubmit();
    	//项目或商品至少要有1个
    	if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
    	}else if(customerMobile==null||customerMobile.equals("")){
    		Toast.makeText(activity, getResources().getString(R.string.qingtianxiekehuxinxi), Toast.LENGTH_SHORT).show();
		}
    	else if (carNum==null||carNum.equals("")||carNumber==null||carNumber.equals("")) {
    		Toast.makeText(activity, getResources().getString(R.string.qingtianxiecheliangxinxi), Toast.LENGTH_SHORT).show();
    	}
    	else if ((serviceItemInfos==null||serviceItemInfos.size()<=0)&&(goodsInfos==null||goodsInfos.size()<=0)) {
    		Toast.makeText(activity, getResources().getString(R.string.qingxuanzefuwuxiangmuhuoshangpin), Toast.LENGTH_SHORT).show();
		}
    	else if (checkerId==null||checkerId.equals("")) {
    		Toast.makeText(activity, getResources().getString(R.string.qingxuanzejianyanyuan), Toast.LENGTH_SHORT).show();
		}
    	else if (estimateOutTime==null||estimateOutTime.equals("")) {
    		Toast.makeText(activity, getResources().getString(R.string.qingxuanzeticheriqi), Toast.LENGTH_SHORT).show();
    	}else {
    		// Every service item (itemType "1") needs a build duty id other than "" or "0". Parts
    		// and products always carry "0" and are not checked.
    		for (int i = 0; i < serviceItemInfos.size(); i++) {
		         if (serviceItemInfos.get(i).getItemType().equals("1")&&
		        		 (serviceItemInfos.get(i).getBuildDutyId().equals("")||serviceItemInfos.get(i).getBuildDutyId().equals("0"))) {
		        	 Toast.makeText(activity, "请选择施工经理", 0).show();
		        	 return;
				}
			}
    		if (!AppUtils.isNetWorkConnected(activity)) {
    			To.showShort(activity, R.string.network_isnot_available);
    			return;
    		}
    		System.out.println(serviceItemInfos.toString());
    		// Blocks the screen during the post; onFinished dismisses it after either success or
    		// error.
    		final ProgressDialog pd =new ProgressDialog(activity);
    	 	pd.setMessage(getResources().getString(R.string.load_data));
    	 	pd.setCanceledOnTouchOutside(false);
			pd.show();
        	RequestParams params=new RequestParams("http://app.merchant.example/shanghuserver/shanghu/createOrder.do");
        	// Only online orders send the existing order id.
        	if (getIntent().getStringExtra("activity")!=null&&getIntent().getStringExtra("activity").equals("onlineorder")) {
        		params.addBodyParameter("id", orderId);
            	
			}
        	params.addBodyParameter("companyId", companyId);
        	params.addBodyParameter("departmentId", departmentId);
        	params.addBodyParameter("departmentName", departmentName);
        	
        	params.addBodyParameter("customerId", customerId);
        	params.addBodyParameter("customerMobile", customerMobile);
        	params.addBodyParameter("customerName", customerName);
        	params.addBodyParameter("carPid", carPid);
        	// The plate prefix and remainder go in separate fields, matching the split made when a
        	// vehicle is returned.
        	params.addBodyParameter("prov", carNum);
        	params.addBodyParameter("number", carNumber);
        	params.addBodyParameter("numberPlate", numberPlate);
        	params.addBodyParameter("engineModel", engineModel);
        	params.addBodyParameter("drivingDistance", drivingDistance);
        	params.addBodyParameter("insureTime",insureTime);
        	params.addBodyParameter("oilCapacity", oilCapacity);
        	params.addBodyParameter("brandId", brandId);
        	params.addBodyParameter("brandName", brandName);
        	params.addBodyParameter("seriesId", seriesId);
        	params.addBodyParameter("seriesName", seriesName);
        	params.addBodyParameter("modelId", modelId);
        	params.addBodyParameter("modelName", modelName);
        	params.addBodyParameter("vinCode", vinCode);
        	params.addBodyParameter("carHead",carHead);
        	
        	// Items and inspection results are sent as JSON strings; photos as the comma-joined
        	// name string, or empty when none were uploaded.
        	params.addBodyParameter("itemsJson",GsonUtils.beanToJson(serviceItemInfos));
        	params.addBodyParameter("carChecksJson",GsonUtils.beanToJson(checkReqInfos));
        	params.addBodyParameter("checkPhotosJson", photoStr);
        	
        	params.addBodyParameter("checkNote",checkNote);
        	params.addBodyParameter("checkerId", checkerId);
        	params.addBodyParameter("checker", checker);
        	params.addBodyParameter("salerId", salerId);
        	params.addBodyParameter("saler", saler);
        	params.addBodyParameter("estimateOutTime", estimateOutTime);
        	
        	params.addBodyParameter("discount", discount);
        	
        	// Package name and id are sent only for type 1; other flows post no package fields.
        	if(type==1){
            	params.addBodyParameter("setmenuName", setmenuName);
            	params.addBodyParameter("setmenuPid", setmenuPid);
            	System.out.println("type "+type+"setmenuPid "+setmenuPid+"setmenuName "+setmenuName);
        	}
        	
        	x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, getResources().getString(R.string.sales_biling_fail));
			}
			@Override
			public void onFinished() {
				pd.dismiss();
			}
			@Override
			public void onSuccess(String arg0) {
				System.out.println("开单   "+arg0);
				OnBackCode onBackCode=GsonUtils.jsonToBean(arg0, OnBackCode.class);
				// On code 0 the reply's message becomes the success screen's data. When launched
				// as "createorder" this screen waits on request 10 so it can hand completion back
				// to its own caller. Every other flow closes this screen at once. Non-zero codes
				// show the server message or a generic failure text.
				if (onBackCode.getCode()==0) {
					SalesBilingSuccessInfoBack successInfoBack=GsonUtils.jsonToBean(arg0, SalesBilingSuccessInfoBack.class);
					SalesBilingSuccessInfo salesBilingSuccessInfo=successInfoBack.getMsg();
					Intent intent=new Intent(activity, SalesBilingSuccessActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("info", salesBilingSuccessInfo);
					intent.putExtras(bundle);
					if (getIntent().getStringExtra("activity")!=null&&getIntent().getStringExtra("activity").equals("createorder")) {
						startActivityForResult(intent, 10);
					}else {
						startActivity(intent);
						finish();
					}
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}else {
					OnBack onBack=GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():getResources().getString(R.string.sales_biling_fail));
				}
			}
		});
		}
    }
    
    /**
     * Shared between onClickButton, which inflates it, and the remarks OK listener, which reads
     * it.
     */
    private EditText et_carMarks;
    private AlertDialog enDCarTimeAd;
    //获取施工员、经理、售货员数据
    private void getCCC() {
    	RequestParams params=new RequestParams("http://app.merchant.example/shanghuserver/shanghu/loadStaffs.do");
    	String departmentId=DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
    	params.addBodyParameter("departmentId", departmentId);
    	x.http().post(params, new Callback.CommonCallback<String>() {
		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			To.showShort(activity, "获取员工列表失败");
		}
		@Override
		public void onFinished() {
		}
		@Override
		public void onSuccess(String arg0) {
			OnBackCode onBackCode=GsonUtils.jsonToBean(arg0, OnBackCode.class);
			if (onBackCode.getCode()==0) {
				staffsInfoBack=GsonUtils.jsonToBean(arg0, StaffsInfoBack.class);
				staffsInfos=staffsInfoBack.getMsg();
			}
		}
	});
	}

        /**
         * Requests the customer's cars and copies the first car into the vehicle fields. An empty
         * list or a network error leaves the fields unchanged. oilCapacity is not among the copied
         * values, so it stays as it was.
         */
        private void getCarList() {
        	CustomerCarList carList=new CustomerCarList(customerId, "1", "10");
        	RequestParams params=new RequestParams("http://app.merchant.example/shanghuserver/shanghu/loadCompanyCarList.do");
        	params.addBodyParameter("strJson", GsonUtils.beanToJson(carList));
        	x.http().post(params, new Callback.CommonCallback<String>() {
    			@Override
    			public void onCancelled(Callback.CancelledException arg0) {
    			}
    			@Override
    			public void onError(Throwable arg0, boolean arg1) {
    			}
    			@Override
    			public void onFinished() {
    			}
    			@Override
    			public void onSuccess(String arg0) {
    				System.out.println("获取客户车辆列表  "+arg0);
    				OnBackCode onBackCode=GsonUtils.jsonToBean(arg0, OnBackCode.class);
    				if (onBackCode.getCode()==0) {
    					CustomerCarListInfoBack carListInfoBack=GsonUtils.jsonToBean(arg0, CustomerCarListInfoBack.class);
    					carListInfos=carListInfoBack.getMsg();
    					if (carListInfos.size()>0) {
    						numberPlate=carListInfos.get(0).getNumberPlate();
        					carNumber=carListInfos.get(0).getNumber();
        					carNum=carListInfos.get(0).getProv();
        					carPid=carListInfos.get(0).getCarId();
        					engineModel=carListInfos.get(0).getEngineModel();
        					brandId=carListInfos.get(0).getBrandId();
        					brandName=carListInfos.get(0).getBrandName();
        					seriesId=carListInfos.get(0).getSeriesId();
                        	seriesName=carListInfos.get(0).getSeriesName();
                        	modelId=carListInfos.get(0).getModelId();
                        	modelName=carListInfos.get(0).getModelName();
                        	insureTime=carListInfos.get(0).getInsuranceTime();
                        	vinCode=carListInfos.get(0).getVinCode();
                        	carHead=carListInfos.get(0).getCarHead();
                        	drivingDistance=carListInfos.get(0).getDrivingDistance();
                        	// The label shows the full plate text, or a red "*" when the first car
                        	// has none.
                        	if (numberPlate!=null&&!numberPlate.equals("")) {
        						tv_vehicle_information.setText(numberPlate+"");
        						tv_vehicle_information.setTextColor(getResources().getColor(R.color.work_title));
        					}else {
        						tv_vehicle_information.setText("*");
        						tv_vehicle_information.setTextColor(getResources().getColor(R.color.salebiling_red));
        					}
						}
    				}else {
    					OnBack onBack=GsonUtils.jsonToBean(arg0, OnBack.class);
    					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
    				}
    			}
    		});
		}
        
	/**
	 * Scratch list of picker wrappers, rebuilt before each picker visit and replaced by the
	 * picker's result.
	 */
	private List<ItemGoodsInfo> itemGoodsInfos=new ArrayList<>();
	private String setmenuName="";
	private String setmenuPid="";
	/**
	 * Holds the last car-list reply; only its first entry is used.
	 */
	List<CustomerCarListInfo> carListInfos=new ArrayList<>();
    
    /**
     * Dispatches on resultCode, not requestCode, so each sub-screen must reply with its own code.
     * 1 is customer, 2 vehicle, 3 items, 5 inspection, 6 photos, 8 inspector, 9 construction and
     * 10 success; 4 and 7 do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode==1) {//客户信息
			customerId=data.getStringExtra("customerId");
			chezhuId=data.getStringExtra("chezhuId");
			customerMobile=data.getStringExtra("customerMobile");
			customerName=data.getStringExtra("customerName");
			customerBirthday=data.getStringExtra("customerBirthday");
			if (customerMobile!=null&&!customerMobile.equals("")) {
				tv_customer.setText(customerMobile+"");
				tv_customer.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_customer.setText("*");
				tv_customer.setTextColor(getResources().getColor(R.color.salebiling_red));
			}			
		}else if (resultCode==2) {//车辆信息
			// The returned "number" is taken as the whole plate and split after two characters.
			// "AB1234" gives carNum "AB" and carNumber "1234". A single character "A" gives "A"
			// and "". An empty plate matches neither branch, so the previous split stays.
			carPid=data.getStringExtra("carPid");
			numberPlate=data.getStringExtra("number");
			if (numberPlate.length()==1) {
				carNum=numberPlate.substring(0, 1);
				carNumber="";
			}else if (numberPlate.length()>=2) {
				carNum=numberPlate.substring(0, 2);
				carNumber=numberPlate.substring(2, numberPlate.length());
			}
			engineModel=data.getStringExtra("engineModel");
			drivingDistance=data.getStringExtra("drivingDistance");
			insureTime=data.getStringExtra("insureTime");
			oilCapacity=data.getStringExtra("oilCapacity");
			brandId=data.getStringExtra("brandId");
        	brandName=data.getStringExtra("brandName");
        	seriesId=data.getStringExtra("seriesId");
        	seriesName=data.getStringExtra("seriesName");
        	modelId=data.getStringExtra("modelId");
        	modelName=data.getStringExtra("modelName");
        	vinCode=data.getStringExtra("vinCode");
        	carHead=data.getStringExtra("carHead");
        	
			if (numberPlate!=null&&!numberPlate.equals("")) {
				tv_vehicle_information.setText(numberPlate+"");
				tv_vehicle_information.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_vehicle_information.setText("*");
				tv_vehicle_information.setTextColor(getResources().getColor(R.color.salebiling_red));
			}			
		}else if (resultCode==3) {//服务项目/商品
			// Flattens the returned wrappers back into serviceItemInfos. Type 0 services are added
			// as they are. Type 1 goods and type 2 products are copied with build duty id, name
			// and status all "0" and their count turned into a string. Products also get an empty
			// item number.
			itemGoodsInfos.clear();
			serviceItemInfos.clear();
			
			// Replaced by whatever discount the picker returns; it is posted as is.
			discount=data.getStringExtra("discount");
			
			itemGoodsInfos=(List<ItemGoodsInfo>) data.getSerializableExtra("itemGoodsInfos");
			for (int i = 0; i < itemGoodsInfos.size(); i++) {
				if (itemGoodsInfos.get(i).getType()==0) {//服务项目
					ServiceItemInfo serviceItemInfo=itemGoodsInfos.get(i).getItemInfo();
					serviceItemInfos.add(serviceItemInfo);
				}else if (itemGoodsInfos.get(i).getType()==1) {//配件商品
					ServiceItemInfo serviceItemInfo=new ServiceItemInfo("", 
							itemGoodsInfos.get(i).getGoodsInfo().getItemCode(), 
							itemGoodsInfos.get(i).getGoodsInfo().getItemTypeId(), 
							itemGoodsInfos.get(i).getGoodsInfo().getItemPid(), 
							itemGoodsInfos.get(i).getGoodsInfo().getItemName(),
							itemGoodsInfos.get(i).getGoodsInfo().getItemOriginalPrice(),
							itemGoodsInfos.get(i).getGoodsInfo().getItemCurrentPrice(), 
							itemGoodsInfos.get(i).getGoodsInfo().getItemCostPrice(),
							itemGoodsInfos.get(i).getGoodsInfo().getGoodsCount()+"", 
							itemGoodsInfos.get(i).getGoodsInfo().getMinPrice(),
							itemGoodsInfos.get(i).getGoodsInfo().getItemSalePrice(), 
							null,
							"0", 
							"0",
							itemGoodsInfos.get(i).getGoodsInfo().getItemType(),
							itemGoodsInfos.get(i).getGoodsInfo().getCurrentCount(),
							"0",
							itemGoodsInfos.get(i).getGoodsInfo().getItemNo());
					serviceItemInfos.add(serviceItemInfo);
				}else if (itemGoodsInfos.get(i).getType()==2) {//原厂商品
					ServiceItemInfo serviceItemInfo=new ServiceItemInfo(
							"", itemGoodsInfos.get(i).getProductsInfo().getItemCode(),
							itemGoodsInfos.get(i).getProductsInfo().getItemTypeId(), 
							itemGoodsInfos.get(i).getProductsInfo().getItemPid(), 
							itemGoodsInfos.get(i).getProductsInfo().getItemName(), 
							itemGoodsInfos.get(i).getProductsInfo().getItemOriginalPrice(),
							itemGoodsInfos.get(i).getProductsInfo().getItemCurrentPrice(), 
							itemGoodsInfos.get(i).getProductsInfo().getItemCostPrice(),
							itemGoodsInfos.get(i).getProductsInfo().getProductsCount()+"", 
							itemGoodsInfos.get(i).getProductsInfo().getMinPrice(),
							itemGoodsInfos.get(i).getProductsInfo().getItemSalePrice(), 
							null, 
							"0", "0", 
							itemGoodsInfos.get(i).getProductsInfo().getItemType(), 
							itemGoodsInfos.get(i).getProductsInfo().getCurrentCount(), "0", "");
					serviceItemInfos.add(serviceItemInfo);
				}
			}
			
			if (serviceItemInfos.size()>0) {
				tv_service_items.setText(serviceItemInfos.get(0).getItemName()+"");
				tv_service_items.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_service_items.setText("*");
				tv_service_items.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}else if (resultCode==4) {//送车客户
			
		}else if (resultCode==5) {//车辆检查项目及检查数据
			// Marks the category row whose position came back (0 if absent) as chosen and
			// refreshes the list before merging the returned check items.
			CarCheckInfo checkInfo=carCheckInfos.get(data.getIntExtra("position", 0));
			checkInfo.setChoose(true);
			carCheckInfos.set(data.getIntExtra("position", 0), checkInfo);
			adapter.notifyDataSetChanged();
			AppUtils.setListViewHeightBasedOnChildren(sale_lv);
			
			// The two loops below merge results by check item id. Matching entries are overwritten
			// with the new category, name, result and note, and unmatched items are appended. With
			// stored ids a,b and returned b,c, the list becomes a, b updated, c.
			checkItemInfos=(List<CarCheckItemInfo>) data.getSerializableExtra("checkItemInfos");
			
			for (int i = 0; i < checkReqInfos.size(); i++) {
				for (int j = 0; j < checkItemInfos.size(); j++) {
					if (checkReqInfos.get(i).getCheckItemId().equals(checkItemInfos.get(j).getItemId())) {
						checkReqInfo=checkReqInfos.get(i);
						checkReqInfo.setCheckTypeId(new StringBuilder(checkInfo.getTypeId()+"").toString());
						checkReqInfo.setCheckType(new StringBuilder(checkInfo.getName()+"").toString());
						checkReqInfo.setCheckItemId(new StringBuilder(checkItemInfos.get(j).getItemId()+"").toString());
						checkReqInfo.setCheckItem(new StringBuilder(checkItemInfos.get(j).getName()+"").toString());
						checkReqInfo.setCheckResult(new StringBuilder(checkItemInfos.get(j).getCheckResult()+"").toString());
						checkReqInfo.setCheckNote(new StringBuilder(checkItemInfos.get(j).getMarkers()+"").toString());
						checkReqInfos.set(i, checkReqInfo);
					}
				}
			}
			
			// Each returned item is matched against every stored entry; isFlag records whether any
			// match was found, so only unmatched items are appended.
			for (int j = 0; j < checkItemInfos.size(); j++) {
				boolean isFlag=false;
				for (int i = 0; i < checkReqInfos.size(); i++) {
					if (checkReqInfos.get(i).getCheckItemId().equals(checkItemInfos.get(j).getItemId())) {
						checkReqInfo=checkReqInfos.get(i);
						checkReqInfo.setCheckTypeId(new StringBuilder(checkInfo.getTypeId()+"").toString());
						checkReqInfo.setCheckType(new StringBuilder(checkInfo.getName()+"").toString());
						checkReqInfo.setCheckItemId(new StringBuilder(checkItemInfos.get(j).getItemId()+"").toString());
						checkReqInfo.setCheckItem(new StringBuilder(checkItemInfos.get(j).getName()+"").toString());
						checkReqInfo.setCheckResult(new StringBuilder(checkItemInfos.get(j).getCheckResult()+"").toString());
						checkReqInfo.setCheckNote(new StringBuilder(checkItemInfos.get(j).getMarkers()+"").toString());
						checkReqInfos.set(i, checkReqInfo);
						isFlag=true;
					}
				}
				if (!isFlag) {//添加
					checkReqInfo=new CarCheckReqInfo();
					checkReqInfo.setCheckTypeId(new StringBuilder(checkInfo.getTypeId()+"").toString());
					checkReqInfo.setCheckType(new StringBuilder(checkInfo.getName()+"").toString());
					checkReqInfo.setCheckItemId(new StringBuilder(checkItemInfos.get(j).getItemId()+"").toString());
					checkReqInfo.setCheckItem(new StringBuilder(checkItemInfos.get(j).getName()+"").toString());
					checkReqInfo.setCheckResult(new StringBuilder(checkItemInfos.get(j).getCheckResult()+"").toString());
					checkReqInfo.setCheckNote(new StringBuilder(checkItemInfos.get(j).getMarkers()+"").toString());
					checkReqInfos.add(checkReqInfo);
				}
			}
		}else if (resultCode==6) {//车辆拍照上传
			// Joins the returned upload names with commas. ["p1","p2","p3"] gives "p1,p2,p3", and
			// an empty list gives "" and hides the thumbnail.
			photoStrings=(List<String>) data.getSerializableExtra("photoStrings");
			imagePathList=(ArrayList<String>) data.getSerializableExtra("imagePathList");
			String string="";
			boolean isF=true;
			for (int i = 0; i < photoStrings.size(); i++) {
				if (isF) {
					string=photoStrings.get(i);
					isF=false;
				}else {
					string=new StringBuilder(string+"").append(","+photoStrings.get(i)).toString();
				}
			}
			photoStr=string;
			if (photoStrings.size()>0) {
				iv_pictures.setVisibility(View.VISIBLE);
			}else {
				iv_pictures.setVisibility(View.GONE);
			}
		}else if (resultCode==7) {//预计出厂时间
			
		}else if (resultCode==8) {//检验员
			// The picker's index defaults to 0 when it is missing and is sent back on the next
			// open to preselect the same person.
			checkerId=data.getStringExtra("checkerId");
			checker=data.getStringExtra("checker");
			checkerIndex=data.getIntExtra("index", 0);
			if (!checker.equals("")&&tv_inspector!=null) {
				tv_inspector.setText(checker+"");
				tv_inspector.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_inspector.setText("*");
				tv_inspector.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}else if (resultCode==9) {//施工员
			// Stores the chosen construction staff ids and names as returned and shows the names,
			// or a red "*" when empty.
			builderIds=data.getStringExtra("builderIds");
			builders=data.getStringExtra("builders");
			buildersIndex=data.getIntExtra("index", 0);
			if (!builders.equals("")&&builders!=null) {
				tv_construction.setText(builders+"");
				tv_construction.setTextColor(getResources().getColor(R.color.work_title));
			}else {
				tv_construction.setText("*");
				tv_construction.setTextColor(getResources().getColor(R.color.salebiling_red));
			}
		}
		
		// Checked outside the chain above. When the success screen closes with code 10, this
		// screen returns result 1 to its own caller and closes too.
		if (resultCode==10) {//接收成功页面回调与返回操作
        	setResult(1);
        	finish();
        	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Scratch reference reused by the inspection merge loops for the entry being updated or
     * appended.
     */
    CarCheckReqInfo checkReqInfo;

	/**
	 * The back key closes the screen with the reverse slide animation; the key event is still
	 * passed to the base class.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
    	return super.onKeyDown(keyCode, event);
    }
}
