/*
 * Stand-in for Google Play services (not the real library): only the members the app calls.
 * Works over the device's LocationManager and its GPS provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private android.location.LocationListener forwarder;
	private boolean connecting;
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connecting) {
					connecting = false;
					connected = true;
					callbacks.onConnected(new Bundle());
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
		if (forwarder != null) {
			manager.removeUpdates(forwarder);
			forwarder = null;
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/** Like the real client, this throws until onConnected has been delivered. */
	public Location getLastLocation() {
		if (!connected) {
			throw new IllegalStateException("Not connected");
		}
		return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		if (forwarder != null) {
			manager.removeUpdates(forwarder);
		}
		forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		// Only the GPS provider and the interval are used here. The request's priority and fastest
		// interval are ignored, unlike the real client.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
				forwarder, Looper.getMainLooper());
	}
}
