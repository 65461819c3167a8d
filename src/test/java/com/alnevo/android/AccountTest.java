/*
 * Drives the login, logout and saved-ads screens under Robolectric against the stub servers. The
 * tests check what lands in AlneVo, the cookie store, the default preferences and the started
 * intents. AppTest resets the shared state before each test, and its settle and waitFor helpers
 * run the screens' background work to completion.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/** LoginControl with the e-mail and password typed and Login tapped, once the answer is in. */
	static ActivityController<LoginControl> login(String email, String password, boolean remember) throws Exception {
		// setup() runs the activity through resume, and settle() then lets any startup work finish
		// before the fields are filled in.
		final ActivityController<LoginControl> controller = Robolectric.buildActivity(LoginControl.class).setup();
		final LoginControl login = controller.get();
		settle();
		((EditText) login.findViewById(R.id.edit_username)).setText(email);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		if (remember) login.findViewById(R.id.chk_remember).performClick();
		login.findViewById(R.id.btn_login).performClick();
		// Returns once the screen is closing or the newest dialog is no longer the progress
		// dialog, which means the answer has been handled.
		waitFor(() -> login.isFinishing() || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return controller;
	}

	@Test
	public void loginStartsASessionAndHandsBackSuccess() throws Exception {
		ActivityController<LoginControl> controller = login("pat@example.com", "secret1", false);
		LoginControl login = controller.get();

		assertTrue(AlneVo.cfid.matches("[0-9]+"));
		assertEquals(AlneVo.cfid, AlneVo.cm.getCookieFromDomain("CFID", "adsite.example"));
		assertEquals(AlneVo.cftoken, prefs().getString("cftoken", null));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// These extras are what callers of the login screen read back from its result.
		assertEquals("SUCCESS", shadowOf(login).getResultIntent().getStringExtra("userResponse"));
		assertEquals("success", shadowOf(login).getResultIntent().getStringExtra("userCFSessionStatus"));
		assertEquals("5001", AlneVo.jsonUserInfo.getString("custid"));

		// remember-me off: leaving the screen forgets the typed login
		controller.pause().stop();
		assertNull(prefs().getString("Username", null));
	}

	@Test
	public void wrongPasswordShowsAnAlertAndStays() throws Exception {
		// With a rejected password the screen stays open and shows this exact two-line message.
		LoginControl login = login("pat@example.com", "wrong", false).get();
		assertFalse(login.isFinishing());
		assertEquals("Invalid account or password entered.\nPlease try again.",
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rememberedLoginIsKeptAndNewAccountOpensTheBrowser() throws Exception {
		ActivityController<LoginControl> controller = Robolectric.buildActivity(LoginControl.class).setup();
		LoginControl login = controller.get();
		((EditText) login.findViewById(R.id.edit_username)).setText("lee@example.com");
		login.findViewById(R.id.chk_remember).performClick();
		// Checking the box stores RememberLogin straight away, before the screen is paused.
		assertTrue(prefs().getBoolean("RememberLogin", false));
		controller.pause().stop();
		// After pause and stop the typed username is readable only through secureGet with devKey,
		// so it was stored encrypted.
		assertEquals("lee@example.com", SecureCC.secureGet(AlneVo.devKey, "Username", RuntimeEnvironment.getApplication()));

		login.findViewById(R.id.btn_newaccount).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(AlneVo.NewAccountUrl, browser.getDataString());
	}

	@Test
	public void logoutClearsTheUserAndTakesANewAd() throws Exception {
		// Accepting the agreements first stops Home from opening them; this first Home supplies
		// the ad id compared below.
		acceptAgreements();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		String firstAd = AlneVo.ma.getadID();
		login("pat@example.com", "secret1", true);
		// A new Home is built after login so that its button reflects the logged-in state.
		home = Robolectric.buildActivity(Home.class).setup().get();
		Button visit = (Button) home.findViewById(R.id.usercontrol);
		assertEquals("Logout", visit.getText().toString());
		// Draft values seeded here let the test check that logout resets them: days-to-run back to
		// 6 and the ad text emptied.
		prefs().edit().putInt("updateDTR", 2).putString("updateText", "draft").commit();

		visit.performClick();
		assertEquals("", AlneVo.username);
		assertNull(AlneVo.cfid);
		assertNull(AlneVo.cftoken);
		assertNull(AlneVo.jsonUserInfo);
		settle();
		assertEquals("", prefs().getString("Username", null));
		assertNull(prefs().getString("cfid", null));
		assertEquals(6, prefs().getInt("updateDTR", -1));
		assertEquals("", prefs().getString("updateText", null));
		// Logout must fetch a new ad with an id of at least six digits that differs from the first
		// one.
		assertTrue(AlneVo.ma.getadID().matches("[0-9]{6,}"));
		assertNotEquals(firstAd, AlneVo.ma.getadID());
		assertTrue(home.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedAdsListsTheStoredUsersAds() throws Exception {
		// Credentials stored encrypted before the screen starts let SavedAds log in on its own.
		SecureCC.secureSet(AlneVo.devKey, "Username", "pat@example.com", RuntimeEnvironment.getApplication());
		SecureCC.secureSet(AlneVo.devKey, "Password", "secret1", RuntimeEnvironment.getApplication());
		final SavedAds saved = Robolectric.buildActivity(SavedAds.class).setup().get();
		// The count label is filled only once the load ends, so a non-empty label means the list
		// is ready.
		waitFor(() -> SearchTest.text(saved, R.id.showadcount).length() > 0);
		assertEquals(Arrays.asList("104512", "230688", "517203"), SearchTest.adIds(saved.getListView()));
		assertEquals("3 Ads Found", SearchTest.text(saved, R.id.showadcount));

		shadowOf(saved.getListView()).performItemClick(1);
		assertEquals(AdDetail.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedAdsTellsAFailedRequest() throws Exception {
		SecureCC.secureSet(AlneVo.devKey, "Username", "pat@example.com", RuntimeEnvironment.getApplication());
		SecureCC.secureSet(AlneVo.devKey, "Password", "secret1", RuntimeEnvironment.getApplication());
		String url = AlneVo.SavedAdsUrl;
		// Pointing the URL at a path the stub does not serve makes the request fail; the static
		// value is restored in finally because later tests share it.
		AlneVo.SavedAdsUrl = AlneVo.SessionUrl + "/none";
		try {
			SavedAds saved = Robolectric.buildActivity(SavedAds.class).setup().get();
			settle();
			assertEquals("Could not retrieve ads.", ShadowToast.getTextOfLatestToast());
			assertEquals(0, saved.getListView().getAdapter().getCount());
		} finally {
			AlneVo.SavedAdsUrl = url;
		}
	}

	@Test
	public void savedAdsAsksForALoginThenLoadsTheList() throws Exception {
		// With no stored credentials the load ends with an empty list and no toast, and the login
		// screen is started for a result.
		final SavedAds saved = Robolectric.buildActivity(SavedAds.class).setup().get();
		waitFor(() -> SearchTest.text(saved, R.id.showadcount).length() > 0);
		assertEquals(0, saved.getListView().getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(saved).getNextStartedActivityForResult().intent;
		assertEquals(LoginControl.class.getName(), login.getComponent().getClassName());

		SecureCC.secureSet(AlneVo.devKey, "Username", "lee@example.com", RuntimeEnvironment.getApplication());
		SecureCC.secureSet(AlneVo.devKey, "Password", "secret2", RuntimeEnvironment.getApplication());
		// Handing back a successful login result, with new credentials stored, should reload the
		// list with that user's single ad.
		shadowOf(saved).receiveResult(login, Activity.RESULT_OK,
			new Intent().putExtra("userResponse", "SUCCESS").putExtra("userCFSessionStatus", "success"));
		waitFor(() -> saved.getListView().getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("362915"), SearchTest.adIds(saved.getListView()));
	}
}
