/*
 * Hosts the purchased-goods screen. It has a category tab backed by GoodsClassFragment, a sort tab
 * and search box that drive GoodsSortFragment, and a popup with four sort orders. The static index
 * picks what is shown: 0 is the category list, 1 is the sort list with the sort tab highlighted,
 * and 2 is the sort list with no tab highlighted. Tab changes run setIndex, which sets highlights
 * and the underline, then setSelection, which hides both fragments and shows or adds the chosen
 * one. Views, fragments and the activity are kept static so getFragmentOnclick and setClassTxt
 * need no instance; onDestroy clears them.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.fragment.GoodsClassFragment;
import com.renrelio.fragment.GoodsSortFragment;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsHasBeenActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set to the current instance in onCreate and used as the Context inside static helpers such
	 * as setUnderLine. Only the instance it points to clears it in onDestroy.
	 */
	public static Activity activity;
	@ViewInject(R.id.layout_line)
	private RelativeLayout layout_line;
	//标签布局
	private RelativeLayout layout_title;
	
	//弹出框
	private RelativeLayout popParentLayout;
	private LinearLayout layout_back; 
	private LinearLayout layout_name_asc;
	private LinearLayout layout_name_desc;
	private LinearLayout layout_num_asc;
	private LinearLayout layout_num_desc;
	private TextView tv_name_asc;
	private TextView tv_name_desc;
	private TextView tv_num_asc;
	private TextView tv_num_desc;
	
	
	//已购商品分类排序选择控件
	private static TextView tv_class;
	private static ImageView iv_class;
	private static TextView tv_sort;
	private static ImageView iv_sort;
	private static ImageView iv_underLine;
	//搜索框内容
	private EditText et_search;
	private ImageButton btn_clear;	
	//碎片管理器对象
	private static FragmentManager fragmentManager;
	private static FragmentTransaction fragmentTransaction;
	//碎片对象
	private static GoodsClassFragment classFragment;
	private static GoodsSortFragment sortFragment;
	private PopupWindow popupWindow;
	private View popView;
	//标签索引
	private static int index = 2;
	private String name = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_has_been_goods);
		
		activity = this;
		// Injection fills only layout_line, the anchor for the sort popup. Every other view is
		// found by findViewById in initView.
		x.view().inject(activity);
		initView();
	}


	private void initView() {
		layout_title = (RelativeLayout)findViewById(R.id.layout_has_been_goods_title);
		layout_back = (LinearLayout)findViewById(R.id.layout_has_been_back);
		et_search = (EditText)findViewById(R.id.et_has_been_goods_search);
		tv_class = (TextView)findViewById(R.id.tv_has_been_goods_class);
		iv_class = (ImageView)findViewById(R.id.iv_has_been_goods_class);
		tv_sort = (TextView)findViewById(R.id.tv_has_been_goods_sort);
		iv_sort = (ImageView)findViewById(R.id.iv_has_been_goods_sort);
		iv_underLine = (ImageView)findViewById(R.id.underlineIv);
		btn_clear = (ImageButton)findViewById(R.id.btn_clear);
		//设置控件高度
		ViewGroup.LayoutParams titleParams = layout_title.getLayoutParams();
		// The title bar is sized to 5/64 of the screen height, e.g. 100 px on a 1280 px tall
		// screen.
		titleParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(titleParams);
		//设置下划线宽度
		ViewGroup.LayoutParams cursor_Params = iv_underLine.getLayoutParams();
		// The underline spans one tab, half the screen width, which is also how far setUnderLine
		// shifts it for the sort tab.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 2;
		iv_underLine.setLayoutParams(cursor_Params);
		//popupWindow
		popupWindow = new PopupWindow();
		popView = activity.getLayoutInflater().inflate(R.layout.pop_goods_sort, null);
		
		popParentLayout = (RelativeLayout) popView.findViewById(R.id.layout_pop_goods_sort_parent);
		layout_name_asc = (LinearLayout) popView.findViewById(R.id.layout_pop_goods_sort_name_asc);
		layout_name_desc = (LinearLayout) popView.findViewById(R.id.layout_pop_goods_sort_name_desc);
		layout_num_asc = (LinearLayout) popView.findViewById(R.id.layout_pop_goods_sort_num_asc);
		layout_num_desc = (LinearLayout) popView.findViewById(R.id.layout_pop_goods_sort_num_desc);
		
		tv_name_asc = (TextView) popView.findViewById(R.id.tv_pop_goods_sort_name_asc);
		tv_name_desc = (TextView) popView.findViewById(R.id.tv_pop_goods_sort_name_desc);
		tv_num_asc = (TextView) popView.findViewById(R.id.tv_pop_goods_sort_num_asc);
		tv_num_desc = (TextView) popView.findViewById(R.id.tv_pop_goods_sort_num_desc);
		
		layout_name_asc.setOnClickListener(this);
		layout_name_desc.setOnClickListener(this);
		layout_num_asc.setOnClickListener(this);
		layout_num_desc.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		
		//初始化界面
		fragmentManager = getSupportFragmentManager();
		// Fragments already attached under the "class" and "sort" tags are picked up again, so
		// setSelection shows them instead of adding second copies. This happens, for example,
		// after the activity is recreated.
		classFragment = (GoodsClassFragment) fragmentManager.findFragmentByTag("class");
		sortFragment = (GoodsSortFragment) fragmentManager.findFragmentByTag("sort");
		// Starts at index 2: the sort list is shown with neither tab highlighted and the underline
		// hidden.
		index = 2;
		setIndex();
		setSelection();
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Reacts to the keyboard's send action, or to a hardware Enter only on its
				// key-down, so one press searches once. The search switches to index 1 without
				// calling setIndex, so tab highlights and the underline stay as they were.
				if ((actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					name = et_search.getText().toString();
					if(name == null) name = "";
					index = 1;
					setSelection();
					// If sortFragment did not exist yet, the setSelection call just above created
					// it.
					sortFragment.getSearch(name);
					// Returning true keeps the editor from sending Enter again.
					return true;
				}
				
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {


			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}


			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the search box has text.
				if(s.toString().equals("")){
					btn_clear.setVisibility(View.GONE);
				}else{
					btn_clear.setVisibility(View.VISIBLE);
				}
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	/**
	 * 
	 * 选择内容填充
	 */
	private static void setSelection(){
		
		// Each call builds a new transaction. Both fragments are hidden first, so only the chosen
		// one is visible once it is committed.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		switch (index) {
		case 0:
			if(classFragment == null){
				classFragment = new GoodsClassFragment();
				fragmentTransaction.add(R.id.has_been_goods_container, classFragment, "class");
			}else{
				fragmentTransaction.show(classFragment);
			}
			
			break;
		// Index 1 and 2 both show the sort list; they differ only in the tab highlighting done by
		// setIndex.
		case 1:
			if(sortFragment == null){
				sortFragment = new GoodsSortFragment();
				fragmentTransaction.add(R.id.has_been_goods_container, sortFragment, "sort");
			}else{
				fragmentTransaction.show(sortFragment);
			}
			
			break;
		case 2:
			if(sortFragment == null){
				sortFragment = new GoodsSortFragment();
				fragmentTransaction.add(R.id.has_been_goods_container, sortFragment, "sort");
			}else{
				fragmentTransaction.show(sortFragment);
			}
			
			break;

		default:
			break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * 
	 * 隐藏所有fragment
	 * @param fragmentTransaction
	 */
	private static void hideFragment(FragmentTransaction fragmentTransaction){
		// A fragment that has not been created yet is null and is skipped.
		if(classFragment != null) fragmentTransaction.hide(classFragment);
		if(sortFragment != null) fragmentTransaction.hide(sortFragment);
	}
	
	/**
	 * 
	 * 切换标签	
	 * @param view
	 */
	public void onTabSelect(View view){
		switch (view.getId()) {
		case R.id.layout_has_been_goods_class:
			index = 0;
			setIndex();
			setSelection();
			break;
		case R.id.layout_has_been_goods_sort:
			index = 1;
			setIndex();
			setSelection();
			// Marks the sort option that is active now before the popup appears.
			getSetSelectSort();
			// A full-screen popup below layout_line. Its background drawable plus
			// outside-touchable lets outside touches dismiss it, and focusable lets it take the
			// back key.
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popView);
			popupWindow.showAsDropDown(layout_line);//设置弹出位置
			break;

		default:
			break;
		}
	}
	
	/**
	 * 点击fragment事件回调
	 * @param typeId
	 */
	public static void getFragmentOnclick(String typeId){
		// Switches to the sort list at index 2 with no tab highlighted, then passes typeId on.
		// setSelection runs first so that sortFragment exists when setTypeId is called.
		index = 2;
		setIndex();
		setSelection();
		sortFragment.setTypeId(typeId);
	}

	/**
	 * 标签选中设置
	 */
	private static void setIndex() {
		switch (index) {
		case 0:
			tv_class.setSelected(true);
			tv_sort.setSelected(false);
			iv_class.setSelected(true);
			iv_sort.setSelected(false);
			
			break;
		case 1:
			tv_class.setSelected(false);
			tv_sort.setSelected(true);
			iv_class.setSelected(false);
			iv_sort.setSelected(true);
			
			break;
		case 2:
			tv_class.setSelected(false);
			tv_sort.setSelected(false);
			iv_class.setSelected(false);
			iv_sort.setSelected(false);
			
			break;

		default:
			break;
		}
		setUnderLine();
	}


	/**
	 * 设置下划线选中效果
	 */
	private static void setUnderLine(){
		TranslateAnimation animation = null;
		if(index == 0){
			iv_underLine.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}else if(index == 1){
			iv_underLine.setVisibility(View.VISIBLE);
			// For the sort tab the underline moves right by half the screen width, e.g. 540 px on
			// a 1080 px wide screen. A zero translation for index 0 puts it back on the left.
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 2, AppUtils.getScreenWidth(activity) / 2, 0, 0);
		}else if(index == 2){
			iv_underLine.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// Fill-after keeps the underline at the end position of the 100 ms animation, because the
		// view's own layout position never changes.
		animation.setFillAfter(true);

		iv_underLine.startAnimation(animation);
	}
	
	/**
	 * Puts the chosen category name on the category tab and highlights it, without changing index
	 * or the sort tab's highlight.
	 */
	public static void setClassTxt(String txt){
		tv_class.setText(txt);
		tv_class.setSelected(true);
	}


	@Override
	public void onClick(View v) {
		
		if(v == layout_name_asc){
			// Each option stores its sortType code on the fragment and asks the fragment to apply
			// it. The codes 0 to 3 follow the name_asc, name_desc, num_asc and num_desc options.
			// It then refreshes the popup highlights and the tab label, and closes the popup.
			sortFragment.sortType = 0;
			sortFragment.setSortType();
			getSetSelectSort();
			tv_sort.setText(getResources().getString(R.string.name_asc));
			popupWindow.dismiss();
		}
		if(v == layout_name_desc){
			sortFragment.sortType = 1;
			sortFragment.setSortType();
			getSetSelectSort();
			tv_sort.setText(getResources().getString(R.string.name_desc));
			popupWindow.dismiss();
		}
		if(v == layout_num_asc){
			sortFragment.sortType = 2;
			sortFragment.setSortType();
			getSetSelectSort();
			tv_sort.setText(getResources().getString(R.string.no_asc));
			popupWindow.dismiss();
		}
		if(v == layout_num_desc){
			sortFragment.sortType = 3;
			sortFragment.setSortType();
			getSetSelectSort();
			tv_sort.setText(getResources().getString(R.string.no_desc));
			popupWindow.dismiss();
		}
		// A tap on the popup's outer parent layout closes it without changing the sort.
		if(v == popParentLayout){
			popupWindow.dismiss();
		}
		if(v==layout_back){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if(v==btn_clear){
			// Clearing the text also hides the clear button, through the text watcher.
			et_search.setText("");
		}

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
	protected void onDestroy() {
		// Static references outlive the instance, so they are dropped here. The fragment
		// references are always cleared. The views and the manager are cleared only if activity
		// still points to this instance, so an older instance destroyed after a newer one started
		// leaves the newer one's views in place.
		sortFragment = null;
		classFragment = null;
		if (activity == this) {
			activity = null;
			tv_class = null;
			iv_class = null;
			tv_sort = null;
			iv_sort = null;
			iv_underLine = null;
			fragmentManager = null;
			fragmentTransaction = null;
		}
		super.onDestroy();
	}

	/**
	 * 设置排序选中效果
	 */
	private void getSetSelectSort(){
		// Highlights the popup option that matches the fragment's current sortType; any other
		// value leaves the highlights as they are.
		switch (((GoodsSortFragment)sortFragment).sortType) {
		case 0:
			tv_name_asc.setSelected(true);
			tv_name_desc.setSelected(false);
			tv_num_asc.setSelected(false);
			tv_num_desc.setSelected(false);
			break;
		case 1:
			tv_name_asc.setSelected(false);
			tv_name_desc.setSelected(true);
			tv_num_asc.setSelected(false);
			tv_num_desc.setSelected(false);
			break;
		case 2:
			tv_name_asc.setSelected(false);
			tv_name_desc.setSelected(false);
			tv_num_asc.setSelected(true);
			tv_num_desc.setSelected(false);
			break;
		case 3:
			tv_name_asc.setSelected(false);
			tv_name_desc.setSelected(false);
			tv_num_asc.setSelected(false);
			tv_num_desc.setSelected(true);
			break;
		default:
			break;
		}
	}
	
}
