/*
 * Shows a wheel check with two exclusive options, normal and abnormal, each a tappable row with a
 * mark icon. Tapping a row moves the icons_gou drawable to it and icons_kuang to the other.
 * Choosing abnormal shows a remarks input and hides the divider line, and choosing normal does the
 * reverse. The confirm button shows a short toast, and the choice and remark stay on this screen.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.utils.To;

/**
 * 车轮检查
 */
public class CarWheelCheckActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The two option rows; onClick tells them apart by comparing view references.
     */
    private LinearLayout layout_wheel_normal;
    private LinearLayout layout_wheel_abnormal;
    private ImageView iv_wheel_normal;
    private ImageView iv_wheel_abnormal;
    /**
     * Shown only in the normal state; it swaps visibility with the remarks row.
     */
    private ImageView iv_wheel_line;
    private LinearLayout layout_wheel_remarks;
    private EditText et_wheel_remarks;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_check);
        activity = this;
        initView();
    }

    private void initView() {
        setOnTitle("车轮检查", true);
        setSubmitTv("确定");
        layout_wheel_normal = (LinearLayout) findViewById(R.id.layout_wheel_normal);
        layout_wheel_abnormal = (LinearLayout) findViewById(R.id.layout_wheel_abnormal);
        iv_wheel_normal = (ImageView) findViewById(R.id.iv_wheel_normal);
        iv_wheel_abnormal = (ImageView) findViewById(R.id.iv_wheel_abnormal);
        iv_wheel_line = (ImageView) findViewById(R.id.iv_wheel_line);
        layout_wheel_remarks = (LinearLayout) findViewById(R.id.layout_wheel_remarks);
        et_wheel_remarks = (EditText) findViewById(R.id.et_wheel_remarks);
        // The hint and its color are set in code here rather than by the layout.
        et_wheel_remarks.setHint("输入备注");// 设置默认提示文字
        et_wheel_remarks.setHintTextColor(getResources().getColor(
                R.color.a6a6a6));// 设置提示文本的颜色

        // Both rows send taps to this Activity's onClick.
        layout_wheel_normal.setOnClickListener(this);
        layout_wheel_abnormal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click reaches BaseActivity first, then the two row checks below run.
        super.onClick(v);
        if (v == layout_wheel_normal) {
            iv_wheel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_wheel_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            // The line and the remarks row are always shown one at a time.
            iv_wheel_line.setVisibility(View.VISIBLE);
            layout_wheel_remarks.setVisibility(View.GONE);
        }
        if (v == layout_wheel_abnormal) {
            iv_wheel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_wheel_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_wheel_remarks.setVisibility(View.VISIBLE);
            iv_wheel_line.setVisibility(View.GONE);
        }

    }

    @Override
    public void setBack() {
        super.setBack();
        // Closes with the system's default transition.
        finish();
    }

    @Override
    public void setSubmit() {
        super.setSubmit();
        To.showShort(activity, "确定");
    }

}
