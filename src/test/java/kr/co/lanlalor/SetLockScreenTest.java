/*
 * Exercises SetLockScreen's keypad for setting a PIN and for unlocking with one, working only
 * through button clicks and the "pref" preferences. open() starts the screen with a fromNo extra
 * that picks the mode: "LockScreen_new" sets a PIN, the other values used here check one. type()
 * presses keys and then advances the main looper past the screen's delayed check, so each call
 * returns after the entered code has been judged. The static helpers are shared with
 * RegistUserInfoTest, and the wrong-PIN test goes through IntroActivity to reach the lock screen
 * the way the app does.
 */
package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.GlobalData;
import stub.server.StandInServer;

/** PIN setup and PIN unlock (from the start) on the keypad of SetLockScreen. */
@RunWith(RobolectricTestRunner.class)
public class SetLockScreenTest {

	/**
	 * The value the screen stores in lockpwd once the PIN 1234 is set, as
	 * pinSetTwiceStoresHashAndReturnsOk asserts; other tests seed it to unlock without going
	 * through setup.
	 */
	static final String SHA_1234 = "03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4";
	/**
	 * Indexed by digit: KEYS[0] is btn11 (the zero key) and KEYS[1] to KEYS[9] are btn1 to btn9,
	 * so KEYS[ch - '0'] finds the button for '0' to '9'.
	 */
	static final int[] KEYS = { R.id.lockscreen_btn11, R.id.lockscreen_btn1, R.id.lockscreen_btn2, R.id.lockscreen_btn3,
			R.id.lockscreen_btn4, R.id.lockscreen_btn5, R.id.lockscreen_btn6, R.id.lockscreen_btn7, R.id.lockscreen_btn8,
			R.id.lockscreen_btn9 };

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	/** Presses the keypad keys: digits, C = clear all (btn10), D = delete last (btn12); then lets the 500 ms check run. */
	static void type(Activity a, String keys) {
		for (char ch : keys.toCharArray()) {
			// Any character other than a digit, 'C' or 'D' gives an index outside KEYS and throws;
			// for example "9C" presses btn9 and then btn10.
			a.findViewById(ch == 'C' ? R.id.lockscreen_btn10 : ch == 'D' ? R.id.lockscreen_btn12 : KEYS[ch - '0']).performClick();
		}
		// Robolectric's main looper does not advance time by itself, so without this idle the
		// delayed check never runs and the assertions would see the state before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	static SetLockScreen open(String fromNo) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SetLockScreen.class).putExtra("fromNo", fromNo);
		return Robolectric.buildActivity(SetLockScreen.class, i).setup().get();
	}

	static String message(Activity a) {
		return ((TextView) a.findViewById(R.id.lockscreen_message)).getText().toString();
	}

	@Test
	public void pinSetTwiceStoresHashAndReturnsOk() {
		SetLockScreen s = open("LockScreen_new");
		type(s, "1234");
		// After the first four digits the title changes to the re-entry prompt; the second type
		// call is the confirmation.
		assertEquals("암호 재입력", ((TextView) s.findViewById(R.id.lockscreenTitle)).getText().toString());
		type(s, "1234");
		assertEquals("lockscreenon", prefs().getString("lockscreen", ""));
		assertEquals(SHA_1234, prefs().getString("lockpwd", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("ok", shadowOf(s).getResultIntent().getStringExtra("setPwd"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void pinConfirmMismatchShowsErrorAndConfirmsAgain() {
		SetLockScreen s = open("LockScreen_new");
		type(s, "1234");
		type(s, "5678");
		assertEquals("암호 재입력 오류입니다. 다시 시도하여 주십시오.", message(s));
		assertFalse(s.isFinishing());
		// A mismatch stores nothing and keeps the first PIN, so the next four digits are checked
		// against 1234 again instead of starting setup over.
		assertFalse(prefs().contains("lockpwd"));
		type(s, "1234");
		assertEquals(SHA_1234, prefs().getString("lockpwd", ""));
		assertEquals("ok", shadowOf(s).getResultIntent().getStringExtra("setPwd"));
	}

	@Test
	public void rightPinUnlocks() {
		prefs().edit().putString("lockpwd", SHA_1234).commit();
		SetLockScreen s = open("MeritzOne");
		type(s, "1234");
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("ok", shadowOf(s).getResultIntent().getStringExtra("pwdValidation"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void plainPinIsRehashedAndDeleteKeysWork() {
		prefs().edit().putString("lockpwd", "4321").commit();
		SetLockScreen s = open("push");
		// Opening the screen alone replaces a PIN stored as plain digits with the stored form,
		// before any key is pressed.
		assertEquals("fe2592b42a727e977f055947385b709cc82b16b9a87f88c6abf3900d65d0cdc3", prefs().getString("lockpwd", ""));
		// 9 then clear all; 4,3,9 then delete the 9; then 2,1 -> "4321"
		type(s, "9C439D21");
		// The keys "9C439D21" leave 4321 entered, which now matches the converted value.
		assertEquals("ok", shadowOf(s).getResultIntent().getStringExtra("pwdValidation"));
	}

	@Test
	public void wrongPinCountsAndFifthLogsOut() throws Exception {
		// A registered user with the 1234 PIN makes IntroActivity start the lock screen, whose
		// intent is then used to build it here.
		prefs().edit().putString("registInfo", "regist_done").putString("regi_id", "A1001").putString("lockpwd", SHA_1234).commit();
		GlobalData.m_empNo = "A1001";
		StandInServer.start();
		BaseActivity.Ver = "1.05";
		IntroActivity intro = IntroActivityTest.start();
		Intent lock = IntroActivityTest.nextStarted(intro);
		SetLockScreen s = Robolectric.buildActivity(SetLockScreen.class, lock).setup().get();
		for (int n = 1; n <= 4; n++) {
			type(s, "0000");
			// Each wrong code keeps the screen open and shows the running count n in the message.
			assertEquals("비밀번호가 틀렸습니다.(" + n + "회 오류)", message(s));
		}
		assertFalse(s.isFinishing());
		// a new lock screen goes on counting
		s = Robolectric.buildActivity(SetLockScreen.class, lock).setup().get();
		type(s, "0000");
		assertEquals("5회 이상 비밀번호가 틀려 로그아웃 합니다.", ShadowToast.getTextOfLatestToast());
		// The fifth failure clears every preference and the employee number, which logs the user
		// out.
		assertTrue(prefs().getAll().isEmpty());
		assertEquals("", GlobalData.m_empNo);
		assertTrue(s.isFinishing());
		// back at the start nothing is left to unlock: no new lock screen, the intro closes
		shadowOf(intro).receiveResult(lock, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void noStoredPinShowsMessage() {
		// With no lockpwd stored, a code cannot be checked: a toast says so and the screen stays
		// open.
		SetLockScreen s = open("MeritzOne");
		type(s, "1234");
		assertEquals("설정된 암호가 없거나 오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
	}
}
