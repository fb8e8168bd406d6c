/*
 * Lets the user pick a group avatar and passes the chosen image URL on to CreateGroupNameActivity.
 * The avatar is either one of the server-provided system images shown in a grid, or a photo taken
 * with the camera or chosen from the gallery. getSysImg fills the grid when the screen is created
 * and inserts a placeholder at index 0, which the adapter draws as a camera icon; clicking it
 * opens a popup with camera, gallery and cancel buttons. Camera and gallery results come back
 * through onActivityResult, which resolves a local path, may shrink the image, and calls
 * uploadQINIU. That method first fetches an upload key and token from the server, then uploads
 * with the Qiniu UploadManager and stores the returned URL in img.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.GroupImgGridView;
import com.renrelio.weight.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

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
 * 选择群头像
 */
public class CreateGroupImgActivity extends BaseActivity {

	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts and preferences,
	 * including inside the network callbacks.
	 */
	private Activity activity;

	@ViewInject(R.id.gv_create_group_img)
	private GroupImgGridView gv;
	@ViewInject(R.id.iv_create_group_img)
	private RoundedImageView iv_icon;
	@ViewInject(R.id.tv_create_group_img_company)
	private TextView tv_company;

	/**
	 * Created once in onCreate and given the same popView each time grid position 0 is clicked.
	 */
	private PopupWindow popWin;
	private View popView;
	private RelativeLayout popParentLayout;
	private Button popCameraBtn, popPhotoBtn, popCancelBtn;
	/**
	 * Request code for the gallery pick. The camera uses request code 1, which is also the code
	 * setSubmit uses when it starts the name screen.
	 */
	public static final int REQUEST_CODE_LOCAL = 0x13;
	/**
	 * File name of the pending camera shot: the current time in milliseconds plus ".jpg", placed
	 * in the external storage root. It is saved in onSaveInstanceState and restored here, so the
	 * path can be rebuilt if the activity is recreated while the camera app is open.
	 */
	private String nowDateStr;

	/**
	 * Grid data. After getSysImg succeeds, index 0 is an empty placeholder and the server images
	 * start at index 1.
	 */
	private List<SystemImgInfo> systemImgInfos = new ArrayList<CreateGroupImgActivity.SystemImgInfo>();
	private GridViewAdapter adapter;
	/**
	 * URL of the currently chosen avatar, set by a system-image click or a finished upload. It
	 * stays empty until a choice is made and is sent as the "sysImg" extra on submit.
	 */
	private String img = "";

