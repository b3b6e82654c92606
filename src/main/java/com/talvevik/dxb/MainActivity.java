/*
 * Main screen with two header buttons. The search button opens SearchActivity, and the gallery
 * button opens GalleryActivity with the Type extra "General"; both screens slide up as they open.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * @category Main screen, opened by the splash screen: search and the gallery of points of interest
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ImageButton _search = (ImageButton) findViewById(R.id.header_search);
		_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(i);
				// Called straight after startActivity so that the new screen uses the slide-up
				// animations in place of the default transition; the gallery button does the same.
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});

		ImageButton _gallery = (ImageButton) findViewById(R.id.main_gallery);
		_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
				i.putExtra("Type", "General");
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
	}
}
