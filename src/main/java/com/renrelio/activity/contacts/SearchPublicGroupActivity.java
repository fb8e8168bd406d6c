/*
 * Lists the server's public groups and searches groups by name, opening PublicGroupInfoActivity
 * for the group the user taps. publicGroupInfos keeps the default listing, while
 * searchPublicGroupInfos is the list the adapter shows. The shown list is refilled either with a
 * copy of the listing or with search results. isHead records whether the list header is attached,
 * which decides both which response may fill the list and how tap positions map to indexes.
 * searchSeq numbers each search so that only the newest search's response is shown.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.PublicGroupInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索 发现公开群
 */
public class SearchPublicGroupActivity extends BaseActivity {

	/**
	 * Held so anonymous listeners and callbacks can use the activity as a Context.
	 */
	private Activity activity;

	// lv
	private View headView;
	@ViewInject(R.id.lv_public_group)
	private ListView lv_group;
	/**
	 * Bound to searchPublicGroupInfos by reference, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private GroupAdapter adapter;

	// et 搜索
	@ViewInject(R.id.et_search_public_group)
	private EditText et_search;

	// 群详情
	private PublicGroupInfo groupInfo;
	// 公开群数据源
	private List<PublicGroupInfo> publicGroupInfos = new ArrayList<PublicGroupInfo>();
	// 搜索分页参数
	private int page = 1;
	/**
	 * page is reset to 1 before every search and never advanced here, so each search asks only for
	 * the first 10 results.
	 */
	private int pageSize = 10;
	// 是否存在头文件
	private boolean isHead = true;
	// 搜索群后群数据源
	private List<PublicGroupInfo> searchPublicGroupInfos = new ArrayList<PublicGroupInfo>();
	// 当前搜索请求序号
	private int searchSeq = 0;

