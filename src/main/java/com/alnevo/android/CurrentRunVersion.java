/*
 * Tracks a run version number per action key. The expected values come from the JSON text in
 * AlneVo.crvSet, and the last seen values live in the PREFERENCES_STORE preferences. The
 * constructor must run first, since it parses that JSON into the static crvJSON that CheckCRV and
 * SyncCRV read. When SyncCRV finds a newer expected value for actionA or actionB, it passes the
 * plain Username or Password preference to SecureCC and records the new number.
 */
package com.alnevo.android;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class CurrentRunVersion {
	
	private String ccSaltNPeppa = AlneVo.devKey; 
	private static String 
		actionA,
		actionB;
	private static Boolean result;
	private static int value;
	private static String crvSet;
	private static JSONObject crvJSON;
	private String configUsername,storedUsername,configPassword,storedPassword;
	private static String PREFS_NAME,PREFERENCES_STORE;

	public CurrentRunVersion () throws Exception
	{
		crvSet = AlneVo.crvSet;
		crvJSON = AlneVo.crvJSON;
		
		// Throws a JSONException when crvSet is not valid JSON, and then no object is built.
		crvJSON = new JSONObject(AlneVo.crvSet);
		
		actionA = AlneVo.actionA; 
		actionB = AlneVo.actionB; 
		PREFS_NAME = AlneVo.PREFS_NAME;
		PREFERENCES_STORE = AlneVo.PREFERENCES_STORE;
	}
	
	public int CheckCRV (String actionkey, Activity activity)
		throws Exception
	{
		// Throws when the key is missing from the run version set
		crvJSON.getInt(actionkey);
		
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_STORE, Activity.MODE_PRIVATE);
		// A key that was never stored reads as 1.
		int value = preferences.getInt(actionkey, 1);
		
		return value;
	}
	
	public int SyncCRV (String actionkey, Activity activity)
		throws Exception
	{
		int lastvalue = crvJSON.getInt(actionkey);
		
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_STORE, Activity.MODE_PRIVATE);
		SharedPreferences settings = activity.getSharedPreferences(AlneVo.PREFS_NAME, Activity.MODE_PRIVATE);
		int value = preferences.getInt(actionkey, 1);
		
		// Example: expected 3 and stored 1 copies the credential, stores 3 and returns 3; expected
		// 1 and stored 3 rewrites 3 and returns 3.
		if (lastvalue != value)
		{
			if (lastvalue >= value)
			{
				if (actionkey.equals(AlneVo.actionA))
				{
					AlneVo.username = settings.getString("Username", "");
					SecureCC.secureSet(ccSaltNPeppa, "Username", AlneVo.username, activity);
					storedUsername = SecureCC.secureGet(ccSaltNPeppa, "Username", activity);
				}
				else if (actionkey.equals(AlneVo.actionB))
				{
					AlneVo.password = settings.getString("Password", "");
					SecureCC.secureSet(ccSaltNPeppa, "Password", AlneVo.password, activity);
					storedPassword = SecureCC.secureGet(ccSaltNPeppa, "Password", activity);
				}
				
				preferences.edit().putInt(actionkey, lastvalue).commit();
				value = lastvalue;
			}
			else if (value >= lastvalue)
			{
				preferences.edit().putInt(actionkey, value).commit();
			}
		}
		
		return value;
	}
	
	public Boolean SetCRV (String actionkey, int actionvalue, Activity activity)
	{
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_STORE, Activity.MODE_PRIVATE);
		
		// Holds whether commit wrote the value to storage.
		result = preferences.edit().putInt(actionkey, actionvalue).commit();
		
		return result;
	}

}
