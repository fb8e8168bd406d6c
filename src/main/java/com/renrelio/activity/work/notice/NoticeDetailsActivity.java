/*
 * Shows the details of one notice fetched from the server, marks the notice as read when it was
 * opened unread, and opens tapped attachment images in a full-screen pager. onCreate reads the
 * "noticeId" and "isRead" extras and starts the details request. When isRead is "0" it also starts
 * a separate read-update request. Both requests post a JSON body as the "strJson" parameter. A
 * successful details response fills the text views and splits contentImg into the shared
 * attachments list, which backs both the grid adapter and the click handler. The read-update
 * response sets isUpdateRead, and both back paths return that flag to the caller with result code
 * 2.
 */
package com.renrelio.activity.work.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.NoticeAttachmentsAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.NoticeGridView;
import com.renrelio.weight.networkphoto.ImagePagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工作--公告
 */
public class NoticeDetailsActivity extends BaseActivity {
	/**
	 * Holds this activity, used as the context for the dialog, adapter, toasts and intents, and
	 * for the exit transitions.
	 */
	private Activity activity;
	@ViewInject(R.id.tv_notice_details_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.tv_notice_details_creator)
	private TextView tv_creator;// 创建人
	@ViewInject(R.id.tv_notice_details_createtime)
	private TextView tv_createtime;// 创建时间
	@ViewInject(R.id.tv_notice_details_content)
	private TextView tv_content;// 内容

	@ViewInject(R.id.layout_notice_details_attachments)
	private LinearLayout layout_attachments;// 附件
	@ViewInject(R.id.gv_details_attachments)
	private NoticeGridView gv_attachments;
	private NoticeAttachmentsAdapter adapter;

	private NoticeDetailsInfo noticeDetailsInfo;

