/*
 * Maps a city record to the city table, keyed by cityid through the Id annotation, and moves city
 * data between web API responses and the database. The response constructor copies a city's base
 * info and builds one ServiceInfo per entry of its service list, each tagged with the city id.
 * saveOrUpdateCity then writes the city followed by each of those ServiceInfo objects. saveCitise
 * inserts bare rows from a city list with no service entries attached, and getcity reads a city
 * back and reattaches its ServiceInfo rows by matching cityid, so that id is what links the two.
 */
package com.fenrara.model;

import com.fenrara.Bike;
import com.fenrara.db.annotations.Id;
import com.fenrara.db.annotations.Table;
import com.fenrara.db.sql.SqlFactory;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.bikemt.v1.retCityListInfo;

import java.util.ArrayList;
import java.util.List;

@Table(name = "city")
public class City {

    private String tenantid;
    private String carrierid;
    private String citycode;

    /**
     * Primary key of the table; getcity looks a city up by this value and then finds its
     * ServiceInfo rows by the same value.
     */
    @Id
    private String cityid;
    private String cityname;
    private String cityver;
    private String defaultserviceinfo;
    private String exchangeKey;
    private String trademoney;

    /**
     * Filled by the response constructor or by getcity's second query; saveCitise leaves it unset.
     */
    private List<ServiceInfo> listserviceinfo;

    /**
     * Used by saveCitise, which fills the fields through setters afterwards.
     */
    public City() {

    }

    /**
     * The response's service info field is stored as defaultserviceinfo. Each entry of its service
     * list becomes a separate ServiceInfo in listserviceinfo.
     */
    public City(retCityBaseInfo item) {
        this.carrierid = item.getCarrierid();
        this.citycode = item.getCitycode();
        this.cityid = item.getCityid();
        this.cityname = item.getCityname();
        this.cityver = item.getCityver();
        this.defaultserviceinfo = item.getServiceinfo();
        this.exchangeKey = item.getExchangeKey();
        this.trademoney = item.getTrademoney();

        List<ServiceInfo> listservice = new ArrayList<>();
        for (retCityBaseInfo.ServiceInfoList citem : item.getServiceInfoList()) {
            // Each entry is given the parent's cityid, which getcity later filters ServiceInfo
            // rows on; a city with three entries yields three ServiceInfo objects sharing one
            // cityid.
            ServiceInfo ser = new ServiceInfo(citem, item.getCityid());
            listservice.add(ser);
        }
        this.listserviceinfo = listservice;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getExchangeKey() {
        return exchangeKey;
    }

    public void setExchangeKey(String exchangeKey) {
        this.exchangeKey = exchangeKey;
    }

    public String getCityver() {
        return cityver;
    }

    public void setCityver(String cityver) {
        this.cityver = cityver;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCarrierid() {
        return carrierid;
    }

    public void setCarrierid(String carrierid) {
        this.carrierid = carrierid;
    }

    public String getTrademoney() {
        return trademoney;
    }

    public void setTrademoney(String trademoney) {
        this.trademoney = trademoney;
    }

    public String getDefaultserviceinfo() {
        return defaultserviceinfo;
    }

    public void setDefaultserviceinfo(String defaultserviceinfo) {
        this.defaultserviceinfo = defaultserviceinfo;
    }

    public List<ServiceInfo> getListserviceinfo() {
        return listserviceinfo;
    }

    public void setListserviceinfo(List<ServiceInfo> listserviceinfo) {
        this.listserviceinfo = listserviceinfo;
    }


    /**
     * Inserts one row per list entry, copying only carrier id, version, code, name and id; an
     * empty list inserts nothing.
     */
    public static void saveCitise(List<retCityListInfo.CityList> info) {

        for (retCityListInfo.CityList item : info) {
            City city = new City();
            city.setCarrierid(item.getCarrierid());
            city.setCityver(item.getCityver());
            city.setCitycode(item.getCitycode());
            city.setCityname(item.getCityname());
            city.setCityid(item.getCityid());
            Bike.DbManager().insert(city);
        }
    }

    /**
     * Writes the city first and then each ServiceInfo through the same updateOrInsertById call;
     * listserviceinfo must be non-null here, as it is after the response constructor or getcity.
     */
    public static void saveOrUpdateCity(City city) {
        Bike.DbManager().updateOrInsertById(city);
        for (ServiceInfo item : city.getListserviceinfo()) {
            Bike.DbManager().updateOrInsertById(item);
        }
    }


    /**
     * Returns null when no row has this cityid. Otherwise it returns the first match, with its
     * service list replaced by the result of a separate query on the matched row's cityid.
     */
    public static City getcity(String cityid) {
        City city = null;

        List<City> item = Bike.DbManager().executeQuery(SqlFactory.find(City.class).where("cityid", "=", cityid));
        if (item.size() > 0) {
            city = item.get(0);

            List<ServiceInfo> serlist = Bike.DbManager().executeQuery(SqlFactory.find(ServiceInfo.class).where("cityid", "=", city.getCityid()));
            city.setListserviceinfo(serlist);
        }
        return city;
    }
}
