/*
 * Shows the signed-in user's home screen: a greeting built from the stored first name and buttons
 * that open a PDF link, confirm and place a phone call, open an email chooser, open the quote
 * screen or log out. On creation it starts a background task that requests a welcome message for
 * the stored company name. The task shows that message as a scrolling marquee in a WebView and
 * saves it to preferences. If the request or parsing fails, or the message is empty, it shows the
 * previously saved message instead. The static field holds the latest instance.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.borderless.R;
import com.app.borderless.logger.Logger;
import com.app.borderless.network.HttpProcess;
import com.app.borderless.network.JsonParser;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.net.URLEncoder;

public class HomeScreen extends Activity implements View.OnClickListener {
	/**
	 * Assigned in onCreate to the most recently created instance and never cleared here.
	 */
	public static HomeScreen object = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		object = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home);
		findViewById(R.id.btn_call_us).setOnClickListener(this);
		findViewById(R.id.btn_email_us).setOnClickListener(this);
		findViewById(R.id.btn_panel_book).setOnClickListener(this);
		findViewById(R.id.btn_get_instant_quote).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_welcome_msg_title)).setText("Welcome "
				+ Comman.getPreference(this, AppConstants.PRE_F_NAME, "") + "!");
		// Started after setContentView, so the WebView that onPostExecute looks up already exists.
		new getJustInData().execute();
	}

	/**
	 * Option menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the single item from being added again each time the menu is
		// prepared.
		menu.clear();
		menu.add(0, 0, 0, "Change Password");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item opens the password screen, because the menu only ever holds one item.
		Intent i = new Intent(this, ChangPassScreen.class);
		startActivity(i);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_panel_book:
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/EmergingMarkets_PanelBook_2012.pdf"));
			startActivity(i);
			break;

		case R.id.btn_call_us:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the back key does not close the prompt; the user must answer Yes
			// or No.
			builder.setMessage("Would you like to call us?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// so the dialog above is the only confirmation step.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:+15550100000"));
							startActivity(callIntent);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			break;

		case R.id.btn_email_us:
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/html");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Example Company");
			sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "rfp@company.example" });
			startActivity(Intent.createChooser(sharingIntent, "Send Mail"));
			break;

		case R.id.btn_get_instant_quote:
			startActivity(new Intent(this, GetInstantBidScreen.class));

			break;
		case R.id.btn_logout:
			// The remember flag and stored password are reset before returning to login, and
			// finish() removes this screen from the back stack.
			Comman.setPreference(this, AppConstants.PRE_REMEMBER_PASS, false);
			Comman.setPreference(this, AppConstants.PRE_PASSWORD, "");
			startActivity(new Intent(this, LoginScreen.class));
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole request.
	 */
	ProgressDialog PDialog;
	String response = null;

	/**
	 * Takes no parameters and always returns an empty string; the server reply reaches
	 * onPostExecute through the task's own response field.
	 */
	class getJustInData extends AsyncTask<String, Integer, String> {
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PDialog = ProgressDialog.show(HomeScreen.this, "", AppConstants.MSG_WAIT);
			PDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The company name is URL-encoded as UTF-8 before it is appended as the client
				// value, so "A&B" is sent as "A%26B".
				response = HttpProcess.postDataOnServer(AppConstants.URL_WELCOME + "client="
						+ URLEncoder.encode(Comman.getPreference(HomeScreen.this, AppConstants.PRE_COMPANY_NAME, ""), "UTF-8"));
				Logger.logger("respons in welcome Message : " + response);
			} catch (Exception e) {
				// Any failure leaves an empty response for onPostExecute to parse; the catch there
				// falls back to the saved message.
				response = "";
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PDialog.dismiss();
			// Read before parsing so it is ready for each fallback case: a parse exception or
			// error, a null result, or an empty result.
			String msg = Comman.getPreference(HomeScreen.this, AppConstants.PRE_WELCOME, "");
			try {
				String welcomeMsg = JsonParser.readWelcomeResponse(response);
				if (welcomeMsg != null && welcomeMsg.length() > 0) {
					// Caching the new message lets a later launch show it if that request fails.
					Comman.setPreference(HomeScreen.this, AppConstants.PRE_WELCOME, welcomeMsg);
					((WebView) findViewById(R.id.webview)).loadDataWithBaseURL(null, "<font style='color:#ffffff;'><MARQUEE> "+ welcomeMsg + "  </MARQUEE></font>","text/html", "UTF-8", null);
			        ((WebView)findViewById (R.id.webview)).setBackgroundColor (Color.BLACK);
					// Returning here skips the fallback rendering below.
					return;
				}
			} catch (Exception | Error e) {
				// fall back to the stored welcome message
			}
			
			((WebView) findViewById(R.id.webview)).loadDataWithBaseURL(null, "<font style='color:#ffffff;'><MARQUEE> "+ msg + " </MARQUEE></font>","text/html", "UTF-8", null);
	        ((WebView)findViewById (R.id.webview)).setBackgroundColor (Color.BLACK);

		}
	}
}
