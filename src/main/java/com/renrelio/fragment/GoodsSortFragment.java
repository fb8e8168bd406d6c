/*
 * Shows a paged, pull-to-refresh list of goods fetched by POST from a server, filtered by store,
 * category, search name and sort type, and returns the tapped item to the host activity. getData
 * is the one loading path: a refresh resets to page 1 and clears the shared list, while scrolling
 * to the end asks for the next page. Each request gets a sequence number, so only the newest
 * response changes the list, the page and the loading flag. Callers change the filter through
 * getSearch, through setTypeId, or by setting sortType and then calling setSortType, and each of
 * these starts a fresh load.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.adapter.HasBeenGoodsAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.back.HasBeenGoodsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsSortFragment extends Fragment {
	private View parentView;
	private Activity activity;

	/**
	 * 页码
	 */
	private int page = 1;
	/**
	 * 排序类型
	 */
	public int sortType = 0;
	/**
	 * 店家Id
	 */
	private String storeId = "";
	/**
	 * 分类Id
	 */
	private String typeId = "";
	/**
	 * 搜索商品名称
	 */
	private String name = "";

	/** 商品信息列表 */
	private List<HasBeenGoodsInfo> goodsInfos = new ArrayList<HasBeenGoodsInfo>();

	/** 分类商品Bean */
	private HasBeenGoodsInfoBack beenGoodsInfoBack;

	/** 是否还有更多商品 */
	private boolean isMore = true;
	/**
	 * Index of the last visible row, updated on every scroll and compared with the adapter's last
	 * index to decide when to fetch the next page.
	 */
	private int lastItem;

	/** 是否正在加载 */
	private boolean isLoading = false;
	/** 当前请求序号 */
	private int requestSeq = 0;

	/**
	 * Built over goodsInfos; after each change to that list the code calls notifyDataSetChanged so
	 * the rows follow it.
	 */
	private HasBeenGoodsAdapter goodsAdapter;

	private ListView lv_sort;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_goods_sort, container,
				false);
		activity = getActivity();
		x.view().inject(activity, parentView);

		initView();
		// Every new view starts from sort value 0 before its first page-1 load, whatever value was
		// set on the field earlier.
		sortType = 0;
		getData(true);

		return parentView;
	}

	private void initView() {
		lv_sort = (ListView) parentView.findViewById(R.id.lv_goods_sort);
		swipeRefreshLayout = (SwipeRefreshLayout) parentView
				.findViewById(R.id.goods_sort_swipe_layout);

		goodsAdapter = new HasBeenGoodsAdapter(activity, goodsInfos);
		lv_sort.setAdapter(goodsAdapter);
		// The store id comes from preferences under "departmentId", or empty if none is stored,
		// and is sent with every request.
		storeId = DBSharedPreferences.getPreferences(). //
				init(activity).GetResultString("departmentId", "");

		lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent dataIntent = new Intent();
				Bundle bundle = new Bundle();
				// The position indexes goodsInfos directly. The item goes back to the host under
				// "goodsInfo" with result code 2, then the host activity closes.
				bundle.putSerializable("goodsInfo", (Serializable) goodsInfos.get(position));
				dataIntent.putExtras(bundle);
				activity.setResult(2, dataIntent);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		lv_sort.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下拉到空闲是，且最后一个item的数等于数据的总数时，进行更新
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Both checks must hold: the list's last visible row is its final row, and the
					// index from onScroll is the adapter's last index (10 items loaded gives
					// lastItem 9 == 10 - 1). Only then, and only while isMore, is the next page
					// requested.
					if (lastItem == goodsAdapter.getCount() - 1) {
						if (isMore) {
							getData(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 当前可见的最后一项
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The reload runs 1000 ms after the pull, and the spinner is hidden as
						// soon as the request is sent, not when its answer arrives.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 真正更新数据
								getData(true);

								// 更新后，调用该方法，会去除"进度条"
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 1000);
					}
				});
	}

	/**
	 * A refresh always runs, even during another load; raising requestSeq makes the older load's
	 * callbacks do nothing. A next-page call is dropped while a load is running, otherwise page is
	 * raised before the request.
	 */
	private void getData(boolean isRe) {
		if (isRe) {
			page = 1;
			goodsInfos.clear();
			goodsAdapter.notifyDataSetChanged();
		} else {
			if (isLoading) {
				return;
			}
			page++;
		}
		isLoading = true;
		// Any later call raises requestSeq, so this request's callbacks see a mismatch and leave
		// state alone.
		final int seq = ++requestSeq;
		// Records whether page was raised, so that onError can undo it: if page 3 fails, page
		// returns to 2 and the next scroll asks for page 3 again.
		final boolean isNextPage = !isRe;

		RequestParams params = new RequestParams(
				"http://server.example/shanghuserver/shanghu/showGoodsList.do");
		params.addBodyParameter("storeId", storeId + "");
		params.addBodyParameter("typeId", typeId + "");
		params.addBodyParameter("name", name + "");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("sortType", sortType + "");

		System.out.println("name  " + name);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				// Answers from a superseded request are dropped, so a late page cannot land in a
				// list that was refreshed meanwhile.
				if (seq != requestSeq) {
					return;
				}
				System.out.println("获取商品列表  " + arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);

				// The body is parsed twice: first only for its code, where 0 means success, then
				// as the full typed result.
				if (backCode.getCode() == 0) {
					beenGoodsInfoBack = GsonUtils.jsonToBean(arg0,
							HasBeenGoodsInfoBack.class);

					List<HasBeenGoodsInfo> list = beenGoodsInfoBack.getMsg();
					// Ten or more items count as a full page; fewer, for example 7, marks the last
					// page, so scrolling stops asking for more.
					if (list.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}

					goodsInfos.addAll(list);
					if (goodsAdapter == null) {
						goodsAdapter = new HasBeenGoodsAdapter(activity,
								goodsInfos);
						lv_sort.setAdapter(goodsAdapter);
					} else {
						goodsAdapter.notifyDataSetChanged();
					}

				} else {
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					// On a non-zero code the server's message is shown, or an empty string when it
					// has none.
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {
				// Only the newest request clears isLoading, so an older one finishing after a
				// refresh cannot unlock next-page loads while the newer one is still running.
				if (seq == requestSeq) {
					isLoading = false;
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (seq != requestSeq) {
					return;
				}
				if (isNextPage) {
					page--;
				}
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
		});
	}

	/**
	 * 搜索
	 * 
	 * @param nameStr
	 */
	public void getSearch(String nameStr) {
		// The name is kept for all later requests, including next pages. The list is emptied and
		// given a new adapter before the page-1 reload.
		name = nameStr;
		goodsInfos.clear();
		goodsAdapter = new HasBeenGoodsAdapter(activity, goodsInfos);
		lv_sort.setAdapter(goodsAdapter);
		getData(true);
	}

	/**
	 * sortType is a public field. Set it first, then call this to reload from page 1.
	 */
	public void setSortType() {
		getData(true);
	}

	/**
	 * 分类
	 * 
	 * @param _typeId
	 */
	public void setTypeId(String _typeId) {
		// The category is kept for all later requests until it is set again.
		typeId = _typeId;
		getData(true);
	}

}
