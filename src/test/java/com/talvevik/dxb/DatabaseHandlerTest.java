/*
 * Checks DatabaseHandler against the bundled place data under Robolectric: lookups by ID,
 * case-insensitive searches per table, search keys that contain quotes, the favorites list and the
 * single stored user. JUnit builds a new test instance per test, so each test gets its own handler
 * from the field initializer, and close() releases it afterwards.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	/**
	 * Reduces items to their IDs so a whole result list, including its order, can be compared with
	 * List.of.
	 */
	private static List<String> ids(List<Item> items) {
		List<String> ids = new ArrayList<String>();
		for (Item item : items)
			ids.add(item.getID());
		return ids;
	}

	@Test
	public void missingRowsAreNull() {
		// Each lookup returns null when its table has no row for the ID, and getUser returns null
		// before any user is added; the last two lines show that the same calls do find rows that
		// exist.
		assertNull(db.getItem("DXB03999999"));
		assertNull(db.getImage("DXB03000002"));
		assertNull(db.getHotel("DXB03000001"));
		assertNull(db.getUser());
		assertEquals("Burj Khalifa", db.getItem("DXB03000001").getName());
		assertEquals("DXB04100997_3", db.getImage("DXB04100997").getPath3());
	}

	@Test
	public void searchesFindTheKeyAnywhereIgnoringCase() {
		// An all upper-case key still matches exactly one item, and a key can match anywhere in
		// the stored text, not just at its start.
		assertEquals(List.of("DXB03000001"), ids(db.searchItem("BURJ KHALIFA")));
		assertTrue(ids(db.searchItem("downtown dubai")).contains("DXB03000003"));
		assertEquals("DXB04100998", db.searchHotel("monorail").get(0).getID());
		assertEquals("DXB05000002", db.searchShop("JAPANESE").get(0).getID());
		assertEquals("DXB01000001", db.searchRest("shawarma").get(0).getID());
		assertEquals("DXB03000012", db.searchPOI("real snow").get(0).getID());
		assertEquals("DXB08000002", db.searchTALVEVIK("coffee").get(0).getID());
	}

	@Test
	public void keysWithQuotesAreSearchedAsText() {
		// Keys holding a quote or SQL text are expected to give empty results rather than errors;
		// the getItem that follows shows the item table still answers after the DROP TABLE text
		// was searched.
		assertTrue(db.searchItem("it's").isEmpty());
		assertTrue(db.searchHotel("'; DROP TABLE item; --").isEmpty());
		assertEquals("Burj Khalifa", db.getItem("DXB03000001").getName());
	}

	@Test
	public void favoritesAreAddedCheckedAndRemoved() {
		assertFalse(db.checkFavorite("DXB04100997"));
		// Adding the same ID twice leaves one entry, and getFavorites returns the IDs in the order
		// they were first added.
		db.addfavorite("DXB04100997");
		db.addfavorite("DXB04100997");
		db.addfavorite("DXB01000001");
		assertTrue(db.checkFavorite("DXB04100997"));
		assertEquals(List.of("DXB04100997", "DXB01000001"), ids(db.getFavorites()));

		db.deleteFavorite("DXB04100997");
		assertFalse(db.checkFavorite("DXB04100997"));
		assertEquals(List.of("DXB01000001"), ids(db.getFavorites()));
	}

	@Test
	public void theStoredUserIsReplacedAndRemoved() {
		// The second addUser replaces the first, so at most one user is stored and getUser returns
		// the latest.
		db.addUser(new User("1", "visitor"));
		db.addUser(new User("2", "guest"));
		assertEquals("2", db.getUser().getID());
		assertEquals("guest", db.getUser().getUsername());

		db.deleteUser();
		assertNull(db.getUser());
	}
}
