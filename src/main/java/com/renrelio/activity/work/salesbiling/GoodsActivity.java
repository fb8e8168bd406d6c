/*
 * Edits a list of HasBeenGoodsInfo entries received from the caller and hands the edited list back
 * with result code 4 on confirm. The list comes from the launching intent under goodsInfos and is
 * shown through GoodsAdapter. It is changed in place by the adapter's delete, minus and plus
 * callbacks and by activity results. The title add control and the first popup item start
 * GoodsHasBeenActivity with request code 1, and the second popup item starts AddGoodsActivity with
 * request code 2. onActivityResult branches on the result code alone: 1 merges by goods pid, and 2
 * appends.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renrelio.R;
import com.renrelio.adapter.GoodsAdapter;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsActivity extends Activity {

    private Activity activity;

    /**
     * The launching intent, read in initView for the goodsInfos extra.
     */
    private Intent intent;

    @ViewInject(R.id.layout_goods_title)
    private RelativeLayout layout_title;

    @ViewInject(R.id.layout_goods_title_back)
    private LinearLayout layout_back;

    @ViewInject(R.id.layout_goods_title_add)
    private LinearLayout layout_add;

    /**
     * Created empty in initView; each click handler on the pop_goods items dismisses it.
     */
    private PopupWindow popupWindow;

    private RelativeLayout popParentLayout;
    private LinearLayout popItem1Layout, popItem2Layout;

    @ViewInject(R.id.lv_goods)
    private ListView lv_goods;
    private GoodsAdapter goodsAdapter;

    @ViewInject(R.id.btn_confirm)
    private Button btn_confirm;

    private View addPopView;

    /**
     * Static, so one list is shared by every instance of this activity. initView replaces it with
     * the caller's list, all callbacks and onActivityResult mutate that object, and confirm
     * returns it.
     */
    private static List<HasBeenGoodsInfo> goodsInfos = new ArrayList<>();
    /**
     * Scratch reference reused inside each callback; nothing reads it across calls.
     */
    private HasBeenGoodsInfo goodsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        activity = this;
        x.view().inject(activity);
        // initView reads the @ViewInject fields btn_confirm, layout_title and lv_goods, so the
        // injection call has to come first.
        initView();
    }

    private void initView() {
        intent = getIntent();
        RelativeLayout.LayoutParams confirmParams = (RelativeLayout.LayoutParams) btn_confirm.getLayoutParams();
        // The button is a thirteenth of the screen height by integer division: a 1920 px screen
        // gives 147.
        confirmParams.height = AppUtils.getScreenHeight(activity) / 13;
        btn_confirm.setLayoutParams(confirmParams);

        popupWindow = new PopupWindow();
        addPopView = getLayoutInflater().inflate(R.layout.pop_goods, null);
        popParentLayout = (RelativeLayout) addPopView.findViewById(R.id.layout_pop_goods_parent);
        popItem1Layout = (LinearLayout) addPopView.findViewById(R.id.layout_pop_goods_item1);
        popItem2Layout = (LinearLayout) addPopView.findViewById(R.id.layout_pop_goods_item2);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) layout_title.getLayoutParams();
        // Multiplying before dividing keeps precision: 1920 * 5 = 9600, and 9600 / 64 = 150.
        titleParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
        layout_title.setLayoutParams(titleParams);

        popParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup's outer layout only dismisses it.
                popupWindow.dismiss();
            }
        });
        popItem1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and request code 1 as the title add button, so its result goes
                // through the same merge branch.
                popupWindow.dismiss();
                Intent intent = new Intent(activity, GoodsHasBeenActivity.class);
                startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        popItem2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation override follows startActivityForResult so that it applies to this
                // transition.
                Intent addIntent = new Intent(activity, AddGoodsActivity.class);
                startActivityForResult(addIntent, 2);
                popupWindow.dismiss();
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // The caller must put a List under goodsInfos. The adapter is built on this same object,
        // so later in-place edits appear after notifyDataSetChanged.
        goodsInfos = (List<HasBeenGoodsInfo>) intent.getSerializableExtra("goodsInfos");
        goodsAdapter = new GoodsAdapter(activity, goodsInfos, deleteListener, minListener, plusListener);
        lv_goods.setAdapter(goodsAdapter);
    }

    GoodsAdapter.OnDeleteListener deleteListener = new GoodsAdapter.OnDeleteListener() {
        @Override
        public void delete(int index) {
            // index is the adapter position; the entries after it shift down by one.
            goodsInfos.remove(index);
            goodsAdapter.notifyDataSetChanged();
        }
    };
    GoodsAdapter.OnMinListener minListener = new GoodsAdapter.OnMinListener() {
        @Override
        public void min(int index) {
            goodsInfo = goodsInfos.get(index);
            // Integer.parseInt throws NumberFormatException if the stored count is not a plain
            // integer.
            int count = Integer.parseInt(goodsInfo.getGoodsCount());
            // The decrement stops at 1: a count of 3 becomes 2, and a count of 1 stays 1. Removing
            // an entry is left to the delete callback.
            if (count == 1) {
                count = 1;
            } else {
                count--;
            }
            goodsInfo.setGoodsCount(count + "");
            goodsInfos.set(index, goodsInfo);
            goodsAdapter.notifyDataSetChanged();
        }
    };
    GoodsAdapter.OnPlusListener plusListener = new GoodsAdapter.OnPlusListener() {
        @Override
        public void plus(int index) {
            goodsInfo = goodsInfos.get(index);
            int count = Integer.parseInt(goodsInfo.getGoodsCount());
            // There is no upper bound: 2 becomes 3. At Integer.MAX_VALUE the increment wraps to a
            // negative number.
            count++;
            goodsInfo.setGoodsCount(count + "");
            goodsInfos.set(index, goodsInfo);
            goodsAdapter.notifyDataSetChanged();
        }
    };

    @Event(value = {R.id.btn_confirm, R.id.layout_goods_title_back, R.id.layout_goods_title_add})
    private void getOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Confirm needs at least one entry. Otherwise it passes a prompt to To.showShort
                // and stays open.
                if (goodsInfos.size() == 0) {
                    To.showShort(activity, "请选择商品");
                } else {
                    Intent dataIntent = new Intent();
                    Bundle bundle = new Bundle();
                    // The list goes back under the same goodsInfos key it arrived with, under
                    // result code 4, so the caller can read it back under the key it sent it with.
                    bundle.putSerializable("goodsInfos", (Serializable) goodsInfos);
                    dataIntent.putExtras(bundle);
                    activity.setResult(4, dataIntent);
                    finish();
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                }
                break;
            case R.id.layout_goods_title_back:
                // Leaves without calling setResult, so no data is returned on this path.
                finish();
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;
            case R.id.layout_goods_title_add:
                // Opens the same screen with the same request code as the first popup item.
                Intent intent = new Intent(activity, GoodsHasBeenActivity.class);
                startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For result code 1, every entry whose pid equals the returned one gets its count raised
        // by 1. The loop does not stop at the first match, and the returned object is appended
        // only when nothing matched. For example, [A x2] plus returned A gives [A x3], while
        // returned B gives [A x2, B].
        if (resultCode == 1) {
            // This branch reads data without a null check, so it expects the returned Intent to
            // carry goodsInfo.
            goodsInfo = (HasBeenGoodsInfo) data.getSerializableExtra("goodsInfo");
            boolean isFlag = false;
            for (int i = 0; i < goodsInfos.size(); i++) {
                if (goodsInfos.get(i).getGoodsPid().equals(goodsInfo.getGoodsPid())) {
                    isFlag = true;
                    goodsInfo = goodsInfos.get(i);
                    int count = Integer.parseInt(goodsInfo.getGoodsCount());
                    count++;
                    goodsInfo.setGoodsCount(count + "");
                    goodsInfos.set(i, goodsInfo);
                }
            }
            if (!isFlag) {
                goodsInfos.add(goodsInfo);
            }
            goodsAdapter.notifyDataSetChanged();
        } else if (resultCode == 2) {
            // For result code 2, the entry is appended without a pid check, so a pid already in
            // the list can appear twice.
            goodsInfo = (HasBeenGoodsInfo) data.getSerializableExtra("goodsInfo");
            goodsInfos.add(goodsInfo);
            goodsAdapter.notifyDataSetChanged();
        }
        // Any other result code changes nothing, for example a cancel (0) or RESULT_OK (-1).
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the reverse slide and without setResult. The event still
        // reaches super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
