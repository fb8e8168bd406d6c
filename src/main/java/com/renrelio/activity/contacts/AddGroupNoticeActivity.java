/*
 * Lets the user compose a group notice with a title, body text and an optional picture, posts it
 * to the server, and then sends it into the group chat as a text message. The image view opens a
 * popup that starts either the camera (request 2) or the gallery (REQUEST_CODE_LOCAL).
 * onActivityResult works out the file to upload, and getImgUrl fetches an upload key and token,
 * uploads the file and stores the returned URL in imgurl. setSubmit checks the inputs and calls
 * addGroupNotice, and on a zero code sendText broadcasts the notice and finishes with result 1.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.EmSenderInfo;
import com.renrelio.entity.GroupNoticeInfo;
import com.renrelio.entity.Memberinfo;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.GroupNoticeInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.SDCardImageLoader;
import com.renrelio.utils.To;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddGroupNoticeActivity extends BaseActivity 
{
	
	private Activity activity;
	@ViewInject(R.id.et_add_group_notice_title)
	private EditText et_title;
	@ViewInject(R.id.et_add_group_notice_content)
	private EditText et_content;
	@ViewInject(R.id.iv_add_group_notice_img)
	private ImageView iv_img;
	@ViewInject(R.id.btn_add_group_notice_delete)
	private ImageButton btn_delete;
	
	/**
	 * Overwritten from the intent extras and preferences in onCreate, so these empty defaults hold
	 * only until then.
	 */
	private String groupId = "";
	private String owner = "";
	private String groupName = "";
	/**
	 * title and context keep the trimmed inputs captured by setSubmit, and addGroupNotice sends
	 * them.
	 */
	private String title = "";
	private String context = "";
	/**
	 * imgPath is the local picture file. imgurl is the URL returned after a successful upload and
	 * stays empty when no image is attached, which also decides whether tapping the image opens
	 * the picker.
	 */
	private String imgPath = "";
	private String imgurl = "";
	/**
	 * Camera output file name. It is saved in onSaveInstanceState so that onActivityResult can
	 * rebuild the capture path even if the activity was recreated while the camera app was open.
	 */
	private String nowDateStr = "";
	
	/**
	 * Upper bound on messages loaded from the database in init.
	 */
	private final int pagesize = 20;
	EMConversation conversation;
	private static final int REQUEST_CODE_LOCAL = 19;
	
	/**
	 * The file actually uploaded: imgPath itself, or the result of AppUtils.picYasuo when the
	 * picture is over the size limit.
	 */
	private String photosPathUpload;
	private Intent intent;
	
	/**
	 * 图片加载器
	 */
	private SDCardImageLoader loader;
	/**
	 * 弹出框控制
	 */
	private PopupWindow popWin;
	private View popView;
	private RelativeLayout popParentLayout;
	private Button popBtn1, popBtn2, popBtn3;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_notice);
		activity = this;
		x.view().inject(activity);
		// Restores the pending camera file name after recreation.
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		loader = new SDCardImageLoader(AppUtils.getScreenWidth(activity), AppUtils.getScreenHeight(activity));
		setOnTitle(getResources().getString(R.string.create_group_notice), true);
		setSubmitTv(getResources().getString(R.string.queding));
		intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		// The current user's chat account, read from the "imUser" preference and sent as the
		// notice owner.
		owner = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");
		groupName = intent.getStringExtra("groupName");
		
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.parent1);
		popBtn1 = (Button) popView
				.findViewById(R.id.item_popupwindows_camera1);
		popBtn2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo1);
		popBtn3 = (Button) popView
				.findViewById(R.id.item_popupwindows_cancel1);
		
		// init must run after groupId is read, because it looks up that group's conversation,
		// which sendText later also uses.
		init();
		
		iv_img.setOnClickListener( new OnClickListener( ) {  
            @Override 
            public void onClick ( View v ) {
            	// The picker opens only when no image is uploaded. Once imgurl is set, taps do
            	// nothing until the delete button clears it.
            	if(imgurl.equals(""))
            	{
            		popWin.setWidth(LayoutParams.MATCH_PARENT);
            		popWin.setHeight(LayoutParams.MATCH_PARENT);
    				// PopupWindow handles outside touches only when it has a background drawable,
    				// so this empty one lets taps outside close the popup.
    				popWin.setBackgroundDrawable(new BitmapDrawable());
    				popWin.setFocusable(true);
    				popWin.setOutsideTouchable(true);
    				popWin.setContentView(popView);
    				popWin.showAtLocation(iv_img, Gravity.BOTTOM, 0, 0);
            	}
            }  
        });  
		popParentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		popBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names the capture file with the current milliseconds plus ".jpg" and writes it
				// to the external storage root.
				nowDateStr = System.currentTimeMillis() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), nowDateStr)));
				startActivityForResult(intent, 2);
				popWin.dismiss();
			}
		});
		popBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromLocal();
				popWin.dismiss();
			}
		});
		popBtn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both the path and the URL, so a later submit sends an empty image field
				// and tapping the image opens the picker again.
				iv_img.setImageBitmap(null);
				imgurl = "";
				imgPath = "";
				btn_delete.setVisibility(View.GONE);
			}
		});
	}
	
	private void init()
	{
		// Marks the group's messages read. If fewer than pagesize messages are in memory and the
		// stored total is larger, it loads pagesize more from the database, anchored at the oldest
		// loaded message id (null when there is none). Example: 5 in memory and 50 stored loads 20
		// more before msgs.get(0).
		conversation = EMChatManager.getInstance().getConversationByType(groupId,EMConversation.EMConversationType.GroupChat);
		conversation.markAllMessagesAsRead();
		final List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) 
		{
			String msgId = null;
			if (msgs != null && msgs.size() > 0) 
			{
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
		}
	}
	
	private void selectPicFromLocal() 
	{
		Intent intent;
		// Below API 19 it uses a generic image GET_CONTENT request; from 19 on it picks from
		// MediaStore external images. onActivityResult queries the returned URI in either case.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	@Override
	public void setBack() 
	{
		// Leaves the screen with the same slide animation as the back key.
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
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void setSubmit()  
	{
		// Title and content are both required after trimming; the image is optional.
		super.setSubmit(); 
		title = et_title.getText().toString().trim();
		context = et_content.getText().toString().trim();
		if(title.equals("") || context.equals(""))
		{
			Toast.makeText(activity, getResources().getString(R.string.input_title_content), Toast.LENGTH_SHORT).show();
		}
		else
		{
			addGroupNotice();
		}
	}
	
	private void addGroupNotice() 
	{
		// With no network it shows a message and returns before the progress dialog is created, so
		// no dialog is left open.
		if (!CommonUtils.isNetWorkConnected(this)) 
		{
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// imgurl is empty when no picture was uploaded or it was deleted.
		addGroupNoticeParams myAddGroupNoticeParams = new addGroupNoticeParams(groupId, groupName, owner, title, context, imgurl);
		RequestParams params = new RequestParams("http://app.example/shanghuserver/im/createOrUpdateGroupNotice.do");
		// The whole parameter object goes as one JSON string in the "strJson" form field.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(myAddGroupNoticeParams));
		x.http().post(params,new Callback.CommonCallback<String>()
		{
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.create_group_notice_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				// Dismissing here covers success, error and cancel alike.
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// The response is parsed twice: first only for its code, then as the full typed
				// result matching that code.
				OnBackCode myOnBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(myOnBackCode.getCode() == 0)
				{
					GroupNoticeInfoBack myGroupNoticeInfoBack = GsonUtils.jsonToBean(result, GroupNoticeInfoBack.class);
					List<GroupNoticeInfo> myGroupNoticeInfo = myGroupNoticeInfoBack.getMsg();
					// Only the first returned notice is broadcast; sendText then closes the
					// screen.
					sendText(myGroupNoticeInfo.get(0));
				}
				else
				{
					OnBack myOnBack = GsonUtils.jsonToBean(result, OnBack.class);
					// Falls back to the generic failure text when the server sends no message.
					Toast.makeText(activity, myOnBack.getMsg() != null ? myOnBack.getMsg() : getResources().getString(R.string.create_group_notice_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Request body for the create call. Its field names, including "context" for the body text,
	 * shape the JSON sent under strJson.
	 */
	class addGroupNoticeParams implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private String groupId = "";
		private String groupName = "";
		private String owner = "";
		private String title = "";
		private String context = "";
		private String img = "";
		public addGroupNoticeParams(String groupId, String groupName, String owner, String title, String context, String img)
		{
			this.groupId = groupId;
			this.groupName = groupName;
			this.owner = owner;
			this.title = title;
			this.context = context;
			this.img = img;
		}
		public String getGroupId() {
			return groupId;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public String getOwner() {
			return owner;
		}
		public void setOwner(String owner) {
			this.owner = owner;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContext() {
			return context;
		}
		public void setContext(String context) {
			this.context = context;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		@Override
		public String toString() {
			return "addGroupNoticeParams [groupId=" + groupId + ", groupName="
					+ groupName + ", owner=" + owner + ", title=" + title
					+ ", context=" + context + ", img=" + img + "]";
		}
	}
	
	public void sendText(GroupNoticeInfo groupNoticeInfo)
	{
		// With an empty title nothing is sent and the screen stays open. The check runs on the
		// server's returned notice, not on the local input.
		if (groupNoticeInfo.getTitle().length() > 0) 
		{
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);// 创建一条文本消息
			message.setChatType(EMMessage.ChatType.GroupChat); // 如果是群聊，设置chattype，默认是单聊
			TextMessageBody txtBody = new TextMessageBody(groupNoticeInfo.getTitle()); // 设置消息body
			message.addBody(txtBody); 
			// The recipient is the group id, paired with the GroupChat chat type set above.
			message.setReceipt(groupId); 
			// Group display data (name, the "groupHead" extra, id and companyId) that is written
			// into the conversation's extension field after sending.
			Memberinfo myMemberinfo = new Memberinfo("false", groupName, getIntent().getStringExtra("groupHead"), "", "", groupId, "", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""), "");
			// Receivers get the full notice JSON in "info", "messageType" set to "2", and the
			// sender's profile from preferences in "senderInfo".
			message.setAttribute("info",GsonUtils.beanToJson(groupNoticeInfo));
			message.setAttribute("messageType","2");
			message.setAttribute("senderInfo",GsonUtils.beanToJson(new EmSenderInfo(DBSharedPreferences.getPreferences().init(activity).GetResultString("headPhoto", ""), 
					DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""), 
					DBSharedPreferences.getPreferences().init(activity).GetResultString("userId", ""), 
					DBSharedPreferences.getPreferences().init(activity).GetResultString("name", ""), 
					DBSharedPreferences.getPreferences().init(activity).GetResultString("roleName", ""))));
			// Sending is asynchronous and the screen finishes right after without waiting. Errors
			// are posted back to the UI thread because the callback is not assumed to run on it.
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							To.showShort(activity, R.string.send_failure);
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			conversation.setExtField(GsonUtils.beanToJson(myMemberinfo));
			// Result code 1 tells the opening screen that a notice was created.
			setResult(1);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A gallery result with null data is ignored. Otherwise the content URI is queried for its
		// MediaStore DATA column to get a file path, and an empty or missing cursor returns early
		// after calling super.
		if(requestCode == REQUEST_CODE_LOCAL)
		{
			if(data != null)
			{
				Uri selectedImage = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(selectedImage, null, null, null, null);
				if (cursor == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				if (!cursor.moveToFirst()) {
					cursor.close();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
		   		// A picture that AppUtils.picSize reports at 512000 or less is uploaded as is;
		   		// anything larger is uploaded via AppUtils.picYasuo's output.
		   		if( AppUtils.picSize(imgPath) <= 512000)
		   		{
		   			photosPathUpload = imgPath;
		   		}
		   		else
		   		{
		   			photosPathUpload = AppUtils.picYasuo(imgPath);
		   		}
		   		getImgUrl();
			}
       	}
		
		// The camera result needs RESULT_OK, and the path is rebuilt as the storage root plus
		// nowDateStr, matching the EXTRA_OUTPUT given to the camera.
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			imgPath = Environment.getExternalStorageDirectory().getPath() + "/" + nowDateStr;
			if (!imgPath.equals("")) 
		   	{
		   		if( AppUtils.picSize(imgPath) <= 512000)
		   		{
		   			photosPathUpload = imgPath;
		   		}
		   		else
		   		{
		   			photosPathUpload = AppUtils.picYasuo(imgPath);
		   		}
		   		getImgUrl();
		   	}
		}
		// Runs for every result that did not return early; the early returns call super
		// themselves, so it runs once per result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A two-step upload: the server returns a key, token and URL for the company and the "jpg"
	 * suffix, then the upload manager sends photosPathUpload under that key. On success the
	 * picture is shown, imgurl is set and the delete button appears.
	 */
	private void getImgUrl()
	{
		if (!CommonUtils.isNetWorkConnected(this)) 
		{
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/loadQiuniuParams.do");
		params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
		params.addBodyParameter("suffix", "jpg");
		x.http().post(params,new Callback.CommonCallback<String>()
		{
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				// The dialog is closed in cancel and error rather than onFinished, because on
				// success it must stay up until the upload completes.
				pd.dismiss();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				pd.dismiss();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode myOnBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(myOnBackCode.getCode() == 0)
				{
					UploadPictureInfoBack uploadPictureInfoBack = GsonUtils.jsonToBean(result, UploadPictureInfoBack.class);
					final UploadPictureInfo uploadPictureInfo = uploadPictureInfoBack.getMsg();
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(photosPathUpload, uploadPictureInfo.getKey(), uploadPictureInfo.getToken(), new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) 
						{
							pd.dismiss();
							if(info.isOK())
							{
								Toast.makeText(AddGroupNoticeActivity.this.activity, AddGroupNoticeActivity.this.getResources().getString(R.string.upload_pictures_success), Toast.LENGTH_SHORT).show();
								// Stores the URL from the server's earlier response, not the key
								// passed to this callback.
								imgurl = uploadPictureInfo.getUrl();
								iv_img.setTag(imgPath);
								loader.loadImage(3, imgPath, iv_img);
								btn_delete.setVisibility(View.VISIBLE);
							}
							else
							{
								Toast.makeText(AddGroupNoticeActivity.this.activity,AddGroupNoticeActivity.this.getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
							}
						}
					}, null);
				}
				else
				{
					// On a non-zero code the dialog closes and the server's message is shown, or
					// an empty string when it has none.
					pd.dismiss();
					OnBack myonOnBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, myonOnBack.getMsg() != null ? myonOnBack.getMsg() : "");
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name across recreation so the capture result can still find the
		// file.
		outState.putString("nowDateStr", nowDateStr);
	}
}
