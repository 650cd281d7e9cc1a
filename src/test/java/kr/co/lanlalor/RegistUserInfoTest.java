/*
 * Drives the Regist_UserInfo login screen against StandInServer and checks what it writes to the
 * "pref" SharedPreferences and which screen it starts next. login() builds a fresh activity, fills
 * the ID and password fields and clicks the button, and dialogMessage() waits for the alert that
 * answers it. The tests borrow helpers from IntroActivityTest and SetLockScreenTest for waiting,
 * reading the next started intent, reading the shared preferences and typing on the keypad. The
 * first-login test chains the login screen into PIN setup and back, passing the PIN screen's
 * result over by hand.
 */
package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.lanlalor.comm.GlobalData;
import stub.server.StandInServer;

/** Employee login / registration against the stand-in sign-in server (users.json: A1001 / pass1001). */
@RunWith(RobolectricTestRunner.class)
public class RegistUserInfoTest {

	@Before
	public void setUp() {
		StandInServer.start();
		// GlobalData.m_empNo is static and outlives a test, so it is cleared here;
		// registeredUserIsRefilledAndLoggedInBySelf relies on this to show that the screen itself
		// sets it.
		GlobalData.m_empNo = "";
	}

	static Regist_UserInfo login(String id, String pwd) {
		Regist_UserInfo r = Robolectric.buildActivity(Regist_UserInfo.class).setup().get();
		((EditText) r.findViewById(R.id.id_editText)).setText(id);
		((EditText) r.findViewById(R.id.user_pwd)).setText(pwd);
		// The click only starts the login, and its answer can come later from the server call, so
		// callers wait through dialogMessage or IntroActivityTest.nextStarted instead of asserting
		// right away.
		r.findViewById(R.id.login_btn).performClick();
		return r;
	}

	static String dialogMessage() throws Exception {
		// Only waits until some alert exists, so an alert left over from an earlier call already
		// meets the condition.
		IntroActivityTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void firstLoginStoresPrefsThenPinSetupThenMain() throws Exception {
		Regist_UserInfo r = login("a1001", "pass1001");
		Intent lock = IntroActivityTest.nextStarted(r);
		SharedPreferences p = SetLockScreenTest.prefs();
		assertEquals("regist_done", p.getString("registInfo", ""));
		// The ID is typed in lower case, yet regi_id holds "A1001" while userid keeps the text as
		// typed.
		assertEquals("A1001", p.getString("regi_id", ""));
		assertEquals("a1001", p.getString("userid", ""));
		assertNotEquals("pass1001", p.getString("userpw", ""));
		// The password is never stored as typed: the stored value differs from it and decodes back
		// to it with AES256Cipher.
		assertEquals("pass1001", AES256Cipher.AES_Decode(p.getString("userpw", "")));
		assertEquals(SetLockScreen.class.getName(), lock.getComponent().getClassName());
		assertEquals("LockScreen_new", lock.getStringExtra("fromNo"));
		assertEquals("1", lock.getStringExtra("FirstSet"));
		SetLockScreen s = Robolectric.buildActivity(SetLockScreen.class, lock).setup().get();
		assertEquals("안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		SetLockScreenTest.type(s, "1234");
		SetLockScreenTest.type(s, "1234");
		// The two activities were built separately, so the PIN screen's result code and intent are
		// handed to the login screen with receiveResult; only after that does it start
		// MainActivity, set isUsed to "1" and finish.
		shadowOf(r).receiveResult(lock, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", p.getString("isUsed", ""));
		assertTrue(r.isFinishing());
	}

	@Test
	public void registeredUserIsRefilledAndLoggedInBySelf() throws Exception {
		// Seeds the preferences as the first-login test leaves them, so creating the screen alone
		// refills both fields and moves on to MainActivity without any click.
		SetLockScreenTest.prefs().edit().putString("registInfo", "regist_done").putString("regi_id", "A1001")
				.putString("userid", "a1001").putString("userpw", AES256Cipher.AES_Encode("pass1001")).putString("isUsed", "1").commit();
		Regist_UserInfo r = Robolectric.buildActivity(Regist_UserInfo.class).setup().get();
		assertEquals("a1001", ((EditText) r.findViewById(R.id.id_editText)).getText().toString());
		assertEquals("pass1001", ((EditText) r.findViewById(R.id.user_pwd)).getText().toString());
		assertEquals("A1001", GlobalData.m_empNo);
		assertEquals(MainActivity.class.getName(), IntroActivityTest.nextStarted(r).getComponent().getClassName());
		assertEquals("A1001", SetLockScreenTest.prefs().getString("regi_id", ""));
		assertTrue(r.isFinishing());
	}

	@Test
	public void emptyFieldsAndWrongPasswordGiveMessages() throws Exception {
		login("", "pass1001");
		assertEquals("사번이 입력되지 않았거나 잘못되었습니다 .확인후 다시 시도하여 주십시오.", dialogMessage());
		// A password of a single space gets the missing-password message, so a blank password
		// counts as not entered.
		login("a1001", " ");
		assertEquals("비밀번호를 입력후 다시 시도하여 주십시오.", dialogMessage());
		// Without this reset the previous alert would already satisfy dialogMessage's wait, and
		// the wrong-password check could read the old message.
		ShadowAlertDialog.reset();
		Regist_UserInfo r = login("a1001", "wrong");
		assertEquals("비밀번호가 일치하지 않습니다.", dialogMessage());
		assertNull(shadowOf(r).getNextStartedActivity());
		// A failed login starts no screen and leaves registInfo unset, so the next start still
		// shows the login screen.
		assertEquals("", SetLockScreenTest.prefs().getString("registInfo", ""));
	}

	@Test
	public void serverDownOffersRetry() throws Exception {
		GlobalData.MEAP_SERVER_URL = "http://127.0.0.1:1"; // nothing listens there
		Regist_UserInfo r = login("a1001", "pass1001");
		// Only the prefix is checked, since the text after the bracketed exception name is not
		// fixed.
		assertTrue(dialogMessage().startsWith("데이터를 가져오는데 실패하였습니다. 다시 시도하여주십시오.[SsoException]"));
		StandInServer.start(); // the server is back
		// The positive button retries the login, now against the restarted server; idling the main
		// looper runs the queued work so the retry can start SetLockScreen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SetLockScreen.class.getName(), IntroActivityTest.nextStarted(r).getComponent().getClassName());
	}

	@Test
	public void banTimeRestrictsLogin() throws Exception {
		// bntm is set 300000 ms (five minutes) ahead; the pattern accepts 4 or 5 minutes because
		// the remaining time can drop below five minutes before the screen reads it.
		SetLockScreenTest.prefs().edit().putLong("bntm", System.currentTimeMillis() + 300000).commit();
		Regist_UserInfo r = login("a1001", "pass1001");
		assertTrue(dialogMessage().matches("로그인이 제한되었습니다.\n\\([45]분 이후 로그인 가능\\)"));
		assertNotEquals(View.VISIBLE, r.findViewById(R.id.progressBar).getVisibility()); // no login sent
	}
}
