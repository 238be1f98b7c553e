/*
 * Stand-in for Google Play services (not the real library): only the members the app calls.
 */
package com.google.android.gms.maps;

public class UiSettings {
	public boolean allGestures, myLocationButton, zoomControls;

	public void setAllGesturesEnabled(boolean enabled) {
		allGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}
}
