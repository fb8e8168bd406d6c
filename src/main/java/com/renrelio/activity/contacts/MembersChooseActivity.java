/*
 * Lets the user pick departments, stores and staff from a company tree, with one stacked instance
 * of this activity per tree level. When done, it returns the picked set, sends a work log, creates
 * a chat group or adds group members, depending on the "tag" extra. The root instance (page 0)
 * loads the company's departments over HTTP. Each deeper instance receives its sub-departments,
 * its stores and the three running selection lists through intent extras, then loads the staff of
 * its own department id. Selection lives in the three choose lists, which travel down on every
 * drill-in and come back up through setResult, where onActivityResult replaces the parent's
 * copies. The list shows sub-departments, then stores, then staff in one index space, and the grid
 * strip shows the chosen items and removes one when tapped.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.MembersChooseAdapter;
import com.renrelio.adapter.MembersChooseGvAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.DepartmentInfo;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.DepartmentInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UserByDepartmentIdInfoBack;
import com.renrelio.http.request.AddMembersParams;
import com.renrelio.http.request.AddWorkLogParams;
import com.renrelio.http.request.CreateGroupParams;
import com.renrelio.http.request.DepartmentByCompany;
import com.renrelio.http.request.UserByDepartmentId;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 类说明:多级目录人员选择  
*/
public class MembersChooseActivity extends BaseActivity {
	/**
	 * Holds this activity so the anonymous listeners and callbacks below can use it as a Context;
	 * it is set in onCreate before view injection.
	 */
	private Activity activity;
	@ViewInject(R.id.layout_members_choose)
	private LinearLayout layout_members;
	@ViewInject(R.id.layout_members_choose_all)
	private LinearLayout layout_all;
	/**
	 * Select-all checkbox for the current level; its image is kept in step with isAll by the
	 * select-all handler and by chooseListener.
	 */
	@ViewInject(R.id.iv_add_group_members_all)
	private ImageButton btn_all;
	@ViewInject(R.id.lv_members_choose)
	private ListView lv_members;
	@ViewInject(R.id.gv_members_choose)
	private MGridView gv_members;
	/**
	 * Hidden only in tag 2 mode.
	 */
	@ViewInject(R.id.layout_members_choose_radio)
	private LinearLayout layout_radio;

	/**
	 * Built with itemInfos, storeInfos and userByDepartmentIdInfos, which this class only changes
	 * in place (addAll, set) and never reassigns, so notifyDataSetChanged is enough to refresh the
	 * list.
	 */
	private MembersChooseAdapter adapter;

	/**
	 * Recreated on every setGv call from whatever choose-list objects the fields hold at that
	 * moment. This is why the choose lists may be reassigned to filtered copies, as long as setGv
	 * runs afterwards.
	 */
	private MembersChooseGvAdapter gvAdapter;
	
	/**
	 * Shared dialog used by addMembers and CreateGroup; addWorkLog and getDepartment each show
	 * their own local dialog instead.
	 */
	private ProgressDialog pd;
	/**
	 * Staff row tapped in tag 2 mode; the popup's submit button reads it to fill the receiver
	 * fields before sending the work log.
	 */
	private UserByDepartmentIdInfo logUserByDepartmentIdInfo;
	
	/**
	 * Confirmation popup for sending a work log to one person, built once by initViewTag2.
	 */
	private PopupWindow popWin;
	private View popView;
	private TextView popHintTv;
	private TextView popCancelTv;
	private TextView popSubmitTv;

	/**
	 * State of the select-all toggle on this level; unchecking any single row through
	 * chooseListener sets it back to false.
	 */
	private boolean isAll = false;

	/**
	 * Root-level response; only its first element is ever used, to fill this level's lists.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
	/**
	 * Stores shown on this level, second block of the list after itemInfos.
	 */
	private List<StoreInfo> storeInfos = new ArrayList<StoreInfo>();
	/**
	 * Sub-departments shown on this level, first block of the list.
	 */
	private List<DepartmentItemInfo> itemInfos = new ArrayList<DepartmentItemInfo>();
	/**
	 * Staff of this level's department, last block of the list; appended by getUserByDepartment
	 * responses.
	 */
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	/**
	 * Depth of this instance in the stack: 0 for the root, parent + 1 for each drill-in. It is
	 * used both as the request code for children and as the result code returned to the parent.
	 */
	private int activityPage = 0;
	/**
	 * Id of the node this level shows. It stays "0" on the root page, so items chosen at the root
	 * get parentId "0". Deeper pages take it from the "departmentId" extra.
	 */
	private String departmentId = "0";

	/**
	 * Running selection across all levels. Each chosen entry carries as parentId the departmentId
	 * of the level it was chosen on. This lets choosing a department or store drop entries that
	 * were chosen directly inside it, because those entries have that node's id as their parentId.
	 */
	private List<StoreInfo> chooseStoreInfos = new ArrayList<StoreInfo>();
	private List<DepartmentItemInfo> chooseItemInfos = new ArrayList<DepartmentItemInfo>();
	private List<UserByDepartmentIdInfo> chooseUserByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();

	/**
	 * Mode from the "tag" extra, default 0; the meanings are listed at the branch in onCreate.
	 */
	private int tag = 0;
	
	//从新建工作页面传来的参数
	private String type = "0";
	private String worked = "";
	private String working = "";
	private String plan = "";
	private String summarize = "";
	private String remark = "";
	
	/**
	 * The creator fields and companyId come from preferences in onCreate; the receiver fields are
	 * filled by the popup's submit button just before addWorkLog.
	 */
	private String creatorId = "";
	private String creatorName = "";
	private String receiverId = "";
	private String recevierName = "";
	private String creatorImUser = "";
	private String receiverImUser = "";
	private String companyId = "";
	
