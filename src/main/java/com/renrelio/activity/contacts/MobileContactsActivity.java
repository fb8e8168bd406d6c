/*
 * Lists the device's phone-book numbers 20 rows at a time and marks each row whose number matches
 * a friend returned by the server. onCreate requests the friend list first, and only when that
 * request finishes, whatever its outcome, does a ContactTask read the first page on a background
 * thread. getContact marks friends in the page and posts it to handler, which appends it on the
 * main thread only if the offset still matches. Scrolling to the end loads the next page, and pull
 * to refresh restarts from offset 0. Tapping a friend opens the member screen for a result;
 * tapping any other row places a call.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.MobileContactsAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ContactsInfo;
import com.renrelio.entity.back.ContactsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.friendsParams;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MobileContactsActivity extends BaseActivity {

    @ViewInject(R.id.lv_mobile_contacts)
    private ListView lv_mobile_contacts;
    @ViewInject(R.id.mobile_contacts_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Same object as this; used as the Context for intents, the adapter and preference reads.
     */
    private Activity activity;
    private MobileContactsAdapter adapter;
    /**
     * Backing list shared with the adapter. Every change must be followed by notifyDataSetChanged,
     * and it is only changed on the main thread.
     */
    private List<ContactsInfo> contactsInfos=new ArrayList<>();
    /**
     * Position of the friend row last tapped, so onActivityResult can write the updated row back
     * to the same slot.
     */
    private int index=0;
    /**
     * Filled once by getFriendsList. Every page is checked against it, and it is handed to the
     * search screen.
     */
    private List<ContactsInfo> friendsContactsInfos=new ArrayList<>();
    /**
     * Set when the friend request finishes. Until then pull to refresh only hides the spinner, so
     * no page is read before friends are known.
     */
    private boolean isThreadRun=false;
    /**
     * Page size passed as the LIMIT count to every query.
     */
    private int max=20;
    /**
     * Offset of the next page, equal to the rows appended so far. Only the handler advances it,
     * and refresh resets it.
     */
    private int currentCount=0;
    /**
     * True when the last page came back full, which is the only case where scrolling asks for
     * another page.
     */
    private boolean isMore=false;
    /**
     * Column order matters: getContact reads the name from index 0 and the number from index 1.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER};
    /**
     * Index of the last visible row, kept by onScroll for the load-more check.
     */
    private int lastItem;
    /**
     * Row last tapped, reused by onActivityResult.
     */
    private ContactsInfo contactsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_contacts);
        activity=this;
        x.view().inject(activity);
        setOnTitle(getResources().getString(R.string.mobile_contacts),false);
        setAddBg(R.drawable.all_btn_search);
        adapter=new MobileContactsAdapter(activity,contactsInfos);
        lv_mobile_contacts.setAdapter(adapter);
        contactsInfos.clear();
        currentCount=0;
        // Asynchronous; its onFinished starts the first page read, so the list stays empty until
        // the request returns.
        getFriendsList();
        adapter.notifyDataSetChanged();

        lv_mobile_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contactsInfos directly because the adapter is built on the
                // same list.
                contactsInfo=contactsInfos.get(position);
                if(contactsInfo.isFriend()){
                    index=position;
                   Intent membersIntent=new Intent(activity,GroupMembersInfoActivity.class);
                   membersIntent.putExtra("imUser",contactsInfo.getImUser());
                   // Request code 1; onActivityResult acts only on result code 1.
                   startActivityForResult(membersIntent,1);
                   activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                }else{
                    // ACTION_CALL places the call at once instead of opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactsInfo.getMobile()));
                    startActivity(intent);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs on the main thread after 1000 ms, so the spinner shows for about a second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isThreadRun){
                            contactsInfos.clear();
                            currentCount=0;
                            adapter.notifyDataSetChanged();
                            // Restarts at offset 0. A page still in flight from the old offset is
                            // then dropped by the handler's offset check.
                            new ContactTask().execute(currentCount,max);
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }

        });

        lv_mobile_contacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the last row visible and the previous
                // page was full. With 20 rows shown, lastItem 19 equals 20 - 1, so the page at
                // offset 20 is read.
                if(scrollState==SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==(view.getCount()-1)&&lastItem==(adapter.getCount()-1)&&isMore){
                    new ContactTask().execute(currentCount,max);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 12 with 8 visible gives 19.
                lastItem=firstVisibleItem+visibleItemCount-1;
            }
        });

    }

    /**
     * Runs on the ContactTask thread. The LIMIT clause is appended to the sort order, so first=20,
     * max=20 gives "_id  limit 20,20", which reads rows 21 to 40 in _id order.
     */
    private void getContact(int first, int max) {
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor resultCursor=cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION,null, null, "_id  limit " + first + "," + max);
        List<ContactsInfo> temp_contactsInfos=new ArrayList<ContactsInfo>();
        // An empty cursor posts nothing, so the list and isMore stay as they were.
        if (resultCursor != null&&resultCursor.getCount()!=0) {
            while (resultCursor.moveToNext()) {
                //取得联系人名字
                ContactsInfo cd=new ContactsInfo();
                cd.setName(resultCursor.getString(0));
                //取得电话号码
                cd.setMobile(resultCursor.getString(1));
                temp_contactsInfos.add(cd);
            }

            // A full page may have more behind it. If the last page holds exactly 20 rows, the
            // next scroll reads an empty page and nothing changes.
            if (temp_contactsInfos.size()>=max){
                isMore=true;
            }else{
                isMore=false;
            }

            if(temp_contactsInfos.size()>0){
                // Every row is compared with every friend by exact string equality of the number,
                // so the same number written in another format does not match.
                for (int j=0;j<friendsContactsInfos.size();j++){
                    ContactsInfo friendsContactsInfo=friendsContactsInfos.get(j);
                    for (int i=0;i<temp_contactsInfos.size();i++){
                        ContactsInfo contactsInfo=temp_contactsInfos.get(i);
                        if (contactsInfo.getMobile().equals(friendsContactsInfo.getMobile())){
                            contactsInfo.setFriend(true);
                            // The member screen receives the number prefixed with "s" as the
                            // imUser.
                            contactsInfo.setImUser("s"+contactsInfo.getMobile());
                        }else if(j==0){
                            // only reset on the first pass so a match with an earlier friend is kept
                            contactsInfo.setFriend(false);
                        }
                        temp_contactsInfos.set(i,contactsInfo);
                    }
                }
            }
            // This runs on the task's background thread; the page and the offset it was read at
            // are posted to handler, so the list changes on the main thread.
            handler.obtainMessage(0, first, 0, temp_contactsInfos).sendToTarget();
        }
        // Closed on both the empty and the filled path.
        if (resultCursor != null) {
            resultCursor.close();
        }
    }

    /**
     * params[0] is the offset and params[1] the page size. The result reaches the list through
     * handler, not onPostExecute.
     */
    class ContactTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            getContact(params[0],params[1]);
            return null;
        }
    }

    /**
     * Opens the search screen and passes the friend list in the extras so it can mark friends the
     * same way. The cast needs ContactsInfo to be Serializable.
     */
    public void setAdd() {
        super.setAdd();
        Intent searchIntent=new Intent(activity, MobileContactsSearchActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("friendsContactsInfos",(Serializable) friendsContactsInfos);
        searchIntent.putExtras(bundle);
        startActivity(searchIntent);
        activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
    }

    public void setBack() {
        super.setBack();
        this.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * The back key finishes with the reverse slide, then the event still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            this.finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the stored imUser and companyId as JSON in the "strJson" body field. A missing
     * preference is sent as "".
     */
    private void getFriendsList(){
        friendsParams friendsParam=new friendsParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""),
                DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
        String url = "https://server.example/api/im/loadFriendsByOwner.do";
        RequestParams params = new RequestParams(url);
        String strJson= GsonUtils.beanToJson(friendsParam);
        params.addBodyParameter("strJson", strJson);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed twice: first for the code, then as the type that matches that
                // code.
                OnBackCode backCode= GsonUtils.jsonToBean(result,OnBackCode.class);
                if(backCode.getCode()==0){
                    ContactsInfoBack back=GsonUtils.jsonToBean(result,ContactsInfoBack.class);
                   List<ContactsInfo> list=new ArrayList<>();
                    list=back.getMsg();
                    if(list!=null){
                        // Only onCreate calls this method, so the list is filled once per screen.
                        friendsContactsInfos.addAll(list);
                    }
                }else{
                    OnBack onBack=GsonUtils.jsonToBean(result,OnBack.class);
                    // Shows the server's message, or empty text when it has none.
                    To.showShort(activity,onBack.getMsg()!=null?onBack.getMsg():"");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so contacts still load after
                // a failed request, just with no friends marked.
                isThreadRun=true;
                new ContactTask().execute(currentCount,max);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Result code 1 carries the friend state under "isFriends", which defaults to false. It is
     * written into the row saved at tap time.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==1){
            contactsInfo.setFriend(data.getBooleanExtra("isFriends",false));
            contactsInfos.set(index,contactsInfo);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * list and adapter.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // A page read at an offset that a pull to refresh or an earlier page has moved
                    // since is dropped; else it advances the offset by the rows read, so 20
                    // becomes 40 after a second full page.
                    if (msg.arg1 == currentCount) {
                        currentCount = currentCount + ((List<ContactsInfo>) msg.obj).size();
                        contactsInfos.addAll((List<ContactsInfo>) msg.obj);
                    }
                    // Runs even for a dropped page; the list is left unchanged.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
