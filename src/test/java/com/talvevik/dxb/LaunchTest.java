/*
 * Checks the launch path: the launcher intent targets SplashActivity, which finishes and starts
 * MainActivity once its animations have run, and MainActivity's search button and gallery tile
 * start their screens.
 */
package com.talvevik.dxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherSplashOpensMainScreenWhenItsAnimationsEnd() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		// Uptime is read before setup so the difference shows how far the clock moved while the
		// splash's animations ran, at least 3000 ms.
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The screen stays until the 3000 ms marker animation has run out
		assertTrue(splash.isFinishing());
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The shadow under the marker has grown to its full 250 px on screen
		assertEquals(250, splash.findViewById(R.id.shadow).getWidth());
	}

	@Test
	public void mainScreenOpensSearchAndTheGeneralGallery() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.header_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_gallery).performClick();
		// The gallery is opened with Type General, the walk over every point of interest checked
		// in GalleryActivityTest.
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("General", gallery.getStringExtra("Type"));
	}
}
