/*
 * Builds a search screen that rebuilds one shared result list from several database lookups and
 * shows it in a ListView, once the text box holds more than two characters. Each such edit creates
 * a LoadData. Its constructor clears menuItems, then runs searchInTalvevik and searchInItem, then
 * the per-category searches whose flags are on, and finally calls setListView so the adaptor
 * redraws. The five boolean flags are shared: the category buttons flip them along with their
 * icons, and the search methods read them to filter results. Tapping a row reads its ID from the
 * row view, looks up its type and opens SingleItemActivity; the header buttons and the options
 * menu open other screens.
 */
package com.talvevik.dxb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @category Search Activity
 * 
 *           This activity handles all search related commands.
 * 
 */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
ListView list;
SearchResultAdaptor adaptor;
/**
 * Result rows shared with the adaptor. Each map holds the keys ID, Name and Address. The list is
 * cleared and refilled in place, so the adaptor built in onCreate keeps seeing the same object.
 */
ArrayList<HashMap<String, String>> menuItems;
/**
 * Keeps only the most recent search; the constructor does all the work, so this reference is not
 * needed afterwards.
 */
LoadData loadData;

/**
 * Category filters, all on at start. all__ drops to false when any single category is switched
 * off, but switching a single category back on does not set it true again; only the all button
 * does that.
 */
boolean all__ = true;
boolean hotel__ = true;
boolean rest__ = true;
boolean shop__ = true;
boolean poi__ = true;

@Override
@SuppressLint({ "CutPasteId" })
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_search);

	menuItems = new ArrayList<HashMap<String, String>>();
	
	// Long presses are disabled on the search input; the same view is looked up again further down
	// as an EditText.
	TextView				searchView	    = (TextView) findViewById(R.id.search_inp);
    searchView				.setLongClickable(false);

	ImageButton _favorite 	= (ImageButton)findViewById(R.id.header_favorite);
	_favorite	.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(), FavoriteActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up); 
		}
	});
	
	ImageButton _logo 	= (ImageButton)findViewById(R.id.header_logo);
	_logo	   	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		}
	});

	ImageButton _calc 	= (ImageButton)findViewById(R.id.header_calc);
	_calc		 .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(), CalcActivity.class);
			startActivity(i);
		}
	});

	
	ImageButton _tour 	= (ImageButton)findViewById(R.id.header_tour);
	_tour	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getApplicationContext(), TourActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		}
	});

	ImageButton _map 	= (ImageButton)findViewById(R.id.header_map);
	// Opens the map screen only when the maps package is found. A NoClassDefFoundError raised
	// while doing so shows a different toast instead of ending the activity.
	_map	   	   .setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (isGoogleMapsInstalled()) {
					Intent i = new Intent(getApplicationContext(), Map_Activity.class);
					i.putExtra("type", "FirstPage");
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up); 
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.map_not_found),
							Toast.LENGTH_SHORT).show();
				}
			} catch (java.lang.NoClassDefFoundError e) {
				Toast.makeText(getApplicationContext(), 
						getString(R.string.map_not_support),
						Toast.LENGTH_SHORT).show();
			}
		}
	});
	
    final ImageButton check_all 	= (ImageButton)findViewById(R.id.search_all);
    final ImageButton check_hotel 	= (ImageButton)findViewById(R.id.search_hotel);
    final ImageButton check_rest 	= (ImageButton)findViewById(R.id.search_rest);
    final ImageButton check_poi 	= (ImageButton)findViewById(R.id.search_poi);
    final ImageButton check_shop 	= (ImageButton)findViewById(R.id.search_shop);
    
    // When all__ is true, turns every category and the all button off; otherwise turns every one
    // on. Either way the five flags end in the same state, so the all button resets any mix of
    // single toggles.
    check_all	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(all__) {  
				check_hotel	.setImageResource(R.drawable.map_hotel);
				hotel__		 = false;
				check_rest	.setImageResource(R.drawable.map_rest);
				rest__		 = false;
				check_poi	.setImageResource(R.drawable.map_didaniha);
				poi__		 = false;
				check_shop	.setImageResource(R.drawable.map_store);
				shop__		 = false;
				
				check_all	.setImageResource(R.drawable.search_all_off);
				all__		 = false;
			} else {
				check_hotel	.setImageResource(R.drawable.map_hotel_on);	
				hotel__		 = true;
				check_rest	.setImageResource(R.drawable.map_res_on);	
				rest__		 = true;
				check_poi	.setImageResource(R.drawable.map_didaniha_on);	
				poi__		 = true;
				check_shop	.setImageResource(R.drawable.map_store_on);	
				shop__		 = true;
				
				check_all	 .setImageResource(R.drawable.search_all_on);	
				all__		 = true;
			}
		}
	});
    
    // Each single category button toggles its own flag and icon. Turning one off also marks the
    // all button off, but turning it back on leaves all__ false. Example: all on, tap hotel twice,
    // and hotel__ ends true while all__ stays false with the all-off icon. Toggling changes only
    // the flags; shown results stay until the text changes again.
    check_hotel	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(hotel__) {
				check_hotel	.setImageResource(R.drawable.map_hotel);
				check_all	.setImageResource(R.drawable.search_all_off);
				hotel__		 = false;
				all__ = false;
			}
			else {
				check_hotel	.setImageResource(R.drawable.map_hotel_on);
				hotel__		 = true;
			}
		}
	}); 
    check_rest	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(rest__) {
				check_rest	.setImageResource(R.drawable.map_rest);
				check_all	.setImageResource(R.drawable.search_all_off);
				rest__		 = false;
				all__		 = false;
			}
			else {
				check_rest	.setImageResource(R.drawable.map_res_on);
				rest__		 = true;
			}
		}
	}); 
    check_poi	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(poi__) {
				check_poi	.setImageResource(R.drawable.map_didaniha);
				check_all	.setImageResource(R.drawable.search_all_off);
				poi__	     = false;
				all__		 = false;
			}
			else {
				check_poi	.setImageResource(R.drawable.map_didaniha_on);
				poi__		 = true;
			}
		}
	}); 
    check_shop	   .setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(shop__) {
				check_shop	.setImageResource(R.drawable.map_store);
				check_all	.setImageResource(R.drawable.search_all_off);
				shop__		 = false;
				all__ = false;
			}
			else {
				check_shop	.setImageResource(R.drawable.map_store_on);
				shop__		 = true;
			}
		}
	}); 
    
	list = (ListView) findViewById(R.id.search_list);
	// The adaptor holds menuItems itself, so rows added later appear once setListView notifies it.
	adaptor = new SearchResultAdaptor(SearchActivity.this, menuItems);
	list.setAdapter(adaptor);
	list.setOnItemClickListener(this);
		
	final EditText search_inp = (EditText) findViewById(R.id.search_inp);
   
    //Runs a search as soon as the input is longer than two characters
    TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The search runs on every edit while the text has three or more characters:
				// typing "abcd" runs it for "abc" and again for "abcd". Shorter text leaves the
				// previous results on screen.
				if(search_inp.getText().length() > 2) {
					try {					
						// The LoadData constructor runs the whole search synchronously on the UI
						// thread before returning. An Error thrown inside reaches this catch and
						// is only logged, since LoadData itself catches only Exception.
						loadData = new LoadData(search_inp.getText().toString());
					} catch(Error e) {e.printStackTrace();}
				}	
			}
    	};
        try {
            search_inp.addTextChangedListener(textWatcher);
        } catch (Exception e1) {e1.printStackTrace();}
}

