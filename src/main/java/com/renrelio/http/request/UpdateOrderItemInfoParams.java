/*
 * Serializable edit request pairing an order id with a list of ServiceItemInfo entries.
 */
package com.renrelio.http.request;

import com.renrelio.entity.ServiceItemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 修改工单的服务项目/商品
 */
public class UpdateOrderItemInfoParams implements Serializable {
	private static final long serialVersionUID = 1L;
	// 工单id
	private String orderId = "";
	// 服务项目、商品、配件
	private List<ServiceItemInfo> itemInfo;

	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up here.
	 */
	public UpdateOrderItemInfoParams(String orderId, List<ServiceItemInfo> itemInfo) {
		this.orderId = orderId;
		this.itemInfo = itemInfo;
	}

	@Override
	public String toString() {
		// The items are printed through the List's own toString.
		return "UpdateOrderItemInfoParams [orderId=" + orderId + ", itemInfo=" + itemInfo + "]";
	}
}
