/*
 * Shows the locally stored invitation and application messages in a list and lets the user accept
 * or refuse each one. The adapter calls back with a row position. Accept and refuse run the chat
 * SDK call on a new thread, then post database and list updates to the UI thread through
 * runOnUiThread. Accepting also posts the new member to the app server with xUtils, and the end of
 * that request closes the progress dialog. The messages list is shared between the adapter and
 * these callbacks, and rows are removed from it only on the UI thread.
 */
package com.renrelio.activity.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.contacts.GroupMembersInfoActivity;
import com.renrelio.adapter.ApplyAdapter;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.AddMembersParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.hx.HXSDKHelper;
import com.renrelio.hx.InviteMessage;
import com.renrelio.hx.InviteMessgeDao;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.hx.User;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous inner classes and callbacks can use it as a Context.
     */
    private Activity activity;
    @ViewInject(R.id.lv_apply)
    private ListView lv_apply;
    private InviteMessgeDao dao;
    /**
     * onCreate replaces this empty list with the one read from the DAO before the adapter is
     * created.
     */
    private List<InviteMessage> msgs = new ArrayList<InviteMessage>();
    private ApplyAdapter adapter;
    /**
     * One dialog is reused for every accept and refuse, and each path that shows it has a matching
     * dismiss on its success and failure branches.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        activity = this;
        setOnTitle(getResources().getString(R.string.validation_messages), true);
        setHideRight(true);
        // Injection needs the content view set first, so the annotated ListView is only usable
        // after this call.
        x.view().inject(activity);
        pd = new ProgressDialog(activity);
        pd.setMessage(getResources().getString(R.string.load_submit));
        pd.setCanceledOnTouchOutside(false);
        dao = new InviteMessgeDao(activity);
        msgs = dao.getMessagesList();
        adapter = new ApplyAdapter(activity, msgs, acceptInvitation, refuseInvitation, onUserInfo);
        lv_apply.setAdapter(adapter);
        ((User) ((PSCJHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends")).setUnreadMsgCount(0);
    }

    /**
     * Maps the adapter's row position to the message, so the position must still be valid in msgs
     * when the button is pressed.
     */
    private ApplyAdapter.OnAcceptInvitation acceptInvitation = new ApplyAdapter.OnAcceptInvitation() {
        @Override
        public void onaccept(int position) {
            acceptInvitation(msgs.get(position), position);
        }
    };

    private ApplyAdapter.OnRefuseInvitation refuseInvitation = new ApplyAdapter.OnRefuseInvitation() {
        @Override
        public void onrefuse(int position) {
            refuseInvitation(msgs.get(position), position);
        }
    };

    /**
     * Opens member info for the message sender, passing the sender id under the "imUser" extra.
     */
    private ApplyAdapter.OnUserInfo onUserInfo = new ApplyAdapter.OnUserInfo() {
        @Override
        public void onuserinfo(int position) {
            Intent memberinfoIntent = new Intent(activity, GroupMembersInfoActivity.class);
            memberinfoIntent.putExtra("imUser", msgs.get(position).getFrom());
            startActivity(memberinfoIntent);
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    /**
     * 同意邀请or申请
     *
     * @param msg
     */
    private void acceptInvitation(final InviteMessage msg, final int position) {
        // On success the dialog stays up through the thread and the server request in addMembers,
        // which is where it gets dismissed.
        pd.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 调用sdk的同意方法
                try {
                    // This is a blocking SDK call, so it runs off the UI thread. Any exception
                    // thrown here skips all local updates and shows the failure toast instead.
                    EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Status is stored as the enum ordinal, so reordering
                            // InviteMesageStatus would change what stored rows mean.
                            msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
                            // 更新db
                            ContentValues values = new ContentValues();
                            values.put("status", msg.getStatus().ordinal());
                            dao.updateMessage(msg.getId(), values);
                            // The row is first updated and then deleted, keyed by sender rather
                            // than by message id.
                            dao.deleteMessage(msg.getFrom());
                            // 更新appserver
                            addMembers(msg);
                            // Remove by object, since indices may have shifted while the worker thread ran.
                            msgs.remove(msg);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(activity, getResources().getString(R.string.accept_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();
    }

    private void refuseInvitation(final InviteMessage msg, final int position) {
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The decline reason sent with the refusal is the localized refused_join
                    // string.
                    EMGroupManager.getInstance().declineApplication(msg.getFrom(), msg.getGroupId(), getResources().getString(R.string.refused_join));
                    // Unlike accept, the status change and database update run on the worker
                    // thread. Only the delete, the list removal and the dismiss go to the UI
                    // thread.
                    msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
                    ContentValues values = new ContentValues();
                    values.put("status", msg.getStatus().ordinal());
                    dao.updateMessage(msg.getId(), values);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            dao.deleteMessage(msg.getFrom());
                            msgs.remove(msg);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(activity, getResources().getString(R.string.refuse_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void addMembers(final InviteMessage msg) {
        // Without a network the request is skipped and the dialog is dismissed here, because no
        // callback will run. The SDK acceptance and local removal have already happened by this
        // point.
        if (!CommonUtils.isNetWorkConnected(this)) {
            pd.dismiss();
            To.showShort(activity, R.string.networkisnotavailable);
            return;
        }
        AddMembersParams entity = new AddMembersParams(msg.getGroupId(), msg.getFrom());
        RequestParams params = new RequestParams("http://server.example/shanghuserver/im/addGroupUsers.do");
        // The body is a single form field whose value is the group id and sender serialized as
        // JSON.
        params.addBodyParameter("strJson", GsonUtils.beanToJson(entity));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OnBackCode backcode = GsonUtils.jsonToBean(result, OnBackCode.class);
                // A code of 0 means success and shows nothing. Otherwise the response is parsed
                // again as OnBack to get a server message, falling back to the generic failure
                // text when it has none.
                if (backcode.getCode() != 0) {
                    OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
                    Toast.makeText(activity, back.getMsg() != null ? back.getMsg() : getResources().getString(R.string.add_group_members_fail), Toast.LENGTH_SHORT).show();
                }
            }

            // Errors show a failure message, cancels show nothing, and onFinished still dismisses the dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(activity, getResources().getString(R.string.add_group_members_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, ending the dialog shown in
                // acceptInvitation.
                pd.dismiss();
            }
        });

    }

    @Override
    public void setBack() {
        super.setBack();
        // Result code 10 is returned to the caller whether the user leaves through the title back
        // button or the hardware back key.
        setResult(10);
        finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same result and reverse slide animation as setBack, then
        // still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10);
            finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
