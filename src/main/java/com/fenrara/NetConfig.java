/*
 * Holds mutable static network settings shared across the app; GW_URL stays null until setGwUrl
 * runs, which Bike calls whenever it selects a city.
 */
package com.fenrara;

public class NetConfig {
    public static String MT_URL = "http://trip-service.example:7080/bikemt/rest/"; // URL地址
    public static String GW_URL = null;
    public static String ABOUT_URL = "http://203.0.113.10:5080/bikegw/resthtml/aboutus/smartbike/index.html"; // 关于我们页面
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String CITY_ID = "4";
    public static String Tenant_ID = "0001";

    public static boolean IS_DEBUG = true;

    public static void setGwUrl(String url) {
        GW_URL = String.format("%s%s", url, "/");
    }

}
