/*
 * Covers the search screens, from Search's choices through SearchResults paging to AdDetail and
 * ImageDetail. Search writes its choices into AlneVo statics and preferences. SearchResults reads
 * them when built and loads ads on a thread that results() waits on. The helpers turn adapters
 * into plain lists for comparison; PlaceAdTest and SettingsTest reuse results(), adIds() and
 * text().
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	static List<String> items(Adapter adapter) {
		List<String> items = new ArrayList<String>();
		// Collects the label of each item, from its toString, in adapter order.
		for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
		return items;
	}

	static List<String> adIds(ListView list) {
		List<String> ids = new ArrayList<String>();
		// Each result row is an Ads object, and its primary ad id stands for the row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((Ads) list.getAdapter().getItem(i)).getPrimaryAdId());
		return ids;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** SearchResults for the AlneVo search values, once its thread has loaded the ads. */
	static ActivityController<SearchResults> results(Intent intent) throws Exception {
		// A null intent gives a plain launch, so only the AlneVo values steer the search.
		final ActivityController<SearchResults> controller = Robolectric.buildActivity(SearchResults.class, intent).setup();
		// Loading counts as done once the ad count text is non-empty; the list assertions that
		// follow rely on the rows being present by then.
		waitFor(() -> text(controller.get(), R.id.showadcount).length() > 0);
		return controller;
	}

	@Test
	public void searchJourneyFromChoicesToImage() throws Exception {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		// settle() runs before the spinner entries are read, so they are expected to be filled by
		// then.
		settle();
		Spinner categories = (Spinner) search.findViewById(R.id.SelectCategory);
		Spinner locations = (Spinner) search.findViewById(R.id.SelectLocation);
		// Subcategories follow their parent in one flat list, indented by eight spaces.
		assertEquals(Arrays.asList("All Categories", "Automotive", "        Cars", "        Trucks", "Real Estate",
			"        Homes for Sale", "        Apartments for Rent", "Merchandise", "        Furniture",
			"        Electronics", "Jobs", "        Full Time"), items(categories.getAdapter()));
		assertEquals(Arrays.asList("National Search", "Cleveland, OH", "Columbus, OH", "Cincinnati, OH", "Toledo, OH"),
			items(locations.getAdapter()));

		((EditText) search.findViewById(R.id.EditKeywords)).setText("bedroom");
		// Location 1 fills zip 44114, and category index 4 is Real Estate, whose selection
		// preselects and saves radius 250. idle() after each selection runs its callback.
		locations.setSelection(1);
		idle();
		categories.setSelection(4);
		idle();
		assertEquals("44114", text(search, R.id.EditLocation));
		assertEquals(R.id.Radio250, ((RadioGroup) search.findViewById(R.id.RadiusGroup)).getCheckedRadioButtonId());
		assertEquals("250", prefs().getString("SearchRadius", null));
		// Radio25 replaces the saved 250, so submit stores 25 both in AlneVo and in prefs.
		search.findViewById(R.id.Radio25).performClick();
		search.findViewById(R.id.SearchSubmit).performClick();

		assertEquals("bedroom", AlneVo.Keywords);
		assertEquals("44114", AlneVo.Zipcode);
		assertEquals("25", AlneVo.SearchRadius);
		assertEquals("1", AlneVo.Dmaid);
		// Real Estate gives Catid 200 and the Cleveland entry gives Dmaid 1.
		assertEquals("200", AlneVo.Catid);
		assertEquals("200", prefs().getString("Catid", null));
		assertEquals("25", prefs().getString("SearchRadius", null));
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResults.class.getName(), next.getComponent().getClassName());

		ActivityController<SearchResults> controller = results(next);
		SearchResults results = controller.get();
		assertEquals(Arrays.asList("230688"), adIds(results.getListView()));
		assertEquals("1 Ads Found", text(results, R.id.showadcount));
		String thumbnail = ((Ads) results.getListView().getAdapter().getItem(0)).getAdImage();
		// The thumbnail is a local file path named after the ad id and image, and the file must be
		// non-empty.
		assertTrue(thumbnail.endsWith("/230688-house.jpg") && new File(thumbnail).length() > 0);

		shadowOf(results.getListView()).performItemClick(0);
		Intent detail = shadowOf(results).getNextStartedActivity();
		controller.pause();
		AdDetail ad = Robolectric.buildActivity(AdDetail.class, detail).setup().get();
		assertTrue(text(ad, R.id.AdText).startsWith("Three bedroom ranch home"));
		assertEquals("realty@example.com", text(ad, R.id.AdEmail));
		assertEquals("http://homes.example/ranch", text(ad, R.id.AdUrl));
		int[] buttons = { R.id.AdImage0Button, R.id.AdImage1Button, R.id.AdImage2Button, R.id.AdImage3Button };
		// The first three image buttons are visible and the fourth is GONE.
		int[] shown = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE };
		for (int i = 0; i < buttons.length; i++) assertEquals(shown[i], ad.findViewById(buttons[i]).getVisibility());

		// The second image button stores its full URL in currentAdImageFull and starts
		// ImageDetail, whose WebView loads that URL.
		ad.findViewById(R.id.AdImage1Button).performClick();
		String image = "http://www.classifieds.example/images/ads/88/06/230688-yard.jpg";
		assertEquals(image, prefs().getString("currentAdImageFull", null));
		Intent imageIntent = shadowOf(ad).getNextStartedActivity();
		assertEquals(ImageDetail.class.getName(), imageIntent.getComponent().getClassName());
		ImageDetail imageDetail = Robolectric.buildActivity(ImageDetail.class, imageIntent).setup().get();
		assertEquals(image, shadowOf((WebView) imageDetail.findViewById(R.id.AdImageWebView)).getLastLoadedUrl());
	}

	@Test
	public void erasedZipSearchesTheChosenMarket() throws Exception {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		settle();
		((EditText) search.findViewById(R.id.EditKeywords)).setText("wanted");
		((Spinner) search.findViewById(R.id.SelectLocation)).setSelection(2);
		idle();
		((EditText) search.findViewById(R.id.EditLocation)).setText("");
		search.findViewById(R.id.SearchSubmit).performClick();
		// With the zip erased after location 2 filled it, submit is expected to search that market
		// alone and find 528340.
		assertEquals(Arrays.asList("528340"), adIds(results(shadowOf(search).getNextStartedActivity()).get().getListView()));
	}

	@Test
	public void radiusNeedsAFiveDigitZip() {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		((EditText) search.findViewById(R.id.EditLocation)).setText("441");
		search.findViewById(R.id.Radio25).performClick();
		assertEquals("Invalid Zipcode.", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ((RadioGroup) search.findViewById(R.id.RadiusGroup)).getCheckedRadioButtonId());
		assertEquals("", AlneVo.SearchRadius);
	}

	@Test
	public void keywordSearchPagesForwardAndBack() throws Exception {
		AlneVo.Keywords = "wanted";
		SearchResults results = results(null).get();
		assertEquals(Arrays.asList("517203", "528340"), adIds(results.getListView()));
		assertEquals("2 Ads Found", text(results, R.id.showadcount));
		// The range follows the page size, not the row count: page 0 with the default size 20
		// shows "1 - 20" for two ads.
		assertEquals("1 - 20 Shown", text(results, R.id.showadrange));

		AlneVo.Keywords = "bedroom";
		AlneVo.Size = 2;
		// Size 2 is set both in AlneVo and in prefs before Search is built, so the bedroom matches
		// span two pages.
		prefs().edit().putInt("Size", 2).commit();
		ActivityController<Search> search = Robolectric.buildActivity(Search.class).setup();
		search.get().findViewById(R.id.SearchSubmit).performClick();
		final SearchResults paged = results(shadowOf(search.get()).getNextStartedActivity()).get();
		assertEquals(Arrays.asList("230688", "241357"), adIds(paged.getListView()));
		paged.findViewById(R.id.fetchadsnext).performClick();
		waitFor(() -> paged.getListView().getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("263910"), adIds(paged.getListView()));
		// Page 1 with size 2 gives 1*2+1 = 3 to (1+1)*2 = 4, although only one ad is shown.
		assertEquals("3 - 4 Shown", text(paged, R.id.showadrange));
		// The page index starts at 0 and is saved as Page, so a SearchResults built next opens at
		// it.
		assertEquals(1, prefs().getInt("Page", -1));
		// Results opened again show the saved page
		SearchResults reopened = results(null).get();
		assertEquals(Arrays.asList("263910"), adIds(reopened.getListView()));
		assertEquals("3 - 4 Shown", text(reopened, R.id.showadrange));
		// Back on the search screen, a new search starts at the first page
		search.pause().resume();
		search.get().findViewById(R.id.SearchSubmit).performClick();
		assertEquals("1 - 2 Shown", text(results(shadowOf(search.get()).getNextStartedActivity()).get(), R.id.showadrange));
		paged.findViewById(R.id.fetchadsprev).performClick();
		waitFor(() -> paged.getListView().getAdapter().getCount() == 2);
		assertEquals(0, prefs().getInt("Page", -1));
		// A second Previous at page 0 stays at 0 rather than going negative, still showing "1 -
		// 2".
		paged.findViewById(R.id.fetchadsprev).performClick();
		waitFor(() -> paged.getListView().getAdapter().getCount() == 2);
		assertEquals(0, prefs().getInt("Page", -1));
		assertEquals("1 - 2 Shown", text(paged, R.id.showadrange));
	}

	@Test
	public void zipDistanceAndCategorySearches() throws Exception {
		AlneVo.Keywords = "wanted";
		AlneVo.Zipcode = "44114";
		AlneVo.SearchRadius = "25";
		// Zip 44114 with radius 25 keeps only 517203 of the two wanted ads.
		assertEquals(Arrays.asList("517203"), adIds(results(null).get().getListView()));

		AlneVo.Zipcode = "";
		AlneVo.SearchRadius = "";
		AlneVo.Keywords = "bedroom";
		// Catid 201 narrows bedroom to two ads, leaving out 241357.
		AlneVo.Catid = "201";
		assertEquals(Arrays.asList("230688", "263910"), adIds(results(null).get().getListView()));
	}

	@Test
	public void emptyAnswerShowsNoAds() throws Exception {
		AlneVo.Keywords = "zeppelin";
		SearchResults results = results(null).get();
		// No matches give an empty list and "0 Ads Found" rather than an error.
		assertEquals(0, results.getListView().getAdapter().getCount());
		assertEquals("0 Ads Found", text(results, R.id.showadcount));
	}
}
