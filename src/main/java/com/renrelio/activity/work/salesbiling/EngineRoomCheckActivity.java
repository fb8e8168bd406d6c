/*
 * Shows a checklist of six vehicle items (engine room, battery, steering system, idle, air
 * cleaner, cooling equipment), each with a normal row and an abnormal row. initView binds every
 * view of the six groups, gives the remark fields a hint, and registers this activity as the click
 * listener of the twelve rows. onClick then keeps each pair exclusive: the chosen row gets the
 * icons_gou mark and the other gets icons_kuang. Choosing normal shows a line image and hides the
 * remarks. Choosing abnormal does the reverse and reveals the remarks container. Back and submit
 * go through BaseActivity overrides, and only back closes the screen.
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
 * model:发动机室检查
 */
public class EngineRoomCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initView and later passed to To.showShort in setSubmit.
     */
    private Activity activity;

    /**
     * Engine room group; the other five items repeat this pattern of two clickable rows, two mark
     * icons, a line image, a remarks container and a remarks field.
     */
    private LinearLayout layout_engineroom_normal, layout_engineroom_abnormal;

    /**
     * onClick swaps the two marks between icons_gou and icons_kuang; the line image is made
     * visible only when normal is chosen.
     */
    private ImageView iv_engineroom_normal, iv_engineroom_abnormal, iv_engineroom_line;

    /**
     * Made visible only when abnormal is chosen, so its remarks field can be reached only for an
     * abnormal item.
     */
    private LinearLayout layout_engineroom_remarks;

    /**
     * Its text is only hidden, never cleared, when the item is switched back to normal.
     */
    private EditText et_engineroom_remarks;

    /**
     * Battery group, handled by the same pair of branches in onClick as the engine room.
     */
    private LinearLayout layout_battery_normal, layout_battery_abnormal;

    private ImageView iv_battery_normal, iv_battery_abnormal, iv_battery_line;

    private LinearLayout layout_battery_remarks;

    private EditText et_battery_remarks;

    /**
     * Steering system group, same structure.
     */
    private LinearLayout layout_steeringsystem_normal, layout_steeringsystem_abnormal;

    private ImageView iv_steeringsystem_normal, iv_steeringsystem_abnormal, iv_steeringsystem_line;

    private LinearLayout layout_steeringsystem_remarks;

    private EditText et_steeringsystem_remarks;

    /**
     * Idle group, same structure.
     */
    private LinearLayout layout_idle_normal, layout_idle_abnormal;

    private ImageView iv_idle_normal, iv_idle_abnormal, iv_idle_line;

    private LinearLayout layout_idle_remarks;

    private EditText et_idle_remarks;

    /**
     * Air cleaner group, same structure.
     */
    private LinearLayout layout_aircleaner_normal, layout_aircleaner_abnormal;

    private ImageView iv_aircleaner_normal, iv_aircleaner_abnormal, iv_aircleaner_line;

    private LinearLayout layout_aircleaner_remarks;

    private EditText et_aircleaner_remarks;

    /**
     * Cooling equipment group, same structure.
     */
    private LinearLayout layout_cooling_equipment_normal, layout_cooling_equipment_abnormal;

    private ImageView iv_cooling_equipment_normal, iv_cooling_equipment_abnormal, iv_cooling_equipment_line;

    private LinearLayout layout_cooling_equipment_remarks;

    private EditText et_cooling_equipment_remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup in initView resolves against this layout, so the layout has to be set
        // before initView runs.
        setContentView(R.layout.activity_engine_room_check);
        activity = this;
        initView();
    }

    private void initView() {
        // The title and submit label are handed to BaseActivity helpers; the setBack and setSubmit
        // overrides below call their base versions first.
        setOnTitle("发动机室检查", true);
        setSubmitTv("确定");

        // The casts assume the layout declares each id with the matching widget type; otherwise a
        // ClassCastException is thrown here during onCreate.
        layout_engineroom_normal = (LinearLayout) findViewById(R.id.layout_engineroom_normal);
        layout_engineroom_abnormal = (LinearLayout) findViewById(R.id.layout_engineroom_abnormal);

        iv_engineroom_normal = (ImageView) findViewById(R.id.iv_engineroom_normal);
        iv_engineroom_abnormal = (ImageView) findViewById(R.id.iv_engineroom_abnormal);
        iv_engineroom_line = (ImageView) findViewById(R.id.iv_engineroom_line);

        layout_engineroom_remarks = (LinearLayout) findViewById(R.id.layout_engineroom_remarks);
        et_engineroom_remarks = (EditText) findViewById(R.id.et_engineroom_remarks);

        layout_battery_normal = (LinearLayout) findViewById(R.id.layout_battery_normal);
        layout_battery_abnormal = (LinearLayout) findViewById(R.id.layout_battery_abnormal);

        iv_battery_normal = (ImageView) findViewById(R.id.iv_battery_normal);
        iv_battery_abnormal = (ImageView) findViewById(R.id.iv_battery_abnormal);
        iv_battery_line = (ImageView) findViewById(R.id.iv_battery_line);

        layout_battery_remarks = (LinearLayout) findViewById(R.id.layout_battery_remarks);
        et_battery_remarks = (EditText) findViewById(R.id.et_battery_remarks);

        layout_steeringsystem_normal = (LinearLayout) findViewById(R.id.layout_steeringsystem_normal);
        layout_steeringsystem_abnormal = (LinearLayout) findViewById(R.id.layout_steeringsystem_abnormal);

        iv_steeringsystem_normal = (ImageView) findViewById(R.id.iv_steeringsystem_normal);
        iv_steeringsystem_abnormal = (ImageView) findViewById(R.id.iv_steeringsystem_abnormal);
        iv_steeringsystem_line = (ImageView) findViewById(R.id.iv_steeringsystem_line);

        layout_steeringsystem_remarks = (LinearLayout) findViewById(R.id.layout_steeringsystem_remarks);
        et_steeringsystem_remarks = (EditText) findViewById(R.id.et_steeringsystem_remarks);

        layout_idle_normal = (LinearLayout) findViewById(R.id.layout_idle_normal);
        layout_idle_abnormal = (LinearLayout) findViewById(R.id.layout_idle_abnormal);

        iv_idle_normal = (ImageView) findViewById(R.id.iv_idle_normal);
        iv_idle_abnormal = (ImageView) findViewById(R.id.iv_idle_abnormal);
        iv_idle_line = (ImageView) findViewById(R.id.iv_idle_line);

        layout_idle_remarks = (LinearLayout) findViewById(R.id.layout_idle_remarks);
        et_idle_remarks = (EditText) findViewById(R.id.et_idle_remarks);

        layout_aircleaner_normal = (LinearLayout) findViewById(R.id.layout_aircleaner_normal);
        layout_aircleaner_abnormal = (LinearLayout) findViewById(R.id.layout_aircleaner_abnormal);

        iv_aircleaner_normal = (ImageView) findViewById(R.id.iv_aircleaner_normal);
        iv_aircleaner_abnormal = (ImageView) findViewById(R.id.iv_aircleaner_abnormal);
        iv_aircleaner_line = (ImageView) findViewById(R.id.iv_aircleaner_line);

        layout_aircleaner_remarks = (LinearLayout) findViewById(R.id.layout_aircleaner_remarks);
        et_aircleaner_remarks = (EditText) findViewById(R.id.et_aircleaner_remarks);

        layout_cooling_equipment_normal = (LinearLayout) findViewById(R.id.layout_cooling_equipment_normal);
        layout_cooling_equipment_abnormal = (LinearLayout) findViewById(R.id.layout_cooling_equipment_abnormal);

        iv_cooling_equipment_normal = (ImageView) findViewById(R.id.iv_cooling_equipment_normal);
        iv_cooling_equipment_abnormal = (ImageView) findViewById(R.id.iv_cooling_equipment_abnormal);
        iv_cooling_equipment_line = (ImageView) findViewById(R.id.iv_cooling_equipment_line);

        layout_cooling_equipment_remarks = (LinearLayout) findViewById(R.id.layout_cooling_equipment_remarks);
        et_cooling_equipment_remarks = (EditText) findViewById(R.id.et_cooling_equipment_remarks);


        // All six remark fields get the same hint text and the a6a6a6 hint colour. Only the hint
        // is set, so any typed text is left alone.
        et_engineroom_remarks.setHint("输入备注");
        et_engineroom_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

        et_battery_remarks.setHint("输入备注");
        et_battery_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

        et_steeringsystem_remarks.setHint("输入备注");
        et_steeringsystem_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

        et_idle_remarks.setHint("输入备注");
        et_idle_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

        et_aircleaner_remarks.setHint("输入备注");
        et_aircleaner_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

        et_cooling_equipment_remarks.setHint("输入备注");
        et_cooling_equipment_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));


        // Only the twelve normal and abnormal rows get this listener, so onClick compares v
        // against these rows alone. Icons, lines and remark containers do not route clicks here.
        layout_engineroom_normal.setOnClickListener(this);
        layout_engineroom_abnormal.setOnClickListener(this);

        layout_battery_normal.setOnClickListener(this);
        layout_battery_abnormal.setOnClickListener(this);

        layout_steeringsystem_normal.setOnClickListener(this);
        layout_steeringsystem_abnormal.setOnClickListener(this);

        layout_idle_normal.setOnClickListener(this);
        layout_idle_abnormal.setOnClickListener(this);

        layout_aircleaner_normal.setOnClickListener(this);
        layout_aircleaner_abnormal.setOnClickListener(this);

        layout_cooling_equipment_normal.setOnClickListener(this);
        layout_cooling_equipment_abnormal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click before the item checks. Each row is then matched
        // by reference identity, not by id.
        super.onClick(v);
        // The ifs are not chained with else, but a view equals at most one row, so at most one
        // block runs and a click on any other view changes nothing. Until an item's first click,
        // its marks and visibility are whatever the layout declares.
        if (v == layout_engineroom_normal) {
            iv_engineroom_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_engineroom_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_engineroom_line.setVisibility(View.VISIBLE);
            layout_engineroom_remarks.setVisibility(View.GONE);
        }

        // This is the mirror of the normal branch. After any click on an item, exactly one of its
        // line image and remarks container is visible.
        if (v == layout_engineroom_abnormal) {
            iv_engineroom_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_engineroom_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_engineroom_remarks.setVisibility(View.VISIBLE);
            iv_engineroom_line.setVisibility(View.GONE);
        }

        // Tracing the battery item: tap abnormal, then normal. The result is the normal mark set,
        // the line visible, and the remarks hidden with any typed text kept.
        if (v == layout_battery_normal) {
            iv_battery_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_battery_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_battery_line.setVisibility(View.VISIBLE);
            layout_battery_remarks.setVisibility(View.GONE);
        }

        if (v == layout_battery_abnormal) {
            iv_battery_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_battery_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_battery_remarks.setVisibility(View.VISIBLE);
            iv_battery_line.setVisibility(View.GONE);
        }

        // The steering system toggle follows the same rules.
        if (v == layout_steeringsystem_normal) {
            iv_steeringsystem_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_steeringsystem_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_steeringsystem_line.setVisibility(View.VISIBLE);
            layout_steeringsystem_remarks.setVisibility(View.GONE);
        }

        if (v == layout_steeringsystem_abnormal) {
            iv_steeringsystem_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_steeringsystem_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_steeringsystem_remarks.setVisibility(View.VISIBLE);
            iv_steeringsystem_line.setVisibility(View.GONE);
        }

        // The idle toggle follows the same rules.
        if (v == layout_idle_normal) {
            iv_idle_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_idle_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_idle_line.setVisibility(View.VISIBLE);
            layout_idle_remarks.setVisibility(View.GONE);
        }

        if (v == layout_idle_abnormal) {
            iv_idle_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_idle_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_idle_remarks.setVisibility(View.VISIBLE);
            iv_idle_line.setVisibility(View.GONE);
        }

        // The air cleaner toggle follows the same rules.
        if (v == layout_aircleaner_normal) {
            iv_aircleaner_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_aircleaner_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_aircleaner_line.setVisibility(View.VISIBLE);
            layout_aircleaner_remarks.setVisibility(View.GONE);
        }

        if (v == layout_aircleaner_abnormal) {
            iv_aircleaner_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_aircleaner_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_aircleaner_remarks.setVisibility(View.VISIBLE);
            iv_aircleaner_line.setVisibility(View.GONE);
        }

        // The cooling equipment toggle follows the same rules.
        if (v == layout_cooling_equipment_normal) {
            iv_cooling_equipment_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            iv_cooling_equipment_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_cooling_equipment_line.setVisibility(View.VISIBLE);
            layout_cooling_equipment_remarks.setVisibility(View.GONE);
        }

        if (v == layout_cooling_equipment_abnormal) {
            iv_cooling_equipment_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
            iv_cooling_equipment_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
            layout_cooling_equipment_remarks.setVisibility(View.VISIBLE);
            iv_cooling_equipment_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBack() {
        // Base back handling runs first, then the activity closes.
        super.setBack();
        finish();
    }

    @Override
    public void setSubmit() {
        // Runs base submit handling, then passes this activity and the label text to To.showShort.
        // The screen stays open, unlike setBack.
        super.setSubmit();

        To.showShort(activity, "确定");
    }
}
