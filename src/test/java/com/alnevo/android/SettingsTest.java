/*
 * Checks that Settings preference listeners push their values into AlneVo statics and into the
 * preferences the search lists read. change() calls a preference's listener and only then stores
 * the value, so the listener still sees the old stored value while receiving the new one. Each
 * test then reads AlneVo, prefs() or a list screen built afterwards.
 */
package com.alnevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	/** Changes a preference as the screen does: its listener runs, then the value is stored. */
	static void change(Settings settings, String key, Object value) {
		Preference preference = settings.findPreference(key);
		// The listener must accept the change; a false return fails the test before anything is
		// stored.
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
		// Values other than Boolean are stored as their toString text, so DefaultSize is kept as a
		// string.
		if (value instanceof Boolean) prefs().edit().putBoolean(key, (Boolean) value).commit();
		else prefs().edit().putString(key, value.toString()).commit();
	}

	@Test
	public void defaultsFollowTheirSwitches() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		AlneVo.Size = 50;
		AlneVo.Zipcode = "44114";
		// Turning the defaults switch off brings Size back to 20, clears Zipcode and sets the
		// radius to 250.
		change(settings, "DefaultSearchSettings", false);
		assertEquals(20, AlneVo.Size);
		assertEquals(20, prefs().getInt("Size", 0));
		assertEquals("", AlneVo.Zipcode);
		assertEquals("250", AlneVo.SearchRadius);

		change(settings, "DefaultZip", "43215");
		change(settings, "DefaultDmaId", true);
		assertEquals("43215", AlneVo.Zipcode);
		assertEquals("250", AlneVo.SearchRadius);
		assertEquals("250", prefs().getString("SearchRadius", null));
		change(settings, "DefaultDist", "50");
		assertEquals("50", AlneVo.SearchRadius);

		change(settings, "DefaultSearchSettings", true);
		change(settings, "DefaultSize", "10");
		assertEquals(10, AlneVo.Size);
		assertEquals(10, prefs().getInt("Size", 0));
		change(settings, "DefaultSearchSettings", false);
		// With the switch off again, DefaultSize 30 is not applied and Size falls back to 20.
		change(settings, "DefaultSize", "30");
		assertEquals(20, AlneVo.Size);
	}

	@Test
	public void sizeFromSettingsIsUsedByTheLists() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		change(settings, "DefaultSearchSettings", true);
		change(settings, "DefaultSize", "10");

		final SavedAds saved = Robolectric.buildActivity(SavedAds.class).setup().get();
		// SavedAds picks up Size 10, and SearchResults shows "1 - 10" as its first range.
		assertEquals(10, saved.Size);
		AlneVo.Keywords = "wanted";
		assertEquals("1 - 10 Shown", SearchTest.text(SearchTest.results(null).get(), R.id.showadrange));
	}

	@Test
	public void backEndsSettingsWithResultOne() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		// Back ends Settings with result code 1, not RESULT_OK, which is -1.
		assertEquals(1, shadowOf(settings).getResultCode());
	}
}
