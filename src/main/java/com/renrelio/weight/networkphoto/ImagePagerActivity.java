/*
 * Shows a set of image URLs as swipeable pages, one ImageDetailFragment per URL, with a page
 * counter and an optional delete button. onCreate reads the start index, a URL array and a
 * serializable URL list from the launching intent, builds the pager, and wires the back and delete
 * actions. A delete removes the current entry from imgUrl, rebuilds urls and a fresh adapter from
 * it, and sets isDelChange. Leaving through the back button or back key then returns result code 5
 * with the remaining list; without a delete the activity finishes with no result set. Instance
 * state keeps the page and, after deletions, the shortened list.
 */
package com.renrelio.weight.networkphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private LinearLayout layout_back;
    private LinearLayout layout_del;
    private TextView indicator;

    /**
     * The array the adapter pages through; it is rebuilt from imgUrl after each delete.
     */
    private String[] urls;
    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Index of the visible page, kept current by onPageSelected and used by the delete handler to
     * choose which entry to remove.
     */
    private int pagerPosition;
    private boolean isHide = true;
    private boolean isDelChange = false;
    private RelativeLayout layout_title;
    private List<String> imgUrl = new ArrayList<String>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        layout_title = (RelativeLayout) findViewById(R.id.layout_bigimg_title);
        layout_back = (LinearLayout) findViewById(R.id.layout_bigimg_back);
        layout_del = (LinearLayout) findViewById(R.id.layout_bigimg_del);
        isDelChange = false;
        // True here means the delete button is shown; the "del" extra defaults to true, so a
        // caller must pass false to hide it.
        isHide = getIntent().getBooleanExtra("del",true);
        if (isHide) {
            layout_del.setVisibility(View.VISIBLE);
        }else {
            layout_del.setVisibility(View.GONE);
        }
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) layout_title
                .getLayoutParams();
        // The title bar is 5/64 of the screen height, e.g. a 1280 px screen gives 100 px;
        // multiplying before dividing keeps integer division from truncating the fraction to zero.
        params.height = AppUtils.getScreenHeight(this) * 5 / 64;
        layout_title.setLayoutParams(params);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        // imgUrl, not urls, is the list that deletes edit and that is handed back, so its order
        // must match urls for page indexes to line up.
        imgUrl =(List<String>) getIntent().getSerializableExtra("imgUrl");
        // After deletions, the shortened list saved with the instance state replaces the intent's list.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_DEL_CHANGE)) {
            isDelChange = true;
            imgUrl = (List<String>) savedInstanceState.getSerializable(STATE_IMG_URL);
            urls = imgUrl.toArray(new String[imgUrl.size()]);
        }
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The counter takes a 1-based page and the page count, e.g. the second of five pages
        // formats with 2 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                // Recording the page here lets a later delete remove the image actually on screen.
                pagerPosition = arg0;
                indicator.setText(text);
            }

        });
        // A saved page overrides the intent's index so a recreated activity reopens on the same
        // image.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
        //返回页面
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is set only after a deletion; code 5 carries the remaining list under
                // "imgUrl" for the caller.
                if (isDelChange){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imgUrl", (Serializable) imgUrl);
                    intent.putExtras(bundle);
                    setResult(5, intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }else {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        //删除页面
        layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDelChange = true;
                // Removal is by index, so pagerPosition must match the entry's place in imgUrl.
                imgUrl.remove(pagerPosition);
                // urls still holds the pre-delete array here, so this checks whether the last
                // image was removed. That case wraps to page 0, e.g. deleting page 3 of 3 shows
                // page 1 of 2; otherwise the index is kept and now shows the image that followed,
                // e.g. deleting page 2 of 3 shows the former third image.
                if (pagerPosition == (urls.length - 1)) {
                    pagerPosition = 0;
                } else if (pagerPosition == 0) {
                    pagerPosition = 0;
                }
                if (imgUrl.size() > 0) {
                    urls = new String[imgUrl.size()];
                    for (int i = 0 ; i < imgUrl.size(); i++){
                        urls[i] = imgUrl.get(i);
                    }
                    // A new adapter makes the pager drop the pages built for the old array.
                    mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
                    mPager.setAdapter(mAdapter);
                    CharSequence texts = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
                    indicator.setText(texts);
                    mPager.setCurrentItem(pagerPosition);
                }else {
                    // With no images left the viewer closes and hands back the empty list.
                    if (isDelChange){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imgUrl", (Serializable) imgUrl);
                        intent.putExtras(bundle);
                        setResult(5, intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    }else {
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                    }
                }

            }
        });
    }

    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String STATE_DEL_CHANGE = "STATE_DEL_CHANGE";
    private static final String STATE_IMG_URL = "STATE_IMG_URL";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page and any deletions so a recreated activity reopens on them.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        outState.putBoolean(STATE_DEL_CHANGE, isDelChange);
        if (isDelChange) {
            outState.putSerializable(STATE_IMG_URL, (Serializable) imgUrl);
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * FragmentStatePagerAdapter creates a fragment from this array for each position as needed
         * and may destroy off-screen ones, keeping only their saved state.
         */
        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null array, e.g. when the intent carried no URL array, gives an empty pager.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            return ImageDetailFragment.newInstance(url);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button and returns the edited list only after a deletion;
        // the call to super still runs afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (isDelChange){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("imgUrl", (Serializable) imgUrl);
                intent.putExtras(bundle);
                setResult(5, intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }else {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
        return super.onKeyDown(keyCode,event);
    }
}
