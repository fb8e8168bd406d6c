/*
 * Shows a group's notices in a list loaded page by page from the server, and opens a detail screen
 * for a tapped notice. onCreate reads the group id and name from the launching intent, styles the
 * title bar by comparing two stored user values, binds the adapter to the shared groupNoticeInfos
 * list and starts the first load. getGroupNotice posts the group id and page as JSON and appends
 * the returned notices to that list, which the adapter reads directly. The add action opens
 * AddGroupNoticeActivity, and a result code of 1 reloads the list from page 1.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.GroupNoticeInfo;
import com.renrelio.entity.back.GroupNoticeInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群公告
 */
public class GroupNoticeActivity extends BaseActivity {

	/**
	 * The activity itself, kept so anonymous listeners and callbacks can use it as a Context.
	 */
	private Activity activity;

	private Intent intent;
	/** 分页加载数据 第几页 */
	private int page = 1;
	/**
	 * Sent with every list request and forwarded to the add screen.
	 */
	private String groupId = "";
	private String owner = "";
	private String groupName = "";

	@ViewInject(R.id.lv_group_notice)
	private ListView lv_group_notice;
	/** 为空时显示的提示 */
	@ViewInject(R.id.tv_group_notice_empty)
	private TextView tv_empty;

	private GroupNoticeAdapter adapter;
	/**
	 * Shared by reference with the adapter; it is only changed in place, never replaced, so
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<GroupNoticeInfo> groupNoticeInfos = new ArrayList<GroupNoticeInfo>();
	private ImageLoader imageLoader;
	/**
	 * Built in onCreate and read by the adapter's getView for each row image.
	 */
	private DisplayImageOptions options;
	private GroupNoticeInfo groupNoticeInfo;
	private String userIm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notice);
		activity = this;
		x.view().inject(activity);

		intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		owner = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");

		groupName = intent.getStringExtra("groupName");
		// owner and userIm are both read from the "imUser" preference with an empty default.
		userIm = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");
		// This comparison decides both the title-bar style here and whether setAdd opens the add
		// screen.
		if (owner.equals(userIm)) {
			setOnTitle(getResources().getString(R.string.group_notice), false);
			setAddBg(R.drawable.all_btn_add);
		} else {
			setOnTitle(getResources().getString(R.string.group_notice), true);
			setHideRight(true);
		}

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// The same placeholder drawable is used for an empty URI, a failed load and while loading.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_moren_fang).showImageOnFail(R.drawable.icon_moren_fang).showImageOnLoading(R.drawable.icon_moren_fang)
				.build();
		adapter = new GroupNoticeAdapter(activity, groupNoticeInfos, imageLoader);
		lv_group_notice.setAdapter(adapter);

		// A fresh load clears the list and starts again at page 1.
		getGroupNotice(true);
		lv_group_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes straight into the list because the adapter's getItem reads the
				// same list.
				groupNoticeInfo = groupNoticeInfos.get(position);
				Intent intent = new Intent(activity, GroupNoticeDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The details screen reads the notice back as a Serializable under this same key.
				bundle.putSerializable("groupNoticeInfo", groupNoticeInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		// The key event still reaches super after finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setAdd() {
		super.setAdd();

		// The add screen opens only when the two stored user values match.
		if (owner.equals(userIm)) {
			Intent intent = new Intent(activity, AddGroupNoticeActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupName", groupName);
			// groupHead is passed on unchanged from this activity's own launching intent.
			intent.putExtra("groupHead", getIntent().getStringExtra("groupHead"));
			// onActivityResult checks only the result code, not this request code.
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/**
	 * isFresh true resets to page 1; false moves to the next page and appends. For example, after
	 * a fresh load, a call with false sends page "2".
	 */
	private void getGroupNotice(boolean isFresh) {
		if (isFresh) {
			groupNoticeInfos.clear();
			// Notifying right after the clear keeps the ListView's row count in step with the
			// emptied list while the request is pending.
			adapter.notifyDataSetChanged();
			page = 1;
		} else {
			page++;
		}

		GroupNoticeParams groupNoticeParams = new GroupNoticeParams(groupId, page + "");
		RequestParams params = new RequestParams("http://server.example/shanghuserver/im/loadGroupNoticeList.do");
		// The JSON holds groupId and page, and is sent as the form field strJson.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(groupNoticeParams));
		x.http().post(params, new Callback.CommonCallback<String>() {

			// Cancellation, errors and completion are ignored, so the list keeps whatever it
			// already holds.
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				// The reply is first parsed only for its code; 0 means success and the reply is
				// parsed again as the notice list.
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if (backCode.getCode() == 0) {
					GroupNoticeInfoBack groupNoticeInfoBack = GsonUtils.jsonToBean(arg0, GroupNoticeInfoBack.class);
					groupNoticeInfos.addAll(groupNoticeInfoBack.getMsg());

					// The empty check runs on the whole list after appending, so an empty later
					// page does not hide rows already loaded.
					if (groupNoticeInfos.size() == 0) {
						tv_empty.setVisibility(View.VISIBLE);
						lv_group_notice.setVisibility(View.GONE);
					} else {
						tv_empty.setVisibility(View.GONE);
						lv_group_notice.setVisibility(View.VISIBLE);
					}

					if (adapter == null) {
						adapter = new GroupNoticeAdapter(activity, groupNoticeInfos, imageLoader);
						lv_group_notice.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// On a non-zero code the server's message is shown as a short toast, or an
					// empty toast if it has none.
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child returning result code 1 triggers a fresh reload.
		if (resultCode == 1) {
			getGroupNotice(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Renders one row per notice from the list passed in, which is the activity's own list.
	 */
	class GroupNoticeAdapter extends BaseAdapter {

		private Context context;
		private List<GroupNoticeInfo> groupNoticeInfos;
		/**
		 * Holder of the row most recently bound; reset on every getView call.
		 */
		private ViewHoulder houlder;
		private ImageLoader imageLoader;
		/**
		 * sdr parses the server's full timestamp; sdrMM and sdrdd pull out the two-digit month and
		 * day.
		 */
		private SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private SimpleDateFormat sdrMM = new SimpleDateFormat("MM");
		private SimpleDateFormat sdrdd = new SimpleDateFormat("dd");
		private Date date;
		private String MM = "", dd = "";

		public GroupNoticeAdapter(Context context, List<GroupNoticeInfo> groupNoticeInfos, ImageLoader imageLoader) {
			this.context = context;
			this.groupNoticeInfos = groupNoticeInfos;
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return groupNoticeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return groupNoticeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupNoticeInfo groupNoticeInfo = groupNoticeInfos.get(position);
			// A new row is inflated and injected once, and its holder is stored in the tag so
			// recycled rows skip the lookup.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_group_notice, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}

			// Uses the outer activity's options for the placeholders.
			imageLoader.displayImage(groupNoticeInfo.getImg(), houlder.iv_img, options);
			houlder.tv_title.setText(groupNoticeInfo.getTitle() + "");
			houlder.tv_username.setText(groupNoticeInfo.getUserName() + "");
			houlder.tv_content.setText(groupNoticeInfo.getContext() + "");
			try {
				// A createTime in yyyy-MM-dd HH:mm:ss form yields the month, the month string, the
				// day, then the day string.
				date = sdr.parse(groupNoticeInfo.getCreateTime() + "");
				MM = sdrMM.format(date);
				dd = sdrdd.format(date);
				houlder.tv_createtime.setText(MM + getResources().getString(R.string.month) + dd + getResources().getString(R.string.day));
			} catch (Exception e) {
				houlder.tv_createtime.setText("");
			}

			return convertView;
		}

		/**
		 * Row views filled by xUtils injection from the row layout.
		 */
		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_group_notice_img)
			private ImageView iv_img;
			@ViewInject(R.id.tv_lv_item_group_notice_title)
			private TextView tv_title;
			@ViewInject(R.id.tv_lv_item_group_notice_username)
			private TextView tv_username;
			@ViewInject(R.id.tv_lv_item_group_notice_content)
			private TextView tv_content;
			@ViewInject(R.id.tv_lv_item_group_notice_createtime)
			private TextView tv_createtime;
		}
	}

	/**
	 * Request body for the notice list, turned into JSON by GsonUtils; page is carried as a
	 * string.
	 */
	class GroupNoticeParams implements Serializable {

		private static final long serialVersionUID = 1L;
		private String groupId = "";
		private String page = "";

		public GroupNoticeParams(String groupId, String page) {
			this.groupId = groupId;
			this.page = page;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		@Override
		public String toString() {
			return "GroupNoticeParams [groupId=" + groupId + ", page=" + page + "]";
		}

	}

}
