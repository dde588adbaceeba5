/*
 * Sends HTTP requests and returns the response body as a string, so callers never see a network
 * exception. GET requests go through a recursive helper that retries an empty body; POST requests
 * send form-encoded pairs through the Apache client. Failure is signalled in the string itself:
 * "-1" for a request or read error, and an empty string when the GET connection cannot be opened.
 */
package com.app.borderless.network;

import com.app.borderless.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpProcess {
	public static String postDataOnServer(String GETRequest)
			throws IOException {
		// Two retries are allowed, so one call makes at most three GET attempts.
		return doGet(GETRequest, 2);
	}

	private static String doGet(String GETRequest, int counter) throws IOException {
		String response = "";
		try {
			HttpURLConnection con = null;
			try {
				URL obj = new URL(GETRequest);
				con = (HttpURLConnection) obj.openConnection();
				// optional default is GET
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.setDoOutput(false);
				con.connect();
			} catch (IOException e) {
				// A failed connect returns at once, with no retry, unlike an empty body.
				return "";
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			StringBuffer res = new StringBuffer();
			char chBuff[] = new char[1000];
			int len = 0;
			while ((len = in.read(chBuff)) > 0) {
				res.append(new String(chBuff, 0, len));
			}
			in.close();
			response = res.toString();

			// retry on an empty response while attempts remain
			if (counter > 0) {
				// Each blank body spends one retry; starting from 2, blank bodies on the first two
				// tries lead to a third try whose result is returned even if still blank.
				if (response == null || response.trim().equals("")) {
					counter--;
					response = doGet(GETRequest, counter);
				}
			}
			return response;
		} catch (Exception e) {
			Logger.logger("HTTP Process Error 2 :" + e.toString());
			return "-1";
		}
	}

	public static String postDataOnServerPOST(String urlString,
			List<NameValuePair> params) {
		try {
			String responseStr = "";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost poster = new HttpPost(urlString);
			poster.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse res = httpClient.execute(poster);
			BufferedReader in = new BufferedReader(new InputStreamReader(res.getEntity().getContent()), 8000);
			String decodedString;
			// Lines are joined with no separator, so line breaks in the body are lost.
			while ((decodedString = in.readLine()) != null) {
				responseStr = responseStr.concat(decodedString);
			}
			in.close();
			return responseStr;
		} catch (Exception e) {
			return "-1";
		}

	}

}
