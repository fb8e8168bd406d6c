/*
 * Shows a selection list in one of three modes chosen by the "tag" extra. In mode 8 the user picks
 * from a staff list passed in by the caller, and the activity returns the id, name and position.
 * In mode 9 the user picks from a passed worker list, with the entry whose id matches
 * "buildDutyId" preselected. In mode 3 the department's workers are loaded from the server.
 * Tapping one opens a popup asking for a reason, then posts a transfer and finishes with result
 * code 3. The tap handler sets index, sgyInfo, builderId and builder, and tansmitOrder later reads
 * them.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CheckerAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.StaffsInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.http.request.TransferBuildParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 
 * 复检人列表
 * 负责人列表
 */
public class CheckerActivity extends BaseActivity {
    /**
     * Filled by the xUtils injection in onCreate and null until it runs.
     */
    @ViewInject(R.id.lv_checker)
    private ListView lv_checker;

    /**
     * Kept so the anonymous listeners and callbacks can use the activity as their context.
     */
    private Activity activity;
    private Intent intent;
    private CheckerAdapter adapter;
    /**
     * Staff entry selected in mode 8, either preselected from the "index" extra or set on tap.
     */
    private StaffsInfo staffsInfo;
    /**
     * Entry selected in modes 9 and 3; in mode 3 its id and name are copied into builderId and
     * builder for the transfer request.
     */
    private CompanySalerInfo sgyInfo;
    /**
     * Starts empty, so modes 9 and 3 give the adapter an empty staff list alongside the worker
     * list.
     */
    private List<StaffsInfo> staffsInfos = new ArrayList<StaffsInfo>();

    private String orderId = "";
    /**
     * Used only in mode 9, filled from the tapped entry and returned as result extras.
     */
    private String builderIds = "";
    private String builders = "";
    /**
     * tag is the mode read from the launching intent; its default 0 matches no branch. index is
     * the selected list position, with -1 meaning none.
     */
    private int tag, index = - 1;

    /**
     * Trimmed text from the popup's edit box; the submit button refuses it when empty, otherwise
     * tansmitOrder sends it.
     */
    private String transferNote = "";
    private String executorImUser = "";
    /**
     * In mode 3, getSGY replaces this with the server's list, so the list shows nothing until the
     * response arrives.
     */
    private List<CompanySalerInfo> sgyInfos = new ArrayList<CompanySalerInfo>();

    private String itemId = "";//工单id
    private String builderId = "";//施工员id
    private String builder = "";//施工员姓名

