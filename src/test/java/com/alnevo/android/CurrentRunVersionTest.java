/*
 * Exercises CurrentRunVersion, which keeps a version number per action; a sync moves plainly
 * stored login values into SecureCC form under AlneVo.devKey. Each test uses a Robolectric
 * Activity as context, and AlneVo.crvSet supplies the target versions as JSON.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CurrentRunVersionTest extends AppTest {

	@Test
	public void checkAndSetVersions() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		CurrentRunVersion crv = new CurrentRunVersion();
		try {
			// A key absent from the version set makes CheckCRV throw JSONException rather than
			// return a default.
			crv.CheckCRV("unknownAction", activity);
			fail("a key missing from the set throws");
		} catch (JSONException e) {
		}
		// An action that was never set reports version 1; SetCRV then overwrites it.
		assertEquals(1, crv.CheckCRV(AlneVo.actionA, activity));
		assertEquals(true, crv.SetCRV(AlneVo.actionA, 4, activity));
		assertEquals(4, crv.CheckCRV(AlneVo.actionA, activity));
	}

	@Test
	public void newerVersionMovesTheStoredValueToSecureForm() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		prefs().edit().putString("Username", "pat@example.com").putString("Password", "secret1").commit();
		// Both target versions are 2, above the starting version 1, so the sync below performs the
		// move.
		AlneVo.crvSet = "{\"ccUsername\":2,\"ccPassword\":2}";
		CurrentRunVersion crv = new CurrentRunVersion();

		assertEquals(2, crv.SyncCRV(AlneVo.actionA, activity));
		assertEquals("pat@example.com", AlneVo.username);
		assertEquals("pat@example.com", SecureCC.secureGet(AlneVo.devKey, "Username", activity));
		// After the move, the plain preference no longer holds the readable address, while
		// secureGet with the same key still returns it.
		assertNotEquals("pat@example.com", prefs().getString("Username", null));
		assertEquals(2, crv.CheckCRV(AlneVo.actionA, activity));

		// a stored version newer than the set is kept, and so is the value
		crv.SetCRV(AlneVo.actionB, 5, activity);
		// The stored version 5 exceeds the target 2, so SyncCRV returns 5 and Password stays plain
		// text.
		assertEquals(5, crv.SyncCRV(AlneVo.actionB, activity));
		assertEquals("secret1", prefs().getString("Password", null));

		// Lowering the version to 1 puts it under the target, so the next sync moves Password and
		// returns 2.
		crv.SetCRV(AlneVo.actionB, 1, activity);
		assertEquals(2, crv.SyncCRV(AlneVo.actionB, activity));
		assertEquals("secret1", AlneVo.password);
		assertEquals("secret1", SecureCC.secureGet(AlneVo.devKey, "Password", activity));
	}

	@Test
	public void secureValueNeedsItsKey() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		SecureCC.secureSet(AlneVo.devKey, "Username", "pat@example.com", activity);
		assertEquals("pat@example.com", SecureCC.secureGet(AlneVo.devKey, "Username", activity));
		// A different key and a missing name both yield null rather than an exception.
		assertNull(SecureCC.secureGet("another key", "Username", activity));
		assertNull(SecureCC.secureGet(AlneVo.devKey, "Nothing", activity));
	}
}
