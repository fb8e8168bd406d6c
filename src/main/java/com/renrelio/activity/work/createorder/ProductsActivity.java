/*
 * Shows a paged list of parts loaded from a server, which the user can filter by a two-level
 * category popup and sort by name. Tapping a part returns it to the calling screen. onCreate
 * injects the views, and initView wires the adapters, popups and listeners, then starts the first
 * parts request and the category request. Each parts request sends the shared state typeId,
 * sortType, temp and page. getProducts(true) clears the list and starts again from page 1, while
 * getProducts(false) appends the next page. A request counter drops responses that a newer request
 * has made stale.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.adapter.ProductsAdapter;
import com.renrelio.adapter.ServiceItemClassAdapter;
import com.renrelio.adapter.ServiceItemClassChildrenAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ServiceItemClassInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.ProductsInfoBack;
import com.renrelio.entity.back.ServiceItemClassInfoBack;
import com.renrelio.http.ProductsInfo;
import com.renrelio.http.request.ProductsParams;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**配件
 *
 */
public class ProductsActivity extends Activity implements View.OnClickListener{
	private Activity activity;//当前Activity
	@ViewInject(R.id.layout_products_back)private LinearLayout layout_back;//返回
	@ViewInject(R.id.layout_products_add)private LinearLayout layout_add;//添加配件按钮
	@ViewInject(R.id.et_products_search)private EditText et_search;//搜索
	@ViewInject(R.id.btn_clear)private ImageButton btn_clear;//清除搜索内容
	@ViewInject(R.id.lv_products_sort)private ListView lv_products;
	@ViewInject(R.id.products_swipe_layout)private SwipeRefreshLayout swipe_layout;
	//分类、排序栏
	@ViewInject(R.id.layout_products_class)private LinearLayout layout_class;//类型
	@ViewInject(R.id.layout_products_sort)private LinearLayout layout_sort;//排序
	@ViewInject(R.id.layout_products_line)private RelativeLayout layout_line;//下划线
	@ViewInject(R.id.iv_products_class)private ImageView iv_class;//类型图标
	@ViewInject(R.id.iv_products_sort)private ImageView iv_sort;//排序图标
	@ViewInject(R.id.tv_products_class)private TextView tv_class;//类型文本
	@ViewInject(R.id.tv_products_sort)private TextView tv_sort;//排序文本
	@ViewInject(R.id.iv_products_underline)private ImageView iv_underline;//下划线的图标
	private PopupWindow popWin;
	private View popView,popClassView;//弹窗布局及一级分类布局
	private RelativeLayout popParentLayout,popClassParentLayout;//整个布局
	private LinearLayout layout_name_asc,layout_name_desc;//名称正序、名称倒序
	private TextView tv_name_asc,tv_name_desc;//名称正序、名称倒序的文本
	private ListView lv_class,lv_class_children;//一级分类ListView,一级分类下的二级分类ListView
	private ProductsAdapter productsAdapter;//配件列表
	private ServiceItemClassAdapter classAdapter;//一级分类
	private ServiceItemClassChildrenAdapter classChildrenAdapter;//二级分类
	private ServiceItemClassInfoBack classInfoBack;//项目分类
	private ServiceItemClassInfo classInfo;//项目分类
	/**
	 * Position of the last visible row, refreshed by onScroll and checked when scrolling stops.
	 */
	private int lastItem;
	/**
	 * Which tab is highlighted for setUnderLine: 0 hides the underline, 1 is the category tab and
	 * 2 is the sort tab.
	 */
	private int index = 0;
	/**
	 * Set true only when the last response filled a whole page, and held false while a request is
	 * in flight.
	 */
	private boolean isMore = false;//是否还有更多数据
	/**
	 * After loading, index 0 holds an added "all" entry and the server's first-level categories
	 * follow it.
	 */
	private List<ServiceItemClassInfo> classInfos = new ArrayList<ServiceItemClassInfo>();//一级分类
	/**
	 * Every second-level category from all parents, each tagged with its parent's typeId by
	 * getClassData.
	 */
	private List<ServiceItemClassInfo> classchildrenInfos = new ArrayList<ServiceItemClassInfo>();//二级分类
	/**
	 * Children of the first-level category tapped last, with an "all" entry at index 0 that stands
	 * for the whole parent.
	 */
	private List<ServiceItemClassInfo> classchildrenInfos2 = new ArrayList<ServiceItemClassInfo>();//二级分类
	/**
	 * Starts empty, and the first-level "all" entry sets it back to empty.
	 */
	private String typeId = "";//分类ID
	private int page = 1,pageSize = 10;//页码
	private String temp = "";//模糊查询的名称
	private String sortType = "0";//排序方式(0-正序，1-倒序)
	private List<ProductsInfo> productsInfos = new ArrayList<ProductsInfo>();//配件列表
	/**
	 * getProducts increments this, and each callback compares its captured id to it. A slow older
	 * response therefore cannot append rows to a list that a newer refresh has cleared.
	 */
	private int productsRequestId = 0;//最新一次配件请求的编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);
		activity = this;
		// Fills the @ViewInject fields, so it must run after setContentView and before initView
		// uses them.
		x.view().inject(activity);
		
