/*
 * Drives SearchActivity: typing into search_inp refreshes menuItems and adaptor, which listedIds
 * reads back in listed order. The category buttons filter which kinds of place are listed and swap
 * their icons between on and off drawables, while result clicks, header buttons and the options
 * menu start other screens, read back with next(). A new activity is built before each test, so
 * every category starts switched on.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;

	@Before
	public void open() {
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/**
	 * Setting the text alone runs the search; no submit step is needed.
	 */
	private void type(String text) {
		((EditText) search.findViewById(R.id.search_inp)).setText(text);
	}

	private List<String> listedIds() {
		List<String> ids = new ArrayList<String>();
		// Reads IDs from menuItems up to the adapter's count, so the list follows the order shown.
		for (int i = 0; i < search.adaptor.getCount(); i++)
			ids.add(search.menuItems.get(i).get("ID"));
		return ids;
	}

	private void click(int id) {
		search.findViewById(id).performClick();
	}

	private int icon(int id) {
		return shadowOf(((ImageButton) search.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Intent next() {
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void threeLettersListMatchesWithTheirAddress() {
		// Two letters list nothing; from three letters on, matches appear.
		type("Ra");
		assertTrue(listedIds().isEmpty());

		type("Rav");
		assertTrue(listedIds().contains("DXB01000002"));

		type("Ravi");
		assertEquals(List.of("DXB01000002"), listedIds());
		ListView list = (ListView) search.findViewById(R.id.search_list);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("Ravi Restaurant", ((TextView) row.findViewById(R.id.search_result_name)).getText().toString());
		// Each result row shows the place's name and its address.
		assertEquals("Al Satwa Road, Al Satwa", ((TextView) row.findViewById(R.id.search_result_address)).getText().toString());
	}

	@Test
	public void placesAreFoundThroughTheirOwnTables() {
		// Each key is expected to match exactly one place, found through the text of its own
		// category rather than the item name.
		String[][] cases = { { "butler", "DXB04100997" }, { "iranian", "DXB01000003" },
				{ "observation", "DXB03000001" }, { "japanese", "DXB05000002" }, { "lounge for", "DXB08000002" } };
		for (String[] c : cases) {
			type(c[0]);
			assertEquals(c[0], List.of(c[1]), listedIds());
		}
	}

	@Test
	public void restaurantsAreListedOnceAndOnlyWhenSwitchedOn() {
		// A restaurant matching the key is listed once; after search_rest is switched off the same
		// key lists nothing.
		type("shawarma");
		assertEquals(List.of("DXB01000001"), listedIds());

		click(R.id.search_rest);
		type("shawarma");
		assertTrue(listedIds().isEmpty());
	}

	@Test
	public void categoryButtonsNarrowTheItemMatches() {
		type("umm suqeim 3");
		// The address matches three points of interest and one hotel; switching hotels off drops
		// the hotel and turns the all icon off, and switching hotels on again gives four results.
		assertEquals(List.of("DXB03000002", "DXB03000013", "DXB03000024", "DXB04100997"), listedIds());

		click(R.id.search_hotel);
		assertEquals(R.drawable.map_hotel, icon(R.id.search_hotel));
		assertEquals(R.drawable.search_all_off, icon(R.id.search_all));
		type("umm suqeim 3");
		assertEquals(List.of("DXB03000002", "DXB03000013", "DXB03000024"), listedIds());

		click(R.id.search_hotel);
		assertEquals(R.drawable.map_hotel_on, icon(R.id.search_hotel));
		type("umm suqeim 3");
		assertEquals(4, listedIds().size());
	}

	@Test
	public void allSwitchesEveryCategoryOffAndOn() {
		// With all switched off, the Deira search still lists DXB08000001, a kind of place with no
		// switch of its own; switching all on again restores every on icon.
		click(R.id.search_all);
		assertEquals(R.drawable.search_all_off, icon(R.id.search_all));
		assertEquals(R.drawable.map_hotel, icon(R.id.search_hotel));
		assertEquals(R.drawable.map_rest, icon(R.id.search_rest));
		assertEquals(R.drawable.map_didaniha, icon(R.id.search_poi));
		assertEquals(R.drawable.map_store, icon(R.id.search_shop));
		type("Deira");
		assertEquals(List.of("DXB08000001"), listedIds());

		click(R.id.search_all);
		assertEquals(R.drawable.search_all_on, icon(R.id.search_all));
		assertEquals(R.drawable.map_hotel_on, icon(R.id.search_hotel));
		assertEquals(R.drawable.map_res_on, icon(R.id.search_rest));
		assertEquals(R.drawable.map_didaniha_on, icon(R.id.search_poi));
		assertEquals(R.drawable.map_store_on, icon(R.id.search_shop));
	}

	@Test
	public void aResultOpensThePlaceWithItsType() {
		// Each pair is a search key and the Type extra expected for the first result, whose ID
		// extra must equal the first menu row's ID.
		String[][] cases = { { "Ravi", "Restaurant" }, { "Arabian Courtyard", "Hotels" }, { "Global Village", "POI" },
				{ "Kinokuniya", "Shop" }, { "Travel Desk", "Talvevik" } };
		ListView list = (ListView) search.findViewById(R.id.search_list);
		for (String[] c : cases) {
			type(c[0]);
			shadowOf(list).populateItems();
			shadowOf(list).performItemClick(0);
			Intent i = next();
			assertEquals(SingleItemActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(search.menuItems.get(0).get("ID"), i.getStringExtra("ID"));
			assertEquals(c[1], i.getStringExtra("Type"));
		}
	}

	@Test
	public void headerButtonsOpenTheirScreens() {
		// Parallel arrays: buttons[i] must start screens[i].
		int[] buttons = { R.id.header_favorite, R.id.header_logo, R.id.header_calc, R.id.header_tour };
		Class<?>[] screens = { FavoriteActivity.class, AboutActivity.class, CalcActivity.class, TourActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void mapOpensOnlyWhenGoogleMapsIsInstalled() {
		// Without the maps package the map button starts nothing and shows map_not_found; once a
		// PackageInfo for it is installed in the shadow package manager, it starts Map_Activity
		// with type FirstPage.
		click(R.id.header_map);
		assertNull(next());
		assertEquals(search.getString(R.string.map_not_found), ShadowToast.getTextOfLatestToast());

		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		shadowOf(search.getPackageManager()).installPackage(maps);
		click(R.id.header_map);
		Intent i = next();
		assertEquals(Map_Activity.class.getName(), i.getComponent().getClassName());
		assertEquals("FirstPage", i.getStringExtra("type"));
	}

	@Test
	public void optionsMenuFollowsTheStoredUser() {
		Menu menu = new RoboMenu(search);
		search.onCreateOptionsMenu(menu);
		// Menu visibility is checked after each onMenuOpened, which is called again whenever the
		// stored user changes.
		search.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.menu_login).isVisible());
		assertFalse(menu.findItem(R.id.menu_logout).isVisible());
		shadowOf(search).clickMenuItem(R.id.menu_login);
		assertEquals(LoginActivityPage.class.getName(), next().getComponent().getClassName());

		DatabaseHandler db = new DatabaseHandler(search);
		db.addUser(new User("1", "visitor"));
		search.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertFalse(menu.findItem(R.id.menu_login).isVisible());
		assertTrue(menu.findItem(R.id.menu_logout).isVisible());

		// Logging out deletes the stored user and shows logout_successful, and the next opening
		// shows login again.
		shadowOf(search).clickMenuItem(R.id.menu_logout);
		assertNull(db.getUser());
		db.close();
		assertEquals(search.getString(R.string.logout_successful), ShadowToast.getTextOfLatestToast());
		search.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.menu_login).isVisible());

		// The last two items start OtherProductsActivity and AboutActivity.
		shadowOf(search).clickMenuItem(R.id.menu_other);
		assertEquals(OtherProductsActivity.class.getName(), next().getComponent().getClassName());
		shadowOf(search).clickMenuItem(R.id.menu_about_us);
		assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
	}
}
