/*
 * Shows the signed-in user's profile fields, read from shared preferences, and lets the user
 * change or reset their avatar. Tapping the head row opens a popup offering update or recovery;
 * update swaps the popup to a camera/gallery chooser. The picked image path arrives in
 * onActivityResult and goes to uploadQINIU, which gets an upload key and token from the server,
 * pushes the file to Qiniu, then hands the resulting URL to updateHead. Recovery calls updateHead
 * with an empty URL. A successful change sets isUpdate, so leaving returns result code 10.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Every clickable view, including those inside the two popup layouts, routes to this one onClick,
 * which dispatches by comparing view identity.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	private Activity activity;

	@ViewInject(R.id.layout_myinfo_head)
	private LinearLayout layout_head;
	@ViewInject(R.id.tv_myinfo_company)
	private TextView tv_company;
	@ViewInject(R.id.iv_myinfo_head)
	private RoundedImageView iv_head;
	@ViewInject(R.id.tv_myinfo_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_myinfo_mobile)
	private TextView tv_mobile;
	@ViewInject(R.id.tv_myinfo_department)
	private TextView tv_department;
	@ViewInject(R.id.tv_myinfo_job)
	private TextView tv_job;
	
	
	/**
	 * Name of the camera output file, built as current millis plus ".jpg" (e.g. "12345.jpg"). It
	 * is kept in the saved instance state so the path can be rebuilt when the camera result comes
	 * back.
	 */
	private String nowDateStr;// 文件名
	/**
	 * Request code for the gallery pick (0x13 is 19); the camera request uses the literal 1
	 * instead.
	 */
	public static final int REQUEST_CODE_LOCAL = 0x13;
	
	/**
	 * A single PopupWindow is reused for both the avatar menu and the picture chooser; its content
	 * view is swapped before each show.
	 */
	private PopupWindow popWin;// 弹框
	private View popView;// 弹框布局
	private RelativeLayout popParentLayout;// 弹出父布局
	private Button popCameraBtn;// 选择从相机
	private Button popPhotoBtn;// 选择从相册
	private Button popCancelBtn;// 取消
	
	private View popHeadView;//头像弹框布局
	private LinearLayout popHeadParentLayout;//头像弹框父布局
	private LinearLayout popHeadUpdateLayout;//头像弹框修改
	private LinearLayout popHeadRecoveryLayout;//头像弹框恢复
	
	/**
	 * Shared by the upload and update requests; on the upload path it stays visible until
	 * updateHead's onFinished dismisses it.
	 */
	private ProgressDialog pd;
	private String headUrl;
	private String photosPath;//照片路径
	private String photosPathUpload;//上传照片路径
	
	/**
	 * Set only after the server confirms a new head photo; setBack and the back key use it to
	 * decide whether to return result code 10.
	 */
	private boolean isUpdate = false;//是否修改头像
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		activity = this;
		x.view().inject(activity);
		// Restores the camera file name if the activity was recreated while the camera app was in
		// front.
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		
		setOnTitle(getResources().getString(R.string.personal_data), true);
		setHideRight(true);
		
		pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.setCanceledOnTouchOutside(false);
		
		// The stored URL is also kept in headUrl, and updateHead replaces it after a successful
		// change.
		headUrl = DBSharedPreferences.getPreferences().init(activity).GetResultString("headPhoto", "")+"";
		ImageLoader.getInstance().displayImage(headUrl, iv_head, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
		tv_company.setText(DBSharedPreferences.getPreferences().init(activity).GetResultString("companyName", "")+"");
		tv_name.setText(DBSharedPreferences.getPreferences().init(activity).GetResultString("staffName", "")+"");
		tv_mobile.setText(DBSharedPreferences.getPreferences().init(activity).GetResultString("mobile", "")+"");
		tv_department.setText(DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentName", "")+"");
		// Unlike the other fields, roleName falls back to an empty string when the stored value is
		// null.
		tv_job.setText(DBSharedPreferences.getPreferences().init(activity).GetResultString("roleName", "")!=null?DBSharedPreferences.getPreferences().init(activity).GetResultString("roleName", ""):"");
		
		// Created empty; width, height, background and content are set each time it is shown in
		// onClick.
		popWin = new PopupWindow();
		popHeadView = getLayoutInflater().inflate(R.layout.pop_group_members_info, null);
		popHeadParentLayout = (LinearLayout) popHeadView.findViewById(R.id.layout_pop_group_members_info_parent);
		popHeadUpdateLayout = (LinearLayout) popHeadView.findViewById(R.id.layout_pop_group_members_info_update);
		popHeadRecoveryLayout = (LinearLayout) popHeadView.findViewById(R.id.layout_pop_group_members_info_recovery);
		
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		popCameraBtn = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
		popPhotoBtn = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		popCancelBtn = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);
		
		layout_head.setOnClickListener(this);
		popHeadParentLayout.setOnClickListener(this);
		popHeadUpdateLayout.setOnClickListener(this);
		popHeadRecoveryLayout.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		popCameraBtn.setOnClickListener(this);
		popPhotoBtn.setOnClickListener(this);
		popCancelBtn.setOnClickListener(this);
	}

	/**
	 * Same exit path as the hardware back key in onKeyDown; result 10 is set only if the avatar
	 * was changed.
	 */
	@Override
	public void setBack() {
		super.setBack();
		if(isUpdate){
			setResult(10);
		}
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Shows the update/recovery menu full-screen, anchored to the bottom of the window.
		if(v==layout_head){
			// 进入弹框
			popWin.setWidth(LayoutParams.FILL_PARENT);
			popWin.setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that focusable/outside-touchable dismissal works on
			// older platform versions.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popHeadView);
			popWin.showAtLocation(tv_company, Gravity.BOTTOM, 0, 0);
		}
		if(v==popHeadParentLayout){
			popWin.dismiss();
		}
		// Closes the menu and re-shows the same PopupWindow with the camera/gallery layout.
		if(v==popHeadUpdateLayout){
			popWin.dismiss();
			popWin.setWidth(LayoutParams.FILL_PARENT);
			popWin.setHeight(LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAtLocation(tv_company, Gravity.BOTTOM, 0, 0);
		}
		// Recovery skips any upload and sends an empty URL; since isRecovery is true, updateHead
		// does its own network check and shows the progress dialog.
		if(v==popHeadRecoveryLayout){
			updateHead("",true);
			popWin.dismiss();
		}
		if(v==popParentLayout){
			popWin.dismiss();
		}
		// A fresh file name is made for each capture, and the camera writes the image to the
		// external storage root under that name; request code 1 marks this result.
		if(v==popCameraBtn){
			nowDateStr = System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), nowDateStr)));
			startActivityForResult(intent, 1);
			popWin.dismiss();
		}
		if(v==popPhotoBtn){
			selectPicFromLocal();
			popWin.dismiss();
		}
		if(v==popCancelBtn){
			popWin.dismiss();
		}
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image content request is used; from 19 on, the image is picked
		// directly from the external images collection.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, MyInfoActivity.REQUEST_CODE_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For a camera result, the path is rebuilt from nowDateStr. At or below 512000, as
		// measured by AppUtils.picSize, the original file is uploaded; above it, e.g. 800000, the
		// path returned by AppUtils.picYasuo is uploaded instead.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			photosPath = Environment.getExternalStorageDirectory().getPath() + "/" + nowDateStr;
			if(AppUtils.picSize(photosPath)<=512000){
				photosPathUpload = photosPath;
			}
			else{
				photosPathUpload = AppUtils.picYasuo(photosPath);
			}
			uploadQINIU();
		}
		
		// resultCode is not checked here; a cancelled pick normally returns a null intent, which
		// skips the upload.
		if (requestCode == REQUEST_CODE_LOCAL) { // 从图库中选择图片
			if (intent != null) {
				Uri selectedImage = intent.getData();
				ContentResolver cR = getContentResolver();
				// Queries the DATA column to turn the returned content URI into a file path. A
				// null cursor or an empty result ends early after still passing the result to
				// super.
				Cursor cursor = cR.query(selectedImage, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor == null) {
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
				try {
					if (!cursor.moveToFirst()) {
						super.onActivityResult(requestCode, resultCode, intent);
						return;
					}
					photosPath = cursor.getString(0);
				} finally {
					cursor.close();
				}
				if(AppUtils.picSize(photosPath)<=512000){
					photosPathUpload = photosPath;
				}
				else{
					photosPathUpload = AppUtils.picYasuo(photosPath);
				}
				uploadQINIU();
			}
		}
		// Reached for camera results, for a null gallery intent and for any other request code.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Intercepts back so that the result code and exit animation match setBack; other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isUpdate){
				setResult(10);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 上传图片至七牛
	 */
	private void uploadQINIU(){
		// Upload is two steps: the server first returns a key, token and final URL for a "jpg"
		// suffix under the current companyId, then UploadManager sends photosPathUpload to Qiniu
		// with that key and token.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		pd.show();
		
		final RequestParams requestParams = new RequestParams("http://server.example/shanghuserver/shanghu/loadQiuniuParams.do");
		requestParams.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
		requestParams.addBodyParameter("suffix", "jpg");
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				pd.dismiss();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}

			// onFinished does nothing here, so each failure branch dismisses the dialog itself;
			// the success path leaves it open for updateHead.
			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				// A code of 0 means the server issued upload parameters; any other code is
				// reparsed as OnBack so its message can be shown.
				if(onBackCode.getCode()==0){
					UploadPictureInfoBack headBack = GsonUtils.jsonToBean(result, UploadPictureInfoBack.class);
					final UploadPictureInfo uploadPictureInfo = headBack.getMsg();
					UploadManager uploadManager = new UploadManager();
					// The final null means no extra upload options are passed.
					uploadManager.put(photosPathUpload, uploadPictureInfo.getKey(), uploadPictureInfo.getToken(), new UpCompletionHandler() {

						@Override
						public void complete(String arg0, ResponseInfo info, JSONObject arg2) {
							if (info.isOK()) {
								// Passing false skips updateHead's own network check and dialog
								// show, because the dialog is already visible from the upload.
								updateHead(uploadPictureInfo.getUrl()+"",false);
							} else {
								Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
								pd.dismiss();
							}
						}
					}, null);
				}
				else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					pd.dismiss();
				}
			}
		});
	}

	/**
	 * 修改头像
	 */
	private void updateHead(String url,boolean isRecovery) {
		if(isRecovery){
			if (!CommonUtils.isNetWorkConnected(this)) {
				To.showShort(activity, R.string.networkisnotavailable);
				return;
			}
			pd.show();
		}

		// The request body is a single "strJson" field holding the Gson JSON of imUser and the new
		// headPhoto URL, which is empty for recovery.
		UpdateHeadParams updateHeadParams = new UpdateHeadParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""), url);
		RequestParams requestParams = new RequestParams("http://server.example/shanghuserver/im/updateHeadPhotoByOwner.do");
		requestParams.addBodyParameter("strJson", GsonUtils.beanToJson(updateHeadParams));

		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// The failure text depends on whether this call came from recovery or from an
				// upload.
				Toast.makeText(activity, getResources().getString(isRecovery ? R.string.recovery_headimg_fail : R.string.update_headimg_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				// Dismisses the progress dialog after every outcome, covering both the recovery
				// and the upload entry paths.
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(onBackCode.getCode()==0){
					// The head URL shown and cached comes from the server's reply, not from the
					// uploaded URL; saving it under "headPhoto" makes onCreate show it next time.
					UpdateHeadBack headBack = GsonUtils.jsonToBean(result, UpdateHeadBack.class);
					headUrl = headBack.getMsg().getHeadPhoto()+"";
					ImageLoader.getInstance().displayImage(headUrl, iv_head, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
					DBSharedPreferences.getPreferences().init(activity).SaveResultString("headPhoto", headUrl + "");
					isUpdate = true;
				}
				else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					if(isRecovery){
						Toast.makeText(activity, onBack.getMsg()!=null?onBack.getMsg():getResources().getString(R.string.recovery_headimg_fail), Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(activity, onBack.getMsg()!=null?onBack.getMsg():getResources().getString(R.string.update_headimg_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Gson serializes the field names imUser and headPhoto directly into the strJson body.
	 */
	class UpdateHeadParams implements Serializable {
		private static final long serialVersionUID = 1L;
		private String imUser = "";
		private String headPhoto = "";

		public UpdateHeadParams(String imUser, String headPhoto) {
			this.imUser = imUser;
			this.headPhoto = headPhoto;
		}

		public String getImUser() {
			return imUser;
		}

		public void setImUser(String imUser) {
			this.imUser = imUser;
		}

		public String getHeadPhoto() {
			return headPhoto;
		}

		public void setHeadPhoto(String headPhoto) {
			this.headPhoto = headPhoto;
		}

		@Override
		public String toString() {
			return "UpdateHeadParams [imUser=" + imUser + ", headPhoto=" + headPhoto + "]";
		}
	}

	/**
	 * Parsed from the updateHeadPhotoByOwner response; code starts at -1 until set from the JSON,
	 * and msg holds the nested head photo object.
	 */
	class UpdateHeadBack implements Serializable {
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private UpdateHead msg;

		public UpdateHeadBack(int code, UpdateHead msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public UpdateHead getMsg() {
			return msg;
		}

		public void setMsg(UpdateHead msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "UpdateHeadBack [code=" + code + ", msg=" + msg + "]";
		}
	}
	
	/**
	 * Nested reply payload; only headPhoto is read, in updateHead's success branch.
	 */
	class UpdateHead implements Serializable {
		private static final long serialVersionUID = 1L;
		private String headPhoto = "";

		public UpdateHead(String headPhoto) {
			this.headPhoto = headPhoto;
		}

		public String getHeadPhoto() {
			return headPhoto;
		}

		public void setHeadPhoto(String headPhoto) {
			this.headPhoto = headPhoto;
		}

		@Override
		public String toString() {
			return "UpdateHead [headPhoto=" + headPhoto + "]";
		}
	}

	/**
	 * Saves the pending camera file name so onCreate can restore it if the activity is destroyed
	 * while the camera runs.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("nowDateStr", nowDateStr);
	}
}
