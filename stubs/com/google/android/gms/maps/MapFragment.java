/*
 * Stand-in for the Google Maps Android API v2 map fragment, which is not served by Maven Central.
 * It draws no map: it only holds the GoogleMap that Map_Activity puts its markers on.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null, unlike the library's getMap.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
