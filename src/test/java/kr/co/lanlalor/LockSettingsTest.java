/*
 * Tests the lock settings screen reached from the main screen's bridge, and its effect on the
 * stored PIN. assertShownOn reads the switch state from the view tag (1 or 0) and checks whether
 * the change-PIN row is clickable. The first test turns the lock on by typing a PIN twice. The
 * second turns the lock off, opens PIN change, and shows that a cancelled setup leaves the lock
 * off.
 */
package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StandInServer;

/** Lock settings, opened by the page's setting_show on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

	static void assertShownOn(Activity a, boolean on) {
		assertEquals(on ? 1 : 0, a.findViewById(R.id.lock_check).getTag());
		assertEquals(on, a.findViewById(R.id.pwdChangeLayout).isClickable());
	}

	@Test
	public void settingShowThenLockOnRunsPinSetup() throws Exception {
		StandInServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mWebViewInterface.postMessage("{\"promiseId\":\"p1\",\"param\":{\"sid\":\"setting_show\"}}");
		Intent open = IntroActivityTest.nextStarted(main);
		assertEquals(MeritzOne_SetupPop.class.getName(), open.getComponent().getClassName());
		MeritzOne_SetupPop pop = Robolectric.buildActivity(MeritzOne_SetupPop.class, open).setup().get();
		assertShownOn(pop, false);
		// With the lock off, tapping the switch starts PIN setup instead of switching on directly.
		pop.findViewById(R.id.lock_check).performClick();
		Intent set = shadowOf(pop).getNextStartedActivity();
		assertEquals(SetLockScreen.class.getName(), set.getComponent().getClassName());
		SetLockScreen s = Robolectric.buildActivity(SetLockScreen.class, set).setup().get();
		SetLockScreenTest.type(s, "1234");
		// The second entry confirms the first.
		SetLockScreenTest.type(s, "1234");
		// The switch shows on only after the setup's result is delivered back.
		shadowOf(pop).receiveResult(set, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertShownOn(pop, true);
		assertEquals(SetLockScreenTest.SHA_1234, SetLockScreenTest.prefs().getString("lockpwd", ""));
	}

	@Test
	public void lockOffClearsPinAndCancelledSetupStaysOff() {
		// Preferences start with the lock on and a PIN stored, so the screen opens in the on
		// state.
		SetLockScreenTest.prefs().edit().putString("lockscreen", "lockscreenon").putString("lockpwd", SetLockScreenTest.SHA_1234).commit();
		MeritzOne_SetupPop pop = Robolectric.buildActivity(MeritzOne_SetupPop.class).setup().get();
		assertShownOn(pop, true);
		pop.findViewById(R.id.pwdChangeLayout).performClick();
		ShadowActivity.IntentForResult change = shadowOf(pop).getNextStartedActivityForResult();
		assertEquals("LockScreen_new", change.intent.getStringExtra("fromNo"));
		// Turning the lock off stores an empty PIN rather than removing the key, as the null
		// default shows.
		pop.findViewById(R.id.lock_check).performClick();
		assertShownOn(pop, false);
		assertEquals("", SetLockScreenTest.prefs().getString("lockpwd", null));
		assertEquals("lockscreenoff", SetLockScreenTest.prefs().getString("lockscreen", ""));
		pop.findViewById(R.id.lock_check).performClick();
		Intent set = shadowOf(pop).getNextStartedActivityForResult().intent;
		// A cancelled setup result leaves the switch off.
		shadowOf(pop).receiveResult(set, Activity.RESULT_CANCELED, null);
		assertShownOn(pop, false);
	}
}
