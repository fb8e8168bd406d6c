/*
 * Shows a paged list of follow-up records fetched by HTTP POST, with two dropdown filters above
 * it. One filter picks whose records to show: your own, everyone's, or one salesperson's, chosen
 * from a second popup. The other filter picks a time range, either a preset keyword or a custom
 * start and end date. Filter state lives in fields that getFollowUpData reads each time it builds
 * a request. Every filter change reloads from page 1, and scrolling to the bottom appends the next
 * page. The salesperson list is loaded once at start. Each load shows a progress dialog, kept in
 * progressDialogs so onDestroy can close any still open.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.FollowUpAdapter;
import com.renrelio.adapter.PopOrderOneNextAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.FollowUpInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.FollowUpInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.http.request.CustomerCarList;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MediaManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 跟单记录
 */
public class FollowUpActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_follow_up_one)
	private LinearLayout layout_one;
	@ViewInject(R.id.layout_follow_up_two)
	private LinearLayout Layout_two;
	@ViewInject(R.id.tv_follow_up_one)
	private TextView tv_one;
	@ViewInject(R.id.tv_follow_up_two)
	private TextView tv_two;
	@ViewInject(R.id.iv_follow_up_one)
	private ImageView iv_one;
	@ViewInject(R.id.iv_follow_up_two)
	private ImageView iv_two;
	/**
	 * Underline under the two tabs; initView sizes it to half the screen width and setUnderLine
	 * slides it under the active tab.
	 */
	@ViewInject(R.id.iv_follow_up_underline)
	private ImageView iv_underline;
	@ViewInject(R.id.layout_follow_up_underline)
	private RelativeLayout layout_underline;

	/**
	 * Set to this in onCreate and used as the Context for dialogs, intents and requests, including
	 * from inner callbacks.
	 */
	private Activity activity;

	/**
	 * One popup is reused for both tab menus; onClickButton swaps its content between popViewOne
	 * and popViewTwo before showing it.
	 */
	private PopupWindow popWin;
	private View popViewOne;
	private LinearLayout pop_layout_one_my;
	private TextView pop_tv_one_my;
	private RelativeLayout pop_layout_one_staff;
	private TextView pop_tv_one_staff;
	private RelativeLayout pop_layout_one_all;
	private TextView pop_tv_one_all;

	/**
	 * Salesperson list, shown over popWin from the "staff" row and closed together with popWin
	 * once a name is picked.
	 */
	private PopupWindow popWinNext;
	private View popViewOneNext;
	private ListView pop_lv;
	private PopOrderOneNextAdapter popOrderOneNextAdapter;

	/**
	 * Time-filter menu; initView hides its third and fourth left-hand rows, so only the first two
	 * rows and the right-hand range choices are used.
	 */
	private View popViewTwo;
	private LinearLayout popLayoutTwoOne;
	private TextView popTvTwoOne;
	private LinearLayout popLayoutTwoTwo;
	private TextView popTvTwoTwo;
	private LinearLayout popLayoutTwoThree;
	private LinearLayout popLayoutTwoFour;
	private RelativeLayout popOneLayout;
	private ImageView popOneIv;
	private RelativeLayout popTwoLayout;
	private ImageView popTwoIv;
	private RelativeLayout popThreeLayout;
	private ImageView popThreeIv;
	private RelativeLayout popFourLayout;
	private ImageView popFourIv;
	private RelativeLayout popFiveLayout;
	private ImageView popFiveIv;
	private RelativeLayout popSixLayout;
	private TextView popSixTv;
	private RelativeLayout popSevenLayout;
	private TextView popSevenTv;
	private LinearLayout popTwoResetLayout;
	private LinearLayout popTwoSubmitLayout;

	/**
	 * Outer backgrounds of each popup; onClick closes the matching popup when one of them is
	 * tapped.
	 */
	private LinearLayout popParentOneLayout;
	private LinearLayout popParentTwoLayout;
	private LinearLayout popParentNextLayout;

	/**
	 * Animation of the voice icon last played; each play replaces it, so the completion listener
	 * stops the most recent one.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Active tab: 0 means none (underline hidden), 1 the whose-records tab, 2 the time tab; read
	 * by setIndex and setUnderLine.
	 */
	private int index = 0;

	/**
	 * Backs the list adapter: a fresh load clears it and each successful page is appended, so a
	 * list position indexes it directly for item clicks and voice play.
	 */
	private List<FollowUpInfo> followUpInfos = new ArrayList<FollowUpInfo>();
	/**
	 * Replaced by the server's list in getCompanySaler; the choose flag on each entry marks the
	 * salesperson picked in the popup.
	 */
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	private FollowUpAdapter adapter;// 跟单适配器

	/**
	 * Never changed, so only the first page of salespeople is requested.
	 */
	private int salerPage = 1;// 获取业务员页码

	/**
	 * departmentId and creatorId start from stored preferences in initView; the whose-records menu
	 * then changes creatorId, with empty meaning all salespeople.
	 */
	private String departmentId = "";// 部门id
	private String creatorId = "";// 创建人id
	/**
	 * One of "", "yesterday", "today", "weekly", "monthly" or "other"; "other" makes submit read
	 * the custom start and stop dates.
	 */
	private String typeTime = "";// 跟单时间
	private String startTime = "";// 跟单开始时间
	private String stopTime = "";// 跟单结束时间
	/**
	 * Emptied on reset and not set anywhere else, but still sent with every list request.
	 */
	private String createTime = "";// 时间（字符串格式）

	/**
	 * Current list page, starting at 1; incremented before a load-more request and stepped back if
	 * that request fails.
	 */
	private int page = 1;// 页码
	private FollowUpInfoBack followUpInfoBack;// 跟单列表返回信息

	@ViewInject(R.id.follow_up_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	@ViewInject(R.id.lv_follow_up)
	private ListView lv_follow_up;

	/**
	 * Set from the size of the last page received: ten or more rows means another page may follow.
	 */
	private boolean isMore = true;// 是否有更多数据
	/**
	 * Index of the last visible row, updated on every scroll and compared with the adapter's last
	 * index to detect the bottom.
	 */
	private int lastItem;// 最后一个可见项目的位置

	private CompanySalerInfo companySalerInfo;// 业务员信息
	private FollowUpInfo followUpInfo;

	/**
	 * Holds every progress dialog shown by getFollowUpData until its request finishes.
	 */
	private final List<ProgressDialog> progressDialogs = new ArrayList<ProgressDialog>();// 正在显示的加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_follow_up);

		activity = this;
		x.view().inject(activity);

		// initView must run before the first load, since getFollowUpData clears and notifies the
		// adapter created there, and both requests use the departmentId it reads.
		initView();
		getFollowUpData(true);
		getCompanySaler();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.followup_records), false);
		setAddBg(R.drawable.all_btn_add);

		// Popup views are inflated once and reused; their widgets are kept in fields so onClick
		// can match click targets by reference.
		popWin = new PopupWindow();
		popViewOne = getLayoutInflater().inflate(R.layout.pop_order_one, null);
		popParentOneLayout = (LinearLayout) popViewOne.findViewById(R.id.parent_layout_pop_order);

		pop_layout_one_my = (LinearLayout) popViewOne.findViewById(R.id.layout_pop_order_one_my);
		pop_layout_one_all = (RelativeLayout) popViewOne.findViewById(R.id.layout_pop_order_one_all);
		pop_layout_one_staff = (RelativeLayout) popViewOne.findViewById(R.id.layout_pop_order_one_staff);
		pop_tv_one_my = (TextView) popViewOne.findViewById(R.id.tv_pop_order_one_my);
		pop_tv_one_all = (TextView) popViewOne.findViewById(R.id.tv_pop_order_one_all);
		pop_tv_one_staff = (TextView) popViewOne.findViewById(R.id.tv_pop_order_one_staff);

		popWinNext = new PopupWindow();
		popViewOneNext = getLayoutInflater().inflate(R.layout.pop_order_one_next, null);
		popParentNextLayout = (LinearLayout) popViewOneNext.findViewById(R.id.parent_layout_pop_order_one_title);
		pop_lv = (ListView) popViewOneNext.findViewById(R.id.lv_pop_order_one_next);

		popViewTwo = getLayoutInflater().inflate(R.layout.pop_order_two, null);
		popParentTwoLayout = (LinearLayout) popViewTwo.findViewById(R.id.parent_layout_pop_order_two);
		popLayoutTwoOne = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_createtime);
		popTvTwoOne = (TextView) popViewTwo.findViewById(R.id.tv_pop_order_two_createtime);
		popLayoutTwoTwo = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_pickup);
		popTvTwoTwo = (TextView) popViewTwo.findViewById(R.id.tv_pop_order_two_pickup);
		popLayoutTwoThree = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_put);
		popLayoutTwoFour = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_end);
		popOneLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_unlimited);
		popOneIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_unlimited);
		popTwoLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_yesterday);
		popTwoIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_yesterday);
		popThreeLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_today);
		popThreeIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_today);
		popFourLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_week);
		popFourIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_week);
		popFiveLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_month);
		popFiveIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_month);
		popSixLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_starttime);
		popSixTv = (TextView) popViewTwo.findViewById(R.id.tv_pop_order_two_right_starttime);
		popSevenLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_endtime);
		popSevenTv = (TextView) popViewTwo.findViewById(R.id.tv_pop_order_two_right_endtime);
		popTwoResetLayout = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_reset);
		popTwoSubmitLayout = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_submit);

		popTvTwoOne.setText(getResources().getString(R.string.recent_followup));
		popTvTwoTwo.setText(getResources().getString(R.string.inputime));

		// Only the first two left-hand rows of the shared time menu apply to this screen.
		popLayoutTwoThree.setVisibility(View.GONE);
		popLayoutTwoFour.setVisibility(View.GONE);

		// 获取控件布局对象
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		// 宽度设为屏幕宽度的一半
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 2;
		// Example: on a 1080 px wide screen the bar is 540 px wide, and setUnderLine shifts it by
		// 540 px for the second tab. With index still 0, setUnderLine hides it.
		iv_underline.setLayoutParams(cursor_Params);
		setUnderLine();

		// By default the list shows the current user's own records within their department; the
		// same staffId is read again when "mine" is picked.
		departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		creatorId = DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload starts after one second, and the spinner stops as soon as the request
				// is sent, without waiting for the response; the request's own progress dialog
				// covers the wait.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getFollowUpData(true);
						// 延迟1秒后停止刷新动画
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}

		});


		lv_follow_up.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped record is passed whole as a Serializable extra under "followUpInfo".
				followUpInfo = followUpInfos.get(position);
				// 跟单详情
				Intent detailsIntent = new Intent(activity, FollowUpDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("followUpInfo", followUpInfo);
				detailsIntent.putExtras(bundle);
				startActivity(detailsIntent);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lv_follow_up.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible, lastItem is the
				// adapter's last row, and the previous page was full. Example: with 20 rows, a
				// last visible index of 19 equals count − 1, so if isMore is true, page 3 is
				// requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// 滚动到底部时加载下一页
					if (lastItem == adapter.getCount() - 1 && isMore) {
						getFollowUpData(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Without a footer, the last visible position is first plus count minus one, e.g.
				// 12 + 8 − 1 = 19.
				lastItem = firstVisibleItem + visibleItemCount - 1;// ListView没有加footer时
			}
		});

		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks only the tapped salesperson as chosen so the adapter can highlight it. The
				// second loop then finds that entry, shows its name on the first tab and reloads
				// filtered by its user id.
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (i == position) {
						companySalerInfo.setChoose(true);
					} else {
						companySalerInfo.setChoose(false);
					}
					companySalerInfos.set(i, companySalerInfo);
				}

				popOrderOneNextAdapter.setseletion(companySalerInfos);
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (companySalerInfo.isChoose()) {
						tv_one.setText(companySalerInfo.getName() + "");
						creatorId = companySalerInfo.getUserId() + "";
						getFollowUpData(true);
					}
				}

				// Closes both popups, returning straight to the list.
				popWinNext.dismiss();
				popWin.dismiss();
			}
		});

		// The adapter shares followUpInfos and gets the voice-play callback; it must exist before
		// getFollowUpData first runs.
		adapter = new FollowUpAdapter(activity, followUpInfos, playFollowUp);
		lv_follow_up.setAdapter(adapter);

		// All popup rows route to this activity's onClick, which tells them apart by identity.
		pop_layout_one_my.setOnClickListener(this);
		pop_layout_one_staff.setOnClickListener(this);
		pop_layout_one_all.setOnClickListener(this);
		popLayoutTwoOne.setOnClickListener(this);
		popLayoutTwoTwo.setOnClickListener(this);
		popOneLayout.setOnClickListener(this);
		popTwoLayout.setOnClickListener(this);
		popThreeLayout.setOnClickListener(this);
		popFourLayout.setOnClickListener(this);
		popFiveLayout.setOnClickListener(this);
		popSixLayout.setOnClickListener(this);
		popSevenLayout.setOnClickListener(this);
		popTwoResetLayout.setOnClickListener(this);
		popTwoSubmitLayout.setOnClickListener(this);
		popParentOneLayout.setOnClickListener(this);
		popParentTwoLayout.setOnClickListener(this);
		popParentNextLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. The branches below compare against distinct popup
		// views, so at most one matches.
		super.onClick(v);
		// The two left-hand rows only toggle their selected look; they set no filter value.
		if (v == popLayoutTwoOne) {
			popLayoutTwoOne.setSelected(true);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);
		}

		if (v == popLayoutTwoTwo) {
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(true);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);
		}

		// Each preset sets typeTime, shows only its own check mark and blanks the custom date
		// fields. Submit then also clears startTime and stopTime for any non-custom choice.
		if (v == popOneLayout) {
			typeTime = "";
			popOneIv.setVisibility(View.VISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popTwoLayout) {
			typeTime = "yesterday";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.VISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popThreeLayout) {
			typeTime = "today";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.VISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popFourLayout) {
			typeTime = "weekly";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.VISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popFiveLayout) {
			typeTime = "monthly";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.VISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		// Either custom date switches typeTime to "other". The date is written only if the dialog
		// is confirmed, so a cancelled dialog leaves a blank field, which submit rejects with a
		// toast.
		if (v == popSixLayout) {
			typeTime = "other";
			setStarttime();

		}

		if (v == popSevenLayout) {
			typeTime = "other";
			setEndtime();
		}

		// Reset clears the time state and marks but neither reloads nor closes the popup; the list
		// changes only on the next submit.
		if (v == popTwoResetLayout) {
			typeTime = "";
			startTime = "";
			stopTime = "";
			createTime = "";

			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);

			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popTwoSubmitLayout) {
			// A custom range is read back from the two text views. If the start is blank, the
			// first toast shows and the popup stays open; only with both filled does it reload and
			// close.
			if (typeTime.equals("other")) {
				startTime = popSixTv.getText().toString().trim();
				stopTime = popSevenTv.getText().toString().trim();
				if (startTime.equals("")) {
					Toast.makeText(activity, getResources().getString(R.string.qingxuanzekaishishijian), Toast.LENGTH_SHORT).show();
				} else if (stopTime.equals("")) {
					Toast.makeText(activity, getResources().getString(R.string.qingxuanzejieshushijian), Toast.LENGTH_SHORT).show();
				} else {
					getFollowUpData(true);
					popWin.dismiss();
				}
			} else {
				startTime = "";
				stopTime = "";
				getFollowUpData(true);
				popWin.dismiss();
			}
		}

		// "Mine" restores creatorId from the stored staffId and reloads from page 1.
		if (v == pop_layout_one_my) {
			pop_tv_one_my.setSelected(true);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);

			creatorId = DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");
			tv_one.setText(getResources().getString(R.string.myself));

			getFollowUpData(true);
			popWin.dismiss();
		}

		if (v == pop_layout_one_all) {
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(true);
			pop_tv_one_staff.setSelected(false);

			// An empty creatorId requests the records of every salesperson.
			creatorId = "";
			tv_one.setText(getResources().getString(R.string.all_saler));

			getFollowUpData(true);
			popWin.dismiss();
		}

		// Clears all three marks because the real choice happens in the salesperson popup. That
		// popup spans the screen height minus the status bar and is anchored at the bottom, over
		// popWin.
		if (v == pop_layout_one_staff) {
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);

			popWinNext.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWinNext.setHeight(AppUtils.getScreenHeight(activity) - AppUtils.getStatusBarHeight(activity));
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			popWinNext.showAtLocation(layout_underline, Gravity.BOTTOM, 0, 0);
		}

		// Tapping a popup's outer area closes it without changing any filter.
		if (v == popParentOneLayout) {
			popWin.dismiss();
		}

		if (v == popParentTwoLayout) {
			popWin.dismiss();
		}

		if (v == popParentNextLayout) {
			popWinNext.dismiss();
		}
	}

	@Event({ R.id.layout_follow_up_one, R.id.layout_follow_up_two })
	private void onClickButton(View view) {
		// Each tab marks itself active, moves the underline, then opens the shared popup under the
		// tab row with its own menu. The width, height and focus settings are repeated because the
		// same PopupWindow serves both menus.
		switch (view.getId()) {
		case R.id.layout_follow_up_one:
			index = 1;
			setIndex();
			setUnderLine();

			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			// 设置具体内容view在PopWindow可点击
			popWin.setFocusable(true);
			// 设置自定义view区域外点击PopWindow也能响应
			popWin.setOutsideTouchable(true);
			// 设置popwindow的布局
			popWin.setContentView(popViewOne);
			popWin.showAsDropDown(layout_underline);

			break;
		case R.id.layout_follow_up_two:
			index = 2;
			setIndex();
			setUnderLine();

			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			// 设置具体内容view在PopWindow可点击
			popWin.setFocusable(true);
			// 设置自定义view区域外点击PopWindow也能响应
			popWin.setOutsideTouchable(true);
			// 设置popwindow的布局
			popWin.setContentView(popViewTwo);
			popWin.showAsDropDown(layout_underline);

			break;
		default:
			break;
		}
	}

	private void setIndex() {
		// Highlights the text and arrow of the active tab and clears the other; index 0 leaves
		// both unchanged.
		switch (index) {
		case 1:
			tv_one.setSelected(true);
			iv_one.setSelected(true);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			break;
		case 2:
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(true);
			iv_two.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置下划线动态
	 */
	private void setUnderLine() {
		// Index 0 hides the bar; 1 keeps it at x = 0; 2 shifts it right by half the screen width.
		// fillAfter holds the end position, because the animation moves only the drawing, not the
		// layout.
		TranslateAnimation animation = null;
		if (index == 0) {
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 2) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 2, AppUtils.getScreenWidth(activity) / 2, 0, 0);
		}

		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}

	@Override
	public void setBack() {
		super.setBack();
		// Closes with a slide opposite to the one used when opening screens.
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void setAdd() {
		super.setAdd();
		// 添加跟单
		Intent addIntent = new Intent(activity, AddFollowUpActivity.class);
		// Opens the add screen with request code 5; onActivityResult reloads when the result code
		// is 5, whatever the request code.
		startActivityForResult(addIntent, 5);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 5) {
			getFollowUpData(true);
		}
	}

	/**
	 * Latest date dialog, kept so the start dialog's cancel handler can dismiss it.
	 */
	private AlertDialog ad;

	/**
	 * 设置开始时间
	 */
	private void setStarttime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);

		ad = new AlertDialog.Builder(activity).setView(datetimeLayout)
				.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Calendar calendars = Calendar.getInstance();
						// The start is the chosen day at 00:00:00, and setEndtime uses 23:59:59,
						// so both end days are fully covered. Picking the same day for both gives
						// that whole day. DatePicker months are zero-based, as Calendar expects.
						calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						// The formatted date is shown in the field and kept in startTime, and the
						// preset marks are cleared because a custom range replaces them. Submit
						// later rereads the field text.
						popSixTv.setText(sdf.format(calendars.getTime()) + "");
						popOneIv.setVisibility(View.INVISIBLE);
						popTwoIv.setVisibility(View.INVISIBLE);
						popThreeIv.setVisibility(View.INVISIBLE);
						popFourIv.setVisibility(View.INVISIBLE);
						popFiveIv.setVisibility(View.INVISIBLE);
						startTime = sdf.format(calendars.getTime());

					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ad.dismiss();
					}
				}).show();

	}

	/**
	 * 设置结束时间
	 */
	private void setEndtime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);

		ad = new AlertDialog.Builder(activity).setView(datetimeLayout)
				.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Calendar calendars = Calendar.getInstance();
						// Same as the start dialog, but at 23:59:59 of the chosen day, written to
						// popSevenTv and stopTime.
						calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 23, 59, 59);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						popSevenTv.setText(sdf.format(calendars.getTime()) + "");
						popOneIv.setVisibility(View.INVISIBLE);
						popTwoIv.setVisibility(View.INVISIBLE);
						popThreeIv.setVisibility(View.INVISIBLE);
						popFourIv.setVisibility(View.INVISIBLE);
						popFiveIv.setVisibility(View.INVISIBLE);
						stopTime = sdf.format(calendars.getTime());

					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	/**
	 * 获取跟单信息
	 */
	public void getFollowUpData(boolean isFresh) {
		// Each call shows its own dialog and closes only that one in onFinished, so overlapping
		// requests don't close each other's dialogs.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		progressDialogs.add(pd);
		// A fresh load resets to page 1 and empties the list at once, so old rows vanish before
		// the response arrives. Example: after two pages, page is 2; load-more makes it 3, and a
		// failure returns it to 2.
		if (isFresh) {
			page = 1;
			followUpInfos.clear();
			adapter.notifyDataSetChanged();
		} else {
			page++;
		}

		// All filter fields go into one request object, which is serialized to JSON and sent as
		// the "strJson" body parameter.
		CustomerCarList followup = new CustomerCarList(page + "", departmentId, creatorId, typeTime, startTime, stopTime, createTime, "2016-11-11 11:11:11");

		RequestParams params = new RequestParams("http://api.example/shanghuserver/companyFollowup/loadCompanyFollowupList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(followup));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The response is first parsed only for its code. A non-zero code shows the
				// server's message; zero parses it again as the full list response.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() != 0) {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() == null ? "" : onBack.getMsg());
				} else {
					followUpInfoBack = GsonUtils.jsonToBean(result, FollowUpInfoBack.class);

					List<FollowUpInfo> list = new ArrayList<FollowUpInfo>();
					list.clear();
					list = followUpInfoBack.getMsg();
					// Ten rows count as a full page. Example: 10 rows set isMore to true; 7 rows
					// set it false, and scrolling stops asking for more.
					if (list.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}

					followUpInfos.addAll(list);
					if (adapter == null) {
						adapter = new FollowUpAdapter(activity, followUpInfos, playFollowUp);
						lv_follow_up.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only a load-more failure rolls page back, so the same page is requested next
				// time; a fresh load stays at page 1.
				if (!isFresh) {
					page--;
				}
				To.showShort(activity, ex.getMessage() == null ? "" : ex.getMessage());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Runs after either success or error and closes only this call's dialog.
				pd.dismiss();
				progressDialogs.remove(pd);
			}
		});
	}

	private void getCompanySaler() {
		// Requests the first page of salespeople in the user's department.
		CompanySaler companySaler = new CompanySaler(departmentId, salerPage + "");

		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadCompanyUserByXsy.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					CompanySalerInfoBack salerInfoBack = GsonUtils.jsonToBean(result, CompanySalerInfoBack.class);

					// The field is replaced with the server's list, which the pop_lv click handler
					// reads, and every entry starts unchosen.
					companySalerInfos = salerInfoBack.getMsg();
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}

					// The salesperson popup's adapter is created only here, so that list stays
					// empty until this request succeeds.
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(activity, companySalerInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() == null ? "" : onBack.getMsg());
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, ex.getMessage() == null ? "" : ex.getMessage());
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
	 * The adapter calls this with a row position and its voice icon. The icon's background must be
	 * an AnimationDrawable; it animates while the record's voice plays through MediaManager, then
	 * stops and resets to its first frame.
	 */
	private FollowUpAdapter.PlayFollowUp playFollowUp = new FollowUpAdapter.PlayFollowUp() {

		@Override
		public void play(int position, ImageView iv_voice) {
			animationDrawable = (AnimationDrawable) iv_voice.getBackground();
			animationDrawable.start();
			MediaManager.playSound(followUpInfos.get(position).getFollowupResultVoice(), new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		// Closes dialogs whose requests are still running, so none stays attached to a window
		// being destroyed.
		for (ProgressDialog dialog : progressDialogs) {
			dialog.dismiss();
		}
		progressDialogs.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide as setBack; the key is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
