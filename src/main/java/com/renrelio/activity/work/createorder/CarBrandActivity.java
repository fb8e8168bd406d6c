/*
 * Shows a server-supplied list of car brands, lets the user jump to a letter through a side bar,
 * and opens the series screen for a tapped brand. onCreate injects the views, then initView sets
 * up the title, image loader and listeners and finally calls getData, whose success callback
 * builds the adapter. The fields brandsInfos, adapter and brandsInfo are shared across these
 * callbacks. When the series screen returns result code 1, this screen hands back the chosen
 * model, the series and the tapped brand with the same code, then closes.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CarBrandsAdapter;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.back.CarBrandsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AsyncImageLoader;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CarBrandActivity extends BaseActivity {

    private Activity activity;
    @ViewInject(R.id.lv_brand)
    private ListView lv_sort;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.tv_dialog)
    private TextView tv_dialog;
    private CarBrandsAdapter adapter;
    /**
     * Starts empty and is replaced, not appended to, on a successful load. Item clicks index into
     * this same list, so it must stay the list the adapter was built from.
     */
    private List<CarBrandsInfo> brandsInfos = new ArrayList<>();
    private CarBrandsInfoBack back;
    /**
     * Holds the brand tapped last, so onActivityResult can return it together with the model and
     * series that the series screen sends back.
     */
    private CarBrandsInfo brandsInfo;
    private AsyncImageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        activity = this;
        // Injection has to come before initView, because initView uses sideBar, tv_dialog and
        // lv_sort right away.
        x.view().inject(activity);
        initView();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadCarBrands.do");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed twice. The first pass reads only the code. A code of 0
                // means a second parse as the full brand list; any other code shows the message as
                // a toast, or an empty toast when the message is null.
                OnBackCode backData = GsonUtils.jsonToBean(result, OnBackCode.class);
                if (backData.getCode() == 0) {
                    back = GsonUtils.jsonToBean(result, CarBrandsInfoBack.class);
                    brandsInfos = back.getMsg();
                    // The adapter gets the loader made in initView, which runs before getData, so
                    // the loader is never null here.
                    adapter = new CarBrandsAdapter(activity, brandsInfos, loader);
                    lv_sort.setAdapter(adapter);
                } else {
                    OnBack backCode = GsonUtils.jsonToBean(result, OnBack.class);
                    To.showShort(activity, backCode.getMsg() != null ? backCode.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request failure only shows the exception message, or an empty toast when it
                // has none, and the list stays empty.
                To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : "");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        setOnTitle(getResources().getString(R.string.choose_brand), true);
        setHideSubmitAdd();
        sideBar.setTextView(tv_dialog);
        loader = new AsyncImageLoader(activity);
        // Downloaded brand images are also cached as files under the app's cache directory.
        loader.setCache2File(true);
        loader.setCachedDir(activity.getCacheDir().getAbsolutePath());

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // brands not loaded yet
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_sort.setSelection(position);
                }
            }
        });

        //ListView item点击事件
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandsInfo = brandsInfos.get(position);
                Intent intent = new Intent(activity, CarSeriesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("brandsInfo", brandsInfo);
                intent.putExtras(bundle);
                // Request code 1 is sent, but onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        getData();
    }

    @Override
    public void setBack() {
        super.setBack();
        finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 means a model was chosen. The model and series come from the child's
        // Intent, and the brand comes from the stored tap. For any other code this screen stays
        // open.
        if (resultCode == 1) {
            CarModelInfo modelInfo = (CarModelInfo) data.getSerializableExtra("modelInfo");
            CarSeriesInfo carSeriesInfo = (CarSeriesInfo) data.getSerializableExtra("carSeriesInfo");
            // data is reassigned, so the super call below receives the new Intent, not the
            // child's.
            data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("modelInfo",modelInfo);
            bundle.putSerializable("carSeriesInfo",carSeriesInfo);
            bundle.putSerializable("brandsInfo",brandsInfo);
            data.putExtras(bundle);
            setResult(1, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same reverse slide as setBack, and the event is
        // still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
