package com.alnevo.android;

import android.app.Activity;

/**
 * Eula2
 * The second agreement, shown and stored as Eula shows the first
 */
class Eula2 {
	static boolean show(Activity activity) {
		return Eula.show(activity, "eula2", AlneVo.Eula2Version);
	}
}
