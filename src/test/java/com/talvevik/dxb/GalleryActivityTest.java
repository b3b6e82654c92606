/*
 * Drives GalleryActivity under Robolectric, opened with Type and ID extras, through its arrows,
 * swipes, info and name views, picture loading and options menu. A picture can come from a bundled
 * asset, from the cache folder on external storage, or from a download; serve() starts a local
 * ImageHost and routes HTTP through it as a proxy, and stopHost() stops it and clears those proxy
 * properties so a later test reaches no stale port. Background loads are awaited with Waits.until,
 * which idles the main looper between polls.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import hosts.ImageHost;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/**
	 * Folder where the gallery keeps pictures as <ID>_<n>.jpg; tests look for files here to see
	 * what was cached.
	 */
	private final File cache = new File(Environment.getExternalStorageDirectory(), "TALVEVIK_images/DXB");
	private HttpServer host;
	private GalleryActivity gallery;

	@After
	public void stopHost() {
		if (host != null)
			host.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void open(String type, String id) {
		// The Type and ID extras choose which pictures are shown; "General" with a null ID walks
		// every point of interest.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("Type", type).putExtra("ID", id);
		// setup() runs create, start and resume, so the first picture and the counter are set when
		// this returns.
		gallery = Robolectric.buildActivity(GalleryActivity.class, i).setup().get();
	}

	private String text(int id) {
		return ((TextView) gallery.findViewById(id)).getText().toString();
	}

	private ImageView picture() {
		return (ImageView) gallery.findViewById(R.id.gallery_gallery);
	}

	private boolean showsError() {
		// Compares the resource the drawable was created from with R.drawable.error; a picture
		// decoded from a file or asset was not made from that resource, so this turns false once a
		// real picture shows.
		return shadowOf(picture().getDrawable()).getCreatedFromResId() == R.drawable.error;
	}

	private void swipe(float fromX, float toX) {
		View v = picture();
		long t = SystemClock.uptimeMillis();
		// Down, move and up along y=300 make a horizontal swipe over 100 ms; from 500 to 100 is
		// right to left, which the wrap test expects to advance like the right arrow.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	private static void copyAsset(String asset, File to) throws Exception {
		// Parent folders are created first because Files.copy does not create them;
		// REPLACE_EXISTING lets the copy overwrite a file of the same name.
		to.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
			Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void generalGalleryWalksThe27PointsOfInterestAndWraps() {
		open("General", null);
		// The counter is 1-based while pivot is 0-based; the starting pivot is read from the
		// activity rather than assumed.
		assertEquals((gallery.pivot + 1) + " of 27", text(R.id.gallery_counter));
		assertFalse(showsError());

		// With pivot at the last index, 26 of 27, the right arrow wraps to 1 of 27, and the left
		// arrow from there wraps back to 27 of 27.
		gallery.pivot = 26;
		gallery.findViewById(R.id.gallery_rightarrow).performClick();
		assertEquals("1 of 27", text(R.id.gallery_counter));
		assertEquals("Burj Khalifa", text(R.id.gallery_name));

		gallery.findViewById(R.id.gallery_leftarrow).performClick();
		assertEquals("27 of 27", text(R.id.gallery_counter));
		assertEquals("Etihad Museum", text(R.id.gallery_name));

		// Swipes mirror the arrows: 500 to 100 goes forward from 27 to 1, and 100 to 500 goes back
		// to 27.
		swipe(500, 100);
		assertEquals("1 of 27", text(R.id.gallery_counter));
		swipe(100, 500);
		assertEquals("27 of 27", text(R.id.gallery_counter));
	}

	@Test
	public void infoAndNameOpenThePlace() {
		open("General", null);
		gallery.pivot = 0;
		// The info button starts SingleItemActivity with the shown place's ID and its type, which
		// in the general gallery is POI.
		gallery.findViewById(R.id.gallery_i).performClick();
		Intent i = shadowOf(gallery).getNextStartedActivity();
		assertEquals(SingleItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("DXB03000001", i.getStringExtra("ID"));
		assertEquals("POI", i.getStringExtra("Type"));

		open("Restaurant", "DXB01000001");
		gallery.findViewById(R.id.gallery_name).performClick();
		i = shadowOf(gallery).getNextStartedActivity();
		assertEquals("DXB01000001", i.getStringExtra("ID"));
		assertEquals("Restaurant", i.getStringExtra("Type"));
	}

	@Test
	public void aBundledPictureIsShownAndCached() {
		// A hotel opens on the first of its three pictures, taken from the bundled assets, and a
		// copy is written into the cache folder.
		open("Hotels", "DXB04100997");
		assertEquals("1 of 3", text(R.id.gallery_counter));
		assertEquals("Burj Al Arab Jumeirah", text(R.id.gallery_name));
		assertFalse(showsError());
		assertTrue(new File(cache, "DXB04100997_1.jpg").exists());
	}

	@Test
	public void aCachedPictureIsReadFromStorage() throws Exception {
		File cached = new File(cache, "DXB01000001_1.jpg");
		// A file put in the cache before opening is the one decoded, as the bitmap's source path
		// shows.
		copyAsset("images/dxb01000001_1.jpg", cached);
		open("Restaurant", "DXB01000001");
		assertEquals(cached.getPath(), shadowOf(((BitmapDrawable) picture().getDrawable()).getBitmap()).getCreatedFromPath());
	}

	private void serve(String name) throws Exception {
		// Copies a bundled picture into a private folder under the asked-for name, starts
		// ImageHost on port 0 so the system picks a free one, and sets the HTTP proxy properties
		// to that port so HTTP requests that honour them reach this host.
		File served = RuntimeEnvironment.getApplication().getDir("served", Context.MODE_PRIVATE);
		copyAsset("images/dxb04100997_2.jpg", new File(served, name + ".jpg"));
		host = ImageHost.start(served, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(host.getAddress().getPort()));
	}

	@Test
	public void aMissingPictureIsDownloadedFromTheImageHostAndCached() throws Exception {
		serve("DXB04100997_3");
		open("Hotels", "DXB04100997");
		// Left from picture 1 wraps to picture 3, which has no bundled or cached file; the error
		// drawable shows until the download ends, then the picture replaces it and its file is in
		// the cache.
		gallery.findViewById(R.id.gallery_leftarrow).performClick();
		assertEquals("3 of 3", text(R.id.gallery_counter));
		assertTrue(showsError());
		Waits.until(() -> !showsError());
		assertFalse(showsError());
		assertTrue(new File(cache, "DXB04100997_3.jpg").exists());
	}

	@Test
	public void aDownloadThatEndsAfterTheUserMovedOnIsCachedButNotShown() throws Exception {
		serve("DXB04100997_3");
		open("Hotels", "DXB04100997");
		File third = new File(cache, "DXB04100997_3.jpg");
		// Moving away and back before the download ends: the file still lands in the cache, but
		// the picture shown stays the first one, read from its cached path.
		gallery.findViewById(R.id.gallery_leftarrow).performClick();
		gallery.findViewById(R.id.gallery_rightarrow).performClick();
		Waits.until(third::exists);
		assertTrue(third.exists());
		assertEquals("1 of 3", text(R.id.gallery_counter));
		assertEquals(new File(cache, "DXB04100997_1.jpg").getPath(), shadowOf(((BitmapDrawable) picture().getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void emptyPathsAreSkipped() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The first row has one non-empty value after its ID and empty strings elsewhere, the
		// second has none; the gallery counts only the non-empty one, giving 1 of 1.
		db.getWritableDatabase().execSQL("INSERT INTO image VALUES (?, '', ?, '', '', '', '', '')", new Object[] {"DXB01000002", "DXB01000001_1"});
		db.getWritableDatabase().execSQL("INSERT INTO image VALUES (?, '', '', '', '', '', '', '')", new Object[] {"DXB01000003"});
		db.close();
		open("Restaurant", "DXB01000002");
		assertEquals("1 of 1", text(R.id.gallery_counter));
		assertFalse(showsError());

		// With no picture at all nothing is loaded, and the info button still opens the place
		open("Restaurant", "DXB01000003");
		gallery.findViewById(R.id.gallery_i).performClick();
		assertEquals("DXB01000003", shadowOf(gallery).getNextStartedActivity().getStringExtra("ID"));
	}

	@Test
	public void withoutNetworkAMissingPictureStaysOnError() throws Exception {
		serve("DXB05000001_1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the missing picture is not fetched: the error drawable stays and
		// nothing is written to the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The pool's completed count is taken before opening, so the wait below ends once some
		// background task completes after the gallery starts.
		long done = pool.getCompletedTaskCount();
		open("Shop", "DXB05000001");
		assertEquals("1 of 1", text(R.id.gallery_counter));
		Waits.until(() -> pool.getCompletedTaskCount() > done);
		assertTrue(showsError());
		assertFalse(new File(cache, "DXB05000001_1.jpg").exists());
	}

	@Test
	public void optionsMenuLogsOut() {
		open("General", null);
		// A second handler on the same database stores a user, so opening the menu shows logout
		// and hides login; after logout getUser is null and the menu switches back.
		DatabaseHandler db = new DatabaseHandler(gallery);
		db.addUser(new User("1", "visitor"));
		Menu menu = new RoboMenu(gallery);
		gallery.onCreateOptionsMenu(menu);
		// onMenuOpened is called by hand because the RoboMenu is shown by no window; each
		// visibility check follows such a call.
		gallery.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.menu_logout).isVisible());
		assertFalse(menu.findItem(R.id.menu_login).isVisible());

		shadowOf(gallery).clickMenuItem(R.id.menu_logout);
		assertEquals(null, db.getUser());
		db.close();
		gallery.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.menu_login).isVisible());
		shadowOf(gallery).clickMenuItem(R.id.menu_login);
		assertEquals(LoginActivityPage.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}
}
