/*
 * Checks SingleItemActivity's details, heart and gallery button, FavoriteActivity's list and empty
 * message, and how ListViewAdapter binds a reused row. favorites() writes IDs straight to the
 * database before a screen is built, and favoriteList() builds a new FavoriteActivity and lays out
 * its rows so they can be read with getChildAt. Robolectric gives each test a fresh application
 * data folder, so every test starts with no favorites.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceAndFavoritesTest {

	/**
	 * The ID and Type extras choose the row and which details the body shows.
	 */
	private static SingleItemActivity place(String id, String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleItemActivity.class).putExtra("ID", id).putExtra("Type", type);
		return Robolectric.buildActivity(SingleItemActivity.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View v, int id) {
		// Returns the resource the ImageView's drawable was created from, so hearts and list
		// pictures can be compared with R.drawable constants.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void favorites(String... ids) {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Each addfavorite is stored at once; the handler is closed so the screen under test works
		// through its own.
		for (String id : ids)
			db.addfavorite(id);
		db.close();
	}

	private static ListView favoriteList() {
		FavoriteActivity fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) fav.findViewById(R.id.fav_gridview);
		// populateItems lays out the adapter's rows so getChildAt returns real row views; without
		// it the list has no children to read.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void aHotelShowsItsDetailsAndOpensItsGallery() {
		SingleItemActivity hotel = place("DXB04100997", "Hotels");
		assertEquals("Burj Al Arab Jumeirah", text(hotel, R.id.title));
		// Address and phone are joined by a newline in one view.
		assertEquals("Jumeirah Street, Umm Suqeim 3\n+971 4 301 7777", text(hotel, R.id.address2));
		String body = text(hotel, R.id.body);
		// The body is checked for fragments rather than as a whole; passing part as the message
		// names any fragment that is missing.
		for (String part : new String[] { "4.9", "5EST", "On its own island", "butler service", "reservations@burjalarab.example", "www.burjalarab.example" })
			assertTrue(part, body.contains(part));

		hotel.findViewById(R.id.single_gallery).performClick();
		Intent i = shadowOf(hotel).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("DXB04100997", i.getStringExtra("ID"));
		assertEquals("Hotels", i.getStringExtra("Type"));
	}

	@Test
	public void detailsFollowTheType() {
		String body = text(place("DXB05000002", "Shop"), R.id.body);
		for (String part : new String[] { "Books in English", "10:00", "24:00", "dubai@kinokuniya.example", "www.kinokuniya.example" })
			assertTrue(part, body.contains(part));

		// A restaurant's body holds only its rating, unlike the hotel and shop bodies.
		assertEquals("Rate: 4.3", text(place("DXB01000001", "Restaurant"), R.id.body));
	}

	@Test
	public void theHeartRemovesAndAddsAFavorite() {
		favorites("DXB04100998");
		// The row of a stored favorite starts with the full heart.
		View row = favoriteList().getChildAt(0);
		assertEquals(R.drawable.fav, image(row, R.id.list_heart));

		// The heart toggles: the first click removes the favorite from the database and shows the
		// remove toast, the second adds it back with the add toast, all on the same row view.
		row.findViewById(R.id.list_heart).performClick();
		assertEquals(R.drawable.favoff2, image(row, R.id.list_heart));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.remove_from_favorite), ShadowToast.getTextOfLatestToast());
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		assertFalse(db.checkFavorite("DXB04100998"));

		row.findViewById(R.id.list_heart).performClick();
		assertEquals(R.drawable.fav, image(row, R.id.list_heart));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_to_favorite), ShadowToast.getTextOfLatestToast());
		assertTrue(db.checkFavorite("DXB04100998"));
		db.close();
	}

	@Test
	public void thePlaceHeartStoresAFavoriteForTheFavoritesScreen() {
		// The place is reached through search so the intent carries the extras SearchActivity
		// sets; the loop clicks the result with the museum's ID wherever it is listed.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_inp)).setText("dubai museum");
		ListView results = (ListView) search.findViewById(R.id.search_list);
		shadowOf(results).populateItems();
		for (int i = 0; i < search.adaptor.getCount(); i++)
			if (search.menuItems.get(i).get("ID").equals("DXB03000006"))
				shadowOf(results).performItemClick(i);
		Intent open = shadowOf(search).getNextStartedActivity();
		// The decor view is taken so the heart can be read with the same View helpers as list
		// rows.
		View place = Robolectric.buildActivity(SingleItemActivity.class, open).setup().get().getWindow().getDecorView();
		assertEquals(R.drawable.favoff2, image(place, R.id.single_heart));

		place.findViewById(R.id.single_heart).performClick();
		assertEquals(R.drawable.fav, image(place, R.id.single_heart));
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		assertEquals("DXB03000006", text(favoriteList().getChildAt(0), R.id.list_id));
		// Rebuilding from the same intent shows the full heart, so the heart's state comes from
		// the database, not from the earlier screen.
		place = Robolectric.buildActivity(SingleItemActivity.class, open).setup().get().getWindow().getDecorView();
		assertEquals(R.drawable.fav, image(place, R.id.single_heart));

		place.findViewById(R.id.single_heart).performClick();
		assertEquals(R.drawable.favoff2, image(place, R.id.single_heart));
		// Clicking again removes the only favorite, leaving the favorites list empty.
		assertEquals(0, favoriteList().getCount());
	}

	@Test
	public void favoritesListStarsRatesAndPictures() {
		favorites("DXB04100997", "DXB04100998", "DXB01000001", "DXB05000003");
		ListView list = favoriteList();
		// Rows follow the order favorites() stored them in, so children 0 to 3 match the IDs
		// above.
		assertEquals(4, list.getCount());

		View hotel5 = list.getChildAt(0), hotel45 = list.getChildAt(1), rest = list.getChildAt(2), shop = list.getChildAt(3);
		assertEquals("Burj Al Arab Jumeirah", text(hotel5, R.id.list_name));
		// Star text keeps only the number: a hotel row with Star "5EST", as in the hand-made row
		// below, shows "5", and a 4.5-star hotel shows "4.5".
		assertEquals("5", text(hotel5, R.id.list_star_text));
		assertEquals("4.5", text(hotel45, R.id.list_star_text));
		assertEquals("4.6", text(hotel45, R.id.list_rank_text));
		assertEquals(R.drawable.dxb04100998_0, image(hotel45, R.id.list_image_img));

		assertEquals("4.3", text(rest, R.id.list_rank_text));
		// A restaurant has no stars, so its star box is collapsed to width 0; a shop has no rate,
		// so its rate box is collapsed and its text empty.
		assertEquals(0, rest.findViewById(R.id.list_star).getLayoutParams().width);
		assertEquals(R.drawable.dxb01000001_0, image(rest, R.id.list_image_img));

		assertEquals("", text(shop, R.id.list_rank_text));
		assertEquals(0, shop.findViewById(R.id.list_rank).getLayoutParams().width);
		// List pictures are drawables named after the lower-case ID, some with an _0 suffix and
		// some without.
		assertEquals(R.drawable.dxb05000003, image(shop, R.id.list_image_img));
	}

	/**
	 * Builds a row with ID, Name, Star and Rate, the keys these rows supply to ListViewAdapter;
	 * the name repeats the ID since only binding is checked.
	 */
	private static HashMap<String, String> row(String id, String star, String rate) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ID", id);
		map.put("Name", id);
		map.put("Star", star);
		map.put("Rate", rate);
		return map;
	}

	@Test
	public void aRecycledRowKeepsNothingOfTheHotelItShowedBefore() {
		Activity fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(row("DXB04100997", "5EST", "4.8"));
		rows.add(row("DXB03999999", "", ""));
		rows.add(row("DXB08000001", "", ""));
		ListViewAdapter adapter = new ListViewAdapter(fav, rows);
		ListView parent = new ListView(fav);

		// Passing v back as the convertView reuses one row view for every position, as a ListView
		// does while scrolling, so each bind must reset what the previous place set.
		View v = adapter.getView(0, null, parent);
		assertEquals("5", text(v, R.id.list_star_text));
		// For the hotel the type label is collapsed to width 0; for the next place it must be back
		// to WRAP_CONTENT.
		assertEquals(0, v.findViewById(R.id.list_type_text).getLayoutParams().width);
		// A place with no picture of its own
		adapter.getView(1, v, parent);
		// The unknown ID has no picture of its own, so the hotel's picture left in the reused view
		// must be cleared to null.
		assertNull(((ImageView) v.findViewById(R.id.list_image_img)).getDrawable());
		assertEquals("", text(v, R.id.list_star_text));
		assertEquals(LayoutParams.WRAP_CONTENT, v.findViewById(R.id.list_type_text).getLayoutParams().width);

		// Binding the hotel again and then DXB08000001 checks that its star "5" and rate "4.8" are
		// both cleared.
		adapter.getView(0, v, parent);
		adapter.getView(2, v, parent);
		assertEquals("", text(v, R.id.list_star_text));
		assertEquals("", text(v, R.id.list_rank_text));
	}

	@Test
	public void noFavoritesShowsTheMessage() {
		FavoriteActivity fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		// With no favorites the not-found text is visible and the list empty; after one is stored
		// a new screen hides the text.
		assertEquals(View.VISIBLE, fav.findViewById(R.id.fav_not_found).getVisibility());
		assertEquals(fav.getString(R.string.no_fav_found), text(fav, R.id.fav_not_found));
		assertEquals(0, ((ListView) fav.findViewById(R.id.fav_gridview)).getCount());

		favorites("DXB03000001");
		fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertEquals(View.GONE, fav.findViewById(R.id.fav_not_found).getVisibility());
	}
}
