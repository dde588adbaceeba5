/*
 * Builds an instant quote for a set of markets. A background thread fetches the market list, a
 * multi-choice dialog picks markets from it, and three spinners plus a b2b/b2c/mob radio group
 * give the parameters. Once all three spinners are past position 0, onOkClick posts a quote
 * request and fills the list with cost, size and total per market. The static lists
 * selectedCountry, selectedFlag, packages and QuoteOut hold the state across rebuilt layouts, and
 * a non-empty QuoteOut is what lets Next open QuoteScreen. Calls run in this order: onCreate
 * resets that state and binds views, then onResume runs fillUpList, which fetches markets only
 * while countryName is empty.
 */
package com.app.borderless.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.app.borderless.R;
import com.app.borderless.adapter.GetInstantBidAdapter;
import com.app.borderless.logger.Logger;
import com.app.borderless.network.HttpProcess;
import com.app.borderless.network.JasonRequest;
import com.app.borderless.network.JsonParser;
import com.app.borderless.network.QuoteOutputPackage;
import com.app.borderless.network.QuotePackage;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetInstantBidScreen extends Activity implements View.OnClickListener , AdapterView.OnItemSelectedListener , RadioGroup.OnCheckedChangeListener
{
	/**
	 * Market names from the server, index-aligned with countryFlag and tagSelectionStates; null or
	 * empty makes fillUpList fetch again.
	 */
	public   static String[]   countryName = null;
	
	/**
	 * Flag paths taken from JsonParser.flagPath after a successful parse, at the same index as
	 * countryName.
	 */
	public static String[]   countryFlag = null;
	
	public Spinner spnIR,spnLOI,spnSize;
	
	RadioGroup RG;
	ListView list;
	
	ProgressDialog pd;
	
	/**
	 * Loader started by fillUpList; onConfigurationChanged interrupts it while it is alive so it
	 * drops its result.
	 */
	Thread loadThread;
	
	/**
	 * Parallel lists rebuilt by setSelectedTags, so entry j here, selectedFlag[j] and adCPI[j] all
	 * describe the same market.
	 */
	public static ArrayList<String> selectedCountry;
	public static ArrayList<String> selectedFlag;
	
	/**
	 * One QuotePackage per selected market, cleared and rebuilt for every request.
	 */
	public static ArrayList<QuotePackage> packages ; 
	/**
	 * Parsed quote result; cleared whenever markets or type change, which disables Next until a
	 * new quote arrives.
	 */
	public static ArrayList<QuoteOutputPackage> QuoteOut;
	
	/**
	 * Checked state per countryName entry, handed to the markets dialog as its checked items and
	 * read back by setSelectedTags; allocated all false in getCountryList.
	 */
	protected boolean[] tagSelectionStates;
	
	/**
	 * Set from the radio group in onOkClick and on Modify; any other id falls back to "b2b".
	 */
	public static String strType;
	
	final int DIALOG_MARKETS = 1;
	
	ArrayList<QuoteOutputPackage> arryOut = null;
	
	boolean configChang;
	
	 /**
	  * Written by background threads; the UI runnables read it afterwards to choose an alert.
	  */
	 String response = "" , type;
	 
	 /**
	  * Per-market results aligned with selectedCountry; null means no quote yet, and the adapter
	  * is built with them either way.
	  */
	 String[] adCPI = null , adTotalCost = null , adSize = null;
	  int firstTime;
	  
	  CheckBox cb_defaultIR;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_intant_bid_lst);
		
		type = getResources().getString(R.string.TYPE);
		Logger.logger("mobile type :::::::::::: "+type);
		
		// Only "mobile" builds are locked to portrait; other builds swap layouts in
		// onConfigurationChanged.
		if(type.equalsIgnoreCase("mobile"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Clearing the static list forces fillUpList to fetch markets again for this instance.
		countryName = null;
		selectedCountry = new ArrayList<String>();
		selectedFlag = new ArrayList<String>();
		packages = new ArrayList<QuotePackage>();
		
		QuoteOut = new ArrayList<QuoteOutputPackage>();
		firstTime = 0;
		
		loadLayouts();
		
	}
	
	/**
	 * Looks up views and attaches listeners. It runs again after every setContentView, so the
	 * fields always point at the current layout's views.
	 */
	void loadLayouts()
	{
		RG = (RadioGroup) findViewById(R.id.rdG_b2b_b2c);
		RG.setOnCheckedChangeListener(this);
		
		cb_defaultIR = (CheckBox) findViewById(R.id.cb_default_ir);
		// Ticking selects IR position 6, which fires onItemSelected and can send a request;
		// unticking leaves the spinner as it is.
		cb_defaultIR.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked)
				{
					spnIR.setSelection(6);
				}
				
			}
		});
		
		
		spnIR = (Spinner) findViewById(R.id.spn_IR);
		// Spinner positions index the same AppConstants arrays that onOkClick reads back, so the
		// adapters and those arrays must stay in step.
		ArrayAdapter<String> ad_IR = new ArrayAdapter<String>(this, R.layout.my_spinner_text, AppConstants.IR);
		ad_IR.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spnIR.setAdapter(ad_IR);
		spnIR.setOnItemSelectedListener(this);
		
		
		spnLOI = (Spinner) findViewById(R.id.spn_Lol);
		ArrayAdapter<String> ad_LOI = new ArrayAdapter<String>(this, R.layout.my_spinner_text, AppConstants.LOI);
		ad_LOI.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spnLOI.setAdapter(ad_LOI);
		spnLOI.setOnItemSelectedListener(this);
		
		
		spnSize = (Spinner) findViewById(R.id.spn_size);
		ArrayAdapter<String> ad_Size = new ArrayAdapter<String>(this, R.layout.my_spinner_text, AppConstants.size);
		ad_Size.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spnSize.setAdapter(ad_Size);
		spnSize.setOnItemSelectedListener(this);
		
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		Button btnModify = (Button) findViewById(R.id.btn_modify);
		btnModify.setOnClickListener(this);
		
		//list items
		list = (ListView) findViewById(android.R.id.list);
		
		findViewById(R.id.btn_market).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showDialog(DIALOG_MARKETS);
			}
		});
		
		findViewById(R.id.edt_markets).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showDialog(DIALOG_MARKETS);
			}
		});
		
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Interrupt the loader, so that it drops its result, and close its progress dialog before
		// swapping layouts. fillUpList below starts a new one.
		if(loadThread.isAlive())
		{
			loadThread.interrupt();
			pd.dismiss();
		}
			
		super.onConfigurationChanged(newConfig);
		
		// Rebuilt views start from the layout's defaults; fillUpList then restores the list from
		// selectedCountry and the ad arrays.
		if(!type.equalsIgnoreCase("mobile"))
		{
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				
				
				setContentView(R.layout.get_intant_bid_lst);
				loadLayouts();
				fillUpList();
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				
				setContentView(R.layout.get_intant_bid_lst1);
				loadLayouts();
				fillUpList();
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Runs on every resume, including when returning from QuoteScreen or ModifyScreen; markets
		// are refetched only while countryName is empty.
		fillUpList();
		
	}
	
	/**
	 * Sends one request covering all selected markets with the same LOI, IR and size, then maps
	 * the reply back onto selectedCountry by name.
	 */
	public void onOkClick()
	{
		if (selectedCountry != null && selectedCountry.size() > 0) 
		{
			if (Comman.isNetworkAvailable(getBaseContext())) 
			{
				packages.clear();
				
				 // Positions are read into values now, on the UI thread, because the runnable
				 // below runs later.
				 final String strLOI = AppConstants.LOI[spnLOI.getSelectedItemPosition()];
				 String strIR =  AppConstants.IR[spnIR.getSelectedItemPosition()];
				 final String strSIZE = AppConstants.size[spnSize.getSelectedItemPosition()];
				 
				 // A ticked checkbox overrides whatever the IR spinner shows with "50%".
				 if(cb_defaultIR.isChecked())
					{
						Logger.logger("In set Remember Password....");
						strIR = "50%";
					}
				
				for(int i=0;i< selectedCountry.size(); i++)
				{
					packages.add(new QuotePackage(selectedCountry.get(i) , strLOI , strIR , strSIZE));
				}
				
				// No checked button or an unknown id falls back to "b2b".
				int  id = RG.getCheckedRadioButtonId();
				if(id == R.id.rd_btn_b2b)
					strType = "b2b";
				else if(id == R.id.rd_btn_b2c)
					strType = "b2c";
				else if(id == R.id.rd_btn_mob)
					strType = "mob";
				else strType = "b2b";
				
				Logger.logger("Type in Get instant Bid"+strType);
				
				if(packages.size() > 0)
				{
				
					final JasonRequest req = new JasonRequest();
					
					QuotePackage[] pkgs = new QuotePackage[packages.size()];
					pkgs = packages.toArray(pkgs);
					
					// The request body is built before the runnable and captured as final, so the
					// network code never touches the views.
					final String request = req.quoteRequest(strType , pkgs , GetInstantBidScreen.this);
					
					Comman.longRunningProcess(GetInstantBidScreen.this , "" , AppConstants.MSG_WAIT  , new Runnable() 
					{
						@Override
						public void run() 
						{
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						
							nameValuePairs.add(new BasicNameValuePair("str", request ));
							
							response = "";
							
							// The runnable does the network call itself and touches views only
							// through runOnUiThread.
							response = HttpProcess.postDataOnServerPOST(AppConstants.URL_GETINSTANTQUOTE,nameValuePairs);
							
							Logger.logger("Respons frm getinstantouote :: "+response);
							
							// "-1" from HttpProcess marks a failed call and leads to the
							// bad-response alert below.
							if(!response.trim().equals("-1"))
							{
								QuoteOut.clear();
								
								// A null or empty parse goes to the else branch, which shows the
								// invalid-user alert when the body contains "isDeleted" and
								// otherwise shows the raw body as a warning.
								QuoteOut = req.getQuoteResponse(response.trim());
								
								if(QuoteOut != null && QuoteOut.size() > 0)
								{
									Logger.logger("Respons frm IN IFFFFF :: "+response);
									
									// Sized by selected markets, not by reply rows, so a market
									// missing from the reply still gets a slot.
									adCPI = new String[selectedCountry.size()];
									adSize = new String[selectedCountry.size()];
									adTotalCost = new String[selectedCountry.size()];
									
									// Example: selected [A,B], reply [B]. At j=0, A does not
									// match, so slot 0 gets "$$$", "0000", "$$$". At j=1, B
									// matches and gets real values. The null check stops a later
									// non-matching row from overwriting a slot already filled.
									for(int i=0 ; i< QuoteOut.size() ; i++)
									{
										for(int j=0 ; j<GetInstantBidScreen.selectedCountry.size() ; j++)
										{
											if(QuoteOut.get(i).countryName.equalsIgnoreCase(selectedCountry.get(j)))
											{
												adCPI[j] = QuoteOut.get(i).CostPerInterview;
												adSize[j] = QuoteOut.get(i).Samplesizefeasible;
												adTotalCost[j] = QuoteOut.get(i).TotalCost;
												
												
											}else if(adCPI[j] == null)
											{
												adCPI[j] = "$$$";
												adSize[j] = "0000";
												adTotalCost[j] = "$$$";
											}
											
										}
									}
									
									runOnUiThread(new Runnable() 
									{
										@Override
										public void run() 
										{
											Logger.logger("In set adapter ::::::: >>>>>>> ");
											list.setAdapter(new GetInstantBidAdapter(adCPI , adTotalCost ,adSize , selectedCountry , selectedFlag , GetInstantBidScreen.this));
										
										}
									});
									
								}else
								{
									runOnUiThread(new Runnable() 
									{
										@Override
										public void run() 
										{
											if(response.contains("isDeleted"))
												Comman.showAlertInvalidUser(GetInstantBidScreen.this);
											else
												Comman.showAlertDialog(GetInstantBidScreen.this, AppConstants.MSG_TITLE_WARNING, response, true);
										}
									});
								}
							}
							else runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Comman.showAlertDialog(GetInstantBidScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_BAD_RESPONSE, true);
								}
							});
							
						}
					});
					
				}
				
			} else
			{
				Comman.showAlertDialog(GetInstantBidScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_CONNECTION_ERROR, false);
			}
			} 
			else 
				Comman.showAlertDialog(GetInstantBidScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_SELECT_MARKETS, false);
		
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.btn_next:
			
			// Next needs a current quote; it passes the response id kept statically by
			// JasonRequest.
			if(QuoteOut != null && QuoteOut.size() > 0)
			{
				Intent intent = new Intent(this, QuoteScreen.class);
                intent.putExtra("FROM" , "1");
                intent.putExtra("ID" , JasonRequest.getQuoteResponseID);
                startActivity(intent);
                
			}
			else Comman.showAlertDialog(GetInstantBidScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_SELECT_ALL_FIELDS, false);
			break;
			
			case R.id.btn_modify:
				// Recomputes strType from the current radio group, using the same mapping as
				// onOkClick.
				RG = (RadioGroup) findViewById(R.id.rdG_b2b_b2c);
				int  id = RG.getCheckedRadioButtonId();
				if(id == R.id.rd_btn_b2b)
					strType = "b2b";
				else if(id == R.id.rd_btn_b2c)
					strType = "b2c";
				else if(id == R.id.rd_btn_mob)
					strType = "mob";
				else strType = "b2b";
				if (selectedCountry != null && selectedCountry.size() > 0) {
					Intent intent = new Intent(this, ModifyScreen.class);
					// Spinner positions are passed, not their texts.
					intent.putExtra("IR", spnIR.getSelectedItemPosition());
					intent.putExtra("LOI", spnLOI.getSelectedItemPosition());
	                intent.putExtra("SIZE", spnSize.getSelectedItemPosition());
	                startActivity(intent);
				} else {
					Comman.showAlertDialog(GetInstantBidScreen.this,  AppConstants.MSG_TITLE_INFO, AppConstants.MSG_SELECT_MARKETS, false);
				}
				
				break;
			
		default:
			break;

		}
	}
	
	
	/**
	 * Shows a progress dialog, loads markets off the UI thread if needed, then shows either the
	 * selected markets or a "no markets" row.
	 */
	public void fillUpList()
	{
		 // ProgressDialog.show already displays it; pd is kept so onConfigurationChanged can
		 // dismiss it.
		 pd = ProgressDialog.show(this, "", AppConstants.MSG_WAIT);
		pd.show();
		
		loadThread = new Thread() 
		{
			public void run() 
			{
				if(countryName == null ||  countryName.length <=0)
				{
					Logger.logger("call get countrylist()");
						getCountryList();
				}
				
				// Set by onConfigurationChanged; returning here avoids touching a dismissed dialog
				// or a list from the old layout.
				if(isInterrupted())
					return;
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						pd.dismiss();
						if(selectedCountry != null && selectedCountry.size() > 0)
						{
							// The ad arrays are null until a quote has been received.
							list.setAdapter(new GetInstantBidAdapter( adCPI ,adTotalCost ,adSize , selectedCountry ,selectedFlag ,GetInstantBidScreen.this  ));
						}else{
							Logger.logger("No Selected markets");
							list.setAdapter(new ArrayAdapter<String>(getBaseContext() , R.layout.my_spinner_text , new String[]{AppConstants.MSG_NO_MARKETS_SELECTED}));
						}
					}
				});
			}
		};
		loadThread.start();	
	}
	
	/**
	 * Left empty because the dialog writes each check straight into tagSelectionStates.
	 */
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener 
	{
		@Override
		public void onClick(DialogInterface dialog, int clicked,boolean selected) 
		{
			
		}
		
	}
	
	/**
	 * Managed dialogs are created once per id and then reused, so the item list is taken from
	 * countryName as it stood at the first showDialog.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{
		case DIALOG_MARKETS:
			dialog = new AlertDialog.Builder(GetInstantBidScreen.this)
			.setTitle("Markets")
			.setMultiChoiceItems(countryName, tagSelectionStates,new DialogSelectionClickHandler())
			.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
							// The market set may have changed, so the old quote is dropped; a new
							// request goes out only if all three spinners are already past
							// position 0.
							setSelectedTags();
							 adCPI = null;
							 adTotalCost = null;
							 adSize = null;
							 QuoteOut.clear();
							
							if(selectedCountry != null && selectedCountry.size() > 0)
							{
								list.setAdapter(new GetInstantBidAdapter(adCPI , adTotalCost ,adSize ,  selectedCountry ,selectedFlag , GetInstantBidScreen.this  ));
								
								if(spnSize.getSelectedItemPosition() > 0 && spnLOI.getSelectedItemPosition() > 0 && spnIR.getSelectedItemPosition() > 0 )
								{
									onOkClick();
								}
								
							}else{
								Logger.logger("No Selected markets");
								list.setAdapter(new ArrayAdapter<String>(getBaseContext() , R.layout.my_spinner_text , new String[]{AppConstants.MSG_NO_MARKETS_SELECTED}));
							}
				}
			}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Rebuilds the selected lists in countryName order from tagSelectionStates and writes them
	 * comma-separated into the markets field.
	 */
	protected void setSelectedTags()
	{
		String strCountries = "";
		
		selectedCountry.clear();
		selectedFlag.clear();
		
		if(countryName != null && countryName.length > 0)
		{
			
			int i;
			
			for (i = 0; i < countryName.length; i++) 
			{
				if (tagSelectionStates[i]) 
				{
					if (!selectedCountry.contains(countryName[i])) 
					{
						selectedCountry.add(countryName[i]);
						selectedFlag.add(countryFlag[i]);
					}
				} else 
				{
					if (selectedCountry.contains(countryName[i])) 
					{
						selectedCountry.remove(countryName[i]);
						selectedFlag.remove(countryFlag[i]);
					}
				}
			}
			
			if(selectedCountry != null && selectedCountry.size() > 0)
			{
			
				for(i = 0; i < selectedCountry.size(); i++)
				{
					strCountries += selectedCountry.get(i) + ",";
				}
				// Drops the trailing comma, e.g. "A,B," becomes "A,B"; this runs only for a
				// non-empty list, so substring never gets a negative end.
				strCountries=strCountries.substring(0,strCountries.length()-1);
				
				((EditText) findViewById(R.id.edt_markets)).setText(strCountries);
			}else
				((EditText) findViewById(R.id.edt_markets)).setText(strCountries);
			
		}
	}
	
	/**
	 * Runs on loadThread. It fetches markets for the stored email, which defaults to empty, and
	 * posts every alert back to the UI thread.
	 */
	public void getCountryList()
	{
		String url = AppConstants.URL_COUNTRYLIST + "?email_id=" + Comman.getPreference(getBaseContext(), AppConstants.PRE_EMAIL_ID, "");
		
		try 
		{
			response = HttpProcess.postDataOnServer(url);
			
			Logger.logger("respons in Company List : " + response);
			
				// "-1" means the call failed; countryName stays empty, so the next fillUpList
				// tries again.
				if (response.equals("-1")) 
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							Comman.showAlertDialog(
									GetInstantBidScreen.this,
									AppConstants.MSG_TITLE_WARNING,
									AppConstants.MSG_BAD_RESPONSE,
									true);
						}
					});
				} else 
				{
					Logger.logger("respons in Company List : " + response);
					
					try 
					{
						countryName = JsonParser.getCountryList(response);
						
					}catch (JSONException e) 
					{
						// A parse failure whose body contains "isDeleted" shows the invalid-user
						// alert and stops. Any other parse failure goes to the outer catch, which
						// prints it and warns.
						if (response.contains("isDeleted")) 
						{
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Comman.showAlertInvalidUser(GetInstantBidScreen.this);

								}
							});
							return;
						} else 
						{
							throw e;
						}
					}
					
					// An empty list also leaves countryName empty, so the fetch is retried later.
					if (countryName == null || countryName.length == 0)
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Comman.showAlertDialog(
										GetInstantBidScreen.this,
										AppConstants.MSG_TITLE_WARNING,
										AppConstants.MSG_BAD_RESPONSE,
										true);
							}
						});
					} else 
					{
						countryFlag = JsonParser.flagPath;
						
						if (countryName != null && countryName.length > 0) 
						{
							// A fresh all-false array on each fetch, sized to the new list, so the
							// dialog and setSelectedTags index it safely.
							tagSelectionStates = new boolean[countryName.length];
						}
					}
				}
			} catch (IOException | JSONException e) 
			{
				e.printStackTrace();
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						Comman.showAlertDialog(
								GetInstantBidScreen.this, AppConstants.MSG_TITLE_WARNING,
								AppConstants.MSG_BAD_RESPONSE,true);
					}
				});
			}
			
		}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{
		if(parent.getId() == R.id.spn_IR)
		{
			Logger.logger("inside 1");
			// Moving IR off position 6 unticks the checkbox, because the checkbox stands for that
			// position.
			if(spnIR.getSelectedItemPosition() != 6)
			{
				Logger.logger("inside 2");
				cb_defaultIR.setChecked(false);
			}
			
		}
		
			// Position 0 on any spinner blocks the request; once all three are set, every further
			// change sends a new request.
			if(spnSize.getSelectedItemPosition() > 0 && spnLOI.getSelectedItemPosition() > 0 && spnIR.getSelectedItemPosition() > 0 )
			{
					onOkClick();
			}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}

	/**
	 * A new type resets all spinners to position 0 and unticks the checkbox, so onItemSelected
	 * sends no request until the user picks again, and the old quote is cleared.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		spnIR.setSelection(0);
	    spnLOI.setSelection(0);
	    spnSize.setSelection(0);
	    cb_defaultIR.setChecked(false);
	    
	    adCPI = null;
		 adTotalCost = null;
		 adSize = null;
		 QuoteOut.clear();
		
		if(selectedCountry != null && selectedCountry.size() > 0)
		{
			list.setAdapter(new GetInstantBidAdapter(adCPI , adTotalCost , adSize ,  selectedCountry ,selectedFlag , GetInstantBidScreen.this));
		}else{
			Logger.logger("No Selected markets");
			list.setAdapter(new ArrayAdapter<String>(getBaseContext() , R.layout.my_spinner_text , new String[]{AppConstants.MSG_NO_MARKETS_SELECTED}));
		}
	}
	
}
