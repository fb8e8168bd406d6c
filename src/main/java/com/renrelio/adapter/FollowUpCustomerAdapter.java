/*
 * Shows customers in list rows with a name, a mobile number and a sex icon, reusing recycled rows
 * through a holder stored as the view's tag. The list is kept by reference, so the rows reflect
 * its contents as they are when the list view next asks for a count or a row.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CustomerListInfo;

import java.util.List;

public class FollowUpCustomerAdapter extends BaseAdapter{
	
	private ViewHoulder houlder;
	private Context context;
	private List<CustomerListInfo> list;
	
	public FollowUpCustomerAdapter(Context context,List<CustomerListInfo> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its three child views are found once; recycled rows skip this
		// by reading the holder back from their tag.
		if(convertView==null){
			houlder=new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_followip_customer, null);
			houlder.iv_sex=(ImageView) convertView.findViewById(R.id.iv_lv_item_followup_customer_sex);
			houlder.tv_mobile=(TextView) convertView.findViewById(R.id.tv_lv_item_followup_customer_mobile);
			houlder.tv_name=(TextView) convertView.findViewById(R.id.tv_lv_item_followup_customer_name);
			convertView.setTag(houlder);
		}else{
			houlder=(ViewHoulder) convertView.getTag();
		}
		// The +"" concatenation renders a null mobile number or name as the text "null".
		houlder.tv_mobile.setText(list.get(position).getMobile()+"");
		houlder.tv_name.setText(list.get(position).getName()+"");
		// A sex code of "2" picks the female icon, and any other value, such as "1", falls to the
		// male icon. getSex() must be non-null here, or equals throws. Both branches set the
		// background, so a recycled row never keeps the previous customer's icon.
		if(list.get(position).getSex().equals("2")){
			houlder.iv_sex.setBackgroundResource(R.drawable.people_famale);
		}else{
			houlder.iv_sex.setBackgroundResource(R.drawable.people_male);
		}
		return convertView;
	}
	
	class ViewHoulder{
		ImageView iv_sex;
		TextView tv_name;
		TextView tv_mobile;
	}

}
