/*
 * Builds the JSON request bodies the app sends and parses the instant-bid quote reply. Login,
 * password change, password reset and registration are static builders returning a JSON string;
 * the quote request and response are instance methods. The quote path keeps shared static state:
 * the built request and the raw reply go into AppConstants, and the reply's id into
 * getQuoteResponseID. JSON errors are logged or printed, not thrown, so a builder may return a
 * partly filled or empty object.
 */
package com.app.borderless.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.app.borderless.logger.Logger;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JasonRequest{
	/**
	 * Holds the "id" of the last parsed quote reply and is reset to "" whenever that parse fails;
	 * shared by all instances.
	 */
	public static String getQuoteResponseID = "";
	public static String loginRequest(String email_id,String password)
	{
		JSONObject object = new JSONObject();
		try{
			
			JSONObject login_Obj = new JSONObject();
			login_Obj.put("email_id", email_id);
			login_Obj.put("password", password);
			
			
			// Login wraps its fields under "login", while the other builders here use "req".
			object.put("login", login_Obj);
			

		}catch(Exception e){
			Logger.logger("Error in sendLogin() :"+e.toString());
		}
		
		Logger.logger("sendLogin() :  "+email_id);
		
		return object.toString();
	}
	
	public static String changepassRequest(String email_id,String old_password,String new_password)
	{
		JSONObject object = new JSONObject();
		try{
			
			JSONObject login_Obj = new JSONObject();
			login_Obj.put("email_id", email_id);
			login_Obj.put("old_password", old_password);
			login_Obj.put("new_password", new_password);
			
			object.put("req", login_Obj);
			

		}catch(Exception e){
			Logger.logger("Error in changepassRequest() :"+e.toString());
		}
		
		Logger.logger("changepassRequest() :  "+email_id);
		
		return object.toString();
	}	

	
	public static String forgotpassRequest(String email_id)
	{
		JSONObject object = new JSONObject();
		try{
			
			JSONObject login_Obj = new JSONObject();
			login_Obj.put("email_id", email_id);
			
			
			object.put("req", login_Obj);
			

		}catch(Exception e){
			Logger.logger("Error in changepassRequest() :"+e.toString());
		}
		
		Logger.logger("changepassRequest() :  "+object.toString());
		
		return object.toString();
	}
	
	public static String registrationRequest(String firstname,String last_name,String company,String email_id,Context context)
	{
		
		// Device details come from the map returned by Comman.getInfo, looked up by AppConstants
		// keys; a missing key gives null, and org.json's put with a null value leaves that field
		// out.
		HashMap<String, String> info = Comman.getInfo(context);
		String imeiNumber = info.get(AppConstants.IMEI_NO);
		Logger.logger("imeiNo is : "+imeiNumber);
		String subscriberID = info.get(AppConstants.SERVICE_TYPE);
		String networkType = Comman.getNetworkTypeString(context);
		Logger.logger("networkType is : "+networkType);
		String networkOperator = info.get(AppConstants.SERVICE_PROVIDER);
		Logger.logger("networkOperator is : "+networkOperator);
		String phoneNumber = info.get(AppConstants.MOBILE_NUMBER);
		Logger.logger("phoneNumber is : "+phoneNumber);
		String phoneModel = Comman.getModelName();
		Logger.logger("phoneModel is : "+phoneModel);
		String appVersion = "";
		try {
			// A missing package leaves appVersion as the empty string instead of failing the
			// request.
			appVersion = Comman.getAppVresion(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.logger("appVersion is : "+appVersion);
		String osVersion   = Comman.getOSVersion();
		Logger.logger("osVersion is : "+osVersion);
		
		
		JSONObject object = new JSONObject();
		try {
			object.put("first_name", firstname);
			object.put("last_name", last_name);
			object.put("company", company);
			object.put("email_id", email_id);
			object.put("mobile_ph", phoneNumber);
			object.put("device_name", phoneModel);
			object.put("service_provider", networkOperator);
			object.put("device_os", osVersion);
			object.put("app_os", appVersion);
			object.put("imei", imeiNumber);
			object.put("device_type", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject main = new JSONObject();
		try {
			main.put("req", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.logger("Json String in Reg ........ "+main.toString());
		return main.toString();
		
	}
	
	
	/**
	 * The type must be non-null, since it is trimmed outside the try block. Each QuotePackage
	 * becomes one entry of the "markets" array; an entry that throws JSONException is logged and
	 * skipped, and putOpt drops a null country name while keeping the rest of that entry.
	 */
	public String quoteRequest(String type,QuotePackage q[],Context context) {
		JSONObject object = new JSONObject();
		String email_id = Comman.getPreference(context,AppConstants.PRE_EMAIL_ID,"");
			
		JSONArray marketObj = new JSONArray();
		for(int i=0;i<q.length;i++)
		{
			
			JSONObject tempObj = new JSONObject();
			try{
				tempObj.put("sample_size", q[i].sampleSize);
				tempObj.put("LOI", q[i].LOI);
				tempObj.put("IR", q[i].IR);
				tempObj.putOpt("market", q[i].countryName);	
				
				marketObj.put(tempObj);
				
			}
			catch(JSONException e)
			{
				Logger.logger("Error in for loop quoteRequest() :"+e.toString());
			}
		}
		
		try {
			JSONObject reqObj = new JSONObject();
			
			reqObj.put("company", Comman.getPreference(context, AppConstants.PRE_COMPANY_NAME, ""));
			reqObj.put("type", type.trim());
			reqObj.put("email_id", email_id);
			reqObj.put("markets", marketObj);
			
			object.put("req", reqObj);
		} catch (JSONException e) {
			Logger.logger("Error in quoteRequest() :"+e.toString());
		}
		Logger.logger("quoteRequest() :: "+object.toString());
		// Keeps a trimmed copy of the sent request in a shared static field.
		AppConstants.GetInstantBidRequest = object.toString().trim();
		return object.toString();
	}

	public ArrayList<QuoteOutputPackage> getQuoteResponse(String response) {
		
		// The response must be non-null: it is trimmed before the try block, so a null throws out
		// of the method.
		AppConstants.GetInstantBidRespons = response.trim();
		ArrayList<QuoteOutputPackage> quotePackage = new ArrayList<QuoteOutputPackage>();
		try{
			JSONObject object = new JSONObject(response);
			getQuoteResponseID = object.getString("id");	
			JSONArray resArray = object.getJSONArray("res");
			
			
				
				for(int i=0;i<resArray.length();i++)
				{
					try{
						JSONObject obj = resArray.getJSONObject(i);
						Logger.logger("countery Name in response :: "+resArray.getString(i));
						// Cost fields gain a "$" prefix, so a JSON null reads back as "null" and
						// becomes "$null". Any entry that fails to parse empties the whole list
						// and clears the id, so the result holds every market or none.
						quotePackage.add(new QuoteOutputPackage(obj.getString("market"), "$"+obj.getString("Cost_Per_Interview"), obj.getString("Sample_size_feasible"), "$"+obj.getString("Total_Cost")));
					}catch(Exception e){
						Logger.logger("Error in getCompanyList() :"+e.toString());
						quotePackage.clear();
						getQuoteResponseID = "";
						break;
					}
				}
			
		}catch(JSONException e){
			e.printStackTrace();
			// An unparsable reply, or one without "id" or "res", yields an empty list and a
			// cleared id.
			quotePackage.clear();
			getQuoteResponseID = "";
		}
		
		return quotePackage;
	}

}
