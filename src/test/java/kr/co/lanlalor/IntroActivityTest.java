package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.CommUtil;
import stub.server.StandInServer;

/** App start and version gate (against the stand-in's realtime database), and the permission gate. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/**
	 * Same order as PermissionCheckActivity's list on API 30 and up; the gate test compares the
	 * request against this array exactly.
	 */
	static final String[] PERMS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	/**
	 * Running before and after each test restores BaseActivity.Ver, a static, so one test's
	 * version does not carry into the next.
	 */
	@Before
	@After
	public void setUp() {
		StandInServer.start();
		BaseActivity.Ver = "1.05"; // the database holds android_version "1.05"
	}

	static void waitUntil(BooleanSupplier c) throws InterruptedException {
		// Up to 200 rounds, 50 ms apart (about ten seconds); the final assert fails if the
		// condition never held.
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(c.getAsBoolean());
	}

	static Intent nextStarted(Activity a) throws InterruptedException {
		// peek leaves the record in place so that the get below can take it.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static IntroActivity start() {
		// Granting first keeps IntroActivity from starting the permission screen, so the next
		// start is the one the test checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		return Robolectric.buildActivity(IntroActivity.class).setup().get();
	}

	@Test
	public void upToDateGoesToRegistration() throws Exception {
		IntroActivity intro = start();
		Intent next = nextStarted(intro);
		assertEquals(Regist_UserInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("최신버젼 입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void registeredUserUnlocksThenGoesOn() throws Exception {
		// regist_done together with a stored PIN hash sends the intro to the lock screen first.
		SetLockScreenTest.prefs().edit().putString("registInfo", "regist_done").putString("lockpwd", SetLockScreenTest.SHA_1234).commit();
		IntroActivity intro = start();
		Intent lock = nextStarted(intro);
		assertEquals(SetLockScreen.class.getName(), lock.getComponent().getClassName());
		assertEquals("MeritzOne", lock.getStringExtra("fromNo"));
		SetLockScreen s = Robolectric.buildActivity(SetLockScreen.class, lock).setup().get();
		SetLockScreenTest.type(s, "1234");
		// Hands the lock screen's result back to the intro, which the framework would do on a
		// device.
		shadowOf(intro).receiveResult(lock, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(Regist_UserInfo.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// A correct PIN marks the app as used and stores today's date.
		assertEquals("1", SetLockScreenTest.prefs().getString("isUsed", ""));
		assertEquals(CommUtil.todayDateyyyyMMdd(), SetLockScreenTest.prefs().getString("lastUseDate", ""));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void registeredUserWithLockOffSignsInWithoutPin() throws Exception {
		// With no lockpwd stored, the intro skips the PIN and goes on.
		SetLockScreenTest.prefs().edit().putString("registInfo", "regist_done").putString("regi_id", "A1001").commit();
		assertEquals(Regist_UserInfo.class.getName(), nextStarted(start()).getComponent().getClassName());
	}

	@Test
	public void versionsCompareByParts() throws Exception {
		// The server holds "1.9" and the app has "1.10". Compared as text, the server would look
		// newer, so reaching registration shows the parts are compared as numbers: 10 > 9.
		System.setProperty("stub.server", System.getProperty("stub.server") + "/older"); // android_version "1.9"
		BaseActivity.Ver = "1.10";
		assertEquals(Regist_UserInfo.class.getName(), nextStarted(start()).getComponent().getClassName());
		assertEquals("최신버젼 입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerServerVersionAsksForUpdate() throws Exception {
		// 1.04 is below the database's 1.05, so the update dialog comes up instead of any start.
		BaseActivity.Ver = "1.04";
		IntroActivity intro = start();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("업데이트 알림", shadowOf(d).getTitle().toString());
		assertNull(shadowOf(intro).getNextStartedActivity());
		// The positive button opens the store page for the package and ends the intro.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=kr.co.lanlalor", shadowOf(intro).getNextStartedActivity().getDataString());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void unreadableOrUnreachableVersionWarnsAndGoesOn() throws Exception {
		String base = System.getProperty("stub.server");
		// a database root without android_version: the value reads as null
		System.setProperty("stub.server", base + "/none");
		Intent next = nextStarted(start());
		// Both failures warn but do not block: E2 for a missing value here, then E3 below for a
		// cancelled read.
		assertTrue(ShadowToast.showedToast("[E2]잠시후 다시 시도해 주십시오."));
		assertEquals(Regist_UserInfo.class.getName(), next.getComponent().getClassName());
		// nothing listens on port 1: the read is cancelled
		System.setProperty("stub.server", "http://127.0.0.1:1");
		next = nextStarted(start());
		assertTrue(ShadowToast.showedToast("[E3]잠시후 다시 시도해 주십시오."));
		assertEquals(Regist_UserInfo.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void permissionGateAllGrantedGoesOn() throws Exception {
		// Without granting first, the intro starts PermissionCheckActivity for a result.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ShadowActivity.IntentForResult ask = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(PermissionCheckActivity.class.getName(), ask.intent.getComponent().getClassName());
		PermissionCheckActivity p = Robolectric.buildActivity(PermissionCheckActivity.class, ask.intent).setup().get();
		ShadowActivity.PermissionsRequest req = shadowOf(p).getLastRequestedPermission();
		// Nothing was granted, so the request lists every permission, in order.
		assertEquals(Arrays.asList(PERMS), Arrays.asList(req.requestedPermissions));
		while (shadowOf(p).getNextStartedActivity() != null); // drop the records of both starts so far
		// Granting before the callback matters, because the screen checks the real permission
		// state and not the granted array.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		// A new int array is all zeros, and zero is PERMISSION_GRANTED.
		int[] granted = new int[PERMS.length];
		p.onRequestPermissionsResult(req.requestCode, PERMS, granted);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
		// RESULT_OK delivered back to the intro lets it go on to registration.
		shadowOf(intro).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertEquals(Regist_UserInfo.class.getName(), nextStarted(intro).getComponent().getClassName());
	}

	@Test
	public void permissionGateOneDeniedEndsIntro() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ShadowActivity.IntentForResult ask = shadowOf(intro).getNextStartedActivityForResult();
		PermissionCheckActivity p = Robolectric.buildActivity(PermissionCheckActivity.class, ask.intent).setup().get();
		ShadowActivity.PermissionsRequest req = shadowOf(p).getLastRequestedPermission();
		// Only the first four are granted, so CAMERA is still missing when the screen checks
		// again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Arrays.copyOf(PERMS, 4));
		int[] grants = new int[PERMS.length];
		grants[4] = PackageManager.PERMISSION_DENIED; // camera
		p.onRequestPermissionsResult(req.requestCode, PERMS, grants);
		// One missing permission is enough for RESULT_CANCELED, and the intro then finishes.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		shadowOf(intro).receiveResult(ask.intent, shadowOf(p).getResultCode(), null);
		assertTrue(intro.isFinishing());
	}
}