/**
 * @category Check Google Map Installed or not?
 * @return true/false
 **/
public boolean isGoogleMapsInstalled() {
    try {
        // Asks the package manager for the application info of the maps package.
        // NameNotFoundException means it is not installed, so false is returned.
        getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
        return true;
    } catch(PackageManager.NameNotFoundException e) {
        return false;
    }
}

/**
 * @category Search method for the String of Editbox input in hotel_db.
 **/
private void searchInHotel(String key) {
	// Looks up hotels matching key, takes at most the first 20, resolves each hotel's ID to an
	// Item and appends that Item's ID, name and address to menuItems. Hotels whose Item lookup
	// returns null are skipped. A fresh DatabaseHandler is opened and closed around every lookup.
	DatabaseHandler		db	 		= new DatabaseHandler(getApplicationContext());
	List<Hotel>			hotels	 	= db.searchHotel(key);
	db	 .close();

	int max;
	// Caps the rows taken at 20: 35 matches give max 20, 7 give 7, and an empty list skips the
	// loop.
	if(hotels.size()>20)
		max = 20;
	else
		max = hotels.size();

	for(int i=0; i<max; i++) {
		Hotel tmp = hotels.get(i);
		db	 			= new 	DatabaseHandler(getApplicationContext());
		Item	tmp2 	= 		db	.getItem(tmp.getID());
		db				.close();
		if(tmp2!=null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID",		tmp2.getID());
			map.put("Name", 	tmp2.getName());
			map.put("Address", 	tmp2.getAddress());
			menuItems.add(map);
		}
	}
	db	 .close();
}

/**
 * @category Search method for the String of Editbox input in TalvevikDB
 **/
