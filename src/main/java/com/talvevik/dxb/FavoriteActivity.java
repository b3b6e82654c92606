/*
 * Lists the items in the favorite table, oldest first, by turning each into a map with the keys
 * ID, Name, Rate and Star and handing the maps to ListViewAdapter. The database is closed before
 * the list is built, and a not-found message shows in place of the list only when there are no
 * favourites.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @category The stored favourites, listed through ListViewAdapter
 */
public class FavoriteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		ArrayList<HashMap<String, String>> favorites = new ArrayList<HashMap<String, String>>();
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		for (Item item : db.getFavorites()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID", item.getID());
			map.put("Name", item.getName());
			map.put("Rate", item.getRate());
			// Only an item of type "4" is looked up in the hotel table; any other item, or one
			// without a hotel row, gets an empty Star.
			Hotel hotel = item.getType().equals("4") ? db.getHotel(item.getID()) : null;
			map.put("Star", hotel == null ? "" : hotel.getStars());
			favorites.add(map);
		}
		db.close();

		ListView list = (ListView) findViewById(R.id.fav_gridview);
		list.setAdapter(new ListViewAdapter(this, favorites));
		TextView notFound = (TextView) findViewById(R.id.fav_not_found);
		notFound.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
