/*
 * Keeps the live search values in the static AlneVo fields Size, Zipcode and SearchRadius, and
 * their stored copies under the "Size", "Zipcode" and "SearchRadius" keys, in step with the
 * default-search preferences. Two switches gate the copying: DefaultSearchSettings controls the
 * size and, together with DefaultDmaId and a saved zip, the zip and radius, while DefaultDmaId
 * alone controls the zip and radius. Each listener opens the default shared preferences, writes
 * through one editor, commits, and returns true so the framework also saves the new value. While a
 * listener runs, storage still holds the preference's old value, so the code uses newValue for the
 * key being changed.
 */
package com.alnevo.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * Preference screen whose listeners copy the default-search values into the live
 * AlneVo fields and into the "Size", "Zipcode" and "SearchRadius" keys.
 */
public class Settings extends PreferenceActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ) {
	    // Back sets result code RESULT_FIRST_USER before finishing, so the caller can tell the
	    // screen was left with the back key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	setResult(RESULT_FIRST_USER);
    		finish();
	    }
	    
		// The super call still runs after finish(), so the default back handling also sees the
		// key.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key looked up below must exist in R.xml.preferences, because findPreference returns
		// null for a missing key and the listener setup that follows would then throw.
		addPreferencesFromResource(R.xml.preferences);
		
		Preference DefaultSearchSettings = findPreference("DefaultSearchSettings");
		Preference DefaultSize = findPreference("DefaultSize");
		Preference DefaultDmaId = findPreference("DefaultDmaId");
		Preference DefaultZip = findPreference("DefaultZip");
		Preference DefaultDist = findPreference("DefaultDist");
				
		DefaultSearchSettings.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the switch's new state; the cast assumes DefaultSearchSettings is a
				// two-state preference.
				if (!(Boolean)newValue) {
					AlneVo appState = ((AlneVo)getApplicationContext());
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
					// Turning the defaults off resets the live values to a size of 20, an empty
					// zip and a radius of 250, but only Size is written to storage, so the stored
					// Zipcode and SearchRadius keep their last values.
					AlneVo.Size = 20;
					
					AlneVo.Zipcode ="";
					AlneVo.SearchRadius = "250";

					SharedPreferences.Editor editor = settings.edit();
	            	editor.putInt("Size", 20);
	            	editor.commit();
				}
				else {
					AlneVo appState = ((AlneVo)getApplicationContext());
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
					SharedPreferences.Editor editor = settings.edit();
					// DefaultSize is stored as a string, as its listener shows, so it is parsed
					// here; a non-numeric stored value makes Integer.valueOf throw out of the
					// listener.
					AlneVo.Size = Integer.valueOf(settings.getString("DefaultSize", "20"));
					editor.putInt("Size", AlneVo.Size);
					Boolean DefaultDmaId = settings.getBoolean("DefaultDmaId", false);
					String DefaultZip = settings.getString("DefaultZip", "");

					
					// Zip and radius are copied only when the zip switch is on and a zip is saved;
					// for example, DefaultDmaId true with no DefaultZip saved leaves Zipcode and
					// SearchRadius as they were.
					if (DefaultDmaId == true && !DefaultZip.equals("")) {
						AlneVo.Zipcode = settings.getString("DefaultZip", "");
						editor.putString("Zipcode",settings.getString("DefaultZip", ""));

						AlneVo.SearchRadius = settings.getString("DefaultDist", "250");
						editor.putString("SearchRadius",settings.getString("DefaultDist", "250"));
					}
					editor.commit();
				}		    	
				return true;
			}
		});
		
		DefaultDmaId.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Turning the zip switch off clears the zip and sets the radius to 250, both live
				// and in storage, whatever DefaultSearchSettings holds.
				if (!(Boolean)newValue) {
					AlneVo appState = ((AlneVo)getApplicationContext());
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
					AlneVo.Zipcode ="";
					AlneVo.SearchRadius ="250";
					
					SharedPreferences.Editor editor = settings.edit();
	            	editor.putString("Zipcode", "");
	            	editor.putString("SearchRadius", "250");
	            	editor.commit();
				}
				else {
					AlneVo appState = ((AlneVo)getApplicationContext());
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
					SharedPreferences.Editor editor = settings.edit();
					
					// Turning it on copies DefaultZip and DefaultDist even when
					// DefaultSearchSettings is off or no zip is saved, unlike the check in the
					// DefaultSearchSettings listener.
					AlneVo.Zipcode = settings.getString("DefaultZip", "");
					editor.putString("Zipcode",settings.getString("DefaultZip", ""));

					AlneVo.SearchRadius = settings.getString("DefaultDist", "250");
					editor.putString("SearchRadius",settings.getString("DefaultDist", "250"));
					editor.commit();
				}
				return true;
			}
		});
		
		DefaultSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				AlneVo appState = ((AlneVo)getApplicationContext());
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
				SharedPreferences.Editor editor = settings.edit();
				// The new value is written under its own key through this editor, so it is saved
				// at the commit below along with any copy into Size.
				editor.putString("DefaultSize", newValue.toString());
				
				// The live size follows only while DefaultSearchSettings is on.
				if ( settings.getBoolean("DefaultSearchSettings", false)) { 
					// Integer.valueOf throws NumberFormatException for input such as "abc"; the
					// commit below is then never reached, so nothing from this change is written.
					editor.putInt("Size", Integer.valueOf(newValue.toString()));
					AlneVo.Size = Integer.valueOf(newValue.toString());
				}
				editor.commit();			
								
				return true;
			}
		});	
		
		DefaultZip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				AlneVo appState = ((AlneVo)getApplicationContext());
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("DefaultZip", newValue.toString());
				
				// Same gating as the size listener, but it checks DefaultDmaId only;
				// DefaultSearchSettings is not consulted here.
				if ( settings.getBoolean("DefaultDmaId", false)) {
					editor.putString("Zipcode", newValue.toString());
					AlneVo.Zipcode = newValue.toString();
				}
				editor.commit();
				
				
				return true;
			}
		});
		
		DefaultDist.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				AlneVo appState = ((AlneVo)getApplicationContext());
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("DefaultDist", newValue.toString());
				
				// The radius stays a string in both the field and storage; for example, a new
				// value of 50 sets SearchRadius to "50", but only while DefaultDmaId is on.
				if ( settings.getBoolean("DefaultDmaId", false)) {
					editor.putString("SearchRadius", newValue.toString());
					AlneVo.SearchRadius = newValue.toString();
				}
				editor.commit();
				
				return true;
			}
		});				
	}
}