	/**
	 * Local path of the captured or picked image, before any shrinking.
	 */
	private String photosPath;
	/**
	 * Path that is actually uploaded: photosPath itself, or the path returned by AppUtils.picYasuo
	 * when picSize is above 512000.
	 */
	private String photosPathUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_create_group_img);
		activity = this;
		x.view().inject(activity);
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		setOnTitle(getResources().getString(R.string.choose_group_headimg),
				true);
		setSubmitTv(getResources().getString(R.string.choose_group_headimg));
		tv_company.setText(DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyName", "") + "");

		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		popCameraBtn = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
		popPhotoBtn = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		popCancelBtn = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);

		// The request is asynchronous, so the grid has no adapter and shows nothing until the
		// response arrives.
		getSysImg();

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder inserted by getSysImg and drawn as the camera
				// icon.
				if (position == 0) {
					// 选择相机
					popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					// A non-null background is set alongside focusable and outside-touchable so
					// the popup can be dismissed by touches outside its buttons.
					popWin.setBackgroundDrawable(new BitmapDrawable());
					popWin.setFocusable(true);
					popWin.setOutsideTouchable(true);
					popWin.setContentView(popView);
					// The popup fills the screen and is anchored at the bottom of the window;
					// iv_icon only supplies the window to attach to.
					popWin.showAtLocation(iv_icon, Gravity.BOTTOM, 0, 0);
				} else {
					ImageLoader.getInstance().displayImage(
							systemImgInfos.get(position).getImg(), iv_icon,
							AppUtils.contactsoptions,
							new AnimateFirstDisplayListener());
					// Picking a system image only updates img and the preview; nothing is
					// uploaded.
					img = systemImgInfos.get(position).getImg();
				}
			}
		});

		// 在外面消失
		popParentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		// 拍照
		popCameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 相机
				nowDateStr = System.currentTimeMillis() + ".jpg";// 拍照吐出来的源文件名字
				// The camera writes the full image to the EXTRA_OUTPUT file, so onActivityResult
				// rebuilds that same external-storage path from nowDateStr instead of reading the
				// returned intent.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						android.os.Environment.getExternalStorageDirectory(),
						nowDateStr)));
				// Request code 1 identifies the camera result in onActivityResult.
				startActivityForResult(intent, 1);
				popWin.dismiss();
			}
		});

		// 相册
		popPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 图库
				selectPicFromLocal();
				popWin.dismiss();
			}
		});

		// 取消
		popCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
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
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		Intent intent = new Intent(activity, CreateGroupNameActivity.class);
		intent.putExtra("sysImg", img);
		startActivityForResult(intent, 1);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}
	
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19, ACTION_GET_CONTENT with an image MIME type is used. From 19 on,
		// ACTION_PICK on the external images content URI is used. Either way, onActivityResult
		// queries the returned URI for the DATA column.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes back from the name screen and is passed on to this activity's caller
		// before closing. This check comes before the camera branch, which shares request code 1
		// but needs RESULT_OK.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
		// 相机
		else if (requestCode == 1 && resultCode == RESULT_OK) {
			photosPath = android.os.Environment.getExternalStorageDirectory()
					.getPath() + "/" + nowDateStr;
			// Images whose AppUtils.picSize is at or below 512000 are uploaded as they are. Larger
			// ones go through AppUtils.picYasuo, and the path it returns is uploaded instead.
			if (AppUtils.picSize(photosPath) <= 512000) {
				photosPathUpload = photosPath;
			} else {
				photosPathUpload = AppUtils.picYasuo(photosPath);
			}
			uploadQINIU();

		}
		// 相册
		if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			Uri selectedImage = data.getData();
			ContentResolver cr = this.getContentResolver();
			// Turns the returned content URI into a file path through the MediaStore DATA column,
			// because the uploader takes a path.
			Cursor cursor = cr.query(selectedImage,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				photosPath = cursor.getString(0);
				cursor.close();
				if (AppUtils.picSize(photosPath) <= 512000) {
					photosPathUpload = photosPath;
				} else {
					photosPathUpload = AppUtils.picYasuo(photosPath);
				}

				uploadQINIU();
			} else if (cursor != null) {
				cursor.close();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 上传七牛云
	private void uploadQINIU() {
		// 提示框
		final ProgressDialog pd = new ProgressDialog(activity);
		// The dialog stays up across both network steps. Because onFinished does nothing, it is
		// dismissed separately on every ending path: cancel, error, server error code, upload
		// success and upload failure.
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// First step: posting the company id and suffix "jpg" returns an UploadPictureInfo with a
		// key, token and URL. Only after that does the file get put under that key.
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/shanghu/loadQiuniuParams.do");
		params.addBodyParameter("companyId", DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("companyId", ""));
		params.addBodyParameter("suffix", "jpg");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				pd.dismiss();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources()
						.getString(R.string.upload_pictures_fail), 0).show();
				pd.dismiss();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				// Code 0 means msg holds the upload parameters. Any other code makes the same body
				// be parsed again as OnBack so its message can be shown.
				UploadPictureInfoBack upi = GsonUtils.jsonToBean(arg0,
						UploadPictureInfoBack.class);
				if (upi.getCode() == 0) {
					final UploadPictureInfo pictureInfo = upi.getMsg();

					// 创建上传对象
					UploadManager uploadManager = new UploadManager();
					// photosPathUpload is read when the server reply arrives, not when uploadQINIU
					// was called. The trailing null is the upload options argument.
					uploadManager.put(photosPathUpload, pictureInfo.getKey(),
							pictureInfo.getToken(), new UpCompletionHandler() {
								@Override
								public void complete(String key,
										ResponseInfo info, JSONObject res) {
									if (info.isOK()) {// 上传成功
										pd.dismiss();
										// img takes the server-provided URL only after the upload
										// succeeds; until then, submit still sends the previous
										// value.
										img = pictureInfo.getUrl();
										ImageLoader.getInstance().displayImage(img,
												iv_icon, AppUtils.contactsoptions,
												new AnimateFirstDisplayListener());
									} else {
										// 上传失败
										Toast.makeText(
												activity,
												getResources()
														.getString(
																R.string.upload_pictures_fail),
												0).show();
										pd.dismiss();
									}
								}
							}, null);

				} else {
					OnBack ob = GsonUtils.jsonToBean(arg0, OnBack.class);
					// An empty string is shown when the server sends no message, so showShort
					// never receives null.
					To.showShort(activity, ob.getMsg() != null ? ob.getMsg() : "");
					pd.dismiss();
				}
			}
		});
	}

	// 获取系统头像
	private void getSysImg() {
		// Failures and cancellations are ignored, which leaves the grid empty with no camera entry
		// either.
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/im/loadCompanyHeadphoto.do");
		params.addBodyParameter("strJson", "");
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
				// The first parse reads only the code; on 0, the same body is parsed again as
				// SystemImgInfoBack to reach the headphotos list.
				OnBackCode obc = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if (obc.getCode() == 0) {
					SystemImgInfoBack siib = GsonUtils.jsonToBean(arg0,
							SystemImgInfoBack.class);
					SystemImgPhoto sip = siib.getMsg();
					systemImgInfos = sip.getHeadphotos();
					// The placeholder shifts the server images by one. For example, with 3 server
					// images the grid shows 4 cells: the camera at 0 and images at 1 to 3. A click
					// at position p reads systemImgInfos.get(p) directly.
					SystemImgInfo systemImgInfo = new SystemImgInfo("", "");
					systemImgInfos.add(0, systemImgInfo);
					// The adapter is created only on the first successful response and then
					// attached to the grid.
					if (adapter == null) {
						adapter = new GridViewAdapter(activity,
								systemImgInfos);
						gv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * GridView适配器
	 */
	class GridViewAdapter extends BaseAdapter {
		private ViewHoulder houlder;
		private Context context;
		/**
		 * Keeps the list reference it was constructed with; getCount and getView read from that
		 * list.
		 */
		private List<SystemImgInfo> systemImgInfos;

		public GridViewAdapter(Context context,
				List<SystemImgInfo> systemImgInfos) {
			this.context = context;
			this.systemImgInfos = systemImgInfos;
		}

		@Override
		public int getCount() {
			return systemImgInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return systemImgInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// View-holder recycling: a newly inflated cell stores its holder in the tag, and a
			// reused cell gets it back from there.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gv_item_group_sys, null);
				houlder.iv_icon = (RoundedImageView) convertView
						.findViewById(R.id.iv_gv_group_sys);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}

			// Position 0 gets the camera drawable as its background; every other cell loads its
			// image URL through ImageLoader.
			if (position == 0) {
				houlder.iv_icon
						.setBackgroundResource(R.drawable.icons_camera1);
			} else {
				ImageLoader.getInstance().displayImage(
						systemImgInfos.get(position).getImg(), houlder.iv_icon,
						AppUtils.contactsoptions,
						new AnimateFirstDisplayListener());
			}
			return convertView;
		}

		class ViewHoulder {
			RoundedImageView iv_icon;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the camera result path can be rebuilt after the activity is recreated; onCreate
		// reads it back.
		outState.putString("nowDateStr", nowDateStr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 系统头像类
	class SystemImgInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String img;

		public SystemImgInfo(String id, String img) {
			this.id = "";
			this.img = "";
			this.id = id;
			this.img = img;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		@Override
		public String toString() {
			return "SystemImgInfo [id=" + id + ", img=" + img + "]";
		}
	}

	/**
	 * Wrapper for the system-avatar response. A code of 0 means msg carries the headphotos list.
	 */
	class SystemImgInfoBack implements Serializable {
		private static final long serialVersionUID = 1L;

		private int code;
		private SystemImgPhoto msg;

		public SystemImgInfoBack(int code, SystemImgPhoto msg) {
			this.code = -1;
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public SystemImgPhoto getMsg() {
			return msg;
		}

		public void setMsg(SystemImgPhoto msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "SystemImgInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}

	/**
	 * Holds the headphotos list inside msg; getSysImg uses it directly as the grid's data.
	 */
	class SystemImgPhoto implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<SystemImgInfo> headphotos;

		public SystemImgPhoto(List<SystemImgInfo> headphotos) {
			this.headphotos = headphotos;
		}

		public List<SystemImgInfo> getHeadphotos() {
			return headphotos;
		}

		public void setHeadphotos(List<SystemImgInfo> headphotos) {
			this.headphotos = headphotos;
		}

		@Override
		public String toString() {
			return "SystemImgPhoto [headphotos=" + headphotos + "]";
		}
	}
}
