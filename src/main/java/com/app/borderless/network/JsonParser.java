/*
 * Static helpers that turn server JSON replies into arrays or lists, and that fetch reply text
 * from a URL by GET or POST. The status readers expect a top-level "res" object holding "status"
 * and "msg", while the list readers expect "res" to be an array of objects. Most failures are
 * logged and show up as a null result or an empty string instead of an exception, so callers must
 * check what comes back. getCountryList also downloads each country's flag and leaves the local
 * paths in the static flagPath, index-aligned with the country names it returns, so flagPath is
 * only meaningful after that call and is replaced by the next one.
 */
package com.app.borderless.network;

import com.app.borderless.logger.Logger;
import com.app.borderless.util.Comman;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***  parsing Json response **/
public class JsonParser 
{
	/**
	 * Local flag file paths set by getCountryList, at the same index as the matching country name;
	 * an entry is null where the flag URL was empty.
	 */
	public static String[] flagPath;
	
	// read Json response and get Status of Response 
	public static String[] readResponse(String response)
	{
		// Result is [status, msg], both trimmed; for example {"res":{"status":"1","msg":"Done"}}
		// gives ["1","Done"]. Malformed JSON, a missing "res" or a missing key gives null instead
		// of an exception.
		String[] responseArray;
		try 
		{
			JSONObject job = new JSONObject(response);
			JSONObject job1 = job.getJSONObject("res");
			
			responseArray = new String[2];
			responseArray[0] = job1.getString("status").trim();
			responseArray[1] = job1.getString("msg").trim();
			
			Logger.logger("@ readResponse() "+responseArray[0]);
			
		} catch (Exception e)
		{
			responseArray = null;
			Logger.logger("Error in readResponse() :"+e.toString());
		
		}
		return responseArray;
	}
	
	// read Json response and get the message when Status is "1"
	public static String  readWelcomeResponse(String response)
	{
		// Returns the trimmed msg only when the trimmed status is exactly "1"; any other status
		// and any parse error both give null, so a null result cannot tell a refusal from a broken
		// reply.
		String welcomeMsg = null;
		try
		{
			JSONObject job = new JSONObject(response);
			JSONObject job1 = job.getJSONObject("res");
			
			String status = job1.getString("status").trim();
			if( status.equals("1"))
			{
				welcomeMsg = job1.getString("msg").trim();
			}
			
		} catch (Exception e)
		{
			welcomeMsg = null;
			Logger.logger("Error in readResponse() :"+e.toString());
		
		}
		return welcomeMsg;
	}
	
	public static String[] readResponseLogin(String response)
	{
		// Layout is [0] status, [1] msg, [2] welcomeMsg, [3] client, [4] first_name, [5]
		// last_name. Status and msg are required, and a missing one makes the whole result null.
		String[] responseArray;
		try
		{
			JSONObject job = new JSONObject(response);
			JSONObject job1 = job.getJSONObject("res");
			
			responseArray = new String[6];
			responseArray[0] = job1.getString("status").trim();
			responseArray[1] = job1.getString("msg").trim();
			
			
		// Each optional field has its own try, so a missing one becomes "" without discarding the
		// fields already read.
		try {
			responseArray[2] = job1.getString("welcomeMsg").trim();
		} catch (Exception e) {
			responseArray[2] = "";	
		}
		
		try {
			responseArray[3] = job1.getString("client").trim();
		} catch (Exception e) {
			responseArray[3] = "";	
		}
		try {
			responseArray[4] = job1.getString("first_name").trim();
		} catch (Exception e) {
			responseArray[4] = "";	
		}
		try {
			responseArray[5] = job1.getString("last_name").trim();
		} catch (Exception e) {
			responseArray[5] = "";	
		}
			Logger.logger("@ readResponse() "+responseArray[0]);
			
		} catch (Exception e)
		{
			responseArray = null;
			Logger.logger("Error in readResponse() :"+e.toString());
		
		}
		return responseArray;
	}


	
	public static ArrayList<String> readResponseLogin1(String response)
	{
		// Same status and msg pair as readResponse but as a list; a JSONException replaces the
		// list with null, which the log line below then prints as "null".
		ArrayList<String> responseList = new ArrayList<String>();
		try
		{
			JSONObject job = new JSONObject(response);
			JSONObject job1 = job.getJSONObject("res");
			responseList.add(job1.getString("status").trim());
			responseList.add(job1.getString("msg").trim());
			
		}catch(JSONException e)
		{
			Logger.logger("Error in readResponse() :"+e.toString());
			responseList  = null;
		}
		Logger.logger("login list "+responseList);
		
		return responseList;
	}
	
	
	public static ArrayList<String> readResponseRegister(String response)
	{
		// Unlike readResponseLogin1, a parse error keeps the list, so the caller gets an empty
		// list, or a one-element list when status was read but msg was not, rather than null.
		ArrayList<String> responseList = new ArrayList<String>();
		try
		{
			JSONObject job = new JSONObject(response);
			JSONObject job1 = job.getJSONObject("res");
			responseList.add(job1.getString("status").trim());
			responseList.add(job1.getString("msg").trim());
		}catch(JSONException e)
		{
			Logger.logger("Error in readResponse() :"+e.toString());
		}
		Logger.logger("login list "+responseList.toString());
		
		return responseList;
	}
	
	
	public static ArrayList<String> getCompanyList(String response) throws JSONException
	{
		ArrayList<String> companyList = new ArrayList<String>();
		// The placeholder takes index 0, so company i of the array ends up at list index i+1. An
		// unparsable reply or a missing "res" array throws JSONException to the caller.
		companyList.add("Select Company");
		
		JSONObject jsonRes = new JSONObject(response);
		JSONArray resArray = jsonRes.getJSONArray("res");
		for(int i=0; i < resArray.length(); i++)
		{	
			try
			{	
					companyList.add(resArray.getJSONObject(i).getString("company_name"));
					
			} catch (Exception e) 
			{ 		
				Logger.logger("Error in getCompanyList() :"+e.toString());
				// Once the list is null, each later element's add throws and lands here again, so
				// one bad element makes the method return null.
				companyList  = null;
			}
			
		}
		return companyList;
	}
	
	
	public static String[] getCountryList(String response) throws JSONException
	{
		JSONObject jsonRes = new JSONObject(response);
		JSONArray resArray = jsonRes.getJSONArray("res");
		String[] countryList = new String[resArray.length()];
		
		// flagPath is given a fresh array of the same length before the loop, so any paths from an
		// earlier call are dropped.
		flagPath = new String[resArray.length()];
		
		for(int i=0; i < resArray.length(); i++)
		{	
			try
			{	
					JSONObject obj = resArray.getJSONObject(i);
					countryList[i] = obj.getString("country_name");
					
					// This remote URL is only a first value; the assignment below overwrites it
					// with the result of Comman.downloadFile.
					flagPath[i] = obj.getString("country_flag");
					
					
					String Url = obj.getString("country_flag");
					String fileUrl = null;
					// An empty flag URL skips the download, leaving null in flagPath for that
					// country.
					if(Url != null && Url.length() > 0)
					{
						fileUrl = Comman.downloadFile(Url);
					}
					flagPath[i] = fileUrl;
					
					Logger.logger("flag URl on sdcard :::: "+fileUrl);
					
			} catch (Exception e) 
			{ 		
				Logger.logger("Error in getCompanyList() :"+e.toString());
				countryList  = null;
			}
			
		}
		return countryList;
	}
	
