/*
 * Searches the device phone book for numbers whose name or number contains the entered text, 20
 * rows at a time, and marks rows that match the friend list passed in by the contacts screen. Past
 * queries are stored through DBUtils and shown as a history list whenever any exist. Submitting
 * text, tapping a history entry or pulling to refresh sets the query, clears the results and
 * starts a ContactTask at offset 0. Scrolling to the end reads the next page. The background read
 * reports back through handler, which either appends a page and shows the results panel or shows a
 * not-found toast. Only one of three panels is visible at a time: empty, history or results.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.adapter.MobileContactsAdapter;
import com.renrelio.adapter.SearchHistoryAdapter;
import com.renrelio.db.DBUtils;
import com.renrelio.entity.ContactsInfo;
import com.renrelio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MobileContactsSearchActivity extends Activity implements View.OnClickListener {


    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.btn_search_clear)
    private ImageButton btn_clear;
    /**
     * True when the last page was full, which lets scrolling request another.
     */
    private boolean isMore=false;
    /**
     * Index of the last visible result row, kept by onScroll.
     */
    private int lastItem=0;
    @ViewInject(R.id.search_listview)
    private ListView listView;
    @ViewInject(R.id.search_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stored queries shown in the history panel, in the order queryContactsAll returns them.
     */
    private List<String> history=new ArrayList<>();
    /**
     * Backing list shared with the results adapter, changed only on the main thread.
     */
    private List<ContactsInfo> contactsInfos=new ArrayList<>();
    private Activity activity;
    private MobileContactsAdapter adapter;
    @ViewInject(R.id.layout_search_empty)
    private LinearLayout layout_empty;
    @ViewInject(R.id.layout_search_title)
    private LinearLayout layout_search_title;
    @ViewInject(R.id.layout_search_history)
    private LinearLayout layout_history;
    @ViewInject(R.id.layout_search_data)
    private LinearLayout layout_data;
    @ViewInject(R.id.layout_search_clear_history)
    private LinearLayout layout_clear_history;
    @ViewInject(R.id.search_history_listview)
    private ListView history_listview;
    private SearchHistoryAdapter historyAdapter;
    private DBUtils dbUtils;
    @ViewInject(R.id.layout_search_back)
    private LinearLayout layout_back;
    /**
     * Replaced in initView by the list passed from the contacts screen.
     */
    private List<ContactsInfo> friendsContactsInfos=new ArrayList<>();
    private int max=20;
    /**
     * Offset of the next page, advanced by the handler by the number of rows each page returns.
     */
    private int currentCount=0;
    /**
     * Name at index 0 and number at index 1, as getContact reads them.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_search);
        activity=this;
        x.view().inject(activity);
        initView();
    }

    private void initView() {
        // Taken from the extra "friendsContactsInfos" set by the contacts screen's search button.
        friendsContactsInfos= (List<ContactsInfo>) this.getIntent().getSerializableExtra("friendsContactsInfos");
        dbUtils=new DBUtils(activity);
        LinearLayout.LayoutParams titleParams=(LinearLayout.LayoutParams) layout_search_title.getLayoutParams();
        // The title bar is 5/64 of the screen height, so a 1920-pixel screen gives 150.
        titleParams.height=AppUtils.getScreenHeight(this)*5/64;
        layout_search_title.setLayoutParams(titleParams);
        adapter=new MobileContactsAdapter(activity,contactsInfos);
        listView.setAdapter(adapter);

        history=dbUtils.queryContactsAll();

        // Stored history shows the history panel; otherwise the empty panel. Results stay hidden
        // until a page arrives.
        if(history.size()>0){
            layout_empty.setVisibility(View.GONE);
            layout_history.setVisibility(View.VISIBLE);
            layout_data.setVisibility(View.GONE);
        }else{
            layout_empty.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
            layout_data.setVisibility(View.GONE);
        }

        historyAdapter=new SearchHistoryAdapter(activity,history);
        history_listview.setAdapter(historyAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown only while the field holds text.
                if(charSequence.toString().equals("")){
                    btn_clear.setVisibility(View.GONE);
                }else{
                    btn_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Fires on the IME send action or an Enter key-down event. Returning true once
                // handled keeps the editor from sending Enter again.
                if ((i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // getContact reads this field from the background thread when building its
                    // filter.
                    search=et_search.getText().toString().trim();
                    if(!search.equals("")){
                        // Inserted only when no stored entry matches, so the same query is not
                        // stored twice.
                        List<String> temp_history = dbUtils.queryContacts(search);
                        if(temp_history.size()==0){
                            dbUtils.insertContacts(search);
                        }
                        contactsInfos.clear();
                        currentCount=0;
                        new ContactTask().execute(currentCount,max);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(activity, getResources().getString(R.string.search_contacts_hint), Toast.LENGTH_SHORT).show();
                    }
                    // Consumed whether or not the query was empty.
                    return true;
                }
                return false;
            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reruns the current query from the first page after the one-second delay.
                        currentCount=0;
                        contactsInfos.clear();
                        new ContactTask().execute(currentCount,max);
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same rule as the contacts list: idle, last row visible, and the previous page
                // full. With 40 rows, lastItem 39 reads from offset 40.
                if(scrollState==SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==(view.getCount()-1)&&lastItem==(adapter.getCount()-1)&&isMore){
                    new ContactTask().execute(currentCount,max);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem=firstVisibleItem+visibleItemCount-1;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contactsInfos directly because the adapter is built on that
                // list.
                ContactsInfo contactsInfo=contactsInfos.get(position);
                if(contactsInfo.isFriend()){
                    Intent membersIntent=new Intent(activity,GroupMembersInfoActivity.class);
                    membersIntent.putExtra("imUser",contactsInfo.getImUser());
                    startActivityForResult(membersIntent,1);
                    activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                }else{
                    // ACTION_CALL places the call at once for rows that are not friends.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactsInfo.getMobile()));
                    startActivity(intent);
                }
            }
        });

        history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs the stored query without writing it to history again.
                search=history.get(position);
                if(!search.equals("")){
                    currentCount=0;
                    contactsInfos.clear();
                    new ContactTask().execute(currentCount,max);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        btn_clear.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_clear_history.setOnClickListener(this);
    }

    /**
     * Current query, written on the main thread and read by each ContactTask.
     */
    private String search="";

    @Override
    public void onClick(View view) {
        // Empties the field and hides the clear button at once.
        if(view==btn_clear){
            et_search.setText("");
            btn_clear.setVisibility(View.GONE);
        }
        if(view==layout_back){
            this.finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        if(view==layout_clear_history){
            // Deletes every stored query and switches to the empty panel.
            dbUtils.deleteContacts();
            layout_empty.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
            layout_data.setVisibility(View.GONE);
        }
    }

    /**
     * params[0] is the offset and params[1] the page size. Results are delivered through handler,
     * not onPostExecute.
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
     * Both LIKE arguments wrap the query in %, so "55" becomes "%55%" and matches it anywhere in
     * the name or the number. The LIMIT clause rides on the sort order, as in the contacts screen.
     */
    private void getContact(int first, int max) {
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor resultCursor=cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION,android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ? OR "+android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER+" like ? ", new String[]{"%" + search + "%", "%" + search + "%"}, "_id  limit " + first + "," + max);
        List<ContactsInfo> temp_contactsInfos=new ArrayList<ContactsInfo>();
        if (resultCursor != null) {
            while (resultCursor.moveToNext()) {
                //取得联系人名字
                ContactsInfo cd=new ContactsInfo();
                cd.setName(resultCursor.getString(0));
                //取得电话号码
                cd.setMobile(resultCursor.getString(1));
                temp_contactsInfos.add(cd);
            }
            // A full page means another may follow. A short page stops further scroll loads.
            if (temp_contactsInfos.size()>=max){
                isMore=true;
            }else{
                isMore=false;
            }
            if(temp_contactsInfos.size()>0){
                for (int j=0;j<friendsContactsInfos.size();j++){
                    ContactsInfo friendsContactsInfo=friendsContactsInfos.get(j);
                    for (int i=0;i<temp_contactsInfos.size();i++){
                        ContactsInfo contactsInfo=temp_contactsInfos.get(i);
                        // Exact string equality per friend. A match also sets imUser to "s" plus
                        // the number.
                        if (contactsInfo.getMobile().equals(friendsContactsInfo.getMobile())){
                            contactsInfo.setFriend(true);
                            contactsInfo.setImUser("s"+contactsInfo.getMobile());
                        }else if(j==0){
                            // only reset on the first pass so a match with an earlier friend is kept
                            contactsInfo.setFriend(false);
                        }
                        temp_contactsInfos.set(i,contactsInfo);
                    }
                }

                // Message 0 appends the rows, advances the offset, switches to the results panel
                // and refreshes the list on the main thread.
                handler.obtainMessage(0, temp_contactsInfos.size(), 0, temp_contactsInfos).sendToTarget();
            }else if(first==0){
                handler.sendEmptyMessage(1);
            }

            // Closed whether or not any rows were read.
            resultCursor.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            this.finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread, so both messages from the background read update views there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // arg1 is the page size, so two full pages take the offset from 0 to 40.
                    currentCount=currentCount+msg.arg1;
                    contactsInfos.addAll((List<ContactsInfo>) msg.obj);
                    layout_empty.setVisibility(View.GONE);
                    layout_history.setVisibility(View.GONE);
                    layout_data.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
                // The list stays cleared and the panels keep their current visibility.
                case 1:
                    Toast.makeText(activity, getResources().getString(R.string.not_find_contact), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
