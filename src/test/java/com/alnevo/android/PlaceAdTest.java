/*
 * Runs the place-ad flow end to end. Home takes an ad id, PlaceAdS1 submits the form, and searches
 * through SearchTest helpers and the AdSearchUrl endpoint find the placed ad. State passes through
 * AlneVo statics (ma, ic, the search values, cfid and cftoken) and the storedMobileAd preference,
 * so tests set those statics before building activities. The image tests register a stub camera
 * with the package manager and follow the ImageControl chooser result back into PlaceAdS1.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaceAdTest extends AppTest {

	static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	static EditText edit(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Home first, as the app starts: it takes the ad id from the AdProxy. */
	static void startHome() throws Exception {
		// Agreements are accepted so no dialog holds up Home's setup, and settle() runs so callers
		// read the id Home settled on.
		acceptAgreements();
		Robolectric.buildActivity(Home.class).setup();
		settle();
	}

	static JSONObject searchById(String adId) throws Exception {
		// Reads the whole response body as one token, because the \A delimiter matches only at the
		// start of input. An empty body makes next() throw NoSuchElementException.
		InputStream in = new URL(AlneVo.AdSearchUrl + "?adId=" + adId).openStream();
		return new JSONObject(new Scanner(in).useDelimiter("\\A").next());
	}

	@Test
	public void placedAdIsFoundByASearchAndTheFormIsKept() throws Exception {
		startHome();
		String adId = AlneVo.ma.getadID();
		ActivityController<PlaceAdS1> controller = Robolectric.buildActivity(PlaceAdS1.class).setup();
		PlaceAdS1 place = controller.get();
		// The defaults: location entry 1 is Columbus, "7 days" is preselected, and four start
		// dates are offered.
		assertEquals("Columbus", spinner(place, R.id.SelectLocation).getItemAtPosition(1).toString());
		assertEquals("7 days", spinner(place, R.id.SelectDaysToRun).getSelectedItem().toString());
		assertEquals(4, spinner(place, R.id.SelectStartDate).getCount());

		spinner(place, R.id.SelectLocation).setSelection(1);
		// Index 7 of each spinner is expected to be Furniture and "14 days", as the reopened form
		// confirms below.
		spinner(place, R.id.SelectClassification).setSelection(7);
		spinner(place, R.id.SelectDaysToRun).setSelection(7);
		edit(place, R.id.EditItemZipcode).setText("43085");
		// Putting the ad id in the text lets the keyword search below match only this ad.
		String text = "Walnut bookcase with glass doors, lot " + adId + ". $120.";
		edit(place, R.id.EditAdText).setText(text);
		// idle() runs the queued spinner selection callbacks before submit reads the form.
		idle();
		place.findViewById(R.id.PlaceAdSubmit).performClick();
		assertEquals("Your ad " + adId + " has been placed.", ShadowToast.getTextOfLatestToast());
		assertEquals(adId, new JSONObject(prefs().getString("storedMobileAd", "")).getString("adID"));

		// the placed ad is found in its parent category and its market
		AlneVo.Keywords = "walnut " + adId;
		// Dmaid 2 goes with the Columbus location chosen above; switching to Dmaid 1 with the same
		// keywords returns nothing.
		AlneVo.Catid = "300";
		AlneVo.Dmaid = "2";
		assertEquals(Arrays.asList(adId), SearchTest.adIds(SearchTest.results(null).get().getListView()));
		assertEquals(text, searchById(adId).getJSONArray("ads").getJSONObject(0).getString("text"));
		AlneVo.Dmaid = "1";
		assertEquals(0, SearchTest.adIds(SearchTest.results(null).get().getListView()).size());

		// After the first form is paused, a fresh PlaceAdS1 is expected to show location 1,
		// Furniture, "14 days" and the zip.
		controller.pause();
		place = Robolectric.buildActivity(PlaceAdS1.class).setup().get();
		assertEquals(1, spinner(place, R.id.SelectLocation).getSelectedItemPosition());
		assertEquals("Furniture", spinner(place, R.id.SelectClassification).getSelectedItem().toString());
		assertEquals("14 days", spinner(place, R.id.SelectDaysToRun).getSelectedItem().toString());
		assertEquals("43085", edit(place, R.id.EditItemZipcode).getText().toString());

		// Logout resets the form through Home.clearAd
		AlneVo.cfid = "1";
		// With cfid and cftoken set, Home's user control acts as Logout, and a form built
		// afterwards is back to its defaults.
		AlneVo.cftoken = "token";
		Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.usercontrol).performClick();
		settle();
		place = Robolectric.buildActivity(PlaceAdS1.class).setup().get();
		assertEquals(0, spinner(place, R.id.SelectLocation).getSelectedItemPosition());
		assertEquals("7 days", spinner(place, R.id.SelectDaysToRun).getSelectedItem().toString());
		assertEquals("", edit(place, R.id.EditAdText).getText().toString());
	}

	@Test
	public void emptyTextIsRefused() throws Exception {
		startHome();
		PlaceAdS1 place = Robolectric.buildActivity(PlaceAdS1.class).setup().get();
		edit(place, R.id.EditAdText).setText("Old draft");
		// ClearAdText empties the text. Submitting the empty text shows a toast and places
		// nothing, so a search by the Home ad id counts zero.
		place.findViewById(R.id.ClearAdText).performClick();
		assertEquals("", edit(place, R.id.EditAdText).getText().toString());
		place.findViewById(R.id.PlaceAdSubmit).performClick();
		assertEquals("Please enter the text of your ad.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, searchById(AlneVo.ma.getadID()).getInt("count"));
	}

	@Test
	public void housingClassificationShowsTheNotice() throws Exception {
		startHome();
		PlaceAdS1 place = Robolectric.buildActivity(PlaceAdS1.class).setup().get();
		spinner(place, R.id.SelectClassification).setSelection(4);
		// idle() runs the selection callback for classification 4, which is expected to raise an
		// alert with the fhawarning message.
		idle();
		assertEquals(place.getString(R.string.fhawarning),
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void cameraPictureGoesOnTheAd() throws Exception {
		AlneVo.ma = new MobileAd();
		// The ad needs an id because the camera output file is named after it: id 123456 with
		// image 1 gives 123456-1.jpg.
		AlneVo.ma.fromJSONString("{\"adID\":\"123456\",\"images\":\"\"}");
		AlneVo.ic = new Image();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// Registering one activity for ACTION_IMAGE_CAPTURE makes ImageControl offer exactly one
		// camera intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
			.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		ImageControl control = Robolectric.buildActivity(ImageControl.class).setup().get();
		// ImageControl opens the chooser as soon as it is set up: a GET_CONTENT pick with the
		// camera intents as initial intents.
		Intent chooser = shadowOf(control).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, cameras.length);
		Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().endsWith("/123456-1.jpg"));

		// RESULT_OK with no data intent is taken as a camera result, so the EXTRA_OUTPUT path
		// becomes AlneVo.selectedImagePath.
		shadowOf(control).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(control.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(control).getResultCode());
		assertEquals(output.getPath(), AlneVo.selectedImagePath);

		// The camera wrote the picture; Place Ad shows it and puts it on the ad
		FileOutputStream picture = new FileOutputStream(output.getPath());
		// A real 4x4 PNG is written at that path so the preview has a file to load.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		picture.close();
		PlaceAdS1 place = Robolectric.buildActivity(PlaceAdS1.class).setup().get();
		place.findViewById(R.id.ImageControl).performClick();
		Intent started = shadowOf(place).getNextStartedActivityForResult().intent;
		assertEquals(ImageControl.class.getName(), started.getComponent().getClassName());
		// An OK result from ImageControl makes PlaceAdS1 show the preview and set image "1.jpg" on
		// the ad, with the full path as the selected image.
		shadowOf(place).receiveResult(started, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) place.findViewById(R.id.ImagePreview)).getDrawable());
		assertEquals("1.jpg", AlneVo.ma.getImages());
		assertEquals(output.getPath(), AlneVo.ma.getSelectedImagePath());
	}

	@Test
	public void cancelledPickEndsImageControlCancelled() throws Exception {
		AlneVo.ma = new MobileAd();
		AlneVo.ma.fromJSONString("{\"adID\":\"123456\",\"images\":\"\"}");
		ImageControl control = Robolectric.buildActivity(ImageControl.class).setup().get();
		Intent chooser = shadowOf(control).getNextStartedActivityForResult().intent;
		// A cancelled pick finishes ImageControl with RESULT_CANCELED.
		shadowOf(control).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(control.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(control).getResultCode());
	}
}
