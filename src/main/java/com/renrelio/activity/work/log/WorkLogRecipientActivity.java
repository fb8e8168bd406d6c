/*
 * Lets the user pick one work-log recipient from their department and then submits the work log
 * drafted on an earlier screen. onCreate reads the draft fields from the Intent and the creator's
 * identity from DBSharedPreferences, then loads the department member list. Typing in the search
 * box switches the list to server-side search results, and emptying the box reloads the full list.
 * Both lists share the selected-member field: the choose callback sets it, and each reload
 * re-marks the matching row. The title-bar submit opens a confirmation popup, whose confirm button
 * fills the receiver fields and calls addWorkLog, which finishes with result 1 on success.
 */
package com.renrelio.activity.work.log;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UserByDepartmentIdInfoBack;
import com.renrelio.http.request.AddWorkLogParams;
import com.renrelio.http.request.SearchMembersParams;
import com.renrelio.http.request.UserByDepartmentId;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;
import com.renrelio.weight.SideBar1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工作日志: 选择接收人
 * 
 */
public class WorkLogRecipientActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Holds this activity, used as the Context inside callbacks and the inner adapter where plain
	 * this would be the anonymous class.
	 */
	private Activity activity;
	/**
	 * The annotated views stay null until x.view().inject runs in onCreate, so nothing may touch
	 * them before that call.
	 */
	@ViewInject(R.id.et_worklog_recipient_search)
	private EditText et_search;
	@ViewInject(R.id.btn_worklog_recipient_search_clear)
	private ImageButton btn_clear;
	@ViewInject(R.id.lv_worklog_recipient)
	private ListView listView;
	@ViewInject(R.id.tv_worklog_recipient_dialog)
	private TextView tv_dialog;
	@ViewInject(R.id.sidrbar_worklog_recipient)
	private SideBar1 sideBar;
	
	private ListViewAdapter adapter;
	/**
	 * Full department list, sorted by pinyin after each load. In non-search mode the adapter
	 * indexes this list, so positions passed to choose refer to its sorted order.
	 */
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	/**
	 * Currently chosen member, or null until a row is tapped. setSubmit will not open the
	 * confirmation while it is null, and both loaders compare its imUser to re-mark the chosen row
	 * after a reload.
	 */
	private UserByDepartmentIdInfo userByDepartmentIdInfo = null;
	/**
	 * Latest search results, kept unsorted and shown without letter headers.
	 */
	private List<UserByDepartmentIdInfo> searchUserByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which yields null for any
	 * extra the caller did not put.
	 */
	private String type = "0";
	private String worked = "";
	private String working = "";
	private String plan = "";
	private String summarize = "";
	private String remark = "";
	private String creatorId = "";//创建者UserId
	private String creatorName = "";//创建者姓名
	/**
	 * The receiver fields stay empty until the popup's confirm button copies them from the chosen
	 * member, just before addWorkLog sends them.
	 */
	private String receiverId = "";//接收人UserId
	private String recevierName = "";//接收人姓名
	private String creatorImUser = "";//创建者聊天用户名
	private String receiverImUser = "";//接收人聊天用户名
	private String companyId = "";
	
	/**
	 * The popup and its views are built once in onCreate and reused; setSubmit configures and
	 * shows it on each submit.
	 */
	private PopupWindow popWin;
	private View popView;
	private TextView popHintTv, popCancelTv, popSubmitTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worklog_recipient);
		activity = this;
		x.view().inject(activity);
		setOnTitle("接收人", true);
		setSubmitTv("确定");
		type = getIntent().getStringExtra("type");
		worked = getIntent().getStringExtra("worked");
		working = getIntent().getStringExtra("working");
		plan = getIntent().getStringExtra("plan");
		summarize = getIntent().getStringExtra("summarize");
		remark = getIntent().getStringExtra("remark");
		creatorId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		creatorName = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffName", "");
		creatorImUser = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("imUser", "");
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");
		// The adapter stays null until this request succeeds, which is why the sidebar listener
		// checks it for null.
		getUserByDepartmentId();
		sideBar.setTextView(tv_dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The letter's first char, widened to int, is matched against each row's letter.
				// For example, touching "B" scrolls to the first row whose letter is B. With no
				// adapter yet, or no such row, -1 leaves the list where it is.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke sends a request. Empty text reloads the full list instead, so
				// clearing the box restores the sorted view. Text of only spaces still takes the
				// search path, and the trimmed query sent is then empty.
				if(s.length()>0){
					searchUserByDepartmentId();
				}
				else{
					getUserByDepartmentId();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btn_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with length 0, which reloads the full
				// list.
				et_search.setText("");
			}
		});
		
		/**
		 * 确认发送弹窗
		 */
		popWin = new PopupWindow();
		// Both popup buttons route to this activity's onClick, which tells them apart by identity.
		popView = getLayoutInflater().inflate(
				R.layout.pop_repairing_details_end, null);
		popHintTv = (TextView) popView
				.findViewById(R.id.tv_pop_repairing_details_hint);
		popCancelTv = (TextView) popView
				.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		popSubmitTv = (TextView) popView
				.findViewById(R.id.tv_pop_repairing_details_end_submit);
		popCancelTv.setOnClickListener(this);
		popSubmitTv.setOnClickListener(this);
	}
	
	@Override
	public void setSubmit() {
		super.setSubmit();
		// Nothing is shown until a member has been chosen through the list's choose callback.
		if(userByDepartmentIdInfo==null){
			To.showShort(activity, "请选择接收人");
		}
		else{
			popHintTv.setText("确定发给"+userByDepartmentIdInfo.getName()+"?");
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable plus focusable and outside-touchable let a tap outside the
			// popup or the back key dismiss it; older platform versions need the background for
			// this.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			// With MATCH_PARENT on both sides the popup covers the window. et_search serves only
			// as the anchor that supplies the window token.
			popWin.showAtLocation(et_search, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		/**
		 * 确认弹窗的取消与确定
		 */
		if(popCancelTv == v){
			popWin.dismiss();
		}
		// Copies the chosen member into the receiver fields before addWorkLog, which reads them
		// when building its request.
		if(v==popSubmitTv){
			receiverId = userByDepartmentIdInfo.getUserId();
			recevierName = userByDepartmentIdInfo.getName();
			receiverImUser = userByDepartmentIdInfo.getImUser();
			popWin.dismiss();
			addWorkLog();
		}
	}
	
	/**
	 * Posts the stored departmentId and imUser as JSON under "strJson" and rebuilds the sorted
	 * full list from the reply.
	 */
	private void getUserByDepartmentId(){
		UserByDepartmentId imParams = (new UserByDepartmentId(DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("departmentId", ""), 
				DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("imUser", "")));
		RequestParams params = new RequestParams("http://app.example/shanghuserver/im/loadUserByDepartmentId.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(imParams));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, "加载失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				// The reply is parsed twice: first only for its code, then into the typed result
				// when the code is 0.
				OnBackCode jsonOnBackcode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (jsonOnBackcode.getCode() == 0) {
					// This local shadows the selected-member field. The loop reaches the field
					// through WorkLogRecipientActivity.this and uses the local only as a scratch
					// reference.
					UserByDepartmentIdInfo userByDepartmentIdInfo = null;
					UserByDepartmentIdInfoBack jsonUserByDepartmentIdInfoBack = GsonUtils.jsonToBean(
							result, UserByDepartmentIdInfoBack.class);
					userByDepartmentIdInfos.clear();
					userByDepartmentIdInfos.addAll(jsonUserByDepartmentIdInfoBack.getMsg());
					// For each member, the choose flag is restored by matching imUser against the
					// current selection, if there is one. Then the pinyin and its upper-cased
					// initial are stored. A pinyin starting with "z" gets letter "Z"; one starting
					// with a digit gets "#".
					for(int i=0;i<userByDepartmentIdInfos.size();i++){
						if(WorkLogRecipientActivity.this.userByDepartmentIdInfo!=null){
							if(WorkLogRecipientActivity.this.userByDepartmentIdInfo.getImUser().equals(userByDepartmentIdInfos.get(i).getImUser())){
								userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
								userByDepartmentIdInfo.setChoose(true);
								userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
							}
							else{
								userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
								userByDepartmentIdInfo.setChoose(false);
								userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
							}
						}
						userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
						String pinyin = AppUtils.getPingYin(userByDepartmentIdInfo.getName());
						String sortString = pinyin.substring(0, 1).toUpperCase();
						userByDepartmentIdInfo.setPinyin(pinyin);
						if(sortString.matches("[A-Z]")){
							userByDepartmentIdInfo.setLetter(sortString);
						}else{
							userByDepartmentIdInfo.setLetter("#");
						}
						userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
					// The comparator looks only at the pinyin initial. Collections.sort is stable,
					// so members with the same initial keep the server's order, and digit initials
					// sort ahead of "A" by char code.
					Collections.sort(userByDepartmentIdInfos,new PinyinComparator());
					// A fresh adapter with isSearch false replaces whichever list was shown, so
					// letter headers and the sidebar work again.
					adapter = new ListViewAdapter(activity, userByDepartmentIdInfos, false,chooseListener);
					listView.setAdapter(adapter);
				} else {
					// A non-zero code carries an error message, shown as a toast, or an empty
					// toast if the message is null.
					OnBack jsonOnBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(
							activity,
							jsonOnBack.getMsg() != null ? jsonOnBack.getMsg()
									: "");
				}
			}

		});
	}
	
	/**
	 * 查询成员
	 */
	private void searchUserByDepartmentId(){
		// The query is trimmed before sending, while the watcher tests the untrimmed length.
		String searchStr = et_search.getText().toString().trim();
		
		SearchMembersParams imParams = (new SearchMembersParams(
				DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("imUser", ""), 
				searchStr, 
				DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("departmentId", "")));
		RequestParams params = new RequestParams("https://app.example/shanghuserver/im/queryUserInfoByOwner.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(imParams));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, "查询失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				OnBackCode jsonOnBackcode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (jsonOnBackcode.getCode() == 0) {
					UserByDepartmentIdInfoBack jsonUserByDepartmentIdInfoBack = GsonUtils.jsonToBean(
							result, UserByDepartmentIdInfoBack.class);
					searchUserByDepartmentIdInfos.clear();
					searchUserByDepartmentIdInfos.addAll(jsonUserByDepartmentIdInfoBack.getMsg());
					// Only the choose flags are restored here. Search results get no pinyin,
					// letter or sorting, because the search-mode adapter hides the letter headers.
					for(int i=0;i<searchUserByDepartmentIdInfos.size();i++){
						if(WorkLogRecipientActivity.this.userByDepartmentIdInfo!=null){
							if(WorkLogRecipientActivity.this.userByDepartmentIdInfo.getImUser().equals(searchUserByDepartmentIdInfos.get(i).getImUser())){
								UserByDepartmentIdInfo userByDepartmentIdInfo1 = searchUserByDepartmentIdInfos.get(i);
								userByDepartmentIdInfo1.setChoose(true);
								searchUserByDepartmentIdInfos.set(i, userByDepartmentIdInfo1);
							}
							else{
								UserByDepartmentIdInfo userByDepartmentIdInfo1 = searchUserByDepartmentIdInfos.get(i);
								userByDepartmentIdInfo1.setChoose(false);
								searchUserByDepartmentIdInfos.set(i, userByDepartmentIdInfo1);
							}
						}
					}
					// isSearch true makes row taps index searchUserByDepartmentIdInfos rather than
					// the full list.
					adapter = new ListViewAdapter(activity, searchUserByDepartmentIdInfos, true,chooseListener);
					listView.setAdapter(adapter);
				} else {
					OnBack jsonOnBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(
							activity,
							jsonOnBack.getMsg() != null ? jsonOnBack.getMsg()
									: "");
				}
			}

		});
	}
	
	/**
	 * 创建工作日志
	 */
	private void addWorkLog(){
		// Connectivity is checked first, so no dialog appears and no request is made while
		// offline.
		if(!CommonUtils.isNetWorkConnected(this)){
			To.showShort(activity, R.string.networkisnotavailable);
		}
		else{
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			// A tap outside the dialog does not close it, so the user cannot dismiss it while the
			// request runs.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// The constructor arguments are positional, so their order must match the
			// AddWorkLogParams constructor.
			AddWorkLogParams imParams = (new AddWorkLogParams(
					type, 
					worked, 
					working, 
					plan, 
					summarize, 
					remark, 
					creatorId, 
					creatorName, 
					receiverId, 
					recevierName,
					creatorImUser, 
					receiverImUser, 
					companyId));
			RequestParams params = new RequestParams("http://app.example/shanghuserver/companyRecord/addCompanyRecord.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(imParams));
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					To.showShort(activity, "发送失败");
				}

				@Override
				public void onFinished() {
					// onFinished runs after either success or error, so the dialog is dismissed in
					// both cases.
					pd.dismiss();
				}

				@Override
				public void onSuccess(String result) {
					OnBackCode jsonOnBackcode = GsonUtils.jsonToBean(result, OnBackCode.class);
					if (jsonOnBackcode.getCode() == 0) {
						// Result code 1 tells the calling screen that the log was created.
						setResult(1);
						finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
					} else {
						OnBack jsonOnBack = GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(
								activity,
								jsonOnBack.getMsg() != null ? jsonOnBack.getMsg()
										: "");
					}
				}

			});
		}
	}
	
	/**
	 * Keeps a single selection: it stores the tapped member in the field and sets the choose flag
	 * on that row only, clearing it on every other row of the same list.
	 */
	OnclickChooseListener chooseListener = new OnclickChooseListener() {
		
		@Override
		public void choose(int position, boolean isSearch) {
			// isSearch comes from the adapter that raised the tap and selects which list the
			// position indexes.
			if(isSearch){
				userByDepartmentIdInfo = searchUserByDepartmentIdInfos.get(position);
				for(int i=0;i<searchUserByDepartmentIdInfos.size();i++){
					if(position==i){
						UserByDepartmentIdInfo userByDepartmentIdInfo = searchUserByDepartmentIdInfos.get(i);
						userByDepartmentIdInfo.setChoose(true);
						searchUserByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
					else{
						UserByDepartmentIdInfo userByDepartmentIdInfo = searchUserByDepartmentIdInfos.get(i);
						userByDepartmentIdInfo.setChoose(false);
						searchUserByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
				}
			}
			else{
				userByDepartmentIdInfo = userByDepartmentIdInfos.get(position);
				for(int i=0;i<userByDepartmentIdInfos.size();i++){
					if(position==i){
						UserByDepartmentIdInfo userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
						userByDepartmentIdInfo.setChoose(true);
						userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
					else{
						UserByDepartmentIdInfo userByDepartmentIdInfo = userByDepartmentIdInfos.get(i);
						userByDepartmentIdInfo.setChoose(false);
						userByDepartmentIdInfos.set(i, userByDepartmentIdInfo);
					}
				}
			}
			// Redraws whichever adapter is current, so the chosen and blank circle icons update.
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Binds one member list to rows showing avatar, name, department and a choose icon. In
	 * non-search mode it also shows a letter header above the first row of each letter group.
	 */
	class ListViewAdapter extends BaseAdapter {

		private Context context;
		private List<UserByDepartmentIdInfo> userByDepartmentIdInfos;
		private boolean isSearch = false;
		private ImageLoader imageLoader;
		/**
		 * Holds the holder of the row currently being bound; it is reassigned on each getView
		 * call.
		 */
		private ViewHoulder houlder;
		private OnclickChooseListener chooseListener;

		public ListViewAdapter(Context context,
				List<UserByDepartmentIdInfo> userByDepartmentIdInfos,boolean isSearch,OnclickChooseListener chooseListener) {
			this.context = context;
			this.userByDepartmentIdInfos = userByDepartmentIdInfos;
			this.isSearch = isSearch;
			this.chooseListener = chooseListener;
			// ImageLoader is a process-wide singleton, initialised here with a default
			// configuration for this activity.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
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
			// Recycled rows reuse the holder stored in their tag, so the views are inflated and
			// injected only once per row view.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_add_group_members, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			houlder.tv_name.setText(userByDepartmentIdInfos.get(position)
					.getName()
					+ "");
			houlder.tv_partment.setText(userByDepartmentIdInfos.get(position).getDepartmentName()+"");
			// The icon is set on every bind, because a recycled row may still show the previous
			// member's state.
			if(userByDepartmentIdInfos.get(position).isChoose()){
				houlder.btn_choose.setBackgroundResource(R.drawable.icons_choosesel);
			}
			else{
				houlder.btn_choose.setBackgroundResource(R.drawable.icons_blankcircle);
			}
			// Search mode hides both header layouts, since search results carry no letters.
			if(isSearch){
				houlder.layout_top2.setVisibility(View.GONE);
				houlder.layout_top1.setVisibility(View.GONE);
			}
			else{
				houlder.layout_top2.setVisibility(View.VISIBLE);
				houlder.layout_top1.setVisibility(View.VISIBLE);
				// A row shows its header only if it is the first row with its letter. With letters
				// A, A, B, rows 0 and 2 show a header and row 1 hides it.
				int section = ((UserByDepartmentIdInfo)userByDepartmentIdInfos.get(position)).getLetter().charAt(0);
				if (position == getPositionForSection(section)) {
					houlder.layout_top1.setVisibility(View.VISIBLE);
					houlder.tv_letter.setText(userByDepartmentIdInfos.get(position).getLetter() + "");
				} else {
					houlder.layout_top1.setVisibility(View.GONE);
				}
			}
			// A new listener is attached on every bind so it captures this row's position rather
			// than the position of the row the view was recycled from.
			houlder.layout_choose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					chooseListener.choose(position, isSearch);
				}
			});
			//显示头像
			imageLoader.displayImage(userByDepartmentIdInfos.get(position).getHeadPhoto()+"",houlder.iv_headurl, AppUtils.userheadoptions);
			return convertView;
		}

		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_add_group_members_icon)
			RoundedImageView iv_headurl;
			@ViewInject(R.id.tv_lv_item_add_group_members_name)
			TextView tv_name;
			@ViewInject(R.id.iv_lv_item_add_group_members_line)
			ImageView iv_line;
			@ViewInject(R.id.tv_lv_item_add_group_members_letter)
			TextView tv_letter;
			@ViewInject(R.id.layout_lv_item_add_group_members_top2)
			LinearLayout layout_top2;
			@ViewInject(R.id.layout_lv_item_add_group_members_top1)
			LinearLayout layout_top1;
			@ViewInject(R.id.tv_lv_item_add_group_members_partment)
			TextView tv_partment;
			@ViewInject(R.id.layout_lv_item_add_group_members_choose)
			LinearLayout layout_choose;
			@ViewInject(R.id.btn_lv_item_add_group_members_choose)
			ImageButton btn_choose;
		}
		
		/**
		 * Linear scan for the first row whose upper-cased letter char equals sectionIndex. Returns
		 * -1 when no row matches, and callers treat -1 as "no such section".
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
		
	}
	
	/**
	 * Called by the adapter with the tapped row's position and list mode; the activity's
	 * chooseListener is the implementation used here.
	 */
	public interface OnclickChooseListener {
		public void choose(int position, boolean isSearch);
	}
	
