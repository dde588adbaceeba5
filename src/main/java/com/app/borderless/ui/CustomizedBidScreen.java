/*
 * Composes a follow-up mail about an instant bid. onCreate takes the bid ID from the "ID" intent
 * extra, where "-1" means no ID, and pre-fills the subject with it. Send turns the typed message
 * into an HTML body with a greeting and the reference ID, and sendMail posts it together with the
 * instant-bid request and response strings held in AppConstants. After a send the dialog's
 * Yeslistner returns to HomeScreen, clearing the activities above it.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.app.borderless.R;
import com.app.borderless.logger.Logger;
import com.app.borderless.network.HttpProcess;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomizedBidScreen extends Activity implements View.OnClickListener
{
	String response = "";
	/**
	 * Bid reference used in the subject and body; it stays "" when the intent carries "-1".
	 */
	String ID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail);
		
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		
		// The intent needs extras holding "ID", otherwise getString or equals throws. With "-1"
		// the subject ends with no number after the prefix.
		if(!getIntent().getExtras().getString("ID").equals("-1"))
		{
			ID = getIntent().getExtras().getString("ID").trim();
		}
		
		
		((EditText)findViewById(R.id.edt_subject)).setText("Acme Research Bid No. "+ID);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.btn_cancel:
			finish();
			
			break;
		case R.id.btn_send:
			
			String strSubject = ((EditText)findViewById(R.id.edt_subject)).getText().toString();
			String strBody = ((EditText)findViewById(R.id.edt_message)).getText().toString();
			// The body is sent as HTML, so each newline becomes a break tag; for example
			// "Hi\nThanks" becomes "Hi<br>Thanks".
			strBody = strBody.replaceAll("\n", "<br>");
			
			// The greeting uses the first name saved in preferences, "" if none is saved.
			String Body = "Dear "+Comman.getPreference(getApplicationContext(), AppConstants.PRE_F_NAME, "")+","+"<br>"+"<br>" +strBody+"<br>"+"<Br>"+
							"Thanks for your enquiry on InstaBid. Your reference id is "+ID+"."+"<Br>"+"Please find below the details of your quote:"+"<Br>"+"<Br>";
											
			// Only the subject is required; an empty message still sends the greeting and
			// reference text.
			if(strSubject.length() > 0)
			{
				sendMail(strSubject,Body);
			}
			else
			{
				Comman.showAlertDialog(CustomizedBidScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_MANDATORY_FILD, false);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * @param subject mail subject
	 * @param body mail body (HTML)
	 */
	public void sendMail(final String subject,final String body) 
	{
		if (!Comman.isNetworkAvailable(CustomizedBidScreen.this))
		{
			Comman.showAlertDialog(CustomizedBidScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_CONNECTION_ERROR, false);
		} 
		else 
		{
			
			Comman.longRunningProcess(CustomizedBidScreen.this, null, AppConstants.MSG_WAIT, new Runnable()
			{

				@Override
				public void run() 
				{
					// The mail is posted only when both the stored instant-bid request and
					// response are non-empty; otherwise the runnable does nothing and no dialog is
					// shown.
					if(AppConstants.GetInstantBidRespons != null && AppConstants.GetInstantBidRespons.length() > 0
					   && AppConstants.GetInstantBidRequest != null && AppConstants.GetInstantBidRequest.length() > 0)
					{
					
					try 
					{
						// ID is read from the intent again under the same "-1" rule as in
						// onCreate.
						if(!getIntent().getExtras().getString("ID").equals("-1"))
						{
							ID = getIntent().getExtras().getString("ID").trim();
						}
						
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("from", "info@mail.example"));
						// The recipient value is one comma-separated string: a fixed address
						// followed by the user's saved e-mail.
						nameValuePairs.add(new BasicNameValuePair("to", "rfp@mail.example,"+Comman.getPreference(CustomizedBidScreen.this, AppConstants.PRE_EMAIL_ID, "")));
						nameValuePairs.add(new BasicNameValuePair("subject",subject));
						nameValuePairs.add(new BasicNameValuePair("body", body));
						nameValuePairs.add(new BasicNameValuePair("req", AppConstants.GetInstantBidRequest));
						nameValuePairs.add(new BasicNameValuePair("res", AppConstants.GetInstantBidRespons));
						
						response = HttpProcess.postDataOnServerPOST(AppConstants.URL_FINALMAIL,nameValuePairs);
						Logger.logger("respons in final mail : "+response);
					
						// Only an exact "-1" counts as failure; any other reply is reported as
						// sent without being parsed.
						if(response.equals("-1"))
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									Comman.showAlertDialog(CustomizedBidScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_BAD_RESPONSE, false);
								}
							});
						}
						else runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								Comman.alertDialog(CustomizedBidScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_FINAL_EMAIL_SENT, 1, Yeslistner);
							}
						});
					
					} 
					catch (Exception e) 
					{
						// Exceptions are only logged, so a failure here shows no dialog.
						Logger.logger("Error in userValidation() :"+e.toString());
					}
				}
					
				}
			});
		}
	}
	
	
	/**
	 * Intent.FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeScreen in the
	 * task, this one included, and the "clearall" extra is passed along to HomeScreen.
	 */
	DialogInterface.OnClickListener Yeslistner = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{	
			Intent homeIntent = new Intent(CustomizedBidScreen.this, HomeScreen.class);
			homeIntent.putExtra("clearall", true);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			
		}
	};	
	

}
