/*
 * Shows per-staff car-wash ticket counts for a chosen time window, and lets the user move that
 * window by day, week or month or pick a custom date range. Every change takes the same path: the
 * handler recomputes the anchor date fields and the startTime/stopTime strings, clears the shared
 * washingInfos list, builds a WashingList and calls washingerList, which posts it and appends the
 * reply to that list. A horizontal MyScrollView with 31 pages drives paging. Its next and previous
 * callbacks record the current page in index, and the reply's grand total is written into that
 * page's label. typetime (1 day, 2 week, 3 month) selects which shifting rule the page callbacks
 * apply.
 */
package com.renrelio.activity.work.washingcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.WashingInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.WashingInfoBack;
import com.renrelio.http.request.WashingList;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 洗车小票汇总
 *
 */
public class WashingCarActivity extends BaseActivity implements View.OnClickListener {
	private Activity activity;
	/**
	 * Read from preferences in onCreate before the first request, then sent unchanged with every
	 * request.
	 */
	private String departmentId="";

	@ViewInject(R.id.lv_washing_car)
	private ListView lv_washing_car;
	
	@ViewInject(R.id.layout_washing_car_filter)//筛选
	private LinearLayout layout_filter;
	
	@ViewInject(R.id.tv_shawing_car_time)//时间
	private TextView tv_time;	
	
	@ViewInject(R.id.tv_washing_car_week)//第几周
	private TextView tv_week;
	
	private WashingCarAdapter washingCarAdapter;
	private WashingList washingList;
	/**
	 * The adapter holds this same list, so clear/addAll here change the rows shown once
	 * notifyDataSetChanged runs.
	 */
	List<WashingInfo> washingInfos=new ArrayList<WashingInfo>();
	
	/**
	 * Built once in onCreate; the same popView is reused as content each time the filter bar is
	 * tapped.
	 */
	private PopupWindow popWin;
	private View popView;

	private LinearLayout popParentLayout; // 父布局
	private TextView popDayTv;//日
	private TextView popWeekTv;//周
	private TextView popMonthTv;//月	

	private RelativeLayout popStarttimeLayout; // 开始时间父布局
	private TextView popStarttimeTv;

	private RelativeLayout popEndtimeLayout; // 结束时间父布局
	private TextView popEndtimeTv;

	/**
	 * Holds the most recent date dialog; the start-time dialog's cancel button dismisses through
	 * it.
	 */
	private AlertDialog ad;
	
	private String yyyy="";
	private String MM="";
	private String dd="";
	/**
	 * Request window strings of the form year-month-day plus a time; washingerList empties both
	 * after a successful reply, so each caller must rebuild them first.
	 */
	private String startTime="";
	private String stopTime="";
	/**
	 * Day-mode anchor in the sdf pattern; jiaDate and jianDate parse it, shift it and write it
	 * back.
	 */
	private String currentDate;

	private int typetime=1;//1天2周3月
	
	private LinearLayout mContainer = null;
	/**
	 * One label and one layout per scroller page; the length must equal positionSize, because
	 * index addresses textView directly.
	 */
	TextView[] textView = new TextView[31];
	LinearLayout[] layout = new LinearLayout[31];
	
	/**
	 * All anchor strings (currentDate, dateTime, copydateTime) are written and parsed back with
	 * this pattern; formatter1-3 split a Date into four-digit year, two-digit month and two-digit
	 * day.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
	SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
	SimpleDateFormat formatter3 = new SimpleDateFormat("dd");
	
	private int positionSize=31;
	/**
	 * Anchor for week and month modes, shifted by the page callbacks and read by getWeek,
	 * getFirstDayOfMonth and getEndDayOfMonth.
	 */
	String dateTime="";
	/**
	 * Scratch copy of dateTime that test() may step back a day before computing the week.
	 */
	String copydateTime="";
	
