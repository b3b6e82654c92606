/*
 * Tests the calculator, tour and map screens under Robolectric against the data the database is
 * built from. Setting text fires the calculator's watcher at once, so each assertion sees the
 * result of the change just before it.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcTourMapTest {

	@Test
	public void calculatorWorksOutRialsAsEitherEntryChanges() {
		CalcActivity calc = Robolectric.buildActivity(CalcActivity.class).setup().get();
		EditText dirhams = (EditText) calc.findViewById(R.id.calc_editText1);
		EditText rate = (EditText) calc.findViewById(R.id.calc_editText2);
		EditText rials = (EditText) calc.findViewById(R.id.calc_editText3);

		dirhams.setText("10");
		// With the rate still empty, BigDecimal cannot parse it, so the result stays empty.
		assertEquals("", rials.getText().toString());
		rate.setText("11000");
		// 10 × 11000 gives 110000; stripTrailingZeros makes it 1.1E+5, and toPlainString writes it
		// back as 110000 without an exponent.
		assertEquals("110000", rials.getText().toString());
		dirhams.setText("2.5");
		// Changing the dirhams entry also recomputes: 2.5 × 11000 = 27500.0, shown as 27500.
		assertEquals("27500", rials.getText().toString());
		rate.setText(".");
		// A lone "." is not a number, so the result is cleared.
		assertEquals("", rials.getText().toString());
		rate.setText("1.5");
		assertEquals("3.75", rials.getText().toString());
		dirhams.setText("");
		assertEquals("", rials.getText().toString());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void toursScreenListsEveryTour() {
		TourActivity tours = Robolectric.buildActivity(TourActivity.class).setup().get();
		LinearLayout main = (LinearLayout) tours.findViewById(R.id.tour_main_layout);
		// Three tours give three tour_view children, so the no-tours message is hidden.
		assertEquals(3, main.getChildCount());
		assertEquals(View.GONE, tours.findViewById(R.id.nothing_found).getVisibility());

		View second = main.getChildAt(1);
		assertEquals("New Year at the Palm", text(second, R.id.tour_title_name));
		assertEquals("2026-12-29", text(second, R.id.tour_title_date));
		String dscr = text(second, R.id.tour_dscr);
		for (String part : new String[] { "New Year's Eve", "Atlantis The Palm", "5 stars", "Half board", "flydubai", "Dubai", "2400 USD" })
			assertTrue(part, dscr.contains(part));
	}

	@Test
	public void mapMarksEveryPlaceWithCoordinates() {
		Map_Activity map = Robolectric.buildActivity(Map_Activity.class).setup().get();
		GoogleMap google = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = google.getMarkers();
		// Markers are added in query order, so the first marker belongs to the first item with
		// coordinates.
		assertEquals(37, markers.size());
		Marker first = markers.get(0);
		assertEquals("Burj Khalifa", first.getTitle());
		assertEquals(25.1972, first.getPosition().latitude, 1e-9);
		assertEquals(55.2744, first.getPosition().longitude, 1e-9);
	}
}
