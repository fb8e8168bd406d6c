/*
 * Lists a customer's cars, one row per CustomerCarListInfo, and lets each row request its own
 * deletion. getView binds four texts, showing null as empty, and wires the delete text to the
 * static CRMDetailsCarFragment.deleteCar with the row position. deleteRefresh then removes that
 * entry from the held list and redraws. The list is the one passed in, not a copy made here, so
 * removals also show in the caller's list.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CustomerCarListInfo;
import com.renrelio.fragment.CRMDetailsCarFragment;

import java.util.List;

public class CRMDetailsCarAdapter extends BaseAdapter {
	private Context context;
	private List<CustomerCarListInfo> carListInfos;
	private ViewHoulder houlder;

	public CRMDetailsCarAdapter(Context context,
			List<CustomerCarListInfo> carListInfos) {
		this.context = context;
		this.carListInfos = carListInfos;
	}

	@Override
	public int getCount() {
		return carListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return carListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerCarListInfo carListInfo = carListInfos.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_crm_details_car, null);
			houlder.tv_brands = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_car_brands);
			houlder.tv_carnum = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_car_num);
			houlder.tv_model = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_car_model);
			houlder.tv_engine = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_car_engine);
			houlder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_car_delete);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Texts go to views whose ids say otherwise: the brand view shows the number plate, the
		// number view the model name, the model view the engine model, and the engine view the
		// insurance time.
		houlder.tv_brands
				.setText(carListInfo.getNumberPlate() != null ? carListInfo
						.getNumberPlate() : "");
		houlder.tv_carnum
				.setText(carListInfo.getModelName() != null ? carListInfo
						.getModelName() : "");
		houlder.tv_model
				.setText(carListInfo.getEngineModel() != null ? carListInfo
						.getEngineModel() : "");
		houlder.tv_engine
				.setText(carListInfo.getInsuranceTime() != null ? carListInfo
						.getInsuranceTime() : "");

		// Reattached on each bind, so the captured position stays current after deletes shift
		// rows.
		houlder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CRMDetailsCarFragment.deleteCar(position);
			}
		});
		return convertView;
	}

	/**
	 * The position must be within 0 to size minus 1, or List.remove throws. notifyDataSetChanged
	 * rebinds the rows, so later delete taps carry the shifted positions: deleting row 1 of 3
	 * makes the old row 2 report 1.
	 */
	public void deleteRefresh(int position) {
		carListInfos.remove(position);
		notifyDataSetChanged();
	}

	class ViewHoulder {
		private TextView tv_brands, tv_carnum, tv_model, tv_engine, tv_delete;
	}
}
