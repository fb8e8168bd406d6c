/*
 * Lets the user pick a service item for a new work order: it loads a paged list of items from the
 * server, filtered by store, category, search text and sort order, and hands the tapped item back
 * to the caller through setResult. One PopupWindow is shared by a category picker (top-level
 * classes plus their children) and a sort picker, with its content view swapped before each show.
 * Every filter change calls getServiceItemData(true), which restarts at page 1 and bumps
 * requestSeq so replies to older requests are dropped; scrolling to the bottom calls it with false
 * to append the next page. Views are injected in onCreate before initView uses them, and the
 * category lists only get adapters, and so rows to tap, once getClassData succeeds.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.adapter.ServiceItemAdapter;
import com.renrelio.adapter.ServiceItemClassAdapter;
import com.renrelio.adapter.ServiceItemClassChildrenAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ServiceItemClassInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.ServiceItemClassInfoBack;
import com.renrelio.entity.back.ServiceItemInfoBack;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建工单
 * 服务项目列表
 */
public class ServiceItemActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate and used as the Context for injection, inflation, preferences and
	 * toasts.
	 */
	private Activity activity;
	// 标题栏

	/**
	 * 布局
	 */
	@ViewInject(R.id.layout_service_item_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_service_item_class)
	private LinearLayout layout_class;
	@ViewInject(R.id.layout_service_item_sort)
	private LinearLayout layout_sort;

	/**
	 * ImageButton
	 */
	@ViewInject(R.id.btn_clear)
	private ImageButton btn_clear;

	/**
	 * ImageView
	 */

	@ViewInject(R.id.iv_service_item_class)
	private ImageView iv_class;
	@ViewInject(R.id.iv_service_item_sort)
	private ImageView iv_sort;
	@ViewInject(R.id.iv_service_item_underline)
	private ImageView iv_underLine;
	/**
	 * Sort popup content, inflated once in initView and set into popWin each time the sort tab is
	 * opened.
	 */
	private View popView;
	/**
	 * Backdrop of the sort popup; onClick dismisses the popup when it is tapped.
	 */
	private RelativeLayout popParentLayout; // 排序布局
	private LinearLayout layout_name_asc;// 名称升序
	private LinearLayout layout_name_desc;// 名称降序
	private LinearLayout layout_num_asc;// 编号升序
	private LinearLayout layout_num_desc;// 编号降序

	/**
	 * Row labels whose selected state getSetSelectSort keeps in step with sortType.
	 */
	private TextView tv_name_asc;
	private TextView tv_name_desc;
	private TextView tv_num_asc;
	private TextView tv_num_desc;

	/**
	 * 分类
	 */
	private View popClassView;
	/**
	 * Backdrop of the category popup; tapping it dismisses the popup in onClick.
	 */
	private RelativeLayout popClassParentLayout; // 选择分类布局
	private ListView lv_class;// 分类
	private ListView lv_class_children;// 子分类
	private ServiceItemClassAdapter classAdapter;
	private ServiceItemClassChildrenAdapter classChildrenAdapter;
	private ServiceItemClassInfoBack classInfoBack;
	/**
	 * Scratch reference reused by the category listener and getClassData; it holds whichever entry
	 * was touched last.
	 */
	private ServiceItemClassInfo classInfo;

	/**
	 * 项目列表
	 */
	private ServiceItemInfoBack serviceItemInfoBack;
	/**
	 * The item the user tapped, sent back to the caller in the result Intent.
	 */
	private ServiceItemInfo serviceItemInfo;
	private ServiceItemAdapter serviceItemAdapter;

	@ViewInject(R.id.et_service_item_search)
	private EditText et_search; // 搜索

	@ViewInject(R.id.tv_service_item_class)
	private TextView tv_class;
	@ViewInject(R.id.tv_service_item_sort)
	private TextView tv_sort;
	@ViewInject(R.id.lv_service_item_sort)
	private ListView lv_serviceitem;
	@ViewInject(R.id.layout_service_item_line)
	private RelativeLayout layout_line;
	@ViewInject(R.id.layout_service_item_title)
	private RelativeLayout layout_title;

	@ViewInject(R.id.service_item_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新

	/**
	 * One window serves both popups; onTabSelect sets its size, background and content view before
	 * every showAsDropDown.
	 */
	private PopupWindow popWin;

	/**
	 * 0 = category tab, 1 = sort tab, 2 = neither; read by setIndex and setUnderLine.
	 */
	private int index = 0; // 头部导航索引

	/**
	 * Index of the last visible row, written by onScroll and checked when scrolling stops.
	 */
	private int lastItem;// 获取最后的数据Index
	/**
	 * True while another page may exist; a load-more sets it false until the reply arrives, so
	 * repeated idle scroll events cannot start a second request for the same page.
	 */
	private boolean isMore = true;

	private String storeId; // 门店id

	/**
	 * Null until a category is chosen, and it is posted as is on the first load.
	 */
	private String typeId; // 项目分类ID 二级菜单
	private String name; // 项目名称
	/**
	 * Posted with each list request and not changed anywhere in this class.
	 */
	private int itemType = 0; // 项目类型

	private int page = 1; // 当前页
	/**
	 * Raised only by refreshing loads; each callback compares the value it captured, so replies
	 * from before a filter change are ignored. Load-more requests share the current value.
	 */
	private int requestSeq = 0; // 列表请求批次
	private int sortType = 0; // 排序规则
	/**
	 * Not sent to the server; a page shorter than this marks the end. For example, 7 rows returned
	 * means isMore becomes false.
	 */
	private int pagesize = 10; // 每页大小

	private List<ServiceItemInfo> serviceItemInfos = new ArrayList<ServiceItemInfo>(); // 项目列表
	private List<ServiceItemClassInfo> classInfos = new ArrayList<ServiceItemClassInfo>(); // 分类
	private List<ServiceItemClassInfo> classchildrenInfos = new ArrayList<ServiceItemClassInfo>(); // 子分类

	/**
	 * The very list held by classChildrenAdapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the current children.
	 */
	private List<ServiceItemClassInfo> classchildrenInfos2 = new ArrayList<ServiceItemClassInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_item);
		activity = this;
		// Injection has to run before initView, which dereferences the injected fields.
		x.view().inject(activity);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 标题布局
		ViewGroup.LayoutParams titleParams = layout_title.getLayoutParams();
		// Title bar height is 5/64 of screen height; for example, 1920 * 5 / 64 = 150 px.
		titleParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(titleParams);

		ViewGroup.LayoutParams cursor_Params = iv_underLine.getLayoutParams();
		// Half the screen width because the underline marks one of two tabs.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 2;
		iv_underLine.setLayoutParams(cursor_Params);

		popWin = new PopupWindow();
		popView = activity.getLayoutInflater().inflate(R.layout.pop_service_item_sort, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.layout_pop_service_item_sort_parent);

		layout_name_asc = (LinearLayout) popView.findViewById(R.id.layout_pop_service_item_sort_name_asc);
		layout_name_desc = (LinearLayout) popView.findViewById(R.id.layout_pop_service_item_sort_name_desc);
		layout_num_asc = (LinearLayout) popView.findViewById(R.id.layout_pop_service_item_sort_num_asc);
		layout_num_desc = (LinearLayout) popView.findViewById(R.id.layout_pop_service_item_sort_num_desc);

		tv_name_asc = (TextView) popView.findViewById(R.id.tv_pop_service_item_sort_name_asc);
		tv_name_desc = (TextView) popView.findViewById(R.id.tv_pop_service_item_sort_name_desc);
		tv_num_asc = (TextView) popView.findViewById(R.id.tv_pop_service_item_sort_num_asc);
		tv_num_desc = (TextView) popView.findViewById(R.id.tv_pop_service_item_sort_num_desc);

		// 分类布局
		popClassView = activity.getLayoutInflater().inflate(R.layout.pop_service_item_class, null);
		popClassParentLayout = (RelativeLayout) popClassView
				.findViewById(R.id.layout_pop_service_item_class_parent);
		lv_class = (ListView) popClassView.findViewById(R.id.lv_pop_service_item_class);
		lv_class_children = (ListView) popClassView.findViewById(R.id.lv_pop_service_item_class_children);

		// The adapter is bound to serviceItemInfos, which is later cleared and appended to in
		// place.
		serviceItemAdapter = new ServiceItemAdapter(activity, serviceItemInfos);
		lv_serviceitem.setAdapter(serviceItemAdapter);
		layout_name_asc.setOnClickListener(this);
		layout_name_desc.setOnClickListener(this);
		layout_num_asc.setOnClickListener(this);
		layout_num_desc.setOnClickListener(this);

		popParentLayout.setOnClickListener(this);
		popClassParentLayout.setOnClickListener(this);

		layout_back.setOnClickListener(this);
		btn_clear.setOnClickListener(this);

		// Starts with no tab highlighted and the underline hidden.
		index = 2;

		setIndex();
		// The store id comes from the stored "departmentId" preference and defaults to an empty
		// string.
		storeId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");

		// The first load goes through the refresh path, so page and requestSeq start correctly.
		getServiceItemData(true);

		// Categories load independently of the item list; the two replies may arrive in either
		// order.
		getClassData();

		// 分类列表监听
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {

				// Position 0 is the "all" entry that getClassData inserts ahead of the server's
				// classes.
				classAdapter.setIndexPos(pos);
				classchildrenInfos2.clear();
				// Choosing "all" takes its typeId, reloads and closes the popup at once, with no
				// children panel.
				if (pos == 0) {
					classInfo = classInfos.get(pos);
					tv_class.setText(classInfo.getName() + "");
					typeId = classInfo.getTypeId();

					// Only the tapped top-level entry keeps its flag set.
					for (int i = 0; i < classInfos.size(); i++) {
						classInfo = classInfos.get(i);
						if (pos == i) {
							classInfo.setFlag(true);
						} else {
							classInfo.setFlag(false);
						}
						classInfos.set(i, classInfo);
					}

					getServiceItemData(true);
					popWin.dismiss();
				} else {
					for (int i = 0; i < classInfos.size(); i++) {
						classInfo = classInfos.get(i);
						if (pos == i) {
							classInfo.setFlag(true);
						} else {
							classInfo.setFlag(false);
						}
						classInfos.set(i, classInfo);
					}
					
					// For a real class the popup stays open and the children panel is filled. Each
					// child is stamped with its parent's typeId, so the children listener can work
					// back to the parent.
					for (int i = 0; i < classInfos.size(); i++) {
						if (pos == i) {
							classchildrenInfos = classInfos.get(i).getChildren();
							for (int j = 0; j < classchildrenInfos.size(); j++) {
								classInfo = classchildrenInfos.get(j);
								classInfo.setParentTypeId(classInfos.get(i).getTypeId());
								classInfo.setFlag(false);
								classchildrenInfos.set(j, classInfo);
							}
							classchildrenInfos2.addAll(classchildrenInfos);
						}
					}
					// A synthetic "all" row is put at index 0 of the children, built with the
					// selected class's typeId; the children listener treats position 0 as "the
					// whole parent class".
					classInfo =new ServiceItemClassInfo("", getResources().getString(R.string.all), classInfos.get(pos).getTypeId(), false,null);
					classchildrenInfos2.add(0,classInfo);
					// -1 clears any child highlight left from an earlier class.
					classChildrenAdapter.setselection(-1);
				}

			}
		});

		// 子分类列表监听
		lv_class_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
				classChildrenAdapter.setselection(pos);

				// The leading "all" row filters by the parent's typeId, and the label shows the
				// parent's name, found by matching typeId in classInfos.
				if (pos == 0) {
					typeId = classchildrenInfos2.get(pos).getParentTypeId();
					for (int i = 0; i < classInfos.size(); i++) {
						if (classInfos.get(i).getTypeId().equals(typeId)) {
							tv_class.setText(classInfos.get(i).getName() + "");
						}
					}
				} else {
					typeId = classchildrenInfos2.get(pos).getTypeId();
					tv_class.setText(classchildrenInfos2.get(pos).getName() + "");
				}
				// Any child choice reloads from page 1 and closes the popup.
				getServiceItemData(true);
				popWin.dismiss();
			}
		});

		// 搜索点击监听
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for plain IME actions, so it is checked before its key code is
				// read. Returning true once handled keeps the editor from sending Enter again.
				if ((actionId == EditorInfo.IME_ACTION_SEND || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Kept in a field so later sort, category and paging requests reuse the
					// submitted search text.
					name = et_search.getText().toString();
					if (name == null) {
						name = "";
					}
					getServiceItemData(true);
					return true;
				}
				return false;
			}

		});

		lv_serviceitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
				// Positions map straight onto serviceItemInfos because the list has no header
				// rows.
				serviceItemInfo = serviceItemInfos.get(pos);
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("serviceItemInfo", serviceItemInfo);
				resultIntent.putExtras(bundle);
				// Result code 1 carries the chosen item as a Serializable under "serviceItemInfo".
				setResult(1, resultIntent);
				finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});

		// 加载更多数据
		lv_serviceitem.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Loads more only when scrolling stops on the last row, that row is the adapter's
				// last item, and isMore allows it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
					if (lastItem == serviceItemAdapter.getCount() - 1) {
						if (isMore) {
							getServiceItemData(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// First visible plus visible count minus one; for example, with row 5 first and 6
				// rows visible, lastItem = 10.
				lastItem = arg1 + arg2 - 1;
			}
		});

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Waits 1 s, then reloads. The spinner is hidden as soon as the request is sent,
				// not when the reply arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getServiceItemData(true);
						// 加载完数据设置为不刷新状态，将下拉进度收起来
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// The clear button shows only while the box holds text.
				if (s.toString().equals("")) {
					btn_clear.setVisibility(View.GONE);
				} else {
					btn_clear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 获取项目列表
	private void getServiceItemData(final boolean isRefresh) {
		// A refresh starts at page 1, invalidates pending replies and empties the list at once, so
		// old rows vanish before new ones arrive.
		if (isRefresh) {
			page = 1;
			requestSeq++;
			serviceItemInfos.clear();
			serviceItemAdapter.notifyDataSetChanged();
		} else {
			// A load-more asks for the next page and blocks further load-mores until this one
			// answers.
			page++;
			isMore = false;
		}
		// Captured so the callbacks can tell whether a newer refresh has started since this
		// request.
		final int seq = requestSeq;
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/showItemList.do");
		params.addBodyParameter("storeId", storeId);
		params.addBodyParameter("typeId", typeId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("itemType", itemType + "");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("sortType", sortType + "");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Stale errors are ignored. For a load-more, the page is rolled back and isMore
				// restored so the next scroll retries the same page.
				if (seq != requestSeq) {
					return;
				}
				if (!isRefresh) {
					page--;
					isMore = true;
				}
				// Shows the exception message, or an empty toast when it has none.
				To.showShort(activity, null != arg0.getMessage() ? arg0.getMessage() : "");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				// A reply to a request older than the latest refresh is discarded.
				if (seq != requestSeq) {
					return;
				}
				System.out.println("获取项目列表 " + arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				// The body is parsed first only for its code, and then as the full typed response
				// when the code is 0.
				if (backCode.getCode() == 0) {
					serviceItemInfoBack = GsonUtils.jsonToBean(arg0, ServiceItemInfoBack.class);

					List<ServiceItemInfo> list = serviceItemInfoBack.getMsg();
					// A full page implies there may be more; a short one ends paging.
					if (list.size() >= pagesize) {
						isMore = true;
					} else {
						isMore = false;
					}
					serviceItemInfos.addAll(list);

					// initView already sets the adapter, so normally only the notify branch runs.
					if (serviceItemAdapter == null) {
						serviceItemAdapter = new ServiceItemAdapter(activity, serviceItemInfos);
						lv_serviceitem.setAdapter(serviceItemAdapter);
					} else {
						serviceItemAdapter.notifyDataSetChanged();
					}

				} else {
					// On a non-zero code the server's msg is shown as a toast.
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, null != onBack.getMsg() ? onBack.getMsg() : "");
				}
			}
		});
	}

	private void getClassData() {
		// Categories are requested by the "companyId" preference, defaulting to an empty string.
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadServiceTypes.do");
		params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", ""));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			// Errors are silent; the category lists then have no adapters and show nothing.
			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println("获取服务项目分类数据  " + arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if (backCode.getCode() == 0) {
					classInfoBack = GsonUtils.jsonToBean(arg0, ServiceItemClassInfoBack.class);
					if (classInfoBack.getMsg() != null) {
						// The server list replaces classInfos, and the "all" entry inserted at 0
						// shifts every server class down by one position.
						classInfos = classInfoBack.getMsg();

						ServiceItemClassInfo sic = new ServiceItemClassInfo("", getResources().getString(R.string.all), "", false, null);
						classInfos.add(0, sic);
						// Every flag is cleared so nothing shows as selected until the user taps.
						for (int i = 0; i < classInfos.size(); i++) {
							ServiceItemClassInfo sc = classInfos.get(i);
							sc.setFlag(false);
							classInfos.set(i, sc);
						}

						classAdapter = new ServiceItemClassAdapter(activity, classInfos);
						lv_class.setAdapter(classAdapter);

						// Bound to classchildrenInfos2, the list that the category listener
						// refills in place.
						classChildrenAdapter = new ServiceItemClassChildrenAdapter(activity,
								classchildrenInfos2);
						lv_class_children.setAdapter(classChildrenAdapter);
					}

				} else {
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, null != onBack.getMsg() ? onBack.getMsg() : "");
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	public void onTabSelect(View view) {
		// Opens the popup for the tapped header tab, choosing the content view by the tab's id.
		switch (view.getId()) {
		case R.id.layout_service_item_class:
			index = 0;
			setIndex();
			// Full-screen window with a background drawable, focusable and outside-touchable, so
			// touches outside its content dismiss it.
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popClassView);
			// Dropped below layout_line, just under the header tabs.
			popWin.showAsDropDown(layout_line);
			break;
		case R.id.layout_service_item_sort:
			index = 1;
			setIndex();
			// Syncs the sort rows' selected state with the current sortType before showing them.
			getSetSelectSort();

			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAsDropDown(layout_line);
			break;

		default:
			break;
		}
	}

	/**
	 * Fragment 点击传值
	 */
	public void getFragmentOnclick(String typeId) {
		// Highlights the sort tab without opening any popup.
		index = 1;
		setIndex();
	}

	/**
	 * 设置头部Tab点击事件 index 0 分类 1 排序 2 默认
	 */
	private void setIndex() {
		// Sets the selected state of both tab labels and icons from index, then moves the
		// underline.
		switch (index) {
		case 0:
			tv_class.setSelected(true); // 选择
			tv_sort.setSelected(false);
			iv_class.setSelected(true);
			iv_sort.setSelected(false);
			break;

		case 1:
			tv_class.setSelected(false); // 选择
			tv_sort.setSelected(true);
			iv_class.setSelected(false);
			iv_sort.setSelected(true);
			break;
		case 2:
			tv_class.setSelected(false); // 选择
			tv_sort.setSelected(false);
			iv_class.setSelected(false);
			iv_sort.setSelected(false);

		default:
			break;
		}

		setUnderLine();
	}

	/**
	 * 移动动画
	 */
	private void setUnderLine() {
		// Index 1 slides the underline by half the screen width (for example, 540 px on a 1080 px
		// screen), 0 keeps it at the origin and 2 hides it. Only 0 to 2 produce an animation.
		TranslateAnimation animation = null;
		if (index == 0) {
			iv_underLine.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 1) {
			iv_underLine.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 2,
					AppUtils.getScreenWidth(activity) / 2, 0, 0);
		} else if (index == 2) {
			iv_underLine.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// fillAfter keeps the shifted position after the 100 ms animation ends.
		animation.setFillAfter(true);
		iv_underLine.startAnimation(animation);
	}

	public void setClassTxt(String str) {
		tv_class.setText(str);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. Each sort row sets sortType (0 name ascending, 1 name
		// descending, 2 number ascending, 3 number descending), updates the tab label, reloads
		// from page 1 and closes the popup.
		if (v == layout_name_asc) {
			getSetSelectSort();
			sortType = 0;
			tv_sort.setText(getResources().getString(R.string.name_asc));
			getServiceItemData(true);
			popWin.dismiss();
		}
		if (v == layout_name_desc) {
			sortType = 1;
			getSetSelectSort();
			tv_sort.setText(getResources().getString(R.string.name_desc));
			getServiceItemData(true);
			popWin.dismiss();
		}
		if (v == layout_num_asc) {
			sortType = 2;
			getSetSelectSort();
			getServiceItemData(true);
			tv_sort.setText(getResources().getString(R.string.no_asc));
			popWin.dismiss();
		}
		if (v == layout_num_desc) {
			sortType = 3;
			getSetSelectSort();
			tv_sort.setText(getResources().getString(R.string.no_desc));
			getServiceItemData(true);
			popWin.dismiss();
		}
		// Tapping outside the sort rows just closes the popup.
		if (v == popParentLayout) {
			popWin.dismiss();
		}

		if (v == layout_back) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}

		if (v == popClassParentLayout) {
			popWin.dismiss();
		}
		// Clearing the box does not reload; the last submitted search stays in name.
		if (v == btn_clear) {
			et_search.setText("");
		}
	}

	/**
	 * 设置排序选中状态
	 */
	private void getSetSelectSort() {
		// Marks exactly one sort row as selected for sortType 0 to 3; other values change nothing.
		switch (sortType) {
		case 0:
			tv_name_asc.setSelected(true);
			tv_name_desc.setSelected(false);
			tv_num_asc.setSelected(false);
			tv_num_desc.setSelected(false);
			break;
		case 1:
			tv_name_asc.setSelected(false);
			tv_name_desc.setSelected(true);
			tv_num_asc.setSelected(false);
			tv_num_desc.setSelected(false);
			break;
		case 2:
			tv_name_asc.setSelected(false);
			tv_name_desc.setSelected(false);
			tv_num_asc.setSelected(true);
			tv_num_desc.setSelected(false);
			break;
		case 3:
			tv_name_asc.setSelected(false);
			tv_name_desc.setSelected(false);
			tv_num_asc.setSelected(false);
			tv_num_desc.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide transition as the back button, then still passes the
		// key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
