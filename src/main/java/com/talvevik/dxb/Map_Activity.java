/*
 * Puts one marker on the map fragment for each item whose lat and lng are not empty, titled with
 * the item's name, then closes the database.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * @category Map of the places: one marker for each place with coordinates
 */
public class Map_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		GoogleMap map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		for (Item item : db.getItemsWithLocation()) {
			// The stored coordinates are text, so each must hold a decimal number; the query
			// filters out only empty values.
			LatLng position = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
			map.addMarker(new MarkerOptions().position(position).title(item.getName()));
		}
		db.close();
	}
}
