/*
 * Runs the app from its launcher entry under Robolectric and prints where it ends up. JVM proxy
 * properties send the app's HTTP traffic to a local port. The loop builds each activity that the
 * previous one started, and stops when a screen starts nothing more. The last screen's class name
 * is printed, followed by the visible texts in its view tree.
 */
package com.nordefen.pinsen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric's part and no more. It points the app at the server replacement
 * on 127.0.0.1 (-Dapp.port), launches the manifest's launcher activity, follows the screens it
 * opens, and prints the screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		// Both proxy properties are set before any activity is built, so even the first request
		// goes to the local port; without -Dapp.port the port is 8080.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("app.port", "8080"));
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// Each pass runs the started activity through setup, gives the main looper two seconds of
		// virtual time so that delayed posts can run, and then takes the next started intent.
		while (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			next = shadowOf(screen).getNextStartedActivity();
		}
		// The screen is null here only when the package has no launch intent, because the loop
		// then never runs.
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with its whole subtree, so only what a user
		// would see gets printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// The walk is depth-first in child order, so texts print in the layout's order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
