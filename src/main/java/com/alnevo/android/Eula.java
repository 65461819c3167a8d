package com.alnevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Eula
 * Shows the end user agreement until it is accepted; refusing it closes the activity
 */
class Eula {
	static final String PREFERENCES_EULA = "eula";

	static boolean show(Activity activity) {
		return show(activity, "eula", AlneVo.EulaVersion);
	}

	/**
	 * Shows the agreement in asset name + ".txt" while name + ".accepted" is not true in the
	 * "eula" preferences. Accepting stores it with name + ".accepted.version".
	 */
	static boolean show(final Activity activity, final String name, final int version) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (preferences.getBoolean(name + ".accepted", false)) {
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title)
		.setCancelable(false)
		.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean(name + ".accepted", true)
					.putInt(name + ".accepted.version", version).commit();
			}
		})
		.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setMessage(readAgreement(activity, name + ".txt"));
		builder.create().show();
		return false;
	}

	private static String readAgreement(Activity activity, String asset) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(activity.getAssets().open(asset)));
			String line;
			while ((line = input.readLine()) != null) {
				text.append(line).append('\n');
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
