/*
 * Stand-in for Google Play services (not the real library): only the members the app calls.
 * A support-v4 Fragment that shows a plain view and holds its map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFE8E4D8);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
