/*
 * Exercises MainActivity under Robolectric: the start URL built from the stored user, the
 * JavaScript bridge name, push counts sent to the page, the PIN lock on resume, the back key, the
 * offline dialog and deep links. prepare resets the static flags and preferences each test depends
 * on. web and jsArg read what the WebView was told to load, since every message to the page goes
 * as a javascript: URL.
 */
package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pms.sdk.PMS;
import com.pms.sdk.bean.Msg;
import com.pms.sdk.db.PMSDB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.lanlalor.comm.GlobalData;

/** The main web screen and the deep link into the portal. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = prepare();
	}

	/** Stand-in server up, the permissions the main screen checks granted, the user "A1009" stored. */
	static Application prepare() {
		stub.server.StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// These static flags outlive a test, so they are reset here.
		GlobalData.setupPoping = false;
		GlobalData.isPushNoti = false;
		// clear() first drops keys such as lockpwd or registInfo left by another test.
		app.getSharedPreferences("pref", 0).edit().clear().putString("userid", "A1009").commit();
		return app;
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.main_webview);
	}

	/** The argument of the last javascript:fn('...') the WebView loaded. */
	static String jsArg(Activity a, String fn) {
		shadowOf(Looper.getMainLooper()).idle();
		String u = shadowOf(web(a)).getLastLoadedUrl();
		assertTrue(u, u.startsWith("javascript:" + fn + "('") && u.endsWith("');"));
		// 13 is "javascript:" (11) plus "('" (2), and the last 3 chars are "');"; for fn f and
		// javascript:f('x'); the substring is x.
		return u.substring(fn.length() + 13, u.length() - 3);
	}

	@Test
	public void mainScreenLoadsPortalForStoredUserAndSendsUnreadCount() throws Exception {
		Msg m = new Msg();
		m.msgId = "M9";
		m.readYn = "N";
		// One unread message is stored before the screen starts, so the first count is 1.
		PMSDB.getInstance(app).insertMsg(m);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity a = c.get();
		// After create alone, the last load is still the portal URL ending in the stored userid,
		// so no count has been sent yet.
		assertEquals("https://tca.insurer.example/#/Login/A1009", shadowOf(web(a)).getLastLoadedUrl());
		assertSame(a.mWebViewInterface, shadowOf(web(a)).getJavascriptInterface("android_send_message_to_native"));
		// The rest of the lifecycle runs before the count is read, since create alone does not
		// send it.
		c.start().postCreate(null).resume().visible();
		JSONObject count = new JSONObject(jsArg(a, "android_recv_event_from_native"));
		assertEquals("push_count", count.getString("sid"));
		assertEquals("1", count.getJSONObject("data").getString("unreadMessageCount"));
		// the push SDK is set up with the user and tells this screen of a push
		assertTrue(PMS.getInstance(app).getOnReceivePushListener().onReceive(app, new Bundle()));
		assertEquals("TA카페 메세지가 수신되었습니다. 알림정보를 확인하세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// a later push sends the new unread count to the page too
		m.msgId = "M10";
		PMSDB.getInstance(app).insertMsg(m);
		PMS.getInstance(app).getOnReceivePushListener().onReceive(app, new Bundle());
		// M10 is also unread, so the count is now 2.
		assertEquals("2", new JSONObject(jsArg(a, "android_recv_event_from_native")).getJSONObject("data").getString("unreadMessageCount"));
		// The page may not load http content inside https.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(a).getSettings().getMixedContentMode());
	}

	@Test
	public void resumeLocksWithPinScreenOnlyWhenPinIsSet() {
		app.getSharedPreferences("pref", 0).edit().putString("registInfo", "regist_done").putString("lockpwd", "ab12").commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Right after setup no lock screen starts, even though a PIN is stored.
		assertNull(shadowOf(c.get()).getNextStartedActivity()); // just unlocked by the intro
		// Coming back from stop starts the lock screen.
		c.pause().stop().restart().start().resume();
		Intent lock = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SetLockScreen.class.getName(), lock.getComponent().getClassName());
		assertEquals("MeritzOne", lock.getStringExtra("fromNo"));
		// pwdValidation "ok" unlocks, so the next resume starts nothing.
		shadowOf(c.get()).receiveResult(lock, Activity.RESULT_OK, new Intent().putExtra("pwdValidation", "ok"));
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// lock screen left without the PIN -> home screen
		c.pause().resume();
		lock = shadowOf(c.get()).getNextStartedActivity();
		shadowOf(c.get()).receiveResult(lock, Activity.RESULT_CANCELED, null);
		// A cancelled lock screen sends the user to the home screen.
		assertTrue(shadowOf(c.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// no PIN stored -> no lock
		app.getSharedPreferences("pref", 0).edit().remove("lockpwd").commit();
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void backKeySendsLastThreePagesOrAsksToQuitOnHomePage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView wv = web(a);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The tel: entry shows that non-http entries are left out of the list sent to the page.
		for (String u : new String[] {"https://p.example/a.do", "tel:0212345678", "https://p.example/b.do", "https://p.example/c.do"}) {
			client.doUpdateVisitedHistory(wv, u, false);
		}
		a.onBackPressed();
		// Only the last three pages go out, each quoted and joined with ','.
		assertEquals("https://p.example/a.do','https://p.example/b.do','https://p.example/c.do", jsArg(a, "androidBackBtn"));
		// the page goes back to b: c leaves the history
		client.doUpdateVisitedHistory(wv, "https://p.example/b.do", false);
		a.onBackPressed();
		// With c dropped, only two pages remain, so the front is padded with an empty entry: '',
		// a, b.
		assertEquals("','https://p.example/a.do','https://p.example/b.do", jsArg(a, "androidBackBtn"));
		// FNGSAMS0150.do counts as the home page, so the back key asks to quit instead.
		client.doUpdateVisitedHistory(wv, "https://p.example/FNGSAMS0150.do", false);
		a.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TA 카페를 종료하시겠습니까?", ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void noNetworkShowsDialog() {
		// No active network at start, so the dialog shows right after setup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("네트워크(4G/5G/WIFI)가 연결되지 않았습니다.\n 확인 후 재시도 하시기 바랍니다.",
				((TextView) d.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void deepLinkSendsMoveBoardWithItsJson() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("krcomeritzfiretac://action?{\"menu\":\"notice\",\"id\":\"101\"}"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, link).setup();
		// The JSON after the ? of the link is sent to the page as param, with sid moveBoard.
		JSONObject sent = new JSONObject(jsArg(c.get(), "tac_recv_message_from_native"));
		assertEquals("moveBoard", sent.getString("sid"));
		assertEquals("101", sent.getJSONObject("param").getString("id"));
		assertEquals("notice", sent.getJSONObject("param").getString("menu"));
		// a second link reaches the running screen
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("krcomeritzfiretac://action?{\"menu\":\"approval\"}"))).pause().resume();
		assertEquals("approval", new JSONObject(jsArg(c.get(), "tac_recv_message_from_native")).getJSONObject("param").getString("menu"));
	}

	@Test
	public void deepLinkWithoutJsonSendsNothing() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("krcomeritzfiretac://action?menu=notice"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		// Idling first lets any posted load run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(web(a)).getLastLoadedUrl().contains("tac_recv_message_from_native"));
	}
}