	/**
	 * Replaced in onCreate by the "noticeId" extra and sent in the body of both requests.
	 */
	private String noticeId = "";// 公告ID
	/**
	 * Image URLs from contentImg, appended on each successful details response. The grid adapter
	 * and the click handler both read this same list.
	 */
	private List<String> attachments = new ArrayList<>();
	/**
	 * Replaced in onCreate by the "isRead" extra. Only the value "0" triggers the read-update
	 * request.
	 */
	private String isRead = "0";// 未读:0
	/**
	 * Becomes true only when the read-update response has code 0. It is returned to the caller as
	 * the "isUpdateRead" extra.
	 */
	private boolean isUpdateRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);
		activity = this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.notice), true);
		setHideRight(true);
		noticeId = getIntent().getStringExtra("noticeId");
		isRead = getIntent().getStringExtra("isRead");

		// Both requests are asynchronous and neither waits for the other. If the user leaves
		// before the read response arrives, the returned flag is still false.
		getNoticeDetails();
		if (isRead.equals("0")) {
			updateNoticeRead();
		}
		gv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the whole list so the pager can page through every attachment, starting
				// at the tapped one. For example, tapping the third of three images passes
				// image_index 2.
				String urls[] = new String[attachments.size()];
				for (int i = 0; i < attachments.size(); i++) {
					urls[i] = attachments.get(i);
				}
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				// The "del" extra is set to false, and the result comes back under request code 5.
				intent.putExtra("del", false);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				startActivityForResult(intent, 5);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void setBack() {
		// Sets result code 2 with the read flag before finishing, so the caller learns whether the
		// notice was marked read. onKeyDown repeats these same steps for the hardware back key.
		super.setBack();
		Intent i = new Intent();
		i.putExtra("isUpdateRead", isUpdateRead);
		setResult(2, i);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key (returning true) keeps the default handling from finishing the
		// activity without setting the result. All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.putExtra("isUpdateRead", isUpdateRead);
			setResult(2, i);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 查询某条公告详情
	 */
	private void getNoticeDetails() {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		// The dialog cannot be dismissed by an outside touch. It is closed in onFinished, which
		// xUtils calls after the request ends.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		NoticeDetailsParams noticeDetailsParams = new NoticeDetailsParams(noticeId);
		RequestParams params = new RequestParams(
				"http://server.example/shanghuserver/companyNotice/queryCompanyNoticeInfo.do");
		// The server reads the whole request from the single "strJson" body parameter, which holds
		// the JSON form of the params object.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(noticeDetailsParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// A null exception message is shown as empty text rather than passed to the toast.
				To.showShort(activity, arg0.getMessage() == null ? "" : arg0.getMessage());
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("查询某个公告详情   " + result);
				// The response is parsed twice: first only for its code, then as the matching
				// type. Code 0 parses as NoticeDetailsInfoBack, and any other code parses as
				// OnBack to read its message.
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					NoticeDetailsInfoBack back = GsonUtils.jsonToBean(result, NoticeDetailsInfoBack.class);
					noticeDetailsInfo = back.getMsg();
					tv_title.setText(noticeDetailsInfo.getTitle() + "");
					// Shows the author when one is set and falls back to the creator otherwise.
					// For example, author "" with creator "admin" displays "admin".
					tv_creator.setText(noticeDetailsInfo.getAuthor() == null
							|| noticeDetailsInfo.getAuthor().equals("") ? noticeDetailsInfo.getCreator() + ""
							: noticeDetailsInfo.getAuthor() + "");
					tv_createtime.setText(noticeDetailsInfo.getCreateTime() + "");
					tv_content.setText(noticeDetailsInfo.getContent() + "");

					// contentImg is treated as a comma-separated list, so "a.jpg,b.jpg" becomes
					// two entries. The entries are appended to the list, not written over it.
					String strings[] = noticeDetailsInfo.getContentImg().split(",");
					for (String listStr : strings) {
						attachments.add(listStr);
					}
					// The attachment section's visibility is changed only when contentImg is
					// non-empty. Otherwise it keeps whatever the layout sets.
					if (!noticeDetailsInfo.getContentImg().equals("")) {
						if (attachments == null || attachments.size() == 0) {
							layout_attachments.setVisibility(View.GONE);
						} else {
							layout_attachments.setVisibility(View.VISIBLE);
							adapter = new NoticeAttachmentsAdapter(activity, attachments);
							gv_attachments.setAdapter(adapter);
						}
					}

				} else {
					// For a non-zero code, the server's message is shown, or empty text when the
					// message is null.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() == null ? "" : onBack.getMsg());
				}
			}
		});

	}

	/**
	 * 更新公告为已读
	 */
	private void updateNoticeRead() {
		// The user id is the "staffId" value stored in shared preferences, defaulting to "" when
		// it is missing.
		UpdateNoticeReadParams params = new UpdateNoticeReadParams(noticeId,
				DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""));
		RequestParams requestParams = new RequestParams(
				"http://server.example/shanghuserver/companyNotice/updateCompanyNoticeUser.do");
		requestParams.addBodyParameter("strJson", GsonUtils.beanToJson(params));
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			// Cancel, error and finish are all ignored, so a failed update leaves isUpdateRead
			// false with no message to the user.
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
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					isUpdateRead = true;
				}
			}
		});

	}

	// 某条公告详情Params
	class NoticeDetailsParams implements Serializable {
		/**
		 * Request body for the details query, carrying only the notice id that goes into strJson.
		 */
		private static final long serialVersionUID = 1L;
		private String noticeId = "";

		public NoticeDetailsParams(String noticeId) {
			super();
			this.noticeId = noticeId;
		}

		public String getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		@Override
		public String toString() {
			return "NoticeDetailsParams [noticeId=" + noticeId + "]";
		}

	}

	// 某个公告详情information
	class NoticeDetailsInfo implements Serializable {
		/**
		 * Detail record carried in the response's "msg" field, with every field defaulting to "".
		 * The activity reads six of them: title, author, creator, createTime, content and
		 * contentImg.
		 */
		private static final long serialVersionUID = 1L;
		private String content = "";
		private String createTime = "";
		private String title = "";
		private String noticeId = "";
		/**
		 * Split on commas by getNoticeDetails to build the attachments list.
		 */
		private String contentImg = "";
		private String headImg = "";
		private String userId = "";
		private String creatorId = "";
		private String isRead = "";
		private String creator = "";
		private String author = "";

		public NoticeDetailsInfo(String content, String createTime, String title, String noticeId, String contentImg,
				String headImg, String userId, String creatorId, String isRead, String creator, String author) {
			super();
			this.content = content;
			this.createTime = createTime;
			this.title = title;
			this.noticeId = noticeId;
			this.contentImg = contentImg;
			this.headImg = headImg;
			this.userId = userId;
			this.creatorId = creatorId;
			this.isRead = isRead;
			this.creator = creator;
			this.author = author;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		public String getContentImg() {
			return contentImg;
		}

		public void setContentImg(String contentImg) {
			this.contentImg = contentImg;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getCreatorId() {
			return creatorId;
		}

		public void setCreatorId(String creatorId) {
			this.creatorId = creatorId;
		}

		public String getIsRead() {
			return isRead;
		}

		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}

		public String getCreator() {
			return creator;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		@Override
		public String toString() {
			return "NoticeDetailsInfo [content=" + content + ", createTime=" + createTime + ", title=" + title
					+ ", noticeId=" + noticeId + ", contentImg=" + contentImg + ", headImg=" + headImg + ", userId="
					+ userId + ", creatorId=" + creatorId + ", isRead=" + isRead + ", creator=" + creator + ", author="
					+ author + "]";
		}
	}

	class NoticeDetailsInfoBack implements Serializable {
		/**
		 * Wrapper for a successful details response. Its code defaults to -1 and is not checked
		 * again here, because parsing happens only after OnBackCode has shown code 0.
		 */
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private NoticeDetailsInfo msg;

		public NoticeDetailsInfoBack(int code, NoticeDetailsInfo msg) {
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

		public NoticeDetailsInfo getMsg() {
			return msg;
		}

		public void setMsg(NoticeDetailsInfo msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "NoticeDetailsInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}

	// 更新公告为已读Params
	class UpdateNoticeReadParams implements Serializable {
		/**
		 * Request body for the read update: the notice id plus the user id taken from the stored
		 * "staffId".
		 */
		private static final long serialVersionUID = 1L;
		private String noticeId = "";
		private String userId = "";

		public UpdateNoticeReadParams(String noticeId, String userId) {
			super();
			this.noticeId = noticeId;
			this.userId = userId;
		}

		public String getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		@Override
		public String toString() {
			return "UpdateNoticeReadParams [noticeId=" + noticeId + ", userId=" + userId + "]";
		}

	}

}
