package com.talvevik.dxb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets a screen's background task finish: runs the main looper until the condition holds, 10 s at most. */
final class Waits {
	static void until(BooleanSupplier done) throws InterruptedException {
		// After 200 rounds of 50 ms it returns quietly; the caller's next assert reports a
		// timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
