/*
 * Inflates fragment_packages_two with attachToRoot false, so the FragmentManager attaches the
 * view; the fragment has no other state or logic.
 */
package com.renrelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrelio.R;

/**
 * 车保套餐列表：可购买
 */
public class PackagesTwoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_packages_two, container, false);
	}
}
