/*
 * Lets the signed-in user search for members by keyword and send a friend request to one of the
 * results. A search posts the owner's id and the keyword as JSON, stores the returned list in
 * memberInfos and binds it to the list through AddFreiendsAdapter. Tapping a row's add area goes
 * through addListener, which records the row in index, opens the confirmation popup and, unless
 * the row is the user themself, asks the server whether the two are already friends; that reply
 * decides isSubmit. Confirming the popup calls addFriend only while isSubmit is true, and a
 * successful add finishes the activity with result 1.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CheckFriendsParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shared state links the three requests: memberInfos and index are written on search and tap,
 * isSubmit is written by the check reply, and all three are read when the popup is confirmed.
 */
public class AddFriendsActivity extends BaseActivity {
	private Activity activity;
	@ViewInject(R.id.et_add_friends)
	private EditText et_search;// 搜索框
	@ViewInject(R.id.lv_add_friends)
	private ListView listView;// 搜索结果ListView
	private View headView;// 搜索结果的head
	private AddFreiendsAdapter adapter;// 搜索列表适配器

	private PopupWindow popWin;// 添加好友发送请求
	private View popView;// popW的View
	private TextView popCancelTv;// popW取消
	private TextView popSubmitTv;// popW提交
	private TextView poptitleTv;// popW标题
	private TextView popContentTv;// popW内容

	// 数据
	private List<SearchMemberInfo> memberInfos = new ArrayList<SearchMemberInfo>();
	private SearchMemberInfo memberInfo;
	/**
	 * Becomes true only when a check reply carries code 10003. If the popup is confirmed before
	 * that reply arrives, nothing is sent.
	 */
	private boolean isSubmit = false;
	/**
	 * Points into memberInfos. It is meaningful only until the next successful search replaces
	 * that list.
	 */
	private int index = 0;// 要添加的好友在适配器中的位置

