/*
 * Shows an in-progress repair order and lets the staff member assigned as its builder add or
 * remove repair photos, transfer the order through CheckerActivity, or mark the repair finished.
 * onCreate injects the views, initView builds the popups and reads the order id, and
 * getOrderDetails then loads the order to fill in the service name, the elapsed-work timer, the
 * photo list and, for the assigned builder only, the action bar and camera entry. A new photo goes
 * through uploadPhoto, which fetches an upload key and token, sends the file, appends the returned
 * URL to imagePathUrl, then pushes the full comma-joined list with updatePhoto and rebuilds the
 * grid with setGv. imagePathUrl is the single list behind the grid, the image pager and every
 * sync. popWin is one PopupWindow reused for three different content views.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.work.createorder.CheckerActivity;
import com.renrelio.adapter.PhotoRepairingAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OrderDetailsInfoBack;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.http.request.OrderDetails;
import com.renrelio.http.request.OrderRepairPhoto;
import com.renrelio.http.request.Repair;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.DateTime;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MGridView;
import com.renrelio.weight.networkphoto.ImagePagerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 作用：维修中详情
 */
public class RepairingDetailsActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds this instance so the anonymous listeners and HTTP callbacks can use it as their
	 * Context.
	 */
	private Activity activity;
	
	@ViewInject(R.id.layout_repairing_details_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.tv_repairing_details_orderdetails)
	private TextView tv_orderdetails;
	@ViewInject(R.id.tv_repairing_details_servicename)
	private TextView tv_servicename;
	@ViewInject(R.id.layout_repairing_details_camera)
	private LinearLayout layout_camera;

	@ViewInject(R.id.gv_repairing_details)
	private MGridView gridView;

	@ViewInject(R.id.layout_repairing_details_bottom)
	private LinearLayout layout_bottom;
	@ViewInject(R.id.layout_repairing_details_transmit)
	private LinearLayout layout_transmit;
	@ViewInject(R.id.layout_repairing_details_end)
	private LinearLayout layout_end;
	
	@ViewInject(R.id.layout_repairing_details_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.iv_repairing_details_title_line)
	private ImageView iv_title_line;
	/**
	 * Content shown under the title line about 500 ms after the order loads, for the assigned
	 * builder only; a tap on its parent layout dismisses it.
	 */
	private View popView;
	/**
	 * Finish-repair confirmation content; its submit view calls finishRepair and its cancel view
	 * only dismisses the popup.
	 */
	private View popView2;
	private RelativeLayout popParentLayout;
	private TextView tv_cancel ;
	private TextView tv_submit ;
	/**
	 * Created once in initView; its content view is swapped among popView, popView2 and popView3
	 * before each show, so only one of them can be on screen at a time.
	 */
	private PopupWindow popWin;
	private View popView3;
	private RelativeLayout popParentLayout3;

	@ViewInject(R.id.tv_repairing_details_time)
	private TextView tv_time;
	
	/**
	 * Shared progress dialog for the order load, the upload-token request and finishRepair; each
	 * of these dismisses it in its onFinished callback.
	 */
	private ProgressDialog pd;
	
	private Button btn1, btn2, btn3;
	/**
	 * Local path of the picked or captured image; photosPathUpload holds the path actually
	 * uploaded, which is either this one or the path returned by AppUtils.picYasuo.
	 */
	private String photosPath;
	private String photosPathUpload;
	/**
	 * Request code for the gallery pick; the other started activities use 2 for the camera, 3 for
	 * CheckerActivity, 4 for FinishRepairActivity and 5 for the image pager.
	 */
	private static final int REQUEST_CODE_LOCAL = 19;
	
	private PhotoRepairingAdapter adapter;// 已选择图片适配器
	private List<String> imagePathList = new ArrayList<String>();
	/**
	 * Remote URLs of the order's repair photos, in display order; the grid adapter reads this list
	 * and every sync joins it with commas. getOrderDetails replaces the reference itself with the
	 * server's list.
	 */
	private List<String> imagePathUrl = new ArrayList<String>();
	/**
	 * Camera file name, built from the millisecond clock plus ".jpg"; it is saved in
	 * onSaveInstanceState so the camera result can still find the file after the activity is
	 * recreated.
	 */
	private String nowDateStr;
	
	/**
	 * Replaced in initView by the "orderId" intent extra, which must be read before
	 * getOrderDetails builds its request.
	 */
	private String orderId = "";
	private List<ServiceItemInfo> itemInfo;// 项目信息
	
	
	/**
	 * Message 0 shows popView anchored below the title line; getOrderDetails posts it with a 500
	 * ms delay rather than showing the popup inside the HTTP callback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
				popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAsDropDown(iv_title_line);// 选项悬浮在这个view控件下边
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairing_details);
		activity = this;
		x.view().inject(activity);
		// Restores the pending camera file name so the result branch for request 2 rebuilds the
		// same path the camera wrote to.
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		pd = new ProgressDialog(activity);
		pd.setCanceledOnTouchOutside(false);
		// initView must run before getOrderDetails because it sets orderId, which the details
		// request sends.
		initView();
		getOrderDetails();// 根据订单Id查询订单信息
	}

	private void initView() {
		orderId = getIntent().getStringExtra("orderId");
		
		ViewGroup.LayoutParams lp_title = layout_title.getLayoutParams();
		// Title bar height is 5/64 of the screen height, e.g. a 1280 px screen gives 100 px.
		lp_title.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(lp_title);
		
		popWin = new PopupWindow(activity);
		popView = getLayoutInflater().inflate(R.layout.pop_repairing_details, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.layout_pop_repairing_details_parent);
		popView2 = getLayoutInflater().inflate(R.layout.pop_repairing_details_end, null);
		tv_cancel = (TextView) popView2.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		tv_submit = (TextView) popView2.findViewById(R.id.tv_pop_repairing_details_end_submit);
		
		//加载拍照选择弹窗
		popView3 = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout3 = (RelativeLayout) popView3.findViewById(R.id.parent1);
		btn1 = (Button) popView3.findViewById(R.id.item_popupwindows_camera1); //通过相机获取图片
		btn2 = (Button) popView3.findViewById(R.id.item_popupwindows_Photo1);	//通过图库获取图片
		btn3 = (Button) popView3.findViewById(R.id.item_popupwindows_cancel1);  //选择取消
		
		layout_back.setOnClickListener(this);
		layout_camera.setOnClickListener(this);
		tv_orderdetails.setOnClickListener(this);
		layout_transmit.setOnClickListener(this);
		layout_end.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		popParentLayout3.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		// Opens the full-screen pager at the tapped photo, with deletion enabled; the pager's
		// edited list comes back through result code 5.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the URL list into an array for the "image_urls" extra.
				String[] str = new String[imagePathUrl.size()];
				for (int i = 0; i < imagePathUrl.size(); i++) {
					str[i] = imagePathUrl.get(i);
				}

				Intent intent_switch_image_path = new Intent(activity, ImagePagerActivity.class);
				intent_switch_image_path.putExtra("del", true);
				intent_switch_image_path.putExtra("image_urls", str);
				intent_switch_image_path.putExtra("image_index", position);
				Bundle bundle = new Bundle();
				// Also passes the list itself under "imgUrl", the same key the result code 5
				// branch reads back.
				bundle.putSerializable("imgUrl", (Serializable) imagePathUrl);
				intent_switch_image_path.putExtras(bundle);
				startActivityForResult(intent_switch_image_path, 5);
				activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each branch compares view identity, so a click runs only the branch for the view that
		// was tapped.
		if (v == layout_back) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if (v == layout_camera) {
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView3);
			// Shows the photo-source popup (camera, gallery, cancel) at the bottom of the window,
			// using layout_title as the anchor.
			popWin.showAtLocation(layout_title, Gravity.BOTTOM, 0, 0);
		}
		if (v == tv_orderdetails) {
			Intent intent = new Intent(activity,OrderDetailsActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("activity", "sgz");
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
		if (v == layout_transmit) {
			Intent intent = new Intent(activity,CheckerActivity.class);
			intent.putExtra("tag", 3);
			intent.putExtra("itemId", orderId);
			startActivityForResult(intent, 3);
			activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
		// Shows the finish confirmation; the repair is only ended once tv_submit is tapped.
		if (v == layout_end) {
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView2);
			popWin.showAtLocation(layout_title, Gravity.BOTTOM, 0, 0);
		}
		if (v == popParentLayout) {
			popWin.dismiss();
		}
		//取消
		if (v == tv_cancel) {
			popWin.dismiss();
		}
		//确定
		if (v == tv_submit) {
			// finishRepair only starts an asynchronous request, so the popup is dismissed right
			// away rather than when the server replies.
			finishRepair();
			popWin.dismiss();
		}
		if (v == btn1) {
			// The file name is set before the camera starts, and EXTRA_OUTPUT makes the camera
			// write to that file, so the result branch rebuilds the path from nowDateStr instead
			// of reading it from the returned intent.
			nowDateStr = System.currentTimeMillis() + ".jpg";
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), nowDateStr)));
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
		if (v == popParentLayout3) {
			popWin.dismiss();
		}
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
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * The camera and gallery branches are keyed on the request code, while the transfer, finish
	 * and pager branches are keyed on the result code alone. The branches are separate ifs, so
	 * each one is checked independently.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从图库选择图片后的处理方式
		if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			Uri selectedImage = data.getData();
			Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null); 
			// With no cursor or an empty one, this returns early after passing the result to
			// super, which also skips the result-code branches below.
			if (cursor == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			// Reads the file path from the MediaStore DATA column of the first row.
			photosPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();

			long picSize = AppUtils.picSize(photosPath);
			// 500 * 1024 is 512,000 bytes: a 300 KB image is uploaded as is, while a 2 MB image is
			// uploaded from the path AppUtils.picYasuo returns.
			if (picSize <= 500 * 1024) {
				photosPathUpload = photosPath;
			} else {
				photosPathUpload = AppUtils.picYasuo(photosPath);
			}
			uploadPhoto();
		}
		/**
		 * 获取手机相机拍摄图片时的路径
		 */
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Same external-storage path the camera was told to write to in onClick.
			imagePathList.add(Environment.getExternalStorageDirectory().getPath() + "/" + nowDateStr);

			photosPath = Environment.getExternalStorageDirectory().getPath() + "/" + nowDateStr;// 通过相机获取图片
			long picSize = AppUtils.picSize(photosPath);
			if (picSize <= 500 * 1024) {
				photosPathUpload = photosPath;
			} else {
				photosPathUpload = AppUtils.picYasuo(photosPath);
			}
			uploadPhoto();
		}
		//转单成功
		if (resultCode == 3) {
			setResult(2);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		//维修完成
		if (resultCode == 4) {
			setResult(2);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		//维修中展示大图界面编辑之后的回馈
		if (resultCode == 5) {
			// 清空原有imgUrl图片集合
			imagePathUrl.clear();
			List<String> delUrl = (List<String>) data.getSerializableExtra("imgUrl");

			if (delUrl != null && delUrl.size() > 0) {
				imagePathUrl.addAll(delUrl);
			}

			// Joins the URLs with commas, e.g. ["a","b","c"] gives "a,b,c", and an empty list
			// gives "".
			String urls = "";
			if (imagePathUrl != null || imagePathUrl.size() > 0) {
				for (int j = 0; j < imagePathUrl.size(); j++) {
					if (j == 0) {
						urls = imagePathUrl.get(j);
					} else {
						urls = urls + ","+ imagePathUrl.get(j);
					}
				}
			}
			adapter.notifyDataSetChanged();
			setGv();// 重新加载已有图片列表
			// The sync runs even when every photo was removed, in which case it sends the empty
			// string.
			updatePhoto(urls);// 同步图片地址
		}
		// Reached on every path except the two early cursor returns above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 跟新图片一共分为三步
	 * 第一部，得到七牛云的token信息
	 * 第二部，利用得到的信息上传文件
	 * 第三部，跟性服务端资源信息，进行同步
	 */
	private void uploadPhoto() {
		// When offline, no dialog is shown and no request is sent.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();
			
			// The first step asks the server for upload parameters for a jpg under the stored
			// companyId.
			RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadQiuniuParams.do");
			params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
			params.addBodyParameter("suffix", "jpg");
			
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
					// Code 0 means success; any other code is parsed again as OnBack to get its
					// message text, with "" when the message is null.
					if (onBackCode.getCode()==0) {
						UploadPictureInfoBack upInfoBack = GsonUtils.jsonToBean(result, UploadPictureInfoBack.class);
						final UploadPictureInfo picInfo = upInfoBack.getMsg();
						
						UploadManager uploadManager = new UploadManager();
						// Uploads the file at photosPathUpload under the server-issued key and
						// token with no extra options; the completion callback arrives after this
						// request's onFinished may already have dismissed pd.
						uploadManager.put(photosPathUpload, picInfo.getKey(), picInfo.getToken(), new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject res) {
								if (info.isOK()) {
									// Only a successful upload adds the photo's URL to the list; a
									// failed one leaves the list unchanged.
									imagePathUrl.add(picInfo.getUrl() + "");

									String urls = "";
									for (int j = 0; j < imagePathUrl.size(); j++) {
										if (j == 0) {
											urls = imagePathUrl.get(j);
										} else {
											urls = urls + ","+ imagePathUrl.get(j);
										}
									}
									// Sends the whole joined list rather than just the new URL,
									// then rebuilds the grid so the new photo appears.
									updatePhoto(urls);// 上传订单id和图片地址
									setGv();// 设置gridview

								} else {
									Toast.makeText(activity,getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
								}
							}
						}, null);
					}else {
						OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}
				
				@Override
				public void onFinished() {
					// Dismisses the dialog once the token request ends, whether it succeeded or
					// failed, and not when the file upload ends.
					pd.dismiss();
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(activity,getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancelled(CancelledException cex) {

				}
			});
		}
	}

	/**
	 * Posts orderId with the comma-joined URL string as strJson; only a non-zero code or a network
	 * error is reported. It uses its own local dialog, separate from the pd field.
	 */
	private void updatePhoto(String url) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			
			OrderRepairPhoto orderPhoto = new OrderRepairPhoto(orderId, url+ "");
			RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/uploadPhotoByBuilding.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(orderPhoto));
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					OnBackCode onBack = GsonUtils.jsonToBean(result, OnBackCode.class);
					if (onBack.getCode() != 0) {
						OnBack onBack2 = GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack2.getMsg()!=null?onBack2.getMsg():"");
					}
				}
				
				@Override
				public void onFinished() {
					pd.dismiss();
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					To.showShort(activity, R.string.networkisnotavailable);
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
		}
	}

	/**
	 * Posts the order id to end the repair; on code 0 it opens FinishRepairActivity with request
	 * 4, and that activity's result code 4 then closes this screen.
	 */
	private void finishRepair() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.show();
			
			Repair repair = new Repair(orderId);
			RequestParams params =new RequestParams("http://api.example/shanghuserver/shanghu/updateCustomerOrderByFinish.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(repair));
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
					if (onBackCode.getCode() == 0) {
						Intent intent = new Intent(activity, FinishRepairActivity.class);
						startActivityForResult(intent, 4);
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}else {
						OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}
				
				@Override
				public void onFinished() {
					pd.dismiss();
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					To.showShort(activity, R.string.networkisnotavailable);
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
		}
	}
	
	/**
	 * Lays the photos out in one row with one column per photo, the grid wide enough to hold them
	 * all, e.g. 3 photos at density 2.0 give a width of 3 * 84 * 2 = 504 px and a column width of
	 * 160 px.
	 */
	private void setGv() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 float density = dm.density;

		int gridviewWidth = (int) (imagePathUrl.size() * (80 + 4) * density);
		int itemWidth = (int) (80 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); 
		gridView.setColumnWidth(itemWidth);
		// The spacing of 10 is in raw pixels and is not scaled by density, unlike the widths
		// above.
		gridView.setHorizontalSpacing(10);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(imagePathUrl.size());

		// Each call builds a new adapter over the current imagePathUrl reference, so the grid
		// follows both list replacements and additions.
		adapter = new PhotoRepairingAdapter(activity, imagePathUrl);
		gridView.setAdapter(adapter);
	}

	/**
	 * Loads the order by orderId and fills the screen from the reply; the shared dialog stays up
	 * until the request finishes.
	 */
	private void getOrderDetails() {
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.show();
		
		OrderDetails orderDetails = new OrderDetails(orderId);
		RequestParams params =new RequestParams("http://api.example/shanghuserver/shanghu/loadOrderInfo.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(orderDetails));
		x.http().post(params, new CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					OrderDetailsInfoBack orderDetailsInfoBack = GsonUtils.jsonToBean(result, OrderDetailsInfoBack.class);
					// Replaces the list reference with the server's photo URLs; setGv at the end
					// wires it into the grid.
					imagePathUrl = orderDetailsInfoBack.getMsg().getPhotoByBuildInfo().getImgs();
					itemInfo = orderDetailsInfoBack.getMsg().getItemInfo();
					
					// Shows the first service item's name, or empty text when that name is null.
					tv_servicename.setText(itemInfo.get(0).getItemName()!=null?itemInfo.get(0).getItemName():"");//设置项目名称
					
					String ordertime = orderDetailsInfoBack.getMsg().getOrderInfo().getBuildStartTime();//获取施工开始时间
					if (ordertime!=null&&!ordertime.equals("")) {
						// The current time is parsed with the same pattern as the build start
						// time, so both strings must match yyyy-MM-dd HH:mm:ss or the timer is
						// left unset.
						String datetime = DateTime.getDateTime();//当前时间
						
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
						try {	
							Date d1 = df.parse(datetime);
							Date d2 = df.parse(ordertime);
							
							// Splits the elapsed milliseconds into whole days, hours, minutes and
							// seconds, e.g. 93,784,000 ms gives 1 day, 2 h, 3 min and 4 s.
							long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别  
					        long days = diff / (1000 * 60 * 60 * 24);  
					        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);  
					        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);  
					        long second = (diff - days * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000 - minutes * 60 * 1000)/ 1000;  
					        // Days are folded into hours without zero padding, so the example
					        // above displays "26:3:4".
					        tv_time.setText(days*24+hours +":" + minutes + ":" + second);
							
						} catch (ParseException e) {
							e.printStackTrace();
						} 
					}
					
					String staffId = DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");
					// Only the staff member stored as the order's builder gets the action bar, the
					// camera entry and the delayed popup; everyone else sees the order read-only.
					if (orderDetailsInfoBack.getMsg().getOrderInfo().getBuilderId().equals(staffId)) {
						layout_bottom.setVisibility(View.VISIBLE);
						layout_camera.setVisibility(View.VISIBLE);
						// 延迟显示popupwindow
						handler.sendEmptyMessageDelayed(0, 500);
					}
					
					// The grid is built for every viewer, whether or not they are the builder.
					setGv();// 重新加载已有图片列表
					
				}else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
			
			@Override
			public void onFinished() {
				pd.dismiss();
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, R.string.networkisnotavailable);
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation and then still passes the key to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file name across activity recreation; onCreate reads it back.
		outState.putString("nowDateStr", nowDateStr);
	}
}
