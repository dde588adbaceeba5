package com.app.borderless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import api.WebApiStub;

import com.app.borderless.ui.HomeScreen;
import com.app.borderless.ui.LoginScreen;
import com.app.borderless.ui.SignupScreen;
import com.app.borderless.util.AppConstants;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Runs the app's screens against the web API stand-in, which it starts once on AppConstants.URL's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static WebApiStub stub;
	static final AtomicInteger users = new AtomicInteger();

	@Before
	public void startStub() throws Exception {
		if (stub == null) stub = new WebApiStub(URI.create(AppConstants.URL).getPort()).start();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, where the app's threads post their results, until the condition holds. */
	static void idleUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
			idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out");
	}

	/** The alert now showing, once the app's work behind it is done. */
	static AlertDialog alert() {
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Asserts the alert's title and message, then taps its first button. */
	static void assertAlert(String title, String message) {
		AlertDialog d = alert();
		assertEquals(title, shadowOf(d).getTitle().toString());
		assertEquals(message, message(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The next screen the app starts, once it does. */
	static Intent next() {
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Opens the screen the app started, with the intent it started it with. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent started) throws Exception {
		Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The password the stand-in last mailed to this address. */
	static String mailedPassword(String email) {
		String password = null;
		for (Map<String, String> m : stub.outbox)
			if (email.equals(m.get("to")) && m.get("body").contains("password is "))
				password = m.get("body").substring(m.get("body").lastIndexOf(' ') + 1);
		return password;
	}

	static String newEmail() {
		return "buyer" + users.incrementAndGet() + "@panel.example";
	}

	/** Signs up through SignupScreen, as Ann Lee of Acme Research, and returns the mailed password. */
	static String signUp(String email) throws Exception {
		SignupScreen s = Robolectric.setupActivity(SignupScreen.class);
		type(s, R.id.edt_signup_firstname, "Ann");
		type(s, R.id.edt_signup_lastname, "Lee");
		type(s, R.id.edt_client_name, "Acme Research");
		type(s, R.id.edt_signup_email, email);
		click(s, R.id.btn_signup_signup);
		assertAlert("Registration", "Registration successful. Your password has been mailed to " + email + ".");
		assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
		return mailedPassword(email);
	}

	/** Logs in through LoginScreen. */
	static void logIn(String email, String password, boolean remember) {
		LoginScreen l = Robolectric.setupActivity(LoginScreen.class);
		type(l, R.id.edt_username, email);
		type(l, R.id.edt_password, password);
		((CheckBox) l.findViewById(R.id.cb_remember_password)).setChecked(remember);
		click(l, R.id.btn_login);
	}

	/** A new buyer, signed up and logged in: the HomeScreen the login opens. */
	static HomeScreen home() throws Exception {
		String email = newEmail();
		logIn(email, signUp(email), false);
		HomeScreen h = open(next());
		idleUntil(() -> marquee(h) != null);
		return h;
	}

	/** What HomeScreen's welcome marquee was given to show, or null before it was. */
	static String marquee(HomeScreen h) {
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) h.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		return shown == null ? null : shown.data;
	}
}
