/*
 * Shows one place's details from the ID and Type extras: the item's name, address, phone and rate.
 * Hotel or shop fields are added when Type is "Hotels" or "Shop" and a matching row exists. A
 * heart image shows the favourite state and gets a ListViewAdapter.HeartListener, and the gallery
 * button passes both extras on to GalleryActivity.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @category One place's details, by the "Type" it is opened with
 */
public class SingleItemActivity extends Activity {
	String id, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);

		id = getIntent().getStringExtra("ID");
		type = getIntent().getStringExtra("Type");

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Item item = db.getItem(id);
		StringBuilder body = new StringBuilder("Rate: " + item.getRate());
		// Any other Type shows only the rate line in the body.
		if (type.equals("Hotels")) {
			Hotel hotel = db.getHotel(id);
			if (hotel != null)
				body.append("\nStars: " + hotel.getStars() + "\nLocation: " + hotel.getLocation()
						+ "\nFacilities: " + hotel.getFacility() + "\nEmail: " + hotel.getEMail()
						+ "\nWebsite: " + hotel.getWebsite());
		} else if (type.equals("Shop")) {
			Shop shop = db.getShop(id);
			if (shop != null)
				body.append("\n" + shop.getDscr() + "\nOpen: " + shop.getOpenHour() + " - " + shop.getCloseHour()
						+ "\nEmail: " + shop.getEmail() + "\nWebsite: " + shop.getWebsite());
		}
		final ImageView heart = (ImageView) findViewById(R.id.single_heart);
		// The heart starts as fav when the id is in the favorite table and as favoff2 otherwise;
		// the database is closed right after, before the listener is attached.
		heart.setImageResource(db.checkFavorite(id) ? R.drawable.fav : R.drawable.favoff2);
		db.close();
		heart.setOnClickListener(new ListViewAdapter.HeartListener(this, heart, id));

		((TextView) findViewById(R.id.title)).setText(item.getName());
		((TextView) findViewById(R.id.address2)).setText(item.getAddress() + "\n" + item.getPhone());
		((TextView) findViewById(R.id.body)).setText(body);

		ImageButton gallery = (ImageButton) findViewById(R.id.single_gallery);
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
				// The same ID and Type this screen was opened with are forwarded.
				i.putExtra("ID", id);
				i.putExtra("Type", type);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
	}
}