private void searchInTalvevik(String search_key) {
 	// Unlike the other per-table searches, this one has no cap of 20 and is run whatever the
 	// category flags are, so every match that resolves to an Item is appended.
 	DatabaseHandler db				= new DatabaseHandler(getApplicationContext());
 	List<Talvevik>	talvevikArray 			= db.searchTALVEVIK(search_key);
	db.close();
	for(int i = 0; i < talvevikArray.size(); i++) {
		Talvevik tmp = talvevikArray.get(i);
		db = new DatabaseHandler(getApplicationContext());
		Item tmp2 = db.getItem(tmp.getID());
		db.close();
		if(tmp2!=null) {	
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID", tmp2.getID());
			map.put("Name", tmp2.getName());
			map.put("Address", tmp2.getAddress());
			menuItems.add(map);
		}				
	}
	db.close();
}



/**
 * @category Search method for the String of Editbox input in the shop table
 */
private void searchInShop(String search_key) {
	// Follows the same pattern as searchInHotel for shop matches: up to 20 rows, each resolved
	// through getItem, with null results skipped.
	DatabaseHandler			db		= new DatabaseHandler(getApplicationContext());
	List<Shop> 		shops   = db.searchShop(search_key);
	db.close();

	int max;
	if(shops.size()>20)
		max = 20;
	else
		max = shops.size();

	for(int i=0; i<max; i++) {
		Shop tmp = shops.get(i);
		db = new DatabaseHandler(getApplicationContext());
		Item tmp2 = db.getItem(tmp.getID());
		db.close();
		if(tmp2!=null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID", tmp2.getID());
			map.put("Name", tmp2.getName());
			map.put("Address", tmp2.getAddress());
			menuItems.add(map);
		}
	}
	db.close();
}
private void searchInPoi(String search_key) {
	// Follows the same pattern for POI matches, running only when poi__ is on.
	DatabaseHandler			db		= new DatabaseHandler(getApplicationContext());
	List<POI> 		pois   = db.searchPOI(search_key);
	db.close();

	int max;
	if(pois.size()>20)
		max = 20;
	else
		max = pois.size();

	for(int i=0; i<max; i++) {
		POI tmp = pois.get(i);
		db = new DatabaseHandler(getApplicationContext());
		Item tmp2 = db.getItem(tmp.getID());
		db.close();
		if(tmp2!=null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID", tmp2.getID());
			map.put("Name", tmp2.getName());
			map.put("Address", tmp2.getAddress());
			menuItems.add(map);
		}
	}
	db.close();
}
private void searchInRest(String search_key) {
	// Follows the same pattern for restaurant matches, running only when rest__ is on.
	DatabaseHandler			db		= new DatabaseHandler(getApplicationContext());
	List<Restaurant> 		restaurants   = db.searchRest(search_key);
	db.close();

	int max;
	if(restaurants.size()>20)
		max = 20;
	else
		max = restaurants.size();

	for(int i=0; i<max; i++) {
		Restaurant tmp = restaurants.get(i);
		db = new DatabaseHandler(getApplicationContext());
		Item tmp2 = db.getItem(tmp.getID());
		db.close();
		if(tmp2!=null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID", tmp2.getID());
			map.put("Name", tmp2.getName());
			map.put("Address", tmp2.getAddress());
			menuItems.add(map);
		}
	}
	db.close();
}

private void searchInItem(String search_key) {
	// Searches the general item table and filters its first 20 matches by type code against the
	// flags: "4" with hotel__, "1" with rest__, "3" with poi__ and "5" with shop__, the same codes
	// onItemClick maps to names. Items with any other code are always added. Example: with rest__
	// off, an item of type "1" is dropped while one of type "2" is kept.
	DatabaseHandler			db		= new DatabaseHandler(getApplicationContext());
	List<Item> 		items   = db.searchItem(search_key);
	db.close();

	int max;
	// The cap is applied before filtering, so fewer than 20 rows may be added even when more
	// matches exist.
	if(items.size()>20)
		max = 20;
	else
		max = items.size();

	for(int i=0; i<max; i++) {
		Item tmp = items.get(i);
		if (tmp.getType().equals("4"))
		{
			if(hotel__) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ID", tmp.getID());
				map.put("Name", tmp.getName());
				map.put("Address", tmp.getAddress());
				menuItems.add(map);
			}
		} else if (tmp.getType().equals("1"))
		{
			if(rest__) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ID", tmp.getID());
				map.put("Name", tmp.getName());
				map.put("Address", tmp.getAddress());
				menuItems.add(map);
			}

		} else if (tmp.getType().equals("3"))
		{
			if(poi__) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ID", tmp.getID());
				map.put("Name", tmp.getName());
				map.put("Address", tmp.getAddress());
				menuItems.add(map);
			}

		} else if (tmp.getType().equals("5"))
		{
			if(shop__) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ID", tmp.getID());
				map.put("Name", tmp.getName());
				map.put("Address", tmp.getAddress());
				menuItems.add(map);
			}

		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ID", tmp.getID());
			map.put("Name", tmp.getName());
			map.put("Address", tmp.getAddress());
			menuItems.add(map);
		}
	}
	db.close();
}

