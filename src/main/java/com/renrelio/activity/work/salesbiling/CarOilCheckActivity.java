/*
 * Shows a checklist for five vehicle fluids (engine oil, brake oil, gearbox oil, coolant and
 * washer fluid), where each row can be marked normal or abnormal. Every row uses the same seven
 * views: two tappable areas, two status icons, a line and a remarks area that holds an EditText.
 * initView looks up all of these views, styles the remark hints and registers the ten tap areas.
 * onClick then flips the icons and visibility for whichever area was tapped. The chosen states
 * exist only in the views themselves, and setSubmit reads none of them.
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
 * 车况检查界面，各油液检查
 */
public class CarOilCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity as the Context that setSubmit passes to To.showShort.
     */
    private Activity activity;// 当前页面

    /**
     * Engine-oil row. Tapping one of the two areas sets its icon to icons_gou and the other icon
     * to icons_kuang. Normal shows the line and hides the remarks block; abnormal does the
     * reverse.
     */
    private LinearLayout layout_engine_oil_normal;// 机油检查正常点击区域
    private LinearLayout layout_engine_oil_abnormal;// 机油检查异常点击区域
    private ImageView iv_engine_oil_normal;// 机油检查正常按钮
    private ImageView iv_engine_oil_abnormal;// 机油检查异常按钮
    private ImageView iv_engine_oil_line;// 机油正常后面的线
    private LinearLayout layout_engine_oil_remarks;// 机油底部备注整体区域
    private EditText et_engine_oil_remarks;// 机油备注

    /**
     * Brake-oil row, wired exactly like the engine-oil row.
     */
    private LinearLayout layout_brake_oil_normal;// 刹车油检查正常点击区域
    private LinearLayout layout_brake_oil_abnormal;// 刹车油检查异常点击区域
    private ImageView iv_brake_oil_normal;// 刹车油检查正常按钮
    private ImageView iv_brake_oil_abnormal;// 刹车油检查异常按钮
    private ImageView iv_brake_oil_line;// 刹车油正常后面的线
    private LinearLayout layout_brake_oil_remarks;// 刹车油底部备注整体区域
    private EditText et_brake_oil_remarks;// 刹车油备注

    /**
     * Gearbox-oil row, wired exactly like the engine-oil row.
     */
    private LinearLayout layout_wave_box_oil_normal;// 波箱油检查正常点击区域
    private LinearLayout layout_wave_box_oil_abnormal;// 波箱油检查异常点击区域
    private ImageView iv_wave_box_oil_normal;// 波箱油检查正常按钮
    private ImageView iv_wave_box_oil_abnormal;// 波箱油检查异常按钮
    private ImageView iv_wave_box_oil_line;// 波箱油正常后面的线
    private LinearLayout layout_wave_box_oil_remarks;// 波箱油底部备注整体区域
    private EditText et_wave_box_oil_remarks;// 波箱油备注

    /**
     * Coolant row, wired exactly like the engine-oil row.
     */
    private LinearLayout layout_coolant_normal;// 冷却液检查正常点击区域
    private LinearLayout layout_coolant_abnormal;// 冷却液检查异常点击区域
    private ImageView iv_coolant_normal;// 冷却液检查正常按钮
    private ImageView iv_coolant_abnormal;// 冷却液检查异常按钮
    private ImageView iv_coolant_line;// 冷却液正常后面的线
    private LinearLayout layout_coolant_remarks;// 冷却液底部备注整体区域
    private EditText et_coolant_remarks;// 冷却液备注

    /**
     * Washer-fluid row, wired exactly like the engine-oil row.
     */
    private LinearLayout layout_bath_of_glass_normal;// 玻璃水检查正常点击区域
    private LinearLayout layout_bath_of_glass_abnormal;// 玻璃水检查异常点击区域
    private ImageView iv_bath_of_glass_normal;// 玻璃水检查正常按钮
    private ImageView iv_bath_of_glass_abnormal;// 玻璃水检查异常按钮
    private ImageView iv_bath_of_glass_line;// 玻璃水正常后面的线
    private LinearLayout layout_bath_of_glass_remarks;// 玻璃水底部备注整体区域
    private EditText et_bath_of_glass_remarks;// 玻璃水备注


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because every findViewById call resolves
        // against it. Without it the lookups return null and the first setHint call throws.
        setContentView(R.layout.activity_car_oil_check);
        // Must be assigned before any top-bar click can reach setSubmit, which uses it as the
        // toast context.
        activity = this;
        initView();
    }

    /**
     * 获取控件并设置
     */
    private void initView() {
        // The label set by setSubmitTv is the same word that setSubmit shows as its toast.
        setOnTitle("各油液检查", true);
        setSubmitTv("确定");

        // Each cast must match the widget type declared in activity_car_oil_check. A mismatch
        // throws ClassCastException when the screen opens.
        layout_engine_oil_normal = (LinearLayout) findViewById(R.id.layout_engine_oil_normal);
        layout_engine_oil_abnormal = (LinearLayout) findViewById(R.id.layout_engine_oil_abnormal);
        iv_engine_oil_normal = (ImageView) findViewById(R.id.iv_engine_oil_normal);
        iv_engine_oil_abnormal = (ImageView) findViewById(R.id.iv_engine_oil_abnormal);
        iv_engine_oil_line = (ImageView) findViewById(R.id.iv_engine_oil_line);
        layout_engine_oil_remarks = (LinearLayout) findViewById(R.id.layout_engine_oil_remarks);
        et_engine_oil_remarks = (EditText) findViewById(R.id.et_engine_oil_remarks);

        layout_brake_oil_normal = (LinearLayout) findViewById(R.id.layout_brake_oil_normal);
        layout_brake_oil_abnormal = (LinearLayout) findViewById(R.id.layout_brake_oil_abnormal);
        iv_brake_oil_normal = (ImageView) findViewById(R.id.iv_brake_oil_normal);
        iv_brake_oil_abnormal = (ImageView) findViewById(R.id.iv_brake_oil_abnormal);
        iv_brake_oil_line = (ImageView) findViewById(R.id.iv_brake_oil_line);
        layout_brake_oil_remarks = (LinearLayout) findViewById(R.id.layout_brake_oil_remarks);
        et_brake_oil_remarks = (EditText) findViewById(R.id.et_brake_oil_remarks);

        layout_wave_box_oil_normal = (LinearLayout) findViewById(R.id.layout_wave_box_oil_normal);
        layout_wave_box_oil_abnormal = (LinearLayout) findViewById(R.id.layout_wave_box_oil_abnormal);
        iv_wave_box_oil_normal = (ImageView) findViewById(R.id.iv_wave_box_oil_normal);
        iv_wave_box_oil_abnormal = (ImageView) findViewById(R.id.iv_wave_box_oil_abnormal);
        iv_wave_box_oil_line = (ImageView) findViewById(R.id.iv_wave_box_oil_line);
        layout_wave_box_oil_remarks = (LinearLayout) findViewById(R.id.layout_wave_box_oil_remarks);
        et_wave_box_oil_remarks = (EditText) findViewById(R.id.et_wave_box_oil_remarks);

        layout_coolant_normal = (LinearLayout) findViewById(R.id.layout_coolant_normal);
        layout_coolant_abnormal = (LinearLayout) findViewById(R.id.layout_coolant_abnormal);
        iv_coolant_normal = (ImageView) findViewById(R.id.iv_coolant_normal);
        iv_coolant_abnormal = (ImageView) findViewById(R.id.iv_coolant_abnormal);
        iv_coolant_line = (ImageView) findViewById(R.id.iv_coolant_line);
        layout_coolant_remarks = (LinearLayout) findViewById(R.id.layout_coolant_remarks);
        et_coolant_remarks = (EditText) findViewById(R.id.et_coolant_remarks);

        layout_bath_of_glass_normal = (LinearLayout) findViewById(R.id.layout_bath_of_glass_normal);
        layout_bath_of_glass_abnormal = (LinearLayout) findViewById(R.id.layout_bath_of_glass_abnormal);
        iv_bath_of_glass_normal = (ImageView) findViewById(R.id.iv_bath_of_glass_normal);
        iv_bath_of_glass_abnormal = (ImageView) findViewById(R.id.iv_bath_of_glass_abnormal);
        iv_bath_of_glass_line = (ImageView) findViewById(R.id.iv_bath_of_glass_line);
        layout_bath_of_glass_remarks = (LinearLayout) findViewById(R.id.layout_bath_of_glass_remarks);
        et_bath_of_glass_remarks = (EditText) findViewById(R.id.et_bath_of_glass_remarks);

        // All five remark fields get the same hint text and hint colour here in code. Changing one
        // of them does not change the others.
        et_engine_oil_remarks.setHint("输入备注");
        et_engine_oil_remarks.setHintTextColor(getResources().getColor(
                R.color.a6a6a6));
        et_brake_oil_remarks.setHint("输入备注");
        et_brake_oil_remarks.setHintTextColor(getResources().getColor(
                R.color.a6a6a6));
        et_wave_box_oil_remarks.setHint("输入备注");
        et_wave_box_oil_remarks.setHintTextColor(getResources().getColor(
                R.color.a6a6a6));
        et_coolant_remarks.setHint("输入备注");
        et_coolant_remarks.setHintTextColor(getResources().getColor(
                R.color.a6a6a6));
        et_bath_of_glass_remarks.setHint("输入备注");
        et_bath_of_glass_remarks.setHintTextColor(getResources().getColor(
                R.color.a6a6a6));

        // Only the ten tap areas are registered, not the icons. onClick matches v against these
        // fields by reference, so a view left out here never reaches any branch.
        layout_engine_oil_normal.setOnClickListener(this);
        layout_engine_oil_abnormal.setOnClickListener(this);

        layout_brake_oil_normal.setOnClickListener(this);
        layout_brake_oil_abnormal.setOnClickListener(this);

        layout_wave_box_oil_normal.setOnClickListener(this);
        layout_wave_box_oil_abnormal.setOnClickListener(this);

        layout_coolant_normal.setOnClickListener(this);
        layout_coolant_abnormal.setOnClickListener(this);

        // Registration order does not matter; each area only needs its listener before the user
        // can tap it.
        layout_bath_of_glass_abnormal.setOnClickListener(this);
        layout_bath_of_glass_normal.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first. The fluid checks below still run afterwards,
        // whatever the base class did.
        super.onClick(v);
        // The branches are separate ifs, but v can equal at most one field, so at most one branch
        // runs per tap. For example, tapping engine-oil abnormal sets the normal icon to kuang and
        // the abnormal icon to gou, shows the remarks block and hides the line.
        if (v == layout_engine_oil_normal) {// 点击机油正常
            iv_engine_oil_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            iv_engine_oil_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            // Showing the line and hiding the remarks always happen together, and the abnormal
            // branch does the exact opposite, so repeated taps never leave a mixed state. Hiding
            // the remarks block does not clear its EditText, so earlier text reappears when
            // abnormal is chosen again.
            iv_engine_oil_line.setVisibility(View.VISIBLE);
            layout_engine_oil_remarks.setVisibility(View.GONE);
        }
        if (v == layout_engine_oil_abnormal) {// 点击机油异常
            iv_engine_oil_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_engine_oil_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            // Showing the remarks block reveals et_engine_oil_remarks so that a note can be typed.
            layout_engine_oil_remarks.setVisibility(View.VISIBLE);
            iv_engine_oil_line.setVisibility(View.GONE);
        }

        // Brake-oil normal: same four steps as the engine-oil normal branch.
        if (v == layout_brake_oil_normal) {// 点击刹车油正常
            iv_brake_oil_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            iv_brake_oil_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_brake_oil_line.setVisibility(View.VISIBLE);
            layout_brake_oil_remarks.setVisibility(View.GONE);
        }
        // Brake-oil abnormal: the mirror image of the branch above.
        if (v == layout_brake_oil_abnormal) {// 点击刹车油异常
            iv_brake_oil_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_brake_oil_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            layout_brake_oil_remarks.setVisibility(View.VISIBLE);
            iv_brake_oil_line.setVisibility(View.GONE);
        }

        // Gearbox-oil normal: same pattern as the engine-oil normal branch.
        if (v == layout_wave_box_oil_normal) {// 点击波箱油正常
            iv_wave_box_oil_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            iv_wave_box_oil_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_wave_box_oil_line.setVisibility(View.VISIBLE);
            layout_wave_box_oil_remarks.setVisibility(View.GONE);
        }
        // Gearbox-oil abnormal: the mirror image of the branch above.
        if (v == layout_wave_box_oil_abnormal) {// 点击波箱油异常
            iv_wave_box_oil_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_wave_box_oil_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            layout_wave_box_oil_remarks.setVisibility(View.VISIBLE);
            iv_wave_box_oil_line.setVisibility(View.GONE);
        }
        // Coolant normal: same pattern as the engine-oil normal branch.
        if (v == layout_coolant_normal) {// 点击冷却液正常
            iv_coolant_normal.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icons_gou));
            iv_coolant_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_coolant_line.setVisibility(View.VISIBLE);
            layout_coolant_remarks.setVisibility(View.GONE);
        }
        // Coolant abnormal: the mirror image of the branch above.
        if (v == layout_coolant_abnormal) {// 点击冷却液异常
            iv_coolant_normal.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icons_kuang));
            iv_coolant_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            layout_coolant_remarks.setVisibility(View.VISIBLE);
            iv_coolant_line.setVisibility(View.GONE);
        }

        // Washer-fluid normal: same pattern as the engine-oil normal branch.
        if (v == layout_bath_of_glass_normal) {// 点击玻璃水正常
            iv_bath_of_glass_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            iv_bath_of_glass_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_bath_of_glass_line.setVisibility(View.VISIBLE);
            layout_bath_of_glass_remarks.setVisibility(View.GONE);
        }
        // Washer-fluid abnormal: the mirror image of the branch above.
        if (v == layout_bath_of_glass_abnormal) {// 点击玻璃水异常
            iv_bath_of_glass_normal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_kuang));
            iv_bath_of_glass_abnormal.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.icons_gou));
            layout_bath_of_glass_remarks.setVisibility(View.VISIBLE);
            iv_bath_of_glass_line.setVisibility(View.GONE);
        }

    }

    @Override
    public void setBack() {
        // 点击顶部返回按钮
        super.setBack();
        // The base class handles the back press first, then this screen closes. No result is set,
        // so the caller receives nothing.
        finish();
    }

    @Override
    public void setSubmit() {
        // 点击顶部确定按钮
        super.setSubmit();
        // Only a toast is shown. No selections or remark texts are read, stored or returned, and
        // the screen stays open.
        To.showShort(activity, "确定");
    }
}
