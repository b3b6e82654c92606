/*
 * Runs the app under Robolectric the way a launcher would. It starts the launcher activity,
 * advances the main looper until that activity finishes, then starts the activity it launched and
 * prints that screen's visible content. print walks the view tree depth first.
 */
package com.talvevik.dxb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would: the manifest's launcher activity runs until it
 * finishes and starts the next screen, which is then shown and printed.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Each 100 ms step runs any main-thread work that falls due, so a screen that finishes
		// after a delay gets there.
		while (!splash.isFinishing())
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Activity screen = launch(shadowOf(splash).getNextStartedActivity());
		System.out.println("Showing " + screen.getClass().getSimpleName());
		print(screen.findViewById(android.R.id.content));
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class is taken from the intent's component name, so the intent must name an explicit
		// activity.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void print(View v) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v instanceof ImageView && v.isClickable())
			System.out.println("  " + v.getClass().getSimpleName() + ": " + v.getContentDescription());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
