/*
 * Handles sign-in: it checks that both fields are filled and that the email is valid, then checks
 * the network and sends the login request inside Comman.longRunningProcess. The request is a JSON
 * string sent as one form field. A "-1" reply shows a bad-response warning. A parsed reply whose
 * first entry is "1" saves the profile, hashed password and remember choice to preferences, then
 * opens HomeScreen and closes this screen. Any other parsed reply shows the server's message, and
 * an unparsed reply is shown as raw text. UI work from the request goes through the Handler or
 * runOnUiThread.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.borderless.R;
import com.app.borderless.logger.Logger;
import com.app.borderless.network.HttpProcess;
import com.app.borderless.network.JasonRequest;
import com.app.borderless.network.JsonParser;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginScreen extends Activity implements View.OnClickListener {

	EditText edtId, edtPass;
	/**
	 * Filled during the request and read later inside the UI runnables; the success path uses
	 * entries 0 through 5.
	 */
	String[] loginResponseList;
	/**
	 * Created when the activity object is constructed, which binds it to the main thread's looper,
	 * so posted runnables can touch views.
	 */
	Handler handle = new Handler();
	String strResMsg = "";
	String response = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.login);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.img_signUp).setOnClickListener(this);
		findViewById(R.id.tv_forgot_pass).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_signUp:
			// The sign-up screen replaces this one through finish(), while forgot-password leaves
			// login underneath so the back key returns here.
			Intent signup = new Intent(getApplicationContext(), SignupScreen.class);
			startActivity(signup);
			finish();

			break;
		case R.id.tv_forgot_pass:
			Intent forgotPass = new Intent(getApplicationContext(), ForgotPassScreen.class);
			startActivity(forgotPass);
			break;
		case R.id.btn_login:
			edtId = (EditText) findViewById(R.id.edt_username);
			edtPass = (EditText) findViewById(R.id.edt_password);
			String username = edtId.getText().toString().trim();
			// Both values are trimmed, so a password of only spaces counts as empty and triggers
			// the mandatory-field alert.
			String password = edtPass.getText().toString().trim();
			Logger.logger("Email Id is : " + username);
			if (username.length() > 0 && password.length() > 0) {
				if (Comman.doEmailValidation(getBaseContext(), username))
					userValidation(username, password);
				else
					Comman.showAlertDialog(LoginScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_EMAIL, false);
			} else {
				Comman.showAlertDialog(LoginScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_MANDATORY_FILD, false);
			}
			break;
		}
	}

	/**
	 * Parameters are final because the anonymous Runnable below captures them.
	 */
	public void userValidation(final String id, final String passWord) {

		// With no network, only an alert is shown and no request is made.
		if (!Comman.isNetworkAvailable(LoginScreen.this)) {
			Comman.showAlertDialog(LoginScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_CONNECTION_ERROR, false);
		} else {
			Comman.longRunningProcess(LoginScreen.this, null, "Validating..", new Runnable() {
				public void run() {
					String parameter = JasonRequest.loginRequest(id, passWord);
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						// The whole JSON request goes in a single form field named "str".
						nameValuePairs.add(new BasicNameValuePair("str", parameter));
						response = HttpProcess.postDataOnServerPOST(AppConstants.URL_LOGIN, nameValuePairs);
						Logger.logger("respons in login : " + response);
						// If the response were null, equals would throw, and the catch at the end
						// only logs it.
						if (response.equals("-1")) {
							handle.post(new Runnable() {
								public void run() {
									Comman.showAlertDialog(LoginScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_BAD_RESPONSE, false);
								}

							});
						} else {
							// Entry 0 is the status and entry 1 the error text; entries 2 to 5
							// hold welcome, company, first name and last name. A success reply
							// with fewer than six entries throws on an index and ends in the
							// catch.
							loginResponseList = JsonParser.readResponseLogin(response);
							if (loginResponseList != null && loginResponseList.length > 0) {
								if (loginResponseList[0].equals("1")) {
									Comman.setPreference(LoginScreen.this, AppConstants.PRE_EMAIL_ID, id.trim());
									Comman.setPreference(LoginScreen.this, AppConstants.PRE_WELCOME, loginResponseList[2].trim());
									Comman.setPreference(LoginScreen.this, AppConstants.PRE_COMPANY_NAME, loginResponseList[3].trim());
									Comman.setPreference(LoginScreen.this, AppConstants.PRE_F_NAME, loginResponseList[4].trim());
									Comman.setPreference(LoginScreen.this, AppConstants.PRE_L_NAME, loginResponseList[5].trim());
									// Only the output of Comman.hashPassword is stored, not the
									// typed password.
									Comman.setPreference(LoginScreen.this, AppConstants.PRE_PASSWORD, Comman.hashPassword(passWord));
									Logger.logger("company name from login" + loginResponseList[3].trim());
									CheckBox cb_rememberPass = (CheckBox) findViewById(R.id.cb_remember_password);

									// The flag is written on both branches, so each successful
									// login overwrites the previous choice.
									if (cb_rememberPass.isChecked()) {
										Logger.logger("In set Remember Password....");
										Comman.setPreference(LoginScreen.this, AppConstants.PRE_REMEMBER_PASS, true);
									} else {
										Comman.setPreference(LoginScreen.this, AppConstants.PRE_REMEMBER_PASS, false);
									}
									LoginScreen.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											
											Intent i = new Intent(LoginScreen.this, HomeScreen.class);
											i.putExtra("welcomeMsg", loginResponseList[2]);
											startActivity(i);
											LoginScreen.this.finish();
										}
									});
								} else {
									LoginScreen.this.runOnUiThread(new Runnable() {
										public void run() {
											// The password field is cleared and the server's
											// message from entry 1 is shown.
											edtPass.setText("");
											Comman.showAlertDialog(LoginScreen.this, AppConstants.MSG_TITLE_ERROR, loginResponseList[1], false);
										}
									});

								}
							} else {
								LoginScreen.this.runOnUiThread(new Runnable() {
									public void run() {
										// Runs when parsing yields null or an empty array, and
										// shows the raw response text.
										Comman.showAlertDialog(LoginScreen.this, AppConstants.MSG_TITLE_WARNING, response, false);
									}
								});
							}

						}
					} catch (Exception e) {
						// Exceptions are only logged, so the user sees no dialog for them.
						Logger.logger("Error in userValidation() :" + e.toString());
					}
				}

			});
		}

	}
}