	/**
	 * Sets up the title, attaches the header and adapter, requests the public listing, and wires
	 * the search field and item taps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_public_group);

		activity = this;
		// Must follow setContentView, because the injected views are looked up in the content
		// view.
		x.view().inject(activity);

		setOnTitle(
				getResources().getString(R.string.find_public_group),
				true);
		setHideRight(true);

		headView = getLayoutInflater().inflate(
				R.layout.headview_search_public_group, null);
		// Starts in listing mode with the header attached, matching the addHeaderView call below.
		isHead = true;
		adapter = new GroupAdapter(activity, searchPublicGroupInfos);
		lv_group.setAdapter(adapter);
		lv_group.addHeaderView(headView);

		// 加载公开群信息
		publicGroup();
		// A search starts only from the editor action; typing alone does not search.
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Triggered by the IME send action or an Enter key event. The event is null for
				// IME actions. Returning true once handled keeps the editor from sending Enter again.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					// A blank query is still consumed (true is returned) but changes nothing.
					// Otherwise the header is removed, the page is reset, and the search is sent
					// before isHead turns false. The response always arrives later,
					// asynchronously, and so sees isHead as false.
					if (!et_search.getText().toString().trim().equals("")) {
						lv_group.removeHeaderView(headView);
						String temp = et_search.getText().toString().trim();
						if (!temp.equals("")) {
							page = 1;
							searchGroup(temp);
							isHead = false;
						}
					}
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence temp, int arg1, int arg2,
					int arg3) {
				// Only an emptied field acts here: it restores the full listing and the header,
				// which switches back to listing mode.
				if (temp.toString().equals("")) {
					searchPublicGroupInfos.clear();
					searchPublicGroupInfos.addAll(publicGroupInfos);
					adapter.notifyDataSetChanged();
					// The check keeps the header from being added twice when the field is already
					// empty.
					if (!isHead)
						lv_group.addHeaderView(headView);
					isHead = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable temp) {
			}
		});
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 有头文件时第0项是头文件
				if (!isHead || position > 0) {
					Intent detailsIntent = new Intent(activity,
							PublicGroupInfoActivity.class);
					if (isHead)
						groupInfo = searchPublicGroupInfos.get(position - 1);
					else
						groupInfo = searchPublicGroupInfos.get(position);
					Bundle bundle = new Bundle();
					// "groupInfo" is the extra key that PublicGroupInfoActivity reads its group
					// from.
					bundle.putSerializable("groupInfo", groupInfo);
					detailsIntent.putExtras(bundle);
					startActivity(detailsIntent);
				}
			}
		});
	}

	/**
	 * Finishes with the slide animation after the base class's own back handling.
	 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	// 监听Back按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide animation and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取公开群
	 */
	private void publicGroup() {
		// Posts an empty strJson. On code 0, the listing is appended to publicGroupInfos, which is
		// never cleared and is filled only from onCreate.
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
				"http://app.example/shanghuserver/im/loadImGroupOfType.do");
		params.addBodyParameter("strJson",
				"");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Only network failures give feedback; a cancelled request is silent.
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(response,
						OnBackCode.class);
				// The code is read first, then the body is parsed again as either the listing
				// shape or an OnBack carrying the error message.
				if (onBackCode.getCode() == 0) {
					PublicGroupBack publicGroupBack = GsonUtils.jsonToBean(
							response, PublicGroupBack.class);
					List<PublicGroupInfo> tempGroupInfos = publicGroupBack.getMsg().getImGroups();
					publicGroupInfos.addAll(tempGroupInfos);
					// The shown list is replaced only in listing mode. During a search the listing
					// is stored and appears once the field is cleared.
					if (isHead) {
						searchPublicGroupInfos.clear();
						searchPublicGroupInfos.addAll(publicGroupInfos);
						adapter.notifyDataSetChanged();
					}
				} else {
					OnBack onBack = GsonUtils
							.jsonToBean(response, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() + "" : "");
				}
			}
		});
	}

	/**
	 * 搜索群请求
	 * 
	 * @param groupName
	 */
	private void searchGroup(String groupName) {
		// Old results are cleared at once, so the list stays empty until this search's response
		// arrives.
		searchPublicGroupInfos.clear();
		adapter.notifyDataSetChanged();
		// For example, if search A gets 1 and search B gets 2, and A's reply arrives after B's, 1
		// != 2 so A is dropped. A reply is also dropped if the field was cleared meanwhile.
		final int seq = ++searchSeq;
		// All values are sent as strings, with typeId fixed to "1".
		SearchGroupParams searchGroupParams = new SearchGroupParams(groupName,
				page + "" , pageSize + "", "1");
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
				"http://app.example/shanghuserver/im/queryGroup.do");
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(searchGroupParams));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(response,
						OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					SearchGroupBack searchGroupBack = GsonUtils.jsonToBean(
							response, SearchGroupBack.class);
					List<PublicGroupInfo> tempGroupInfos = searchGroupBack.getMsg();
					if (seq == searchSeq && !isHead) {
						searchPublicGroupInfos.addAll(tempGroupInfos);
						adapter.notifyDataSetChanged();
					}
				} else {
					OnBack onBack = GsonUtils
							.jsonToBean(response, OnBack.class);
					// A null server message shows an empty toast.
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() + "" : "");
				}
			}
		});
	}

	// 群适配器
	class GroupAdapter extends BaseAdapter {

		/**
		 * Points to the holder of the row most recently bound; it is reassigned on every getView.
		 */
		private ViewHoulder houlder;
		private Context context;
		// 群信息数据源
		private List<PublicGroupInfo> publicGroupInfos;

		/**
		 * Keeps the caller's list reference rather than a copy, so the activity changes the
		 * contents directly.
		 */
		public GroupAdapter(Context context,
				List<PublicGroupInfo> publicGroupInfos) {
			this.context = context;
			this.publicGroupInfos = publicGroupInfos;
		}

		@Override
		public int getCount() {
			return publicGroupInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return publicGroupInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, because the rows carry no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its holder injected and tagged only once. Recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_search_public_group, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}

			houlder.tv_name.setText(publicGroupInfos.get(position)
					.getGroupName() != null ? publicGroupInfos.get(position)
					.getGroupName() + "" : "");
			// The member count is shown as a plain number string.
			houlder.tv_num.setText(publicGroupInfos.get(position)
					.getUsersCount() + "");
			houlder.tv_introduce.setText(publicGroupInfos.get(position)
					.getDesc() != null ? publicGroupInfos.get(position)
					.getDesc() + "" : "");

			ImageLoader.getInstance().displayImage(
					publicGroupInfos.get(position).getHeadPhoto(),
					houlder.iv_icon, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());

			return convertView;
		}

		class ViewHoulder {
			// 群头像
			@ViewInject(R.id.iv_lv_item_search_public_group_icon)
			RoundedImageView iv_icon;
			// 群名称
			@ViewInject(R.id.tv_lv_item_search_public_group_name)
			TextView tv_name;
			// 群介绍
			@ViewInject(R.id.tv_lv_item_search_public_group_introduce)
			TextView tv_introduce;
			// 群 人数
			@ViewInject(R.id.tv_lv_item_search_public_group_num)
			TextView tv_num;
		}
	}

	// 公开群信息Msg
	class PublicGroup implements Serializable {

		/**
		 * The payload of the listing response, which puts the groups under "imGroups".
		 */
		private static final long serialVersionUID = 1L;

		private List<PublicGroupInfo> imGroups;

		public List<PublicGroupInfo> getImGroups() {
			return imGroups;
		}

		public void setImGroups(List<PublicGroupInfo> imGroups) {
			this.imGroups = imGroups;
		}
	}

	//公开群返回
	class PublicGroupBack implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * In the listing response, msg is an object that wraps the group list.
		 */
		private int code = -1;
		private PublicGroup msg;

		public PublicGroupBack(int code, PublicGroup msg) {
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

		public PublicGroup getMsg() {
			return msg;
		}

		public void setMsg(PublicGroup msg) {
			this.msg = msg;
		}
	}

	//查询群返回
	class SearchGroupBack implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * In the search response, msg is the group list itself, unlike the listing response.
		 */
		private int code = -1;
		private List<PublicGroupInfo> msg;

		public SearchGroupBack(int code, List<PublicGroupInfo> msg) {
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

		public List<PublicGroupInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<PublicGroupInfo> msg) {
			this.msg = msg;
		}
	}

	//查询群说有数据参数
	class SearchGroupParams implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The request body for the name search. Every field is a string because page and pageSize
		 * are turned into text before being passed in.
		 */
		private String groupName = "";
		private String page = "";
		private String pageSize = "";
		private String typeId = "";

		public SearchGroupParams(String groupName, String page,
				String pageSize, String typeId) {
			super();
			this.groupName = groupName;
			this.page = page;
			this.pageSize = pageSize;
			this.typeId = typeId;
		}

		public String getTypeId() {
			return typeId;
		}

		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getPageSize() {
			return pageSize;
		}

		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}
	}
}
