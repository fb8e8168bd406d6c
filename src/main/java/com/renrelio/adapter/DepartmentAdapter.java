/*
 * Binds a list of department records to list rows that each show one department name, reusing
 * recycled rows through a holder kept in the view's tag.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.DepartmentInfo;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter{
	private ViewHoulder houlder;
	private Context context;
	private List<DepartmentInfo> departmentInfos;

	public DepartmentAdapter(Context context,List<DepartmentInfo> departmentInfos) {
		this.context=context;
		this.departmentInfos=departmentInfos;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the count follows whatever the caller's list holds
		// when the list view next asks.
		return departmentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return departmentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions map directly onto the list, so a row's id is just its index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and searched for its text view; a recycled row hands back
		// the holder saved in its tag.
		if(convertView==null){
			houlder=new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_business_department, null);
			houlder.tv_departmentname=(TextView) convertView.findViewById(R.id.tv_lv_item_business_departmentname);
			convertView.setTag(houlder);
		}else{
			houlder=(ViewHoulder) convertView.getTag();
		}
		// Appending an empty string turns a null name into the text "null" instead of passing null
		// to setText.
		houlder.tv_departmentname.setText(departmentInfos.get(position).getDepartmentName()+"");
		return convertView;
	}

	class ViewHoulder{

		TextView  tv_departmentname;
	}

}
