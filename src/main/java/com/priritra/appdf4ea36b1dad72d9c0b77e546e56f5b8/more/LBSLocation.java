package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.more;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * One per process: asks Android's LocationManager for updates and keeps the newest fix.
 */
public class LBSLocation implements LocationListener {

	private static LBSLocation instance;

	private LocationManager locationManager;
	private Location location;

	private LBSLocation(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LBSLocation getInstance(Context context) {
		if (instance == null) {
			instance = new LBSLocation(context);
		}
		return instance;
	}

	public void startLocation() {
		try {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
		} catch (SecurityException e) {
			// Location permission not granted: the app runs without a fix.
			e.printStackTrace();
		}
	}

	/** The newest fix, or null before the first one. */
	public Location getLocation() {
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
