/*
 * Second step of making a notice: choose who receives it and an optional cover image, then
 * publish. Recipients come back from `MembersChooseActivity` and are shown as joined names. The
 * cover is taken by camera or picked from the gallery, shrunk if large, and uploaded to Qiniu with
 * credentials fetched from the server first. The resulting URL is kept in `headImg`. Submit needs
 * at least one recipient, then posts title, content, attachments and author from the launching
 * intent with the joined ids, finishing with result code 2 on success.
 */
package com.renrelio.activity.work.notice;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.contacts.MembersChooseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工作--公告：发布的第二步。选发送范围（门店、部门、人员）和封面图片，然后发布；成功后回结果2
 */
public class AddNoticeNextActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	@ViewInject(R.id.layout_add_notice_scope)
	private RelativeLayout layout_scope;// 发送范围
	@ViewInject(R.id.tv_add_notice_scope)
	private TextView tv_scope;
	@ViewInject(R.id.iv_add_notice_cover)
	private ImageView iv_cover;// 封面图片
	@ViewInject(R.id.btn_add_notice_delete)
	private ImageButton btn_delete;

	/**
	 * Request code for the gallery pick; the member chooser uses 1 and the camera uses 2.
	 */
	private static final int REQUEST_CODE_LOCAL = 19;// 图库选取照片
	private PopupWindow popWin;
	private View popView;
	private RelativeLayout popParentLayout;
	private Button popBtn1, popBtn2, popBtn3;
	/**
	 * File name for the camera photo; saved in `onSaveInstanceState` and read back in `onCreate`,
	 * so the path is still known if the activity is recreated while the camera is open.
	 */
	private String nowDateStr = "";
	/**
	 * Path actually uploaded: either the original photo or the shrunken copy.
	 */
	private String photosPathUpload;
	/**
	 * Empty means no cover: this blocks the picker from reopening and is sent as-is when
	 * publishing.
	 */
	private String headImg = "";// 封面图片地址

	/**
	 * Replaced as a whole by the chooser's result; the three lists together form the recipients.
	 */
	private List<DepartmentItemInfo> chooseItemInfos = new ArrayList<DepartmentItemInfo>();
	private List<StoreInfo> chooseStoreInfos = new ArrayList<StoreInfo>();
	private List<UserByDepartmentIdInfo> chooseUserByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notice_next);
		activity = this;
		x.view().inject(activity);
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		setOnTitle(getResources().getString(R.string.create_notice), true);
		setSubmitTv(getResources().getString(R.string.send));

		// The popup and its buttons are built once here; size, background and content are set each
		// time it is shown.
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		popBtn1 = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
		popBtn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		popBtn3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);

		layout_scope.setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		popBtn1.setOnClickListener(this);
		popBtn2.setOnClickListener(this);
		popBtn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_scope) {
			// 发布范围：成员选择页 tag 3，带上已选的，选好后回结果2
			Intent intent = new Intent(activity, MembersChooseActivity.class);
			intent.putExtra("tag", 3);
			Bundle bundle = new Bundle();
			bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
			bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
			bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		// The picker opens only when there is no cover; the user must delete the current one
		// first.
		if (v == iv_cover && headImg.equals("")) {
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			// An empty background, together with focusable and outside-touchable, lets outside
			// touches and the back key dismiss the popup.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAtLocation(iv_cover, Gravity.BOTTOM, 0, 0);
		}
		if (v == btn_delete) {
			iv_cover.setImageBitmap(null);
			headImg = "";
			btn_delete.setVisibility(View.GONE);
		}
		// Tapping the dim area around the buttons or cancel closes the popup.
		if (v == popParentLayout || v == popBtn3) {
			popWin.dismiss();
		}
		if (v == popBtn1) {
			// The name is a millisecond timestamp plus ".jpg", placed at the root of external
			// storage, and the camera writes the full image there.
			nowDateStr = System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), nowDateStr)));
			startActivityForResult(intent, 2);
			popWin.dismiss();
		}
		if (v == popBtn2) {
			Intent intent;
			// Below API 19 a generic image GET_CONTENT is used; from 19 on the gallery is opened
			// with ACTION_PICK.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, REQUEST_CODE_LOCAL);
			popWin.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the chooser updates the recipients; any other result leaves the
		// earlier choice.
		if (requestCode == 1 && resultCode == 2 && data != null) {
			chooseItemInfos = (List<DepartmentItemInfo>) data.getSerializableExtra("chooseItemInfos");
			chooseStoreInfos = (List<StoreInfo>) data.getSerializableExtra("chooseStoreInfos");
			chooseUserByDepartmentIdInfos = (List<UserByDepartmentIdInfo>) data.getSerializableExtra("chooseUserByDepartmentIdInfos");
			// 显示选中的门店、部门、人员名称
			String scope = "";
			for (StoreInfo storeInfo : chooseStoreInfos) {
				scope = scope + (scope.equals("") ? "" : ",") + storeInfo.getName();
			}
			for (DepartmentItemInfo itemInfo : chooseItemInfos) {
				scope = scope + (scope.equals("") ? "" : ",") + itemInfo.getDepartmentName();
			}
			for (UserByDepartmentIdInfo userInfo : chooseUserByDepartmentIdInfos) {
				scope = scope + (scope.equals("") ? "" : ",") + userInfo.getName();
			}
			tv_scope.setText(scope);
		}
		String photosPath = null;
		// The camera returns no path, so it is rebuilt from the saved name, and only on RESULT_OK.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			photosPath = Environment.getExternalStorageDirectory().getPath() + "/" + nowDateStr;
		}
		// A cancelled pick usually returns no data, and then nothing is uploaded.
		if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			// Turns the returned content URI into a file path through the DATA column; an empty
			// cursor leaves the path null.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					photosPath = cursor.getString(0);
				}
				cursor.close();
			}
		}
		if (photosPath != null) {
			// Images whose `picSize` is at most 500 * 1024 = 512000 are uploaded as they are;
			// larger ones go through `picYasuo` and its returned path is uploaded.
			photosPathUpload = AppUtils.picSize(photosPath) <= 500 * 1024 ? photosPath : AppUtils.picYasuo(photosPath);
			uploadQINIU();
		}
		// The superclass is called only after the result has been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 封面图片：先向服务器要七牛的 key、token 和地址，再上传
	 */
	private void uploadQINIU() {
		// With no network, nothing is requested and the current cover stays.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		// This dialog covers only the credentials request; `onFinished` closes it before the Qiniu
		// upload ends.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/loadQiuniuParams.do");
		// The server is asked for a key, token and URL for a jpg under the stored company id.
		params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
		params.addBodyParameter("suffix", "jpg");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// The reply is parsed twice: first for its code, then as the typed body holding
				// the upload info.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					final UploadPictureInfo pictureInfo = GsonUtils.jsonToBean(result, UploadPictureInfoBack.class).getMsg();
					// Uploads `photosPathUpload` with the server's key and token; on success the
					// cover URL is the server's URL, not anything returned by the upload. A failed
					// upload leaves `headImg` unchanged.
					new UploadManager().put(photosPathUpload, pictureInfo.getKey(), pictureInfo.getToken(), new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) {
							if (info.isOK()) {
								headImg = pictureInfo.getUrl();
								ImageLoader.getInstance().displayImage(headImg, iv_cover, AppUtils.squareoptions, new AnimateFirstDisplayListener());
								btn_delete.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
							}
						}
					}, null);
				} else {
					// A non-zero code shows the server's message, or an empty toast when it has
					// none.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// The cover is optional, but an empty recipient set shows a toast and sends nothing.
		if (chooseItemInfos.size() + chooseStoreInfos.size() + chooseUserByDepartmentIdInfos.size() == 0) {
			Toast.makeText(activity, getResources().getString(R.string.jieshouzhebunengweikong), Toast.LENGTH_SHORT).show();
		} else {
			addNotice();
		}
	}

	/**
	 * 发布公告：标题、内容、附件地址（逗号分隔）、封面、作者，和接收的门店、部门、人员（逗号分隔的id）
	 */
	private void addNotice() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Ids are joined the same way as names; stores with ids 3 and 7 give "3,7", and an empty
		// list gives "".
		String storeIds = "", departmentIds = "", userIds = "";
		for (StoreInfo storeInfo : chooseStoreInfos) {
			storeIds = storeIds + (storeIds.equals("") ? "" : ",") + storeInfo.getStoreId();
		}
		for (DepartmentItemInfo itemInfo : chooseItemInfos) {
			departmentIds = departmentIds + (departmentIds.equals("") ? "" : ",") + itemInfo.getDepartmentId();
		}
		for (UserByDepartmentIdInfo userInfo : chooseUserByDepartmentIdInfos) {
			userIds = userIds + (userIds.equals("") ? "" : ",") + userInfo.getUserId();
		}
		DBSharedPreferences preferences = DBSharedPreferences.getPreferences().init(activity);
		// Arguments follow the constructor order; the stored staffId becomes `creatorId`, and
		// title, content, contentImg and author come from the intent that opened this step.
		AddNoticeParams addNoticeParams = new AddNoticeParams(preferences.GetResultString("companyId", ""),
				preferences.GetResultString("staffId", ""), getIntent().getStringExtra("title"),
				getIntent().getStringExtra("content"), getIntent().getStringExtra("contentImg"), headImg,
				getIntent().getStringExtra("author"), storeIds, departmentIds, userIds);
		RequestParams params = new RequestParams("http://app.example/shanghuserver/companyNotice/createCompanyNotice.do");
		// The whole object is turned into one JSON string and sent as the single field `strJson`.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(addNoticeParams));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.create_notice_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					Toast.makeText(activity, getResources().getString(R.string.create_notice_suc), Toast.LENGTH_SHORT).show();
					// Result code 2 tells the first step the notice was published.
					setResult(2);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					Toast.makeText(activity, onBack.getMsg() != null ? onBack.getMsg()
							: getResources().getString(R.string.create_notice_fail), Toast.LENGTH_SHORT).show();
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			// Returning true consumes the back key, so the superclass never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 发布公告Params
	class AddNoticeParams implements Serializable {
		/**
		 * Fields start as empty strings, but the constructor overwrites every one, so null
		 * arguments stay null in the object that `GsonUtils.beanToJson` turns into `strJson`.
		 */
		private static final long serialVersionUID = 1L;
		private String companyId = "";
		private String creatorId = "";
		private String title = "";
		private String content = "";
		private String contentImg = "";
		private String headImg = "";
		private String author = "";
		private String storeIds = "";
		private String departmentIds = "";
		private String userIds = "";

		public AddNoticeParams(String companyId, String creatorId, String title, String content, String contentImg,
				String headImg, String author, String storeIds, String departmentIds, String userIds) {
			this.companyId = companyId;
			this.creatorId = creatorId;
			this.title = title;
			this.content = content;
			this.contentImg = contentImg;
			this.headImg = headImg;
			this.author = author;
			this.storeIds = storeIds;
			this.departmentIds = departmentIds;
			this.userIds = userIds;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name across recreation; `onCreate` reads it back from the saved
		// state.
		outState.putString("nowDateStr", nowDateStr);
	}
}
