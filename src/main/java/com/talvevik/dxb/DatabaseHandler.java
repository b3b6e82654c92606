package com.talvevik.dxb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * @category The app's database, created on first open from assets/dxb.sql
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "dxb.db";
	/**
	 * onUpgrade does nothing, so raising this version leaves the old tables and data as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	private final Context context;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema and data file holds one statement per line, each ending with ";".
		try {
			InputStream in = context.getAssets().open("dxb.sql");
			// A statement ends only at a ";" followed by a line break. A ";" elsewhere in a line
			// stays inside its statement.
			Scanner sc = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
			while (sc.hasNext()) {
				String statement = sc.next().trim();
				// Skips blank pieces, such as whitespace after the last statement.
				if (statement.length() > 0)
					db.execSQL(statement);
			}
			in.close();
		} catch (IOException e) {
			// A missing or unreadable asset fails the open instead of leaving a database with no
			// tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	// Runs a query with its values as parameters and hands back the rows as strings
	private List<String[]> query(String sql, String... args) {
		List<String[]> rows = new ArrayList<String[]>();
		// Every column is read with getString, so numbers come back as text and SQL NULL comes
		// back as null.
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = c.getString(i);
			rows.add(row);
		}
		c.close();
		return rows;
	}

	// Rows of a table whose given columns hold the key anywhere, ignoring case
	private List<String[]> search(String table, String key, String... columns) {
		StringBuilder where = new StringBuilder();
		String[] args = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			where.append(i == 0 ? "" : " OR ").append(columns[i]).append(" LIKE '%' || ? || '%'");
			args[i] = key;
		}
		// Table and column names go into the SQL as plain text; only the key is bound.
		return query("SELECT * FROM " + table + " WHERE " + where, args);
	}

	/**
	 * Maps by position: these are the item table's first ten columns in table order. Reordering
	 * the schema shifts every field.
	 */
	private static Item toItem(String[] r) {
		return new Item(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]);
	}

	/**
	 * Positional like toItem: the first ten columns of the hotel table.
	 */
	private static Hotel toHotel(String[] r) {
		return new Hotel(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]);
	}

	/**
	 * Positional: the first six columns of the shop table.
	 */
	private static Shop toShop(String[] r) {
		return new Shop(r[0], r[1], r[2], r[3], r[4], r[5]);
	}

	private static List<Item> toItems(List<String[]> rows) {
		List<Item> items = new ArrayList<Item>();
		for (String[] r : rows)
			items.add(toItem(r));
		return items;
	}

	// To get one item, null when there is none
	public Item getItem(String id) {
		List<String[]> rows = query("SELECT * FROM item WHERE id = ?", id);
		// When several rows share the id, only the first is used.
		return rows.isEmpty() ? null : toItem(rows.get(0));
	}

	// To get one item's image paths, null when there are none
	public Image getImage(String id) {
		List<String[]> rows = query("SELECT * FROM image WHERE id = ?", id);
		if (rows.isEmpty())
			return null;
		String[] r = rows.get(0);
		return new Image(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
	}

	// To get one hotel, null when there is none
	public Hotel getHotel(String id) {
		List<String[]> rows = query("SELECT * FROM hotel WHERE id = ?", id);
		return rows.isEmpty() ? null : toHotel(rows.get(0));
	}

	// To get one shop, null when there is none
	public Shop getShop(String id) {
		List<String[]> rows = query("SELECT * FROM shop WHERE id = ?", id);
		return rows.isEmpty() ? null : toShop(rows.get(0));
	}

	// To get the items with coordinates
	public List<Item> getItemsWithLocation() {
		// A NULL lat or lng also fails "<>", so those items are left out as well.
		return toItems(query("SELECT * FROM item WHERE lat <> '' AND lng <> ''"));
	}

	// To get every tour
	public List<Tour> getTours() {
		List<Tour> tours = new ArrayList<Tour>();
		for (String[] r : query("SELECT * FROM tour"))
			tours.add(new Tour(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12], r[13]));
		return tours;
	}

	public List<Item> searchItem(String key) {
		return toItems(search("item", key, "name", "address"));
	}

	public List<Hotel> searchHotel(String key) {
		List<Hotel> hotels = new ArrayList<Hotel>();
		for (String[] r : search("hotel", key, "facil", "location", "room", "sport", "meals", "howtogetthere", "email", "website"))
			hotels.add(toHotel(r));
		return hotels;
	}

	public List<Shop> searchShop(String key) {
		List<Shop> shops = new ArrayList<Shop>();
		for (String[] r : search("shop", key, "dscr", "website", "email"))
			shops.add(toShop(r));
		return shops;
	}

	public List<Restaurant> searchRest(String key) {
		List<Restaurant> list = new ArrayList<Restaurant>();
		for (String[] r : search("restaurant", key, "dscr"))
			list.add(new Restaurant(r[0]));
		return list;
	}

	public List<POI> searchPOI(String key) {
		List<POI> list = new ArrayList<POI>();
		for (String[] r : search("poi", key, "dscr"))
			list.add(new POI(r[0]));
		return list;
	}

	public List<Talvevik> searchTALVEVIK(String key) {
		List<Talvevik> list = new ArrayList<Talvevik>();
		for (String[] r : search("talvevik", key, "dscr"))
			list.add(new Talvevik(r[0]));
		return list;
	}

	// To get the favourite items, in the order they were added
	public List<Item> getFavorites() {
		// A favourite whose id has no item row drops out of the join.
		return toItems(query("SELECT item.* FROM favorite JOIN item ON item.id = favorite.id ORDER BY favorite.rowid"));
	}

	public boolean checkFavorite(String id) {
		return !query("SELECT id FROM favorite WHERE id = ?", id).isEmpty();
	}

	public void addfavorite(String id) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		// Adding an id that is already present is ignored only if the favorite schema rejects
		// duplicates.
		getWritableDatabase().insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void deleteFavorite(String id) {
		getWritableDatabase().delete("favorite", "id = ?", new String[] { id });
	}

	// To get the signed-in user, null when nobody is signed in
	public User getUser() {
		List<String[]> rows = query("SELECT id, username FROM user");
		// At most one row exists, because addUser clears the table first.
		return rows.isEmpty() ? null : new User(rows.get(0)[0], rows.get(0)[1]);
	}

	// To store the signed-in user in place of any earlier one
	public void addUser(User user) {
		// Clearing first keeps at most one user row.
		deleteUser();
		ContentValues values = new ContentValues();
		values.put("id", user.getID());
		values.put("username", user.getUsername());
		getWritableDatabase().insert("user", null, values);
	}

	public void deleteUser() {
		// A null where clause deletes every row.
		getWritableDatabase().delete("user", null, null);
	}
}