		initView();
	}
	/**初始化View
	 * 
	 */
	private void initView(){
		// The adapter shares the productsInfos list, so getProducts changes that same list in
		// place and calls notifyDataSetChanged rather than replacing it.
		productsAdapter = new ProductsAdapter(activity, productsInfos);
		lv_products.setAdapter(productsAdapter);
		
		// 下划线宽度为屏幕宽度的一半
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		// Each tab gets half the screen, so a 1080px-wide screen gives a 540px underline.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 2;// 设置图片参数
		iv_underline.setLayoutParams(cursor_Params);
		//下划线
		setUnderLine();
		//获取配件列表
		getProducts(true);
		//获取分类列表
		getClassData();
		
		//一级分类、二级分类
		popWin = new PopupWindow();
		popClassView = activity.getLayoutInflater().inflate(R.layout.pop_service_item_class, null);
		popClassParentLayout = (RelativeLayout) popClassView.findViewById(R.id.layout_pop_service_item_class_parent);
		lv_class = (ListView)popClassView.findViewById(R.id.lv_pop_service_item_class);
		lv_class_children = (ListView)popClassView.findViewById(R.id.lv_pop_service_item_class_children);
		
		//排序Layout
		popView = activity.getLayoutInflater().inflate(R.layout.pop_products_sort, null);
		popParentLayout = (RelativeLayout)popView.findViewById(R.id.layout_pop_service_item_sort_parent);
		layout_name_asc = (LinearLayout)popView.findViewById(R.id.layout_pop_service_item_sort_name_asc);
		layout_name_desc = (LinearLayout)popView.findViewById(R.id.layout_pop_service_item_sort_name_desc);
		tv_name_asc = (TextView)popView.findViewById(R.id.tv_pop_service_item_sort_name_asc);
		tv_name_desc = (TextView)popView.findViewById(R.id.tv_pop_service_item_sort_name_desc);
		
		//搜索EditText监听
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the search box holds text.
				if(!s.toString().equals("")){
					btn_clear.setVisibility(View.VISIBLE);
				}else{
					btn_clear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//搜索EditText 输入法动作
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId != EditorInfo.IME_ACTION_SEND && event != null){
					event.getKeyCode();
				}
				// Returning false leaves the default input-method handling in place.
				return false;
			}
		});
		swipe_layout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 1000 ms, then reloads page 1 and hides the spinner right after sending the
				// request, not when the response arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getProducts(true);
						swipe_layout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		//滑动到底部加载更多
	    lv_products.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling has stopped with the last row on screen.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&
						view.getLastVisiblePosition()==view.getCount()-1){
					// For example, with firstVisibleItem 5 and 6 visible rows, lastItem is 10,
					// which matches an 11-row adapter. isMore stops a request past the last page,
					// and it also stops a duplicate while one is pending.
					if(lastItem==productsAdapter.getCount()-1){
						if(isMore){
							getProducts(false);
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem=firstVisibleItem+visibleItemCount-1;
			}
       });
	   
		//监听:分类
	    lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the added "all" entry, so it clears the filter, reloads and closes
				// the popup. Any other position only fills the child list and leaves the popup
				// open.
				classAdapter.setIndexPos(position);
				classInfo = classInfos.get(position);
				classchildrenInfos2.clear();
				if(position == 0){
					tv_class.setText(classInfo.getName()+"");
					typeId = classInfo.getTypeId();
					getProducts(true);
					popWin.dismiss();
				}else{
					// This entry is built from the parent's typeId, and the child listener reads
					// it back at position 0 to filter by the whole parent.
					ServiceItemClassInfo classInfo1 = 
							new ServiceItemClassInfo("", getResources().getString(R.string.all), classInfo.getTypeId(), false, null);
					classchildrenInfos2.add(0, classInfo1);
					for(int i=0;i<classchildrenInfos.size();i++){
						// Keeps only the children tagged with the tapped parent's typeId.
						if(classchildrenInfos.get(i).getParentTypeId().equals(classInfo.getTypeId())){
							classchildrenInfos2.add(classchildrenInfos.get(i));
						}
					}
					classChildrenAdapter = new ServiceItemClassChildrenAdapter(activity, classchildrenInfos2);
					lv_class_children.setAdapter(classChildrenAdapter);
				}
			}
		});
	    //监听：分类下的分类
	    lv_class_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				classChildrenAdapter.setselection(position);
				if(position == 0){
					// The "all" row selects the parent itself. It filters by the parent's typeId
					// and finds the parent's label by scanning classInfos.
					typeId = classchildrenInfos2.get(position).getParentTypeId();
					for(int i=0;i<classInfos.size();i++){
						if(classInfos.get(i).getTypeId().equals(typeId)){
							tv_class.setText(classInfos.get(i).getName()+"");
						}
					}
				}else{
					// Any other row filters by that child category and shows the child's name on
					// the tab.
					typeId = classchildrenInfos2.get(position).getTypeId();
					tv_class.setText(classchildrenInfos2.get(position).getName()+"");
				}
				getProducts(true);
				popWin.dismiss();
			}
		});
	    //点击配件选中
	    lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes productsInfos directly, because the adapter is built on
				// that same list.
				ProductsInfo productsInfo = productsInfos.get(position);
				Intent result = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("productsInfo", productsInfo);
				result.putExtras(bundle);
				// Hands the chosen part back to the caller as a Serializable extra under
				// "productsInfo", with result code 3.
				setResult(3,result);
				
				finish();
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
	    layout_back.setOnClickListener(this);
	    layout_add.setOnClickListener(this);
	    btn_clear.setOnClickListener(this);
	    layout_class.setOnClickListener(this);
	    layout_sort.setOnClickListener(this);
	    layout_name_asc.setOnClickListener(this);
	    layout_name_desc.setOnClickListener(this);
	    popParentLayout.setOnClickListener(this);
	    popClassParentLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == layout_back){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		if(v == layout_add){
			Intent productsIntent = new Intent(activity,AddProductsActivity.class);
			// Reloading after an add depends on the result code 4 checked in onActivityResult, not
			// on this request code.
			startActivityForResult(productsIntent, 4);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		if(v == btn_clear){
			et_search.setText("");
		}
		if(v == layout_class){
			index = 1;
			tv_class.setSelected(true);
			iv_class.setSelected(true);
			tv_sort.setSelected(false);
			iv_sort.setSelected(false);
			setUnderLine();
			
			// A background drawable is set together with focusable and outside-touchable, so that
			// a touch outside the popup dismisses it.
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);   
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);   
			popWin.setBackgroundDrawable(new BitmapDrawable());   
			popWin.setFocusable(true);   
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popClassView);
			// The popup is anchored just below the tab bar's underline row.
			popWin.showAsDropDown(layout_line);
		}
		if(v==layout_sort){
			tv_class.setSelected(false);
			iv_class.setSelected(false);
			tv_sort.setSelected(true);
			iv_sort.setSelected(true);
			index = 2;
			setUnderLine();
			
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);   
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);   
			popWin.setBackgroundDrawable(new BitmapDrawable());   
			popWin.setFocusable(true);   
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAsDropDown(layout_line);
		}
		if(v == layout_name_asc){
			tv_name_desc.setSelected(false);
			tv_name_asc.setSelected(true);
			// "0" sorts by name ascending, and changing the sort restarts the list at page 1.
			sortType = "0";
			getProducts(true);
			popWin.dismiss();
		}
		if(v == layout_name_desc){
			tv_name_desc.setSelected(true);
			tv_name_asc.setSelected(false);
			sortType = "1";
			getProducts(true);
			popWin.dismiss();
		}
		// Tapping the dimmed area around the popup's content closes it without changing anything.
		if(v == popParentLayout){
			popWin.dismiss();
		}
		if(v == popClassParentLayout){
			popWin.dismiss();
		}
		
	}
	/**设置下划线
	 * 
	 */
	private void setUnderLine(){
		TranslateAnimation animation = null;
		// TranslateAnimation uses equal start and end offsets, so the underline jumps straight
		// into place. Index 1 puts it in the left half at offset 0, and index 2 moves it half the
		// screen width to the right, 540px on a 1080px screen.
		if(index==1){
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}else if(index == 2){
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity)/2, AppUtils.getScreenWidth(activity)/2,
					0, 0);
		}else if(index==0){
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}
		
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// setFillAfter keeps the offset once the 100 ms animation ends, so the underline stays
		// under the chosen tab.
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}
	/**获取分类列表
	 * 
	 */
	private void getClassData(){
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadGoodsTypes.do");
		// Categories are requested for the companyId stored in shared preferences.
		params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {}
			@Override
			public void onFinished() {}
			@Override
			public void onSuccess(String arg0) {
				// The reply is parsed twice: first for its status code, then as the full category
				// type once the code is 0.
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				int code = backCode.getCode();
				if(code==0){
					classInfoBack = GsonUtils.jsonToBean(arg0, ServiceItemClassInfoBack.class);
					if(classInfoBack.getMsg() != null){
						// The field takes the server's list, with an "all" entry added at 0. The
						// lv_class listener reads this field, so it sees the new list.
						classInfos = classInfoBack.getMsg();
						ServiceItemClassInfo classInfo = 
								new ServiceItemClassInfo("", getResources().getString(R.string.all), "", false, null);
						classInfos.add(0, classInfo);
						classAdapter = new ServiceItemClassAdapter(activity, classInfos);
						lv_class.setAdapter(classAdapter);
						//二级分类
						for(int i=0;i<classInfos.size();i++){
							if(classInfos.get(i).getChildren()!=null && classInfos.get(i).getChildren().size()>0){
								// Records where this parent's children begin, so only they get its
								// typeId. For example, if parent A added 3 children and parent B
								// adds 2, only indices 3 and 4 are tagged with B.
								int start = classchildrenInfos.size();
								classchildrenInfos.addAll(classInfos.get(i).getChildren());
								//只给本次加入的二级分类设置父分类ID
								for(int j=start;j<classchildrenInfos.size();j++){
									ServiceItemClassInfo info = classchildrenInfos.get(j);
									info.setParentTypeId(classInfos.get(i).getTypeId());
									classchildrenInfos.set(j, info);
								}
							}
						}
					}
				}else{
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					// A non-zero code shows the server's message, or an empty toast if it has
					// none.
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
		});
	}
	/**获取配件列表
	 * @param isFre
	 */
	private void getProducts(final boolean isFre){
		if(isFre){
			// A refresh empties the list and notifies the adapter at once, so the old rows vanish
			// before the new page arrives.
			page = 1;
			isMore = false;
			productsInfos.clear();
			productsAdapter.notifyDataSetChanged();
		}else{
			// Load-more advances the page first, and onError rolls it back if the request fails.
			isMore = false;
			page++;
		}
		// Captured for the callbacks, so only the newest request may touch the list.
		final int requestId = ++productsRequestId;
		// Sends the stored departmentId with the search text, page, page size, category and sort,
		// serialized as JSON under "strJson".
		ProductsParams productsParams = new ProductsParams(
				DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""),
				temp,page+"",pageSize+"",typeId,sortType);
		System.out.println(productsParams.toString());
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadStoreGoodsToPartsList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(productsParams));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// A newer request has started, so this error no longer matters.
				if(requestId != productsRequestId){
					return;
				}
				// When a load-more fails, the page goes back and isMore is restored, so the next
				// scroll retries the same page. When a refresh fails, the list stays empty.
				if(!isFre){
					page--;
					isMore = true;
				}
				Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				if(requestId != productsRequestId){
					return;
				}
				System.out.println("配件查询   "+arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				int code = backCode.getCode();
				if(code == 0){
					ProductsInfoBack productsInfoBack = GsonUtils.jsonToBean(arg0, ProductsInfoBack.class);
					List<ProductsInfo> infos = productsInfoBack.getMsg();
					// With pageSize 10, a reply of 10 rows allows another load and 7 rows ends
					// paging. If the last page holds exactly 10 rows, one extra request follows
					// and returns fewer.
					isMore = false;
					if(infos != null){
						productsInfos.addAll(infos);
						productsAdapter.notifyDataSetChanged();
						if(infos.size()>= pageSize){
							isMore = true;
						}
					}
				}else{
					OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
					// Shows the server's message for a non-zero code.
					Toast.makeText(activity, back.getMsg()+"", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 4 triggers a reload from page 1, whatever the requestCode.
		if(resultCode==4){
			getProducts(true);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen with the same slide animation as the on-screen
		// back button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
