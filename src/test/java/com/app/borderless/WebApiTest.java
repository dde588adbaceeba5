/*
 * Calls the app's HTTP, JSON and mail helpers directly against the stub, without screens. The
 * tests check how the helpers turn the stub's answers into fields and static results. They also
 * check what the helpers return when the server is unreachable or answers with something
 * unreadable, and that a failed flag download leaves no file behind.
 */
package com.app.borderless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.borderless.network.HttpProcess;
import com.app.borderless.ui.LoginScreen;
import com.app.borderless.network.JasonRequest;
import com.app.borderless.network.JsonParser;
import com.app.borderless.network.QuoteOutputPackage;
import com.app.borderless.network.QuotePackage;
import com.app.borderless.util.AppConstants;
import com.app.borderless.util.Comman;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's network, parsing and mail code against the stand-in. */
public class WebApiTest extends AppTest {
	static String quote(QuotePackage... markets) {
		String request = new JasonRequest().quoteRequest("mob", markets, app());
		// The request goes as a form field named str, the field the stub reads its JSON from.
		return HttpProcess.postDataOnServerPOST(AppConstants.URL_GETINSTANTQUOTE, List.of(new BasicNameValuePair("str", request)));
	}

	@Test
	public void quoteCallPricesEachMarketAsked() throws Exception {
		String email = newEmail();
		String signUp = JasonRequest.registrationRequest("Raj", "Iyer", "Acme", email, app());
		HttpProcess.postDataOnServerPOST(AppConstants.URL_SIGNUP, List.of(new BasicNameValuePair("str", signUp)));
		Comman.setPreference(app(), "emailid", email);
		JasonRequest req = new JasonRequest();
		// Russia: 9 × 1.2 × (1 + 20/10) × 1.95 = 63.18, with feasible min(500, 6000 × 0.05) = 300.
		// Mexico: 7.5 × 1.2 × 2 × 1.95 = 35.10, with feasible min(2000, 150) = 150.
		List<QuoteOutputPackage> out = req.getQuoteResponse(quote(new QuotePackage("Russia", "20", "5%", "500"), new QuotePackage("Mexico", "10", "5%", "2000")));
		assertEquals(2, out.size());
		assertArrayEquals(new String[] {"Russia", "$63.18", "300", "$18954.00"},
				new String[] {out.get(0).countryName, out.get(0).CostPerInterview, out.get(0).Samplesizefeasible, out.get(0).TotalCost});
		assertEquals("$35.10 150 $5265.00", out.get(1).CostPerInterview + " " + out.get(1).Samplesizefeasible + " " + out.get(1).TotalCost);
		// getQuoteResponse also stores the quote id, the raw response and the request in static
		// fields.
		assertTrue(AppConstants.GetInstantBidRespons.contains("\"id\":\"" + JasonRequest.getQuoteResponseID + "\""));
		assertTrue(AppConstants.GetInstantBidRequest.contains("\"email_id\":\"" + email + "\""));
	}

	@Test
	public void anAccountTheServerLacksGetsNoQuote() {
		Comman.setPreference(app(), "emailid", "gone@panel.example");
		String response = quote(new QuotePackage("India", "10", "50%", "100"));
		// For an unknown email the stub sends isDeleted instead of rows, so parsing yields no rows
		// and an empty id.
		assertTrue(response.contains("isDeleted"));
		assertEquals(0, new JasonRequest().getQuoteResponse(response).size());
		assertEquals("", JasonRequest.getQuoteResponseID);
	}

	@Test
	public void anUnreachableServerReadsAsFailure() throws Exception {
		int port;
		// Binding port 0 and then closing the socket yields a local port that most likely has
		// nothing listening.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The POST helper reports the failure as "-1" and the GET helper as "".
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
	public void aFlagThatFailsToDownloadIsNotKept() throws Exception {
		// The stub answers 404 with an empty body for a market it lacks.
		assertNull(Comman.downloadFile(AppConstants.URL + "flag/Atlantis.png"));
		assertFalse(new File(Comman.getBaseURL() + "Atlantis.png").exists());
		try (ServerSocket server = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!in.readLine().isEmpty()) ;
					// The response promises 100 bytes but sends 10 and closes, so the download
					// ends short and must not leave Cut.png behind.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
				} catch (IOException e) {
				}
			}).start();
			assertNull(Comman.downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/flag/Cut.png"));
		}
		assertFalse(new File(Comman.getBaseURL() + "Cut.png").exists());
	}

	@Test
	public void sendEmailAddressesIt() {
		Comman.sendEmail(Robolectric.setupActivity(LoginScreen.class), new String[] {"rfp@company.example"}, "Bid", "Hello");
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"rfp@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void answersTheAppCannotReadGiveNothing() {
		assertNull(JsonParser.readResponse("<html>busy</html>"));
		assertNull(JsonParser.readWelcomeResponse("{\"res\":{\"status\":\"0\",\"msg\":\"no\"}}"));
		// A login answer holding only status and msg fills the other four slots with "".
		assertArrayEquals(new String[] {"1", "ok", "", "", "", ""}, JsonParser.readResponseLogin("{\"res\":{\"status\":\"1\",\"msg\":\"ok\"}}"));
		// A row without the price fields yields no quote rows.
		assertEquals(0, new JasonRequest().getQuoteResponse("{\"id\":\"7\",\"res\":[{\"market\":\"India\"}]}").size());
	}
}