    /**
     * The popup and its views are built once in initView and reused for every tap in mode 3; only
     * the title text changes per selection.
     */
    private View popView;
    private PopupWindow popWin;
    private TextView popCancelTv, popSubmitTv, popTitleTv;
    private EditText popCauseEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker);
        activity = this;
        // Must run after setContentView so lv_checker can be found in the inflated layout;
        // initView relies on it being set.
        x.view().inject(activity);
        initView();
	}

	private void initView() {
        intent = getIntent();
        tag = intent.getIntExtra("tag", 0);

        // The popup is created in every mode, though only mode 3 shows it.
        popWin = new PopupWindow();
        popView = getLayoutInflater().inflate(R.layout.pop_crm_transmit, null);
        popCancelTv = (TextView) popView.findViewById(R.id.tv_pop_crm_transmit_cancel);
        popSubmitTv = (TextView) popView.findViewById(R.id.tv_pop_crm_transmit_submit);
        popTitleTv = (TextView) popView.findViewById(R.id.tv_pop_crm_transmit);
        popCauseEt = (EditText) popView.findViewById(R.id.et_pop_crm_transmit);

        // Mode 8: the index extra defaults to 0, so the first entry is preselected when the caller
        // sends no index.
        if (tag == 8) {
            setOnTitle(getResources().getString(R.string.checker1), true);
            setHideRight(true);
            index = getIntent().getIntExtra("index", 0);
            staffsInfos = (List<StaffsInfo>) intent.getSerializableExtra("staffsInfos");
            adapter = new CheckerAdapter(activity, staffsInfos, sgyInfos, tag);
            lv_checker.setAdapter(adapter);
            // This check only skips preselection when the caller explicitly passes -1.
            if (index != -1) {
                adapter.setSelection(index);
                staffsInfo = staffsInfos.get(index);
            }
        } else if (tag == 9) {
            setOnTitle("施工经理", true);
            setHideRight(true);
            index = -1;
            sgyInfos = (List<CompanySalerInfo>) intent.getSerializableExtra("sgyInfos");
            String buildDutyId = getIntent().getStringExtra("buildDutyId");
            for (int i = 0; i < sgyInfos.size(); i++) {
                // equals is called on the entry's id, so a null buildDutyId simply matches
                // nothing.
                if (sgyInfos.get(i).getUserId().equals(buildDutyId)) {
                    index = i;
                }
            }
            adapter = new CheckerAdapter(activity, staffsInfos, sgyInfos, tag);
            lv_checker.setAdapter(adapter);
            if (index != -1) {
                adapter.setSelection(index);
                sgyInfo = sgyInfos.get(index);
            }
        } else if (tag == 3) {
            // itemId is read after the request starts, but a tap that needs it can only happen
            // once the response has filled the list.
            getSGY();
            setOnTitle(getResources().getString(R.string.shigongyuan1), true);
            setHideRight(true);
            itemId = intent.getStringExtra("itemId");
        }
        setSubmitTv(getResources().getString(R.string.queding));

        lv_checker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 8 returns at once, using the tag itself as the result code so the caller
                // can tell which picker answered.
                if (tag == 8) {
                    index = position;
                    adapter.setSelection(position);
                    staffsInfo = staffsInfos.get(position);
                    Intent dataIntent = new Intent();
                    // Concatenating with "" turns the id into a string, and a null name into the
                    // text "null".
                    dataIntent.putExtra("checkerId", staffsInfo.getStaffId() + "");
                    dataIntent.putExtra("checker", staffsInfo.getName() + "");
                    dataIntent.putExtra("index", index);
                    setResult(tag, dataIntent);
                    finish();
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else if(tag == 9) {
                    index = position;
                    adapter.setSelection(position);
                    sgyInfo = sgyInfos.get(position);
                    Intent dataIntent = new Intent();
                    // Cleared on each tap so a null entry cannot send back values from an earlier
                    // selection.
                    builderIds = "";
                    builders = "";
                    if (sgyInfo == null) {
                        Toast.makeText(activity, getResources().getString(R.string.qingxuanzeshigongyuan), Toast.LENGTH_SHORT).show();
                    } else {
                        builderIds = sgyInfo.getUserId();
                        builders = sgyInfo.getName();
                        dataIntent.putExtra("builderIds", builderIds);
                        dataIntent.putExtra("builders", builders);
                        dataIntent.putExtra("index", index);
                        setResult(tag, dataIntent);
                        finish();
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    }
                } else if (tag == 3) {
                    // Mode 3 does not return on tap. It compares the chosen worker with the
                    // logged-in staff id from shared preferences; only a different worker opens
                    // the full-screen popup at the bottom.
                    index = position;
                    adapter.setSelection(position);
                    sgyInfo = sgyInfos.get(position);
                    builderId = sgyInfo.getUserId();
                    builder = sgyInfo.getName();
                    // Example: if the stored staffId is "42" and the tapped worker's id is "42", a
                    // toast appears and no popup opens.
                    if (builderId.equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""))) {
                        Toast.makeText(activity, getResources().getString(R.string.dingdanbunengyijiaogeiziji), Toast.LENGTH_SHORT).show();
                    } else {
                        popTitleTv.setText(getResources().getString(R.string.yijiaogei) + builder);
                        popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        // Setting a background drawable together with outside-touchable lets a tap
                        // outside the content dismiss the popup.
                        popWin.setBackgroundDrawable(new BitmapDrawable());
                        popWin.setFocusable(true);
                        popWin.setOutsideTouchable(true);
                        popWin.setContentView(popView);
                        popWin.showAtLocation(lv_checker , Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        });

        popCancelTv.setOnClickListener(this);
        popSubmitTv.setOnClickListener(this);
    }

    /**
     * Handles the two popup buttons after the base class has seen the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == popCancelTv) {
            popWin.dismiss();
        }
        if (v == popSubmitTv) {
            transferNote = popCauseEt.getText().toString().trim();
            // Empty or whitespace-only reasons are rejected with a toast and the popup stays open
            // for input.
            if (transferNote.equals("")) {
                Toast.makeText(activity, "移交原因不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Only starts the request; the popup closes at once while a progress dialog covers
                // the wait.
                tansmitOrder();
                popWin.dismiss();
            }
        }
    }

    /**
     * Title-bar back finishes with the slide animation without setting a result here.
     */
    @Override
    public void setBack() {
        super.setBack();
        finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void setSubmit() {
        super.setSubmit();
        if (tag != 8 && tag != 9) {

        }
    }

    /**
     * 移交工单
     * */
    private void tansmitOrder() {
        // Without a connection nothing is sent, and onClick still dismisses the popup, so the user
        // must tap a worker again.
        if(!CommonUtils.isNetWorkConnected(this)) {
            To.showShort(activity, R.string.networkisnotavailable);
        } else {
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.setMessage(getResources().getString(R.string.load_data));
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            TransferBuildParams buildParams = new TransferBuildParams(itemId, builderId, builder, transferNote);
            RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/transferBuild.do");
            params.addBodyParameter("strJson", GsonUtils.beanToJson(buildParams));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    System.out.println("施工单移交  " + result);
                    // The response is parsed once just for its code; it is parsed again with a
                    // message type only on failure.
                    OnBackCode back = GsonUtils.jsonToBean(result, OnBackCode.class);
                    if (back.getCode() == 0) {
                        setResult(3);
                        finish();
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    } else {
                        OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
                        Toast.makeText(activity, onBack.getMsg() != null ? onBack.getMsg() : "移交失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(activity, "移交失败", Toast.LENGTH_SHORT).show();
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

    /**
     * 获取本部门的施工员
     * */
    private void getSGY() {
        // Loads workers for the departmentId stored in shared preferences, passing it with the two
        // fixed arguments shown.
        RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/loadCompanyUserBySgy.do");
        String departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
        params.addBodyParameter("strJson", GsonUtils.beanToJson(new CompanySaler(departmentId, "1", "10000")));
        x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
                    if (backCode.getCode() == 0) {
                        CompanySalerInfoBack sgyInfoBack = GsonUtils.jsonToBean(result, CompanySalerInfoBack.class);
                        // The adapter is rebuilt rather than refreshed, because sgyInfos now
                        // refers to a new list object.
                        sgyInfos = sgyInfoBack.getMsg();
                        adapter = new CheckerAdapter(activity, staffsInfos, sgyInfos, tag);
                        lv_checker.setAdapter(adapter);
                    } else {
                        OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
                        // On a nonzero code the toast shows the server message, or empty text when
                        // there is none, and the list stays as it was.
                        To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network failure leaves the list empty, so mode 3 offers nothing to tap.
                    To.showShort(activity, "加载施工员失败");
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }
                @Override
                public void onFinished() {

                }
            });
    }

    /**
     * Hardware back finishes with the slide animation, then the base class still receives the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
