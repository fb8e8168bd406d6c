/*
 * Builds the work home screen: a title bar with a store switcher, a banner gallery that advances
 * on a timer, a grid of feature tiles and pull-to-refresh. onCreateView injects the views, starts
 * the banner timer and a watcher thread, then getData posts the saved user id and, on success,
 * picks the current company, saves its fields to DBSharedPreferences, fills the store list and
 * banners, and calls changeView to rebuild the grid. The int field type, set by changeView from
 * the company's type string, is the state the grid click listener reads to turn a tapped position
 * into a screen, so the tile arrays and the listener's branches must stay aligned. A QR scan
 * started from the title bar comes back in onActivityResult, which checks the scanned department
 * against the saved one before loading that order.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.MainActivity;
import com.renrelio.activity.build.BuildCRMActivity;
import com.renrelio.activity.work.createorder.CreateOrderActivity;
import com.renrelio.activity.work.crm.AddCustomerActivity;
import com.renrelio.activity.work.crm.CRMActivity;
import com.renrelio.activity.work.log.WorkLogActivity;
import com.renrelio.activity.work.more.ServiceAgreementActivity;
import com.renrelio.activity.work.notice.NoticeActivity;
import com.renrelio.activity.work.order.AddFollowUpActivity;
import com.renrelio.activity.work.order.FollowUpActivity;
import com.renrelio.activity.work.order.OrderActivity;
import com.renrelio.activity.work.task.TaskActivity;
import com.renrelio.activity.work.washingcar.WashingCarActivity;
import com.renrelio.adapter.BannerImageAdapter;
import com.renrelio.adapter.WorkAdapter;
import com.renrelio.adapter.WorkStoreAdapter;
import com.renrelio.banner.BannerActivity;
import com.renrelio.banner.GuideGallery;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.BannersInfo;
import com.renrelio.entity.CompanysInfo;
import com.renrelio.entity.OnlineOrderDetailsInfo;
import com.renrelio.entity.OnlineOrderDetailsInfo.OnlineItemInfo;
import com.renrelio.entity.OnlineOrderDetailsInfo.OnlineOrderInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OnlineOrderDetailsBack;
import com.renrelio.entity.back.WorkBackInfo;
import com.renrelio.http.request.OrderDetails;
import com.renrelio.qrcode.CaptureActivity;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.AsyncImageLoader;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.PopListView;
import com.renrelio.weight.WorkGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorkFragment extends Fragment{

	/**
	 * Root view inflated in onCreateView; initView and changePointView look up child views through
	 * it.
	 */
	private View Parentview;
	
	/**
	 * Host activity captured in onCreateView and used as the Context for adapters, dialogs,
	 * intents and preferences.
	 */
	private Activity activity;
	
	/**
	 * Fields marked ViewInject are filled by x.view().inject in onCreateView; the parentId form
	 * looks the id up inside the title bar layout.
	 */
	@ViewInject(value = R.id.layout_fragment_work)
	private LinearLayout parentLayout;
	
	/**
	 * Title bar found by hand; initLayout sets its height and both popups use it as their anchor.
	 */
	private RelativeLayout layout_title;
	
	/**
	 * Arrow area that getData shows when more than one company comes back, the same case in which
	 * onClickButton opens the store popup.
	 */
	@ViewInject(parentId = R.id.layout_work_title_work, value = R.id.layout_title_down)
	private LinearLayout layout_down;
	
	@ViewInject(parentId = R.id.layout_work_title_work, value = R.id.iv_work_title_down)
	private ImageView iv_down;
	
	/**
	 * Store-name area; its clicks reach onClickButton through the Event annotation.
	 */
	@ViewInject(parentId = R.id.layout_work_title_work, value = R.id.layout_work_title_left)
	private RelativeLayout layout_left;
	
	/**
	 * Opens the add popup; changeView shows it for types 1, 3 and 4 and hides it for 0 and 2.
	 */
	@ViewInject(parentId = R.id.layout_work_title_work, value = R.id.layout_work_title_add)
	private RelativeLayout layout_add;
	
	/**
	 * Opens the QR scanner; each branch of changeView sets it to GONE.
	 */
	@ViewInject(parentId = R.id.layout_work_title_work, value = R.id.layout_work_title_search)
	private RelativeLayout layout_search;
	
	@ViewInject(R.id.layout_banner)
	private RelativeLayout layout_banner;
	
	/**
	 * Tile grid whose adapter changeView replaces each time the company changes.
	 */
	@ViewInject(R.id.gv_work)
	private WorkGridView gv;
	
	@ViewInject(R.id.work_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Index of the dot currently highlighted in pointLayout; changePointView resets that dot
	 * before highlighting the new one.
	 */
	private int indexposition=0;
	
	/**
	 * One PopupWindow shared by the store menu and the add menu; the click handlers set its size
	 * and content view again before each show.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Full-screen backdrop of the store popup; tapping it dismisses the popup.
	 */
	private RelativeLayout storePopParentLayout;
	
	/**
	 * Store list whose rows line up index for index with companysInfos, because getData builds
	 * storeAdapter from that same list.
	 */
	private PopListView lvStore;
	
	private WorkStoreAdapter storeAdapter;
	
	private View storePopView;
	
	private TextView tv_storename;
	
	private View addPopView;
	
	/**
	 * Backdrop of the add popup, dismissed on tap like the store backdrop.
	 */
	private RelativeLayout addPopParentLayout;
	
	private ListView lvAdd;
	
	/**
	 * Adapter over addStrs; row 0 adds a customer and row 1 creates a follow-up.
	 */
	private WorkStoreAdapter addAdapter;
	
	private WorkAdapter workAdapter;
	
	/**
	 * Watcher thread; its loop compares itself to this field so that a thread which has been
	 * replaced here ends its loop.
	 */
	private Thread timeThread = null;

	/**
	 * When false at a watcher tick, the watcher sets timerTask.timeCondition to true and notifies
	 * it; the watcher sets this back to true after every tick.
	 */
	public boolean timeFlag = true;
	//定时器任务
	public BannerTimerTask timerTask = null;

	/**
	 * Stop flag for the watcher thread: initView clears it and onDestroyView sets it.
	 */
	private boolean isExit = false;
	//轮播图的圆点
	LinearLayout pointLayout;
	
	//轮播控件
	public GuideGallery banner_gallery;
	
	/**
	 * Banner image loader set up in onCreateView to cache files in the app cache directory; init
	 * passes it to BannerImageAdapter.
	 */
	private AsyncImageLoader loader;

	/**
	 * Next gallery position, computed by the timer task as the selected position plus one.
	 */
	private int bannerposition = 0;
	//添加的数据
	private List<CompanysInfo> addStrs = new ArrayList<CompanysInfo>();
	
	/**
	 * Banners from the last successful load; getData clears and refills this same list, so the
	 * click listener set in init always reads the current banners.
	 */
	private List<BannersInfo> bannersInfos = new ArrayList<BannersInfo>();
	
	/**
	 * Companies from the last successful load, replaced as a whole by getData; the store list
	 * click listener reads it by position.
	 */
	private List<CompanysInfo> companysInfos = new ArrayList<CompanysInfo>();
	
	BannerImageAdapter imageAdapter;

	/**
	 * Handler built by the fragment's constructor; the timer task, which runs on the Timer's own
	 * thread, sends it messages so that setSelection runs on the handler's thread.
	 */
	private Handler bannerHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; it carries the target gallery position under the key
			// "pos".
			switch (msg.what) {
			case 1:
				banner_gallery.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
		
	};
	
	/**
	 * Company now in use, chosen in getData; its type drives changeView.
	 */
	private CompanysInfo companysInfo;
	//页面跳转的type值
	private int type = 0;
	
	/**
	 * Created with the fragment and cancelled in onDestroy; each view creation schedules a new
	 * BannerTimerTask on it, and a cancelled Timer takes no new tasks.
	 */
	Timer bannerGalleryTimer = new Timer();
	
	//服务项目标题和图标
	private String[] titles;
	
	/**
	 * Drawable ids in the same order as titles, so tile i shows titles[i] with images[i].
	 */
	private int[] images;
	
	/**
	 * Order id taken from the last scan whose department matched the saved one.
	 */
	private String orderId="";
	
	/**
	 * Order matters: injection must run before initView, which uses the injected views, and
	 * initView must run before getData, whose callback fills lvStore, tv_storename and the
	 * gallery.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Parentview = inflater.inflate(R.layout.fragment_work, null);
		activity = this.getActivity();
		x.view().inject(this, Parentview);
		layout_title = (RelativeLayout) Parentview.findViewById(R.id.layout_work_title_work);
		tv_storename = (TextView) layout_title.findViewById(R.id.tv_work_title_storename);
		loader = new AsyncImageLoader(activity);
		// Loaded banner images are also written to files under the app cache directory.
		loader.setCache2File(true);
		loader.setCachedDir(activity.getCacheDir().getAbsolutePath());
		initView();
		getData();
		initLayout();
		return Parentview;
	}

	/**
	 * Stops the watcher thread through isExit and cancels this view's timer task so nothing keeps
	 * moving a gallery that is gone; the Timer itself lives until onDestroy.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isExit = true;
		timerTask.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bannerGalleryTimer.cancel();
	}

	/**
	 * Sizes the banner and the title bar from the screen size so they keep the same proportions on
	 * every screen.
	 */
	private void initLayout() {
		android.widget.LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) layout_banner.getLayoutParams();
		// Multiplies before dividing so the integer result is truncated once; a 1080 px wide
		// screen gives 1080*13/36 = 390 px.
		bannerParams.height = AppUtils.getScreenWidth(activity)*13/36;
		layout_banner.setLayoutParams(bannerParams);
		
		android.widget.LinearLayout.LayoutParams layout_titleParams = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
		// A 1920 px tall screen gives 1920*5/64 = 150 px of title bar.
		layout_titleParams.height = AppUtils.getScreenHeight(activity)*5/64;
		layout_title.setLayoutParams(layout_titleParams);
	}

	private void initView() {
		//广告图片的循环显示
		banner_gallery = (GuideGallery) Parentview.findViewById(R.id.work_banner_gallery);
		pointLayout = (LinearLayout) Parentview.findViewById(R.id.work_gallery_point_linear);
		//设置定时器
		timerTask = new BannerTimerTask();
		isExit = false;
		// First run after 5000 ms, then every 5000 ms, each run moving the gallery one position
		// on.
		bannerGalleryTimer.schedule(timerTask, 5000, 5000);

		timeThread = new Thread(){
			@Override
			public void run() {
				// Polls every 1.5 s for as long as isExit stays false and this is still the
				// current timeThread.
				while(!isExit && timeThread == this){
					try {
						Thread.sleep(1500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Locks timerTask because notifyAll needs its monitor, the same one
					// BannerTimerTask.run holds while it waits.
					synchronized (timerTask) {
						if(!timeFlag){
							timerTask.timeCondition = true;
							timerTask.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
		
		//店铺切换pop
		popupWindow = new PopupWindow(activity);
		
		storePopView = activity.getLayoutInflater().inflate(R.layout.pop_work_store, null);
		
		addPopView = activity.getLayoutInflater().inflate(R.layout.pop_work_add, null);
		
		storePopParentLayout = (RelativeLayout) storePopView.findViewById(R.id.layout_pop_work_store_parent);
		
		addPopParentLayout = (RelativeLayout) addPopView.findViewById(R.id.layout_pop_work_add_parent);
		
		lvStore = (PopListView) storePopView.findViewById(R.id.lv_pop_work_store);
		
		lvAdd = (ListView) addPopView.findViewById(R.id.lv_pop_work_add);
		
		// Cleared first so a second initView does not add the rows twice; the row order here must
		// match the positions checked in the lvAdd click listener.
		addStrs.clear();
		// A CompanysInfo serves as the row model, with only the seventh argument, the menu text,
		// filled in.
		addStrs.add(new CompanysInfo("", "", "", "", "", "", getResources().getString(R.string.add_customer),"", "", "", "", "", ""));
		addStrs.add(new CompanysInfo("", "", "", "", "", "", getResources().getString(R.string.create_followup1),"", "", "", "", "", ""));
		
		addAdapter = new WorkStoreAdapter(activity, addStrs);
		lvAdd.setAdapter(addAdapter);
		//下拉刷新
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,  
				android.R.color.holo_orange_light, android.R.color.holo_red_light); 
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// getData runs 1000 ms after the pull; since the request is asynchronous, the
				// spinner is hidden as soon as the request is sent, while the progress dialog
				// stays until onFinished.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// a screen left within the second has nothing to refresh
						if (!isAdded()) {
							return;
						}
						getData();
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		//pop点击事件
		storePopParentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the store popup's full-screen backdrop, outside its list, closes it.
				popupWindow.dismiss();
			}
		});
		
		addPopParentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		lvStore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes companysInfos directly; the title, the grid and the saved
				// preferences all take the same chosen company.
				tv_storename.setText(companysInfos.get(position).getCompanyName()+"");
				changeView(companysInfos.get(position));
				// Saved before MainActivity.refresh is called, so that call runs after the
				// preferences already hold the new company.
				saveDBSharedPreferences(companysInfos.get(position));
				MainActivity.refresh();
				popupWindow.dismiss();
				
			}
		});

		lvAdd.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				// Positions follow addStrs: 0 opens AddCustomerActivity, 1 opens
				// AddFollowUpActivity.
				if(position==0){
					Intent addCustomerIntent = new Intent(activity,AddCustomerActivity.class);
					startActivity(addCustomerIntent);
					activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				}
				if(position==1){
					Intent addFollowUpIntent = new Intent(activity,AddFollowUpActivity.class);
					startActivity(addFollowUpIntent);
					activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				}
			}
		});

		layout_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				// A non-null background, together with focusable and outside-touchable, lets a
				// touch outside or the back key dismiss the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				popupWindow.setContentView(addPopView);
				Rect frame = new Rect();
				getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// Anchored at the top right, 20 dp in from the right edge, just under the title
				// bar: with a 72 px status bar (frame.top) and a 150 px title bar, y is 222 px.
				popupWindow.showAtLocation(layout_title, Gravity.TOP | Gravity.RIGHT, 
						AppUtils.dp2px(activity, 20), layout_title.getMeasuredHeight()+frame.top);
			}
		});
		
		//扫一扫
		layout_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent(activity, CaptureActivity.class);
				// Request code 1 is the one onActivityResult checks to read the scanned content.
				startActivityForResult(scanIntent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});

		// The tapped position is read against the tile list that changeView built for the current
		// type; type 2 at position 1, for example, is the xichepiaohuizong tile and opens
		// WashingCarActivity.
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				switch (type) {
				// Type 0 has three tiles, so positions 0 to 2 are handled.
				case 0: // 只有任务，日志，公告
					if (position == 0) {
						Intent taskIntent = new Intent(activity, TaskActivity.class);
						startActivity(taskIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 1) {
						Intent logIntent = new Intent(activity, WorkLogActivity.class);
						startActivity(logIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 2) {
						Intent noticeIntent = new Intent(activity,NoticeActivity.class);
						noticeIntent.putExtra("activity", "");
						startActivity(noticeIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}
					break;

				// Type 1 has nine tiles; positions 0 to 8 follow the titles array set in
				// changeView.
				case 1: // 销售开单，订单列表，客户管理，跟进记录，施工中，业绩分析，任务，日志，公告
					if (position == 0) {
						Intent salesintent = new Intent(activity, CreateOrderActivity.class);
						startActivity(salesintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 1) {
						Intent orderintent = new Intent(activity, OrderActivity.class);
						startActivity(orderintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 2) {
						Intent crmintent = new Intent(activity, CRMActivity.class);
						startActivity(crmintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 3) {
						Intent followupIntent = new Intent(activity, FollowUpActivity.class);
						startActivity(followupIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 4) {
						Intent buildIntent = new Intent(activity, BuildCRMActivity.class);
						startActivity(buildIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 5) {
						// The performance_analysis tile opens ServiceAgreementActivity with the
						// extra type set to 5.
						Intent agreementIntent = new Intent(activity,ServiceAgreementActivity.class);
						agreementIntent.putExtra("type", 5);
						startActivity(agreementIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 6) {
						Intent taskIntent = new Intent(activity, TaskActivity.class);
						startActivity(taskIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 7) {
						Intent logIntent = new Intent(activity, WorkLogActivity.class);
						startActivity(logIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 8) {
						Intent noticeIntent = new Intent(activity,NoticeActivity.class);
						noticeIntent.putExtra("activity", "");
						startActivity(noticeIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}
					break;

				// Type 2 has five tiles, from the building tile through the notice tile.
				case 2: // 施工中,洗车提货汇总,任务，日志，公告
					if (position == 0) {
						Intent buildIntent = new Intent(activity, BuildCRMActivity.class);
						startActivity(buildIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}else if (position == 1) {
						Intent washingcarIntent = new Intent(activity, WashingCarActivity.class);
						startActivity(washingcarIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}  else if (position == 2) {
						Intent taskIntent = new Intent(activity, TaskActivity.class);
						startActivity(taskIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 3) {
						Intent logIntent = new Intent(activity, WorkLogActivity.class);
						startActivity(logIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 4) {
						Intent noticeIntent = new Intent(activity,NoticeActivity.class);
						noticeIntent.putExtra("activity", "");
						startActivity(noticeIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}
					break;

				// Type 3 has ten tiles; compared with type 1, the washing-car tile sits at
				// position 6 and moves task, log and notice to 7 to 9.
				case 3: // 销售开单，订单列表，客户管理，跟进记录，施工中，业绩分析，洗车提货汇总，任务，日志，公告
					if (position == 0) {
						Intent salesintent = new Intent(activity, CreateOrderActivity.class);
						startActivity(salesintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 1) {
						Intent orderintent = new Intent(activity, OrderActivity.class);
						startActivity(orderintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 2) {
						Intent crmintent = new Intent(activity, CRMActivity.class);
						startActivity(crmintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 3) {
						Intent followupIntent = new Intent(activity, FollowUpActivity.class);
						startActivity(followupIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 4) {
						Intent buildIntent = new Intent(activity, BuildCRMActivity.class);
						startActivity(buildIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 5) {
						Intent agreementIntent = new Intent(activity,ServiceAgreementActivity.class);
						agreementIntent.putExtra("type", 5);
						startActivity(agreementIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 6) {
						Intent washingcarIntent = new Intent(activity, WashingCarActivity.class);
						startActivity(washingcarIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 7) {
						Intent taskIntent = new Intent(activity, TaskActivity.class);
						startActivity(taskIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 8) {
						Intent logIntent = new Intent(activity, WorkLogActivity.class);
						startActivity(logIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 9) {
						Intent noticeIntent = new Intent(activity,NoticeActivity.class);
						noticeIntent.putExtra("activity", "");
						startActivity(noticeIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}
					break;

				// Type 4 uses the same tiles and the same targets as type 3.
				case 4: // 销售开单，订单列表，客户管理，跟进记录，施工中，业绩分析，洗车提货汇总，任务，日志，公告
					if (position == 0) {
						Intent salesintent = new Intent(activity, CreateOrderActivity.class);
						startActivity(salesintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 1) {
						Intent orderintent = new Intent(activity, OrderActivity.class);
						startActivity(orderintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 2) {
						Intent crmintent = new Intent(activity, CRMActivity.class);
						startActivity(crmintent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 3) {
						Intent followupIntent = new Intent(activity, FollowUpActivity.class);
						startActivity(followupIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 4) {
						Intent buildIntent = new Intent(activity, BuildCRMActivity.class);
						startActivity(buildIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 5) {
						Intent agreementIntent = new Intent(activity,ServiceAgreementActivity.class);
						agreementIntent.putExtra("type", 5);
						startActivity(agreementIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 6) {
						Intent washingcarIntent = new Intent(activity, WashingCarActivity.class);
						startActivity(washingcarIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 7) {
						Intent taskIntent = new Intent(activity, TaskActivity.class);
						startActivity(taskIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 8) {
						Intent logIntent = new Intent(activity, WorkLogActivity.class);
						startActivity(logIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					} else if (position == 9) {
						Intent noticeIntent = new Intent(activity,NoticeActivity.class);
						noticeIntent.putExtra("activity", "");
						startActivity(noticeIntent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}
					break;

				// A type that changeView did not set does nothing on tap.
				default:
					break;
				}

			}
		});
	}

	@Event(value = {R.id.layout_work_title_left})
	private void onClickButton(View view){
		switch (view.getId()) {
		case R.id.layout_work_title_left:
			if(companysInfos.size()>1){
				popupWindow.setWidth(LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(LayoutParams.MATCH_PARENT);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setContentView(storePopView);
				popupWindow.showAsDropDown(layout_title);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the home data; without a network connection it shows a toast and sends no request, so
	 * the current screen is kept.
	 */
	private void getData(){
		if(!AppUtils.isNetWorkConnected(activity)){
			To.showShort(activity, R.string.network_isnot_available);
		}else{
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			// The dialog is dismissed in onFinished, which xUtils calls after success, error or
			// cancel, so every outcome closes it.
			pd.show();

			RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/showHome.do");
			// The user id comes from the preferences, with "" as the default when none is saved.
			params.addQueryStringParameter("userId", DBSharedPreferences.getPreferences().init(activity).GetResultString("userId", ""));

			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {

				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String result) {
					// Parsed first only for its code; the full WorkBackInfo is parsed only when
					// the code is 0.
					OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
					if(backCode.getCode()==0){
						WorkBackInfo backInfo = GsonUtils.jsonToBean(result, WorkBackInfo.class);
						
						companysInfos = backInfo.getMsg().getCompanys();
						if(companysInfos.size()>1){
							layout_down.setVisibility(View.VISIBLE);
						}else{
							layout_down.setVisibility(View.GONE);
						}
						boolean isFlag = false;
						// The loop does not stop at the first match, so if a company id appears
						// twice the last match wins. With a saved companyId "B" and companies [A,
						// B], B is chosen; with no match, index 0 is used.
						for (int i = 0; i < companysInfos.size(); i++) {
							if(companysInfos.get(i).getCompanyId().equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""))){
								companysInfo = companysInfos.get(i);
								isFlag = true;
							}
						}
						if(!isFlag){
							companysInfo = companysInfos.get(0);
						}
						// The choice is written back, so the next load matches the same company by
						// its companyId.
						saveDBSharedPreferences(companysInfo);
						
						storeAdapter = new WorkStoreAdapter(activity, companysInfos);
						lvStore.setAdapter(storeAdapter);

						// Replaced on each successful load, so reloads do not duplicate banners.
						bannersInfos.clear();
						bannersInfos.addAll(backInfo.getMsg().getBanners());

						tv_storename.setText(companysInfo.getCompanyName()+"");
						// init rebuilds the gallery and dots from the refreshed bannersInfos
						// before changeView rebuilds the tile grid.
						init();
						changeView(companysInfo);
					}else{
						OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
						// A non-zero code shows the server message, or empty text when it has
						// none.
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}
			});
		}
	}

	/**
	 * Maps the company's type string "0" to "4" to the int type and to parallel title and image
	 * arrays, sets the add and scan buttons, then puts a new adapter on the grid. Any other string
	 * leaves type, titles, images and the buttons as they were before the adapter is rebuilt.
	 */
	protected void changeView(CompanysInfo companysInfo) {
		if(companysInfo.getType().equals("0")){
			type = 0;
			// Type 0: three tiles, task, log and notice, with no add button.
			titles = new String[] { getResources().getString(R.string.task1),getResources().getString(R.string.log1), getResources().getString(R.string.notice)};
			images = new int[] { R.drawable.work_renwu, R.drawable.work_rizhi,R.drawable.work_gonggao };
			layout_add.setVisibility(View.GONE);
			layout_search.setVisibility(View.GONE);
		}else if(companysInfo.getType().equals("1")){
			type = 1;
			// Type 1: nine tiles, sales through performance analysis and then task, log and
			// notice; each title lines up with its image below.
			titles = new String[]{ getResources().getString(R.string.xiaoshoukaidan),
					getResources().getString(R.string.order_list),
					getResources().getString(R.string.crm),
					getResources().getString(R.string.followup_records),
					getResources().getString(R.string.shigong_manager),
					getResources().getString(R.string.performance_analysis),
					getResources().getString(R.string.task1),
					getResources().getString(R.string.log1),
					getResources().getString(R.string.notice)};
			images = new int[]{R.drawable.work_xiaoshoukaidan,
					R.drawable.work_dingdanliebiao,
					R.drawable.work_kehuguanli,
					R.drawable.work_genjinjilu,
					R.drawable.work_shigongzhong,
					R.drawable.icon_tongji,
					R.drawable.work_renwu,
					R.drawable.work_rizhi,
					R.drawable.work_gonggao};
			layout_add.setVisibility(View.VISIBLE);
			layout_search.setVisibility(View.GONE);
		}else if(companysInfo.getType().equals("2")){
			type = 2;
			// Type 2: five tiles, building, washing-car summary, task, log and notice.
			titles = new String[]{
					getResources().getString(R.string.shigong_manager),
					getResources().getString(R.string.xichepiaohuizong),
					getResources().getString(R.string.task1),
					getResources().getString(R.string.log1),
					getResources().getString(R.string.notice)};
			images = new int[]{
					R.drawable.work_shigongzhong,
					R.drawable.work_xichedan,
					R.drawable.work_renwu,
					R.drawable.work_rizhi,
					R.drawable.work_gonggao};
			layout_add.setVisibility(View.GONE);
			layout_search.setVisibility(View.GONE);
		}else if(companysInfo.getType().equals("3")){
			type = 3;
			// Type 3: the type 1 tiles plus the washing-car summary at index 6, ten tiles in all.
			titles = new String[]{ getResources().getString(R.string.xiaoshoukaidan),
					getResources().getString(R.string.order_list),
					getResources().getString(R.string.crm),
					getResources().getString(R.string.followup_records),
					getResources().getString(R.string.shigong_manager),
					getResources().getString(R.string.performance_analysis),
					getResources().getString(R.string.xichepiaohuizong),
					getResources().getString(R.string.task1),
					getResources().getString(R.string.log1),
					getResources().getString(R.string.notice)};
			images = new int[]{R.drawable.work_xiaoshoukaidan,
					R.drawable.work_dingdanliebiao,
					R.drawable.work_kehuguanli,
					R.drawable.work_genjinjilu,
					R.drawable.work_shigongzhong,
					R.drawable.icon_tongji,
					R.drawable.work_xichedan,
					R.drawable.work_renwu,
					R.drawable.work_rizhi,
					R.drawable.work_gonggao};
			layout_add.setVisibility(View.VISIBLE);
			layout_search.setVisibility(View.GONE);
		}else if(companysInfo.getType().equals("4")){
			type = 4;
			// Type 4 builds the same ten tiles as type 3.
			titles = new String[]{ getResources().getString(R.string.xiaoshoukaidan),
					getResources().getString(R.string.order_list),
					getResources().getString(R.string.crm),
					getResources().getString(R.string.followup_records),
					getResources().getString(R.string.shigong_manager),
					getResources().getString(R.string.performance_analysis),
					getResources().getString(R.string.xichepiaohuizong),
					getResources().getString(R.string.task1),
					getResources().getString(R.string.log1),
					getResources().getString(R.string.notice)};
			images = new int[]{R.drawable.work_xiaoshoukaidan,
					R.drawable.work_dingdanliebiao,
					R.drawable.work_kehuguanli,
					R.drawable.work_genjinjilu,
					R.drawable.work_shigongzhong,
					R.drawable.icon_tongji,
					R.drawable.work_xichedan,
					R.drawable.work_renwu,
					R.drawable.work_rizhi,
					R.drawable.work_gonggao};
			layout_add.setVisibility(View.VISIBLE);
			layout_search.setVisibility(View.GONE);
		}
		// A new adapter on every call, so the grid redraws with the arrays just built.
		workAdapter = new WorkAdapter(activity,titles, images);
		gv.setAdapter(workAdapter);
	}

	/**
	 * Writes the company's fields under fixed keys so other screens can read the current company.
	 * Most values go through +"", which stores a null field as the text "null"; staffId, staffName
	 * and type are passed as they are.
	 */
	private void saveDBSharedPreferences(CompanysInfo companysInfo) {
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("csTel", companysInfo.getCsTel()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("departmentName", companysInfo.getDepartmentName()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("departmentId", companysInfo.getDepartmentId()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("companyId", companysInfo.getCompanyId()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("companyName", companysInfo.getCompanyName()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("staffId", companysInfo.getStaffId());
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("staffName", companysInfo.getStaffName());
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("kefu", companysInfo.getKefu()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("roleId", companysInfo.getRoleId()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("roleName", companysInfo.getRoleName()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("imTeamer", companysInfo.getImTeamer()+"");
		DBSharedPreferences.getPreferences().init(activity).SaveResultString("type", companysInfo.getType());
	}
	
	/**
	 * Timer task that moves the banner gallery on by one. When timeCondition is false it waits on
	 * its own monitor until the watcher thread sets it true and calls notifyAll.
	 */
	public class BannerTimerTask extends TimerTask{

		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				// The while loop checks the condition again after every wake-up, so a wake-up
				// while it is still false goes back to waiting.
				while(!timeCondition){
					try {
						Thread.sleep(100);
						// wait releases the monitor so the watcher thread can enter its
						// synchronized block and notify.
						wait();
					} catch (Exception e) {
						// Clears the interrupt status and lets the loop check again.
						Thread.interrupted();
					}
				}
			}
			try {
				// Selected position plus one: a gallery on position 3 is told to go to 4.
				bannerposition = banner_gallery.getSelectedItemPosition()+1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", bannerposition);
				msg.setData(data);
				msg.what = 1;
				// Sent to bannerHandler, which calls setSelection on its own thread instead of the
				// Timer thread.
				bannerHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds the banner display from bannersInfos: a new image adapter, one dot per banner with
	 * the first highlighted, and the click target.
	 */
	private void init() {
		imageAdapter = new BannerImageAdapter(bannersInfos, activity, loader);
		banner_gallery.setAdapter(imageAdapter);
		// Old dots are removed first so a reload does not add another row of dots.
		if (pointLayout.getChildCount() != 0) {
			pointLayout.removeAllViews();
		}
		for (int i = 0; i < bannersInfos.size(); i++) {
			ImageView pointView  = new ImageView(activity);
			if(i==0){
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			}else{
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLayout.addView(pointView);
		}
		
		// With zero or one banner the dots are hidden; INVISIBLE keeps the space they take up.
		if(bannersInfos.size()<=1){
			pointLayout.setVisibility(View.INVISIBLE);
		}else{
			pointLayout.setVisibility(View.VISIBLE);
		}
		
		banner_gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent bannerIntent = new Intent(activity,BannerActivity.class);
				// The position is reduced modulo the banner count: position 7 with 3 banners opens
				// banner 1.
				BannersInfo bannersInfo = bannersInfos.get(position%bannersInfos.size());
				Bundle bundle = new Bundle();
				bundle.putSerializable("banner", bannersInfo);
				bannerIntent.putExtras(bundle);
				startActivity(bannerIntent);
			}
		});
	}
	
	/**
	 *改变圆点
	 * @param cur
	 */
	public void changePointView(int cur){
		// Looks the dot layout up again through Parentview rather than using the pointLayout
		// field.
		LinearLayout pointLayout = (LinearLayout) Parentview.findViewById(R.id.work_gallery_point_linear);
		View view1 = pointLayout.getChildAt(indexposition);
		View curView = pointLayout.getChildAt(cur);
		// Acts when cur names an existing dot: with indexposition 0 and cur 2, dot 0 turns plain,
		// dot 2 turns current and indexposition becomes 2.
		if(Parentview!=null&&curView!=null){
			ImageView pointView = (ImageView) view1;
			ImageView curpointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curpointView.setBackgroundResource(R.drawable.feature_point_cur);
			indexposition = cur;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the scan started by layout_search.
		if(requestCode==1){
			if(data!=null){
				String content = data.getStringExtra("codedContent");
				// The scanned text is taken as an order id and a department id joined by a comma;
				// it is accepted when AppUtils.countStr reports 1 for the comma.
				if(AppUtils.countStr(content, ",")!=1){
					Toast.makeText(activity, getResources().getString(R.string.weizhaodaoxiangyingdingdan), Toast.LENGTH_SHORT).show();
				}else{
					// Limit -1 keeps trailing empty parts, so one comma gives exactly two parts,
					// for example "A17," gives "A17" and "".
					String[] s = content.split(",", -1);
					// The order is loaded when the second part equals the saved departmentId;
					// "A17,D5" with "D5" saved loads order "A17".
					if(s[1].equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""))){
						orderId = s[0];
						getOrderDetails(orderId);
					}else{
						Toast.makeText(activity, getResources().getString(R.string.weizhaodaoxiangyingdingdan), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Posts the order id, as an OrderDetails object turned into JSON, in the strJson body field
	 * and opens the order-creation screen when the order's status is "0".
	 */
	private void getOrderDetails(String id) {
		OrderDetails orderDetails = new OrderDetails(id);

		RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/loadOrderInfo.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(orderDetails));

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Shows the error message or, when it has none, the order-not-found text.
				Toast.makeText(activity, throwable.getMessage() != null ? throwable.getMessage() : getResources().getString(R.string.weizhaodaoxiangyingdingdan), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode()==0){
					OnlineOrderDetailsBack back = GsonUtils.jsonToBean(result, OnlineOrderDetailsBack.class);
					OnlineOrderDetailsInfo orderDetailsInfo = back.getMsg();
					OnlineOrderInfo orderInfoInfo = orderDetailsInfo.getOrderInfo();
					// Status "0" opens CreateOrderActivity in "onlineorder" mode with the order
					// and customer details; any other status shows the cidingdanyipaidan text.
					if(orderInfoInfo.getStatus().equals("0")){
						Intent intent = new Intent(activity, CreateOrderActivity.class);
						intent.putExtra("activity", "onlineorder");
						intent.putExtra("orderId", orderInfoInfo.getOrderId());
						intent.putExtra("customerId", orderInfoInfo.getCustomerId());
						intent.putExtra("chezhuId", orderInfoInfo.getChezhuId());
						intent.putExtra("customerMobile", orderInfoInfo.getMobile());
						intent.putExtra("customerName", orderInfoInfo.getCustomerName());
						//线上订单中的项目
						List<ServiceItemInfo> itemInfos = new ArrayList<ServiceItemInfo>();
						List<OnlineItemInfo> itemInfo = new ArrayList<OnlineItemInfo>();
						// A null item list leaves itemInfo empty, so an empty list is still passed
						// on.
						if(orderDetailsInfo.getItemInfo()!=null&&!orderDetailsInfo.getItemInfo().equals("")){
							itemInfo.addAll(orderDetailsInfo.getItemInfo());
						}
						// Each online item is copied into a ServiceItemInfo in the same order,
						// with its prices and count.
						for (int i = 0; i < itemInfo.size(); i++) {
							OnlineItemInfo onlineItemInfo = itemInfo.get(i);
							ServiceItemInfo info = new ServiceItemInfo(onlineItemInfo.getActivityId(),
									onlineItemInfo.getItemCode(),onlineItemInfo.getItemType(),onlineItemInfo.getStoreItemPid(),
									onlineItemInfo.getItemName(),onlineItemInfo.getSetupPrice(),onlineItemInfo.getCurrentPrice(),
									onlineItemInfo.getCostPrice(),onlineItemInfo.getItemCount());
							itemInfos.add(info);
						}
						Bundle bundle = new Bundle();
						// ArrayList is Serializable, so the whole list travels in the bundle under
						// "serviceItemInfos".
						bundle.putSerializable("serviceItemInfos", (Serializable) itemInfos);
						intent.putExtras(bundle);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
					}else{
						Toast.makeText(activity, getResources().getString(R.string.cidingdanyipaidan), Toast.LENGTH_SHORT).show();
					}
				}else{
					// A non-zero code shows the server message, or the order-not-found text when
					// there is none.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					Toast.makeText(activity, onBack.getMsg()!=null?
							onBack.getMsg():getResources().getString(R.string.weizhaodaoxiangyingdingdan), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
