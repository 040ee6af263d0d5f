/*
 * Wraps a Baidu LocationClient in a process-wide singleton that keeps the latest fix in memory and
 * can persist it as a "lat,lng" string in private shared preferences. init must run first: it
 * builds the client and registers a listener that overwrites currentLocation on every callback,
 * and stop and start do nothing until then. saveLocation writes the in-memory fix, and
 * getLastKnownLocation prefers that fix, falling back to the stored string or an empty default.
 */
package com.syrotro.eap.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syrotro.eap.EAPManager;

public class EAPLocationManager {
	/**
	 * Created eagerly; the private constructor leaves getInstantce as the only way to reach it.
	 */
	private static EAPLocationManager lm = new EAPLocationManager();
	private LocationClient mLocationClient;
	private BDLocation currentLocation;
	/**
	 * Static and opened lazily by initPersistent; GPSLocationManager uses the same file name and
	 * key, so both managers overwrite one stored value.
	 */
	private static SharedPreferences lastKnownLocation;
	
	private EAPLocationManager(){
	}
	
	public static EAPLocationManager getInstantce(){
		return lm;
	}
	
	public void init(Context ac)
    {
        mLocationClient = new LocationClient(ac);
        
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2000);   // 设置发起定位请求的间隔时间, ms
        option.setOpenGps(true);
        option.setIgnoreKillProcess(true);				// 是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        mLocationClient.setLocOption(option);
		
        // 设置定位监听
        mLocationClient.registerLocationListener(new BDLocationListener() {
        	public void onReceiveLocation(BDLocation location) {
                // Each delivery replaces the previous fix with whatever the SDK hands over.
                currentLocation = location;
            }
        });
        
        mLocationClient.start();
       
        mLocationClient.requestLocation();
    }
	
	private static void initPersistent(){
		if (null==lastKnownLocation){
			// Uses EAPManager.eap's context, so EAPManager must be set up before the first save or
			// read.
			lastKnownLocation = EAPManager.eap.getContext().getSharedPreferences("eap.location", Context.MODE_PRIVATE);
		}
	}
	
	public void saveLocation(){
		if (null!= currentLocation){
			initPersistent();
			SharedPreferences.Editor editor = lastKnownLocation.edit();
			// For example, latitude 39.9 and longitude 116.4 are stored as "39.9,116.4".
			editor.putString("lastknownlocation", String.format("%s,%s", currentLocation.getLatitude(), currentLocation.getLongitude()));
			// commit writes synchronously before returning.
			editor.commit();
		}
	}
	
	public void stop(){
		if (null!= mLocationClient){
			mLocationClient.stop();
		}
	}
	
	/** Starts the client stopped by stop() again. */
	public void start(){
		if (null!= mLocationClient){
			mLocationClient.start();
		}
	}
	
	public String getLastKnownLocation(){
		String llStr;
        
        if (null!=currentLocation){
        	llStr = String.format("%s,%s", currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
        	initPersistent();
        	// Reached only before the first callback of this process.
        	llStr = lastKnownLocation.getString("lastknownlocation", "");
    	}
        return llStr;
	}
}
