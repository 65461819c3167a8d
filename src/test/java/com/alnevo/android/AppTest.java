package com.alnevo.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: each starts from a new install's AlneVo state, with the stub
 * servers up (stubs/start).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newInstall() {
		AlneVo.ma = null;
		AlneVo.ic = null;
		AlneVo.configMobileAd = null;
		AlneVo.uToast = null;
		AlneVo.username = AlneVo.password = AlneVo.cfid = AlneVo.cftoken = null;
		AlneVo.jsonUserInfo = null;
		AlneVo.rememberLogin = false;
		AlneVo.crvSet = "{\"ccUsername\":1,\"ccPassword\":1}";
		AlneVo.Size = 20;
		AlneVo.Page = 0;
		AlneVo.Keywords = AlneVo.Zipcode = AlneVo.SearchRadius = AlneVo.Dmaid = AlneVo.Dmaname = AlneVo.Catid = "";
		AlneVo.outputFileUri = AlneVo.selectedImageUri = null;
		AlneVo.baseName = AlneVo.selectedImage = AlneVo.selectedImagePath = null;
	}

	/** The process ends: the next test's application makes its own cookie store. */
	@After
	public void processEnds() throws Exception {
		settle();
		AlneVo.cm = null;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Agreements already accepted, as after the first start. */
	static void acceptAgreements() {
		RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).edit()
			.putBoolean("eula.accepted", true).putInt("eula.accepted.version", 1)
			.putBoolean("eula2.accepted", true).putInt("eula2.accepted.version", 1).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' network threads end, then runs what they posted to the main looper. */
	static void settle() throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Background")) thread.join(10000);
		}
		idle();
	}

	/** Runs the main looper until done holds, for work that a screen does on a thread. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
