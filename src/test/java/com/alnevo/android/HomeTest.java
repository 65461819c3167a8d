/*
 * Drives the Home activity through Robolectric. It covers the two agreement dialogs on first
 * start, moving a plain stored login into secure form, keeping the stored ad, and which screen
 * each button and menu item starts. Agreement answers land in the "eula" preferences file, while
 * the stored ad, the login and lastUsed live in the preferences from prefs(). Most tests call
 * acceptAgreements() first so that no dialog holds up setup.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	@Test
	public void firstStartShowsBothAgreementsAndTakesANewAd() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// With nothing accepted yet, exactly two dialogs are up; clicking each positive button
		// records both acceptances with version 1.
		assertEquals(2, dialogs.size());
		for (Dialog dialog : dialogs) {
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The checks below come after settle(), so they also cover work that was started once the
		// dialogs closed.
		settle();
		SharedPreferences eula = RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0);
		assertTrue(eula.getBoolean("eula.accepted", false));
		assertEquals(1, eula.getInt("eula.accepted.version", 0));
		assertTrue(eula.getBoolean("eula2.accepted", false));
		assertEquals(1, eula.getInt("eula2.accepted.version", 0));
		assertFalse(home.isFinishing());

		// A fresh ad id has six or more digits, and the same id is written into the storedMobileAd
		// JSON.
		assertTrue(AlneVo.ma.getadID().matches("[0-9]{6,}"));
		assertEquals(AlneVo.ma.getadID(), new JSONObject(prefs().getString("storedMobileAd", "")).getString("adID"));
		// With no login, the user control reads Login.
		assertEquals("Login", ((Button) home.findViewById(R.id.usercontrol)).getText().toString());
	}

	@Test
	public void refusingTheAgreementFinishesHome() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the negative button on the first dialog, Home is finishing and eula.accepted stays
		// false.
		idle();
		assertTrue(home.isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).getBoolean("eula.accepted", false));
	}

	@Test
	public void acceptedAgreementsAreNotShownAgain() {
		acceptAgreements();
		Robolectric.buildActivity(Home.class).setup();
		// Stored acceptances keep both dialogs from showing.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void plainStoredLoginIsMovedToSecureForm() {
		acceptAgreements();
		prefs().edit().putString("Username", "pat@example.com").putString("Password", "secret1").commit();
		Robolectric.buildActivity(Home.class).setup();

		assertEquals("pat@example.com", AlneVo.username);
		assertEquals("secret1", AlneVo.password);
		// The plain Username entry is overwritten, yet secureGet with devKey returns the original
		// address.
		assertNotEquals("pat@example.com", prefs().getString("Username", null));
		assertEquals("pat@example.com", SecureCC.secureGet(AlneVo.devKey, "Username", RuntimeEnvironment.getApplication()));
	}

	@Test
	public void storedAdIsKeptWhenItHasAnId() {
		acceptAgreements();
		// The stored JSON and AlneVo.ma share id 654321, so Home is expected to load the stored
		// ad, text included, rather than replace it.
		prefs().edit().putString("storedMobileAd", "{\"adID\":\"654321\",\"text\":\"kept\"}").commit();
		AlneVo.ma = new MobileAd();
		AlneVo.ma.setadID("654321");
		Robolectric.buildActivity(Home.class).setup();
		assertEquals("654321", AlneVo.ma.getadID());
		assertEquals("kept", AlneVo.ma.getText());
	}

	@Test
	public void buttonsStartTheirScreens() {
		acceptAgreements();
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		home.findViewById(R.id.search).performClick();
		assertEquals(Search.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.place).performClick();
		assertEquals(PlaceAdS1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.usercontrol).performClick();
		// The user control starts LoginControl for a result, so that start is read from the
		// for-result queue, unlike the plain starts above.
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginControl.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void menuItemsStartTheirScreensAndRecordLastUsed() {
		acceptAgreements();
		Home home = Robolectric.buildActivity(Home.class).setup().get();

		int[] items = { R.id.icon_search, R.id.icon_save, R.id.icon_settings };
		Class<?>[] screens = { Search.class, SavedAds.class, Settings.class };
		// The expected lastUsed labels line up with the items and screens by index.
		String[] lastUsed = { "Search", "SaveAds", "Settings" };
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertEquals(lastUsed[i], prefs().getString("lastUsed", null));
		}
		// The home item records Home as lastUsed and starts no activity.
		shadowOf(home).clickMenuItem(R.id.icon_home);
		assertEquals("Home", prefs().getString("lastUsed", null));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
