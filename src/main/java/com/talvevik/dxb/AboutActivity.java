package com.talvevik.dxb;

import android.app.Activity;
import android.os.Bundle;

/**
 * @category About the app: its layout holds the whole text
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout carries every piece of text shown; this class adds none of its own.
		setContentView(R.layout.activity_about);
	}
}
