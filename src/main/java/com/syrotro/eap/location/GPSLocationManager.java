/*
 * Does the same job through the platform LocationManager's GPS provider. Each fix is kept in
 * memory and is also pushed to the JavaScript side through EAPManager.eap.callJs. Unlike the Baidu
 * manager, getLastKnownLocation reads only the persisted value, so a new fix reaches it only after
 * saveLocation.
 */
package com.syrotro.eap.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.syrotro.eap.EAPManager;

public class GPSLocationManager {
	private static GPSLocationManager lm = new GPSLocationManager();
	private LocationManager locationManager;
	private Location currentLocation;
	/**
	 * Kept so that a later init can unregister the previous listener instead of stacking a second
	 * one.
	 */
	private LocationListener listener;
	/**
	 * Same preferences file and key as EAPLocationManager, so the last saver of either manager
	 * wins.
	 */
	private static SharedPreferences lastKnownLocation;
	
	private GPSLocationManager(){
	}
	
	public static GPSLocationManager getInstantce(){
		return lm;
	}
	
	public void init()
    {
		// Needs EAPManager.eap to hold a context already.
		locationManager = (LocationManager) EAPManager.eap.getContext().getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		// Asks for updates at most every 2000 ms and only after moving at least 1 metre; a repeated
		// init first removes the listener of the one before.
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, listener = new LocationListener() {
			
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
				// The callback passes the action name, code "0", message "ok" and the coordinates
				// wrapped in quote characters; latitude 39.9 and longitude 116.4 give "39.9,116.4"
				// with the quotes included in the argument.
				EAPManager.eap.callJs("eap_location_change_action", "0", "ok", String.format("\"%s,%s\"", location.getLatitude(), location.getLongitude()));
			}
		});
    }
	
	private static void initPersistent(){
		if (null==lastKnownLocation){
			lastKnownLocation = EAPManager.eap.getContext().getSharedPreferences("eap.location", Context.MODE_PRIVATE);
		}
	}
	
	public void saveLocation(){
		if (null!= currentLocation){
			initPersistent();
			SharedPreferences.Editor editor = lastKnownLocation.edit();
			editor.putString("lastknownlocation", String.format("%s,%s", currentLocation.getLatitude(), currentLocation.getLongitude()));
			// commit writes synchronously.
			editor.commit();
		}
	}
	
	public String getLastKnownLocation(){
        	initPersistent();
        	// Returns the empty default until saveLocation has run with a fix.
        	return lastKnownLocation.getString("lastknownlocation", "");
	}
}
