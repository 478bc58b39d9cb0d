/*
 * Builds the column list of an SQL ordering clause from field/direction pairs added in call order,
 * which are kept in two parallel lists that always grow together.
 */
package com.gmail.xcjava.base.web;

import java.util.ArrayList;
import java.util.List;

public class OrderModel {
	private List<String> orderField = new ArrayList<String>();
	private List<String> orderType = new ArrayList<String>();

	/**
	 * Returns this, so calls chain; duplicates are kept and emitted twice.
	 */
	public OrderModel addOrderCondition(String orderField, String orderType) {
		this.orderField.add(orderField);
		this.orderType.add(orderType);
		return this;
	}

	// 获得排序字符串，不包括order by
	public String getOrderString(String tableName) {
		if (orderField.size() == 0)
			return "";
		String sResult = "";
		for (int i = 0; i < orderField.size(); i++) {
			sResult += tableName == null ? orderField.get(i) : tableName + "." + orderField.get(i);
			sResult += " " + orderType.get(i) + " ";
			if ((i + 1) != orderField.size())
				sResult += ", ";
		}
		return sResult;
	}
}
