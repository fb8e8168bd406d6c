/*
 * Screen for composing a notice from a title, content, author and image attachments before handing
 * off to AddNoticeNextActivity. Images come from the camera or the gallery through a popup and are
 * compressed when larger than 500 KB. Each image is uploaded in two steps: a server request
 * returns a key, token and URL, then the file is put to Qiniu storage and the URL is appended to
 * attachmentsPath, which backs the grid adapter. Tapping a grid item opens ImagePagerActivity, and
 * result code 5 replaces the list with the edited one it returns. Submit validates the fields and
 * forwards them with the comma-joined URLs; result code 2 from the next screen closes this one
 * with result 1.
 */
package com.renrelio.activity.work.notice;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.NoticeAttachmentsAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.NoticeGridView;
import com.renrelio.weight.networkphoto.ImagePagerActivity;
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

public class AddNoticeActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity activity;
	private String noticeTitle = "";
	private String noticeContent = "";
	private String author = "";

	/**
	 * Request code for the gallery pick; the camera uses 1, the image pager 5 and the next screen
	 * 2, and onActivityResult dispatches on these.
	 */
	private static final int REQUEST_CODE_LOCAL = 19;// 图库选取照片
	private PopupWindow popWin;
	private View popView;
	private Button popBtn1, popBtn2, popBtn3;
	private RelativeLayout popParentLayout;
	/**
	 * Local path of the picked or captured image; photosPathUpload holds the path actually
	 * uploaded, which is a compressed copy for large files.
	 */
	private String photosPath;
	private String photosPathUpload;
	/**
	 * File name the camera writes to on external storage, needed again in onActivityResult to
	 * rebuild the photo path.
	 */
	private String nowDateStr;
	/**
	 * Uploaded image URLs in display order; shared by reference with the adapter, so replacing the
	 * list also requires a new adapter.
	 */
	private List<String> attachmentsPath = new ArrayList<String>();// 附件图片
	@ViewInject(R.id.btn_add_notice)
	private ImageButton btn_img;
	@ViewInject(R.id.gv_attachments)
	private NoticeGridView gv_attachments;
	@ViewInject(R.id.et_add_notice_title)
	private EditText et_notice_title;
	@ViewInject(R.id.et_add_notice_content)
	private EditText et_notice_content;
	@ViewInject(R.id.et_add_notice_author)
	private EditText et_author;
	@ViewInject(R.id.layout_attachments)
	private LinearLayout layout_attachments;
	private NoticeAttachmentsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_notice);
		activity = this;
		x.view().inject(activity);
		// Restores the camera file name, since this activity may be recreated while the camera app
		// is in front; without it the result could not locate the photo.
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}

		setOnTitle(getResources().getString(R.string.create_notice), true);
		setSubmitTv(getResources().getString(R.string.next));

		// The popup is built once here and only configured and shown when btn_img is tapped.
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		popBtn1 = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
		popBtn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		popBtn3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);

		adapter = new NoticeAttachmentsAdapter(activity, attachmentsPath);
		gv_attachments.setAdapter(adapter);

		btn_img.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		popBtn1.setOnClickListener(this);
		popBtn2.setOnClickListener(this);
		popBtn3.setOnClickListener(this);

		// Opens the image pager at the tapped position with deletion enabled; the pager returns
		// its possibly shortened list under "imgUrl" with result code 5.
		gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the URL list into an array for the "image_urls" extra.
				String[] urls = new String[attachmentsPath.size()];
				for (int i = 0; i < attachmentsPath.size(); i++) {
					urls[i] = attachmentsPath.get(i);
				}
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				intent.putExtra("del", true);

				Bundle bundle = new Bundle();
				// Passes the same list as a Serializable so the pager can edit and return it.
				bundle.putSerializable("imgUrl",
						(Serializable) attachmentsPath);
				intent.putExtras(bundle);

				startActivityForResult(intent, 5);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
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
		// Back finishes with the reverse slide animation; the event still goes to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();

		noticeTitle = et_notice_title.getText().toString().trim();
		noticeContent = et_notice_content.getText().toString().trim();
		author = et_author.getText().toString().trim();

		// The title is required; beyond that, at least one attachment or non-empty content must be
		// present.
		if (AppUtils.isNull(noticeTitle)) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingshurugonggaobiaoti),
					Toast.LENGTH_SHORT).show();
		} else if ((attachmentsPath == null || attachmentsPath.size() <= 0)
				&& (AppUtils.isNull(noticeContent))) {
			Toast.makeText(
					activity,
					getResources().getString(R.string.tianjiatupianfujianhuogonggaoneirong),
					Toast.LENGTH_SHORT).show();
		} else {

			// Joins URLs with commas, for example ["a","b","c"] becomes "a,b,c"; an empty list
			// leaves "".
			String contentImg = "";
			for (int i = 0; i < attachmentsPath.size(); i++) {
				if (i == 0) {
					contentImg = attachmentsPath.get(i);
				} else {
					contentImg = contentImg + "," + attachmentsPath.get(i);
				}
			}

			Intent nextIntent = new Intent(activity,
					AddNoticeNextActivity.class);
			nextIntent.putExtra("title", noticeTitle);
			nextIntent.putExtra("content", noticeContent);
			nextIntent.putExtra("contentImg", contentImg);
			nextIntent.putExtra("author", author);
			// Request code 2; when the next screen returns result code 2, this screen finishes
			// too.
			startActivityForResult(nextIntent, 2);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == btn_img) {
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAtLocation(btn_img, Gravity.BOTTOM, 0, 0);
			// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		}

		// The parent layout fills the full-screen popup, so a tap outside its buttons dismisses
		// it.
		if (v == popParentLayout) {
			popWin.dismiss();
		}
		if (v == popBtn1) {
			// A timestamp-based name keeps each capture in a separate file; it is saved in
			// onSaveInstanceState.
			nowDateStr = System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), nowDateStr)));
			startActivityForResult(intent, 1);
			popWin.dismiss();
		}

		if (v == popBtn2) {
			selectPicFromLocal();
			popWin.dismiss();
		}

		if (v == popBtn3) {
			popWin.dismiss();
		}

	}

	private void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image content picker is used; from 19 on, a pick from the
		// external media store.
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
		// Camera result: the path is rebuilt from the saved file name, because this intent carries
		// no data.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			photosPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + nowDateStr;

			// The threshold is 500 * 1024 = 512000 bytes; larger files are passed through
			// picYasuo, and the path it returns is uploaded instead.
			if (AppUtils.picSize(photosPath) <= 500 * 1024) {
				photosPathUpload = photosPath;
			} else {

				photosPathUpload = AppUtils.picYasuo(photosPath);
			}

			uploadQINIU();
		}

		// Checked against any request code; 2 is the code the next screen returns when the notice
		// is done, and this screen then reports 1 to its caller.
		if (resultCode == 2) {
			setResult(1);
			finish();
		}
		// Gallery result; no resultCode test here, so a cancelled pick is filtered only by data
		// being null.
		if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			Uri selectedImage = data.getData();
			ContentResolver cr = getContentResolver();
			// Queries only the DATA column, so column 0 of the first row is the image's file path;
			// a null or empty cursor stops processing but still calls super.
			Cursor cursor = cr.query(selectedImage, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

			// Reads the file path column of the first row.
			photosPath = cursor.getString(0);
			cursor.close();

			// Same 512000-byte size rule as for camera photos.
			if (AppUtils.picSize(photosPath) <= 500 * 1024) {
				photosPathUpload = photosPath;
			} else {

				photosPathUpload = AppUtils.picYasuo(photosPath);
			}

			uploadQINIU();
		}

		// Pager result: the returned list replaces attachmentsPath, and a new adapter is set
		// because the old one still references the previous list.
		if (resultCode == 5) {
			attachmentsPath = (List<String>) data
					.getSerializableExtra("imgUrl");
			adapter = new NoticeAttachmentsAdapter(activity, attachmentsPath);
			gv_attachments.setAdapter(adapter);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Two-step upload: the server call returns upload parameters, then Qiniu's UploadManager sends
	 * photosPathUpload, and only a successful put adds the URL to the grid.
	 */
	private void uploadQINIU() {

		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			// The dialog is dismissed in onFinished, which runs after both success and error.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			RequestParams params = new RequestParams(
					"https://app.example/shanghuserver/shanghu/loadQiuniuParams.do");
			// The company id comes from shared preferences, defaulting to "" when none is stored.
			params.addBodyParameter(
					"companyId",
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("companyId", ""));
			params.addBodyParameter("suffix", "jpg");

			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(
							activity,
							getResources()
									.getString(R.string.upload_pictures_fail),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String result) {
					// The reply is parsed for its code first; only code 0 is parsed again as
					// upload parameters.
					OnBackCode backCode = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					if (backCode.getCode() == 0) {
						UploadPictureInfoBack back = GsonUtils.jsonToBean(result,
								UploadPictureInfoBack.class);
						final UploadPictureInfo pictureInfo = back.getMsg();

						UploadManager uploadManager = new UploadManager();
						// Uses the key and token from the server reply; the URL stored on success
						// comes from that same reply, not from the Qiniu response.
						uploadManager.put(photosPathUpload,
								pictureInfo.getKey(), pictureInfo.getToken(),
								new UpCompletionHandler() {
									@Override
									public void complete(String key,
											ResponseInfo info, JSONObject res) {
										if (info.isOK()) {
											attachmentsPath.add(pictureInfo
													.getUrl());
											adapter.notifyDataSetChanged();
											// Reveals the attachment area, which becomes visible
											// once an upload succeeds.
											layout_attachments
													.setVisibility(View.VISIBLE);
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
						// For a non-zero code the server message is shown, or "" when it has none.
						OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity,
								onBack.getMsg() != null ? onBack.getMsg() : "");
					}
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch-down, the soft keyboard is hidden when AppUtils.isShouldHideInput judges the
		// touch to be away from the focused view; the event is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (AppUtils.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other touch actions go to the window first and fall back to the activity's handling only
		// when the window does not consume them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera file name so onCreate can restore it after recreation.
		outState.putString("nowDateStr", nowDateStr);
	}
}
