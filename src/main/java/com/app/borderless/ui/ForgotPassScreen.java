/*
 * Requests a password reset by e-mail. onClick requires a non-empty address that passes
 * Comman.doEmailValidation before calling forgotPassword. forgotPassword builds the request with
 * JasonRequest.forgotpassRequest, appends it to the reset URL as a "str=" parameter, sends it with
 * HttpProcess.postDataOnServer and parses the reply with JsonParser.readResponse. As in the
 * change-password screen, "-1" means a bad response, an unparsable reply is shown raw, and status
 * "1" shows the server's message as a success.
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

public class ForgotPassScreen extends Activity implements View.OnClickListener 
{
	/**
	 * Raw server reply, kept in a field so the dialog runnable can show it when parsing fails.
	 */
	String response ="";
	/**
	 * Parsed [status, msg], read later by the dialog runnables.
	 */
	String[] changeResponseList;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_pass);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.btn_ok:
			
			String EmailID = ((EditText)findViewById(R.id.edt_email_id)).getText().toString();
			
			// An empty field gets the mandatory-field warning; a filled but invalid address gets
			// the e-mail format message instead.
			if(EmailID.length() > 0)
			{
				if(!Comman.doEmailValidation(getBaseContext(), EmailID))
				{ 
					Comman.showAlertDialog(ForgotPassScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_EMAIL, false);
				}
				else
				{
					 forgotPassword(EmailID);
				}
			}
			else
			{
				Comman.showAlertDialog(ForgotPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_MANDATORY_FILD, false);
			}
			
			break;
			
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * @param email_id e-mail address of the account
	 */
	public void forgotPassword(final String email_id) 
	{
		if (!Comman.isNetworkAvailable(ForgotPassScreen.this))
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
					String parameter = JasonRequest.forgotpassRequest(email_id);
					// The request text is concatenated onto the URL as the "str" parameter; this
					// method applies no encoding to it.
					parameter = "str="+parameter;
					try 
					{
						response = HttpProcess.postDataOnServer(AppConstants.URL_FORGOT_PASSWORD+parameter);
						Logger.logger("respons in Change Pass : "+response);
						
						// A reply of exactly "-1" is treated as a bad response and is not parsed.
						if(response.equals("-1"))
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									Comman.showAlertDialog(ForgotPassScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_BAD_RESPONSE, false);
								}
							});
						}
						else
						{
							changeResponseList = JsonParser.readResponse(response);
							if(changeResponseList != null)
							{	
								// Status "1" shows the server's msg as a success; any other status
								// shows the same msg as an error.
								if(changeResponseList[0].equals("1"))
								{
									runOnUiThread(new Runnable()
									{
										@Override
										public void run() 
										{
											Comman.showAlertDialog(ForgotPassScreen.this, AppConstants.MSG_TITLE_SUCCESS, changeResponseList[1], true);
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
											Comman.showAlertDialog(ForgotPassScreen.this, AppConstants.MSG_TITLE_ERROR, changeResponseList[1], false);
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
										Comman.showAlertDialog(ForgotPassScreen.this, AppConstants.MSG_TITLE_WARNING, response, false);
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
