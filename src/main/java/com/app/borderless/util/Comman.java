/*
 * Static helpers the screens share: alert and progress dialogs, boolean and string preferences, a
 * connectivity check, device and version facts, e-mail checks, file download to external storage,
 * and password hashing. downloadFile builds its target path from getBaseURL and hands the response
 * stream to saveFile. getInfo gathers a map keyed by AppConstants names. The session-expired
 * dialog clears a preference and closes the screen held in HomeScreen.object.
 */
package com.app.borderless.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.app.borderless.logger.Logger;
import com.app.borderless.ui.HomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Comman {

	/**
	 * The OK button finishes the given activity only when needToClose is true; a null title or
	 * message is left unset.
	 */
	public static void showAlertDialog(final Activity act, String title,String msg,boolean needToClose) {

		AlertDialog alert = new AlertDialog.Builder(act)
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				if(needToClose)
					act.finish();
			}
		})
		.create();
		
		if(title!=null)
		alert.setTitle(title);
		if(msg!=null)
		alert.setMessage(msg);
		alert.show();
		// Called after show(), but it still blocks dismissal by the back key, so only OK closes
		// the dialog.
		alert.setCancelable(false);
	}

	/**
	 * OK and cancel run the same steps: clear the remember-password flag, finish the screen in
	 * HomeScreen.object and null that field, then finish act. Both paths need HomeScreen.object to
	 * be set when they run.
	 */
	public static void showAlertInvalidUser(final Activity act) {

		AlertDialog alert = new AlertDialog.Builder(act)
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				Comman.setPreference(act, AppConstants.PRE_REMEMBER_PASS, false);
				HomeScreen.object.finish();
				HomeScreen.object = null;
				act.finish();
			}
		})
		.create();

			alert.setTitle("Expired");
			alert.setMessage("Login session expired.");
		alert.setCancelable(true);
		alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				Comman.setPreference(act, AppConstants.PRE_REMEMBER_PASS, false);
				HomeScreen.object.finish();
				HomeScreen.object = null;
				act.finish();
			}
		});
		alert.show();
		
	}

	/**
	 * The progress dialog is shown on the calling thread, and the runnable runs on a new thread.
	 * That thread dismisses the dialog once run() returns normally. The thread is returned so the
	 * caller can join or check it.
	 */
	public static Thread longRunningProcess(Context context,final String progressTitle,final String progressMessage, final Runnable runnable ) {
	    
		final ProgressDialog dialog = ProgressDialog.show(context, progressTitle, progressMessage);
	    dialog.setIndeterminate(true);
	    dialog.show();

	    Thread t = new Thread() {
	        public void run() {
	            runnable.run();
	            dialog.dismiss();
	        }
	    };
	    t.start();
	    return t;
	}
	
	/**
	 * Builds an ACTION_SEND intent with the recipients, subject and body as extras, then lets the
	 * user pick a mail app through a chooser.
	 */
	public static void sendEmail(Context context,String[] sendTo,String subject,String content){

		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, sendTo);
		i.putExtra(Intent.EXTRA_SUBJECT, subject); 
		i.putExtra(Intent.EXTRA_TEXT, content); 

		i.setType("text/html");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(i, "Send email")); 
		
	}
	
	/**
	 * commit() writes to the default preferences file at once, the same file the getPreference
	 * overloads read.
	 */
	public static void setPreference(Context c, String pref,boolean val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(pref, val);
		e.commit();
	}

	public static boolean getPreference(Context context , String pref, boolean def) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(pref, def);
	}
	public static void setPreference(Context c, String pref, String val) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(pref, val);
		e.commit();
	}
	public static String getPreference(Context context , String pref, String def) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(pref, def);
	}

	/**
	 * Returns true if either the mobile or the Wi-Fi network is CONNECTED. In every other case,
	 * including CONNECTING or both missing, it returns false; the DISCONNECTED branch gives the
	 * same result as the final return.
	 */
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager connec =  (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A wifi-only device has no network info for the mobile type.
		android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ( (mobile != null && mobile.getState() == android.net.NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == android.net.NetworkInfo.State.CONNECTED) ) {
			return true;
		}else if ( 	(mobile != null && mobile.getState() == android.net.NetworkInfo.State.DISCONNECTED) || (wifi != null && wifi.getState() == android.net.NetworkInfo.State.DISCONNECTED)	) {
			return false;
		}
		return false;
	}

	/**
	 * The Ok button runs the given listener. Type 0 also adds a No button that only dismisses the
	 * dialog; any other type shows Ok alone.
	 */
	public static void alertDialog(Context c,String title,String msg,int type,DialogInterface.OnClickListener Yeslistner){
		final AlertDialog alert = new AlertDialog.Builder(c).create();

		if(title!=null)
			alert.setTitle(title);
		if(msg!=null)
			alert.setMessage(msg);
		alert.setButton("Ok", Yeslistner);
		if(type==0){
			alert.setButton2("No",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alert.dismiss();
				}
			});
		}
		alert.show();
	}


	/**
	 * Ends with a slash, so callers can append a bare file name.
	 */
	public static String getBaseURL(){
		File root = Environment.getExternalStorageDirectory(); 
		return root.getAbsolutePath() + "/InstantBid/"; 
	}
	/**
	 * Spaces in the version name become underscores, e.g. "1.0 beta" gives "1.0_beta".
	 */
	public static String getAppVresion(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		String v = pinfo.versionName;
		v = v.replaceAll(" ", "_");
		return v;
	}

	/**
	 * Each telephony read sits in its own try block, so one failure stores a fallback value for
	 * that key and the rest are still collected.
	 */
	public static HashMap<String, String> getInfo(Context c) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

		HashMap<String, String> info = new HashMap<String, String>();

		//IMEI Number, falling back to the Wi-Fi MAC address
		try{
			// The empty-string prefix turns a null device ID into the text "null"; only an
			// exception falls back to the Wi-Fi MAC address, and then to "INVALID".
			info.put(AppConstants.IMEI_NO, ""+mTelephonyMgr.getDeviceId());
		}catch(Exception e){
			try{
				WifiManager mWifimanager  = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
				WifiInfo mWifiInfo       = mWifimanager .getConnectionInfo();
				info.put(AppConstants.IMEI_NO, ""+mWifiInfo.getMacAddress());
			}catch(Exception e1){
				info.put(AppConstants.IMEI_NO, "INVALID");
			}
		}

		//Network Type
		try{
			// Any phone type other than GSM, including no radio at all, is reported as "CDMA".
			if (mTelephonyMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM) {
				info.put(AppConstants.SERVICE_TYPE, "CDMA");
			} else {
				info.put(AppConstants.SERVICE_TYPE, "GSM");
			}
		}catch(Exception e){
			info.put(AppConstants.SERVICE_TYPE, "INVALID");
		}

		//Network Provider
		try{
			info.put(AppConstants.SERVICE_PROVIDER, ""+mTelephonyMgr.getNetworkOperatorName());
		}catch(Exception e){
			info.put(AppConstants.SERVICE_PROVIDER, "NA");
		}
		//Mobile Number
		try{
			info.put(AppConstants.MOBILE_NUMBER, ""+mTelephonyMgr.getLine1Number());
		}catch(Exception e){
			info.put(AppConstants.MOBILE_NUMBER, "NA");
		}
		//Device OS
		info.put(AppConstants.DEVICE_OS, ""+ Build.VERSION.SDK);

		//Device Name
		info.put(AppConstants.DEVICE_NAME, getModelName());

		//Application Version
		String v ="";
			// This is the same version string as getAppVresion, except that a lookup failure
			// leaves an empty string instead of throwing.
			try {
				v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
				v = v.replaceAll(" ", "_");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		info.put(AppConstants.APP_OS, v);
		return info;
	}
	/**
	 * Maps API levels CUPCAKE through HONEYCOMB_MR1 to their release numbers, e.g. FROYO gives
	 * "2.2"; any other level returns Build.VERSION.RELEASE, so the starting "2.0" is always
	 * overwritten.
	 */
	public static String getOSVersion() {
		int v = Integer.parseInt(Build.VERSION.SDK);
		String s = "2.0";
		switch(v){

		case android.os.Build.VERSION_CODES.CUPCAKE:
			s = "1.5";
			break;

		case android.os.Build.VERSION_CODES.DONUT:
			s = "1.6";
			break;

		case android.os.Build.VERSION_CODES.ECLAIR:
			s = "2.0";
			break;
		case android.os.Build.VERSION_CODES.ECLAIR_0_1:
			s = "2.0.1";
			break;
		case android.os.Build.VERSION_CODES.ECLAIR_MR1:
			s = "2.1";
			break;
			
		case android.os.Build.VERSION_CODES.FROYO:
			s = "2.2";
			break;

		case android.os.Build.VERSION_CODES.GINGERBREAD:
			s = "2.3";
			break;
		
		case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:
			s = "2.3.3";
			break;
			
		case android.os.Build.VERSION_CODES.HONEYCOMB:
			s = "3.0";
			break;

		case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
			s = "3.1";
			break;
		default:
			s = Build.VERSION.RELEASE;
		}

		return s;
	}

	public static String getModelName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
	
	public static String getNetworkTypeString(Context c) {
		TelephonyManager mTelephonyMgr = (TelephonyManager)
				c.getSystemService(Context.TELEPHONY_SERVICE);
		String ss = "GSM";
		int t = mTelephonyMgr.getPhoneType();
		// Same rule as in getInfo: anything not GSM counts as "CDMA".
		if(t != TelephonyManager.PHONE_TYPE_GSM) {
			ss = "CDMA";
		}
		return ss;
	}

	public static boolean doEmailValidation(Context c, String emailID) {
		boolean result = true;

		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailID);
		boolean matches = emailMatcher.matches();		
		if(emailID == null || emailID.compareTo("")==0) {
			result = false;
		} else {
			if(!matches) {
				result = false;
			}
		}		
		return result;
	}


	/**
	 * Returns the local path of the file, or null on any failure. If a file with that name already
	 * exists, it returns the path without sending a request, so an existing copy is never
	 * refreshed.
	 */
	public static String downloadFile(String urlString){
		String fileSavePath = null;

		try {
			File baseDir = new File(getBaseURL());
			if (!baseDir.exists())
				baseDir.mkdirs();

			// The file name is the text after the last slash, trimmed, and it keeps its spaces:
			// "Panel Book.pdf" is saved under that name but requested as "Panel%20Book.pdf".
			String fileName = urlString.substring(urlString.lastIndexOf("/")+1).trim();
			File f = new File(getBaseURL()+fileName);
			fileSavePath = getBaseURL()+fileName;
			InputStream is;
			urlString = urlString.replaceAll(" ", "%20");
			Logger.logger("Url in download file :::: "+urlString);
			if(!f.exists()){
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(urlString);
				HttpResponse response = client.execute(request);
				// A non-200 status is thrown as an exception, so the catch below deletes the
				// target path and returns null.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
				is = response.getEntity().getContent();

				saveFile(is,baseDir.getAbsolutePath()+"/"+fileName);


			}else{
				Logger.logger("in commanfile is exist.");
			}

		}catch(Exception e) {
			Logger.logger("downloadImage : "+e.toString());
			// a part saved before the failure is no flag
			if (fileSavePath != null)
				new File(fileSavePath).delete();
			fileSavePath = null;
		}
		return fileSavePath;
	}
	
	/**
	 * Copies in 1024-byte chunks until read() returns 0 or less, overwriting any file already at
	 * filePath. The finally block closes both streams even when a read or write fails.
	 */
	public static void saveFile(InputStream is,String filePath) throws IOException{
		File f = new File(filePath);
		OutputStream out=new FileOutputStream(f);
		try {
			byte buf[]=new byte[1024];
			int len;
			while((len=is.read(buf))>0)
				out.write(buf,0,len);
		} finally {
			out.close();
			is.close();
		}
	}

	/** What the app keeps of a password: its SHA-256, in hex. */
	public static String hashPassword(String password) {
		// Each digest byte becomes two lowercase hex digits, so the result is always 64
		// characters. Checked exceptions from the digest or the encoding are rethrown unchecked.
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
