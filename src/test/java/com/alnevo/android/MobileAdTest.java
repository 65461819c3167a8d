/*
 * Pins down MobileAd's defaults and its two JSON forms: toJSONString, a subset of fields, and
 * toJSONObject(null), every field. fromJSONString merges an answer into the ad, and the paper and
 * classification setters parse their ids as integers. Parses that fail are expected to throw
 * without changing the ad.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MobileAdTest extends AppTest {

	@Test
	public void newAdWritesUnsetFields() throws Exception {
		MobileAd ad = new MobileAd();
		// Unset string getters return the text "null", custId returns "-1", and getPaper returns
		// an empty string.
		assertEquals("null", ad.getadID());
		assertEquals("null", ad.getText());
		assertEquals("-1", ad.getCustId());
		assertEquals("", ad.getPaper());

		JSONObject sent = new JSONObject(ad.toJSONString());
		assertTrue(sent.isNull("text"));
		// In the subset form, text and adId are JSON null, the ids are -1, type and categoryID are
		// absent, and placedInPapers reads as [{}], one empty paper entry.
		assertTrue(sent.isNull("adId"));
		assertEquals(-1, sent.getInt("classificationID"));
		assertEquals(-1, sent.getInt("custID"));
		assertTrue(!sent.has("type") && !sent.has("categoryID"));
		assertEquals("[{}]", sent.getString("placedInPapers"));

		// The full form includes type and cost as null and categoryID as -1, with one paper entry.
		JSONObject all = ad.toJSONObject(null);
		assertNotNull(all);
		assertTrue(all.isNull("type"));
		assertTrue(all.isNull("cost"));
		assertEquals(-1, all.getInt("categoryID"));
		assertEquals(1, all.getJSONArray("placedInPapers").length());
	}

	@Test
	public void answerMergesIntoTheAd() throws Exception {
		MobileAd ad = new MobileAd();
		ad.fromJSONString("{\"adID\":\"528341\",\"text\":\"Bike\",\"type\":8,\"classificationID\":301,\"custID\":5001,"
			+ "\"cost\":12.5,\"statusCode\":200,\"expirationDate\":\"01/01/27\",\"placedInPapers\":[{\"paperID\":2,\"itemZip\":null}]}");
		// getPaper returns the first entry's paperID as a string: paperID 2 gives "2".
		assertEquals("2", ad.getPaper());
		JSONObject all = ad.toJSONObject(null);
		assertNotNull(all);
		assertEquals(12.5, all.getDouble("cost"), 0);
		assertEquals(8, all.getInt("type"));
		assertEquals(200, all.getInt("statusCode"));

		// A second answer with only text keeps adID, type and cost. It brings custID and
		// classificationID back to -1 and drops expirationDate from the subset form.
		ad.fromJSONString("{\"text\":\"Red bike\"}");
		assertEquals("528341", ad.getadID());
		assertEquals("Red bike", ad.getText());
		assertEquals("-1", ad.getCustId());
		JSONObject sent = new JSONObject(ad.toJSONString());
		assertEquals(-1, sent.getInt("classificationID"));
		assertTrue(!sent.has("expirationDate"));
		assertEquals(8, sent.getInt("type"));
		assertEquals(12.5, sent.getDouble("cost"), 0);
	}

	@Test
	public void papersAreSetOrAdded() throws Exception {
		MobileAd ad = new MobileAd();
		// setPaper leaves one entry and addPaper appends a second; the null zip is written as JSON
		// null.
		ad.setPaper("3", "45202");
		ad.addPaper("4", null);
		JSONArray papers = new JSONArray(new JSONObject(ad.toJSONString()).getString("placedInPapers"));
		assertEquals(2, papers.length());
		assertEquals(4, papers.getJSONObject(1).getInt("paperID"));
		assertTrue(papers.getJSONObject(1).isNull("itemZip"));
		assertEquals("3", ad.getPaper());

		// Calling setPaper again replaces both entries with one.
		ad.setPaper("1", null);
		JSONArray array = ad.toJSONObject(null).getJSONArray("placedInPapers");
		assertEquals(1, array.length());
		assertEquals("1", ad.getPaper());
	}

	@Test
	public void numbersThatDoNotParseThrowAndChangeNothing() throws Exception {
		MobileAd ad = new MobileAd();
		ad.setCategory(201);
		try {
			// "Homes" fails to parse and throws NumberFormatException; the category set before
			// stays 201.
			ad.setClassification("Homes");
			fail();
		} catch (NumberFormatException e) {
		}
		assertEquals(Integer.valueOf(201), ad.getCategory());
		try {
			// A non-numeric paper id throws before the paper list changes, so getPaper still
			// returns an empty string.
			ad.setPaper("Columbus", null);
			fail();
		} catch (NumberFormatException e) {
		}
		assertEquals("", ad.getPaper());
		ad.setClassification("202");
		assertEquals(Integer.valueOf(202), ad.getClassification());
		assertEquals(202, new JSONObject(ad.toJSONString()).getInt("classificationID"));
	}
}
