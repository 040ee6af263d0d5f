// Stand-in for the Baidu location SDK's client: hands on to Android's LocationManager and passes
// each fix to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		providers.retainAll(manager.getProviders(true));
		return providers;
	}

	public void start() {
		for (String provider : providers()) {
			// Baidu's client locates only once for a scan span under 1000 ms; here the span is
			// just the minimum gap between updates, so 0 keeps them coming.
			manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	/** Passes on the newest fix the device already has, if any. */
	public void requestLocation() {
		Location newest = null;
		for (String provider : providers()) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (newest == null || l.getTime() > newest.getTime())) {
				newest = l;
			}
		}
		if (newest != null) {
			onLocationChanged(newest);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	}
}
