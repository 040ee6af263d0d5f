// Stand-in for the Baidu location SDK's fix: read from an Android Location (coordinates as the
// device gives them; no conversion to Baidu's coordinate system).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return location.getAccuracy();
	}

	/** Heading in degrees clockwise from north. */
	public float getDirection() {
		return location.getBearing();
	}
}
