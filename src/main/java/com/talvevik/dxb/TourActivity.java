/*
 * Builds one tour_view per row of the tour table inside tour_main_layout. Each view gets the name,
 * the date and a description that also lists the hotel, star count, board, airline, city and
 * price; a message shows only when there are no tours.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * @category The tours on offer, one tour_view each
 */
public class TourActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour);

		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		List<Tour> tours = db.getTours();
		// All tours are read into a list first, so the database can be closed before any view is
		// built.
		db.close();

		LinearLayout main = (LinearLayout) findViewById(R.id.tour_main_layout);
		for (Tour tour : tours) {
			View v = getLayoutInflater().inflate(R.layout.tour_view, main, false);
			((TextView) v.findViewById(R.id.tour_title_name)).setText(tour.getName());
			((TextView) v.findViewById(R.id.tour_title_date)).setText(tour.getDate());
			((TextView) v.findViewById(R.id.tour_dscr)).setText(tour.getDscr()
					+ "\nHotel: " + tour.getHotelName() + " (" + tour.getHotelStar() + " stars)"
					+ "\nBoard: " + tour.getBoard() + "\nAirline: " + tour.getAirline()
					+ "\nCity: " + tour.getCity() + "\nPrice: " + tour.getPrice());
			main.addView(v);
		}
		findViewById(R.id.nothing_found).setVisibility(tours.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