	/**
	 * Read once in onCreate from preferences and reused by search and add. Both default to the
	 * empty string when nothing is stored.
	 */
	private String _imUser = "";
	private String _companyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		activity = this;
		// Injection has to follow setContentView so the annotated views can be found in the
		// inflated layout.
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.add_friends), true);
		setHideRight(true);

		et_search.setHintTextColor(getResources().getColor(R.color.c999999));

		// Inflated once here and attached to the list on the first successful search only.
		headView = getLayoutInflater().inflate(
				R.layout.headview_add_friends_line, null);

		// One popup and one content view are built here and reused for every row; addListener sets
		// their size, text and anchor each time.
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_friends_send, null);
		popCancelTv = (TextView) popView
				.findViewById(R.id.tv_pop_friends_add_cancel);
		popContentTv = (TextView) popView
				.findViewById(R.id.tv_pop_friends_add);
		popSubmitTv = (TextView) popView
				.findViewById(R.id.tv_pop_friends_add_submit);
		poptitleTv = (TextView) popView
				.findViewById(R.id.tv_pop_friends_add_title);

		_imUser = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("imUser", "");
		_companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the keyboard's send action or an Enter key. When a key event is present,
				// only ACTION_DOWN counts, so one press does not search twice.
				if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Blank or space-only input sends no request, but the event is still consumed.
					if(!et_search.getText().toString().trim().equals("")){
						SearchMember(et_search.getText().toString().trim());
					}
					return true;
				}
				return false;
			}
		});

		popCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		popSubmitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSubmit) {
					// Re-reads the row at index rather than trusting the memberInfo field, which
					// addListener also writes.
					memberInfo = memberInfos.get(index);
					addFriend(memberInfo.getImUser());
				}
				popWin.dismiss();
			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes here with the animation and is then still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查找好友
	 * 
	 * @param temp
	 */
	private void SearchMember(String temp) {
		// When offline, a toast is shown and no request is made. checkFriend and addFriend use the
		// same guard.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			SearchParams searchParams = new SearchParams(_imUser, temp);
			RequestParams params = new RequestParams("https://app.example/server/im/queryUserInfoByOwner.do");
			// The payload travels as a single form field, strJson, holding the serialized
			// parameters. The check and add requests use the same form.
			params.addBodyParameter("strJson",
					GsonUtils.beanToJson(searchParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					// The reply is parsed first only for its code. It is parsed again as the full
					// list type only when the code is 0; any other code leaves the current list on
					// screen.
					OnBackCode backCode = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					if (backCode.getCode() == 0) {
						SearchMemberInfoBack back = GsonUtils.jsonToBean(
								result, SearchMemberInfoBack.class);
						// The old list and adapter are dropped. The new list is shared by
						// reference between the adapter and addListener, so a row position means
						// the same entry in both.
						memberInfos = back.getMsg();
						adapter = new AddFreiendsAdapter(activity,
								memberInfos, addListener);
						listView.setAdapter(adapter);
						// 只添加一次head
						if (listView.getHeaderViewsCount() == 0) {
							listView.addHeaderView(headView);
						}
					}
				}
			});
		}
	}

	/**
	 * 校验好友
	 * 
	 * @param imUser
	 */
	private void checkFriend(String imUser) {
		// Reads imUser and companyId from preferences at call time instead of using the cached
		// fields.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			CheckFriendsParams checkFriendsParams = new CheckFriendsParams(
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("imUser", ""), imUser,
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("companyId", ""));
			RequestParams params = new RequestParams("https://app.example/server/im/checkFriendsByOwner.do");
			params.addBodyParameter("strJson",
					GsonUtils.beanToJson(checkFriendsParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
				}

				// Errors and cancellations are ignored. isSubmit then stays false, so confirming
				// the popup sends nothing.
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					OnBackCode onBack = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					// Code 10003 shows the "woshi" text followed by the stored staffName, sets the
					// request title and allows submitting. Code 10001 hides the content and shows
					// the already-friend title. Any other code changes nothing, so isSubmit keeps
					// the false value set on tap.
					if (onBack.getCode() == 10003) {
						popContentTv.setVisibility(View.VISIBLE);
						popContentTv
								.setText(getResources().getString(
										R.string.woshi)
										+ DBSharedPreferences.getPreferences()
												.init(activity)
												.GetResultString("staffName",
														""));
						poptitleTv
								.setText(getResources().getString(
										R.string.send_friend_request));
						isSubmit = true;
					} else if (onBack.getCode() == 10001) {
						popContentTv.setVisibility(View.GONE);
						poptitleTv.setText(getResources().getString(
								R.string.already_friend));
						isSubmit = false;
					}
				}
			});
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param imUser
	 */
	private void addFriend(String imUser) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			// Blocks the screen while the add request runs. onFinished dismisses it after either
			// success or error.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			// Built from the cached owner id and company id plus the target's imUser, the same
			// shape as the check request.
			CheckFriendsParams addFriendParams = new CheckFriendsParams(
					_imUser, imUser, _companyId);
			RequestParams params = new RequestParams("https://app.example/server/im/addFriendByOwner.do");
			params.addBodyParameter("strJson",
					GsonUtils.beanToJson(addFriendParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.add_friends_fail),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String result) {
					OnBackCode onBack = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					// Code 0 returns result 1 to the caller and closes the screen. Code 10001 only
					// shows an already-friend toast, and every other code shows the failure toast.
					if (onBack.getCode() == 0) {
						setResult(1);
						finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
					} else if (onBack.getCode() == 10001) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.already_friend1),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.add_friends_fail),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * 搜索列表adapter
	 * 
	 */
	class AddFreiendsAdapter extends BaseAdapter {
		private Context context;
		private List<SearchMemberInfo> memberInfos;
		private setAddListener addListener;
		/**
		 * Kept as a field and overwritten on each getView call, so it is meaningful only within a
		 * single call.
		 */
		private ViewHoulder houlder;

		public AddFreiendsAdapter(Context context,
				List<SearchMemberInfo> memberInfos, setAddListener addListener) {
			this.context = context;
			this.memberInfos = memberInfos;
			this.addListener = addListener;
		}

		@Override
		public int getCount() {
			return memberInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return memberInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new view is inflated and tagged with its holder only when
			// convertView is null. Otherwise the holder is taken back from the tag.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_add_friends, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			// The listener is reattached on every bind so that a recycled view reports its current
			// row. For example, a view first made for row 0 and reused for row 7 must report 7.
			houlder.layout_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addListener.add(position);
				}
			});
			// The + "" concatenation shows a null name or mobile as the text "null" rather than
			// throwing.
			houlder.tv_name.setText(memberInfos.get(position).getName() + "");
			houlder.tv_mobile.setText(memberInfos.get(position).getMobile()
					+ "");
			return convertView;
		}

		/**
		 * Fields are filled by injection from the row layout. iv_icon is injected but not set in
		 * getView.
		 */
		class ViewHoulder {
			@ViewInject(R.id.layout_lv_item_add_friends_add)
			LinearLayout layout_add;
			@ViewInject(R.id.iv_lv_item_add_friends_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_add_friends_name)
			TextView tv_name;
			@ViewInject(R.id.tv_lv_item_add_friends_moblie)
			TextView tv_mobile;
		}
	}

	/**
	 * 接收JSON
	 * 
	 */
	class SearchMemberInfoBack implements Serializable {
		/**
		 * Reply shape for a search: a result code plus the list of matching members in msg.
		 */
		private static final long serialVersionUID = 1L;
		private int code = -1;// 错误返回码
		private List<SearchMemberInfo> msg;// 数据

		public SearchMemberInfoBack(int code, List<SearchMemberInfo> msg) {
			super();
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<SearchMemberInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<SearchMemberInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "SearchMemberInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}

	/**
	 * 接收搜索结果实体类
	 * 
	 */
	class SearchMemberInfo implements Serializable {
		/**
		 * One search hit. Of its fields, only name, mobile and imUser are read in this activity.
		 */
		private static final long serialVersionUID = 1L;
		private String isFriend = "";
		private String name = "";
		private String headPhoto = "";
		private String companyName = "";
		private String departmentName = "";
		private String imUser = "";
		private String mobile = "";

		public SearchMemberInfo(String isFriend, String name, String headPhoto,
				String companyName, String departmentName, String imUser,
				String mobile) {
			super();
			this.isFriend = isFriend;
			this.name = name;
			this.headPhoto = headPhoto;
			this.companyName = companyName;
			this.departmentName = departmentName;
			this.imUser = imUser;
			this.mobile = mobile;
		}

		public String getIsFriend() {
			return isFriend;
		}

		public void setIsFriend(String isFriend) {
			this.isFriend = isFriend;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHeadPhoto() {
			return headPhoto;
		}

		public void setHeadPhoto(String headPhoto) {
			this.headPhoto = headPhoto;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getDepartmentName() {
			return departmentName;
		}

		public void setDepartmentName(String departmentName) {
			this.departmentName = departmentName;
		}

		public String getImUser() {
			return imUser;
		}

		public void setImUser(String imUser) {
			this.imUser = imUser;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public String toString() {
			return "SearchMemberInfo [isFriend=" + isFriend + ", name=" + name
					+ ", headPhoto=" + headPhoto + ", companyName="
					+ companyName + ", departmentName=" + departmentName
					+ ", imUser=" + imUser + ", mobile=" + mobile + "]";
		}

	}

	/**
	 * 搜索参数
	 * 
	 */
	class SearchParams implements Serializable {
		/**
		 * Request body for a search: owner carries the current user's imUser, and temp carries the
		 * trimmed keyword.
		 */
		private static final long serialVersionUID = 1L;
		private String owner = "";
		private String temp = "";

		public SearchParams(String owner, String temp) {
			super();
			this.owner = owner;
			this.temp = temp;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String getTemp() {
			return temp;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		@Override
		public String toString() {
			return "SearchParams [owner=" + owner + ", temp=" + temp + "]";
		}
	}

	/**
	 * 添加好友回调
	 * 
	 */
	interface setAddListener {
		/**
		 * Lets the adapter report a tapped row position without holding any popup or request state
		 * itself.
		 */
		public void add(int position);
	}

	/**
	 * 添加好友
	 */
	setAddListener addListener = new setAddListener() {
		@Override
		public void add(int position) {
			// Also stores the position in index, because the confirm handler reads the row from
			// there.
			memberInfo = memberInfos.get(position);
			index = position;
			// Cleared before branching so that a true value left over from a previously checked
			// row cannot submit for this one.
			isSubmit = false;
			// Tapping one's own entry skips the server check and only shows the cannot-add-self
			// title.
			if (_imUser.equals(memberInfo.getImUser())) {
				isSubmit = false;
				popContentTv.setVisibility(View.GONE);
				poptitleTv.setText(getResources().getString(
						R.string.not_add_onself_friend));
			} else {
				// The check reply arrives after the popup below is already visible, and it updates
				// the popup's text in place.
				checkFriend(memberInfo.getImUser());
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable together with focusable and outside-touchable lets touches
			// outside the popup and the back key dismiss it.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			// Anchored to the search box at the bottom. With full-screen size the popup covers the
			// whole activity.
			popWin.showAtLocation(et_search, Gravity.BOTTOM, 0, 0);
		}
	};
}
