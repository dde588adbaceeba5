/*
 * Robolectric tests that drive the account screens (sign-up, log-in, forgotten and changed
 * passwords, the home screen and logout) through their real views against the web API stub that
 * AppTest starts. Each test that needs an account makes a new address with newEmail, because the
 * stub keeps its accounts in memory while it runs. Results are read from the alerts shown, the
 * next intent the app starts, the app's preferences, and the stub's outbox and request log. Tests
 * that stop the stub also set it to null, so the next test's @Before starts a fresh one with no
 * accounts.
 */
package com.app.borderless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.view.MenuItem;

import com.app.borderless.ui.ChangPassScreen;
import com.app.borderless.ui.ForgotPassScreen;
import com.app.borderless.ui.GetInstantBidScreen;
import com.app.borderless.ui.HomeScreen;
import com.app.borderless.ui.LoginScreen;
import com.app.borderless.ui.SignupScreen;
import com.app.borderless.util.Comman;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AccountTest extends AppTest {
	/**
	 * Reads a string preference with "" as the default, so an unset key compares equal to ""
	 * rather than to null.
	 */
	static String pref(String name) {
		return Comman.getPreference(app(), name, "");
	}

	@Test
	public void signUpStoresTheCompanyAndOpensLogin() throws Exception {
		// signUp returns the password the stub mailed, and the stub builds 8-character passwords,
		// so this passes only if that mail was found; a null would throw here.
		assertTrue(signUp(newEmail()).length() >= 8);
		assertEquals("Acme Research", pref("company"));
	}

	@Test
	public void signUpRules() throws Exception {
		// Registering this address first gives the duplicate case below an existing account to
		// collide with.
		String email = newEmail();
		signUp(email);
		SignupScreen s = Robolectric.setupActivity(SignupScreen.class);
		click(s, R.id.btn_signup_signup);
		assertAlert("Info", "All fields are mandatory.");
		type(s, R.id.edt_signup_firstname, "Bo");
		type(s, R.id.edt_signup_lastname, "Ng");
		type(s, R.id.edt_client_name, "Acme");
		// The app is expected to reject this address on its own format check before any server
		// call.
		type(s, R.id.edt_signup_email, "bo@panel");
		click(s, R.id.btn_signup_signup);
		assertAlert("Info", "Enter valid Email Id.");
		type(s, R.id.edt_signup_email, email);
		click(s, R.id.btn_signup_signup);
		// This is the text the stub's registration.php returns for a known address, so the alert
		// carries the server's message.
		assertAlert("Error", "This Email Id is already registered.");
		click(s, R.id.btn_signup_reset);
		for (int id : new int[] {R.id.edt_signup_firstname, R.id.edt_signup_lastname, R.id.edt_client_name, R.id.edt_signup_email})
			assertEquals("", text(s, id));
		click(s, R.id.img_signIn);
		// next() waits for a started intent and removes it from the queue, so each call sees a new
		// one.
		assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void logInStoresTheAccountAndRemembersIt() throws Exception {
		String email = newEmail();
		String password = signUp(email);
		// a wifi-only tablet: no mobile network, wifi connected
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		// A null mobile entry and a connected wifi entry model a wifi-only device, and login is
		// expected to go ahead on it.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		logIn(email, password, true);
		assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
		assertEquals(email, pref("emailid"));
		// Only checks that the plain password is not stored as given; it says nothing of the
		// stored form.
		assertFalse(pref("password").contains(password));
		assertEquals("Acme Research", pref("company"));
		assertEquals("Ann", pref("firstName"));
		assertEquals("Lee", pref("lastName"));
		// The stub's login.php builds this from the first name and the count of its six markets.
		assertEquals("Welcome Ann, quotes for 6 markets are ready.", pref("WelcomeMsg"));
		// With remember ticked at login, the splash is expected to lead straight to HomeScreen.
		assertEquals(HomeScreen.class.getName(), LaunchTest.launch().getComponent().getClassName());
	}

	@Test
	public void logInRules() throws Exception {
		String email = newEmail();
		signUp(email);
		LoginScreen l = Robolectric.setupActivity(LoginScreen.class);
		click(l, R.id.btn_login);
		assertAlert("Info", "All fields are mandatory.");
		type(l, R.id.edt_username, "ann");
		type(l, R.id.edt_password, "secret12");
		click(l, R.id.btn_login);
		assertAlert("Info", "Enter valid Email Id.");
		type(l, R.id.edt_username, email);
		click(l, R.id.btn_login);
		assertAlert("Error", "Invalid Email Id or Password.");
		// After a failed login the password field is expected to be emptied.
		assertEquals("", text(l, R.id.edt_password));
		click(l, R.id.img_signUp);
		assertEquals(SignupScreen.class.getName(), next().getComponent().getClassName());
		click(l, R.id.tv_forgot_pass);
		assertEquals(ForgotPassScreen.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordMailsANewOne() throws Exception {
		String email = newEmail();
		String old = signUp(email);
		LoginScreen l = Robolectric.setupActivity(LoginScreen.class);
		click(l, R.id.tv_forgot_pass);
		ForgotPassScreen f = open(next());
		type(f, R.id.edt_email_id, email);
		click(f, R.id.btn_ok);
		assertAlert("Success", "A new password has been mailed to " + email + ".");
		assertTrue(f.isFinishing());
		// The stub's forgotPassword.php overwrites the account's password and mails it.
		// mailedPassword keeps the last matching mail, so it now returns the new password.
		assertFalse(old.equals(mailedPassword(email)));
		logIn(email, mailedPassword(email), false);
		assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordRules() {
		// No account exists here, and this screen's empty-field title is "Warning", not "Info" as
		// on sign-up and login.
		ForgotPassScreen f = Robolectric.setupActivity(ForgotPassScreen.class);
		click(f, R.id.btn_ok);
		assertAlert("Warning", "All fields are mandatory.");
		type(f, R.id.edt_email_id, newEmail());
		click(f, R.id.btn_ok);
		assertAlert("Error", "This Email Id is not registered.");
		assertFalse(f.isFinishing());
		click(f, R.id.btn_cancel);
		assertTrue(f.isFinishing());
	}

	/** Opens Change Password the way a user does: the menu key, then the menu's only item. */
	static ChangPassScreen changePassword(HomeScreen h) throws Exception {
		// The menu is filled through onPrepareOptionsMenu, and its first item must be Change
		// Password.
		RoboMenu menu = new RoboMenu(h);
		h.onPrepareOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("Change Password", item.getTitle().toString());
		h.onOptionsItemSelected(item);
		return open(next());
	}

	@Test
	public void changePasswordSetsTheNewOne() throws Exception {
		HomeScreen h = home();
		String email = pref("emailid"), old = mailedPassword(email);
		String[] passwords = {old, "tulips-2026", "roses-2027"};
		// Two changes in a row, each using the previous password as the old one, so the second
		// passes only if the first reached the server.
		for (int i = 1; i < passwords.length; i++) {
			ChangPassScreen c = changePassword(h);
			type(c, R.id.edt_old_pass, passwords[i - 1]);
			type(c, R.id.edt_new_pass, passwords[i]);
			type(c, R.id.edt_Conform_pass, passwords[i]);
			click(c, R.id.btn_ok);
			assertAlert("Success", "Password changed successfully.");
			assertTrue(c.isFinishing());
		}
		// requests holds only each HTTP request line, so this proves the new password was never
		// sent in a URL.
		for (String line : stub.requests) assertFalse(line, line.contains("tulips"));
		logIn(email, "tulips-2026", false);
		assertAlert("Error", "Invalid Email Id or Password.");
		logIn(email, "roses-2027", false);
		assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void changePasswordRules() throws Exception {
		// The wrong-old message below differs from the stub's, so that check runs on the device
		// against this seeded hash of current1.
		Comman.setPreference(app(), "password", Comman.hashPassword("current1"));
		ChangPassScreen c = Robolectric.setupActivity(ChangPassScreen.class);
		// Each row holds old, new and confirm values plus the expected warning, all run on the
		// same screen. For example, "short" has 5 characters against a minimum of 8.
		String[][] cases = {
			{"", "newpass12", "newpass12", "All fields are mandatory."},
			{"wrong123", "newpass12", "newpass12", "Wrong existing Password, Please try again"},
			{"current1", "current1", "current1", "Current and New Password is same.Please change."},
			{"current1", "short", "short", "Please enter a minimum 8 digit password."},
			{"current1", "newpass12", "newpass13", "New Password does not match Confirm Password."}};
		for (String[] k : cases) {
			type(c, R.id.edt_old_pass, k[0]);
			type(c, R.id.edt_new_pass, k[1]);
			type(c, R.id.edt_Conform_pass, k[2]);
			click(c, R.id.btn_ok);
			assertAlert("Warning", k[3]);
		}
		click(c, R.id.btn_reset);
		for (int id : new int[] {R.id.edt_old_pass, R.id.edt_new_pass, R.id.edt_Conform_pass})
			assertEquals("", text(c, id));
	}

	@Test
	public void homeGreetsAndLeadsOn() throws Exception {
		HomeScreen h = home();
		assertEquals("Welcome Ann!", text(h, R.id.tv_welcome_msg_title));
		// The marquee is the HTML loaded into the WebView, and its text comes from the stub's
		// welcome.php with the client name inserted.
		assertTrue(marquee(h), marquee(h).contains("Welcome Acme Research: instant quotes in 6 markets."));

		click(h, R.id.btn_call_us);
		AlertDialog call = alert();
		assertEquals("Would you like to call us?", message(call));
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent i = next();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel", i.getData().getScheme());
		click(h, R.id.btn_email_us);
		i = next();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		click(h, R.id.btn_panel_book);
		i = next();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().endsWith(".pdf"));
		click(h, R.id.btn_get_instant_quote);
		assertEquals(GetInstantBidScreen.class.getName(), next().getComponent().getClassName());

		Comman.setPreference(app(), "rememberPassword", true);
		click(h, R.id.btn_logout);
		assertEquals(LoginScreen.class.getName(), next().getComponent().getClassName());
		// The default is true, so a missing key would also fail this check.
		assertFalse(Comman.getPreference(app(), "rememberPassword", true));
		assertEquals("", pref("password"));
		assertTrue(h.isFinishing());
	}

	@Test
	public void withTheServerAwayLoginWarnsAndHomeShowsTheStoredWelcome() throws Exception {
		Comman.setPreference(app(), "WelcomeMsg", "Stored hello");
		// Stopping closes the stub's socket, and nulling it makes the next test's @Before start a
		// new stub.
		stub.stop();
		stub = null;
		HomeScreen h = Robolectric.setupActivity(HomeScreen.class);
		// With no server, Home must still fill its marquee, here from the stored message.
		idleUntil(() -> marquee(h) != null);
		assertTrue(marquee(h).contains("Stored hello"));
		logIn("ann@panel.example", "secret12", false);
		assertAlert("Warning", "Bad response form server. Please try again.");
	}

	@Test
	public void anEndedSessionLogsOut() throws Exception {
		// This is an address the stub never registered, and remembering it makes launch go
		// straight to Home.
		Comman.setPreference(app(), "emailid", "gone@panel.example");
		Comman.setPreference(app(), "rememberPassword", true);
		HomeScreen h = open(LaunchTest.launch());
		click(h, R.id.btn_get_instant_quote);
		GetInstantBidScreen g = open(next());
		// The stub answers an unknown email_id with isDeleted, which the screen is expected to
		// show as an expired session.
		assertAlert("Expired", "Login session expired.");
		assertFalse(Comman.getPreference(app(), "rememberPassword", true));
		assertTrue(h.isFinishing());
		assertTrue(g.isFinishing());
	}
}
