/*
 * Registration form that collects first name, last name, email and client name and registers them
 * with the server. A sign-up click runs validateUserDetail, which copies the trimmed fields into
 * shared fields and checks that all four are filled and that the email passes
 * Comman.doEmailValidation. userRegister then checks the network and starts doSignUp. doSignUp
 * shows a progress dialog and posts the JSON request in the background. Back on the UI thread it
 * parses the stored reply and either moves on to LoginScreen or shows the server's message.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

public class SignupScreen extends Activity implements OnClickListener{

	EditText edtFirstName,edtLastName,edtEmailAdd,edtClientName;
	/**
	 * Set by validateUserDetail and read by doSignUp in the background, so they must be filled
	 * before the task starts.
	 */
	String strFirstName="",strLastName="",passagain="", name = "", emailAdd = "",strClientName = "";
	ArrayList<String> companyList;
	Handler handle=new Handler();
	/**
	 * Raw server reply, written in doInBackground and read in onPostExecute.
	 */
	String strResMsg = "",response="";
	ProgDialog PDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.signup);
		
		findViewById(R.id.btn_signup_reset).setOnClickListener(this);
		findViewById(R.id.btn_signup_signup).setOnClickListener(this);
		
		edtFirstName = (EditText)findViewById(R.id.edt_signup_firstname);
		edtLastName = (EditText)findViewById(R.id.edt_signup_lastname);
		edtEmailAdd = (EditText)findViewById(R.id.edt_signup_email);
		edtClientName = (EditText)findViewById(R.id.edt_client_name);
		
		findViewById(R.id.img_signIn).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		
		case R.id.img_signIn:
			Intent login = new Intent(getApplicationContext(),LoginScreen.class);
			startActivity(login);
			// Finishing replaces this screen with LoginScreen instead of leaving it on the back
			// stack.
			finish();
		break;
		
		case R.id.btn_signup_signup:
	
			validateUserDetail();
		break;
		
		case R.id.btn_signup_reset:
			
				edtEmailAdd.setText("");
				edtFirstName.setText("");
				edtLastName.setText("");
				edtClientName.setText("");
		break;
		}
	}
	
	public void validateUserDetail(){
	
		strFirstName = edtFirstName.getText().toString().trim();
		Logger.logger("strFirstName is : "+strFirstName);
		strLastName = edtLastName.getText().toString().trim();
		Logger.logger("strLastName is : "+strLastName);
		strClientName = edtClientName.getText().toString().trim();
		Logger.logger("strClientName is : "+strClientName);
		emailAdd = edtEmailAdd.getText().toString().trim();
		Logger.logger("emailAdd is : "+emailAdd);
		// All four fields must be non-empty after trimming, so a field holding only spaces counts
		// as empty.
		if(strFirstName.length()>0 && strLastName.length()>0 && emailAdd.length()>0 && strClientName.length()>0){
			
			if(Comman.doEmailValidation(SignupScreen.this, emailAdd)){
				userRegister(strClientName);
			}else{
				Comman.showAlertDialog(this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_EMAIL, false);
			}
		}
		else{
			Comman.showAlertDialog(this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_MANDATORY_FILD, false);
		}
		
	}
	public void userRegister(final String company ){
		
		if(!Comman.isNetworkAvailable(this)){
			Comman.showAlertDialog(this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_CONNECTION_ERROR, false);
		}else{
			new doSignUp(company).execute();
		}
	}
	
	
	/**
	 * Posts the registration and reports the outcome; its String result is not used, because the
	 * reply travels through the response field instead.
	 */
	class doSignUp extends AsyncTask<String, Integer, String>{
		String company;
		public doSignUp(String company){
			this.company=company;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PDialog = new ProgDialog(SignupScreen.this);
			PDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			
			String registerParam = JasonRequest.registrationRequest(strFirstName,strLastName,company,emailAdd,SignupScreen.this);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The whole JSON request is sent in a single form field named str.
			nameValuePairs.add(new BasicNameValuePair("str",registerParam));
			response = HttpProcess.postDataOnServerPOST(AppConstants.URL_SIGNUP,nameValuePairs);
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PDialog.dismiss();
			
			// A "-1" reply from the post is shown as a bad response error.
			if(response.equals("-1")){
				Comman.showAlertDialog(SignupScreen.this, AppConstants.MSG_TITLE_ERROR ,AppConstants.MSG_BAD_RESPONSE, false);
			}
			else{
					// Element 0 of the parsed reply is the status, with "1" meaning success, and
					// element 1 is the message shown to the user.
					String[] registerResponseList = JsonParser.readResponse(response);
					if(registerResponseList!=null && registerResponseList.length>0){
						
						if(registerResponseList[0].equals("1")){
							// On success the company name is saved as a preference before the
							// dialog. The dialog cannot be cancelled, so OK is the only way out,
							// and it opens LoginScreen and closes this screen.
							Comman.setPreference(SignupScreen.this, AppConstants.PRE_COMPANY_NAME, company);
							
							AlertDialog alert = new AlertDialog.Builder(SignupScreen.this)
														.setPositiveButton("OK", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
															
																startActivity(new Intent(SignupScreen.this, LoginScreen.class));
																SignupScreen.this.finish();
																
															}
														}).create();
							alert.setTitle("Registration");
							alert.setMessage(registerResponseList[1]);
							alert.setCancelable(false);
							alert.show();
								
						}else{
							Comman.showAlertDialog(SignupScreen.this, AppConstants.MSG_TITLE_ERROR, registerResponseList[1], false);
						}
						
					}else{
					// A reply that parses to null or an empty array is shown raw as a warning.
					Comman.showAlertDialog(SignupScreen.this, AppConstants.MSG_TITLE_WARNING, response, false);
				}	
			}
		}
		
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

	/**
	 * Untitled progress dialog that cannot be cancelled, shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	class ProgDialog extends Dialog{
		
		public ProgDialog(Context context) {
			super(context);
			setCancelable(false);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.progress_dialog);
		}
	}
}
