/*
 * Stand-in for Google Play services (not the real library): only the members the app calls.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
	public final PolylineOptions options;
	private final List<Polyline> onMap;

	public Polyline(PolylineOptions options, List<Polyline> onMap) {
		this.options = options;
		this.onMap = onMap;
	}

	public void remove() {
		onMap.remove(this);
	}
}
