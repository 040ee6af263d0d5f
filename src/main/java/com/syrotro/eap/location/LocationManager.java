/*
 * Singleton that subscribes to GPS updates through Android's LocationManager and caches the newest
 * fix. Each fix is pushed to JavaScript through EAPManager. saveLocation writes the cached fix to
 * private SharedPreferences, and getLastKnownLocation reads it back. saveLocation does nothing
 * until init has run and at least one fix has arrived.
 */
package com.syrotro.eap.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.syrotro.eap.EAPManager;

public class LocationManager {

	private LocationManager() {
	}

	/**
	 * Created eagerly at class load; the constructor is private, so getInstantce is the only way
	 * to obtain it.
	 */
	private static LocationManager lm = new LocationManager();

	public static LocationManager getInstantce() {
		return lm;
	}

	private android.location.LocationManager locationManager;
	private Location currentLocation;
	private LocationListener listener;

	public void init() {

		locationManager = (android.location.LocationManager) EAPManager.eap.getContext().getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		// 获得最好的定位效果
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);// 不允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 电池耗电情况

		// 获取GPS信息(再次init时先注销上次的监听)
		if (listener != null) {
			// Unregistering the previous listener stops a second init from delivering every update
			// twice.
			locationManager.removeUpdates(listener);
		}
		// Asks for updates at most every 2000 ms and only after a move of at least 1 metre.
		locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 1, listener = new LocationListener() { // 位置发生改变后的回调

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
						currentLocation = location;
						// The payload is the text "lat,lon" wrapped in double quotes, for example
						// "\"31.2,121.5\"".
						EAPManager.eap.callJs("eap_location_change_action","0","ok",
								String.format("\"%s,%s\"",location.getLatitude(),location.getLongitude()));
					}
				});
	}
	
	
	/**
	 * Static and opened lazily by initPersistent, so the preferences file is fetched at most once.
	 */
	private static SharedPreferences lastKnownLocation;
	
	private static void initPersistent() {

		if (lastKnownLocation == null) {
			lastKnownLocation = EAPManager.eap.getContext().getSharedPreferences("eap.location",Activity.MODE_PRIVATE);
		}
	}
	
	public void saveLocation(){
		if(currentLocation!=null){
			initPersistent();
			SharedPreferences.Editor editor = lastKnownLocation.edit();
			// Stored without quotes as "lat,lon", unlike the JavaScript payload.
			editor.putString("lastknownlocation", String.format("%s,%s",currentLocation.getLatitude(),currentLocation.getLongitude()));
			// commit writes synchronously and returns whether the write succeeded.
			editor.commit();
		}
		
	}
	
	public String getLastKnownLocation(){
		initPersistent();
		// Returns an empty string when no location has ever been saved.
		return lastKnownLocation.getString("lastknownlocation","");
	}

}