// 根据拼音来排列ListView里面的数据类

	class PinyinComparator implements Comparator<UserByDepartmentIdInfo> { 
		 
		@Override
		public int compare(UserByDepartmentIdInfo o1, UserByDepartmentIdInfo o2) { 
			// Orders by pinyin initial only. For example, "li" and "liu" compare equal, and "a"
			// comes before "b".
			int i = 0;
			String py1 = o1.getPinyin();
			String py2 = o2.getPinyin();
			// An empty or blank pinyin sorts before any non-empty one, and two such pinyins
			// compare equal.
			if (isEmpty(py1) && isEmpty(py2)) {
				i = 0;
			} else if (isEmpty(py1)) {
				i = -1;
			} else if (isEmpty(py2)) {
				i = 1;
			} else {
				String str1 = "";
				String str2 = "";
				try {
					str1 = o1.getPinyin().toUpperCase().substring(0, 1);
					str2 = o2.getPinyin().toUpperCase().substring(0, 1);

				} catch (Exception e) {

				}
				i = str1.compareTo(str2);
			}
			return i;
			
		} 
	
		/**
		 * 判断字符串为空
		 */
		private boolean isEmpty(String str) {
			// A string counts as empty when it holds only whitespace.
			if ("".equals(str.trim())) {
				return true;
			} else {
				return false;
			}
		}
	
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same slide animation as the title-bar back, and the event
		// still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
        }
		return super.onKeyDown(keyCode, event);
	}
}
