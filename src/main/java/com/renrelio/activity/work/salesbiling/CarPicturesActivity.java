/*
 * Lets the user collect car-condition photos from the camera or a gallery picker, shows them in a
 * grid and uploads them to Qiniu. imagePathList holds local paths and is kept with a trailing
 * empty string that stands for the add tile. Tapping that tile opens a popup with camera, gallery
 * and cancel buttons; tapping any other tile opens PictureActivity. onActivityResult rebuilds the
 * list with a fresh trailing entry and a new adapter. setSubmit asks the server for an upload key,
 * token and url for each photo, uploads every file and counts completions. Once all succeed, it
 * returns the url names and paths with result code 6.
 */
package com.renrelio.activity.work.salesbiling;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车况拍照
 */
public class CarPicturesActivity extends BaseActivity {
    /**
     * Holds this activity for use as a Context inside the anonymous listeners and callbacks.
     */
    private Activity activity;// 当前页面
    /**
     * Filled by x.view().inject in onCreate, and null before that call.
     */
    @ViewInject(R.id.gv_car_picture)
    private CarPictureGridView gridView;
    private GridViewAdapter adapter;
    /**
     * Filled only after every upload succeeds, in the same order as imagePathList. It is returned
     * empty when there is nothing to upload.
     */
    private List<String> photoStrings = new ArrayList<>();// 上传到七牛中图片名的集合
    private PopupWindow popWin;
    private View popView;
    private RelativeLayout popParentLayout;// pop底部的父布局
    /**
     * btn1 starts the camera, btn2 opens PhotoWallActivity and btn3 only closes the popup.
     */
    private Button btn1, btn2, btn3;// pop上对应的三个按钮

