/*
 * Caches per-city settings in a static in-memory map backed by a private SharedPreferences file,
 * and keeps per-city access tokens in the same file. saveCityInfo fills both the map and the file
 * from a server reply, while getCityInfo serves from the map and falls back to rebuilding an entry
 * from the file. Every static method first calls intInfo so the preferences handle exists before
 * use.
 */
package com.syrotro.app.smartbike.eapext;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotro.eap.EAPManager;
import com.meldaza.webapi.SecureKey;
import com.meldaza.webapi.bikemt.v1.retCityBaseInfo;
import com.meldaza.webapi.impl.AESSecureKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are only built by the static methods below.
 */
public class CityInfo {
    private CityInfo() {}

    /**
     * Keyed by city id, shared by all callers, and emptied only by clearCityInfo.
     */
    private static Map<String, CityInfo> cities = new HashMap<>();
    private static SharedPreferences citiesData;
    private String cityid;
    private String cityName;
    private String carrierName;
    private String tradeMoney;
    private String serviceInfo;
    private SecureKey secureKey;

    /**
     * Returns null when the city is neither cached nor stored, or when its stored value does not
     * split into exactly six fields.
     */
    public static CityInfo getCityInfo(String cityId) {
        intInfo();
        if (!cities.containsKey(cityId)) {
            if (citiesData.contains(String.format("cityid_%s", cityId))) {
                String cityInfo = citiesData.getString(String.format("cityid_%s", cityId), "");
                String[] infos = cityInfo.split(",");
                // The stored value must be six comma-joined fields in the order
                // cityid,serviceInfo,exchangeKey,cityName,carrierName,tradeMoney; if any field
                // holds a comma, the split yields more parts and the entry is skipped.
                if (infos.length == 6) {
                    CityInfo city = new CityInfo();
                    city.cityid = infos[0];
                    city.serviceInfo = infos[1];
                    // Only the raw exchange key string is stored, so the AES key object is rebuilt
                    // whenever an entry is loaded from the file.
                    city.secureKey = new AESSecureKey(infos[2]);
                    city.cityName = infos[3];
                    city.carrierName = infos[4];
                    city.tradeMoney = infos[5];
                    cities.put(city.getCityid(), city);
                }
            }
        }
        return cities.get(cityId);
    }

    public static void saveCityInfo(retCityBaseInfo cityBaseInfo) {
        intInfo();
        CityInfo city = new CityInfo();
        city.cityid = cityBaseInfo.getCityid();
        city.serviceInfo = cityBaseInfo.getServiceinfo();
        city.secureKey = new AESSecureKey(cityBaseInfo.getExchangeKey());
        city.cityName = cityBaseInfo.getCityname();
        city.carrierName = cityBaseInfo.getCarriername();
        city.tradeMoney = cityBaseInfo.getTrademoney();
        cities.put(city.getCityid(), city);

        SharedPreferences.Editor editor = citiesData.edit();
        // The field order here must match the indexes read back in getCityInfo.
        editor.putString(String.format("cityid_%s", city.cityid),
                String.format("%s,%s,%s,%s,%s,%s",
                        city.cityid, city.serviceInfo,
                        cityBaseInfo.getExchangeKey(),
                        city.cityName, city.carrierName,
                        city.tradeMoney));
        editor.commit();
    }

    public static void saveCityToken(String cityid, String accesstoken) {
        intInfo();
        SharedPreferences.Editor editor = citiesData.edit();
        editor.putString(String.format("citytoken_%s", cityid),
                accesstoken);
        editor.commit();
    }

    public static String getCityToken(String cityid) {
        intInfo();
        // Returns an empty string when no token was saved for this city.
        return citiesData.getString(String.format("citytoken_%s", cityid), "");
    }

    public static void clearCityToken(String cityid) {
        intInfo();
        SharedPreferences.Editor editor = citiesData.edit();
        editor.remove(String.format("citytoken_%s", cityid));
        editor.commit();
    }

    public static void clearCityInfo() {
        intInfo();
        cities.clear();
        SharedPreferences.Editor editor = citiesData.edit();
        // Clears the whole preferences file, so saved city tokens are removed along with the city
        // entries.
        editor.clear();
        editor.commit();
    }

    public SecureKey getSecureKey() {
        return secureKey;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getTradeMoney() {
        return tradeMoney;
    }

    /**
     * Lazily binds the preferences file through the EAP context on first use.
     */
    private static void intInfo() {
        if (citiesData == null) {
            citiesData = EAPManager.eap.getContext().getSharedPreferences("smartbike.city.info", Context.MODE_PRIVATE);
        }
    }
}
