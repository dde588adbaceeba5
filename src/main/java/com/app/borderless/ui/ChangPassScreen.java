/*
 * Lets the user change the account password. onClick checks the three fields locally, including
 * that the entered old password hashes to the value stored in preferences, and only then calls
 * changPassword. changPassword passes Comman.longRunningProcess a runnable that posts the request
 * built by JasonRequest.changepassRequest, parses the reply with JsonParser.readResponse, and on
 * status "1" stores the new password's hash so later local checks use it. Results are shown
 * through runOnUiThread, and the response and changeResponseList fields carry the reply from the
 * worker runnable to those dialog runnables.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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

public class ChangPassScreen extends Activity implements View.OnClickListener 
{
	/**
	 * Raw server reply, kept in a field so the dialog runnable can show it when parsing fails.
	 */
	String response ="";
	/**
	 * Parsed [status, msg] from JsonParser.readResponse, read later by the dialog runnables.
	 */
	String[] changeResponseList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chang_pass);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_reset).setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.btn_ok:
			
			String oldPass = ((EditText)findViewById(R.id.edt_old_pass)).getText().toString();
			String newPass = ((EditText)findViewById(R.id.edt_new_pass)).getText().toString();
			String conformPass = ((EditText)findViewById(R.id.edt_Conform_pass)).getText().toString();
			// Checks run in this order: all fields filled, old password correct, new differs from
			// old, new at least 8 characters, new matches confirmation. Only the first failing
			// check shows its message and nothing is sent.
			if(oldPass.length() > 0 && newPass.length() > 0 && conformPass.length() > 0)
			{
				
				// The preference holds a hash, so the typed old password is hashed with the same
				// Comman.hashPassword before comparing.
				String realPassword = Comman.getPreference(ChangPassScreen.this, AppConstants.PRE_PASSWORD, "");
				if(!Comman.hashPassword(oldPass).equals(realPassword))
				{   
					Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_WRONG_EXIST_PASS, false);
				}
				else
				{
					// Compared as plain text, so a new password differing only in case counts as
					// different.
					if((newPass.equals(oldPass)))
					{
						Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_CURR_NEW_PASS_SAME ,false);
					}
					else if( newPass.length() < 8)
					{
						Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_PASS_LENGTH, false);
					}
					else if(!newPass.equals(conformPass))
					{
						Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_PASS_NOT_MATCH, false);
					}
					else
					{
						changPassword(oldPass, newPass);			
					}
				}
			}
			else
			{
				Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_MANDATORY_FILD, false);
			}
			
			break;
		// Reset only clears the three fields; no stored state changes.
		case R.id.btn_reset:
			
			((EditText)findViewById(R.id.edt_old_pass)).setText("");
			((EditText)findViewById(R.id.edt_new_pass)).setText("");
			((EditText)findViewById(R.id.edt_Conform_pass)).setText("");
			
			break;
			
		default:
			break;
		}	
	}
	
	/**
	 * @param oldPass current password
	 * @param newPass password to set
	 */
	public void changPassword(final String oldPass, final String newPass) 
	{
		// Without a network no request is started and only the connection warning is shown.
		if (!Comman.isNetworkAvailable(ChangPassScreen.this))
		{
			Comman.showAlertDialog(this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_CONNECTION_ERROR, false);
		} 
		else 
		{
			Comman.longRunningProcess(this, null, "validating..", new Runnable()
			{

				@Override
				public void run() 
				{
					// The account is found by the e-mail saved in preferences, "" if none was
					// saved.
					String email_id = Comman.getPreference(ChangPassScreen.this, AppConstants.PRE_EMAIL_ID, "");
					String parameter = JasonRequest.changepassRequest(email_id,oldPass,newPass);
					try 
					{
						// the passwords go in the body, not in the URL
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("str", parameter));
						response = HttpProcess.postDataOnServerPOST(AppConstants.URL_CHANGEPASS, nameValuePairs);
						Logger.logger("respons in Change Pass : "+response);
						
						// A reply of exactly "-1" is treated as a bad response and is not parsed.
						if(response.equals("-1"))
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_BAD_RESPONSE, false);
								}
							});
						}
						else
						{
							changeResponseList = JsonParser.readResponse(response);
							if(changeResponseList != null)
							{	
								if(changeResponseList[0].equals("1"))
								{
									// The stored hash is replaced only after the server reports
									// status "1", so local and server passwords change together; a
									// refused change leaves the old hash in place.
									Comman.setPreference(ChangPassScreen.this, AppConstants.PRE_PASSWORD, Comman.hashPassword(newPass));
									runOnUiThread(new Runnable()
									{
										@Override
										public void run() 
										{
											Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_SUCCESS, changeResponseList[1], true);
										}
									});
								}
								else
								{
									runOnUiThread(new Runnable()
									{
										@Override
										public void run() 
										{
											Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_ERROR, changeResponseList[1], false);
										}
									});
								}
							}
							else
							{
								// When the reply is not the expected JSON, the raw reply text is
								// shown as the warning message.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run() 
									{
										Comman.showAlertDialog(ChangPassScreen.this, AppConstants.MSG_TITLE_WARNING, response, false);
									}
								});
							}
						}
					} 
					catch (Exception e) 
					{
						// Exceptions are only logged; the user sees no dialog in that case.
						Logger.logger("Error in Chang pass :"+e.toString());
					}
				}
			});
			
		}
	}
}
