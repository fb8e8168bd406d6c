/*
 * Shows a checklist of thirteen in-car inspection items, each with a normal and an abnormal
 * choice, and keeps each item's two choice icons, line image and remarks block in step as the user
 * taps. onCreate inflates the layout, then initView looks up every view, gives every remarks field
 * the same hint and registers this activity as the click listener for all twenty-six choice rows.
 * onClick compares the tapped view with those rows and rewrites the icons and visibility of the
 * one item that matched. No field records the choices; they exist only in how the views currently
 * look. setBack and setSubmit override methods inherited from BaseActivity, one closing the screen
 * and the other passing a confirmation text to To.showShort.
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
 * Acts as its own View.OnClickListener, so a single onClick method handles taps from all
 * twenty-six choice rows. The item is found by comparing view references, not by reading ids, so
 * every row to be handled must be stored in a field during initView.
 */
public class CarCheckActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds this activity so setSubmit can hand it to To.showShort. It is assigned in onCreate,
	 * before the user can interact with the screen.
	 */
	private Activity activity;
	
	/**
	 * Three containers per item, thirty-nine in all. The normal row and the abnormal row are the
	 * tappable choices. The remarks block is shown by onClick only after abnormal is chosen and is
	 * hidden again when normal is chosen. Only the two choice rows of each item get a click
	 * listener.
	 */
	private LinearLayout layout_interior_cleaning_normal,layout_interior_cleaning_abnormal,layout_interior_cleaning_remarks,layout_horn_normal,layout_horn_abnormal,layout_horn_remarks,layout_rearview_mirror_normal,layout_rearview_mirror_abnormal,layout_rearview_mirror_remarks,layout_meter_display_normal,layout_meter_display_abnormal,layout_meter_display_remarks,
	layout_steering_wheel_normal,layout_steering_wheel_abnormal,layout_steering_wheel_remarks,layout_rain_wiper_normal,layout_rain_wiper_abnormal,layout_rain_wiper_remarks,layout_middle_control_system_normal,layout_middle_control_system_abnormal,layout_middle_control_system_remarks,layout_brake_pedal_normal,layout_brake_pedal_abnormal,layout_brake_pedal_remarks,
	layout_glass_frame_riser_normal,layout_glass_frame_riser_abnormal,layout_glass_frame_riser_remarks,layout_solar_film_normal,layout_solar_film_abnormal,layout_solar_film_remarks,layout_air_conditioning_system_normal,layout_air_conditioning_system_abnormal,layout_air_conditioning_system_remarks,layout_electric_door_and_window_normal,layout_electric_door_and_window_abnormal,
	layout_electric_door_and_window_remarks,layout_valuables_normal,layout_valuables_abnormal,layout_valuables_remarks;
	/**
	 * Two choice icons and a line image per item, thirty-nine in all. The chosen icon gets the
	 * icons_gou background and the other gets icons_kuang. The line image is shown for normal and
	 * hidden for abnormal, the opposite of the remarks block, so after any tap exactly one of the
	 * two is visible for that item.
	 */
	private ImageView iv_interior_cleaning_normal,iv_interior_cleaning_abnormal,iv_interior_cleaning_line,iv_horn_normal,iv_horn_abnormal,iv_horn_line,iv_rearview_mirror_normal,iv_rearview_mirror_abnormal,iv_rearview_mirror_line,
	iv_meter_display_normal,iv_meter_display_abnormal,iv_meter_display_line,iv_steering_wheel_normal,iv_steering_wheel_abnormal,
	iv_steering_wheel_line,iv_rain_wiper_normal,iv_rain_wiper_abnormal,iv_rain_wiper_line,iv_middle_control_system_normal,
	iv_middle_control_system_abnormal,iv_middle_control_system_line,iv_brake_pedal_normal,iv_brake_pedal_abnormal,
	iv_brake_pedal_line,iv_glass_frame_riser_normal,iv_glass_frame_riser_abnormal,iv_glass_frame_riser_line,
	iv_solar_film_normal,iv_solar_film_abnormal,iv_solar_film_line,iv_air_conditioning_system_normal,iv_air_conditioning_system_abnormal,
	iv_air_conditioning_system_line,iv_electric_door_and_window_normal,iv_electric_door_and_window_abnormal,
	iv_electric_door_and_window_line,iv_valuables_normal,iv_valuables_abnormal,iv_valuables_line;
	/**
	 * One remarks field per item, thirteen in all. onClick only toggles the remarks container and
	 * never clears or reads these fields, so text typed while abnormal was chosen stays in the
	 * field after the item is switched to normal.
	 */
	private EditText et_interior_cleaning_remarks,et_horn_remarks,et_rearview_mirror_remarks,et_meter_display_remarks,et_steering_wheel_remarks
	,et_rain_wiper_remarks,et_middle_control_system_remarks,et_brake_pedal_remarks,et_glass_frame_riser_remarks,et_solar_film_remarks
	,et_air_conditioning_system_remarks,et_electric_door_and_window_remarks,et_valuables_remarks;
	
	
	/**
	 * The order here matters. setContentView must inflate activity_car_check before initView runs,
	 * because every findViewById there searches the inflated hierarchy. Without a content view
	 * each lookup returns null, and the method fails as soon as a looked-up view is first used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_check);
		// Stored before initView so the reference exists before any title-bar or click callback
		// can run.
		activity = this;
		initView();
	}
	
	
	/**
	 * Runs once from onCreate in four phases: title-bar setup, lookup of the seven views of each
	 * item, hints for the remarks fields, and listener registration. Each lookup casts its result
	 * to the field's declared type. If a layout id names a widget of another class, the cast
	 * throws ClassCastException here rather than on a later tap.
	 */
	private void initView() {
		// Passes the screen title and a flag to BaseActivity. What the flag changes is decided in
		// that class.
		setOnTitle("车内检查", true);
		// Sets the submit label provided by BaseActivity to the same text that setSubmit later
		// passes to To.showShort.
		setSubmitTv("确定");
		// First item block. Each following block repeats the same seven lookups, in the same
		// order, for one of the other twelve items. Adding an item needs all of these: seven new
		// fields, a block here, a hint, two listener registrations and two branches in onClick.
		layout_interior_cleaning_normal = (LinearLayout) findViewById(R.id.layout_interior_cleaning_normal);
		layout_interior_cleaning_abnormal = (LinearLayout) findViewById(R.id.layout_interior_cleaning_abnormal);
		iv_interior_cleaning_normal = (ImageView) findViewById(R.id.iv_interior_cleaning_normal);
		iv_interior_cleaning_abnormal = (ImageView) findViewById(R.id.iv_interior_cleaning_abnormal);
		iv_interior_cleaning_line = (ImageView) findViewById(R.id.iv_interior_cleaning_line);
		layout_interior_cleaning_remarks = (LinearLayout) findViewById(R.id.layout_interior_cleaning_remarks);
		et_interior_cleaning_remarks = (EditText) findViewById(R.id.et_interior_cleaning_remarks);
		
		// Horn block. Its ids follow the same pattern as every item: layout_, iv_ and et_ prefixes
		// on the item name, with suffixes _normal, _abnormal, _line and _remarks.
		layout_horn_normal = (LinearLayout) findViewById(R.id.layout_horn_normal);
		layout_horn_abnormal = (LinearLayout) findViewById(R.id.layout_horn_abnormal);
		iv_horn_normal = (ImageView) findViewById(R.id.iv_horn_normal);
		iv_horn_abnormal = (ImageView) findViewById(R.id.iv_horn_abnormal);
		iv_horn_line = (ImageView) findViewById(R.id.iv_horn_line);
		layout_horn_remarks = (LinearLayout) findViewById(R.id.layout_horn_remarks);
		et_horn_remarks = (EditText) findViewById(R.id.et_horn_remarks);
		
		layout_rearview_mirror_normal = (LinearLayout) findViewById(R.id.layout_rearview_mirror_normal);
		layout_rearview_mirror_abnormal = (LinearLayout) findViewById(R.id.layout_rearview_mirror_abnormal);
		iv_rearview_mirror_normal = (ImageView) findViewById(R.id.iv_rearview_mirror_normal);
		iv_rearview_mirror_abnormal = (ImageView) findViewById(R.id.iv_rearview_mirror_abnormal);
		iv_rearview_mirror_line = (ImageView) findViewById(R.id.iv_rearview_mirror_line);
		layout_rearview_mirror_remarks = (LinearLayout) findViewById(R.id.layout_rearview_mirror_remarks);
		et_rearview_mirror_remarks = (EditText) findViewById(R.id.et_rearview_mirror_remarks);
		
		layout_meter_display_normal = (LinearLayout) findViewById(R.id.layout_meter_display_normal);
		layout_meter_display_abnormal = (LinearLayout) findViewById(R.id.layout_meter_display_abnormal);
		iv_meter_display_normal = (ImageView) findViewById(R.id.iv_meter_display_normal);
		iv_meter_display_abnormal = (ImageView) findViewById(R.id.iv_meter_display_abnormal);
		iv_meter_display_line = (ImageView) findViewById(R.id.iv_meter_display_line);
		layout_meter_display_remarks = (LinearLayout) findViewById(R.id.layout_meter_display_remarks);
		et_meter_display_remarks = (EditText) findViewById(R.id.et_meter_display_remarks);
		
		layout_steering_wheel_normal = (LinearLayout) findViewById(R.id.layout_steering_wheel_normal);
		layout_steering_wheel_abnormal = (LinearLayout) findViewById(R.id.layout_steering_wheel_abnormal);
		iv_steering_wheel_normal = (ImageView) findViewById(R.id.iv_steering_wheel_normal);
		iv_steering_wheel_abnormal = (ImageView) findViewById(R.id.iv_steering_wheel_abnormal);
		iv_steering_wheel_line = (ImageView) findViewById(R.id.iv_steering_wheel_line);
		layout_steering_wheel_remarks = (LinearLayout) findViewById(R.id.layout_steering_wheel_remarks);
		et_steering_wheel_remarks = (EditText) findViewById(R.id.et_steering_wheel_remarks);
		
		layout_rain_wiper_normal = (LinearLayout) findViewById(R.id.layout_rain_wiper_normal);
		layout_rain_wiper_abnormal = (LinearLayout) findViewById(R.id.layout_rain_wiper_abnormal);
		iv_rain_wiper_normal = (ImageView) findViewById(R.id.iv_rain_wiper_normal);
		iv_rain_wiper_abnormal = (ImageView) findViewById(R.id.iv_rain_wiper_abnormal);
		iv_rain_wiper_line = (ImageView) findViewById(R.id.iv_rain_wiper_line);
		layout_rain_wiper_remarks = (LinearLayout) findViewById(R.id.layout_rain_wiper_remarks);
		et_rain_wiper_remarks = (EditText) findViewById(R.id.et_rain_wiper_remarks);
		
		layout_middle_control_system_normal = (LinearLayout) findViewById(R.id.layout_middle_control_system_normal);
		layout_middle_control_system_abnormal = (LinearLayout) findViewById(R.id.layout_middle_control_system_abnormal);
		iv_middle_control_system_normal = (ImageView) findViewById(R.id.iv_middle_control_system_normal);
		iv_middle_control_system_abnormal = (ImageView) findViewById(R.id.iv_middle_control_system_abnormal);
		iv_middle_control_system_line = (ImageView) findViewById(R.id.iv_middle_control_system_line);
		layout_middle_control_system_remarks = (LinearLayout) findViewById(R.id.layout_middle_control_system_remarks);
		et_middle_control_system_remarks = (EditText) findViewById(R.id.et_middle_control_system_remarks);
		
		layout_brake_pedal_normal = (LinearLayout) findViewById(R.id.layout_brake_pedal_normal);
		layout_brake_pedal_abnormal = (LinearLayout) findViewById(R.id.layout_brake_pedal_abnormal);
		iv_brake_pedal_normal = (ImageView) findViewById(R.id.iv_brake_pedal_normal);
		iv_brake_pedal_abnormal = (ImageView) findViewById(R.id.iv_brake_pedal_abnormal);
		iv_brake_pedal_line = (ImageView) findViewById(R.id.iv_brake_pedal_line);
		layout_brake_pedal_remarks = (LinearLayout) findViewById(R.id.layout_brake_pedal_remarks);
		et_brake_pedal_remarks = (EditText) findViewById(R.id.et_brake_pedal_remarks);
		
		layout_glass_frame_riser_normal = (LinearLayout) findViewById(R.id.layout_glass_frame_riser_normal);
		layout_glass_frame_riser_abnormal = (LinearLayout) findViewById(R.id.layout_glass_frame_riser_abnormal);
		iv_glass_frame_riser_normal = (ImageView) findViewById(R.id.iv_glass_frame_riser_normal);
		iv_glass_frame_riser_abnormal = (ImageView) findViewById(R.id.iv_glass_frame_riser_abnormal);
		iv_glass_frame_riser_line = (ImageView) findViewById(R.id.iv_glass_frame_riser_line);
		layout_glass_frame_riser_remarks = (LinearLayout) findViewById(R.id.layout_glass_frame_riser_remarks);
		et_glass_frame_riser_remarks = (EditText) findViewById(R.id.et_glass_frame_riser_remarks);
		
		layout_solar_film_normal = (LinearLayout) findViewById(R.id.layout_solar_film_normal);
		layout_solar_film_abnormal = (LinearLayout) findViewById(R.id.layout_solar_film_abnormal);
		iv_solar_film_normal = (ImageView) findViewById(R.id.iv_solar_film_normal);
		iv_solar_film_abnormal = (ImageView) findViewById(R.id.iv_solar_film_abnormal);
		iv_solar_film_line = (ImageView) findViewById(R.id.iv_solar_film_line);
		layout_solar_film_remarks = (LinearLayout) findViewById(R.id.layout_solar_film_remarks);
		et_solar_film_remarks = (EditText) findViewById(R.id.et_solar_film_remarks);
		
		layout_air_conditioning_system_normal = (LinearLayout) findViewById(R.id.layout_air_conditioning_system_normal);
		layout_air_conditioning_system_abnormal = (LinearLayout) findViewById(R.id.layout_air_conditioning_system_abnormal);
		iv_air_conditioning_system_normal = (ImageView) findViewById(R.id.iv_air_conditioning_system_normal);
		iv_air_conditioning_system_abnormal = (ImageView) findViewById(R.id.iv_air_conditioning_system_abnormal);
		iv_air_conditioning_system_line = (ImageView) findViewById(R.id.iv_air_conditioning_system_line);
		layout_air_conditioning_system_remarks = (LinearLayout) findViewById(R.id.layout_air_conditioning_system_remarks);
		et_air_conditioning_system_remarks = (EditText) findViewById(R.id.et_air_conditioning_system_remarks);
		
		layout_electric_door_and_window_normal = (LinearLayout) findViewById(R.id.layout_electric_door_and_window_normal);
		layout_electric_door_and_window_abnormal = (LinearLayout) findViewById(R.id.layout_electric_door_and_window_abnormal);
		iv_electric_door_and_window_normal = (ImageView) findViewById(R.id.iv_electric_door_and_window_normal);
		iv_electric_door_and_window_abnormal = (ImageView) findViewById(R.id.iv_electric_door_and_window_abnormal);
		iv_electric_door_and_window_line = (ImageView) findViewById(R.id.iv_electric_door_and_window_line);
		layout_electric_door_and_window_remarks = (LinearLayout) findViewById(R.id.layout_electric_door_and_window_remarks);
		et_electric_door_and_window_remarks = (EditText) findViewById(R.id.et_electric_door_and_window_remarks);
		
		// Last lookup block. After it all ninety-one item views are set, so the hint and listener
		// calls below can dereference them.
		layout_valuables_normal = (LinearLayout) findViewById(R.id.layout_valuables_normal);
		layout_valuables_abnormal = (LinearLayout) findViewById(R.id.layout_valuables_abnormal);
		iv_valuables_normal = (ImageView) findViewById(R.id.iv_valuables_normal);
		iv_valuables_abnormal = (ImageView) findViewById(R.id.iv_valuables_abnormal);
		iv_valuables_line = (ImageView) findViewById(R.id.iv_valuables_line);
		layout_valuables_remarks = (LinearLayout) findViewById(R.id.layout_valuables_remarks);
		et_valuables_remarks = (EditText) findViewById(R.id.et_valuables_remarks);
		
		
		// Each of the thirteen remarks fields gets the same hint text and the colour resource
		// a6a6a6. The colour is fetched from resources again for every field rather than read
		// once. A hint set here replaces any hint the layout file declares for the field.
		et_interior_cleaning_remarks.setHint("输入备注");
		et_interior_cleaning_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		et_horn_remarks.setHint("输入备注");
		et_horn_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		et_rearview_mirror_remarks.setHint("输入备注");
		et_rearview_mirror_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		et_meter_display_remarks.setHint("输入备注");
		et_meter_display_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		et_rain_wiper_remarks.setHint("输入备注");
		et_rain_wiper_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		et_middle_control_system_remarks.setHint("输入备注");
		et_middle_control_system_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

		et_brake_pedal_remarks.setHint("输入备注");
		et_brake_pedal_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		et_glass_frame_riser_remarks.setHint("输入备注");
		et_glass_frame_riser_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		et_solar_film_remarks.setHint("输入备注");
		et_solar_film_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		et_air_conditioning_system_remarks.setHint("输入备注");
		et_air_conditioning_system_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		et_electric_door_and_window_remarks.setHint("输入备注");
		et_electric_door_and_window_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		et_valuables_remarks.setHint("输入备注");
		et_valuables_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		et_interior_cleaning_remarks.setHint("输入备注");
		et_interior_cleaning_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));
		
		// The steering wheel field is handled last in this phase, but it ends with the same hint
		// and colour as the others.
		et_steering_wheel_remarks.setHint("输入备注");
		et_steering_wheel_remarks.setHintTextColor(getResources().getColor(R.color.a6a6a6));

		
        // Only the normal and abnormal rows are registered, twenty-six calls, two per item. Any
        // other view that reaches onClick falls through every branch below and changes nothing.
        layout_interior_cleaning_normal.setOnClickListener(this);
        layout_interior_cleaning_abnormal.setOnClickListener(this);
        layout_horn_normal.setOnClickListener(this);
        layout_horn_abnormal.setOnClickListener(this);
        layout_rearview_mirror_normal.setOnClickListener(this);
        layout_rearview_mirror_abnormal.setOnClickListener(this);
        layout_meter_display_normal.setOnClickListener(this);
        layout_meter_display_abnormal.setOnClickListener(this);
        layout_steering_wheel_normal.setOnClickListener(this); 
        layout_steering_wheel_abnormal.setOnClickListener(this); 
        layout_rain_wiper_normal.setOnClickListener(this);
        layout_rain_wiper_abnormal.setOnClickListener(this);
        layout_middle_control_system_normal.setOnClickListener(this);
        layout_middle_control_system_abnormal.setOnClickListener(this);
        layout_brake_pedal_normal.setOnClickListener(this);
        layout_brake_pedal_abnormal.setOnClickListener(this);
        layout_glass_frame_riser_normal.setOnClickListener(this);
        layout_glass_frame_riser_abnormal.setOnClickListener(this);
        layout_solar_film_normal.setOnClickListener(this);
        layout_solar_film_abnormal.setOnClickListener(this);
        layout_air_conditioning_system_normal.setOnClickListener(this);
        layout_air_conditioning_system_abnormal.setOnClickListener(this);
        layout_electric_door_and_window_normal.setOnClickListener(this);
        layout_electric_door_and_window_abnormal.setOnClickListener(this);
        layout_valuables_normal.setOnClickListener(this);
        layout_valuables_abnormal.setOnClickListener(this);
	}
	
	
	/**
	 * Checks the tapped view against thirteen pairs of independent if statements rather than an
	 * else-if chain, so every test runs even after one matches. A test matches only if v is that
	 * very row object. Choosing normal puts icons_gou on the normal icon and icons_kuang on the
	 * abnormal one, shows the line and hides the remarks block; choosing abnormal does the
	 * reverse. Taps are idempotent: pressing the same row twice leaves the same state.
	 */
	@Override
	public void onClick(View v) {
		// The base handler runs first on every tap, including taps on the rows handled below. What
		// it does with v is up to BaseActivity.
		super.onClick(v);
		// Interior cleaning, normal. After this branch the normal icon shows icons_gou, the
		// abnormal icon shows icons_kuang, the line is visible and the remarks block is gone. The
		// result is the same whatever the item showed before.
		if(v==layout_interior_cleaning_normal){
			iv_interior_cleaning_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_interior_cleaning_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_interior_cleaning_line.setVisibility(View.VISIBLE);
			layout_interior_cleaning_remarks.setVisibility(View.GONE);
		}
		
		// Reverse of the branch above. For example, tapping abnormal after normal changes the
		// icons from icons_gou and icons_kuang to icons_kuang and icons_gou, shows the remarks
		// block and hides the line.
		if(v==layout_interior_cleaning_abnormal){
		    iv_interior_cleaning_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
		    iv_interior_cleaning_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
		    layout_interior_cleaning_remarks.setVisibility(View.VISIBLE);
		    iv_interior_cleaning_line.setVisibility(View.GONE);
		}

		// Horn pair. Tap abnormal and then normal, and the item ends with icons_gou and
		// icons_kuang, the line visible and the remarks gone. Text typed into et_horn_remarks in
		// between is kept, because neither branch touches the EditText.
		if(v==layout_horn_normal){
			iv_horn_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_horn_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_horn_line.setVisibility(View.VISIBLE);
			layout_horn_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_horn_abnormal){
			iv_horn_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_horn_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_horn_remarks.setVisibility(View.VISIBLE);
			iv_horn_line.setVisibility(View.GONE);
		}

		if(v==layout_rearview_mirror_normal){
			iv_rearview_mirror_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_rearview_mirror_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_rearview_mirror_line.setVisibility(View.VISIBLE);
			layout_rearview_mirror_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_rearview_mirror_abnormal){
			iv_rearview_mirror_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_rearview_mirror_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_rearview_mirror_remarks.setVisibility(View.VISIBLE);
			iv_rearview_mirror_line.setVisibility(View.GONE);
		}

		// Meter display pair. The drawable is looked up with getResources().getDrawable on every
		// tap, not cached in a field, so each branch always shows the current resource.
		if(v==layout_meter_display_normal){
			iv_meter_display_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_meter_display_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_meter_display_line.setVisibility(View.VISIBLE);
			layout_meter_display_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_meter_display_abnormal){
			iv_meter_display_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_meter_display_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_meter_display_remarks.setVisibility(View.VISIBLE);
			iv_meter_display_line.setVisibility(View.GONE);
		}

		// Steering wheel pair. It sets the same four views as every other item, in the same order:
		// normal icon, abnormal icon, then the two visibility changes.
		if(v==layout_steering_wheel_normal){
			iv_steering_wheel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_steering_wheel_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_steering_wheel_line.setVisibility(View.VISIBLE);
			layout_steering_wheel_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_steering_wheel_abnormal){
			iv_steering_wheel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_steering_wheel_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_steering_wheel_remarks.setVisibility(View.VISIBLE);
			iv_steering_wheel_line.setVisibility(View.GONE);
		}

		if(v==layout_rain_wiper_normal){
			iv_rain_wiper_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_rain_wiper_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_rain_wiper_line.setVisibility(View.VISIBLE);
			layout_rain_wiper_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_rain_wiper_abnormal){
			iv_rain_wiper_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_rain_wiper_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_rain_wiper_remarks.setVisibility(View.VISIBLE);
			iv_rain_wiper_line.setVisibility(View.GONE);
		}
		
		// Middle control system pair. The state of each item is independent: a tap here leaves the
		// views of the other twelve items untouched.
		if(v==layout_middle_control_system_normal){
			iv_middle_control_system_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_middle_control_system_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_middle_control_system_line.setVisibility(View.VISIBLE);
			layout_middle_control_system_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_middle_control_system_abnormal){
			iv_middle_control_system_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_middle_control_system_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_middle_control_system_remarks.setVisibility(View.VISIBLE);
			iv_middle_control_system_line.setVisibility(View.GONE);
		}
		
		if(v==layout_brake_pedal_normal){
			iv_brake_pedal_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_brake_pedal_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_brake_pedal_line.setVisibility(View.VISIBLE);
			layout_brake_pedal_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_brake_pedal_abnormal){
			iv_brake_pedal_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_brake_pedal_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_brake_pedal_remarks.setVisibility(View.VISIBLE);
			iv_brake_pedal_line.setVisibility(View.GONE);
		}
		
		if(v==layout_glass_frame_riser_normal){
			iv_glass_frame_riser_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_glass_frame_riser_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_glass_frame_riser_line.setVisibility(View.VISIBLE);
			layout_glass_frame_riser_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_glass_frame_riser_abnormal){
			iv_glass_frame_riser_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_glass_frame_riser_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_glass_frame_riser_remarks.setVisibility(View.VISIBLE);
			iv_glass_frame_riser_line.setVisibility(View.GONE);
		}
		
		if(v==layout_solar_film_normal){
			iv_solar_film_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_solar_film_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_solar_film_line.setVisibility(View.VISIBLE);
			layout_solar_film_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_solar_film_abnormal){
			iv_solar_film_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_solar_film_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_solar_film_remarks.setVisibility(View.VISIBLE);
			iv_solar_film_line.setVisibility(View.GONE);
		}
		
		
		// Air conditioning pair. Renaming any of its views in the layout would need both this
		// branch and the lookup in initView updated, since both refer to the same fields.
		if(v==layout_air_conditioning_system_normal){
			iv_air_conditioning_system_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_air_conditioning_system_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_air_conditioning_system_line.setVisibility(View.VISIBLE);
			layout_air_conditioning_system_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_air_conditioning_system_abnormal){
			iv_air_conditioning_system_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_air_conditioning_system_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_air_conditioning_system_remarks.setVisibility(View.VISIBLE);
			iv_air_conditioning_system_line.setVisibility(View.GONE);
		}
		
		if(v==layout_electric_door_and_window_normal){
			iv_electric_door_and_window_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_electric_door_and_window_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_electric_door_and_window_line.setVisibility(View.VISIBLE);
			layout_electric_door_and_window_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_electric_door_and_window_abnormal){
			iv_electric_door_and_window_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_electric_door_and_window_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_electric_door_and_window_remarks.setVisibility(View.VISIBLE);
			iv_electric_door_and_window_line.setVisibility(View.GONE);
		}
		
		
		// Valuables is the last pair. If v matched none of the twenty-six tests, the method ends
		// here having changed nothing.
		if(v==layout_valuables_normal){
			iv_valuables_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			iv_valuables_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_valuables_line.setVisibility(View.VISIBLE);
			layout_valuables_remarks.setVisibility(View.GONE);
		}
		
		if(v==layout_valuables_abnormal){
			iv_valuables_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_kuang));
			iv_valuables_abnormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.icons_gou));
			layout_valuables_remarks.setVisibility(View.VISIBLE);
			iv_valuables_line.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Runs the base behaviour first and then calls finish. No result is set before finishing, so
	 * none of the choices or remarks are handed back to the screen that opened this one.
	 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
	}

	/**
	 * Runs the base handling, then passes the saved activity and the confirm text to To.showShort.
	 * finish is not called here, so the screen stays open with its current choices.
	 */
	@Override
	public void setSubmit() {
		super.setSubmit();
		To.showShort(activity, "确定");
	}
	
	
}
