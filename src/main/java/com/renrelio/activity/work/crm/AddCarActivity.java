/*
 * Lets a user either edit an existing customer car (type 0, the default) or create a new one (type
 * 1), posts the form to the server, and closes with result code 1 on success. Edit mode fills the
 * fields from the CustomerCarListInfo extra and locks the plate, while create mode starts empty.
 * The model comes back from CarBrandActivity through onActivityResult, the insurance date comes
 * from a date dialog, and the car head picture comes from a camera or gallery popup. A picked
 * picture is shrunk when large, then a key and token are fetched from the server and the file is
 * sent with the Qiniu UploadManager. The returned URL becomes carHead, which setSubmit sends along
 * with the text fields.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.work.createorder.CarBrandActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.CustomerCarListInfo;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.http.request.AddCar;
import com.renrelio.http.request.UpdateCar;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.WheelView;
import com.renrelio.weight.networkphoto.ImagePagerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity serves as its own listener in two ways: focus changes on the text fields move the
 * highlighted underline, and clicks on the picture popup are routed through onClick.
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Same object as this, kept so the anonymous callbacks below can reach the activity.
	 */
	private Activity activity;
	
	@ViewInject(R.id.et_add_car_num)
	private EditText et_carnum;
	@ViewInject(R.id.tv_add_car_model)
	private TextView tv_model;
	@ViewInject(R.id.et_add_car_engine)
	private EditText et_engine;
	@ViewInject(R.id.tv_add_car_insurance)
	private TextView tv_insurance;
	@ViewInject(R.id.et_add_car_chejiahao)
	private EditText et_chejiahao;
	@ViewInject(R.id.et_add_car_mileage)
	private EditText et_mileage;
	@ViewInject(R.id.et_add_car_oil)
	private EditText et_oil;
	@ViewInject(R.id.iv_add_car_picture)
	private ImageView iv_picture;
	@ViewInject(R.id.btn_add_car_picture_delete)
	private ImageButton btn_delete;
	
	/**
	 * Each iv_*_down view is the line under one input row; the focused or tapped row's line gets
	 * color_bottom_text_press and every other line gets line.
	 */
	@ViewInject(R.id.iv_add_car_num_down)
	private ImageView iv_carnum;
	@ViewInject(R.id.iv_add_car_model_down)
	private ImageView iv_model;
	@ViewInject(R.id.iv_add_car_engine_down)
	private ImageView iv_engine;
	@ViewInject(R.id.iv_add_car_insurance_down)
	private ImageView iv_insurance;
	@ViewInject(R.id.iv_add_car_chejiahao_down)
	private ImageView iv_chejiahao;
	@ViewInject(R.id.iv_add_car_mileage_down)
	private ImageView iv_mileage;
	@ViewInject(R.id.iv_add_car_oil_down)
	private ImageView iv_oil;
	/**
	 * Hidden in edit mode, since oil is read and sent only when creating.
	 */
	@ViewInject(R.id.layout_add_car_oil)
	private LinearLayout layout_add_car_oil;
	
	/**
	 * Kept in a field so the positive button of the insurance date dialog can dismiss it.
	 */
	private AlertDialog ad;
	WheelView wv1;
	WheelView wv2;
	View outerView;
	
	//待上传图片的本地路径
	private String photosPathUpload;
	/**
	 * File name of the camera picture under external storage. It is saved in onSaveInstanceState
	 * and restored in onCreate, so the path can still be rebuilt if the activity is recreated
	 * while the camera runs.
	 */
	private String nowDateStr;
	
	//上传类型  0  修改  1  新建
	private int type = 0;
	
	//修改信息车辆
	private CustomerCarListInfo carListInfo;
	
	/**
	 * These start as empty strings. Brand, series and model are filled from carListInfo in edit
	 * mode or from a model pick, and the rest are read from the form in setSubmit.
	 */
	private String customerId = "";
	private String customerName = "";
	private String companyId = "";
	private String storeId = "";
	private String storeName = "";
	private String numberPlate = "";
	private String carId = "";
	private String brandId = "";
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";
	private String modelId = "";
	private String modelName = "";
	private String engineModel = "";
	private String insuranceTime = "";
	private String vinCode = "";
	private String carHead = "";
	private String mileage = "";
	private String oil = "";
	private String prov = "";
	private String number = "";
	
	/**
	 * Last model choice returned to onActivityResult; only their ids and names are copied into the
	 * string fields that get sent.
	 */
	private CarBrandsInfo brandsInfo;
	private CarSeriesInfo carSeriesInfo;
	private CarModelInfo modelInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		activity = this;
		// Must run before initView, which uses the injected views.
		x.view().inject(activity);
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		// A missing extra gives 0, so the activity opens in edit mode and expects a carListInfo
		// extra.
		type = getIntent().getIntExtra("type", 0);
		initView();
	}
	
	/**
	 * Reads the customer from the intent and company data from DBSharedPreferences, fills the form
	 * in edit mode, then builds the picture popup once so later clicks only show it.
	 */
	private void initView() {
		customerId = getIntent().getStringExtra("customerId");
		customerName = getIntent().getStringExtra("customerName");
		companyId  = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "");
		// storeId is read from the departmentId key and storeName from the companyName key.
		storeId  = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		storeName = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyName", "");
		if(type==0){
			setOnTitle("车辆信息", true);
			carListInfo = (CustomerCarListInfo) getIntent().getSerializableExtra("carListInfo");
			carId = carListInfo.getCarId();
			et_carnum.setEnabled(false);
			layout_add_car_oil.setVisibility(View.GONE);
			et_carnum.setText(carListInfo.getNumberPlate()!=null?carListInfo.getNumberPlate()+"":"");
			// Shown as brand-series(model); for example, brand A, series B and model C give
			// A-B(C). A missing or empty brand leaves the label blank.
			tv_model.setText(carListInfo.getBrandName()!=null&&!carListInfo.getBrandName().equals("")?carListInfo.getBrandName()+"-"+carListInfo.getSeriesName()+"("+carListInfo.getModelName()+")":"");
			et_engine.setText(carListInfo.getEngineModel()!=null?carListInfo.getEngineModel()+"":"");
			et_chejiahao.setText(carListInfo.getVinCode()!=null?carListInfo.getVinCode()+"":"");
			tv_insurance.setText(carListInfo.getInsuranceTime()!=null?carListInfo.getInsuranceTime()+"":"");
			et_mileage.setText(carListInfo.getDrivingDistance()!=null?carListInfo.getDrivingDistance()+"":"");
			// A missing picture becomes an empty string, since the picture click and the delete
			// button both branch on empty.
			carHead = carListInfo.getCarHead()!=null?carListInfo.getCarHead():"";
			//有车头照片时显示删除按钮
			if(carHead==null||carHead.equals("")){
				btn_delete.setVisibility(View.GONE);
			}else{
				btn_delete.setVisibility(View.VISIBLE);
				// Clears the placeholder background so only the loaded picture shows.
				iv_picture.setBackground(null);
				ImageLoader.getInstance().displayImage(carHead, iv_picture, AppUtils.squareoptions, new AnimateFirstDisplayListener());
			}
			// Copied so an edit that picks no new model still sends the old ids and names and
			// passes the model check in setSubmit.
			brandId = carListInfo.getBrandId();
			brandName = carListInfo.getBrandName();
			seriesId = carListInfo.getSeriesId();
			seriesName = carListInfo.getSeriesName();
			modelId = carListInfo.getModelId();
			modelName = carListInfo.getModelName();
		}else if(type==1){
			setOnTitle("新建车辆", true);
		}
		setSubmitTv(getResources().getString(R.string.queding));
		// Only these five inputs take focus; the model and insurance rows set their lines in
		// onClickButton instead.
		et_carnum.setOnFocusChangeListener(this);
		et_engine.setOnFocusChangeListener(this);
		et_chejiahao.setOnFocusChangeListener(this);
		et_mileage.setOnFocusChangeListener(this);
		et_oil.setOnFocusChangeListener(this);
		
		popWin  = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
	    popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
	    btn1 = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
	    btn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
	    btn3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);
	    // The full-screen parent also listens, so a tap outside the three buttons closes the
	    // popup.
	    popParentLayout.setOnClickListener(this);
	    btn1.setOnClickListener(this);
	    btn2.setOnClickListener(this);
	    btn3.setOnClickListener(this);
	}

	//控制边框颜色
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
    	// hasFocus is not checked, so gaining or losing focus both highlight the line of the view
    	// passed in; a view not listed here changes nothing.
    	if(v==et_carnum){
			iv_carnum.setBackgroundResource(R.color.color_bottom_text_press);
			iv_model.setBackgroundResource(R.color.line);
			iv_engine.setBackgroundResource(R.color.line);
			iv_insurance.setBackgroundResource(R.color.line);
			iv_chejiahao.setBackgroundResource(R.color.line);
			iv_mileage.setBackgroundResource(R.color.line);
			iv_oil.setBackgroundResource(R.color.line);
    	}
    	if(v==et_engine){
    		iv_carnum.setBackgroundResource(R.color.line);
			iv_model.setBackgroundResource(R.color.line);
			iv_engine.setBackgroundResource(R.color.color_bottom_text_press);
			iv_insurance.setBackgroundResource(R.color.line);
			iv_chejiahao.setBackgroundResource(R.color.line);
			iv_mileage.setBackgroundResource(R.color.line);
			iv_oil.setBackgroundResource(R.color.line);
    	}
    	if(v==et_chejiahao){
    		iv_carnum.setBackgroundResource(R.color.line);
			iv_model.setBackgroundResource(R.color.line);
			iv_engine.setBackgroundResource(R.color.line);
			iv_insurance.setBackgroundResource(R.color.line);
			iv_chejiahao.setBackgroundResource(R.color.color_bottom_text_press);
			iv_mileage.setBackgroundResource(R.color.line);
			iv_oil.setBackgroundResource(R.color.line);
    	}
    	if(v==et_mileage){
    		iv_carnum.setBackgroundResource(R.color.line);
			iv_model.setBackgroundResource(R.color.line);
			iv_engine.setBackgroundResource(R.color.line);
			iv_insurance.setBackgroundResource(R.color.line);
			iv_chejiahao.setBackgroundResource(R.color.line);
			iv_mileage.setBackgroundResource(R.color.color_bottom_text_press);
			iv_oil.setBackgroundResource(R.color.line);
    	}
    	if(v==et_oil){
    		iv_carnum.setBackgroundResource(R.color.line);
			iv_model.setBackgroundResource(R.color.line);
			iv_engine.setBackgroundResource(R.color.line);
			iv_insurance.setBackgroundResource(R.color.line);
			iv_chejiahao.setBackgroundResource(R.color.line);
			iv_mileage.setBackgroundResource(R.color.line);
			iv_oil.setBackgroundResource(R.color.color_bottom_text_press);
    	}
	}

	@Event({R.id.tv_add_car_model,R.id.tv_add_car_insurance,R.id.iv_add_car_picture,R.id.btn_add_car_picture_delete})
	private void onClickButton(View view){
		switch (view.getId()) {
		case R.id.tv_add_car_model:
			iv_carnum.setBackgroundResource(R.color.line);
			iv_model.setBackgroundResource(R.color.color_bottom_text_press);
			iv_engine.setBackgroundResource(R.color.line);
			iv_insurance.setBackgroundResource(R.color.line);
			iv_chejiahao.setBackgroundResource(R.color.line);
			iv_mileage.setBackgroundResource(R.color.line);
			iv_oil.setBackgroundResource(R.color.line);
			// Whatever comes back with resultCode 1 is read in onActivityResult as a model choice.
			Intent intentType = new Intent(activity,CarBrandActivity.class);
			intentType.putExtra("activity", "addcar");
			startActivityForResult(intentType, 1);
			break;
		case R.id.tv_add_car_insurance:
			iv_carnum.setBackgroundResource(R.color.line);
			iv_model.setBackgroundResource(R.color.line);
			iv_engine.setBackgroundResource(R.color.line);
			iv_insurance.setBackgroundResource(R.color.color_bottom_text_press);
			iv_chejiahao.setBackgroundResource(R.color.line);
			iv_mileage.setBackgroundResource(R.color.line);
			iv_oil.setBackgroundResource(R.color.line);
			setDatetime();
			break;
		case R.id.iv_add_car_picture:
			// With no picture, shows the camera/gallery popup over the whole screen; with one,
			// opens it full size in ImagePagerActivity with deleting turned off.
			if(carHead==null||carHead.equals("")){
				//设置pop窗口的高和宽
		        popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		        popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		        // 设置背景图片
		        popWin.setBackgroundDrawable(new BitmapDrawable());
		        popWin.setFocusable(true);
		        popWin.setOutsideTouchable(true);
		        popWin.setContentView(popView);
		        popWin.showAtLocation(iv_picture, Gravity.BOTTOM, 0, 0);
			}else{
				String[] urls = {carHead};
				//查看大图
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				// 是否可编辑，预览不可编辑
				intent.putExtra("del", false);
				// 图片url
				intent.putExtra("image_urls", urls);
				//点击的图片位置
				intent.putExtra("image_index", 0);
				startActivityForResult(intent,5);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
		case R.id.btn_add_car_picture_delete:
			// Only clears the local value and the view; the empty carHead goes to the server on
			// the next submit.
			carHead = "";
			iv_picture.setImageDrawable(null);
			iv_picture.setBackgroundResource(R.drawable.icons_addpicture);
			btn_delete.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	//弹出框
	private PopupWindow popWin;
	/**
	 * btn1 starts the camera, btn2 opens the gallery picker and btn3 just closes the popup.
	 */
	private Button btn1,btn2,btn3;
	private View popView;
	private RelativeLayout popParentLayout;
	
	//从本地相册选择图片的请求码
	private final static int REQUEST_CODE_LOCAL = 19;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		   //点击弹窗外部区域时关闭弹窗
        if(v == popParentLayout){
                popWin.dismiss();  
        }
        if (v == btn1) {
        	// Named with the current time in milliseconds plus .jpg, so each capture gets a new
        	// file; onActivityResult rebuilds the same path from this name.
        	nowDateStr = System.currentTimeMillis() + ".jpg";
			//截图方式--相机
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 根据文件地址创建文件
			File file = new File(Environment.getExternalStorageDirectory(),nowDateStr);
			// 把文件地址转换成Uri格式
			Uri uri = Uri.fromFile(file);
			// 设置系统相机拍摄照片完成后图片文件的存放地址
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 2 is handled in onActivityResult only when the result is RESULT_OK.
			startActivityForResult(openCameraIntent, 2);
			popWin.dismiss();
         }
         if (v == btn2) {
      	   selectPicFromLocal();
      	   popWin.dismiss();
         }
         if (v == btn3) {
      	   popWin.dismiss();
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
		insuranceTime = tv_insurance.getText().toString().trim();
		engineModel = et_engine.getText().toString().trim();
		mileage = et_mileage.getText().toString().trim();
		vinCode = et_chejiahao.getText().toString().trim();
		if(type==1){
			oil = et_oil.getText().toString().trim();
			numberPlate = et_carnum.getText().toString().trim();
			// An empty plate stops the submit with a toast before any request is made.
			if(numberPlate.equals("")){
				Toast.makeText(activity, getResources().getString(R.string.qingshuruchepaihao),0).show();
				return;
			}else{
				// The first two characters go to prov and the rest to number: AB1234 gives AB and
				// 1234. A single character becomes prov with an empty number.
				if(numberPlate.length()==1){
					prov = numberPlate.substring(0, 1);
					number = "";
				}else if(numberPlate.length()>=2){
					prov = numberPlate.substring(0, 2);
					number = numberPlate.substring(2, numberPlate.length());
				}
			}
		}
		
		// The model check applies in both modes; in edit mode modelName holds the loaded value
		// unless a new model was picked.
		if(modelName==null||modelName.equals("")){
			Toast.makeText(activity, getResources().getString(R.string.qingxuanzechexing),0).show();
		}else{
			if(type==0){
				updateCar();
			}else if(type==1){
				setAddCar();
			}
		}
	}
	
	//修改车辆信息
	private void updateCar() {
		// Stops with a toast when offline, before any dialog is shown.
		if(!CommonUtils.isNetWorkConnected(this)){
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		// Touching outside can't close the dialog; onFinished dismisses it whatever the outcome.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// Sends only the car id and the editable fields; customer, company, plate and oil are not
		// part of an update.
		UpdateCar updateCar = new UpdateCar(carId, brandId, brandName, seriesId, seriesName, modelId, modelName, engineModel, insuranceTime, vinCode, carHead, mileage);
		RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/updateCompanyCar.do");
		// The whole request bean goes as one JSON string in the strJson body parameter.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(updateCar));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("修改车辆信息  " + result);
				// Parsed first only for its code: 0 means success, and any other code is parsed
				// again as OnBack to show its message.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode()==0){
					// Result code 1 tells the caller the car list changed.
					setResult(1);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}
			
		});
	}

	//新增车辆
	private void setAddCar() {
		if(!CommonUtils.isNetWorkConnected(this)){
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// Unlike an update, this sends the customer, company and store data, the plate both whole
		// and split, and the oil.
		AddCar addCar = new AddCar(customerId, customerName, companyId, storeId, storeName, numberPlate, brandId, brandName, seriesId, seriesName, modelId, modelName, engineModel, insuranceTime, prov, number, vinCode, carHead, mileage, oil);
		RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/addCompanyCar.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(addCar));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("新建车辆  " + result);
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode()==0){
					setResult(1);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}
			
		});
	}
	
	/**
	 * Builds a new dialog holding a DatePicker on each call; the positive button writes the picked
	 * date into tv_insurance as yyyy-MM-dd, which setSubmit later reads as insuranceTime.
	 */
	private void setDatetime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);
		 ad = new AlertDialog.Builder(activity).setView(datetimeLayout)
		.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int whichButton) { // dialog=ad  datePicker选择的值
		            	Calendar calendars = Calendar.getInstance();
		        		// DatePicker and Calendar both count months from 0, so the month passes
		        		// straight through; the time of day stays at now, but the format drops it.
		        		calendars.set(datePicker.getYear(),
		        				datePicker.getMonth(),
		        				datePicker.getDayOfMonth());
		        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        		tv_insurance.setText(sdf.format(calendars.getTime())+"");
		        		ad.dismiss();
		            }
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {  
            // The negative button needs no code, because AlertDialog closes itself on a button
            // press.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
		}).show();
	}
	
	private void selectPicFromLocal() {
	    Intent intent;
	    // Below API 19 any content picker for images is asked; from 19 on, the media store image
	    // picker is used. Both answer under REQUEST_CODE_LOCAL.
	    if (Build.VERSION.SDK_INT < 19) {
	        intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("image/*");
	    } else {
	        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    }
	    startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	//上传图片到七牛
	private String imagePath = "";
	/**
	 * Works in two steps: it asks the server for an upload key, token and final URL for a jpg
	 * under this company, then sends photosPathUpload with the Qiniu UploadManager.
	 */
	private void uploadPhoto() {
		if(!CommonUtils.isNetWorkConnected(this)){
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit));
		// The dialog covers only the key request and is dismissed in its onFinished; the file
		// upload reports back only through the completion handler.
		pd.show();
		
		RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/loadQiuniuParams.do");
		params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId",""));
		params.addBodyParameter("suffix", "jpg");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode()==0){
					UploadPictureInfoBack back = GsonUtils.jsonToBean(result, UploadPictureInfoBack.class);
					final UploadPictureInfo pictureInfo = back.getMsg();
					UploadManager uploadManager = new UploadManager();
					// The final null argument passes no extra upload options.
					uploadManager.put(photosPathUpload,
					        pictureInfo.getKey(),
					        pictureInfo.getToken(),
					        new UpCompletionHandler() {
					            @Override
					            public void complete(String key, ResponseInfo info, JSONObject res) {
					                // Only a successful upload replaces carHead with the server
					                // URL and shows the delete button; on failure carHead keeps
					                // its previous value.
					                if (info.isOK()) {
					                	iv_picture.setBackground(null);
										btn_delete.setVisibility(View.VISIBLE);
										carHead = pictureInfo.getUrl()+"";
										ImageLoader.getInstance().displayImage(carHead, iv_picture, AppUtils.squareoptions, new AnimateFirstDisplayListener());
					                } else {
					                	Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail),0).show();
					                }
					            }
					        }, null);
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
			
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail),0).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==1){
			//新建车辆的车型
			 brandsInfo = (CarBrandsInfo) data.getSerializableExtra("brandsInfo");
			 carSeriesInfo = (CarSeriesInfo) data.getSerializableExtra("carSeriesInfo");
			 modelInfo = (CarModelInfo) data.getSerializableExtra("modelInfo");
	    	// The +"" turns ids into strings, and a null name into the text null.
	    	brandId = brandsInfo.getBrandId()+"";
	    	brandName = brandsInfo.getName()+"";
	    	seriesId = carSeriesInfo.getSeriesId()+"";
	    	seriesName = carSeriesInfo.getName()+"";
	    	modelId = modelInfo.getModelId()+"";
	    	modelName = modelInfo.getName()+"";
			tv_model.setText(brandName!=null&&!brandName.equals("")?brandName+"-"+seriesName+"("+modelName+")":"");
			
		}
		switch (requestCode) {
		case 2:
			// -1 is RESULT_OK; on any other result the camera file is left alone.
			if (resultCode == -1) {// 相机-调用系统相机
				imagePath = Environment.getExternalStorageDirectory().getPath()+"/"+nowDateStr;
				//查看大小
				double screenSize = AppUtils.picSize(imagePath);
				// A picture whose AppUtils.picSize is at most 512000 is sent as it is; a larger
				// one, such as 600000, is replaced by the path that AppUtils.picYasuo returns.
				if(screenSize<=512000){
					photosPathUpload = imagePath;
				}else{
					photosPathUpload = AppUtils.picYasuo(imagePath);
				}
				uploadPhoto();
			}
			break;
		case REQUEST_CODE_LOCAL:
			// Without a result Intent there is no Uri to read, so nothing is uploaded.
			if (data != null) {
	            // 得到图片的Uri
	            Uri uri = data.getData();
	            ContentResolver cr = getContentResolver();  
	            Cursor cursor = cr.query(uri, null, null, null, null);  
	            // Only the first row is read, and the DATA column is taken as the file path. The cursor
	            // is closed once the path is read; a picture its provider can't give is let go.
	            if (cursor == null) {
	            	break;
	            }
	            if (!cursor.moveToFirst()) {
	            	cursor.close();
	            	break;
	            }
	            // The path comes from the DATA column, so picSize and the upload both depend on
	            // the pick resolving to a local file path.
	            imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 图片文件路径
	            cursor.close();
	            //查看大小
				double screenSize = AppUtils.picSize(imagePath);
				if(screenSize<=512000){
					photosPathUpload = imagePath;
				}else{
					photosPathUpload = AppUtils.picYasuo(imagePath);
				}
	            uploadPhoto();
	            
	       }
			break;
		default:
			break;
		}
		// Runs after the handling above, so BaseActivity still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		// Back closes with the same backward animation as setBack; other keys go straight to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; only the camera file name is kept across recreation.
		outState.putString("nowDateStr", nowDateStr);
	}
}
