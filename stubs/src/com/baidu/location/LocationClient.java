/* Stand-in for the Baidu location SDK's LocationClient: delivers fixes from Android's LocationManager while started. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixes come from the GPS (when the option opens it) and network providers, on the main thread.
 * Coordinates are passed on as Android gives them (WGS84): no conversion to the option's
 * coordinate type is done.
 */
public class LocationClient {
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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
	};

	public LocationClient(Context context) {
		this.geocoder = new Geocoder(context.getApplicationContext());
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	/** Requests updates every scan span and posts the newest last known fix, if any. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		Location last = null;
		for (String provider : providers()) {
			locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0, updates, Looper.getMainLooper());
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			final Location fix = last;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		if (started) {
			started = false;
			locationManager.removeUpdates(updates);
		}
	}

	/** The geocoder that fills the addresses (tests feed it through ShadowGeocoder, which is per instance). */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	private String[] providers() {
		return option.isOpenGps() ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		String addr = null, city = null;
		if (option.isNeedAddress()) {
			try {
				List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					addr = found.get(0).getAddressLine(0);
					city = found.get(0).getLocality();
				}
			} catch (IOException e) {
				// No geocoder service: the fix goes out without an address.
			}
		}
		BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), addr, city);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(bd);
		}
	}
}
