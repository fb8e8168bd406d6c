/*
 * Reuses SearchHistoryAdapter unchanged for create-order search terms, one term per row.
 */
package com.renrelio.adapter;

import android.content.Context;

import java.util.List;

/**
 * 开单搜索历史：与其他搜索历史同一行样式
 */
public class CreateOrderHistoryAdapter extends SearchHistoryAdapter {

	public CreateOrderHistoryAdapter(Context context, List<String> history) {
		super(context, history);
	}
}
