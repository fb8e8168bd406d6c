/*
 * Collects car photos for an order in a grid whose last cell is always an empty-path placeholder
 * that opens a camera/album chooser, while other cells open PictureActivity. Photos from the
 * camera (request 2), the album picker (result 1) and the viewer (result 3) are merged into
 * imagePathList, and the grid adapter is rebuilt each time. On submit each real photo gets upload
 * parameters from the server, is compressed when large, and is sent through the Qiniu
 * UploadManager. When counted completions reach the photo count, the server URLs and local paths
 * go back to the caller with result code 6.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.GridViewAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.CarPictureGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车辆拍照／照片墙页面
 */
public class CarPicturesActivity extends BaseActivity{
	private Activity activity;//当前活动

	private PopupWindow popWin;//选择框
	private View popView;//选择框布局
	private RelativeLayout popParentLayout;//选择框背景布局
	private Button btn1;//选择框拍照
	private Button btn2;//选择框从相册选择
	private Button btn3;//选择框取消
	private GridViewAdapter adapter;

	/**
	 * Filled on submit with one server URL per real photo, at the same index as the photo in
	 * imagePathList.
	 */
	private List<String> photoStrings = new ArrayList<String>();// 服务器照片url集合
	/**
	 * Local paths shown in the grid; the last entry is the empty placeholder for the add cell, so
	 * the real photos number size()-1.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();// 照片url集合

	// view
	@ViewInject(R.id.gv_car_picture) private CarPictureGridView gridView;//照片墙视图

	/**
	 * File name (millisecond timestamp plus .jpg) under external storage for the pending camera
	 * shot; onActivityResult rebuilds the photo path from it, not from the returned data.
	 */
	private String nowDateStr;//当前时间戳

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_picture);
		activity = this;
		x.view().inject(activity);
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		// The caller's list becomes the list the adapter shows and is changed in place.
		imagePathList = (ArrayList<String>) getIntent().getSerializableExtra("imagePathList");
		initView();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.car_take_pictures), true);
		// 确定按钮
		setSubmitTv(getResources().getString(R.string.queding));

		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		btn1 = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
		btn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		btn3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);

		// An empty list still needs the placeholder so the grid shows the add cell.
		if(imagePathList.size()<=0){
			imagePathList.add("");
		}
		adapter = new GridViewAdapter(activity, imagePathList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is the placeholder, so it opens the chooser popup instead of
				// the viewer.
				if (position == adapter.getCount()- 1) {
					popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					popWin.setBackgroundDrawable(new BitmapDrawable());
					popWin.setFocusable(true);
					popWin.setOutsideTouchable(true);
					popWin.setContentView(popView);
					popWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}else {
					Intent picIntent = new Intent(activity,PictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("imagePathList", imagePathList);
					picIntent.putExtra("position", position);
					picIntent.putExtras(bundle);
					// The viewer gets the whole list, placeholder included, plus the tapped
					// position; it answers with result code 3 and the remaining photos.
					startActivityForResult(picIntent, 3);
				}
			}
		});

		// 背景按钮事件
		popParentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		// 拍照事件
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用系统相机
				nowDateStr = System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), nowDateStr)));
				startActivityForResult(intent, 0x02);
				popWin.dismiss();
			}
		});

		// 从相册获取事件
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开照片墙选择照片
				Intent ablumIntent = new Intent(activity, PhotoWallActivity.class);
				// Request 0x01 opens the album grid; chosen paths come back under result code 1
				// with the key paths.
				startActivityForResult(ablumIntent, 0x01);
				popWin.dismiss();
				activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});

		// 取消事件
		btn3.setOnClickListener(new View.OnClickListener() {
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
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		if(!CommonUtils.isNetWorkConnected(this)){
			To.showShort(activity,R.string.networkisnotavailable);
		}else{

			// More than one entry means at least one real photo besides the placeholder; otherwise
			// an empty URL list is returned at once.
			if(imagePathList.size()>1){
				//显示提交数据进度条
				final ProgressDialog pd = new ProgressDialog(activity);
				pd.setMessage(getResources().getString(R.string.load_submit));
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				uploadCount = 0;
				photoStrings.clear();
				// Example: [a.jpg, b.jpg, ""] gives total 2, photoStrings ["", ""], and requests
				// for indexes 0 and 1 only.
				final int total = imagePathList.size()-1;
				// 图片名按图片在列表中的位置保存
				photoStrings.addAll(Collections.nCopies(total, ""));

				// 最后一项为添加按钮占位，不上传
				for(int i = 0;i < imagePathList.size()-1;i++){
					final String imgurl=imagePathList.get(i);
					final int index = i;
					// isEnd is raised while issuing the last request; completion handlers act only
					// while it is true.
					if(i == imagePathList.size()-2){
						isEnd = true;
					}
					RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/loadQiuniuParams.do");
					params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
					params.addBodyParameter("suffix", "jpg");

					x.http().post(params,new Callback.CommonCallback<String>() {

						@Override
						public void onCancelled(Callback.CancelledException arg0) {
							pd.dismiss();						
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
							pd.dismiss();
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String string) {
							UploadPictureInfoBack back = GsonUtils.jsonToBean(string, UploadPictureInfoBack.class);
							if(back == null || back.getMsg() == null){
								Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
								pd.dismiss();
								return;
							}
							final UploadPictureInfo pictureInfo = back.getMsg();
							// Storing by index keeps photoStrings in grid order even if responses
							// arrive out of order.
							photoStrings.set(index, pictureInfo.getUrl()+"");
							//需要先压缩
							UploadManager uploadManager = new  UploadManager();
							// Files whose AppUtils.picSize exceeds 512000 are replaced by the path
							// AppUtils.picYasuo returns; photosPathUpload is one field overwritten
							// by each response.
							if(AppUtils.picSize(imgurl)<=512000){
								photosPathUpload = imgurl;
							}else{
								photosPathUpload = AppUtils.picYasuo(imgurl);
							}
							uploadManager.put(photosPathUpload, pictureInfo.getKey(), pictureInfo.getToken(), new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									if(isEnd){
										if(info.isOK()){
											// Each successful upload raises uploadCount; only the
											// one reaching total, e.g. the second of two, returns
											// the result.
											if(++uploadCount < total){
												return;
											}
											Toast.makeText(activity, getResources().getString(R.string.upload_pictures_success), Toast.LENGTH_SHORT).show();
											// 返回上一个页面
											isEnd = false;
											Intent dataIntent=new Intent();
											Bundle bundle=new Bundle();  
											bundle.putSerializable("photoStrings", (Serializable) photoStrings);  
											bundle.putSerializable("imagePathList", (Serializable) imagePathList);  
											dataIntent.putExtras(bundle);
											setResult(6, dataIntent);
											pd.dismiss();
											finish();
											activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
										}else{
											// A failed upload clears isEnd, so later completions
											// are not counted.
											isEnd = false;
											pd.dismiss();
											Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
										}
									}
								}
							}, null);
						}
					});
				}
			}else{
				// 返回上一个页面
				photoStrings = new ArrayList<String>();
				Intent dataIntent=new Intent();
				Bundle bundle=new Bundle();  
				bundle.putSerializable("photoStrings", (Serializable) photoStrings);  
				bundle.putSerializable("imagePathList", (Serializable) imagePathList);  
				dataIntent.putExtras(bundle);
				setResult(6, dataIntent);
				finish();
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			}

		}
	}

	/**
	 * Shared by every pending callback of one submit: isEnd gates the completion handler, and
	 * uploadCount counts successful uploads.
	 */
	private boolean isEnd = false;
	private int uploadCount = 0;
	String photosPathUpload = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果返回数据
		if (resultCode == RESULT_OK) {
			// 拍照返回
			switch (requestCode) {
			// Camera result: the placeholder is removed, the new file path appended, and the
			// placeholder re-added so it stays last.
			case 2:
				System.out.println("data " + data);
				System.out.println("nowDateStr " + nowDateStr);
				imagePathList.remove(imagePathList.size()-1);
				imagePathList.add(Environment.getExternalStorageDirectory().getPath() + "/" + nowDateStr);
				imagePathList.add("");
				adapter = new GridViewAdapter(activity, imagePathList);
				gridView.setAdapter(adapter);
				break;
			}
		}
		// 查看大图时删除了照片：带回剩下的照片
		if (resultCode == 3 && data != null) {
			// The viewer's list comes back without the placeholder, so it is appended again.
			imagePathList = (ArrayList<String>) data.getSerializableExtra("imagePathList");
			imagePathList.add("");
			adapter = new GridViewAdapter(activity, imagePathList);
			gridView.setAdapter(adapter);
		}
		// Album result: the placeholder is taken off, the chosen paths appended, then the
		// placeholder restored.
		if(resultCode == 1 && data.getStringArrayListExtra("paths") != null && !data.getStringArrayListExtra("paths").equals("")){
			imagePathList.remove(imagePathList.size()-1);
			imagePathList.addAll(data.getStringArrayListExtra("paths"));
			imagePathList.add("");
			adapter = new GridViewAdapter(activity, imagePathList);
			gridView.setAdapter(adapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file name if the activity is recreated while the camera is
		// open; onCreate reads it back.
		outState.putString("nowDateStr", nowDateStr);
	}
}