	MyScrollView myScrollView;
	/**
	 * Bounds of the seven-day span last computed by test(), used to build its request window.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Week-of-month number shown in week mode, set by getWeek.
	 */
	private int dijizhou = 1;
	
	/**
	 * Page whose label receives the next reply's total; it starts at 30, the last of the 31 pages,
	 * the same page gotoPage(30) selects.
	 */
	private int index=30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washing_car);
		activity = this;
		x.view().inject(activity);
		// The title's second flag is false only when the stored "type" is "3"; for any other value
		// it is true and setHideRight(true) is also called.
		if (DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("type", "").equals("3")) {
			setOnTitle(getResources().getString(R.string.xichepiaohuizong), false);
		} else {
			setOnTitle(getResources().getString(R.string.xichepiaohuizong), true);
			setHideRight(true);
		}
		// Captured once; yyyy/MM/dd and both anchors start from this moment.
		Date curDate = new Date(System.currentTimeMillis());
		yyyy = formatter1.format(curDate);
		MM = formatter2.format(curDate);
		dd = formatter3.format(curDate);
		currentDate = sdf.format(curDate);
		dateTime=sdf.format(curDate);

		// The adapter must exist before the first request, because the reply handler notifies it.
		washingCarAdapter=new WashingCarAdapter(activity, washingInfos);
		lv_washing_car.setAdapter(washingCarAdapter);
		
		mContainer=(LinearLayout)findViewById(R.id.msv_contanir);
		// Each pass inflates one page, stores its layout and count label, and appends it to the
		// scroller's container.
		for (int i = 0; i < positionSize; i++) {
			View view = LayoutInflater.from(activity).inflate(R.layout.item, null);

			layout[i] = (LinearLayout) view.findViewById(R.id.item);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout[i].getLayoutParams();

			// Both branches give the same width: three quarters of the screen, with integer
			// division first, e.g. 1080 px gives 1080/4 = 270, times 3 = 810.
			if (i ==(positionSize-1)) {
				layoutParams.width =AppUtils.getScreenWidth(activity)/4*3;
			} else {
				layoutParams.width =AppUtils.getScreenWidth(activity)/4*3;
			}
			layout[i].setLayoutParams(layoutParams);

			textView[i] = (TextView) view.findViewById(R.id.tv_washing);
			mContainer.addView(view);
		}
		
		myScrollView = (MyScrollView) findViewById(R.id.msv);
		// Returning false leaves every touch to MyScrollView's own handling.
		myScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return false;
			}
		});
		
		departmentId = DBSharedPreferences.getPreferences().GetResultString("departmentId", "");
		// 时间筛选弹出框
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_washing_car,null);

		popParentLayout = (LinearLayout) popView.findViewById(R.id.layout_pop_washing_car_parent);
		popDayTv = (TextView) popView.findViewById(R.id.tv_pop_washing_car_day);
		popWeekTv = (TextView) popView.findViewById(R.id.tv_pop_washing_car_week);
		popMonthTv = (TextView) popView.findViewById(R.id.tv_pop_washing_car_month);

		popStarttimeTv = (TextView) popView.findViewById(R.id.tv_pop_washing_car_starttime);
		popEndtimeTv = (TextView) popView.findViewById(R.id.tv_pop_washing_car_endtime);
		popStarttimeLayout = (RelativeLayout) popView.findViewById(R.id.layout_pop_washing_car_starttime);
		popEndtimeLayout = (RelativeLayout) popView.findViewById(R.id.layout_pop_washing_car_endtime);
		
		// Repeats the date split so that the initial window is today from 00:00:01 to 23:59:59.
		typetime=1;//标记当前时间
		yyyy = formatter1.format(curDate);
		MM = formatter2.format(curDate);
		dd = formatter3.format(curDate);
		String time = sdf.format(curDate);
		
		currentDate=time;
		tv_time.setText(yyyy+getResources().getString(R.string.year)+MM+getResources().getString(R.string.month)+dd+getResources().getString(R.string.day));
		startTime=yyyy+"-"+MM+"-"+dd+" 00:00:01";
		stopTime=yyyy+"-"+MM+"-"+dd+" 23:59:59";
		// The second to fourth arguments are the same fixed values in every request this class
		// builds; only the department and the window vary.
		washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
		washingerList(washingList);
		
		tv_week.setVisibility(View.INVISIBLE);//第几周隐藏
		
		myScrollView.setToNextPage(new MyScrollView.ToNextPage() {
			
			@Override
			public void toNextPage(int current) {				
				// index is set before the request, so the reply's total lands on the page just
				// reached.
				index=current;
				if(typetime==1){
					// jiaDate advances currentDate and rebuilds startTime/stopTime, which the
					// request below reads.
					jiaDate(currentDate);//日期加一天			
					washingInfos.clear();
					washingCarAdapter.notifyDataSetChanged();					
					washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
					washingerList(washingList);					 
				}
				if(typetime==2){//周
					try {
						// Shifts the anchor seven days ahead; if parsing fails, dateTime is
						// unchanged and getWeek reloads the same week. getWeek both relabels and
						// fetches, through test().
						dateTime=sdf.format(getJiaWeek(sdf.parse(dateTime)));//周数加一周
					} catch (ParseException e) {
						e.printStackTrace();
					}
					getWeek();
				}
				if(typetime==3){
					//月数加一月				
					Calendar calendar = Calendar.getInstance();
					try {
						// Starts from the first of the current month before adding a month and
						// pins day 1, so a late anchor day still lands in the next month. dateTime
						// must be reassigned before getFirstDayOfMonth/getEndDayOfMonth read it
						// below, so the window spans the new month's first day 00:00:01 to its
						// last day 23:59:59.
						calendar.setTime(sdf.parse(getFirstDayOfMonth()));
						calendar.add(Calendar.MONTH, 1);// 一个月
						calendar.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
						dateTime=sdf.format(calendar.getTime());						
						startTime=formatter1.format(sdf.parse(getFirstDayOfMonth()))+"-"+formatter2.format(sdf.parse(getFirstDayOfMonth()))+"-"+formatter3.format(sdf.parse(getFirstDayOfMonth()))+" 00:00:01";
						stopTime=formatter1.format(sdf.parse(getEndDayOfMonth()))+"-"+formatter2.format(sdf.parse(getEndDayOfMonth()))+"-"+formatter3.format(sdf.parse(getEndDayOfMonth()))+" 23:59:59";
						tv_time.setText(formatter1.format(sdf.parse(dateTime))+getResources().getString(R.string.year)+formatter2.format(sdf.parse(dateTime))+getResources().getString(R.string.month));
						
						washingInfos.clear();
						washingCarAdapter.notifyDataSetChanged();					
						washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
						washingerList(washingList);		 
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}

		});
		
		
		myScrollView.setToPrePage(new MyScrollView.ToPrePage() {			
			@Override
			public void toPrePage(int current) {
				index=current;
				// Mirror of the next-page handler: the same three modes, each shifting one step
				// back.
				if(typetime==1){
					jianDate(currentDate);//日期减一天			
					washingInfos.clear();
					washingCarAdapter.notifyDataSetChanged();					
					washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
					washingerList(washingList);
				}
				if(typetime==2){//周
					try {
						dateTime=sdf.format(getJianWeek(sdf.parse(dateTime)));//周数减一周
					} catch (ParseException e) {
						e.printStackTrace();
					}
					getWeek();
				}
				if(typetime==3){
					//月数减一月				
					Calendar calendar = Calendar.getInstance();
					try {
						calendar.setTime(sdf.parse(getFirstDayOfMonth()));
						calendar.add(Calendar.MONTH, -1);// 一个月
						calendar.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
						dateTime=sdf.format(calendar.getTime());
						startTime=formatter1.format(sdf.parse(getFirstDayOfMonth()))+"-"+formatter2.format(sdf.parse(getFirstDayOfMonth()))+"-"+formatter3.format(sdf.parse(getFirstDayOfMonth()))+" 00:00:01";
						stopTime=formatter1.format(sdf.parse(getEndDayOfMonth()))+"-"+formatter2.format(sdf.parse(getEndDayOfMonth()))+"-"+formatter3.format(sdf.parse(getEndDayOfMonth()))+" 23:59:59";
						tv_time.setText(formatter1.format(sdf.parse(dateTime))+getResources().getString(R.string.year)+formatter2.format(sdf.parse(dateTime))+getResources().getString(R.string.month));
						
						washingInfos.clear();
						washingCarAdapter.notifyDataSetChanged();					
						washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
						washingerList(washingList);		 
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				System.out.println("toPrePage "+current);
			
			}});
	

			// The popup's option views and the filter bar all route to onClick below.
			popDayTv.setOnClickListener(this);
			popWeekTv.setOnClickListener(this);
			popMonthTv.setOnClickListener(this);
			popParentLayout.setOnClickListener(this);
			popStarttimeLayout.setOnClickListener(this);
			popEndtimeLayout.setOnClickListener(this);
			
			layout_filter.setOnClickListener(this);
		}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_washing_car_filter:
			// The popup fills the screen, anchored under the week label, and is focusable so it
			// receives input while shown.
			popWin.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAsDropDown(tv_week);
			break;
		// Tapping the popup's root outside the options closes it without changing the filter.
		case R.id.layout_pop_washing_car_parent:
			popWin.dismiss();
			break;
		case R.id.tv_pop_washing_car_day:
			// Each mode option returns the scroller to page 30 and resets the window around today;
			// the day option repeats onCreate's setup.
			myScrollView.gotoPage(30);
			
			typetime=1;//标记当前时间
			Date curDate1 = new Date(System.currentTimeMillis());
			yyyy = formatter1.format(curDate1);
			MM = formatter2.format(curDate1);
			dd = formatter3.format(curDate1);
			String time = sdf.format(curDate1);
			
			currentDate=time;
			tv_time.setText(yyyy+getResources().getString(R.string.year)+MM+getResources().getString(R.string.month)+dd+getResources().getString(R.string.day));
			startTime=yyyy+"-"+MM+"-"+dd+" 00:00:01";
			stopTime=yyyy+"-"+MM+"-"+dd+" 23:59:59";
			
			washingInfos.clear();
			washingCarAdapter.notifyDataSetChanged();
			
			washingList = new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
			washingerList(washingList);

			tv_week.setVisibility(View.INVISIBLE);//第几周隐藏
			
			popWin.dismiss();
			break;
		case R.id.tv_pop_washing_car_week:
			// Week mode: both anchors reset to today; getWeek shows the week number and fetches
			// through test(), and the week-span label is made visible.
			myScrollView.gotoPage(30);
			
			typetime=2;//标记当前时间
			Date curDate11 = new Date(System.currentTimeMillis());
			yyyy = formatter1.format(curDate11);
			MM = formatter2.format(curDate11);
			dd = formatter3.format(curDate11);
			currentDate=sdf.format(curDate11);
			dateTime=sdf.format(curDate11);
			getWeek();

			tv_week.setVisibility(View.VISIBLE);//第几周
			popWin.dismiss();
			break;
		case R.id.tv_pop_washing_car_month:
			// Month mode resets only dateTime; currentDate keeps its last day-mode value.
			myScrollView.gotoPage(30);
			
			typetime=3;//标记当前时间
			Date curDate2 = new Date(System.currentTimeMillis());
			dateTime=sdf.format(curDate2);
			try {
				startTime=formatter1.format(sdf.parse(getFirstDayOfMonth()))+"-"+formatter2.format(sdf.parse(getFirstDayOfMonth()))+"-"+formatter3.format(sdf.parse(getFirstDayOfMonth()))+" 00:00:01";
				stopTime=formatter1.format(sdf.parse(getEndDayOfMonth()))+"-"+formatter2.format(sdf.parse(getEndDayOfMonth()))+"-"+formatter3.format(sdf.parse(getEndDayOfMonth()))+" 23:59:59";
				tv_time.setText(formatter1.format(sdf.parse(dateTime))+getResources().getString(R.string.year)+formatter2.format(sdf.parse(dateTime))+getResources().getString(R.string.month));

				washingInfos.clear();
				washingCarAdapter.notifyDataSetChanged();
				
				washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
				washingerList(washingList);	
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_week.setVisibility(View.INVISIBLE);//第几周
			popWin.dismiss();
			break;
		case R.id.layout_pop_washing_car_starttime:
			// The date dialogs open after the popup closes; a request fires only once both start
			// and end labels hold picked dates.
			setStarttime();
			popWin.dismiss();
			break;
		case R.id.layout_pop_washing_car_endtime:
			setEndtime();
			popWin.dismiss();
			break;
		}
	}
	
	

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	
	@Override
	public void setAdd() {
		super.setAdd();
		// Request code 1; when the add screen returns result code 1, onActivityResult reloads the
		// list.
		Intent addIntent=new Intent(activity, AddWashingCarActivity.class);
		startActivityForResult(addIntent, 1);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. The last washingList is resent as built, so its window
		// is the one fixed when it was created, and the later emptying of startTime/stopTime does
		// not affect it.
		if(resultCode==1){
			washingInfos.clear();
			washingCarAdapter.notifyDataSetChanged();
			washingerList(washingList);	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the reverse animation and still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Posts the request and fills washingInfos from the reply. Because the reply is appended,
	 * every caller clears the list and notifies the adapter first.
	 */
	private void washingerList(WashingList washingList) {
			System.out.println(washingList.toString());
			RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/loadStoreWashingcarList.do");
			// The whole request travels as JSON in one body parameter, strJson.
			params.addBodyParameter("strJson", GsonUtils.beanToJson(washingList));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					System.out.println("筛选员工洗车记录查询  "+result);
					OnBackCode onBackCode=GsonUtils.jsonToBean(result, OnBackCode.class);
					// Code 0 means success; any other code is re-parsed as OnBack just to show its
					// message.
					if(onBackCode.getCode()==0){
						WashingInfoBack washingInfoBack=GsonUtils.jsonToBean(result, WashingInfoBack.class);
						washingInfos.addAll(washingInfoBack.getMsg());
						if(washingCarAdapter==null){
								washingCarAdapter=new WashingCarAdapter(activity, washingInfos);
								lv_washing_car.setAdapter(washingCarAdapter);
						}else{
							washingCarAdapter.notifyDataSetChanged();
						}
						System.out.println("index "+index);
						// The page label gets the first record's totalAllCount, or "0" when the
						// reply is empty, followed by a resource suffix; index must stay within
						// 0..30.
						textView[index].setText((washingInfos.isEmpty()?"0":washingInfos.get(0).getTotalAllCount())+getResources().getString(R.string.zhang));
						// Emptied after each success, so the next request depends on the caller
						// rebuilding both strings.
						startTime="";
						stopTime="";
						
					}else{
						OnBack onBack=GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Transport errors only show the exception message, or an empty toast when it
					// has none.
					To.showShort(activity, ex.getMessage()!=null?ex.getMessage():"");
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
	 * 点击开始时间父布局
	 */
	private void setStarttime() {
		// 加载对话框layout
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		// Final so that the positive-button listener can read the picked date.
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);
		// 显示对话框
		ad = new AlertDialog.Builder(activity).setView(datetimeLayout).setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar calendars = Calendar.getInstance();
				// DatePicker months are zero-based like Calendar's, so they pass through
				// unchanged.
				calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				// Shadows the field pattern. The label text produced here becomes the date part of
				// startTime/stopTime, so the R.string.sdf pattern decides the date format sent.
				SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.sdf));
				popStarttimeTv.setText(sdf.format(calendars.getTime())+"");
				// A range request is made only when the end label holds a date, i.e. is neither
				// empty nor the stoptime placeholder; otherwise only the start label changes.
				if(!popEndtimeTv.getText().toString().equals("")&&!popEndtimeTv.getText().toString().equals(getResources().getString(R.string.stoptime))){
					tv_time.setText(popStarttimeTv.getText().toString()+" - "+popEndtimeTv.getText().toString());
					tv_week.setVisibility(View.INVISIBLE);//第几周隐藏
					startTime=popStarttimeTv.getText().toString()+" 00:00:01";
					stopTime=popEndtimeTv.getText().toString()+" 23:59:59";
					washingInfos.clear();
					washingCarAdapter.notifyDataSetChanged();
					washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
					washingerList(washingList);
				}
			}
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ad.dismiss();
			}
		}).show();
	}
	
	/**
	 * 点击结束时间父布局
	 */
	private void setEndtime() {
		// 加载对话框layout
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		// Mirror of setStarttime for the end label; it fetches only when the start label is
		// neither empty nor the starttime placeholder.
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);
		// 显示对话框
		ad = new AlertDialog.Builder(activity).setView(datetimeLayout).setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar calendars = Calendar.getInstance();
				calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.sdf));
				popEndtimeTv.setText(sdf.format(calendars.getTime())+"");
				if(!popStarttimeTv.getText().toString().equals("")&&!popStarttimeTv.getText().toString().equals(getResources().getString(R.string.starttime))){
					tv_time.setText(popStarttimeTv.getText().toString()+" - "+popEndtimeTv.getText().toString());
					tv_week.setVisibility(View.INVISIBLE);//第几周隐藏
					startTime=popStarttimeTv.getText().toString()+" 00:00:01";
					stopTime=popEndtimeTv.getText().toString()+" 23:59:59";
					washingInfos.clear();
					washingCarAdapter.notifyDataSetChanged();
					washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime);
					washingerList(washingList);
				}
			}
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	

	/**
	 * Renders one row per WashingInfo, holding the activity's list rather than a copy.
	 */
	class WashingCarAdapter extends BaseAdapter {
		private ViewHoulder houlder;
		private Context context;
		private List<WashingInfo> washingInfos;

		public WashingCarAdapter(Context context,
				List<WashingInfo> washingInfos) {
			this.context = context;
			this.washingInfos = washingInfos;
		}

		@Override
		public int getCount() {
			return washingInfos.size();
		}

		@Override
		public Object getItem(int position) {

			return washingInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inject a ViewHoulder and store it as the tag; recycled rows reuse it
			// through getTag.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_washing_car, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);

			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}

			// Appending "" makes setText receive a String, so the CharSequence overload is used.
			houlder.tv_num.setText(washingInfos.get(position).getWashingCount() + "");
			houlder.tv_name.setText(washingInfos.get(position).getStaffName() + "");
			return convertView;
		}

		class ViewHoulder {
			@ViewInject(R.id.iv_lv_washing_car_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_lv_washing_car_name)
			TextView tv_name;
			@ViewInject(R.id.tv_lv_washing_car_num)
			TextView tv_num;
		}
	}
	
	
	/**
	 * Moves the day anchor back one day and rebuilds the window. Calendar.add rolls across months,
	 * so the 1st becomes the previous month's last day. If parsing fails, cd keeps the current
	 * time, so the result is yesterday.
	 */
	private void jianDate(String currDate ) {
		Calendar cd = Calendar.getInstance(); 
		try {
			cd.setTime(sdf.parse(currDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		cd.add(Calendar.DATE, -1);
		Date date = cd.getTime();
		yyyy = formatter1.format(date);
		MM = formatter2.format(date);
		dd = formatter3.format(date);
		currentDate=sdf.format(date);
		startTime=yyyy+"-"+MM+"-"+dd+" 00:00:01";
		stopTime=yyyy+"-"+MM+"-"+dd+" 23:59:59";
		tv_time.setText(currentDate+"" );
	}
	
	/**
	 * Computes the seven-day span around copydateTime, shows it as "MM.dd-MM.dd" in tv_week, sets
	 * the request window to those bounds and fetches.
	 */
	private void test() {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(copydateTime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		System.out.println(dayOfWeek+"  dayOfWeek");
		// DAY_OF_WEEK 1 is Sunday: the date steps back to Saturday and recurses, so a Sunday is
		// counted as the end of the week it closes.
		if (dayOfWeek == 1 ) {
			Calendar cd = Calendar.getInstance(); 
			try {
				cd.setTime(sdf.parse(copydateTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			cd.add(Calendar.DATE, -1);// 星期天往前推一天 让这样的问题变得简单
			Date date = cd.getTime();
			copydateTime=sdf.format(date);
			test();
		}else{
			// When weeks start on Sunday, the extra day makes the span Monday to Sunday. Wednesday
			// (4): +1 then -4 is three days back, a Sunday; the loop's first step gives Monday and
			// its seventh gives Sunday. Otherwise the span runs from the Sunday before through
			// Saturday.
			if (c.getFirstDayOfWeek() == Calendar.SUNDAY) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			// 计算要减去多少天
			c.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
			String startString = "";
			String endString = "";
			// Seven single-day steps; step 1 is the start date and step 7 the end date.
			for (int i = 1; i <= 7; i++) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				if (i == 1) {
					startString = formatter2.format(c.getTime())+ "."+ formatter3.format(c.getTime());
					startDate=c.getTime();
				}				
				if (i == 7) {
					endString = formatter2.format(c.getTime())+ "."+ formatter3.format(c.getTime());
					endDate=c.getTime();
				}
				System.out.println(sdf.format(c.getTime()));
			}
			tv_week.setText(startString + "-" + endString);
			
			startTime=formatter1.format(startDate)+"-"+formatter2.format(startDate)+"-"+formatter3.format(startDate)+" 00:00:01";
			stopTime=formatter1.format(endDate)+"-"+formatter2.format(endDate)+"-"+formatter3.format(endDate)+" 23:59:59";
			
			washingInfos.clear();
			washingCarAdapter.notifyDataSetChanged();
			// A local request built from the week's bounds.
			WashingList	washingList=new WashingList(departmentId, "1", "10000","other", startTime,stopTime); 			
			washingerList(washingList);	
			
		}
	}


	/**
	 * Shows year, month and week-of-month for dateTime, then calls test() to fetch that week.
	 * test() runs even after a ParseException.
	 */
	private void getWeek() {	
		System.out.println(dateTime);
		try {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(dateTime));
			
			dijizhou = getWeekOfMonth(sdf.parse(dateTime));
			
			Date date22 = sdf.parse(dateTime);	
			Calendar cstart = Calendar.getInstance();
			Calendar cend = Calendar.getInstance();
			
			cstart.setTime(date22);
			cend.setTime(date22);
			// cstart and cend become the first and last day of the anchor's month;
			// getActualMaximum gives 28 to 31.
			cend.set(Calendar.DAY_OF_MONTH,cend.getActualMaximum(Calendar.DATE)); 
			cstart.set(Calendar.DAY_OF_MONTH, 1);	
			
			String datestart = sdf.format(cstart.getTime()); 
			String dateend = sdf.format(cend.getTime());  
			
			// Adds one when the month's first day is a Sunday and the anchor is a later day.
			if(getDayOfWeek(sdf.parse(datestart))==1&&!dateTime.equals(datestart)){
				dijizhou=dijizhou+1;
			}
			// When the month's last day is a Sunday, the number becomes the week-of-month of the
			// day before it, whatever the anchor is.
			if(getDayOfWeek(sdf.parse(dateend))==1){
				Calendar calendartemp = Calendar.getInstance();
				calendartemp.setTime(sdf.parse(dateend));
				calendartemp.add(Calendar.DATE, -1);// 一周的第一天为周日
				Date datetemp = calendartemp.getTime();				
				dijizhou = getWeekOfMonth(datetemp);				
			}
			
			tv_time.setText(formatter1.format(sdf.parse(dateTime))+getResources().getString(R.string.year)+formatter2.format(sdf.parse(dateTime))+getResources().getString(R.string.yuedi)+dijizhou+getResources().getString(R.string.week));
			System.out.println(formatter1.format(sdf.parse(dateTime))+getResources().getString(R.string.year)+formatter2.format(sdf.parse(dateTime))+getResources().getString(R.string.yuedi)+dijizhou+getResources().getString(R.string.week));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		copydateTime=dateTime;
		test();
	}
	

	/**
	 * Returns Calendar's DAY_OF_WEEK: 1 is Sunday through 7 Saturday.
	 */
	private int getDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();	
		c.setTime(date);			
		return c.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * WEEK_OF_MONTH follows the default locale's first day of the week and minimal days in the
	 * first week.
	 */
	private int getWeekOfMonth(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.WEEK_OF_MONTH);
	}
	
	
	/**
	 * Moves the day anchor forward one day; a month's last day rolls to the next month's 1st. The
	 * window and label are rebuilt as in jianDate.
	 */
	private void jiaDate(String currDate ) {
		Calendar cd = Calendar.getInstance(); 
		try {
			cd.setTime(sdf.parse(currDate));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		cd.add(Calendar.DATE, 1);
		Date date = cd.getTime();
		yyyy = formatter1.format(date);
		MM = formatter2.format(date);
		dd = formatter3.format(date);
		currentDate=sdf.format(date);
		startTime=yyyy+"-"+MM+"-"+dd+" 00:00:01";
		stopTime=yyyy+"-"+MM+"-"+dd+" 23:59:59";
		tv_time.setText(currentDate+"" );
	}
	
	/**
	 * Same weekday seven days earlier; getJiaWeek below is the seven-days-later counterpart.
	 */
	private Date getJianWeek(Date currDate) {
		Calendar cd = Calendar.getInstance(); 
		cd.setTime(currDate);	
		cd.add(Calendar.DATE, -7);
				
		return cd.getTime();
	}
	
	private Date getJiaWeek(Date currDate) {
		Calendar cd = Calendar.getInstance(); 
		cd.setTime(currDate);
		cd.add(Calendar.DATE, 7);
		
		return cd.getTime();
	}
	
	/**
	 * First day of dateTime's month in the sdf pattern; on a parse failure, setting day 1 is
	 * skipped and today's date is returned.
	 */
	private String getFirstDayOfMonth() {
		Calendar cstart = Calendar.getInstance();	
		try {
			Date date = sdf.parse(dateTime);
			cstart.setTime(date);	
			cstart.set(Calendar.DAY_OF_MONTH, 1);	
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return sdf.format(cstart.getTime());  
	}
	
	/**
	 * Last day of dateTime's month (28 to 31, via getActualMaximum); on a parse failure it returns
	 * today's date.
	 */
	private String getEndDayOfMonth() {
		Calendar cstart = Calendar.getInstance();		
		try {
			Date date = sdf.parse(dateTime);
			cstart.setTime(date);	
			cstart.set(Calendar.DAY_OF_MONTH,cstart.getActualMaximum(Calendar.DATE)); 
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		
		return sdf.format(cstart.getTime());  
	}

}
