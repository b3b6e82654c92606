/*
 * Tests the login, other products and about screens under Robolectric. Each test gets a local
 * sign-in service and a fresh LoginActivityPage. The http proxy properties point the JDK's
 * HttpURLConnection at that service, so the login request reaches it whatever host it names.
 * submit fills both fields, clicks and returns the toast text, and storedUser reads the stored
 * user back.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hosts.SignInService;

@RunWith(RobolectricTestRunner.class)
public class AccountAndInfoTest {
	private HttpServer service;
	private LoginActivityPage login;

	@Before
	public void startService() throws Exception {
		// Two accounts; the second password holds a space and "&", which match only if the form
		// body is encoded.
		service = SignInService.start(0, "guest:guest", "visitor:se cret&1");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(service.getAddress().getPort()));
		login = Robolectric.buildActivity(LoginActivityPage.class).setup().get();
	}

	@After
	public void stopService() {
		service.stop(0);
		// Cleared so that the proxy does not carry over into later tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String submit(String name, String password) throws InterruptedException {
		// Clearing earlier toasts makes the wait below end only on the toast from this click.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.login_talvevik_username)).setText(name);
		((EditText) login.findViewById(R.id.login_talvevik_password)).setText(password);
		login.findViewById(R.id.login_talvevik_submit).performClick();
		// The toast comes either at once, for an empty field or no network, or from onPostExecute
		// after the background request.
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private User storedUser() {
		DatabaseHandler db = new DatabaseHandler(login);
		User user = db.getUser();
		db.close();
		return user;
	}

	@Test
	public void anAccountOfTheServiceLogsIn() throws Exception {
		assertEquals(login.getString(R.string.login_successful), submit("visitor", "se cret&1"));
		assertEquals("2", storedUser().getID());
		assertEquals("visitor", storedUser().getUsername());
		// A successful login finishes the screen and hides the progress bar again.
		assertTrue(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.login_progress_1).getVisibility());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
		assertEquals(login.getString(R.string.error_in_login), submit("visitor", "secret"));
		assertEquals(login.getString(R.string.error_login_user), submit("visitor", ""));
		// Empty fields are refused before any request, and none of these cases stores a user or
		// closes the screen.
		assertEquals(login.getString(R.string.error_login_user), submit("", "guest"));
		assertNull(storedUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void noServiceOrNoNetworkIsAConnectionError() throws Exception {
		// With the service stopped the connection fails, which the task reports as a connection
		// error.
		service.stop(0);
		assertEquals(login.getString(R.string.error_in_connection), submit("guest", "guest"));

		service = SignInService.start(0, "guest:guest");
		System.setProperty("http.proxyPort", Integer.toString(service.getAddress().getPort()));
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the service back but no active network, ConnectionDetector stops the click before
		// any request is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(login.getString(R.string.error_in_connection), submit("guest", "guest"));
		assertNull(storedUser());
	}

	@Test
	public void otherProductsLoadsTheMakersPage() {
		OtherProductsActivity other = Robolectric.buildActivity(OtherProductsActivity.class).setup().get();
		WebView web = (WebView) other.findViewById(R.id.other_webview);
		assertEquals("http://products.example/App/DXB/other_products.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Collects the text of every TextView below a view, visible or not.
	 */
	private static void texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void aboutShowsItsText() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		List<String> shown = new ArrayList<String>();
		texts(about.findViewById(android.R.id.content), shown);
		// Each of the five about strings must appear in some TextView of the layout.
		for (int id : new int[] { R.string.about_header, R.string.about_body, R.string.about_us_version, R.string.about_us_copyright, R.string.about_us_address })
			assertTrue(shown.contains(about.getString(id)));
	}
}
