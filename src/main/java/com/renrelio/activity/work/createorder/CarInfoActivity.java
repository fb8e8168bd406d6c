/*
 * Shows and edits one customer vehicle's details: plate, model, engine, insurance date, mileage,
 * fuel tank capacity, frame number and a front photo. It hands them back to the caller as a
 * result. Fields are first filled from the launching Intent's extras, then may be overwritten by
 * the first car that the server's car list request returns. Model choice goes through
 * CarBrandActivity and comes back with result code 1, while a result with code 2 carrying a
 * CustomerCarListInfo replaces every car field. A camera or gallery photo is uploaded with a key
 * and token fetched from the server and then sent through Qiniu, and the returned URL becomes
 * carHead. The String fields are the state that the listeners, network callbacks, onActivityResult
 * and setSubmit all read and write.
 */
package com.renrelio.activity.work.createorder;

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
import android.view.ViewGroup.LayoutParams;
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
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.CustomerCarListInfo;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.CustomerCarListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.http.request.CustomerCarList;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.networkphoto.ImagePagerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CarInfoActivity extends BaseActivity {

	/**
	 * Holds this activity so the anonymous listeners and network callbacks can use it as a Context
	 * and call overridePendingTransition.
	 */
	private Activity activity;

	/**
	 * Filled by x.view().inject in onCreate, unlike the other views, which initView looks up with
	 * findViewById.
	 */
	@ViewInject(R.id.layout_add_car_num_parent)
	private RelativeLayout layout_carnum;

	private EditText et_car_num;
	private TextView tv_car_model;
	private EditText et_engine;
	private TextView tv_car_insurance;
	private EditText et_car_mileage;
	private EditText et_oil;
	/**
	 * Underline bars under each field: each focus or tap handler in initView paints exactly one of
	 * them color_bottom_text_press and all the others R.color.line.
	 */
	private ImageView iv_car_num_line;
	private ImageView iv_car_model_line;
	private ImageView iv_car_engine_line;
	private ImageView iv_car_insurance_line;
	private ImageView iv_car_mileage_line;
	private ImageView iv_oil_line;
	private EditText et_chejiahao;
	private ImageView iv_car_chejiahao_line;
	private ImageView iv_car_picture;
	private ImageButton btn_delete;
	/**
	 * The launching Intent, read once in initView; any extra it lacks comes back as null, which is
	 * why later code checks the String fields for null.
	 */
	private Intent intent;
	/*
	 * 车辆Id
	 */
	private String carPid = "";
	/*
	 * 客户id
	 */
	private String customerId = "";
	/*
	 * 车牌号码
	 */
	private String numberPlate = "";
	/*
	 * 车牌前两位
	 */
	private String number = "";
	/**
	 * 省级
	 */
	private String prov = "";
	/*
	 * 发动机型号
	 */
	private String engineModel = "";
	/*
	 * 行驶里程
	 */
	private String drivingDistance = "";
	/*
	 * 有效期
	 */
	private String insureTime = "";
	/**
	 * 油箱容量
	 */
	private String oilCapacity = "";
	/**
	 * 品牌Id
	 */
	private String brandId = "";
	/**
	 * 品牌名称
	 */
	private String brandName = "";
	/**
	 * 车系Id
	 */
	private String seriesId = "";
	/**
	 * 车系名称
	 */
	private String seriesName = "";
	/**
	 * 车型Id
	 */
	private String modelId = "";
	/**
	 * 车型名称
	 */
	private String modelName = "";
	/**
	 * 车架号
	 */
	private String vinCode = "";
	/**
	 * 车头图片
	 */
	private String carHead = "";

	/*
	 * 返回结果
	 */
	private CarBrandsInfo brandsInfo;
	/**
	 * Together with brandsInfo and modelInfo, holds the last selection returned with result code
	 * 1; only their IDs and names are copied into the String fields.
	 */
	private CarSeriesInfo carSeriesInfo;
	private CarModelInfo modelInfo;

	/*
	 * pop相关
	 */
	private PopupWindow popWin;

	/**
	 * Inflated once in initView and reused as the popup content every time the picture is tapped.
	 */
	private View popView;
	/**
	 * btn1 starts the camera, btn2 opens the gallery picker and btn3 only closes the popup; each
	 * of them dismisses popWin after acting.
	 */
	private Button btn1;
	private Button btn2;
	private Button btn3;
	/**
	 * Root of the full-screen popup layout; a tap on it outside the buttons dismisses the popup.
	 */
	private RelativeLayout popParentLayout;

	// 日期对话框
	private AlertDialog ad;

	// 车辆相关
	List<CustomerCarListInfo> carListInfos = new ArrayList<CustomerCarListInfo>();
	// 车牌省级简称
	private List<String> jiancheng = new ArrayList<String>();
	private List<String> car_letter = new ArrayList<String>();
	/**
	 * Request code for the gallery pick; the code also uses 1 for CarBrandActivity, 2 for the
	 * camera and 5 for ImagePagerActivity.
	 */
	private static final int REQUEST_CODE_LOCAL = 19;
	/**
	 * Local path of the last captured or picked image, before any size reduction.
	 */
	private String imagePath = "";
	/**
	 * File name of the pending camera shot, built from System.currentTimeMillis() plus ".jpg". It
	 * is saved in onSaveInstanceState so the path can still be rebuilt if the activity is
	 * recreated while the camera app is in front.
	 */
	private String nowDateStr;
	/**
	 * Path actually handed to Qiniu: either imagePath itself or the path that AppUtils.picYasuo
	 * returns for it.
	 */
	private String photosPathUpload;

	/**
	 * The order matters: views are injected before initView sets a listener on layout_carnum, and
	 * initView fills the form before getCarList's asynchronous reply may overwrite it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);

		activity = this;
		x.view().inject(activity);
		// Restores the camera file name so a camera result that arrives after recreation still
		// finds its file.
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}

		// Arrays.asList returns fixed-size lists backed by the resource arrays.
		jiancheng = Arrays.asList(getResources().getStringArray(
				R.array.privince_jianchen));
		car_letter = Arrays.asList(getResources().getStringArray(
				R.array.car_letter));
		initView();
		getCarList();
	}

	/**
	 * Binds views and reads every car field from the Intent extras. It shows them and wires the
	 * focus highlighting, the model and date pickers, the photo popup and the photo delete button.
	 */
	private void initView() {
		setOnTitle(getResources().getString(R.string.car_information), true);
		setSubmitTv(getResources().getString(R.string.queding));

		et_car_num = (EditText) findViewById(R.id.et_car_num);
		tv_car_model = (TextView) findViewById(R.id.tv_car_model);
		et_engine = (EditText) findViewById(R.id.et_car_engine);
		tv_car_insurance = (TextView) findViewById(R.id.tv_car_insurance);
		et_car_mileage = (EditText) findViewById(R.id.et_car_mileage);
		et_oil = (EditText) findViewById(R.id.et_car_oil);
		iv_car_num_line = (ImageView) findViewById(R.id.iv_car_num_down);
		iv_car_model_line = (ImageView) findViewById(R.id.iv_car_model_down);
		iv_car_engine_line = (ImageView) findViewById(R.id.iv_car_engine_down);
		iv_car_insurance_line = (ImageView) findViewById(R.id.iv_car_insurance_down);
		iv_car_mileage_line = (ImageView) findViewById(R.id.iv_car_mileage_down);
		iv_oil_line = (ImageView) findViewById(R.id.iv_car_oil_down);
		et_chejiahao = (EditText) findViewById(R.id.et_car_chejiahao);
		iv_car_chejiahao_line = (ImageView) findViewById(R.id.iv_car_chejiahao_down);
		iv_car_picture = (ImageView) findViewById(R.id.iv_car_picture);
		btn_delete = (ImageButton) findViewById(R.id.btn_car_picture_delete);

		// customerId read here is what getCarList sends to the server, so initView must run before
		// getCarList.
		intent = getIntent();
		customerId = intent.getStringExtra("customerId");// 客户id
		number = intent.getStringExtra("number");// 车牌号码前两位
		prov = intent.getStringExtra("carNum");// 车牌省级简称
		numberPlate = intent.getStringExtra("numberPlate");// 车牌号码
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
		vinCode = intent.getStringExtra("vinCode");
		carHead = intent.getStringExtra("carHead");

		// 显示上次的信息
		if (numberPlate != null && !numberPlate.equals("")) {// 车辆号码
			et_car_num.setText(numberPlate + "");
		}

		// Label format is brand-series(model): brandName "A", seriesName "B" and modelName "C"
		// give "A-B(C)"; a null or empty brandName gives an empty label whatever the series and
		// model are.
		tv_car_model
				.setText(brandName == null || brandName.equals("") ? ""
						: brandName + "-" + seriesName + "(" + modelName + ")");

		et_engine.setText(engineModel != null ? engineModel : "");
		tv_car_insurance.setText(insureTime != null ? insureTime : "");
		et_car_mileage.setText(drivingDistance != null ? drivingDistance : "");
		et_oil.setText(oilCapacity != null ? oilCapacity : "");
		et_chejiahao.setText(vinCode == null ? "" : vinCode);

		// The delete button is visible only while carHead is non-empty; the picture's click
		// handler also branches on carHead, showing the picker when it is empty and the full image
		// otherwise.
		if (carHead == null || carHead.equals("")) {
			btn_delete.setVisibility(View.GONE);
		} else {
			btn_delete.setVisibility(View.VISIBLE);
			// Clears the placeholder background so the loaded image is not drawn over it.
			iv_car_picture.setBackground(null);
			ImageLoader.getInstance().displayImage(
					carHead,
					iv_car_picture,
					AppUtils.squareoptions,
					new AnimateFirstDisplayListener());
		}
		
		// Deleting only clears carHead locally and restores the add-picture placeholder; nothing
		// is sent to the server, and the empty carHead is what setSubmit returns.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				carHead = "";
				iv_car_picture.setImageDrawable(null);
				iv_car_picture.setBackgroundResource(R.drawable.icons_addpicture);
				btn_delete.setVisibility(View.GONE);
			}
		});

		// hasFocus is ignored, so this runs on both gaining and losing focus; the plate underline
		// is highlighted after either change.
		et_car_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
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
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}

		});

		// The model field is a TextView, so a tap rather than focus drives the highlight;
		// CarBrandActivity is started with request code 1, and its answer is handled in
		// onActivityResult under result code 1.
		tv_car_model.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				iv_car_num_line.setBackgroundColor(getResources().getColor(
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
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.line));

				Intent intent = new Intent(activity, CarBrandActivity.class);
				intent.putExtra("activity", "sales");
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}

		});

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
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}

		});

		// Opens the date dialog preset to the current insureTime; the chosen date reaches
		// insureTime only through the dialog's confirm button.
		tv_car_insurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_car_num_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_model_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_engine_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_insurance_line.setBackgroundColor(getResources()
						.getColor(R.color.color_bottom_text_press));
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.line));

				setDatetime(insureTime);
			}

		});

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
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}

		});

		et_oil.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}

		});

		et_chejiahao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
				iv_car_mileage_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_oil_line.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_car_chejiahao_line.setBackgroundColor(getResources()
						.getColor(R.color.color_bottom_text_press));
			}

		});

		// 车辆相关
		layout_carnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// 上传
		// 实例化图片选择弹窗
		popWin = new PopupWindow();
		// Inflated with a null parent, so the popup's own FILL_PARENT width and height decide its
		// size.
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);

		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		btn1 = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
		btn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		btn3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);

		// With no photo yet the picture opens the source popup. Otherwise it opens
		// ImagePagerActivity on a one-element URL array at index 0, with "del" set to false, under
		// request code 5.
		iv_car_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carHead == null || carHead.equals("")) {
					// 显示窗口
					popWin.setWidth(LayoutParams.FILL_PARENT);
					popWin.setHeight(LayoutParams.FILL_PARENT);
					// A PopupWindow needs a background drawable for outside touches and the back
					// key to dismiss it; an empty BitmapDrawable supplies one without drawing
					// anything.
					popWin.setBackgroundDrawable(new BitmapDrawable());
					popWin.setFocusable(true);
					popWin.setOutsideTouchable(true);

					// 设置弹窗的View
					popWin.setContentView(popView);
					popWin.showAtLocation(iv_car_picture,
							Gravity.BOTTOM, 0, 0);
				} else {
					String[] urls = { carHead };
					Intent intent = new Intent(activity,
							ImagePagerActivity.class);
					intent.putExtra("del", false);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 0);
					startActivityForResult(intent, 5);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
		popParentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}

		});

		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is stored before launching because, with EXTRA_OUTPUT set, the camera
				// writes the image to that file and onActivityResult rebuilds the path from
				// nowDateStr instead of reading it from the result Intent.
				nowDateStr = System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri1 = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), nowDateStr));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1); // 将拍取的照片保存到指定URI
				startActivityForResult(intent, 2);
				popWin.dismiss();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The gallery result comes back under REQUEST_CODE_LOCAL.
				selectPicFromLocal();
				popWin.dismiss();
			}
		});

		btn3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popWin.dismiss();
			}
		});
	}

	/**
	 * 从图库获取图片
	 */
	private void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 选取保险期限
	 * 
	 * @param initDateTime
	 */
	private void setDatetime(String initDateTime) {
		// Builds a date-only dialog seeded from initDateTime. On confirm it writes the chosen date
		// back as yyyy-MM-dd.
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_datetime, null);

		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		String dateStr = calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		// A null, empty or non yyyy-MM-dd value throws inside parse and is swallowed, leaving the
		// calendar at today, so the picker then opens on today's date.
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd")
					.parse(initDateTime));
		} catch (Exception e) {
		}
		// Calendar and DatePicker both count months from zero, so the values pass across
		// unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		ad = new AlertDialog.Builder(activity)
				.setView(datetimeLayout)
				.setPositiveButton(getResources().getString(R.string.queding),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Example: a picked month index of 2 and day 5 format as "-03-05"
								// after the year, because SimpleDateFormat prints the month
								// one-based and zero-padded.
								Calendar calendars = Calendar.getInstance();
								calendars.set(datePicker.getYear(), datePicker
										.getMonth(), datePicker
										.getDayOfMonth());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								insureTime = sdf.format(calendars.getTime());
								tv_car_insurance.setText(insureTime);

							}

						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							// Cancel only closes the dialog, leaving insureTime and the label as
							// they were.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}

	/**
	 * Closes without a result, so the caller gets none of the edits, and plays the slide-back
	 * animation.
	 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * Collects the form and returns it to the caller. Plate, insurance date, mileage and engine
	 * are trimmed, but fuel capacity and frame number are taken as typed.
	 */
	@Override
	public void setSubmit() {
		super.setSubmit();

		numberPlate = et_car_num.getText().toString().trim();
		// The insurance date is read back from the label, so it is whatever the date dialog, the
		// Intent or a server or car-list result last put there.
		insureTime = tv_car_insurance.getText().toString().trim();
		drivingDistance = et_car_mileage.getText().toString().trim();
		oilCapacity = et_oil.getText().toString();
		vinCode = et_chejiahao.getText().toString();
		engineModel = et_engine.getText().toString().trim();

		// Two checks keep the screen open with a toast: an empty plate, then a missing model name;
		// the model name is set only through the Intent, the server list or the two result
		// handlers.
		if (numberPlate.equals("")) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingshuruchepaihao),
					Toast.LENGTH_SHORT).show();
		} else if (modelName == null || modelName.equals("")) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingxuanzechexing),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("carPid", carPid);// 车辆id
			resultIntent.putExtra("engineModel", engineModel);
			// 车牌号码
			resultIntent.putExtra("number", numberPlate);
			// 发动机号
			resultIntent.putExtra("engineModel", engineModel);
			// 行驶里程
			resultIntent.putExtra("drivingDistance", drivingDistance);
			// 有效日期
			resultIntent.putExtra("insureTime", insureTime);
			resultIntent.putExtra("oilCapacity", oilCapacity);
			resultIntent.putExtra("brandId", brandId);
			resultIntent.putExtra("brandName", brandName);
			resultIntent.putExtra("seriesId", seriesId);
			resultIntent.putExtra("seriesName", seriesName);
			resultIntent.putExtra("modelId", modelId);
			resultIntent.putExtra("modelName", modelName);
			resultIntent.putExtra("vinCode", vinCode);
			resultIntent.putExtra("carHead", carHead);

			// Result code 2 is what the caller receives on a valid submit.
			setResult(2, resultIntent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}

	}

	/*
	 * 请求车辆信息列表
	 */
	private void getCarList() {
		// Requests page "1" with 10 rows of this customer's cars, sent as JSON in the strJson body
		// parameter. Because the reply arrives after initView, it can replace values that came
		// from the Intent.
		String page = "1";
		String line = "10";
		CustomerCarList companyCarListInfo = new CustomerCarList(customerId,
				page, line);

		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/shanghu/loadCompanyCarList.do");
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(companyCarListInfo));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				// The reply is parsed twice: first as OnBackCode to read the status, then as the
				// full success type, or as OnBack to show the server's message when the code is
				// not 0.
				OnBackCode onBackCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					CustomerCarListInfoBack carListInfoBack = GsonUtils
							.jsonToBean(result, CustomerCarListInfoBack.class);
					carListInfos = carListInfoBack.getMsg();

					// Only the first car is used. It sets the plate, model, engine, insurance date
					// and all IDs and names, but mileage, fuel capacity, frame number and photo
					// keep their Intent values.
					if (carListInfos.size() > 0) {
						numberPlate = carListInfos.get(0).getNumberPlate();
						number = carListInfos.get(0).getNumber();
						prov = carListInfos.get(0).getProv();
						carPid = carListInfos.get(0).getCarId();
						et_car_num.setText(numberPlate + "");
						// Here the model label shows only the model name, not the
						// brand-series(model) form used elsewhere.
						tv_car_model.setText(carListInfos.get(0)
								.getModelName()
								+ "");
						et_engine.setText(carListInfos.get(0).getEngineModel()
								+ "");
						tv_car_insurance.setText(carListInfos.get(0)
								.getInsuranceTime()
								+ "");
						engineModel = carListInfos.get(0).getEngineModel();
						brandId = carListInfos.get(0).getBrandId();
						brandName = carListInfos.get(0).getBrandName();
						seriesId = carListInfos.get(0).getSeriesId();
						seriesName = carListInfos.get(0).getSeriesName();
						modelId = carListInfos.get(0).getModelId();
						modelName = carListInfos.get(0).getModelName();
					}

				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}

			}

			// Network failure and cancellation change nothing, so the form keeps what initView
			// filled in.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 上传图片
	private void uploadPhoto() {

		// Two steps: fetch an upload key, token and URL from the server, then push
		// photosPathUpload to Qiniu with them. Only a Qiniu success changes carHead.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			// The dialog is dismissed in the token request's onFinished, so it does not stay up
			// while the Qiniu transfer started by put is still running.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();

			RequestParams params = new RequestParams(
					"http://app.example/shanghuserver/shanghu/loadQiuniuParams.do");
			// companyId comes from stored preferences, defaulting to an empty string when none is
			// saved.
			params.addBodyParameter(
					"companyId",
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("companyId", ""));
			params.addBodyParameter("suffix", "jpg");
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					OnBackCode onBackCode = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					if (onBackCode.getCode() == 0) {
						UploadPictureInfoBack pictureInfoBack = GsonUtils
								.jsonToBean(result,
										UploadPictureInfoBack.class);
						final UploadPictureInfo pictureInfo = pictureInfoBack
								.getMsg();
						UploadManager uploadManager = new UploadManager();
						uploadManager.put(photosPathUpload,
								pictureInfo.getKey(), pictureInfo.getToken(),
								new UpCompletionHandler() {
									@Override
									public void complete(String key,
											ResponseInfo info, JSONObject res) {
										// On success the placeholder is cleared, the delete button
										// is shown and the returned URL is stored in carHead and
										// displayed; that URL is what setSubmit returns.
										if (info.isOK()) {
											iv_car_picture.setBackground(null);
											btn_delete.setVisibility(View.VISIBLE);
											carHead = pictureInfo.getUrl() + "";
											ImageLoader.getInstance()
													.displayImage(
															carHead,
															iv_car_picture,
															AppUtils.squareoptions,
															new AnimateFirstDisplayListener());
										} else {
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.upload_pictures_fail),
													Toast.LENGTH_SHORT).show();
										}
									}
								}, null);
					} else {
						OnBack onBack = GsonUtils
								.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack.getMsg() != null ? onBack
								.getMsg() : "");
					}

				}

				// A failed token request shows the same upload-failure toast as a failed Qiniu
				// transfer.
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.upload_pictures_fail),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery are told apart by request code, while model and car results are told
		// apart by result code in the separate checks further down, so camera request code 2 is
		// unrelated to result code 2.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// The path is rebuilt from the external storage root and nowDateStr, matching the file
			// the camera was told to write.
			imagePath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + nowDateStr;
			// Images of at most 512000 as measured by AppUtils.picSize upload unchanged; anything
			// larger uploads from the path that AppUtils.picYasuo returns.
			if (AppUtils.picSize(imagePath) <= 512000) {
				photosPathUpload = imagePath;
			} else {
				photosPathUpload = AppUtils.picYasuo(imagePath);
			}
			uploadPhoto();

		}

		else if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			// This branch ignores resultCode and relies on data being non-null, which a cancelled
			// picker does not return. A null cursor or an empty cursor returns early, skipping the
			// result-code checks below.
			Uri selectedImage = data.getData();
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(selectedImage, null, null, null, null);
			if (cursor == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			// The MediaStore DATA column gives the image's file path, which the size check and the
			// upload need.
			imagePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			if (AppUtils.picSize(imagePath) <= 512000) {
				photosPathUpload = imagePath;
			} else {
				photosPathUpload = AppUtils.picYasuo(imagePath);
			}
			uploadPhoto();
		}

		// Result code 1 expects three serializable extras. Their IDs and names are turned into
		// strings with + "", and the label is rebuilt in the brand-series(model) form.
		if (resultCode == 1) {
			brandsInfo = (CarBrandsInfo) data
					.getSerializableExtra("brandsInfo");
			carSeriesInfo = (CarSeriesInfo) data
					.getSerializableExtra("carSeriesInfo");
			modelInfo = (CarModelInfo) data.getSerializableExtra("modelInfo");

			brandId = brandsInfo.getBrandId() + "";
			brandName = brandsInfo.getName() + "";
			seriesId = carSeriesInfo.getSeriesId() + "";
			seriesName = carSeriesInfo.getName() + "";
			modelId = modelInfo.getModelId() + "";
			modelName = modelInfo.getName() + "";

			tv_car_model.setText(brandName == null || brandName.equals("") ? ""
					: brandName + "-" + seriesName + "(" + modelName + ")");
		}
		// Result code 2 replaces the car fields from a CustomerCarListInfo and resets mileage and
		// fuel capacity to empty. The frame number and photo are kept.
		if (resultCode == 2) {
			CustomerCarListInfo carListInfo = (CustomerCarListInfo) data
					.getSerializableExtra("carListInfo");

			carPid = carListInfo.getCarId();
			numberPlate = carListInfo.getNumberPlate();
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

			et_car_num.setText(numberPlate + "");
			tv_car_model
					.setText(brandName == null || brandName.equals("") ? ""
							: brandName + "-" + seriesName + "(" + modelName
									+ ")");
			et_engine.setText(engineModel + "");
			tv_car_insurance.setText(insureTime + "");
			et_car_mileage.setText(drivingDistance + "");
			et_oil.setText(oilCapacity + "");
		}

		// Every path that does not return early still reaches the superclass handler.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back key finishes with the same animation as setBack and then still passes the event to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so a pending camera file name survives recreation.
		outState.putString("nowDateStr", nowDateStr);
	}
}