	/**
	 * 
	 * @param GETRequest URL to call on the server
	 * @param counter if 1 and the response is empty, one more attempt is made automatically
	 * @return It will return String Response.
	 * @throws IOException
	 */
	public static String doSend(String GETRequest,int counter) throws IOException 
	{			
		// The retry below runs only when counter is 1 and the body is blank; it calls again with
		// counter 0, so at most two requests are made, and any other counter value means no retry.
		String response = "";
		try
		{		
			HttpURLConnection con = null;
			try 
			{ 
				URL url = new URL(GETRequest);
				con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.setDoOutput(false);
				con.connect();
			} catch(IOException e) 
			{
				// A failure while opening or connecting returns "" at once, without the retry.
				return "";
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuffer res = new StringBuffer();
			
			// Reads 1000 characters at a time until read returns -1 at end of stream. response is
			// assigned only after the whole body is read, so an exception while reading leaves the
			// returned value "".
			char[] chBuff = new char[1000];
			int len = 0;
			while (true) 
			{
				len = in.read(chBuff);
				if (len <= 0)
					break;
				res.append(new String(chBuff, 0, len));
			}
			in.close();
			Logger.logger("Responce  :"+res.toString());
			response = res.toString();
			
			if (counter == 1 && (response == null || response.trim().equals(""))) 
			{
				response = doSend(GETRequest,0);
			}
			
		} catch (SocketTimeoutException e) 
		{
			Logger.logger("HTTP Process Error1 "+" :"+e.toString());
		} catch (Exception e)
		{	
			Logger.logger("HTTP Process Error 2 "+" :"+e.toString());
		}
		
		return response;
	} // end doSend.
	
	// for JSON String POST Data
		public static String postDataOnServerPOST(String urlString, String content) throws IOException
		{
			
			// content is sent unchanged as the raw request body through a new DefaultHttpClient.
			// Any exception is logged and whatever was read so far is returned, which is "" if
			// nothing arrived.
			String responseStr = "";
			try
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(urlString);
				post.setEntity(new StringEntity(content));
				HttpResponse res = httpClient.execute(post);
				BufferedReader in = new BufferedReader(new InputStreamReader(res.getEntity().getContent()), 8000);
				
				
				while(true)
				{
					String decodedString = in.readLine();
					if(decodedString== null) break;
									
					// readLine drops line breaks, so the lines are joined directly: a reply of
					// "a\nb" comes back as "ab".
					responseStr=responseStr.concat(decodedString);
				}	
				in.close();
				Logger.logger("Posting POST Response: "+responseStr);
				
			}catch (Exception e)
			{
				Logger.logger("Error Posting POST data : "+e.toString());
			}
			return responseStr;
		}
		
		//  For GET Header Data
			public static String postDataOnServerGET(String urlString) throws IOException
			{
				
				String responseStr = "";
				// Only spaces are encoded, because HttpGet rejects a URI that holds a raw space;
				// other characters pass through unchanged. Reading and error handling then match
				// postDataOnServerPOST.
				String s = urlString.replace(" ", "%20");
				try
				{
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet post = new HttpGet(s);
					HttpResponse res = httpClient.execute(post);
					BufferedReader in = new BufferedReader(new InputStreamReader(res.getEntity().getContent()), 8000);
				
					
					while(true)
					{
						String decodedString = in.readLine();
						if(decodedString == null) break;
						responseStr = responseStr.concat(decodedString);
					}	
					in.close();
					Logger.logger("Posting POST Response: "+responseStr);
					
				}catch (Exception e)
				{
					Logger.logger("Error Posting POST data : "+e.toString());
				}
				return responseStr;
			}
				
}