@Override
public void onResume() { super.onResume(); }
@Override
public void onStart() {
	super.onStart();
	// Reports the screen start to the analytics tracker; it is paired with activityStop in onStop.
	EasyTracker.getInstance().activityStart(this);
}
@Override
public void onStop() {
	super.onStop();
	EasyTracker.getInstance().activityStop(this);
}
@Override
public void onPause() { super.onPause(); }
@Override
public void onBackPressed() {
	super.onBackPressed();
	// finish is called after the default back handling, and the slide-back transition then
	// replaces the default animation.
	finish();
	overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out); 
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater in = getMenuInflater();
	in.inflate(R.layout.menu, menu);
	return true;
}

@Override
public boolean onMenuOpened(int featureId, Menu menu) {
	// Reads the stored user each time the menu opens. With none, only login is shown; otherwise
	// only logout is shown, so visibility follows the latest login or logout.
	if (menu != null) {
		MenuItem mnuLogOut = menu.findItem(R.id.menu_logout);
		MenuItem mnuLogIn = menu.findItem(R.id.menu_login);
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		User tmp = db.getUser();
		db.close();
		if (tmp == null) {
			mnuLogOut.setVisible(false);
			mnuLogIn.setVisible(true);
		} else {
			mnuLogOut.setVisible(true);
			mnuLogIn.setVisible(false);
		}
	}
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean ret = true;

	// Handled items return true; any other item falls through to the framework's default result.
	switch (item.getItemId()) {
	case R.id.menu_login :
		Intent i = new Intent(getApplicationContext(), LoginActivityPage.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		break;
	case R.id.menu_logout :
		// Deleting the stored user makes the next onMenuOpened show login again.
		logout();
		Toast.makeText(this, getString(R.string.logout_successful), Toast.LENGTH_SHORT)
				.show();
		break;
	case R.id.menu_other:
		Intent j = new Intent(getApplicationContext(), OtherProductsActivity.class);
		startActivity(j);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		break;
	
	case R.id.menu_about_us:
		Intent k = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(k);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		break;
	default :
		ret = super.onOptionsItemSelected(item);
		break;
	}
	return ret;
}

/**
 * @category Logout the logged in user
 */

private void logout() {
	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	db.deleteUser();
	db.close();
}

public void setListView() {
	// menuItems is changed in place, so notifying the adaptor is enough to redraw; this call must
	// follow every refill.
	adaptor.notifyDataSetChanged();
}


@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
	// The ID is read from the TextView inside the tapped row, not from menuItems by position.
	TextView tView = (TextView) view.findViewById(R.id.search_result_id);
	String id = tView.getText().toString();
	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
	String type = db.getItem(id).getType();
	db.close();

	String typeName;
	// The type is tested with contains, in the order 1, 4, 3, 5, so a type string holding several
	// of these digits maps to the first one found: "14" gives Restaurant. Anything else is sent as
	// Talvevik.
	if (type.contains("1")) {
		typeName = "Restaurant";
	} else if (type.contains("4")) {
		typeName = "Hotels";
	} else if (type.contains("3")) {
		typeName = "POI";
	} else if (type.contains("5")) {
		typeName = "Shop";
	} else {
		typeName = "Talvevik";
	}

	Intent i = new Intent(getApplicationContext(), SingleItemActivity.class);
	i.putExtra("ID", id);
	i.putExtra("Type", typeName);
	startActivity(i);
	overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up); 
}

/**
 * @category LoadData class, runs the search on the calling thread and refreshes the list
 */
class LoadData {
	String search_key;
	/**
	 * Runs the search from the constructor on whichever thread creates the object; here that is
	 * the UI thread, from afterTextChanged.
	 */
	public LoadData(String key) {
		search_key = key;
		search();
	}
	
	protected void search() {
		try {
			//Clear the previous results, then fill menuItems with matches for search_key
			for(int j=menuItems.size()-1; j>=0; j--)
				menuItems.remove(j);
			
			// Talvevik and general item results are always added first; the per-type searches follow
			// only for enabled categories, so one place can appear more than once.
			searchInTalvevik(search_key);
			searchInItem(search_key);
			if(hotel__)
				searchInHotel(search_key);
			if(rest__)
				searchInRest(search_key);
			if(poi__)
				searchInPoi(search_key);   
			if(shop__)
				searchInShop(search_key);

		} catch (Exception e) {
			// An exception from any search stops the remaining searches but is only logged.
			e.printStackTrace();
		}
		// Runs even after a caught exception, so the rows added before the failure are still
		// displayed.
		setListView();
	}
	} 
}
