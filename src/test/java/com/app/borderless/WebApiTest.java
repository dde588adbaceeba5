package com.app.borderless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.borderless.network.HttpProcess;
import com.app.borderless.network.JasonRequest;
import com.app.borderless.network.JsonParser;
import com.app.borderless.network.QuoteOutputPackage;
import com.app.borderless.network.QuotePackage;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** The app's network and parsing code against the stand-in. */
public class WebApiTest extends AppTest {
	static String quote(QuotePackage... markets) {
		String request = new JasonRequest().quoteRequest("mob", markets, app());
		return HttpProcess.postDataOnServerPOST(AppConstants.URL_GETINSTANTQUOTE, List.of(new BasicNameValuePair("str", request)));
	}

	@Test
	public void quoteCallPricesEachMarketAsked() throws Exception {
		String email = newEmail();
		String signUp = JasonRequest.registrationRequest("Raj", "Iyer", "Acme", email, app());
		HttpProcess.postDataOnServerPOST(AppConstants.URL_SIGNUP, List.of(new BasicNameValuePair("str", signUp)));
		Comman.setPreference(app(), "emailid", email);
		JasonRequest req = new JasonRequest();
		List<QuoteOutputPackage> out = req.getqQuoteResponse(quote(new QuotePackage("Russia", "20", "5%", "500"), new QuotePackage("Mexico", "10", "5%", "2000")));
		assertEquals(2, out.size());
		assertArrayEquals(new String[] {"Russia", "$63.18", "300", "$18954.00"},
				new String[] {out.get(0).countryName, out.get(0).CostPerInterview, out.get(0).Samplesizefeasible, out.get(0).TotalCost});
		assertEquals("$35.10 150 $5265.00", out.get(1).CostPerInterview + " " + out.get(1).Samplesizefeasible + " " + out.get(1).TotalCost);
		assertTrue(AppConstants.GetInstantBidRespons.contains("\"id\":\"" + JasonRequest.getQuoteResponseID + "\""));
		assertTrue(AppConstants.GetInstantBidRequest.contains("\"email_id\":\"" + email + "\""));
	}

	@Test
	public void anAccountTheServerLacksGetsNoQuote() {
		Comman.setPreference(app(), "emailid", "gone@panel.example");
		String response = quote(new QuotePackage("India", "10", "50%", "100"));
		assertTrue(response.contains("isDeleted"));
		assertEquals(0, new JasonRequest().getqQuoteResponse(response).size());
		assertEquals("", JasonRequest.getQuoteResponseID);
	}

	@Test
	public void anUnreachableServerReadsAsFailure() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertEquals("-1", HttpProcess.postDataOnServerPOST("http://127.0.0.1:" + port + "/api/login.php?", List.of()));
		assertEquals("", HttpProcess.postDataOnServer("http://127.0.0.1:" + port + "/api/welcome.php?client=x"));
	}

	@Test
	public void marketsComeWithTheirFlagsOnDisk() throws Exception {
		String[] markets = JsonParser.getCountryList(HttpProcess.postDataOnServer(AppConstants.URL_COUNTRYLIST));
		assertEquals("India", markets[0]);
		assertEquals(markets.length, JsonParser.flagPath.length);
		assertTrue(new File(JsonParser.flagPath[1]).length() > 0);
	}

	@Test
	public void answersTheAppCannotReadGiveNothing() {
		assertNull(JsonParser.readResponse("<html>busy</html>"));
		assertNull(JsonParser.readWelcomeResponse("{\"res\":{\"status\":\"0\",\"msg\":\"no\"}}"));
		assertArrayEquals(new String[] {"1", "ok", "", "", "", ""}, JsonParser.readResponseLogin("{\"res\":{\"status\":\"1\",\"msg\":\"ok\"}}"));
		assertEquals(0, new JasonRequest().getqQuoteResponse("{\"id\":\"7\",\"res\":[{\"market\":\"India\"}]}").size());
	}
}
