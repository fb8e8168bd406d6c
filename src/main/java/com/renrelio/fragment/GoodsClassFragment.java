/*
 * Shows a two-column goods-category picker: parent categories in one list, and the chosen parent's
 * children in the other, each list headed by an "all" entry. getData posts the stored company id.
 * On a successful response it inserts the "all" parent and creates and attaches both adapters.
 * Until then neither list has rows, so the click handlers, which use the adapters, cannot fire.
 * Each choice is passed to GoodsHasBeenActivity through its static setClassTxt and
 * getFragmentOnclick: an empty id for all categories, the parent's id for a parent's "all" entry,
 * or the child's own id.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.work.createorder.GoodsHasBeenActivity;
import com.renrelio.adapter.HasBeenGoodsClassAdapter;
import com.renrelio.adapter.HasBeenGoodsClassParentAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.GoodsClassInfo;
import com.renrelio.entity.GoodsClassParentInfo;
import com.renrelio.entity.back.GoodsClassInfoBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsClassFragment extends Fragment {

	private Activity activity;
	private View parentView;
	/**
	 * The last parsed category response.
	 */
	private GoodsClassInfoBack back;
	private ListView lv_class_parent, lv_class;
	private List<GoodsClassParentInfo> classParentInfos = new ArrayList<GoodsClassParentInfo>();
	/**
	 * classAdapter holds this same list object, so parent clicks change it in place.
	 */
	private List<GoodsClassInfo> classInfos = new ArrayList<GoodsClassInfo>();
	private HasBeenGoodsClassParentAdapter classParentAdapter;
	private HasBeenGoodsClassAdapter classAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_goods_class, container,
				false);
		activity = getActivity();
		x.view().inject(activity);

		// Runs after activity is set, because getData reads the company id from preferences
		// through it.
		initView();

		return parentView;
	}

	private void initView() {
		lv_class_parent = (ListView) parentView
				.findViewById(R.id.lv_hasbeengoods_class_parent);
		lv_class = (ListView) parentView.findViewById(R.id.lv_hasbenngoods_class);
		// The request returns later; the listeners below are attached before any rows exist.
		getData();
		lv_class_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the inserted "all" parent: it reports an empty type id and leaves
				// the child list unchanged.
				if (position == 0) {
					GoodsHasBeenActivity
							.setClassTxt(""
									+ classParentInfos.get(position).getName());
					GoodsHasBeenActivity.getFragmentOnclick("");
				} else {
					classInfos.clear();
					// Highlights the chosen parent row.
					classParentAdapter.indexPosition = position;
					classParentAdapter.notifyDataSetChanged();
					if (classParentInfos.get(position).getChildren() != null
							&& classParentInfos.get(position).getChildren()
									.size() > 0) {
						List<GoodsClassInfo> classInfos1 = classParentInfos
								.get(position).getChildren();
						classInfos.addAll(classInfos1);
					}
					// Built with the parent's type id, which the position-0 branch of the
					// child-list handler matches against getParentTypeId.
					GoodsClassInfo classInfo = new GoodsClassInfo(getResources()
							.getString(R.string.all), "", null,
							classParentInfos.get(position).getTypeId());
					classInfos.add(0, classInfo);
					// -1 clears any highlighted child, since the child list has just been rebuilt.
					classAdapter.indexposition = -1;
					classAdapter.notifyDataSetChanged();
				}
			}
		});
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				classAdapter.indexposition = position;
				classAdapter.notifyDataSetChanged();
				if (position == 0) {
					// The "all" child reports its parent's id and name, found by comparing type
					// ids.
					for (int i = 0; i < classParentInfos.size(); i++) {
						if (classParentInfos.get(i).getTypeId()
								.equals(classInfos.get(position).getParentTypeId())) {
							GoodsHasBeenActivity.getFragmentOnclick(classInfos.get(position).getParentTypeId());
							GoodsHasBeenActivity
									.setClassTxt(""
											+ classParentInfos.get(i).getName());
						}
					}
				} else {
					// Any other child reports its own type id and name.
					GoodsHasBeenActivity.getFragmentOnclick(classInfos.get(position).getTypeId());
					GoodsHasBeenActivity.setClassTxt(""
							+ classInfos.get(position).getName());
				}
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams(
				"http://shapp.example/shanghuserver/shanghu/loadGoodsTypes.do");
		params.addBodyParameter("companyId", DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("companyId", ""));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Failure shows a network message; both lists stay empty.
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// a screen left before the categories came has nothing to show them on
				if (!isAdded()) {
					return;
				}
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Only code 0 fills the lists; other codes leave them empty with no message.
				if (backCode.getCode() == 0) {
					back = GsonUtils.jsonToBean(result,
							GoodsClassInfoBack.class);
					classParentInfos = back.getMsg();
					GoodsClassParentInfo classParentInfo = new GoodsClassParentInfo(
							getResources().getString(R.string.all), "", new ArrayList<GoodsClassInfo>(),
							false);
					// The "all" parent goes in front, so server entries start at position 1.
					classParentInfos.add(0, classParentInfo);
					
					// Clears the boolean flag on every entry, including the inserted one.
					for (int i=0;i<classParentInfos.size();i++){
						GoodsClassParentInfo classParentInfo2 = classParentInfos.get(i);
						classParentInfo2.setBool(false);
						classParentInfos.set(i, classParentInfo2);
					}
					
					// Fresh adapters are created on each successful response; the child adapter
					// starts on classInfos, which is empty until a parent is tapped.
					classParentAdapter = new HasBeenGoodsClassParentAdapter(
							activity, classParentInfos);
					lv_class_parent.setAdapter(classParentAdapter);
					classAdapter = new HasBeenGoodsClassAdapter(activity,
							classInfos);
					lv_class.setAdapter(classAdapter);
				}
			}
		});
	}
}
