/*
 * Station data carried between screens as a Serializable and keyed by number through the xUtils
 * @Id. compareTo orders stations by straight-line distance from MapActivity.mLocation, so sorting
 * puts the nearest first. That static location is read on every comparison, so it has to be set
 * before a sort and stay the same while the sort runs.
 */
package com.belvonix.bike.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belvonix.bike.activity.MapActivity;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 站点：由附近站点、搜索结果和收藏使用；收藏按站点编号存储。排序按与当前位置的距离，近的在前。
 */
public class Site implements Serializable, Comparable<Site> {
	/**
	 * The station number is the xUtils primary key, so two Sites with the same number share one
	 * stored record.
	 */
	@Id
	private int number;
	private String name;
	private String address;
	/**
	 * lat and lon are paired into a LatLng for the distance that compareTo measures.
	 */
	private double lat;
	private double lon;
	private int rentcount;
	private int restorecount;
	private int totalcount;
	private int status;
	private String updatetime;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getRentcount() {
		return rentcount;
	}

	public void setRentcount(int rentcount) {
		this.rentcount = rentcount;
	}

	public int getRestorecount() {
		return restorecount;
	}

	public void setRestorecount(int restorecount) {
		this.restorecount = restorecount;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * For example, at 300 m from this station and 1200 m from another, Double.compare(300, 1200)
	 * is negative, so this one sorts first. Equal distances give 0.
	 */
	@Override
	public int compareTo(Site another) {
		return Double.compare(
				DistanceUtil.getDistance(MapActivity.mLocation, new LatLng(lat, lon)),
				DistanceUtil.getDistance(MapActivity.mLocation, new LatLng(another.lat, another.lon)));
	}
}