	/**
	 * groupName, headPhoto and backPhoto are read for tag 4 and groupId for tag 5. imUsers holds
	 * the comma-joined chat ids built at submit time and is reset to "" once a request ends.
	 */
	private String groupName = "";
	private String headPhoto = "";
	private String backPhoto = "";
	private String imUsers = "";
	private String groupId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_members_choose);
		activity = this;
		// Injection must come before any use of the annotated view fields, including the
		// layout_all and layout_radio calls in the tag branches below.
		x.view().inject(activity);
		pd = new ProgressDialog(activity);
		pd.setCanceledOnTouchOutside(false);
		
		// Read before initViewTag2 and the adapter, because the adapter, the title setup and every
		// later branch depend on it.
		tag = getIntent().getIntExtra("tag", 0);
		
		creatorId = DBSharedPreferences.getPreferences()
				.init(activity).GetResultString("staffId", "");
		creatorName = DBSharedPreferences.getPreferences()
				.init(activity).GetResultString("staffName", "");
		creatorImUser = DBSharedPreferences.getPreferences()
				.init(activity).GetResultString("imUser", "");
		companyId = DBSharedPreferences.getPreferences()
				.init(activity).GetResultString("companyId", "");
		
		// The popup is built for every mode, before the list listener is attached, so popHintTv
		// and popWin exist before any staff row can be tapped.
		initViewTag2();

		activityPage = getIntent().getIntExtra("page", 0);
		// The adapter receives tag and chooseListener; checkbox taps inside rows come back through
		// chooseListener.choose with the row position.
		adapter = new MembersChooseAdapter(activity, storeInfos, itemInfos,
				userByDepartmentIdInfos, chooseListener, tag);

		// tag: 1选择执行人, 2发送工作日志, 3发布范围, 4创建群组, 5添加群成员
		if (tag == 1) {
			// Tags 1, 4 and 5 hide the select-all row; tag 3 keeps it.
			setOnTitle(getResources().getString(R.string.executor), true);
			setSubmitTv(getResources().getString(R.string.queding));
			layout_all.setVisibility(View.GONE);
		}else if (tag == 2) {
			setOnTitle(getResources().getString(R.string.executor), true);
			// Tag 2 has no submit step in the title: sending happens from the popup opened by
			// tapping a staff row.
			setHideRight(true);
			layout_radio.setVisibility(View.GONE);
			
			// The work-log fields arrive only at the root; deeper pages get them re-forwarded by
			// the drill-in code so any level can send the log.
			type = getIntent().getStringExtra("type");	
			worked = getIntent().getStringExtra("worked");
			working = getIntent().getStringExtra("working");
			plan = getIntent().getStringExtra("plan");
			summarize =	getIntent().getStringExtra("summarize");
			remark = getIntent().getStringExtra("remark");
		}else if (tag == 3) {
			setOnTitle(getResources().getString(R.string.issue_range), true);
			setSubmitTv(getResources().getString(R.string.queding));
		}else if (tag == 4) {
			setOnTitle(getResources().getString(R.string.add_group_members), true);
			setSubmitTv(getResources().getString(R.string.queding));
			layout_all.setVisibility(View.GONE);
			
			// Group details are carried down the stack so CreateGroup can run on whichever level
			// the user submits from.
			groupName = getIntent().getStringExtra("groupName");
			headPhoto = getIntent().getStringExtra("headPhoto");
			backPhoto = getIntent().getStringExtra("backPhoto");
		}else if (tag == 5) {
			setOnTitle(getResources().getString(R.string.add_group_members), true);
			setSubmitTv(getResources().getString(R.string.queding));
			layout_all.setVisibility(View.GONE);
			
			groupId = getIntent().getStringExtra("groupId");
		}
		lv_members.setAdapter(adapter);

		// On the root page, only the caller's preselection arrives: staff for tag 1, and all three
		// lists for tag 3. These assignments replace the field objects, so the caller must pass
		// the extras; otherwise the lists become null before setGv reads their sizes.
		if (activityPage == 0) {
			if (tag == 1) {
				chooseUserByDepartmentIdInfos = (List<UserByDepartmentIdInfo>) getIntent()
						.getSerializableExtra("userByDepartmentIdInfos");
			}else if (tag == 3) {
				chooseItemInfos = (List<DepartmentItemInfo>) getIntent()
						.getSerializableExtra("chooseItemInfos");
				chooseStoreInfos = (List<StoreInfo>) getIntent()
						.getSerializableExtra("chooseStoreInfos");
				chooseUserByDepartmentIdInfos = (List<UserByDepartmentIdInfo>) getIntent()
						.getSerializableExtra("chooseUserByDepartmentIdInfos");
			}

			// Asynchronous; departments, stores and staff appear only when the response callbacks
			// fill the lists.
			getDepartment();
			
		} else {
			// Deeper page: its own level lists and the running selection all come from extras. The
			// drill-in code always supplies non-null lists for these keys.
			storeInfos
					.addAll((List<StoreInfo>) getIntent().getSerializableExtra(
							"storeInfos"));
			itemInfos.addAll((List<DepartmentItemInfo>) getIntent()
					.getSerializableExtra("itemInfos"));
			chooseItemInfos.addAll((List<DepartmentItemInfo>) getIntent()
					.getSerializableExtra("chooseItemInfos"));
			chooseStoreInfos.addAll((List<StoreInfo>) getIntent()
					.getSerializableExtra("chooseStoreInfos"));
			chooseUserByDepartmentIdInfos
					.addAll((List<UserByDepartmentIdInfo>) getIntent()
							.getSerializableExtra(
									"chooseUserByDepartmentIdInfos"));
			departmentId = getIntent().getStringExtra("departmentId");
			adapter.notifyDataSetChanged();
			// The staff request is asynchronous. This showChoose call marks departments and stores
			// right away, and the request's success callback calls showChoose again once staff
			// rows exist.
			getUserByStore(departmentId);
			showChoose();
		}
		// Draws the chosen strip for whatever selection is known at this point, possibly empty.
		setGv();

		btn_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is switched from the old value, and then isAll is flipped, so the
				// loops below use the new state.
				if (isAll) {
					btn_all.setBackgroundResource(R.drawable.checkbox_normal);
				} else {
					btn_all.setBackgroundResource(R.drawable.checkbox_checked);
				}
				isAll = !isAll;
				
				// Applies the new state to every sub-department, and adds it to or removes it from
				// chooseItemInfos by departmentId.
				for (int i = 0; i < itemInfos.size(); i++) {
					DepartmentItemInfo departmentItemInfo = itemInfos.get(i);
					departmentItemInfo.setChoose(isAll);
					itemInfos.set(i, departmentItemInfo);
					
					// When selecting, an entry already chosen with the same departmentId is left
					// as it is, so select-all never adds duplicates.
					if (isAll) {
						boolean isAdd = true;
						for (int j = 0; j < chooseItemInfos.size(); j++) {
							if (itemInfos.get(i).getDepartmentId().equals(chooseItemInfos.get(j).getDepartmentId())) {
								isAdd = false;
							}
						}
						// Before adding department X, any chosen department, store or staff whose
						// parentId equals X's id is dropped, since X now covers them. For example,
						// with X = "12", a chosen staff entry with parentId "12" disappears. X is
						// then stored with parentId set to this level's departmentId.
						if (isAdd) {
							List<DepartmentItemInfo> departmentItemInfo_temp = new ArrayList<DepartmentItemInfo>();
							for (int j = 0; j < chooseItemInfos.size(); j++) {
								if (!chooseItemInfos.get(j).getParentId().equals(departmentItemInfo.getDepartmentId())) {
									departmentItemInfo_temp.add(chooseItemInfos.get(j));
								}
							}
							chooseItemInfos = departmentItemInfo_temp;

							List<StoreInfo> storeInfos_temp = new ArrayList<StoreInfo>();
							for (int j = 0; j < chooseStoreInfos.size(); j++) {
								if (!chooseStoreInfos.get(j).getParentId().equals(departmentItemInfo.getDepartmentId())) {
									storeInfos_temp.add(chooseStoreInfos.get(j));
								}
							}
							chooseStoreInfos = storeInfos_temp;

							List<UserByDepartmentIdInfo> userByDepartmentIdInfos_temp = new ArrayList<UserByDepartmentIdInfo>();
							for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
								if (!chooseUserByDepartmentIdInfos.get(j).getParentId().equals(departmentItemInfo.getDepartmentId())) {
									userByDepartmentIdInfos_temp.add(chooseUserByDepartmentIdInfos.get(j));
								}
							}
							chooseUserByDepartmentIdInfos = userByDepartmentIdInfos_temp;
							departmentItemInfo.setParentId(departmentId);
							chooseItemInfos.add(departmentItemInfo);
						}
					} else {
						// When deselecting, the loop keeps the index of the last match, and at
						// most one entry is removed per row.
						boolean isDel = false;
						int position = 0;
						for (int j = 0; j < chooseItemInfos.size(); j++) {
							if (itemInfos.get(i).getDepartmentId().equals(chooseItemInfos.get(j).getDepartmentId())) {
								isDel = true;
								position = j;
							}
						}
						if (isDel) {
							chooseItemInfos.remove(position);
						}
					}

				}
				// Same add, prune and remove rules as above, keyed by storeId, for the stores of
				// this level.
				for (int i = 0; i < storeInfos.size(); i++) {
					StoreInfo storeInfo = storeInfos.get(i);
					storeInfo.setChoose(isAll);
					storeInfos.set(i, storeInfo);
					
					if (isAll) {
						boolean isAdd = true;
						for (int j = 0; j < chooseStoreInfos.size(); j++) {
							if (storeInfos.get(i).getStoreId().equals(chooseStoreInfos.get(j).getStoreId())) {
								isAdd = false;
							}
						}
						if (isAdd) {
							List<DepartmentItemInfo> departmentItemInfo_temp = new ArrayList<DepartmentItemInfo>();
							for (int j = 0; j < chooseItemInfos.size(); j++) {
								if (!chooseItemInfos.get(j).getParentId().equals(storeInfo.getStoreId())) {
									departmentItemInfo_temp.add(chooseItemInfos.get(j));
								}
							}
							chooseItemInfos = departmentItemInfo_temp;

							List<StoreInfo> storeInfos_temp = new ArrayList<StoreInfo>();
							for (int j = 0; j < chooseStoreInfos.size(); j++) {
								if (!chooseStoreInfos.get(j).getParentId().equals(storeInfo.getStoreId())) {
									storeInfos_temp.add(chooseStoreInfos.get(j));
								}
							}
							chooseStoreInfos = storeInfos_temp;

							List<UserByDepartmentIdInfo> userByDepartmentIdInfos_temp = new ArrayList<UserByDepartmentIdInfo>();
							for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
								if (!chooseUserByDepartmentIdInfos.get(j).getParentId().equals(storeInfo.getStoreId())) {
									userByDepartmentIdInfos_temp.add(chooseUserByDepartmentIdInfos.get(j));
								}
							}
							chooseUserByDepartmentIdInfos = userByDepartmentIdInfos_temp;
							storeInfo.setParentId(departmentId);
							chooseStoreInfos.add(storeInfo);
						}
					} else {
						boolean isDel = false;
						int position = 0;
						for (int j = 0; j < chooseStoreInfos.size(); j++) {
							if (storeInfos.get(i).getStoreId().equals(chooseStoreInfos.get(j).getStoreId())) {
								isDel = true;
								position = j;
							}
						}
						if (isDel) {
							chooseStoreInfos.remove(position);
						}
					}
				}
				// Staff have no children, so selecting only avoids duplicates by userId and tags
				// each one with this level as its parent. Unlike the per-row checkbox, this loop
				// does not skip the logged-in user's own row.
				for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
					UserByDepartmentIdInfo userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
					userByDepartmentIdInfo.setChoose(isAll);
					userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					if (isAll) {
						boolean isAdd = true;
						for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
							if (userByDepartmentIdInfos.get(i).getUserId()
									.equals(chooseUserByDepartmentIdInfos.get(j).getUserId())) {
								isAdd = false;
							}
						}
						if (isAdd) {
							userByDepartmentIdInfo.setParentId(departmentId);
							chooseUserByDepartmentIdInfos.add(userByDepartmentIdInfo);
						}
					} else {
						boolean isDel = false;
						int position = 0;
						for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
							if (userByDepartmentIdInfos.get(i).getUserId()
									.equals(chooseUserByDepartmentIdInfos.get(j).getUserId())) {
								isDel = true;
								position = j;
							}
						}
						if (isDel) {
							chooseUserByDepartmentIdInfos.remove(position);
						}
					}
				}
				// Refreshes the row checkboxes and rebuilds the strip, since the choose lists may
				// have been replaced by filtered copies.
				adapter.notifyDataSetChanged();
				setGv();
			}
		});
		// Row tap. Positions below itemInfos.size() are departments, the next storeInfos.size()
		// positions are stores, and the rest are staff. For example, with 2 departments and 3
		// stores, position 4 is store index 2 and position 5 is staff index 0.
		lv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < itemInfos.size()) {
					// Only an unchosen department opens a deeper page; a chosen one is already
					// selected as a whole.
					if (!itemInfos.get(position).isChoose()) {
						Intent staffIntent = new Intent(activity,
								MembersChooseActivity.class);
						Bundle bundle = new Bundle();
						List<StoreInfo> storeInfoss = new ArrayList<StoreInfo>();
						List<DepartmentItemInfo> itemInfoss = new ArrayList<DepartmentItemInfo>();
						storeInfoss = itemInfos.get(position).getStoreInfo();
						itemInfoss = itemInfos.get(position).getItem();
						// Missing children are replaced with empty lists, because the child page
						// calls addAll on these extras, and addAll(null) would throw.
						if (itemInfoss == null) {
							itemInfoss = new ArrayList<DepartmentItemInfo>();
						}
						if (storeInfoss == null) {
							storeInfoss = new ArrayList<StoreInfo>();
						}
						bundle.putSerializable("storeInfos",
								(Serializable) storeInfoss);
						bundle.putSerializable("itemInfos",
								(Serializable) itemInfoss);
						bundle.putSerializable("chooseStoreInfos",
								(Serializable) chooseStoreInfos);
						bundle.putSerializable("chooseItemInfos",
								(Serializable) chooseItemInfos);
						bundle.putSerializable("chooseUserByDepartmentIdInfos",
								(Serializable) chooseUserByDepartmentIdInfos);
						staffIntent.putExtras(bundle);
						// The child is one page deeper and is started with this page's depth as
						// its request code. The mode-specific extras below are forwarded so that
						// the child can submit on its own.
						staffIntent.putExtra("page", activityPage + 1);
						staffIntent.putExtra("tag", tag);
						staffIntent.putExtra("departmentId", itemInfos.get(position).getDepartmentId());
						
						if (tag == 2) {
							//从工作日志新建工作页面传来的参数
							staffIntent.putExtra("type", type);
							staffIntent.putExtra("worked", worked);
							staffIntent.putExtra("working", working);
							staffIntent.putExtra("plan", plan);
							staffIntent.putExtra("summarize", summarize);
							staffIntent.putExtra("remark", remark);
						}else if (tag == 4) {
							staffIntent.putExtra("groupName", groupName);
							staffIntent.putExtra("headPhoto", headPhoto);
							staffIntent.putExtra("backPhoto", backPhoto);
						}else if (tag == 5) {
							staffIntent.putExtra("groupId", groupId);
						}
						
						startActivityForResult(staffIntent, activityPage);
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				} else if (position >= itemInfos.size()
						&& position < itemInfos.size() + storeInfos.size()) {
					// A store opens a page with empty department and store lists. That page shows
					// only the staff loaded for the store id, which is passed as its departmentId.
					if (!storeInfos.get(position - itemInfos.size()).isChoose()) {
						Intent intent = new Intent(activity,
								MembersChooseActivity.class);
						Bundle bundle = new Bundle();
						List<StoreInfo> storeInfos_temp = new ArrayList<StoreInfo>();
						List<DepartmentItemInfo> departmentItemInfos = new ArrayList<DepartmentItemInfo>();
						bundle.putSerializable("itemInfos",
								(Serializable) departmentItemInfos);
						bundle.putSerializable("storeInfos",
								(Serializable) storeInfos_temp);
						bundle.putSerializable("chooseStoreInfos",
								(Serializable) chooseStoreInfos);
						bundle.putSerializable("chooseItemInfos",
								(Serializable) chooseItemInfos);
						bundle.putSerializable("chooseUserByDepartmentIdInfos",
								(Serializable) chooseUserByDepartmentIdInfos);
						intent.putExtras(bundle);
						intent.putExtra("page", activityPage + 1);
						intent.putExtra("tag", tag);
						intent.putExtra("departmentId", storeInfos
								.get(position - itemInfos.size()).getStoreId());
						
						if (tag == 2) {
							//从工作日志新建工作页面传来的参数
							intent.putExtra("type", type);
							intent.putExtra("worked", worked);
							intent.putExtra("working", working);
							intent.putExtra("plan", plan);
							intent.putExtra("summarize", summarize);
							intent.putExtra("remark", remark);
						}else if (tag == 4) {
							intent.putExtra("groupName", groupName);
							intent.putExtra("headPhoto", headPhoto);
							intent.putExtra("backPhoto", backPhoto);
						}else if (tag == 5) {
							intent.putExtra("groupId", groupId);
						}
						startActivityForResult(intent, activityPage);
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				} else {
					// In the other modes, a tap on a staff row does nothing; those rows are
					// toggled through their checkbox via chooseListener.
					if (tag == 2) {
						logUserByDepartmentIdInfo = 
								userByDepartmentIdInfos.get(position - itemInfos.size() - storeInfos.size());
						
						// The user's own row is identified by comparing userId with the stored
						// staffId, and a log is never offered to oneself.
						if (logUserByDepartmentIdInfo.getUserId()
								.equals(DBSharedPreferences.getPreferences().init(activity)
										.GetResultString("staffId", ""))) {
							Toast.makeText(activity, 
									getResources().getString(R.string.log_not_send_myself), Toast.LENGTH_SHORT).show();
						} else {
							popHintTv.setText(getResources().getString(R.string.quedingfagei)
									+logUserByDepartmentIdInfo.getName()+"?");
							// The popup fills the screen. A background drawable is set together
							// with focusable and outside-touchable so that it takes input focus
							// and can be dismissed by touches outside its content.
							popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
							popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
							popWin.setBackgroundDrawable(new BitmapDrawable());
							popWin.setFocusable(true);
							popWin.setOutsideTouchable(true);
							popWin.setContentView(popView);
							popWin.showAtLocation(lv_members, Gravity.BOTTOM, 0, 0);
						}
					}
				}
			}
		});
		// Strip tap removes one chosen entry. The position is split as chosen departments, then
		// chosen stores, then chosen staff. For example, with 1 chosen department and 2 chosen
		// stores, position 3 is staff index 0.
		gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < chooseItemInfos.size()) {
					DepartmentItemInfo departmentItemInfo = chooseItemInfos
							.get(position);
					// The entry is unchecked and written back into this level's list when the same
					// id is shown here, so the row checkbox clears on refresh. Entries chosen on
					// other levels are simply removed.
					departmentItemInfo.setChoose(false);
					for (int j = 0; j < itemInfos.size(); j++) {
						if (itemInfos.get(j).getDepartmentId()
								.equals(departmentItemInfo.getDepartmentId())) {
							itemInfos.set(j, departmentItemInfo);
						}
					}
					chooseItemInfos.remove(position);
				} else if (position >= chooseItemInfos.size()
						&& position < chooseItemInfos.size()
								+ chooseStoreInfos.size()) {
					StoreInfo storeInfo = chooseStoreInfos.get(position
							- chooseItemInfos.size());
					storeInfo.setChoose(false);
					for (int j = 0; j < storeInfos.size(); j++) {
						if (storeInfos.get(j).getStoreId()
								.equals(storeInfo.getStoreId())) {
							storeInfos.set(j, storeInfo);
						}
					}
					chooseStoreInfos.remove(position - chooseItemInfos.size());
				} else {
					UserByDepartmentIdInfo userByDepartmentIdInfo = chooseUserByDepartmentIdInfos
							.get(position - chooseItemInfos.size()
									- chooseStoreInfos.size());
					userByDepartmentIdInfo.setChoose(false);
					for (int j = 0; j < userByDepartmentIdInfos.size(); j++) {
						if (userByDepartmentIdInfos.get(j).getUserId()
								.equals(userByDepartmentIdInfo.getUserId())) {
							userByDepartmentIdInfos
									.set(j, userByDepartmentIdInfo);
						}
					}
					chooseUserByDepartmentIdInfos.remove(position
							- chooseItemInfos.size() - chooseStoreInfos.size());
				}
				adapter.notifyDataSetChanged();
				setGv();
			}
		});
	}
	
	
	/**
	 * Builds the confirm popup once. Cancel only dismisses it. Submit copies the tapped staff
	 * member into the receiver fields, dismisses the popup and sends the work log. Submit
	 * therefore relies on logUserByDepartmentIdInfo having been set by the row tap that opened the
	 * popup.
	 */
	private void initViewTag2() {
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_repairing_details_end, null);
		popHintTv = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_hint);
		popCancelTv = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		popSubmitTv = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_submit);
		
		popCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		
		popSubmitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				receiverId = logUserByDepartmentIdInfo.getUserId();
				recevierName = logUserByDepartmentIdInfo.getName();
				receiverImUser = logUserByDepartmentIdInfo.getImUser();
				popWin.dismiss();
				addWorkLog();
			}
		});
	}
	
	/**
	 * Sends the work log built from the forwarded fields and the chosen receiver. Without a
	 * network connection it shows a toast and sends nothing.
	 */
	private void addWorkLog() {
		if (!CommonUtils.isNetWorkConnected(MembersChooseActivity.this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		} else {
			// A local dialog shadows the shared pd field, so this request's dismissal in
			// onFinished cannot close a dialog shown by another request.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			AddWorkLogParams addWorkLogParams = new AddWorkLogParams(type, worked, working, plan, summarize, remark, 
					creatorId, creatorName, receiverId, recevierName, creatorImUser, receiverImUser, companyId);
			RequestParams params = new RequestParams("http://app.example/shanghuserver/companyRecord/addCompanyRecord.do");
			// The server takes the whole request as one JSON string in the strJson form field;
			// every request in this class follows that pattern.
			params.addBodyParameter("strJson", GsonUtils.beanToJson(addWorkLogParams));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					// The response is parsed once for its code. Only on a non-zero code is it
					// parsed again as OnBack to show the server's message, or an empty toast when
					// the message is null.
					OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
					if (backCode.getCode() == 0) {
						// A deeper page returns the selection with submit=true, so every parent's
						// onActivityResult also finishes and the whole stack closes. The root
						// returns result 1 without data.
						if (activityPage != 0) {
							Intent date = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
							bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
							bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
							date.putExtra("submit", true);
							date.putExtras(bundle);
							setResult(activityPage, date);
						}else{
							setResult(1);
						}
						finish();
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}else{
						OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
						To.showShort(activity, onBack.getMsg() != null?onBack.getMsg():"");
					}
				}
			});
		}
	}
	
	
	/**
	 * Back from the title bar: a deeper page hands its selection back without the submit flag, so
	 * the parent only adopts it and stays open. The root finishes without setting a result.
	 */
	@Override
	public void setBack() {
		super.setBack();
		if (activityPage != 0) {
			Intent date = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
			bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
			bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
			date.putExtras(bundle);
			setResult(activityPage, date);
		}
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Sizes the chosen strip as one row, with one column per chosen entry. Width = count × 44dp in
	 * pixels; for example, 3 entries at density 2.0 give 3 × 44 × 2 = 264 px, with columns 80 px
	 * wide.
	 */
	private void setGv() {

		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) ((chooseItemInfos.size()
				+ chooseStoreInfos.size() + chooseUserByDepartmentIdInfos
				.size()) * (40 + 4) * density);
		int itemWidth = (int) (40 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gv_members.setLayoutParams(params);// 重点
		gv_members.setColumnWidth(itemWidth);// 重点
		gv_members.setHorizontalSpacing(5); // 间距
		gv_members.setStretchMode(GridView.NO_STRETCH);
		gv_members.setNumColumns(chooseItemInfos.size()
				+ chooseStoreInfos.size() + chooseUserByDepartmentIdInfos
				.size()); // 重点

		// A new adapter is created on each call so that it holds the current choose-list objects,
		// which may have been replaced since the last call.
		gvAdapter = new MembersChooseGvAdapter(activity, chooseStoreInfos,
				chooseItemInfos, chooseUserByDepartmentIdInfos);
		gv_members.setAdapter(gvAdapter);
	}

	/**
	 * Adopts the child's selection as this page's selection. The request code is ignored. Every
	 * exit path of a deeper page in this class attaches an Intent with all three lists, which this
	 * code requires because it reads data without checking it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The lists are cleared and refilled in place rather than reassigned. The child's copies
		// come back deserialized, so they are new objects.
		chooseItemInfos.clear();
		chooseStoreInfos.clear();
		chooseUserByDepartmentIdInfos.clear();
		chooseItemInfos.addAll((List<DepartmentItemInfo>) data
				.getSerializableExtra("chooseItemInfos"));
		chooseStoreInfos.addAll((List<StoreInfo>) data
				.getSerializableExtra("chooseStoreInfos"));
		chooseUserByDepartmentIdInfos
				.addAll((List<UserByDepartmentIdInfo>) data
						.getSerializableExtra("chooseUserByDepartmentIdInfos"));

		setGv();
		// Re-marks the rows of this level, since entries may have been added or removed on deeper
		// pages.
		showChoose();
		// A submit on a deeper page travels up the stack. Intermediate pages forward it with
		// submit=true, and the root finishes with the mode's result. In tag 1 with no staff
		// chosen, the root shows a toast and stays open.
		if (data.getBooleanExtra("submit", false)) {
			if (activityPage != 0) {
				Intent date = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
				bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
				bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
				date.putExtras(bundle);
				date.putExtra("submit", true);
				setResult(activityPage, date);
			} else {
				if (tag == 1) {
					if (chooseUserByDepartmentIdInfos.size() == 0) {
						Toast.makeText(activity,
								getResources().getString(R.string.choose_executor), Toast.LENGTH_SHORT).show();
						return;
					} 
					Intent dataIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("userByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
					dataIntent.putExtras(bundle);
					setResult(1, dataIntent);
				}else if (tag == 2) {
					setResult(1);
				}else if (tag == 3){
					Intent date = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
					bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
					bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
					date.putExtras(bundle);
					setResult(2, date);
				}else if (tag == 4) {
					setResult(1);
				}else if (tag == 5) {
					setResult(1);
				}
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * 
	 * @Title: showChoose
	 * @Description: (显示是否选中)
	 * @return void 返回类型
	 */
	private void showChoose() {
		for (int i = 0; i < itemInfos.size(); i++) {
			DepartmentItemInfo departmentItemInfo = itemInfos.get(i);
			departmentItemInfo.setChoose(false);
			for (int j = 0; j < chooseItemInfos.size(); j++) {
				if (chooseItemInfos.get(j).getDepartmentId()
						.equals(departmentItemInfo.getDepartmentId())) {
					departmentItemInfo.setChoose(true);
				}
			}
			itemInfos.set(i, departmentItemInfo);
		}
		for (int i = 0; i < storeInfos.size(); i++) {
			StoreInfo storeInfo = storeInfos.get(i);
			storeInfo.setChoose(false);
			for (int j = 0; j < chooseStoreInfos.size(); j++) {
				if (chooseStoreInfos.get(j).getStoreId()
						.equals(storeInfo.getStoreId())) {
					storeInfo.setChoose(true);
				}
			}
			storeInfos.set(i, storeInfo);
		}

		for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
			UserByDepartmentIdInfo userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
			userByDepartmentIdInfo.setChoose(false);
			for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
				if (chooseUserByDepartmentIdInfos.get(j).getUserId()
						.equals(userByDepartmentIdInfo.getUserId())) {
					userByDepartmentIdInfo.setChoose(true);
				}
			}
			userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handles a row checkbox, using the same position split as the list tap. It sets the row's
	 * parentId to this level's departmentId before toggling, so the stored entry records where it
	 * was chosen.
	 */
	private MembersChooseAdapter.ChooseListener chooseListener = new MembersChooseAdapter.ChooseListener() {

		@Override
		public void choose(int position, ImageButton btn) {
			if (position < itemInfos.size()) {

				DepartmentItemInfo departmentItemInfo = itemInfos.get(position);
				departmentItemInfo.setParentId(departmentId);
				// Unchecking clears select-all and removes entries with a matching departmentId.
				if (departmentItemInfo.isChoose()) {
					btn.setBackgroundResource(R.drawable.checkbox_normal);
					isAll = false;
					btn_all.setBackgroundResource(R.drawable.checkbox_normal);

					for (int j = 0; j < chooseItemInfos.size(); j++) {
						if (chooseItemInfos.get(j).getDepartmentId()
								.equals(departmentItemInfo.getDepartmentId())) {
							chooseItemInfos.remove(j);
						}
					}
				} else {
					// Checking a department first drops chosen entries of every kind whose
					// parentId is this department's id, then adds the department itself.
					List<DepartmentItemInfo> departmentItemInfo_temp = new ArrayList<DepartmentItemInfo>();
					for (int j = 0; j < chooseItemInfos.size(); j++) {
						if (!chooseItemInfos.get(j).getParentId()
								.equals(departmentItemInfo.getDepartmentId())) {
							departmentItemInfo_temp.add(chooseItemInfos.get(j));
						}
					}
					chooseItemInfos = departmentItemInfo_temp;

					List<StoreInfo> storeInfos_temp = new ArrayList<StoreInfo>();
					for (int j = 0; j < chooseStoreInfos.size(); j++) {
						if (!chooseStoreInfos.get(j).getParentId()
								.equals(departmentItemInfo.getDepartmentId())) {
							storeInfos_temp.add(chooseStoreInfos.get(j));
						}
					}
					chooseStoreInfos = storeInfos_temp;

					List<UserByDepartmentIdInfo> userByDepartmentIdInfos_temp = new ArrayList<UserByDepartmentIdInfo>();
					for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
						if (!chooseUserByDepartmentIdInfos.get(j).getParentId()
								.equals(departmentItemInfo.getDepartmentId())) {
							userByDepartmentIdInfos_temp
									.add(chooseUserByDepartmentIdInfos.get(j));
						}
					}
					chooseUserByDepartmentIdInfos = userByDepartmentIdInfos_temp;

					btn.setBackgroundResource(R.drawable.checkbox_checked);
					chooseItemInfos.add(departmentItemInfo);
				}
				// The flag is flipped after the list work, because the branch above reads the old
				// value.
				departmentItemInfo.setChoose(!departmentItemInfo.isChoose());
				itemInfos.set(position, departmentItemInfo);
			} else if (position >= itemInfos.size()
					&& position < itemInfos.size() + storeInfos.size()) {
				// Stores follow the same uncheck and prune-then-add rules as departments, keyed by
				// storeId.
				StoreInfo storeInfo = storeInfos
						.get(position - itemInfos.size());
				storeInfo.setParentId(departmentId);
				if (storeInfo.isChoose()) {
					btn.setBackgroundResource(R.drawable.checkbox_normal);
					isAll = false;
					btn_all.setBackgroundResource(R.drawable.checkbox_normal);

					for (int j = 0; j < chooseStoreInfos.size(); j++) {
						if (chooseStoreInfos.get(j).getStoreId()
								.equals(storeInfo.getStoreId())) {
							chooseStoreInfos.remove(j);
						}
					}
				} else {

					btn.setBackgroundResource(R.drawable.checkbox_checked);

					List<DepartmentItemInfo> departmentItemInfo_temp = new ArrayList<DepartmentItemInfo>();
					for (int j = 0; j < chooseItemInfos.size(); j++) {
						if (!chooseItemInfos.get(j).getParentId()
								.equals(storeInfo.getStoreId())) {
							departmentItemInfo_temp.add(chooseItemInfos.get(j));
						}
					}
					chooseItemInfos = departmentItemInfo_temp;

					List<StoreInfo> storeInfos_temp = new ArrayList<StoreInfo>();
					for (int j = 0; j < chooseStoreInfos.size(); j++) {
						if (!chooseStoreInfos.get(j).getParentId()
								.equals(storeInfo.getStoreId())) {
							storeInfos_temp.add(chooseStoreInfos.get(j));
						}
					}
					chooseStoreInfos = storeInfos_temp;

					List<UserByDepartmentIdInfo> userByDepartmentIdInfos_temp = new ArrayList<UserByDepartmentIdInfo>();
					for (int j = 0; j < chooseUserByDepartmentIdInfos.size(); j++) {
						if (!chooseUserByDepartmentIdInfos.get(j).getParentId()
								.equals(storeInfo.getStoreId())) {
							userByDepartmentIdInfos_temp
									.add(chooseUserByDepartmentIdInfos.get(j));
						}
					}
					chooseUserByDepartmentIdInfos = userByDepartmentIdInfos_temp;

					chooseStoreInfos.add(storeInfo);
				}
				storeInfo.setChoose(!storeInfo.isChoose());
				storeInfos.set(position - itemInfos.size(), storeInfo);
			} else {
				UserByDepartmentIdInfo userByDepartmentIdInfo = userByDepartmentIdInfos
						.get(position - itemInfos.size() - storeInfos.size());
				userByDepartmentIdInfo.setParentId(departmentId);
				// Both branches behave the same. The logged-in user's own row, matched by the
				// stored imUser, never toggles; any other staff row is added to or removed from
				// the selection by userId.
				if (tag == 1) {
					if (userByDepartmentIdInfo.getImUser().equals(
							DBSharedPreferences.getPreferences().init(activity)
									.GetResultString("imUser", ""))) {
					} else {
						if (userByDepartmentIdInfo.isChoose()) {
							btn.setBackgroundResource(R.drawable.checkbox_normal);
							isAll = false;
							btn_all.setBackgroundResource(R.drawable.checkbox_normal);

							for (int j = 0; j < chooseUserByDepartmentIdInfos
									.size(); j++) {
								if (chooseUserByDepartmentIdInfos.get(j)
										.getUserId()
										.equals(userByDepartmentIdInfo
												.getUserId())) {
									chooseUserByDepartmentIdInfos.remove(j);
								}
							}
						} else {
							btn.setBackgroundResource(R.drawable.checkbox_checked);
							chooseUserByDepartmentIdInfos
									.add(userByDepartmentIdInfo);
						}

						userByDepartmentIdInfo.setChoose(!userByDepartmentIdInfo
								.isChoose());
						userByDepartmentIdInfos.set(position
								- itemInfos.size() - storeInfos.size(), userByDepartmentIdInfo);
					}
				} else {
					if (userByDepartmentIdInfo.getImUser().equals(
							DBSharedPreferences.getPreferences().init(activity)
									.GetResultString("imUser", ""))) {
					} else {
						if (userByDepartmentIdInfo.isChoose()) {
							btn.setBackgroundResource(R.drawable.checkbox_normal);
							isAll = false;
							btn_all.setBackgroundResource(R.drawable.checkbox_normal);

							for (int j = 0; j < chooseUserByDepartmentIdInfos
									.size(); j++) {
								if (chooseUserByDepartmentIdInfos.get(j)
										.getUserId()
										.equals(userByDepartmentIdInfo
												.getUserId())) {
									chooseUserByDepartmentIdInfos.remove(j);
								}
							}
						} else {
							btn.setBackgroundResource(R.drawable.checkbox_checked);
							chooseUserByDepartmentIdInfos
									.add(userByDepartmentIdInfo);
						}

						userByDepartmentIdInfo.setChoose(!userByDepartmentIdInfo
								.isChoose());
						userByDepartmentIdInfos.set(position
								- itemInfos.size() - storeInfos.size(),
								userByDepartmentIdInfo);
					}
				}
			}
			// The strip is rebuilt after every toggle because the choose lists may now be
			// different objects.
			setGv();
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The hardware back key gives the same result as setBack. A deeper page returns its selection
	 * without the submit flag, and then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activityPage != 0) {
				Intent date = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
				bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
				bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
				date.putExtras(bundle);
				setResult(activityPage, date);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @Title: getDepartment
	 * @Description: (获取部门)
	 * @return void 返回类型
	 */
	private void getDepartment() {
		if (!CommonUtils.isNetWorkConnected(MembersChooseActivity.this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			DepartmentByCompany departmentByCompany = new DepartmentByCompany(
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("companyId", ""));
			RequestParams params = new RequestParams(
					"http://app.example/shanghuserver/im/loadDepartmentByCompanyId.do");
			params.addBodyParameter("strJson",
					GsonUtils.beanToJson(departmentByCompany));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode backCode = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					if (backCode.getCode() == 0) {
						DepartmentInfoBack infoBack = GsonUtils.jsonToBean(
								arg0, DepartmentInfoBack.class);
						if (infoBack.getMsg() != null
								&& !infoBack.getMsg().isEmpty()) {
							departmentInfos.addAll(infoBack.getMsg());
							// A null department id is sent as an empty string. The first
							// department's store and item lists are added with addAll, so they
							// must be non-null in the response.
							getUserByStore(departmentInfos.get(0)
											.getDepartmentId() != null ? departmentInfos
									.get(0).getDepartmentId() : "");
							adapter.notifyDataSetChanged();
							storeInfos
									.addAll(departmentInfos.get(0).getStoreInfo());
							adapter.notifyDataSetChanged();
							itemInfos.addAll(departmentInfos.get(0).getItem());
							adapter.notifyDataSetChanged();
						}
					} else {
						OnBack onBack = GsonUtils
								.jsonToBean(arg0, OnBack.class);
						To.showShort(activity, onBack.getMsg() != null ? onBack
								.getMsg() : "");
					}
				}
			});
		}
	}

	/**
	 * 
	 * @Title: getUserByStore
	 * @Description: (根据外键ID，获取用户列表)
	 * @param @param id
	 *            外键ID
	 * @return void 返回类型
	 */
	private void getUserByStore(String id) {
		UserByDepartmentId userByDepartmentId = new UserByDepartmentId(
				id,
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("imUser", ""));
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/im/loadUserByDepartmentId.do");
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(userByDepartmentId));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					UserByDepartmentIdInfoBack infoBack = GsonUtils.jsonToBean(
							arg0, UserByDepartmentIdInfoBack.class);

					userByDepartmentIdInfos.addAll(infoBack.getMsg());
					adapter.notifyDataSetChanged();
					// Marks the new staff rows that are already in the selection.
					showChoose();
				}
			}
		});
	}

	/**
	 * Title submit. Tag 4 creates a group and tag 5 adds members; both use only the chosen staff,
	 * not chosen departments or stores. The other modes return the selection as described below.
	 */
	@Override
	public void setSubmit() {
		super.setSubmit();
		if (tag == 4) {
			CreateGroup();
		} else if (tag == 5) {
			// Joins the chosen chat ids with commas. For example, ids "a", "b" and "c" give
			// "a,b,c". An empty result means no staff were chosen, and nothing is sent.
			imUsers = "";
			for (int i = 0; i < chooseUserByDepartmentIdInfos.size(); i++) {
				if (imUsers.equals("")) {
					imUsers = chooseUserByDepartmentIdInfos.get(i).getImUser();
				} else {
					imUsers = imUsers
							+ ","
							+ chooseUserByDepartmentIdInfos.get(i).getImUser();
				}
			}
			if (!imUsers.equals("")) {
				addMembers();
			} else {
				Toast.makeText(activity,getResources().getString(R.string.choose_group_members), Toast.LENGTH_SHORT).show();
			}
		} else {
			// A deeper page passes the selection up with submit=true. At the root, tag 1 requires
			// at least one staff member and returns them under "userByDepartmentIdInfos", while
			// tag 3 returns all three lists with result code 2.
			if (activityPage != 0) {
				Intent date = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
				bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
				bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
				date.putExtras(bundle);
				date.putExtra("submit", true);
				setResult(activityPage, date);
			} else {
				if (tag == 1) {
					if (chooseUserByDepartmentIdInfos.size() == 0) {
						Toast.makeText(activity,getResources().getString(R.string.choose_executor), Toast.LENGTH_SHORT).show();
						return;
					} 
					Intent dataIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("userByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
					dataIntent.putExtras(bundle);
					setResult(1, dataIntent);
				}else if (tag == 3){
					Intent date = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
					bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
					bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
					date.putExtras(bundle);
					setResult(2, date);
				}
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * First registers the new members with the app server. Only when the server succeeds does it
	 * add them through the chat SDK's group manager. imUsers is reset on every outcome.
	 */
	private void addMembers() {
		if (!CommonUtils.isNetWorkConnected(MembersChooseActivity.this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		} else {
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();

			AddMembersParams addMembersParams = new AddMembersParams(groupId, imUsers);
			RequestParams params = new RequestParams("http://app.example/shanghuserver/im/addGroupUsers.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(addMembersParams));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					imUsers = "";
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					imUsers = "";
					Toast.makeText(activity, getResources().getString(R.string.add_group_members_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					pd.dismiss();
					imUsers = "";
				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode onBack = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					if (onBack.getCode() == 0) {
						// The chat SDK call runs on a new thread, and results are posted back with
						// runOnUiThread, because finishing the activity and showing toasts must
						// happen on the main thread.
						new Thread(new Runnable() {
							public void run() {
								try {
									// members为准备添加的群成员
									String members[] = new String[chooseUserByDepartmentIdInfos.size()];
									for (int i = 0; i < chooseUserByDepartmentIdInfos
											.size(); i++) {
										members[i] = chooseUserByDepartmentIdInfos
												.get(i).getImUser();
									}
									EMGroupManager.getInstance()
											.addUsersToGroup(groupId, members);

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// On success, a deeper page passes submit=true upward
											// so the whole stack closes; the root returns result
											// 1.
											if (activityPage != 0) {
												Intent date = new Intent();
												Bundle bundle = new Bundle();
												bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
												bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
												bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
												date.putExtras(bundle);
												date.putExtra("submit", true);
												setResult(activityPage, date);
											} else {
												setResult(1);
											}
											finish();
											activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
										}
									});
								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, getResources().getString(R.string.add_group_members_fail), Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
					} else {
						OnBack back = GsonUtils
								.jsonToBean(arg0, OnBack.class);
						Toast.makeText(activity, back.getMsg() != null ? back.getMsg() : getResources().getString(R.string.add_group_members_fail), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Creates the group on the app server with the owner's chat id, company, photos and
	 * comma-joined member ids. Only when the server succeeds does it create the group in the chat
	 * SDK with the same name and members. Without a network connection it shows a toast only.
	 */
	private void CreateGroup() {
		if (CommonUtils.isNetWorkConnected(MembersChooseActivity.this)) {
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();

			imUsers = "";
			for (int i = 0; i < chooseUserByDepartmentIdInfos.size(); i++) {
				if (imUsers.equals("")) {
					imUsers = chooseUserByDepartmentIdInfos.get(i).getImUser();
				} else {
					imUsers = imUsers
							+ ","
							+ chooseUserByDepartmentIdInfos.get(i).getImUser();
				}
			}

			CreateGroupParams createGroupParams = new CreateGroupParams(
					groupName,
					"",
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("imUser", ""),
					companyId,
					headPhoto,
					backPhoto,
					imUsers, "0");
			RequestParams params = new RequestParams(
					"http://app.example/shanghuserver/im/createGroup.do");
			params.addBodyParameter("strJson",
					GsonUtils.beanToJson(createGroupParams));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					imUsers = "";
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					imUsers = "";
				}

				@Override
				public void onFinished() {
					pd.dismiss();

				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode backCode = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					if (backCode.getCode() == 0) {
						new Thread(new Runnable() {
							public void run() {
								// The member array is built on the background thread from the
								// current chosen staff list, in the same order as imUsers.
								String members[] = new String[chooseUserByDepartmentIdInfos
										.size()];// 要邀请的群成员名
								for (int i = 0; i < chooseUserByDepartmentIdInfos
										.size(); i++) {
									members[i] = chooseUserByDepartmentIdInfos
											.get(i).getImUser();
								}
								try {
									EMGroupManager.getInstance().createPrivateGroup(groupName, "", members,false,200);
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A deeper page passes submit=true upward. The root
											// sets result 1 because it is in tag 4, the only mode
											// that calls this method.
											if (activityPage != 0) {
												Intent date = new Intent();
												Bundle bundle = new Bundle();
												bundle.putSerializable("chooseItemInfos", (Serializable) chooseItemInfos);
												bundle.putSerializable("chooseStoreInfos", (Serializable) chooseStoreInfos);
												bundle.putSerializable("chooseUserByDepartmentIdInfos", (Serializable) chooseUserByDepartmentIdInfos);
												date.putExtras(bundle);
												date.putExtra("submit", true);
												setResult(activityPage, date);
											} else if (tag == 4){
												setResult(1);
											}
											finish();
											imUsers = "";
											activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
										}
									});
								} catch (EaseMobException e) {
									// 创建不成功
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, getResources().getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
											imUsers = "";
										}
									});
								}
							}
						}).start();

					} else {
						// A non-zero server code shows the server's message, or the generic
						// failure text when the message is null; the chat SDK is not called.
						OnBack onBack = GsonUtils
								.jsonToBean(arg0, OnBack.class);
						Toast.makeText(activity, onBack.getMsg() != null ? onBack.getMsg() : getResources().getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {
			To.showShort(activity, R.string.networkisnotavailable);
		}
	}
}
