/*
 * Lets the signed-in user pick contacts from their department, listed in pinyin order with a
 * letter side bar and a horizontal strip of chosen avatars, and then acts on the pick according to
 * the "activity" extra. The pick can create a group on the server and then in the IM SDK, add
 * members to an existing group, or return the picked list to the caller for a notice (result 2) or
 * a task (result 1). getUserByDepartmentId fills and sorts userByDepartmentIdInfos, and the list
 * rows call chooseListener. That listener flips each contact's choose flag and keeps
 * gvUserByDepartmentIdInfos and the strip's width in step. A search swaps in an adapter over
 * searchUserByDepartmentIdInfos, and setSubmit reads only the strip list, joining it into imUsers
 * before the add-members request.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UserByDepartmentIdInfoBack;
import com.renrelio.http.request.AddMembersParams;
import com.renrelio.http.request.CreateGroupParams;
import com.renrelio.http.request.SearchMembersParams;
import com.renrelio.http.request.UserByDepartmentId;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MGridView;
import com.renrelio.weight.RoundedImageView;
import com.renrelio.weight.SideBar1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddGroupMembersActivity extends BaseActivity {

	/**
	 * Flipped only by the select-all row; single taps never change it, so the next select-all tap
	 * may select or clear regardless of what is chosen now.
	 */
	private boolean					isAll		= false;
	/**
	 * Set to true when a search is sent and back to false when a search row is tapped; each new
	 * ListViewAdapter copies its current value, so changing it later does not affect an adapter
	 * already built.
	 */
	private boolean					IsSearch	= false;
	/**
	 * Bumped once per search request; a response is applied only if the number it captured still
	 * equals this. Example: searches 1 and 2 are sent and the reply to 1 arrives last; 1 != 2, so
	 * it is dropped.
	 */
	private int						searchSeq	= 0;
	/**
	 * Mode read from the "activity" extra and compared against "creategroup", "addmembers",
	 * "createNotice" and "createTask"; it picks the title, the row icons, who may enter the strip
	 * and what submit does.
	 */
	private String					activityStr;
	private Activity				activity;
	private ProgressDialog			pd;
	private Intent					intent;

	@ViewInject(R.id.iv_add_group_members_all) // 全选
	private ImageView				iv_all;

	@ViewInject(R.id.et_add_group_members_search) // 搜索框
	private EditText				et_search;

	@ViewInject(R.id.layout_add_group_members_all) // 全选
	private LinearLayout			layout_all;

	@ViewInject(R.id.lv_add_group_members) // 显示联系人列表的lv
	private ListView				listView;

	@ViewInject(R.id.sidrbar_add_group_members) // 侧边栏
	private SideBar1 					sideBar;

	@ViewInject(R.id.tv_add_group_members_dialog)// 显示字幕dialog
	private TextView				tv_dialog;

	@ViewInject(R.id.gv_add_group_members) // 显示已选联系人的gv
	private MGridView 				gridView;

	@ViewInject(R.id.scrollview_add_group_members_search)
	private HorizontalScrollView	scrollview;
	/**
	 * Upper bound in pixels for the strip's visible width, two thirds of the screen width.
	 */
	private int						maxWidth;
	/**
	 * Kept so each layout pass can rewrite only the width of the scroll view's existing params.
	 */
	private RelativeLayout.LayoutParams	scrollviewParams;
	/**
	 * Pixel width of the avatar grid: number of chosen contacts × 29 dp, i.e. a 25 dp avatar plus
	 * 4 dp.
	 */
	private int						gridviewWidth;
	private ListViewAdapter			lvAdapter;
	private GridViewAdapter			adapter;
	/**
	 * Scratch reference shared by the load loop, select-all and the tap handler; it holds
	 * whichever contact was handled last.
	 */
	private UserByDepartmentIdInfo	userByDepartmentIdInfo;

	private String					groupName	= "";							// 群名称
	private String					headPhoto	= "";							// 头像
	private String					backPhoto	= "";							// 背景图
	/**
	 * Chosen contacts in the order they were picked. The grid adapter holds this same instance, so
	 * it is only changed in place and never reassigned; submit reads it.
	 */
	private List<UserByDepartmentIdInfo>	gvUserByDepartmentIdInfos		= new ArrayList<UserByDepartmentIdInfo>();
	/**
	 * Full department list after sorting; non-search list adapters hold this same instance, so
	 * in-place changes plus notifyDataSetChanged redraw it.
	 */
	private List<UserByDepartmentIdInfo>	userByDepartmentIdInfos			= new ArrayList<UserByDepartmentIdInfo>();
	/**
	 * Results of the latest search, emptied when each new search starts.
	 */
	private List<UserByDepartmentIdInfo>	searchUserByDepartmentIdInfos	= new ArrayList<UserByDepartmentIdInfo>();

	/**
	 * Comma-joined im ids of the strip, e.g. ids a, b, c become "a,b,c"; built just before a
	 * submit request and cleared afterwards.
	 */
	private String					imUsers = "";									// 要新增的群成员

	private String					groupId = "";									// 群id
	/**
	 * True until the first id has been appended while joining imUsers, so the string has no
	 * leading comma; set back to true before each join and after each request.
	 */
	private boolean 				isFirst = true;

	/**
	 * Views are injected before any of them is used. The contact load is started before lvAdapter
	 * exists, and its success handler copes with either order by checking for a null adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_members);
		activity = this;
		x.view().inject(activity);
		setOnTitle("添加群成员", true);
		setSubmitTv("确定");
		pd = new ProgressDialog(activity);
		pd.setCanceledOnTouchOutside(false);
		intent = getIntent();
		activityStr = intent.getStringExtra("activity");
		// The caller must pass the "activity" extra, since equals is called on it; the mode
		// decides which further extras are read: name and images when creating a group, the group
		// id when adding members.
		if (activityStr.equals("creategroup")) {
			groupName = intent.getStringExtra("groupName");
			headPhoto = intent.getStringExtra("headPhoto");
			backPhoto = intent.getStringExtra("backPhoto");
		} else if (activityStr.equals("addmembers")) {
			groupId = intent.getStringExtra("groupId");
		} else if (activityStr.equals("createNotice")) {
			setOnTitle("发送范围", true);
		} else if (activityStr.equals("createTask")) {
			setOnTitle("执行人", true);
		}
		// 获取部门联系人列表
		getUserByDepartmentId();
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search runs on the send editor action or on an Enter key event, and only when the
				// trimmed text is non-empty. Returning true once handled keeps the editor from
				// sending Enter again.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (!et_search.getText().toString().trim().equals("")) {
						// Set before the request so that the adapter built from the results is in
						// search mode: no letter headers, and taps go through the search branch of
						// chooseListener.
						IsSearch = true;
						if (!et_search.getText().toString().trim().equals("")) {
							SearchMembers(et_search.getText().toString().trim());
						}
					}
					return true;
				}
				return false;
			}
		});

		// 通讯录侧边栏,这里只是设置位置
		sideBar.setTextView(tv_dialog);
		// The touched letter's first char is looked up in whatever adapter is current; -1 means no
		// row has that letter, and the list stays where it is.
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = lvAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		// grid参数 处理
		maxWidth = 2 * (AppUtils.getScreenWidth(activity))/3;
		scrollviewParams = (RelativeLayout.LayoutParams) scrollview.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;  
		// The strip is empty at start-up, so this is 0 here. With 3 contacts at density 3 the
		// width is 3 * 29 * 3 = 261 px and itemWidth is 75 px.
		gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
		int itemWidth = (int) (25 * density);  
		LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
		gridView.setLayoutParams(params); // 重点  
		gridView.setColumnWidth(itemWidth); // 重点  
		gridView.setHorizontalSpacing(10); // 间距  
		adapter = new GridViewAdapter(activity, gvUserByDepartmentIdInfos);
		gridView.setAdapter(adapter);

		// The scroll view is resized only once layout has run; the listener removes itself on its
		// first call, so each registration fires once. Width becomes the smaller of gridviewWidth
		// and maxWidth. Example: 10 contacts at density 3 give 870 px > 720, so the view is capped
		// at 720 and scrolls.
		ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (gridviewWidth > maxWidth) { 
					scrollviewParams.width = maxWidth;
					scrollview.setLayoutParams(scrollviewParams);
				} else {
					scrollviewParams.width = gridviewWidth;
					scrollview.setLayoutParams(scrollviewParams);
				}
			}  
		});  

		// Built with IsSearch still false, so this first adapter shows letter headers over the
		// full list.
		lvAdapter = new ListViewAdapter(userByDepartmentIdInfos, activity, chooseListener, IsSearch);
		listView.setAdapter(lvAdapter);
		layout_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select all marks every row, including the signed-in user's, and rebuilds the
				// strip from scratch in list order, leaving the signed-in user out of the strip
				// outside task mode. Deselect all empties the strip.
				isAll = !isAll;
				if (isAll) {
					gvUserByDepartmentIdInfos.clear();
					for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
						userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
						userByDepartmentIdInfo.setChoose(true);
						userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
						if (activityStr.equals("createTask") || !userByDepartmentIdInfo.getImUser().equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""))) {
							gvUserByDepartmentIdInfos.add(userByDepartmentIdInfo);
						}
					}
					lvAdapter.notifyDataSetChanged();
				} else {
					gvUserByDepartmentIdInfos.clear();
					for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
						userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
						userByDepartmentIdInfo.setChoose(false);
						userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
					lvAdapter.notifyDataSetChanged();
				}
				// Same resize steps as in onCreate, but now with the new strip count.
				DisplayMetrics dm = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				float density = dm.density;  
				gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
				int itemWidth = (int) (25 * density);  
				LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
				gridView.setLayoutParams(params); // 重点  
				gridView.setColumnWidth(itemWidth); // 重点  
				gridView.setHorizontalSpacing(10); // 间距  
				// One column per chosen contact keeps the whole strip on a single row that the
				// scroll view pans across; with none chosen the grid width is 0.
				gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
				adapter.notifyDataSetChanged();

				ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
				vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
					@Override  
					public void onGlobalLayout() {  
						scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (gridviewWidth > maxWidth) { 
							scrollviewParams.width = maxWidth;
							scrollview.setLayoutParams(scrollviewParams);
						} else {
							scrollviewParams.width = gridviewWidth;
							scrollview.setLayoutParams(scrollviewParams);
						}
					}  
				});  
			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 搜索联系人
	 */
	private void SearchMembers(String temp) {
		// Sends the query together with the user's im id and department id; the reply replaces the
		// list content only if it is the newest search and its code is 0, while a failed request
		// shows the network toast.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			// Emptying the result list at once blanks a search list already on screen while the
			// new query is pending.
			searchUserByDepartmentIdInfos.clear();
			lvAdapter.notifyDataSetChanged();
			final int seq = ++searchSeq;
			SearchMembersParams membersParams = new SearchMembersParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""), 
					temp,
					DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""));
			RequestParams params = new RequestParams("https://server.example/shanghuserver/im/queryUserInfoByOwner.do");
			// Every request in this screen sends its params as one JSON string in the "strJson"
			// body field.
			params.addBodyParameter("strJson", GsonUtils.beanToJson(membersParams));
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {}

				@Override
				public void onSuccess(String json) {
					OnBackCode backCode = GsonUtils.jsonToBean(json, OnBackCode.class);
					// Code 0 is the only reply treated as success here, as in the other requests.
					if (backCode.getCode() == 0 && seq == searchSeq) {
						UserByDepartmentIdInfoBack back = GsonUtils.jsonToBean(json, UserByDepartmentIdInfoBack.class);
						searchUserByDepartmentIdInfos.addAll(back.getMsg());
						// Each result takes the choose flag of the department contact with the
						// same im id, so results show the current selection; results with no match
						// keep whatever the server sent.
						for (int i = 0; i < searchUserByDepartmentIdInfos.size(); i++) {
							UserByDepartmentIdInfo byDepartmentIdInfo = searchUserByDepartmentIdInfos.get(i);
							for (int j = 0; j < userByDepartmentIdInfos.size(); j++) {
								UserByDepartmentIdInfo byDepartmentIdInfo2 = userByDepartmentIdInfos.get(j);
								if (byDepartmentIdInfo.getImUser().equals(byDepartmentIdInfo2.getImUser())) {
									byDepartmentIdInfo.setChoose(byDepartmentIdInfo2.isChoose());
									searchUserByDepartmentIdInfos.set(i, byDepartmentIdInfo);
								}
							}
						}
						// A new adapter is needed because isSearch is fixed per adapter; this one
						// is built while IsSearch is true.
						lvAdapter = new ListViewAdapter(searchUserByDepartmentIdInfos, activity, chooseListener, IsSearch);
						listView.setAdapter(lvAdapter);
					}
				}
			});
		}
	}

	// 联系人列表选择结果的回调
	public interface OncleckChooseListener {
		public abstract void choose(int position, boolean isSearch);
	}

	/**
	 * Single-tap handler. In search mode it flips the matched department contact, leaves search
	 * and updates the strip from the new flag. In list mode it updates the strip from the old flag
	 * and then flips it. The strip is then resized the same way select-all does it.
	 */
	OncleckChooseListener	chooseListener	= new OncleckChooseListener() {

												@Override
												public void choose(int position, boolean isSearch) {
													if (isSearch) {
														// Leaving search on the first pick; the adapter
														// rebuilt below reads this false value.
														IsSearch = false;
														//退出搜索
														UserByDepartmentIdInfo byDepartmentIdInfo = searchUserByDepartmentIdInfos.get(position);
														UserByDepartmentIdInfo byDepartmentIdInfo2;
														// Matches by im id; the department contact gets the
														// inverse of the result's flag and also replaces the
														// result at this position, so both lists point at
														// the same object.
														for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
															byDepartmentIdInfo2 = userByDepartmentIdInfos.get(i);
															if (byDepartmentIdInfo.getImUser().equals(byDepartmentIdInfo2.getImUser())) {
																byDepartmentIdInfo2.setChoose(!byDepartmentIdInfo.isChoose());
																userByDepartmentIdInfos.set(i, byDepartmentIdInfo2);
																searchUserByDepartmentIdInfos.set(position, byDepartmentIdInfo2);
															}
														}
														// Clearing the box and swapping back to the full
														// list shows the department contacts again with
														// their headers.
														et_search.setText("");
														lvAdapter = new ListViewAdapter(userByDepartmentIdInfos, activity, chooseListener, IsSearch);
														listView.setAdapter(lvAdapter);
														// Re-read so the code below sees the department
														// object when a match was found; its flag now holds
														// the state after the tap.
														byDepartmentIdInfo2 = searchUserByDepartmentIdInfos.get(position);

														//创建任务执行人
														if (activityStr.equals("createTask")) {
															// The flag is already the new state here, so false
															// means the tap just deselected and every strip
															// entry with this im id is removed.
															if (!byDepartmentIdInfo2.isChoose()) {
																for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
																	if (byDepartmentIdInfo2.getImUser().equals(gvUserByDepartmentIdInfos.get(i).getImUser())) {
																		gvUserByDepartmentIdInfos.remove(i);
																	}
																}
																DisplayMetrics dm = new DisplayMetrics();  
																getWindowManager().getDefaultDisplay().getMetrics(dm);
																float density = dm.density;  
																gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
																int itemWidth = (int) (25 * density);  
																LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
																gridView.setLayoutParams(params); // 重点  
																gridView.setColumnWidth(itemWidth); // 重点  
																gridView.setHorizontalSpacing(10); // 间距  
																gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
																adapter.notifyDataSetChanged();

																ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
																vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
																	@Override  
																	public void onGlobalLayout() {  
																		scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
																		if (gridviewWidth > maxWidth) { 
																			scrollviewParams.width = maxWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		} else {
																			scrollviewParams.width = gridviewWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		}
																	}  
																});
															} else {
																// The flag is true after the tap, so the contact is
																// appended to the end of the strip.
																gvUserByDepartmentIdInfos.add(byDepartmentIdInfo2);
																DisplayMetrics dm = new DisplayMetrics();  
																getWindowManager().getDefaultDisplay().getMetrics(dm);
																float density = dm.density;  
																gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
																// Column width in the add branches is 25 dp plus 4
																// px, e.g. (int)(25 * 3 + 4) = 79 px at density 3.
																int itemWidth = (int) (25 * density + 4);  
																LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
																gridView.setLayoutParams(params); // 重点  
																gridView.setColumnWidth(itemWidth); // 重点  
																gridView.setHorizontalSpacing(10); // 间距  
																gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
																adapter.notifyDataSetChanged();

																ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
																vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
																	@Override  
																	public void onGlobalLayout() {  
																		scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
																		if (gridviewWidth > maxWidth) { 
																			scrollviewParams.width = maxWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		} else {
																			scrollviewParams.width = gridviewWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		}
																	}  
																});  
															}
														} else {
															// Outside task mode the signed-in user's own row
															// never changes the strip.
															if (!searchUserByDepartmentIdInfos.get(position).getImUser().equals(DBSharedPreferences.getPreferences().init(activity)
																	.GetResultString("imUser", ""))) {
																if (!byDepartmentIdInfo2.isChoose()) {
																	for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
																		if (byDepartmentIdInfo2.getImUser().equals(gvUserByDepartmentIdInfos.get(i).getImUser())) {
																			gvUserByDepartmentIdInfos.remove(i);
																		}
																	}
																	DisplayMetrics dm = new DisplayMetrics();  
																	getWindowManager().getDefaultDisplay().getMetrics(dm);
																	float density = dm.density;  
																	gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
																	int itemWidth = (int) (25 * density);  
																	LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
																	gridView.setLayoutParams(params); // 重点  
																	gridView.setColumnWidth(itemWidth); // 重点  
																	gridView.setHorizontalSpacing(10); // 间距  
																	gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
																	adapter.notifyDataSetChanged();

																	ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
																	vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
																		@Override  
																		public void onGlobalLayout() {  
																			scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
																			if (gridviewWidth > maxWidth) { 
																				scrollviewParams.width = maxWidth;
																				scrollview.setLayoutParams(scrollviewParams);
																			} else {
																				scrollviewParams.width = gridviewWidth;
																				scrollview.setLayoutParams(scrollviewParams);
																			}
																		}  
																	});
																} else {
																	gvUserByDepartmentIdInfos.add(byDepartmentIdInfo2);
																	DisplayMetrics dm = new DisplayMetrics();  
																	getWindowManager().getDefaultDisplay().getMetrics(dm);
																	float density = dm.density;  
																	gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
																	int itemWidth = (int) (25 * density + 4);  
																	LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
																	gridView.setLayoutParams(params); // 重点  
																	gridView.setColumnWidth(itemWidth); // 重点  
																	gridView.setHorizontalSpacing(10); // 间距  
																	gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
																	adapter.notifyDataSetChanged();

																	ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
																	vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
																		@Override  
																		public void onGlobalLayout() {  
																			scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
																			if (gridviewWidth > maxWidth) { 
																				scrollviewParams.width = maxWidth;
																				scrollview.setLayoutParams(scrollviewParams);
																			} else {
																				scrollviewParams.width = gridviewWidth;
																				scrollview.setLayoutParams(scrollviewParams);
																			}
																		}  
																	});  
																}
															}
														}

													} else {
														// List mode reads the flag before it is flipped at
														// the end of this branch, so true here means the tap
														// deselects.
														userByDepartmentIdInfo = userByDepartmentIdInfos.get(position);
														// In list mode the signed-in user never enters the
														// strip, in any mode, though the flag below still
														// flips.
														if (!userByDepartmentIdInfo.getImUser().equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""))) {
															if (userByDepartmentIdInfo.isChoose()) {
																for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
																	if (userByDepartmentIdInfo.getImUser().equals(gvUserByDepartmentIdInfos.get(i).getImUser())) {
																		gvUserByDepartmentIdInfos.remove(i);
																	}
																}
																DisplayMetrics dm = new DisplayMetrics();  
																getWindowManager().getDefaultDisplay().getMetrics(dm);
																float density = dm.density;  
																gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
																int itemWidth = (int) (25 * density);  
																LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
																gridView.setLayoutParams(params); // 重点  
																gridView.setColumnWidth(itemWidth); // 重点  
																gridView.setHorizontalSpacing(10); // 间距  
																gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
																adapter.notifyDataSetChanged();

																ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
																vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
																	@Override  
																	public void onGlobalLayout() {  
																		scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
																		if (gridviewWidth > maxWidth) { 
																			scrollviewParams.width = maxWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		} else {
																			scrollviewParams.width = gridviewWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		}
																	}  
																});  
															} else {
																// Not yet chosen, so the contact is appended to the
																// strip.
																gvUserByDepartmentIdInfos.add(userByDepartmentIdInfo);
																DisplayMetrics dm = new DisplayMetrics();  
																getWindowManager().getDefaultDisplay().getMetrics(dm);
																float density = dm.density;  
																gridviewWidth = (int) (gvUserByDepartmentIdInfos.size() * (25 + 4) * density);  
																int itemWidth = (int) (25 * density + 4);  
																LayoutParams params = new LayoutParams(gridviewWidth, itemWidth);// 设置GridView的宽度为已选联系人的个数乘以item宽度,真实工程中你可以再作调整  
																gridView.setLayoutParams(params); // 重点  
																gridView.setColumnWidth(itemWidth); // 重点  
																gridView.setHorizontalSpacing(10); // 间距  
																gridView.setNumColumns(gvUserByDepartmentIdInfos.size());
																adapter.notifyDataSetChanged();

																ViewTreeObserver vto2 = scrollview.getViewTreeObserver();  
																vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
																	@Override  
																	public void onGlobalLayout() {  
																		scrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
																		if (gridviewWidth > maxWidth) { 
																			scrollviewParams.width = maxWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		} else {
																			scrollviewParams.width = gridviewWidth;
																			scrollview.setLayoutParams(scrollviewParams);
																		}
																	}  
																});  
															}
														}
														// Flipped only after the strip update above, because
														// that update branched on the pre-tap value.
														userByDepartmentIdInfo.setChoose(!userByDepartmentIdInfo.isChoose());
														userByDepartmentIdInfos.set(position, userByDepartmentIdInfo);
														lvAdapter.notifyDataSetChanged();
													}
												}
											};

	/**
	 * 获取部门联系人列表
	 */
	private void getUserByDepartmentId() {
		// Loads the department's contacts for the signed-in user, appends them to the list, gives
		// each a pinyin and a section letter, sorts them, then binds or refreshes the list.
		final UserByDepartmentId userByDepartmentId = new UserByDepartmentId(DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""),
				DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""));
		RequestParams params = new RequestParams("http://server.example/shanghuserver/im/loadUserByDepartmentId.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(userByDepartmentId));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {}

			@Override
			public void onSuccess(String json) {
				OnBackCode backCode = GsonUtils.jsonToBean(json, OnBackCode.class);
				if (backCode.getCode() == 0) {
					UserByDepartmentIdInfoBack infoBack = GsonUtils.jsonToBean(json, UserByDepartmentIdInfoBack.class);
					// Appends rather than replaces, so the list holds whatever it held before plus
					// the server's contacts.
					userByDepartmentIdInfos.addAll(infoBack.getMsg());
					for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
						userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
						// 获取拼音
						String pinyin = AppUtils.getPingYin(userByDepartmentIdInfo.getName());
						// 获取首字母，大写
						String firsrPinyin = pinyin.substring(0, 1).toUpperCase();
						userByDepartmentIdInfo.setPinyin(pinyin);
						// Anything other than A to Z, such as a digit, goes under the "#" section.
						if (firsrPinyin.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
							userByDepartmentIdInfo.setLetter(firsrPinyin);
						} else {
							userByDepartmentIdInfo.setLetter("#");
						}
						userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
					// 根据拼音排序
					Collections.sort(userByDepartmentIdInfos, new PinyinComparator());
					// Creates the adapter if the load finished before one existed; otherwise the
					// existing adapter already holds this list instance and only needs a redraw.
					if (lvAdapter == null) {
						lvAdapter = new ListViewAdapter(userByDepartmentIdInfos, activity, chooseListener, IsSearch);
						listView.setAdapter(lvAdapter);
					} else {
						lvAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 提交群的信息到服务器，成功后创建环信群
	 */
	private void CreateGroup() {
		// Joins the strip into imUsers, sends the group details to the server, and on code 0
		// creates the group in the IM SDK on a worker thread; a server rejection shows its message
		// or a fallback text.
		if (CommonUtils.isNetWorkConnected(this)) {
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();
			isFirst = true;
			// Example: strip ids a, b give imUsers "a,b"; with an empty strip it stays as it was
			// before, normally "".
			for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
				if (isFirst) {
					imUsers = gvUserByDepartmentIdInfos.get(i).getImUser();
					isFirst = false;
				} else {
					imUsers = imUsers + "," + gvUserByDepartmentIdInfos.get(i).getImUser();
				}
			}
			// The empty second argument and the trailing "0" are passed as they are; the owner is
			// the signed-in user's im id.
			CreateGroupParams createGroupParams = new CreateGroupParams(groupName, "", 
					DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""), 
					DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""),
					headPhoto, backPhoto, imUsers, "0");
			RequestParams params = new RequestParams("http://server.example/shanghuserver/im/createGroup.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(createGroupParams));
			x.http().post(params, new CommonCallback<String>() {

				// Cancel and error clear the joined ids so the next submit starts a fresh string;
				// onFinished closes the dialog in every case.
				@Override
				public void onCancelled(CancelledException arg0) {
					isFirst = true;
					imUsers = "";
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					isFirst = true;
					imUsers = "";
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String json) {
					OnBackCode backCode = GsonUtils.jsonToBean(json, OnBackCode.class);
					if (backCode.getCode() == 0) {
						// 创建环信群
						new Thread(new Runnable() {
							public void run() {
								// 添加群组成员
								String[] members = new String[gvUserByDepartmentIdInfos.size()];
								for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
									members[i] = gvUserByDepartmentIdInfos.get(i).getImUser();
								}
								try {
									EMGroupManager.getInstance().createPrivateGroup(groupName, "", members, false, 200);
									runOnUiThread(new Runnable() {
										public void run() {
											// Result code 1 tells the caller the group was created
											// before this screen closes.
											setResult(1);
											finish();
											isFirst = true;
											imUsers = "";
											activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
										}
									});
								} catch (final EaseMobException e) {
									runOnUiThread(new Runnable() {
										public void run() {
											To.showShort(activity, "创建群组失败");
											isFirst = true;
											imUsers = "";
										}
									});
								}
							}
						}).start();
					} else {
						OnBack onBack = GsonUtils.jsonToBean(json, OnBack.class);
						// Shows the server's message when it has one, else the fallback failure
						// text.
						To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "创建群组失败");
					}
				}
			});
		} else {
			To.showShort(activity, R.string.networkisnotavailable);
		}
	}

	/**
	 * 增加群成员
	 */
	private void addMembers() {
		// Expects imUsers to be joined already by setSubmit; the server call gets the group id and
		// that string, then on code 0 the SDK adds the strip members on a worker thread.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();
			AddMembersParams addMembersParams = new AddMembersParams(groupId, imUsers);
			RequestParams params = new RequestParams("http://server.example/shanghuserver/im/addGroupUsers.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(addMembersParams));
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					To.showShort(activity, "添加群成员失败");
				}

				@Override
				public void onFinished() {
					// onFinished runs after success or error, so the joined ids are always reset;
					// the worker thread reads the strip list instead.
					pd.dismiss();
					isFirst = true;
					imUsers = "";
				}

				@Override
				public void onSuccess(String json) {
					OnBackCode backCode = GsonUtils.jsonToBean(json, OnBackCode.class);
					if (backCode.getCode() == 0) {
						new Thread(new Runnable() {
							public void run() {
								try {
									// Built from the strip, in the same order as imUsers.
									String[] newmembers = new String[gvUserByDepartmentIdInfos.size()];
									for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
										newmembers[i] = gvUserByDepartmentIdInfos.get(i).getImUser();
									}
									//往群中增加member，传group id，和需要增加的newmembers
									EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);//需异步处理
									runOnUiThread(new Runnable() {
										public void run() {
											setResult(1);
											finish();
											activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
										}
									});
								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											To.showShort(activity, "添加群成员失败");
										}
									});
								}
							}
						}).start();
					} else {
						OnBack onBack = GsonUtils.jsonToBean(json, OnBack.class);
						To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "添加群成员失败");
					}
				}
			});
		}
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		if (activityStr.equals("creategroup")) {
			CreateGroup();
		} else if (activityStr.equals("addmembers")) {
			// Rebuilds imUsers from scratch, since isFirst is reset first.
			isFirst = true;
			for (int i = 0; i < gvUserByDepartmentIdInfos.size(); i++) {
				if (isFirst) {
					imUsers = gvUserByDepartmentIdInfos.get(i).getImUser();
					isFirst = false;
				} else {
					imUsers = imUsers + "," + gvUserByDepartmentIdInfos.get(i).getImUser();
				}
			}
			// An empty strip leaves imUsers "" and shows a prompt instead of sending a request.
			if (!imUsers.equals("")) {
				addMembers();
			} else {
				To.showShort(activity, "请选择群成员");
			}
		} else if (activityStr.equals("createNotice")) {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// The strip list is returned inside a Bundle with result code 2; the cast works
			// because an ArrayList is Serializable.
			bundle.putSerializable("gvUserByDepartmentIdInfos", (Serializable) gvUserByDepartmentIdInfos);
			resultIntent.putExtras(bundle);
			setResult(2, resultIntent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (activityStr.equals("createTask")) {
			// the chosen executors go back as the task screen reads them, under result code 1
			Intent resultIntent = new Intent();
			resultIntent.putExtra("userByDepartmentIdInfos", (Serializable) gvUserByDepartmentIdInfos);
			setResult(1, resultIntent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * 联系人列表的adapter
	 */
	class ListViewAdapter extends BaseAdapter {

		/**
		 * Held by reference, so changes the activity makes to this list show up on the next
		 * notifyDataSetChanged.
		 */
		private List<UserByDepartmentIdInfo>	userByDepartmentIdInfos;
		private Context							context;
		private ViewHoulder						houlder;
		private OncleckChooseListener			chooseListener;
		/**
		 * Fixed for the adapter's lifetime; the activity builds a new adapter whenever it switches
		 * between search results and the full list.
		 */
		private boolean 						isSearch = false;

		public ListViewAdapter(List<UserByDepartmentIdInfo> userByDepartmentIdInfos, Context context, OncleckChooseListener chooseListener, boolean isSearch) {
			this.userByDepartmentIdInfos = userByDepartmentIdInfos;
			this.context = context;
			this.chooseListener = chooseListener;
			this.isSearch = isSearch;
		}

		@Override
		public int getCount() {
			return userByDepartmentIdInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userByDepartmentIdInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their holder in the view tag, so injection happens once per
			// inflated row.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_add_group_members, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			houlder.tv_name.setText(userByDepartmentIdInfos.get(position).getName() + "");
			houlder.tv_partment.setText(userByDepartmentIdInfos.get(position).getDepartmentName() + "");
			ImageLoader.getInstance().displayImage(userByDepartmentIdInfos.get(position).getHeadPhoto(), houlder.iv_headurl, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
			// Task mode draws every row as chosen or blank; other modes grey out the signed-in
			// user's row whatever its flag and draw the rest by flag.
			if (activityStr.equals("createTask")) {
				if (userByDepartmentIdInfos.get(position).isChoose()) {
					houlder.btn_choose.setBackgroundResource(R.drawable.icons_choosesel);
				} else {
					houlder.btn_choose.setBackgroundResource(R.drawable.icons_blankcircle);
				}
			} else {
				if (userByDepartmentIdInfos.get(position).getImUser().equals(DBSharedPreferences.getPreferences().init(context).GetResultString("imUser", ""))) {
					houlder.btn_choose.setBackgroundResource(R.drawable.icons_greycircle);
				} else {
					if (userByDepartmentIdInfos.get(position).isChoose()) {
						houlder.btn_choose.setBackgroundResource(R.drawable.icons_choosesel);
					} else {
						houlder.btn_choose.setBackgroundResource(R.drawable.icons_blankcircle);
					}
				}
			}
			int section;
			// Search results have no section letters set by this screen, so both header areas are
			// hidden.
			if (isSearch) {
				houlder.layout_top1.setVisibility(View.GONE);
				houlder.layout_top2.setVisibility(View.GONE);
			} else {
				//根据position获取首字母的ascii值
				section = userByDepartmentIdInfos.get(position).getLetter().charAt(0);
				//判断当前section在哪个item
				if (position == getPositionForSection(section)) {
					houlder.layout_top1.setVisibility(View.VISIBLE);
					houlder.tv_letter.setText(userByDepartmentIdInfos.get(position).getLetter() + "");
				}else {
					houlder.layout_top1.setVisibility(View.GONE);
				}
			}
			// Captures this row's position and the adapter's fixed isSearch, and the activity's
			// listener uses both to find the contact.
			houlder.layout_choose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					chooseListener.choose(position, isSearch);
				}
			});
			return convertView;
		}

		/**
		 * 根据首字母的char值获取其第一次出现的位置，没有则返回-1
		 */
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = userByDepartmentIdInfos.get(i).getLetter();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex)
				{
					return i;
				}
			}
			return -1;
		}

		/**
		 * Filled by xUtils injection from the row layout's ids.
		 */
		class ViewHoulder {

			@ViewInject(R.id.layout_lv_item_add_group_members_top1) //拼音布局
			LinearLayout	layout_top1;
			@ViewInject(R.id.layout_lv_item_add_group_members_top2)//其他布局
			LinearLayout	layout_top2;
			@ViewInject(R.id.tv_lv_item_add_group_members_letter) //拼音首字母
			TextView		tv_letter;
			@ViewInject(R.id.iv_lv_item_add_group_members_icon)
			RoundedImageView			iv_headurl;
			@ViewInject(R.id.tv_lv_item_add_group_members_name)
			TextView		tv_name;
			@ViewInject(R.id.tv_lv_item_add_group_members_partment)
			TextView		tv_partment;
			@ViewInject(R.id.iv_lv_item_add_group_members_line)
			ImageView		iv_line;
			@ViewInject(R.id.layout_lv_item_add_group_members_choose)
			LinearLayout	layout_choose;
			@ViewInject(R.id.btn_lv_item_add_group_members_choose)
			ImageButton		btn_choose;
		}
	}

	/**
	 * 已选联系人的adapter
	 */
	class GridViewAdapter extends BaseAdapter {

		/**
		 * The activity's strip list itself, so strip changes only need notifyDataSetChanged.
		 */
		private List<UserByDepartmentIdInfo>	gvUserByDepartmentIdInfos;
		private Context							context;
		private ViewHoulder						houlder;

		public GridViewAdapter(Context context, List<UserByDepartmentIdInfo> gvUserByDepartmentIdInfos) {
			this.context = context;
			this.gvUserByDepartmentIdInfos = gvUserByDepartmentIdInfos;
		}

		@Override
		public int getCount() {
			return gvUserByDepartmentIdInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return gvUserByDepartmentIdInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// This holder is filled by hand with findViewById rather than by injection.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_add_group_members, null);

				houlder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_gv_item_add_group_members);
				convertView.setTag(houlder);

			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(gvUserByDepartmentIdInfos.get(position).getHeadPhoto(), houlder.iv_icon, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
			return convertView;
		}

		class ViewHoulder {
			ImageView		iv_icon;
		}
	}

	/**
	 * Serializable holder of group fields with getters, setters and toString; the fields start as
	 * empty strings, true flags and a count of 1 until the constructor overwrites all 13.
	 */
	class GroupInfo implements Serializable {
		private static final long	serialVersionUID	= 1L;
		private String				createTime			= "";
		private String				groupName			= "";
		private String				userHeadPhoto		= "";
		private String				desc				= "";
		private String				headPhoto			= "";
		private boolean				isPublic			= true;
		private String				groupId				= "";
		private String				backPhoto			= "";
		private String				maxUsers			= "";
		private boolean 			appRoval			= true;
		private String				owner				= "";
		private String				userName			= "";
		private int					usersCount 			= 1;
		
		public GroupInfo(String createTime, String groupName, String userHeadPhoto, String desc, String headPhoto, boolean isPublic,
				String groupId, String backPhoto, String maxUsers, boolean appRoval, String owner, String userName, int usersCount) {
			this.createTime = createTime;
			this.groupName = groupName;
			this.userHeadPhoto = userHeadPhoto;
			this.desc = desc;
			this.headPhoto = headPhoto;
			this.isPublic = isPublic;
			this.groupId = groupId;
			this.backPhoto = backPhoto;
			this.maxUsers = maxUsers;
			this.appRoval = appRoval;
			this.owner = owner;
			this.userName = userName;
			this.usersCount = usersCount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getUserHeadPhoto() {
			return userHeadPhoto;
		}

		public void setUserHeadPhoto(String userHeadPhoto) {
			this.userHeadPhoto = userHeadPhoto;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getHeadPhoto() {
			return headPhoto;
		}

		public void setHeadPhoto(String headPhoto) {
			this.headPhoto = headPhoto;
		}

		public boolean isPublic() {
			return isPublic;
		}

		public void setPublic(boolean isPublic) {
			this.isPublic = isPublic;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getBackPhoto() {
			return backPhoto;
		}

		public void setBackPhoto(String backPhoto) {
			this.backPhoto = backPhoto;
		}

		public String getMaxUsers() {
			return maxUsers;
		}

		public void setMaxUsers(String maxUsers) {
			this.maxUsers = maxUsers;
		}

		public boolean isAppRoval() {
			return appRoval;
		}

		public void setAppRoval(boolean appRoval) {
			this.appRoval = appRoval;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getUsersCount() {
			return usersCount;
		}

		public void setUsersCount(int usersCount) {
			this.usersCount = usersCount;
		}

		@Override
		public String toString() {
			return "GroupInfo [createTime=" + createTime + ", groupName=" + groupName + ", userHeadPhoto=" + userHeadPhoto + ", desc="
					+ desc + ", headPhoto=" + headPhoto + ", isPublic=" + isPublic + ", groupId=" + groupId + ", backPhoto=" + backPhoto
					+ ", maxUsers=" + maxUsers + ", appRoval=" + appRoval + ", owner=" + owner + ", userName=" + userName + ", usersCount=" + usersCount + "]";
		}

	}

	/**
	 * Pairs a response code, -1 by default, with a GroupInfo payload.
	 */
	class GroupInfoBack implements Serializable {
		private static final long	serialVersionUID	= 1L;
		private int code = -1;
		private GroupInfo msg;

		public GroupInfoBack(int code, GroupInfo msg) {
			this.code = code;
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "GroupInfoBack [code=" + code + ", msg=" + msg + "]";
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public GroupInfo getMsg() {
			return msg;
		}

		public void setMsg(GroupInfo msg) {
			this.msg = msg;
		}

	}
	/**
	 * Orders contacts by only the first upper-cased letter of their pinyin. Empty or blank pinyin
	 * sorts before everything else, and equal first letters compare as 0, which the stable sort
	 * keeps in arrival order. Example: "zhang" vs "li" compares "Z" to "L" and gives a positive
	 * result.
	 */
	class PinyinComparator implements Comparator<UserByDepartmentIdInfo> {

		@Override
		public int compare(UserByDepartmentIdInfo lhs, UserByDepartmentIdInfo rhs) {
			int compare = 0;
			String py1 = lhs.getPinyin();
			String py2 = rhs.getPinyin();

			if (isEmpty(py1) && isEmpty(py2))
				compare = 0;
			else if (isEmpty(py1))
				compare = -1;
			else if (isEmpty(py2))
				compare = 1;
			else {
				String str1 = "";
				String str2 = "";
				// Both pinyins are non-blank here, so each has at least one character to take.
				try {
					str1 = lhs.getPinyin().toUpperCase().substring(0, 1);
					str2 = rhs.getPinyin().toUpperCase().substring(0, 1);
				} catch (Exception e) {}

				compare = str1.compareTo(str2);
			}
			return compare;
		}

		/**
		 * Trims first, so a pinyin of spaces counts as empty; the argument must not be null.
		 */
		private boolean isEmpty(String str) {
			return "".equals(str.trim());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
