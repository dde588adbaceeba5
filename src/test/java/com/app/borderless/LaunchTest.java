/*
 * Checks where the splash screen leads. launch() starts the manifest's launcher activity with the
 * package manager's launch intent, runs 3 seconds of Robolectric's clock on the main looper, and
 * returns the intent the splash started; AccountTest reuses it.
 */
package com.app.borderless;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.borderless.ui.HomeScreen;
import com.app.borderless.ui.LoginScreen;
import com.app.borderless.ui.SplashScreen;
import com.app.borderless.util.Comman;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/** Starts the launcher activity from the manifest, as a tap on the icon does, and waits out the splash. */
	static Intent launch() {
		Intent tap = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.app.borderless");
		assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
		// idleFor advances the paused clock, so anything the splash posts with a delay of up to 3
		// seconds runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensLoginOrRememberedHome() {
		assertEquals(LoginScreen.class.getName(), launch().getComponent().getClassName());
		// The same launch with remember set is expected to skip login.
		Comman.setPreference(RuntimeEnvironment.getApplication(), "rememberPassword", true);
		assertEquals(HomeScreen.class.getName(), launch().getComponent().getClassName());
	}
}
