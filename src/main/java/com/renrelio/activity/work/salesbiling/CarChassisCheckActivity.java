/*
 * Presents a chassis check screen with three items (oil filter, oil pan, brake hose), each with a
 * normal and an abnormal choice. onCreate sets the layout and calls initView, which looks up every
 * row, icon and remarks field and registers this activity as the click listener on the six choice
 * rows. onClick then swaps icons for the tapped item and switches between a divider line and a
 * remarks box. The choices live only in the views' state; no method here reads them back.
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
 *  汽车底盘检查
 */
public class CarChassisCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this instance in onCreate and passed as the first argument to To.showShort in
     * setSubmit.
     */
    private Activity activity;
    /**
     * For each item there is a normal row, an abnormal row and a remarks container that onClick
     * shows only while abnormal is chosen.
     */
    private LinearLayout layout_oil_filter_normal , layout_oil_filter_abnormal ,layout_oil_pan_normal ,
            layout_oil_pan_abnormal ,layout_brake_hose_normal ,layout_brake_hose_abnormal ,layout_oil_filter_remarks ,
            layout_oil_pan_remarks ,layout_brake_hose_remarks ;
    /**
     * For each item, two choice icons that onClick sets to icons_gou or icons_kuang, plus a line
     * image that is visible only while normal is chosen.
     */
    private ImageView iv_oil_filter_normal , iv_oil_filter_abnormal , iv_oil_filter_line , iv_oil_pan_normal ,
            iv_oil_pan_abnormal , iv_oil_pan_line , iv_brake_hose_normal , iv_brake_hose_abnormal , iv_brake_hose_line;
    /**
     * The remarks inputs; their text is never read anywhere in this class.
     */
    private EditText et_oil_filter_remarks , et_oil_pan_remarks  , et_brake_hose_remarks;
    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initView, because findViewById looks in this layout; without it
        // every lookup returns null and the setHint calls below throw.
        setContentView(R.layout.activity_chassis_check);
        activity = this;
        initView();
    }
    private void initView(){
        setOnTitle("底盘检查", true);
        setSubmitTv("确定");

        layout_oil_filter_normal = (LinearLayout) findViewById(R.id.layout_oil_filter_normal);
        layout_oil_filter_abnormal = (LinearLayout) findViewById(R.id.layout_oil_filter_abnormal);
        iv_oil_filter_normal = (ImageView) findViewById(R.id.iv_oil_filter_normal);
        iv_oil_filter_abnormal = (ImageView) findViewById(R.id.iv_oil_filter_abnormal);
        iv_oil_filter_line = (ImageView) findViewById(R.id.iv_oil_filter_line);
        layout_oil_filter_remarks = (LinearLayout) findViewById(R.id.layout_oil_filter_remarks);
        et_oil_filter_remarks = (EditText) findViewById(R.id.et_oil_filter_remarks);

        layout_oil_pan_normal = (LinearLayout) findViewById(R.id.layout_oil_pan_normal);
        layout_oil_pan_abnormal = (LinearLayout) findViewById(R.id.layout_oil_pan_abnormal);
        iv_oil_pan_normal = (ImageView) findViewById(R.id.iv_oil_pan_normal);
        iv_oil_pan_abnormal = (ImageView) findViewById(R.id.iv_oil_pan_abnormal);
        iv_oil_pan_line = (ImageView) findViewById(R.id.iv_oil_pan_line);
        layout_oil_pan_remarks = (LinearLayout) findViewById(R.id.layout_oil_pan_remarks);
        et_oil_pan_remarks = (EditText) findViewById(R.id.et_oil_pan_remarks);

        layout_brake_hose_normal = (LinearLayout) findViewById(R.id.layout_brake_hose_normal);
        layout_brake_hose_abnormal = (LinearLayout) findViewById(R.id.layout_brake_hose_abnormal);
        iv_brake_hose_normal = (ImageView) findViewById(R.id.iv_brake_hose_normal);
        iv_brake_hose_abnormal = (ImageView) findViewById(R.id.iv_brake_hose_abnormal);
        iv_brake_hose_line = (ImageView) findViewById(R.id.iv_brake_hose_line);
        layout_brake_hose_remarks = (LinearLayout) findViewById(R.id.layout_brake_hose_remarks);
        et_brake_hose_remarks = (EditText) findViewById(R.id.et_brake_hose_remarks);

        // All three remarks fields get the same hint text and the same hint colour resource.
        et_oil_filter_remarks.setHint("输入备注");
        et_oil_filter_remarks.setHintTextColor(this.getResources().getColor(R.color.a6a6a6));
        et_oil_pan_remarks.setHint("输入备注");
        et_oil_pan_remarks.setHintTextColor(this.getResources().getColor(R.color.a6a6a6));
        et_brake_hose_remarks.setHint("输入备注");
        et_brake_hose_remarks.setHintTextColor(this.getResources().getColor(R.color.a6a6a6));
        // Only these six rows are registered, so onClick needs to compare v against just these
        // views.
        layout_oil_filter_normal.setOnClickListener(this);
        layout_oil_filter_abnormal.setOnClickListener(this);
        layout_oil_pan_normal.setOnClickListener(this);
        layout_oil_pan_abnormal.setOnClickListener(this);
        layout_brake_hose_normal.setOnClickListener(this);
        layout_brake_hose_abnormal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base handler first; a view that is not one of the six rows fails
        // all six identity tests below and changes nothing here.
        super.onClick(v);
        // Normal chosen: the normal icon gets icons_gou, the abnormal icon gets icons_kuang, the
        // line shows and the remarks box hides; text already typed stays in the hidden field.
        if (v == layout_oil_filter_normal) {
            iv_oil_filter_normal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_gou));
            iv_oil_filter_abnormal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_kuang));
            iv_oil_filter_line.setVisibility(View.VISIBLE);
            layout_oil_filter_remarks.setVisibility(View.GONE);
        }
        // This is the mirror of the normal case, so after any tap on this item exactly one of the
        // line and the remarks box is visible.
        if (v == layout_oil_filter_abnormal) {
            iv_oil_filter_normal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_kuang));
            iv_oil_filter_abnormal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_gou));
            layout_oil_filter_remarks.setVisibility(View.VISIBLE);
            iv_oil_filter_line.setVisibility(View.GONE);
        }
        // The oil pan pair below and the brake hose pair after it repeat the oil filter logic with
        // their own views.
        if (v == layout_oil_pan_normal) {
            iv_oil_pan_normal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_gou));
            iv_oil_pan_abnormal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_kuang));
            iv_oil_pan_line.setVisibility(View.VISIBLE);
            layout_oil_pan_remarks.setVisibility(View.GONE);
        }
        if (v == layout_oil_pan_abnormal) {
            iv_oil_pan_normal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_kuang));
            iv_oil_pan_abnormal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_gou));
            layout_oil_pan_remarks.setVisibility(View.VISIBLE);
            iv_oil_pan_line.setVisibility(View.GONE);
        }

        if (v == layout_brake_hose_normal) {
            iv_brake_hose_normal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_gou));
            iv_brake_hose_abnormal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_kuang));
            iv_brake_hose_line.setVisibility(View.VISIBLE);
            layout_brake_hose_remarks.setVisibility(View.GONE);
        }
        if (v == layout_brake_hose_abnormal) {
            iv_brake_hose_normal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_kuang));
            iv_brake_hose_abnormal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icons_gou));
            layout_brake_hose_remarks.setVisibility(View.VISIBLE);
            iv_brake_hose_line.setVisibility(View.GONE);
        }
    }


    /**
     * Calls the base version first, then finish() closes this activity.
     */
    @Override
    public void setBack() {
        super.setBack();
        finish();
    }

    /**
     * The base version runs, then the fixed label is passed to To.showShort; no selection or
     * remark is collected or stored here.
     */
    @Override
    public void setSubmit() {
        super.setSubmit();
        To.showShort(activity ,"确定");
    }
}