    /**
     * Set when the camera is launched and read again in onActivityResult to rebuild the saved
     * file's path, so both places refer to the same file.
     */
    private String nowDateStr;// 记录当前时间字符串
    /**
     * Real photos occupy indices 0 to size()-2; the last entry is always the "" add tile.
     */
    private ArrayList<String> imagePathList = new ArrayList<String>();// 记录所有图片路径地址的集合
    /**
     * Becomes true when the completion count reaches the total, and is reset after a successful
     * batch.
     */
    private boolean isEnd = false;// 记录是否上传完毕

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_picture);
        activity = this;
        // Must run after setContentView and before initView, which calls gridView.setAdapter.
        x.view().inject(activity);
        // Replaces the field's initial list, so the caller must supply the imagePathList extra. If
        // it is missing, the size() call in initView fails.
        imagePathList = (ArrayList<String>) getIntent().getSerializableExtra("imagePathList");
        initView();
    }

    /**
     * 获取控件并设置
     */
    private void initView() {
        setOnTitle("车况拍照", true);
        setSubmitTv("确定");
        popWin = new PopupWindow();
        popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
        popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
        btn1 = (Button) popView.findViewById(R.id.item_popupwindows_camera1);
        btn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
        btn3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel1);
        // With no incoming photos, the list becomes [""], so the grid shows just the add tile.
        if (imagePathList.size() <= 0) {
            imagePathList.add("");
        }

        adapter = new GridViewAdapter(activity, imagePathList);
        gridView.setAdapter(adapter);
        // GridView对应的点击函数
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last adapter position is treated as the add tile and opens the chooser
                // popup; every other position opens the full-screen viewer.
                if (position == adapter.getCount() - 1) {
                    popWin.setWidth(LayoutParams.MATCH_PARENT);
                    popWin.setHeight(LayoutParams.MATCH_PARENT);
                    // PopupWindow needs a background for focus and outside touches to dismiss it.
                    // It fills the screen and anchors to the bottom.
                    popWin.setBackgroundDrawable(new BitmapDrawable());
                    popWin.setFocusable(true);
                    popWin.setOutsideTouchable(true);
                    popWin.setContentView(popView);
                    popWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent picIntent = new Intent(activity,
                            PictureActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole list goes to the viewer, trailing "" included, together with the
                    // tapped index. Its reply arrives with resultCode 3.
                    bundle.putSerializable("imagePathList", imagePathList);// 传图片地址的List过去做滑动效果
                    picIntent.putExtra("position", position);// 传当前点击的图，用为当前展示的图片
                    picIntent.putExtras(bundle);
                    startActivityForResult(picIntent, 3);
                }
            }
        });
        // Tapping the popup's backdrop closes it.
        popParentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name comes from the current milliseconds, for example 1234.jpg, so each
                // capture gets its own file.
                nowDateStr = System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to that file in the external
                // storage root.
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), nowDateStr)));
                // Request code 2 is matched together with RESULT_OK in onActivityResult.
                startActivityForResult(intent, 2);
                popWin.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 相册选择
                Intent ablumIntent = new Intent(activity,
                        PhotoWallActivity.class);
                // The picker's reply is recognised in onActivityResult by resultCode 1 and carries
                // a "paths" list.
                startActivityForResult(ablumIntent, 1);
                popWin.dismiss();
                activity.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
    }

    @Override
    public void setBack() {
        // 点击顶部左侧返回
        super.setBack();
        finish();
        // Applied after finish to play the slide-back animation.
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    @Override
    public void setSubmit() {
        // 点击顶部右侧上传图片
        super.setSubmit();

        // When offline, nothing is uploaded and the screen stays open.
        if (!CommonUtils.isNetWorkConnected(this)) {
            To.showShort(activity, R.string.networkisnotavailable);
            return;
        }

        // A size of 1 means only the add tile is present. The screen returns an empty photoStrings
        // and the list with code 6 without contacting the server.
        if (imagePathList.size() <= 1) {// 没有图片可上传
            photoStrings.clear();
            Intent dataIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photoStrings", (Serializable) photoStrings);
            bundle.putSerializable("imagePathList", imagePathList);
            dataIntent.putExtras(bundle);
            setResult(6, dataIntent);
            finish();
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
            return;
        }
        // The add tile is excluded from the count. For ["a.jpg","b.jpg",""], total is 2, names has
        // two slots and the loop runs for i = 0 and 1.
        final int total = imagePathList.size() - 1;
        final String[] names = new String[total];
        // An array is used so the anonymous callbacks can change the counts while the captured
        // reference stays final.
        final int[] counts = new int[2];// 0: 已完成的上传数, 1: 失败的上传数
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(getResources().getString(R.string.load_submit));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // 向后台请求七牛参数，并上传图片
        for (int i = 0; i < imagePathList.size() - 1; i++) {
            final String imgurl = imagePathList.get(i);
            final int index = i;// 图片在列表中的位置
            RequestParams params = new RequestParams(
                    "http://app.example/server/loadQiuniuParams.do");
            // The companyId is read from preferences, falling back to "". The suffix is jpg for
            // every image, gallery picks included.
            params.addBodyParameter("companyId", DBSharedPreferences
                    .getPreferences().init(activity)
                    .GetResultString("companyId", ""));
            params.addBodyParameter("suffix", "jpg");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The reply's msg supplies the url kept as the name, plus the key and token
                    // used for the upload.
                    UploadPictureInfoBack back = GsonUtils.jsonToBean(
                            result, UploadPictureInfoBack.class);
                    UploadPictureInfo uploadPictureInfo = back.getMsg();// 上传图片的信息
                    // Each name is kept at its image's position in imagePathList.
                    names[index] = uploadPictureInfo.getUrl() + "";
                    UploadManager uploadManager = new UploadManager();
                    // Files whose AppUtils.picSize is above 512000 are replaced by the path that
                    // AppUtils.picYasuo returns. imagePathList keeps the original path.
                    if (AppUtils.picSize(imgurl) <= 512000) {// 小于要求的图片大小，直接上传
                        photosPathUpload = imgurl;
                    } else {// 把图片压缩成大约要求大小的图片
                        photosPathUpload = AppUtils.picYasuo(imgurl);
                    }
                    // Uploads the chosen file under the server-issued key and token, with no extra
                    // upload options.
                    uploadManager.put(photosPathUpload,
                            uploadPictureInfo.getKey(),
                            uploadPictureInfo.getToken(),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key,
                                                     ResponseInfo info, JSONObject res) {
                                    // 图片上传的返回信息存储在info中
                                    counts[0]++;
                                    if (!info.isOK()) {
                                        counts[1]++;
                                    }
                                    // With total 2, the second completion sets isEnd. If one
                                    // upload failed, counts[1] is 1 and only the failure toast is
                                    // shown.
                                    isEnd = counts[0] == total;
                                    if (isEnd) {// 表示图片上传完毕
                                        // 判断是否上传成功
                                        if (counts[1] == 0) {// 图片上传成功
                                            To.showShort(activity, "图片上传成功");
                                            isEnd = false;
                                            photoStrings.clear();
                                            // Because names is indexed by position, photoStrings
                                            // lines up with imagePathList. For example, names[1]
                                            // belongs to b.jpg.
                                            photoStrings.addAll(Arrays.asList(names));
                                            Intent dataIntent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    "photoStrings",
                                                    (Serializable) photoStrings);// 返回所有图片的名称集合
                                            bundle.putSerializable(
                                                    "imagePathList",
                                                    imagePathList);// 返回所有图片的地址集合
                                            dataIntent.putExtras(bundle);
                                            // Uses the same code 6 as the nothing-to-upload path,
                                            // so the caller handles both results the same way.
                                            setResult(6, dataIntent);// 6号派给车况拍照
                                            pd.dismiss();
                                            finish();
                                            activity.overridePendingTransition(
                                                    R.anim.push_left_in,
                                                    R.anim.push_right_out);
                                        } else {// 图片上传失败
                                            To.showShort(activity, "图片上传失败");
                                        }
                                    }
                                }
                            }, null);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Only this image's parameter request failed; the requests for the other
                    // images continue on their own.
                    To.showShort(activity, "图片上传失败");
                    pd.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    pd.dismiss();
                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * The same field is used by every upload callback to hold the path it passes to put.
     */
    String photosPathUpload = "";// 要上传的图片路径

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reply is recognised by resultCode alone. The add tile is removed, the paths
        // are appended and then it is restored. For example, ["a",""] plus [b,c] becomes
        // ["a","b","c",""].
        if (resultCode == 1) {// 1代表从相册中选择回来
            imagePathList.remove(imagePathList.size() - 1);
            imagePathList.addAll(data.getStringArrayListExtra("paths"));
            imagePathList.add("");
            // A new adapter is built over the changed list instead of updating the old one.
            adapter = new GridViewAdapter(activity, imagePathList);
            gridView.setAdapter(adapter);
        }
        // Rebuilds the same path that was given as EXTRA_OUTPUT, from the storage root and
        // nowDateStr.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 2代表拍照回来
            imagePathList.remove(imagePathList.size() - 1);
            imagePathList.add(Environment.getExternalStorageDirectory()
                    .getPath() + "/" + nowDateStr);
            imagePathList.add("");
            adapter = new GridViewAdapter(activity, imagePathList);
            gridView.setAdapter(adapter);
        }
        // Adopts the list the viewer returns and appends a fresh "" to it as the add tile.
        if (resultCode == 3) {
            imagePathList = (ArrayList<String>) data
                    .getSerializableExtra("imagePathList");
            imagePathList.add("");
            adapter = new GridViewAdapter(activity, imagePathList);
            gridView.setAdapter(adapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the slide-back animation, and the event is still
        // passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按物理返回键关闭本界面
            finish();
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
