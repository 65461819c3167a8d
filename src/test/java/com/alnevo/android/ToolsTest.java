/*
 * Drives the PaperPull and TestHTTP screens through Robolectric by clicking their buttons, calling
 * the inherited settle() after each click, then checking the text of their display or output
 * views. Static fields on PaperPull and AlneVo are shared across tests, so each test that relies
 * on them sets them first or restores them afterwards.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The paper info and HTTP test screens. */
public class ToolsTest extends AppTest {

	@Test
	public void paperPullShowsTheSummary() throws Exception {
		PaperPull paper = Robolectric.buildActivity(PaperPull.class).setup().get();
		((EditText) paper.findViewById(R.id.editText)).setText("siteId=1&format=JSON");
		paper.findViewById(R.id.submit).performClick();
		settle();
		String display = SearchTest.text(paper, R.id.display);
		assertTrue(display.startsWith("3 states returned.\n5 categories returned.\n5 dmas returned.\n"));
		assertTrue(display.contains("\nstate:OH\nstatename:Ohio\n"));
		assertTrue(display.contains("\ncatname:Real Estate\n"));
		assertTrue(display.contains("\nsubcatname:Apartments for Rent\n"));
	}

	@Test
	public void paperPullKeepsTheDisplayOnAnotherAnswer() throws Exception {
		// PaperPull.url is static and shared with other tests, so the old value is saved here and
		// put back in finally even when an assertion fails.
		String url = PaperPull.url;
		PaperPull.url = AlneVo.AdSearchUrl;
		try {
			PaperPull paper = Robolectric.buildActivity(PaperPull.class).setup().get();
			((TextView) paper.findViewById(R.id.display)).setText("before");
			paper.findViewById(R.id.submit).performClick();
			settle();
			assertEquals("before", SearchTest.text(paper, R.id.display));
		} finally {
			PaperPull.url = url;
		}
	}

	@Test
	public void testButtonsTalkToTheServers() throws Exception {
		// A fresh MobileAd keeps an ad ID left by an earlier test out of these checks.
		AlneVo.ma = new MobileAd();
		TestHTTP test = Robolectric.buildActivity(TestHTTP.class).setup().get();

		test.findViewById(R.id.btn_test_1).performClick();
		settle();
		String cfid = AlneVo.cm.getCookieFromDomain("CFID", "adsite.example");
		assertTrue(cfid.matches("[0-9]+"));
		assertTrue(SearchTest.text(test, R.id.output1).endsWith("first CFID " + cfid + "\n"));

		// The clicks must run in this order: test 1 first stores a CFID cookie, and test 3 is then
		// expected to report that same CFID back.
		test.findViewById(R.id.btn_test_3).performClick();
		settle();
		String adId = AlneVo.ma.getadID();
		assertTrue(adId.matches("[0-9]{6,}"));
		assertEquals("writing stored cookies to request\nreading second response cookies\ndisconnect\nsecond CFID " + cfid + "\n",
			SearchTest.text(test, R.id.output1));

		test.findViewById(R.id.btn_test_4).performClick();
		settle();
		// Test 4 is expected to leave the ad ID found by test 3 unchanged.
		assertEquals(adId, AlneVo.ma.getadID());
		assertTrue(SearchTest.text(test, R.id.output1).contains("reading second response cookies"));

		test.findViewById(R.id.btn_test_2).performClick();
		settle();
		assertTrue(SearchTest.text(test, R.id.output1).endsWith("second CFID " + cfid + "\n"));
	}

	@Test
	public void writeToAnUnknownAdIsNotRead() throws Exception {
		AlneVo.ma = new MobileAd();
		AlneVo.ma.setadID("1");
		TestHTTP test = Robolectric.buildActivity(TestHTTP.class).setup().get();
		test.findViewById(R.id.btn_test_4).performClick();
		settle();
		// With ad ID "1", the expected output has no "reading second response cookies" line, and
		// the CFID reads as null.
		assertEquals("writing stored cookies to request\nsecond CFID null\n", SearchTest.text(test, R.id.output1));
	}
}
