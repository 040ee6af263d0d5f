/*
 * One gateway service entry for a city, built from a retCityBaseInfo.ServiceInfoList item and
 * stored in the serviceinfo table under a string key.
 */
package com.fenrara.model;

import com.fenrara.db.annotations.Id;
import com.fenrara.db.annotations.Table;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;

/**
 * 城市的一个网关服务，存为"serviceinfo"表，按cityid归属城市
 */
@Table(name = "serviceinfo")
public class ServiceInfo {

    /**
     * 城市id和服务名，同一城市的同名服务只存一条
     */
    @Id(autoIncrement = false)
    private String id;
    private String cityid;
    private String name;
    private String info;
    private String rule;
    private String remark;

    /**
     * A no-argument constructor is needed when query results are rebuilt by reflection.
     */
    public ServiceInfo() {

    }

    public ServiceInfo(retCityBaseInfo.ServiceInfoList item, String cityid) {
        // For example, cityid "4" and name "x" give id "4:x", so saving the same service for the
        // same city again lands on the same key.
        this.id = cityid + ":" + item.getName();
        this.cityid = cityid;
        this.name = item.getName();
        this.info = item.getServiceinfo();
        this.rule = item.getRule();
        this.remark = item.getRemark();
    }

    /**
     * 服务地址
     */
    public String getInfo() {
        return info;
    }
}
