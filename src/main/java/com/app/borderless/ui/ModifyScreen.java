/*
 * Lets the user adjust the size, IR and LOI choices for each selected country of a quote request
 * and then send the request again. The country, flag and package lists are static lists shared
 * with GetInstantBidScreen. Each list row binds three spinners, and their selections are written
 * back into parallel position lists indexed by row. The done button turns those positions into
 * QuotePackage objects and posts the request through Comman.longRunningProcess. Results come back
 * through runOnUiThread or the handler, and a good reply replaces QuoteOut and opens QuoteScreen.
 * If no country names are loaded yet, getCountryList fetches them and seeds the first row.
 */
package com.app.borderless.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.borderless.R;
import com.app.borderless.network.HttpProcess;
import com.app.borderless.network.JasonRequest;
import com.app.borderless.network.JsonParser;
import com.app.borderless.network.QuoteOutputPackage;
import com.app.borderless.network.QuotePackage;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import static com.app.borderless.logger.Logger.logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ModifyScreen extends ListActivity implements
		AdapterView.OnItemSelectedListener {
	
	
	/**
	 * Starts as the same list object as GetInstantBidScreen.QuoteOut, so clear() here also empties
	 * that list. A later assignment to this field replaces only this field.
	 */
	public static ArrayList<QuoteOutputPackage> QuoteOut = GetInstantBidScreen.QuoteOut;
	/**
	 * Same list object as GetInstantBidScreen.packages, so the done button's clear and refill are
	 * visible there as well.
	 */
	public static ArrayList<QuotePackage> packages=GetInstantBidScreen.packages;
	
	ArrayList<String> selectedCountry;
	ArrayList<String> selectedFlag;
	String[] countryName;
	String response="";
	/**
	 * One flag per entry of countryName, handed to the markets dialog as its checked states and
	 * read back by setSelectedTags.
	 */
	protected boolean[] tagSelectionStates;
	ListView list;
	MyListAdapter adapter;
	final int DIALOG_MARKETS = 1;
	/**
	 * Written by onItemSelected next to the list entries. A row index of 7 or more throws here
	 * after the list entry is already set, and the catch in onItemSelected absorbs it.
	 */
	int[] sizePos = new int[7];
	int[] IRPos = new int[7];
	int[] LOIPos = new int[7];
	/**
	 * One entry per selectedCountry row, indexed by row, holding indexes into AppConstants.size,
	 * IR and LOI. The done button treats index 0 as not chosen.
	 */
	ArrayList<Integer> arrsizePos = new ArrayList<Integer>();
	ArrayList<Integer> arrIRPos = new ArrayList<Integer>();
	ArrayList<Integer> arrLOIPos = new ArrayList<Integer>();
	boolean[] expanded = new boolean[6];
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread.
	 */
	Handler handle = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_lst);		
		// setting the layout mode
		String type = getResources().getString(R.string.TYPE);
		logger("mobile type :::::::::::: "+type);
		// The string resource TYPE decides whether the screen is locked to portrait.
		if(type.equalsIgnoreCase("mobile"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Display display = getWindowManager().getDefaultDisplay();
		int orientation = getResources().getConfiguration().orientation;
		logger("orientation :::: "+orientation);
		// With no reported orientation, the display shape decides the layout: a square or taller
		// display gets modify_lst, and a wider one gets the landscape layout modify_lst1.
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			if(display.getWidth()==display.getHeight())
				setContentView(R.layout.modify_lst);
			else
				if(display.getWidth()<display.getHeight())
					setContentView(R.layout.modify_lst);
				else
					setContentView(R.layout.modify_lst1);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.modify_lst);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.modify_lst1);
		} else {
			setContentView(R.layout.modify_lst);
		}
		// These are references to the shared lists, not copies, so rows added here also change
		// GetInstantBidScreen's lists.
		selectedCountry = GetInstantBidScreen.selectedCountry;
		selectedFlag = GetInstantBidScreen.selectedFlag;
		countryName = GetInstantBidScreen.countryName;
		list = (ListView) findViewById(android.R.id.list);
		if (countryName == null || countryName.length <= 0)
			getCountryList();
		// Every row gets the same SIZE, IR and LOI indexes, and a missing key yields 0. getView
		// and the done button read these lists by row index, so they must end up with one entry
		// per row.
		if (getIntent().getExtras() != null) {
			for (int i = 0; i < selectedCountry.size(); i++) {
				arrsizePos.add(getIntent().getExtras().getInt("SIZE"));
				arrIRPos.add(getIntent().getExtras().getInt("IR"));
				arrLOIPos.add(getIntent().getExtras().getInt("LOI"));
			}
		}
		
		// Returns to HomeScreen with the clearall extra and clears the activities above it from
		// the back stack.
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View arg0) {
				Intent secondpage = new Intent(ModifyScreen.this, HomeScreen.class);
				secondpage.putExtra("clearall", true);
				secondpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(secondpage);
			}
		});

		Button btn_done = (Button) findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				// The package list is rebuilt from scratch on every press.
				packages.clear();
				for(int i=0;i<selectedCountry.size();i++){
					logger("arrIRPos.get(i)"+arrIRPos.get(i));
					logger("arrLOIPos.get(i)"+arrLOIPos.get(i));
					logger("arrsizePos.get(i)"+arrsizePos.get(i));
					// For example, a row with LOI index 2, IR index 3 and size index 1 becomes
					// QuotePackage(country, LOI[2], IR[3], size[1]). Any zero index shows the
					// warning and returns, which leaves the packages from earlier rows in the list
					// and sends nothing.
					if (arrIRPos.get(i).intValue() > 0 && arrLOIPos.get(i).intValue() > 0 && arrsizePos.get(i).intValue() > 0 ) {
						logger("i in :::: "+i);
						packages.add(new QuotePackage(selectedCountry.get(i),AppConstants.LOI[arrLOIPos.get(i)],AppConstants.IR[arrIRPos.get(i)],AppConstants.size[arrsizePos.get(i)]));
					}else{
						Comman.showAlertDialog(ModifyScreen.this, AppConstants.MSG_TITLE_WARNING,
								AppConstants.MSG_MANDATORY_FILD, false);
						return;
					}
				}
				
				// This is reached only when every row passed the check, so it sends only when
				// there is at least one row.
				if(packages.size()>0){
					final JasonRequest req=new JasonRequest();
					QuotePackage[] pkgs = new QuotePackage[packages.size()];
					final QuotePackage[] pkgs1 = packages.toArray(pkgs);
					// The request text is built before the runnable starts, so the runnable only
					// reads the final string.
					final String request=req.quoteRequest(GetInstantBidScreen.strType, pkgs1,ModifyScreen.this);
					Comman.longRunningProcess(ModifyScreen.this, "", AppConstants.MSG_WAIT,new Runnable() {
						public void run() {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("str", request));
							// The whole request travels as a single form field named "str".
							response=HttpProcess.postDataOnServerPOST(AppConstants.URL_GETINSTANTQUOTE, nameValuePairs);
							logger("Respons frm getinstantouote :: "+response);
							// "-1" is the failure value returned by HttpProcess, and it produces a
							// bad-response alert instead of a quote.
							if(response.equals("-1")){
								runOnUiThread(new Runnable() {
									public void run() {
										Comman.showAlertDialog(ModifyScreen.this, AppConstants.MSG_TITLE_WARNING,AppConstants.MSG_BAD_RESPONSE, true);
									}	
								});
							}
							else{
								QuoteOut.clear();
								QuoteOut=req.getQuoteResponse(response);
								// The ID extra is read after getQuoteResponse has run for this
								// response.
								handle.post(new Runnable() {
									@Override
									public void run() {
										Intent intent=new Intent(ModifyScreen.this,QuoteScreen.class);
										intent.putExtra("FROM", "0");
										intent.putExtra("ID", JasonRequest.getQuoteResponseID);
										startActivity(intent);
									}
								});
							}
						}
					});					
				}
			}
		});
		
		
	}
	
	/**
	 * Android calls this only for configuration changes the manifest declares as handled. Any
	 * orientation other than portrait or landscape keeps the current layout.
	 */
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.modify_lst);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			setContentView(R.layout.modify_lst1);

		}

	}

	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
	}	

	/**
	 * A fresh adapter is set on each resume, so rows are rebuilt from the shared lists and the
	 * position lists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter = new MyListAdapter();
		list.setAdapter(adapter);
	}
	
	
	/**
	 * Builds one row per selected country. getItem and getItemId return fixed values because rows
	 * are found by their tags instead.
	 */
	public class MyListAdapter extends BaseAdapter{
		int IDS=0;
		public class ListViewHolder {
			public Spinner size;
			public Spinner ir;
			public Spinner loi;
			public TextView country;
			public LinearLayout linear;
			public ImageView img_country;
		}
		
		@Override
		public int getCount() {
			return selectedCountry.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row always
			// gets fresh spinner adapters and selections.
			ListViewHolder holder = new ListViewHolder();
			convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.modify_itm, null);
			holder.size = (Spinner) convertView.findViewById(R.id.spn_ind_size);
			holder.ir = (Spinner) convertView.findViewById(R.id.spn_ind_IR);
			holder.loi = (Spinner) convertView.findViewById(R.id.spn_ind_Lol);
			holder.country = (TextView) convertView.findViewById(R.id.tv_country);
			holder.img_country = (ImageView) convertView.findViewById(R.id.img_country);
			// The activity handles all three spinners. The setSelection calls below can fire
			// onItemSelected, which writes the same index back.
			holder.size.setOnItemSelectedListener(ModifyScreen.this);
			holder.ir.setOnItemSelectedListener(ModifyScreen.this);
			holder.loi.setOnItemSelectedListener(ModifyScreen.this);

			ArrayAdapter<String> ad_size = new ArrayAdapter<String>(ModifyScreen.this, R.layout.my_spinner_text,	AppConstants.size);
			ad_size.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			holder.size.setAdapter(ad_size);
			holder.size.setSelection(arrsizePos.get(position));

			ArrayAdapter<String> ad_IR = new ArrayAdapter<String>(ModifyScreen.this, R.layout.my_spinner_text,	AppConstants.IR);
			ad_IR.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			holder.ir.setAdapter(ad_IR);
			holder.ir.setSelection(arrIRPos.get(position));

			ArrayAdapter<String> ad_LOI = new ArrayAdapter<String>(ModifyScreen.this, R.layout.my_spinner_text,	AppConstants.LOI);
			ad_LOI.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			holder.loi.setAdapter(ad_LOI);
			holder.loi.setSelection(arrLOIPos.get(position));
			// Each view's tag holds its row index, which onItemSelected parses back to find the
			// entry to update.
			holder.country.setTag(position);
			holder.size.setTag(position);
			holder.ir.setTag(position);
			holder.loi.setTag(position);		
			// A flag path that names an existing file is decoded and shown. An empty, null or
			// missing path falls back to the bundled flag drawable.
			if(selectedFlag.get(position)!=null && selectedFlag.get(position).length()>0){
				File f=new File(selectedFlag.get(position).trim());
				if(f.exists()){
					logger("Flag set from server..");
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap b=BitmapFactory.decodeFile(selectedFlag.get(position).trim(), options);
					holder.img_country.setImageBitmap(b);
					holder.img_country.invalidate();
				}else
					holder.img_country.setImageResource(R.drawable.india_flag);
			}else
				holder.img_country.setImageResource(R.drawable.india_flag);
				
			holder.country.setText(selectedCountry.get(position));
			return convertView;
		}
	}
		

	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
		
		try {
			// The tag gives the row and the spinner's view id picks which position list to update.
			// A parse failure or missing tag ends up in the catch.
			int pos = Integer.parseInt(arg0.getTag().toString());	
			logger("pos in on Itemselected ::: "+pos);
			switch (arg0.getId()) {
			case R.id.spn_ind_size:
				arrsizePos.set(pos, position);
				sizePos[pos] = position;
				break;
			case R.id.spn_ind_Lol:
				arrLOIPos.set(pos, position);
				LOIPos[pos] = position;
				break;
			case R.id.spn_ind_IR:
				arrIRPos.set(pos, position);
				IRPos[pos] = position;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_MARKETS:
			// The checked array is sized to the country names with the first country pre-checked.
			// A zero-length countryName throws here.
			tagSelectionStates = new boolean[countryName.length];
			tagSelectionStates[0] = true;
			dialog = builder.setTitle("Markets").setMultiChoiceItems(

			countryName, tagSelectionStates,

			new DialogSelectionClickHandler())

			.setPositiveButton("OK",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					setSelectedTags();
					// Inserts a copy of row 0's position at index i for each row, so the lists
					// grow instead of being replaced. For example, with two rows and sizes [3,5],
					// the first pass gives [3,3,5] and the second gives [3,3,3,5].
					for (int i = 0; i < selectedCountry.size(); i++) {
						arrIRPos.add(i, arrIRPos.get(0));
						arrLOIPos.add(i, arrLOIPos.get(0));
						arrsizePos.add(i, arrsizePos.get(0));
					}
					// Rebinds the existing adapter so getCount picks up the changed
					// selectedCountry size.
					list.setAdapter(adapter);
				}
			}).create();
			break;

		default:
			dialog = null;

		}

		return dialog;
	}

	public class DialogSelectionClickHandler implements

	DialogInterface.OnMultiChoiceClickListener {
		/**
		 * Left empty because the dialog updates tagSelectionStates itself as items are toggled,
		 * and setSelectedTags reads that array after OK.
		 */
		public void onClick(DialogInterface dialog, int clicked, boolean selected) {
		}
	}

	/**
	 * Appends newly checked countries and removes unchecked ones by name, without touching
	 * selectedFlag or the position lists. A country already present is not added twice.
	 */
	protected void setSelectedTags() {
		for (int i = 0; i < countryName.length; i++) {
			if (tagSelectionStates[i]) {
				if(!selectedCountry.contains(countryName[i]))
					selectedCountry.add(countryName[i]);
			} else {
				if (selectedCountry.contains(countryName[i])) {
					selectedCountry.remove(countryName[i]);
				}
			}
		}
	}
	

	



	/**
	 * Without a network this only shows a connection alert. Otherwise the list is fetched inside
	 * Comman.longRunningProcess, and UI changes are posted back with runOnUiThread.
	 */
	public void getCountryList() {
		if (!Comman.isNetworkAvailable(this)) {
			Comman.showAlertDialog(ModifyScreen.this, AppConstants.MSG_TITLE_WARNING,AppConstants.MSG_CONNECTION_ERROR, true);
		} else {
			Comman.longRunningProcess(ModifyScreen.this, "", AppConstants.MSG_WAIT,new Runnable() {
				public void run() {
					try {
						response=HttpProcess.postDataOnServer(AppConstants.URL_COUNTRYLIST);
						// A "-1" reply means the fetch failed, so the user sees the bad-response
						// alert and no names are stored.
						if (response.equals("-1")) {
							ModifyScreen.this.runOnUiThread(new Runnable() {
								public void run() {
									Comman.showAlertDialog(
											ModifyScreen.this, AppConstants.MSG_TITLE_WARNING,AppConstants.MSG_BAD_RESPONSE, true);
								}	
							});
						} else {
							logger("respons in Company List : "+ response);
							try {
								countryName = JsonParser.getCountryList(response);
								// A null parse result shows the raw server response as the alert
								// text.
								if (countryName == null)
									ModifyScreen.this.runOnUiThread(new Runnable() {
										public void run() {
											Comman.showAlertDialog(ModifyScreen.this, AppConstants.MSG_TITLE_WARNING,response, true);
										}	
									});
								else ModifyScreen.this.runOnUiThread(new Runnable() {
									public void run() {
										// a row needs its flag and spinner positions too
										selectedCountry.add(countryName[0]);
										selectedFlag.add(JsonParser.flagPath[0]);
										// These default to 0 when the intent has no extras, so the
										// done button will reject this row until each spinner is
										// changed.
										arrsizePos.add(getIntent().getIntExtra("SIZE", 0));
										arrIRPos.add(getIntent().getIntExtra("IR", 0));
										arrLOIPos.add(getIntent().getIntExtra("LOI", 0));
										// Refreshes the rows, since the first row is added after
										// the adapter was set in onResume.
										adapter.notifyDataSetChanged();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
