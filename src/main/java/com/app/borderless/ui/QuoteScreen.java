/*
 * Shows the quote result rows for a survey panel bid and offers three actions: mail the quote, go
 * home, or ask for a detailed quote. onCreate takes the input and output quote lists from static
 * fields of GetInstantBidScreen or ModifyScreen, chosen by the FROM extra. It also takes the flag
 * image paths from GetInstantBidScreen and hands all three lists to MyListAdapter, which reads
 * them at the same index. The ID extra, where "-1" means no reference, feeds the mail subject and
 * body, the success message and the detail screen.
 */
package com.app.borderless.ui;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.borderless.R;
import com.app.borderless.logger.Logger;
import com.app.borderless.network.HttpProcess;
import com.app.borderless.network.QuoteOutputPackage;
import com.app.borderless.network.QuotePackage;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuoteScreen extends ListActivity {

	String countryName[] = { "India","Brazil","Russia","USA","SWITZ","CANADA"};
	/**
	 * Input rows (IR, LOI, sample size) kept in step with arryOut; the adapter reads both at each
	 * position, so this list must hold at least as many entries as arryOut.
	 */
	ArrayList<QuotePackage> arryIn;
	/**
	 * Output rows that drive the list, since getCount returns their number.
	 */
	ArrayList<QuoteOutputPackage> arryOut;
	ListView list;
	MyListAdapter adapter;
	boolean expanded[] = new boolean[6];
	/**
	 * Reference id taken from the ID extra, trimmed; it is left unchanged while the extra is "-1".
	 * Written by the click handlers and by sendMail, and read by the success message.
	 */
	String ID="";
	/**
	 * Raw reply of the mail post; "-1" is treated as failure, anything else as success.
	 */
	String response="";
	/**
	 * Local file paths of flag images, one per row at the same index as arryOut; a null, empty or
	 * missing path falls back to the india_flag drawable.
	 */
	ArrayList<String> selectedFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quote_lst);
		
		//ORIENTATION
		String type=getResources().getString(R.string.TYPE);
		Logger.logger("mobile type :::::::::::: "+type);
		// Only a "mobile" build type, in any letter case, is locked to portrait; other types keep
		// the default orientation.
		if(type.equalsIgnoreCase("mobile")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//get quotes
		
		selectedFlag=GetInstantBidScreen.selectedFlag;
		
		if(getIntent().getExtras()!=null){
			// FROM "1" means the quote came from GetInstantBidScreen; any other value reads the
			// lists kept by ModifyScreen.
			if(getIntent().getExtras().getString("FROM").equals("1")){
				arryOut=GetInstantBidScreen.QuoteOut;
				arryIn=GetInstantBidScreen.packages;
			}else{
				arryOut=ModifyScreen.QuoteOut;
				arryIn=ModifyScreen.packages;
			}
		}
		
		// An empty output list means nothing was quoted, so the user is asked to enter the
		// mandatory data; the list still gets its adapter below and simply shows no rows.
		if(arryOut.size()>0){
		}else{
			Comman.showAlertDialog(QuoteScreen.this, AppConstants.MSG_TITLE_INFO, "Please enter the mandatory data.", true);
		}
		
		findViewById(R.id.btn_email_this_to_me).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A "-1" extra leaves ID as it was and adds no number to the subject.
				if(!getIntent().getExtras().getString("ID").equals("-1")){
					ID=getIntent().getExtras().getString("ID").trim();
				}
				String Subject="Survey Panel Bid No. ";
				// The body is HTML text using <Br> for line breaks, addressed with the stored
				// first name, or with nothing if that preference is unset.
				String Body="Dear "+Comman.getPreference(getApplicationContext(), AppConstants.PRE_F_NAME, "")+
						",<Br><Br>"+
								"Thanks for your enquiry on InstaBid. "+
								"Your reference id is "+ID+".<Br>"+
								"Please find below the details of your quote:"+
								"<Br><Br>";
					if(!getIntent().getExtras().getString("ID").equals("-1")){
						Subject+=getIntent().getExtras().getString("ID").trim();
					}
					sendMail(Subject,Body);
				
			}
		});
		
		findViewById(R.id.btn_home).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent homeIntent = new Intent(QuoteScreen.this,HomeScreen.class);
				// CLEAR_TOP brings an existing HomeScreen to the front and closes the activities
				// above it in the task; the clearall extra is passed along for HomeScreen.
				homeIntent.putExtra("clearall", true);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
			}
		});
		findViewById(R.id.btn_get_detail_quote).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Reset first so a "-1" extra sends an empty ID rather than one set by an earlier
				// click.
				ID="";
				if(!getIntent().getExtras().getString("ID").equals("-1")){
					ID=getIntent().getExtras().getString("ID").trim();
				}
				Intent i=new Intent(getApplicationContext(),CustomizedBidScreen.class);
				i.putExtra("ID", ID);
				startActivity(i);
			}
		});
		list = (ListView) findViewById(android.R.id.list);
		adapter=new MyListAdapter();
		list.setAdapter(adapter);
		
	}

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	// list view code
	public class MyListAdapter extends BaseAdapter {
		int IDS=0;
		@Override
		public int getCount() {
			return arryOut.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not used, so each row's views
			// are looked up again here.
			View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.quote_itm, null);
			ListViewHolder holder = new ListViewHolder();

			holder.tv_loi = (TextView) view.findViewById(R.id.tv_LOI);
			holder.tv_size = (TextView) view.findViewById(R.id.tv_sample_size);
			holder.tv_ir = (TextView) view.findViewById(R.id.tv_IR);
			holder.tv_SampleSizeFeasible = (TextView) view.findViewById(R.id.tv_Sample_size_feasible);
			holder.tv_CostPerInterview = (TextView) view.findViewById(R.id.tv_cost_per_interview);
			holder.tv_TotalCost = (TextView) view.findViewById(R.id.tv_Total_Cost);
			
			holder.country = (TextView) view.findViewById(R.id.tv_country);
			holder.img_country = (ImageView) view.findViewById(R.id.img_country);
			
			holder.country.setTag(position);
			holder.country.setText(arryOut.get(position) .countryName);
			// Input values come from arryIn at the same position as the output row shown.
			holder.tv_ir.setText(arryIn.get(position).IR);
			holder.tv_loi.setText(arryIn.get(position).LOI);
			holder.tv_size.setText(arryIn.get(position).sampleSize);
			
			// Null, "$null" in any letter case, or exactly "$0" all fall to the else branch and
			// show "$0"; so "$NULL" shows "$0" while "$1200" is shown as it stands.
			if(arryOut.get(position).CostPerInterview!=null && !arryOut.get(position).CostPerInterview.equalsIgnoreCase("$null") 
					&&!arryOut.get(position).CostPerInterview.equals("$0")){
				holder.tv_CostPerInterview.setText(arryOut.get(position) .CostPerInterview);
			}else{
				holder.tv_CostPerInterview.setText("$0");
			}
			// Same display rule as the cost per interview field.
			if(arryOut.get(position).Samplesizefeasible!=null && !arryOut.get(position).Samplesizefeasible.equalsIgnoreCase("$null") &&
					!arryOut.get(position).Samplesizefeasible.equals("$0")){
				holder.tv_SampleSizeFeasible.setText(arryOut.get(position) .Samplesizefeasible);
			}else{
				holder.tv_SampleSizeFeasible.setText("$0");
			}
			// Same display rule again, for the total cost.
			if(arryOut.get(position).TotalCost!=null && !arryOut.get(position).TotalCost.equalsIgnoreCase("$null") &&
					!arryOut.get(position).TotalCost.equals("$0")){
				holder.tv_TotalCost.setText(arryOut.get(position) .TotalCost);
			}else{
				holder.tv_TotalCost.setText("$0");
			}
			// A non-empty path to an existing file is decoded into the flag bitmap; every other
			// case shows the india_flag drawable.
			if(selectedFlag.get(position)!=null && selectedFlag.get(position).length()>0){
				File f=new File(selectedFlag.get(position).trim());
				if(f.exists()){
					Logger.logger("Flag set from server..");
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap b=BitmapFactory.decodeFile(selectedFlag.get(position).trim(), options);
					holder.img_country.setImageBitmap(b);
					holder.img_country.invalidate();
				}else{
					holder.img_country.setImageResource(R.drawable.india_flag);
				}
			}else{
				holder.img_country.setImageResource(R.drawable.india_flag);
			}

			return view;
		}

		/**
		 * Holds the views of one row; a new holder is filled on each getView call and is not
		 * attached to the row view.
		 */
		public class ListViewHolder{

			public TextView country;
			public TextView tv_SampleSizeFeasible;
			public TextView tv_CostPerInterview;
			public TextView tv_TotalCost;
			public TextView tv_loi;
			public TextView tv_size;
			public TextView tv_ir;
			public ImageView img_country;
			public LinearLayout linear;
		}
	}

	/**
	 * Shows a connection error and sends nothing when offline. Otherwise it runs the post through
	 * Comman.longRunningProcess with the wait message, and posts its dialogs with runOnUiThread.
	 * Nothing is sent and no dialog appears unless both the stored instant bid request and
	 * response are non-empty.
	 */
	public void sendMail(final String subject,final String body){
		if(Comman.isNetworkAvailable(QuoteScreen.this)){
			Comman.longRunningProcess(this, null, AppConstants.MSG_WAIT, new Runnable() {
				public void run() {
					try {
						if(AppConstants.GetInstantBidRespons!=null&& AppConstants.GetInstantBidRespons.length()>0 && 
								AppConstants.GetInstantBidRequest!=null && AppConstants.GetInstantBidRequest.length()>0){
							
							if(!getIntent().getExtras().getString("ID").equals("-1")){
								ID=getIntent().getExtras().getString("ID").trim();
							}
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							// The recipient is the stored email preference, empty if unset; the
							// stored bid request and response travel with the subject and body.
							nameValuePairs.add(new BasicNameValuePair("to", Comman.getPreference(QuoteScreen.this, AppConstants.PRE_EMAIL_ID, "")));
							nameValuePairs.add(new BasicNameValuePair("from", "info@mail.example"));
							nameValuePairs.add(new BasicNameValuePair("subject", subject));
							nameValuePairs.add(new BasicNameValuePair("body", body));
							nameValuePairs.add(new BasicNameValuePair("req",AppConstants.GetInstantBidRequest));
							nameValuePairs.add(new BasicNameValuePair("res",AppConstants.GetInstantBidRespons));
							
							response = HttpProcess.postDataOnServerPOST(AppConstants.URL_FINALMAIL,nameValuePairs);
							Logger.logger("respons in final mail : "+response);
							
							// Only the exact reply "-1" counts as failure.
							if(response.equals("-1")){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Comman.showAlertDialog(QuoteScreen.this, AppConstants.MSG_TITLE_WARNING, AppConstants.MSG_BAD_RESPONSE, false);
									} 
								});
							}
							else{
								
								if(!getIntent().getExtras().getString("ID").equals("-1")){
									ID=getIntent().getExtras().getString("ID").trim();
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The success dialog quotes the reference id, and its
										// Yeslistner returns to HomeScreen.
										Comman.alertDialog(QuoteScreen.this, AppConstants.MSG_TITLE_INFO, "Thank you for the enquiry. An email has been sent to you with these details.\n"+
												"Your reference number is "+ID,1,Yeslistner);
									}
								});
							
							}
						}
					} catch (Exception e) {
						// Any failure during the post is only logged; the user sees no dialog.
						Logger.logger("Error in userValidation() :"+e.toString());
					}
				}
			});
		}else{
			Comman.showAlertDialog(QuoteScreen.this, AppConstants.MSG_TITLE_INFO, AppConstants.MSG_CONNECTION_ERROR, false);
		}
		
	}
	
	/**
	 * Positive button of the success dialog, returning to HomeScreen the same way as the home
	 * button.
	 */
	DialogInterface.OnClickListener Yeslistner = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	Intent homeIntent = new Intent(QuoteScreen.this,HomeScreen.class);
			homeIntent.putExtra("clearall", true);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
	    }
	};
}
