/*
 * Serializable copy of one order from the server's order list, so it can be passed between
 * screens. The second constructor copies the six string fields from a RetGetOrders.PayOrderInfo.
 * The empty constructor leaves them null for the setters to fill.
 */
package com.belvonix.bike.entity;

import com.meldaza.webapi.bikemt.v1.RetGetOrders;

import java.io.Serializable;

/**
 * 订单：订单列表的一行，也是传给订单详情页的 "order"。字段与 RetGetOrders.PayOrderInfo 相同。
 */
public class Order implements Serializable {
	/**
	 * A fixed value keeps serialized Orders matching this class for as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String orderid;
	private String subject;
	private String body;
	private String orderstatus;
	/**
	 * createtime has a getter but no setter, so only the copying constructor fills it.
	 */
	private String createtime;
	private String ordermoney;

	public Order() {
	}

	/**
	 * The fields are copied once at construction, so setters called on this Order later do not
	 * touch info.
	 */
	public Order(RetGetOrders.PayOrderInfo info) {
		orderid = info.getOrderid();
		subject = info.getSubject();
		body = info.getBody();
		orderstatus = info.getOrderstatus();
		createtime = info.getCreatetime();
		ordermoney = info.getOrdermoney();
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getOrdermoney() {
		return ordermoney;
	}

	public void setOrdermoney(String ordermoney) {
		this.ordermoney = ordermoney;
	}
}
