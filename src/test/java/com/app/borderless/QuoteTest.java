/*
 * Robolectric tests for the quote flow: choosing markets and a survey type on GetInstantBidScreen,
 * the priced rows it shows, the QuoteScreen summary, per-market edits on ModifyScreen, and mailing
 * the quote or a customized bid. Each test starts from home(), a new logged-in buyer. The prices
 * checked follow the stub's rule: rate × type factor × (1 + LOI/10) × (2 − IR/100). Rows are read
 * by asking the list's adapter for a fresh view, so the checks see a row's data even when it is
 * not laid out.
 */
package com.app.borderless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.borderless.ui.CustomizedBidScreen;
import com.app.borderless.ui.GetInstantBidScreen;
import com.app.borderless.ui.HomeScreen;
import com.app.borderless.ui.ModifyScreen;
import com.app.borderless.ui.QuoteScreen;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuoteTest extends AppTest {
	/** Home's Get Instant Quote, for a new buyer, once the markets have loaded. */
	static GetInstantBidScreen instantQuote() throws Exception {
		HomeScreen h = home();
		click(h, R.id.btn_get_instant_quote);
		GetInstantBidScreen g = open(next());
		// countryName is filled once the market list has arrived, and the latest dialog must also
		// be closed before the test goes on.
		idleUntil(() -> GetInstantBidScreen.countryName != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return g;
	}

	/** Ticks the markets at these places in the Markets dialog, then OK. */
	static void chooseMarkets(GetInstantBidScreen g, int... places) {
		click(g, R.id.btn_market);
		AlertDialog d = alert();
		ListView items = d.getListView();
		// Clicking an adapter view by position ticks that market as a tap would. Positions 0 and 1
		// are India and Brazil in the stub's order.
		for (int i : places) items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void select(View screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** The row's text views, as the list's adapter shows them. */
	static String row(ListView list, int position, int... views) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder b = new StringBuilder();
		// Joins the texts with single spaces, so empty views still leave their separators: a row
		// with no price yet reads "India" plus three spaces.
		for (int id : views) b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		return b.toString();
	}

	static String quoteRow(GetInstantBidScreen g, int position) {
		return row((ListView) g.findViewById(android.R.id.list), position, R.id.tv_country, R.id.tv_cpi, R.id.tv_feasible_sample_size, R.id.tv_total_cost);
	}

	/** Asks for this type of quote: 250 interviews of 10 minutes, IR 50% by the default box. */
	static void ask(GetInstantBidScreen g, int type) {
		click(g, type);
		// Size position 3 and LOI position 2 show in the summary as 250 and 10, and cb_default_ir
		// gives IR 50%.
		select(g.getWindow().getDecorView(), R.id.spn_size, 3);
		select(g.getWindow().getDecorView(), R.id.spn_Lol, 2);
		click(g, R.id.cb_default_ir);
	}

	/** India and Brazil, B2C, 250 interviews of 10 minutes, IR 50% by the default box. */
	static GetInstantBidScreen quoted() throws Exception {
		GetInstantBidScreen g = instantQuote();
		chooseMarkets(g, 0, 1);
		ask(g, R.id.rd_btn_b2c);
		// The price arrives from the stub only after the last field is set, hence the wait.
		idleUntil(() -> quoteRow(g, 0).contains("$"));
		return g;
	}

	@Test
	public void instantQuotePricesEachMarket() throws Exception {
		GetInstantBidScreen g = quoted();
		assertEquals("India,Brazil", text(g, R.id.edt_markets));
		// India: 6 × 1 (b2c) × (1 + 10/10) × (2 − 0.5) = 18.00. Feasible is min(250, 40000 × 0.5)
		// = 250, so the total is 4500.00.
		assertEquals("India $18.00 250 $4500.00", quoteRow(g, 0));
		assertEquals("Brazil $24.00 250 $6000.00", quoteRow(g, 1));
		// IR position 1 is 5%, as the modify test's summary shows, giving 6 × 2 × 1.95 = 23.40 and
		// a total of 5850.00.
		select(g.getWindow().getDecorView(), R.id.spn_IR, 1);
		idleUntil(() -> quoteRow(g, 0).equals("India $23.40 250 $5850.00"));
	}

	@Test
	public void instantQuoteRules() throws Exception {
		GetInstantBidScreen g = instantQuote();
		click(g, R.id.btn_modify);
		assertAlert("Info", "Select at least one market");
		chooseMarkets(g, 0, 1);
		click(g, R.id.btn_next);
		assertAlert("Info", "Please select all fields");
		click(g, R.id.btn_home);
		assertTrue(g.isFinishing());
	}

	@Test
	public void changingTheTypeClearsTheQuote() throws Exception {
		GetInstantBidScreen g = quoted();
		click(g, R.id.rd_btn_b2b);
		// Switching the type clears the three priced columns and leaves "India" with three blanks.
		assertEquals("India   ", quoteRow(g, 0));
		click(g, R.id.btn_next);
		assertAlert("Info", "Please select all fields");
	}

	static String summaryRow(QuoteScreen q, int position) {
		return row((ListView) q.findViewById(android.R.id.list), position, R.id.tv_country, R.id.tv_sample_size, R.id.tv_LOI,
				R.id.tv_IR, R.id.tv_cost_per_interview, R.id.tv_Sample_size_feasible, R.id.tv_Total_Cost);
	}

	static QuoteScreen summary() throws Exception {
		GetInstantBidScreen g = quoted();
		click(g, R.id.btn_next);
		Intent i = next();
		// FROM is "1" when the summary comes from the instant quote and "0" when it comes from
		// ModifyScreen.
		assertEquals("1", i.getStringExtra("FROM"));
		return open(i);
	}

	@Test
	public void summaryListsWhatWasAskedAndPriced() throws Exception {
		QuoteScreen q = summary();
		assertEquals("India 250 10 50% $18.00 250 $4500.00", summaryRow(q, 0));
		assertEquals("Brazil 250 10 50% $24.00 250 $6000.00", summaryRow(q, 1));
		click(q, R.id.btn_home);
		assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void modifySetsEachMarketApart() throws Exception {
		GetInstantBidScreen g = quoted();
		click(g, R.id.btn_modify);
		ModifyScreen m = open(next());
		ListView list = (ListView) m.findViewById(android.R.id.list);
		idleUntil(() -> list.getChildCount() == 2);
		// Brazil's size spinner starts at position 3, the size asked for all markets on the quote
		// screen.
		assertEquals(3, ((Spinner) list.getChildAt(1).findViewById(R.id.spn_ind_size)).getSelectedItemPosition());
		select(list.getChildAt(1), R.id.spn_ind_size, 7);
		// India's IR position 0 is expected to count as empty, which Done refuses.
		select(list.getChildAt(0), R.id.spn_ind_IR, 0);
		click(m, R.id.btn_done);
		assertAlert("Warning", "All fields are mandatory.");
		select(list.getChildAt(0), R.id.spn_ind_IR, 1);
		click(m, R.id.btn_done);
		Intent i = next();
		assertEquals("0", i.getStringExtra("FROM"));
		QuoteScreen q = open(i);
		assertEquals("India 250 10 5% $23.40 250 $5850.00", summaryRow(q, 0));
		// Brazil at position 7 (1000): feasible is min(1000, 12000 × 0.5) = 1000, so the total is
		// 24 × 1000 = 24000.00.
		assertEquals("Brazil 1000 10 50% $24.00 1000 $24000.00", summaryRow(q, 1));
	}

	@Test
	public void emailThisToMe() throws Exception {
		QuoteScreen q = summary();
		// ID is the quote id the stub issued, passed to QuoteScreen as an extra.
		String id = q.getIntent().getStringExtra("ID");
		click(q, R.id.btn_email_this_to_me);
		assertAlert("Info", "Thank you for the enquiry. An email has been sent to you with these details.\nYour reference number is " + id);
		// The newest outbox entry is the finalMail.php post, which carries the request and
		// response JSON as req and res.
		Map<String, String> mail = stub.outbox.get(stub.outbox.size() - 1);
		assertEquals(AccountTest.pref("emailid"), mail.get("to"));
		assertEquals("Survey Panel Bid No. " + id, mail.get("subject"));
		assertTrue(mail.get("req").contains("\"market\":\"Brazil\""));
		assertTrue(mail.get("res").contains("\"id\":\"" + id + "\""));
		assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void customizedBidMailsTheMessage() throws Exception {
		QuoteScreen q = summary();
		String id = q.getIntent().getStringExtra("ID");
		click(q, R.id.btn_get_detail_quote);
		CustomizedBidScreen c = open(next());
		assertEquals("Acme Research Bid No. " + id, text(c, R.id.edt_subject));
		type(c, R.id.edt_message, "Three waves.\nQuarterly.");
		click(c, R.id.btn_send);
		assertAlert("Info", "Message Sent Successfully. We will get back to you soon!");
		Map<String, String> mail = stub.outbox.get(stub.outbox.size() - 1);
		assertEquals("Acme Research Bid No. " + id, mail.get("subject"));
		assertTrue(mail.get("to").endsWith("," + AccountTest.pref("emailid")));
		// Newlines typed in the message are expected to become <br> in the mailed body.
		assertTrue(mail.get("body").contains("Three waves.<br>Quarterly."));
		assertEquals(HomeScreen.class.getName(), next().getComponent().getClassName());
		type(c, R.id.edt_subject, "");
		click(c, R.id.btn_send);
		assertAlert("Info", "All fields are mandatory.");
		type(c, R.id.edt_subject, "Bid");
		// With the stub closed the send fails with the server warning. Nulling it lets the next
		// test start a new stub.
		stub.stop();
		stub = null;
		click(c, R.id.btn_send);
		assertAlert("Warning", "Bad response form server. Please try again.");
		click(c, R.id.btn_cancel);
		assertTrue(c.isFinishing());
	}

	static int orientation(Activity a) {
		// The list's parent layout is expected to be vertical in portrait and horizontal in
		// landscape on large screens.
		return ((LinearLayout) a.findViewById(android.R.id.list).getParent()).getOrientation();
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensTurnToLandscape() throws Exception {
		HomeScreen h = home();
		click(h, R.id.btn_get_instant_quote);
		// The controller is kept so the configuration change below reaches this same activity.
		ActivityController<GetInstantBidScreen> c = Robolectric.buildActivity(GetInstantBidScreen.class, next()).setup();
		GetInstantBidScreen g = c.get();
		idleUntil(() -> GetInstantBidScreen.countryName != null && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		chooseMarkets(g, 0, 1);
		assertEquals(LinearLayout.VERTICAL, orientation(g));
		// "+land" adds landscape to the current qualifiers, and configurationChange hands the
		// running screen the new configuration.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(app().getResources().getConfiguration()));
		idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(LinearLayout.HORIZONTAL, orientation(g));
		assertEquals("Brazil   ", quoteRow(g, 1));
		ask(g, R.id.rd_btn_mob);
		// Mobile: 6 × 1.2 × 2 × 1.5 = 21.60, for a total of 5400.00.
		idleUntil(() -> quoteRow(g, 0).equals("India $21.60 250 $5400.00"));
		click(g, R.id.btn_market);
		assertEquals("Markets", shadowOf(alert()).getTitle().toString());
		click(g, R.id.btn_modify);
		ModifyScreen m = open(next());
		assertEquals(LinearLayout.HORIZONTAL, orientation(m));
	}
}
