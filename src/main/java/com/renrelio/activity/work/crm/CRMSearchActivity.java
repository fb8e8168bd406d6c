/*
 * Lets the user search customers by a typed query or a stored earlier one, fetches matching
 * customers page by page over HTTP, and shows them in a list with pull-to-refresh and
 * scroll-to-end paging. Queries submitted from the keyboard are stored through DBUtils and listed
 * as history until results arrive. Three panels (empty, history, data) are switched by visibility.
 * searchCRM is the one path for every load: a fresh search clears the list and bumps a sequence
 * number so late responses from older searches are dropped, while a load-more advances the page.
 * Tapping a result either returns the customer to the caller or opens its details, depending on
 * the "activity" extra.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.renrelio.adapter.CRMSearchAdapter;
import com.renrelio.adapter.SearchHistoryAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.db.DBUtils;
import com.renrelio.entity.CustomerListInfo;
import com.renrelio.entity.back.CustomerListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CustomerList;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CRMSearchActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    @ViewInject(R.id.layout_search_title)
    private LinearLayout layout_search_title;
    @ViewInject(R.id.layout_search_data)
    private LinearLayout layout_data;
    @ViewInject(R.id.layout_search_empty)
    private LinearLayout layout_empty;
    @ViewInject(R.id.layout_search_history)
    private LinearLayout layout_history;
    @ViewInject(R.id.layout_search_back)
    private LinearLayout layout_back;
    @ViewInject(R.id.search_listview)
    private ListView listView;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.btn_search_clear)
    private ImageButton btn_clear;
    @ViewInject(R.id.layout_search_clear_history)
    private LinearLayout layout_clear_history;
    @ViewInject(R.id.search_swipe_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.search_history_listview)
    private ListView history_listview;
    private CRMSearchAdapter crmSearchAdapter;
    private SearchHistoryAdapter historyAdapter;
    private DBUtils dbUtils;
    /**
     * 1-based page of the current query; reset to 1 on a fresh search and advanced by one for each
     * load-more.
     */
    private int page = 1;
    /**
     * Incremented only on fresh searches; each request captures it, and callbacks whose captured
     * value no longer matches are ignored, so a slow earlier search cannot append into a newer
     * result list.
     */
    private int requestSeq = 0;
    private List<CustomerListInfo> customerListInfos = new ArrayList<CustomerListInfo>();
    /**
     * True only after a page came back full; it is cleared while a load-more is in flight so
     * repeated scroll events cannot request the same page twice.
     */
    private boolean isMore = false;
    private String searchStr = "";
    /**
     * Index of the last visible row, updated on every scroll and compared with the adapter's last
     * index before paging.
     */
    private int lastItem = 0;
    /**
     * Set once the details screen reports a change, so leaving this screen passes result code 2
     * back to the caller.
     */
    private boolean isChange = false;
    private List<String> history = new ArrayList<String>();
    /**
     * Selects what a result tap does: "follow" returns the customer, "crm" opens its details; any
     * other value makes taps do nothing.
     */
    private String activityStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_search);
        activity = this;
        // The @ViewInject fields are filled by this call, so initView must run after it.
        x.view().inject(activity);
        initView();
    }

    private void initView() {
        activityStr = getIntent().getStringExtra("activity");
        dbUtils = new DBUtils(activity);
        LinearLayout.LayoutParams llpc = (LinearLayout.LayoutParams) layout_search_title.getLayoutParams();
        // Title bar height is 5/64 of the screen height in integer math, e.g. a 1920 px screen
        // gives 1920 * 5 / 64 = 150 px.
        llpc.height = AppUtils.getScreenHeight(this) * 5 / 64;
        layout_search_title.setLayoutParams(llpc);
        et_search.setHint("输入客户姓名/手机号/车牌号");
        crmSearchAdapter = new CRMSearchAdapter(activity,
                customerListInfos);
        listView.setAdapter(crmSearchAdapter);

        // Stored queries decide the first panel: history when at least one exists, otherwise the
        // empty panel.
        history = dbUtils.queryCrmAll();
        if (history.size() > 0) {
            layout_empty.setVisibility(View.GONE);
            layout_history.setVisibility(View.VISIBLE);
            layout_data.setVisibility(View.GONE);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
            layout_data.setVisibility(View.GONE);
        }
        historyAdapter = new SearchHistoryAdapter(activity, history);
        history_listview.setAdapter(historyAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().equals("")) {
                    btn_clear.setVisibility(View.GONE);
                } else {
                    btn_clear.setVisibility(View.VISIBLE);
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

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // && binds tighter than ||, so this reads (IME send or Enter key) and (no key
                // event or key down); a hardware Enter therefore runs the search once on key down
                // and not again on key up.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchStr = et_search.getText().toString().trim();
                    if (!searchStr.equals("")) {
                        // Storing only when the lookup finds nothing keeps the history free of
                        // duplicate entries.
                        List<String> lists = dbUtils.queryCrm(searchStr);
                        if (lists.size() == 0) {
                            dbUtils.insertCrm(searchStr);
                        }
                        searchCRM(true);
                    } else {
                        Toast.makeText(activity,
                                getResources().getString(R.string.search_crm_hint),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the action even for an empty query.
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The search starts after a 1 second delay, and the spinner is hidden right after
                // the request is sent, not when the response arrives; it re-runs the current
                // searchStr from page 1.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        searchCRM(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging needs the list to come to rest with its final row visible and the tracked
                // lastItem on the adapter's last index, e.g. 10 rows with first visible 4 and 6
                // visible gives lastItem 4 + 6 - 1 = 9.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (lastItem == crmSearchAdapter.getCount() - 1) {
                        if (isMore) {
                            searchCRM(false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (activityStr.equals("follow")) {
                    Intent intent = new Intent();
                    // Position indexes customerListInfos directly, which works because that same
                    // list backs the adapter.
                    CustomerListInfo customerListInfo = customerListInfos.get(position);
                    intent.putExtra("customerId", customerListInfo.getCustomerId());
                    intent.putExtra("customerName", customerListInfo.getName());
                    intent.putExtra("mobile", customerListInfo.getMobile());
                    // Result code 3 carries customerId, customerName and mobile back to the
                    // caller.
                    setResult(3, intent);
                    finish();
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                } else if (activityStr.equals("crm")) {
                    CustomerListInfo customerListInfo = customerListInfos.get(position);
                    Intent detailsIntent = new Intent(activity, CRMDetailsActivity.class);
                    detailsIntent.putExtra("customerId", customerListInfo.getCustomerId());
                    // A missing serviceManId is sent as an empty string.
                    detailsIntent.putExtra("serviceManId", (customerListInfo.getServiceManId() != null ? customerListInfo.getServiceManId() : ""));
                    // Request code 2 opens the details screen; onActivityResult reacts to its
                    // result code 2.
                    startActivityForResult(detailsIntent, 2);
                    activity.overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            }
        });
        history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped history entry is searched as is, without going through the text field
                // or being stored again.
                searchStr = history.get(position);
                if (!searchStr.equals("")) {
                    searchCRM(true);
                }
            }
        });
        btn_clear.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_clear_history.setOnClickListener(this);
    }

    private void searchCRM(final boolean isFre) {
        // Without a connection nothing changes: the list, page and isMore keep their values.
        if (!CommonUtils.isNetWorkConnected(this)) {
            To.showShort(activity, R.string.networkisnotavailable);
        } else {
            if (isFre) {
                requestSeq++;
                // The list is cleared and the adapter notified before the request, so old results
                // vanish at once instead of when the response arrives.
                customerListInfos.clear();
                page = 1;
                crmSearchAdapter.notifyDataSetChanged();
            } else {
                page++;
                // Cleared here so no further load-more starts until this page answers.
                isMore = false;
            }
            // Captured so the callbacks can tell whether a newer fresh search has started since
            // this request.
            final int seq = requestSeq;
            // The body carries the companyId saved in shared preferences (empty if unset), the
            // page number as text, an empty string and the query.
            CustomerList customerList = new CustomerList(DBSharedPreferences
                    .getPreferences().init(activity).GetResultString("companyId", ""),
                    page + "", "", searchStr);
            RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadCustomerList.do");
            params.addBodyParameter("strJson", GsonUtils.beanToJson(customerList));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (seq != requestSeq) {
                        return;
                    }
                    OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
                    // Code 0 marks success; the same JSON is then parsed again as the list
                    // response, while any other code is parsed as OnBack to get its message.
                    if (onBackCode.getCode() == 0) {
                        CustomerListInfoBack customerListInfoBack = GsonUtils.jsonToBean(result, CustomerListInfoBack.class);
                        List<CustomerListInfo> customerListInfoList = customerListInfoBack.getMsg();
                        // a full page of 10 means more results may follow
                        if (customerListInfoList.size() >= 10) {
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        customerListInfos.addAll(customerListInfoList);
                        // With no rows at all the panels stay as they were and only a not-found
                        // toast shows; a load-more returning nothing still has earlier rows, so it
                        // keeps the data panel.
                        if (customerListInfos.size() > 0) {
                            layout_empty.setVisibility(View.GONE);
                            layout_history.setVisibility(View.GONE);
                            layout_data.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity,
                                    getResources().getString(R.string.not_find),
                                    Toast.LENGTH_SHORT).show();
                        }
                        crmSearchAdapter.notifyDataSetChanged();
                    } else {
                        OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
                        To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (seq != requestSeq) {
                        return;
                    }
                    // A failed load-more steps page back and re-enables paging, e.g. page 3
                    // failing returns page to 2 so the next scroll asks for page 3 again.
                    if (!isFre) {
                        page--;
                        isMore = true;
                    }
                    // A null exception message is shown as an empty string.
                    To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : "");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The TextWatcher would also hide the button once the text is empty; it is hidden here
        // directly as well.
        if (v == btn_clear) {
            et_search.setText("");
            btn_clear.setVisibility(View.GONE);
        }
        if (v == layout_back) {
            // Result code 2 tells the caller that a customer was changed from the details screen.
            if (isChange) {
                setResult(2);
            }
            finish();
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        }
        if (v == layout_clear_history) {
            // Clearing deletes every stored query and falls back to the empty panel.
            dbUtils.deleteCrm();
            layout_empty.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);
            layout_data.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way as the back button in the title bar, with the same
        // result code and animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                setResult(2);
            }
            finish();
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the details screen marks a change and reloads the current query from
        // page 1 so the list reflects it.
        if (resultCode == 2) {
            isChange = true;
            searchCRM(true);
        }
    }
}
