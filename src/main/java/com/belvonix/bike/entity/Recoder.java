/*
 * Read-only row for the rent and return records list. The single constructor copies all eight
 * string fields from a retTradeRecords.TradeRecrod. The class has getters and no setters, so a
 * Recoder never changes after it is built.
 */
package com.belvonix.bike.entity;

import com.meldaza.webapi.bikemt.v1.retTradeRecords;

/**
 * 租还记录：记录列表的一行，字段与 retTradeRecords.TradeRecrod 相同。
 */
public class Recoder {
	private String bikeid;
	private String renttime;
	private String restoretime;
	private String hirestationid;
	private String hirestationnm;
	private String restorestationid;
	private String restorestationnm;
	private String money;

	/**
	 * Each field keeps exactly what the record held, and a null in the record stays null here.
	 */
	public Recoder(retTradeRecords.TradeRecrod item) {
		bikeid = item.getBikeid();
		renttime = item.getRenttime();
		restoretime = item.getRestoretime();
		hirestationid = item.getHirestationid();
		hirestationnm = item.getHirestationnm();
		restorestationid = item.getRestorestationid();
		restorestationnm = item.getRestorestationnm();
		money = item.getMoney();
	}

	public String getBikeid() {
		return bikeid;
	}

	public String getRenttime() {
		return renttime;
	}

	public String getRestoretime() {
		return restoretime;
	}

	public String getHirestationid() {
		return hirestationid;
	}

	public String getHirestationnm() {
		return hirestationnm;
	}

	public String getRestorestationid() {
		return restorestationid;
	}

	public String getRestorestationnm() {
		return restorestationnm;
	}

	public String getMoney() {
		return money;
	}
}
