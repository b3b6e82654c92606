/*
 * Shows one web page listing the maker's other products in a WebView; nothing else on the screen
 * is set up in code.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * @category The maker's other products, shown from its page
 */
public class OtherProductsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_products);

		WebView web = (WebView) findViewById(R.id.other_webview);
		web.loadUrl("http://products.example/App/DXB/other_products.html");
	}
}
