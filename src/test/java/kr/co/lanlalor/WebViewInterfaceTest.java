/*
 * Tests commands the page sends through the JavaScript interface registered as
 * android_send_message_to_native. Each test posts a JSON object holding a promiseId and a param
 * whose sid names the command, then idles the main looper so queued UI work runs before checking
 * toasts, dialogs, started intents, files or the script sent back. Replies to the page are read
 * with MainActivityTest.jsArg from the call to android_recv_message_from_native and carry the same
 * promiseId. setUp builds MainActivity after MainActivityTest.prepare and clears its start queue.
 */
package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kr.co.lanlalor.msgBox.MsgBoxListActivity;

/** The page's commands through window.android_send_message_to_native.postMessage(json). */
@RunWith(RobolectricTestRunner.class)
public class WebViewInterfaceTest {
	private MainActivity main;
	private WebViewInterface bridge;

	@Before
	public void setUp() {
		MainActivityTest.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The bridge is fetched under the name the page uses, so tests call postMessage directly
		// as the page's JavaScript would.
		bridge = (WebViewInterface) shadowOf(MainActivityTest.web(main)).getJavascriptInterface("android_send_message_to_native");
		shadowOf(main).clearNextStartedActivities();
	}

	private void post(String promiseId, String param) throws Exception {
		// Built by concatenation: promiseId is quoted while param goes in raw, so callers pass
		// param as JSON text, and a promiseId holding a double quote would break the JSON.
		bridge.postMessage("{\"promiseId\":\"" + promiseId + "\",\"param\":" + param + "}");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the dialog's message view directly rather than going through the shadow.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void networkStatusAnswersThePageWithItsPromiseId() throws Exception {
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// The single quote in the promiseId shows how the reply escapes it; with the phone on LTE,
		// status is expected to be "4g".
		post("p'17", "{\"sid\":\"network_status\"}");
		String arg = MainActivityTest.jsArg(main, "android_recv_message_from_native");
		assertTrue(arg, arg.contains("\"p\\'17\"")); // the quote stays inside the script's string
		// Undoes the \' escape so the reply can be parsed as JSON.
		JSONObject answer = new JSONObject(arg.replace("\\'", "'"));
		assertEquals("network_status", answer.getString("sid"));
		assertEquals("p'17", answer.getString("promiseId"));
		assertEquals("4g", answer.getJSONObject("data").getString("status"));
	}

	@Test
	public void base64downloadSavesIntoDownloadsNumberedAndRefusesNamesLeavingIt() throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String data = Base64.encodeToString("hello memo".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		post("p1", "{\"sid\":\"base64download\",\"filename\":\"memo.txt\",\"base64string\":\"data:text/plain;base64," + data + "\"}");
		// The first post carries a data: prefix and the second does not; both decode to the same
		// text, and the second save of memo.txt becomes memo(1).txt.
		post("p2", "{\"sid\":\"base64download\",\"filename\":\"memo.txt\",\"base64string\":\"" + data + "\"}");
		assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("hello memo", new String(Files.readAllBytes(new File(downloads, "memo.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("hello memo", new String(Files.readAllBytes(new File(downloads, "memo(1).txt").toPath()), StandardCharsets.UTF_8));
		// A name climbing out with ../ is refused with the retry toast and nothing is written next
		// to the Download folder.
		post("p3", "{\"sid\":\"base64download\",\"filename\":\"../escape.txt\",\"base64string\":\"" + data + "\"}");
		assertEquals("잠시후 다시 시도해 주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(downloads.getParentFile(), "escape.txt").exists());
	}

	@Test
	public void commandsThatOpenScreensOrLinks() throws Exception {
		post("p1", "{\"sid\":\"message_show\"}");
		assertEquals(MsgBoxListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// window_open hands the address to another app with ACTION_VIEW instead of loading it in
		// the WebView.
		post("p2", "{\"sid\":\"window_open\",\"url\":\"https://www.example.com/notice\"}");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.example.com/notice", open.getDataString());
		post("p3", "{\"sid\":\"kakaopay\",\"tx_id\":\"TX42\"}");
		// Only the start of the link is checked, since the value after success= is not fixed here.
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("kakaotalk://kakaopay/cert/sign?tx_id=TX42&success="));
		// DRM document: no viewer -> install question; viewer installed -> opened in it
		post("p4", "{\"sid\":\"fasooView_open\",\"url\":\"https://gw.example/doc 1.pdf\"}");
		assertEquals("DRM 문서를 조회하기 위한 파수 뷰어가 설치되어 있지 않습니다. 뷰어 앱을 설치하시겠습니까?", dialogText());
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "com.fasoo.m.drmviewer";
		viewer.activityInfo.name = "com.fasoo.m.drmviewer.Main";
		// A launcher entry for the viewer package makes the app count the viewer as installed.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.fasoo.m.drmviewer"), viewer);
		post("p5", "{\"sid\":\"fasooView_open\",\"url\":\"https://gw.example/doc 1.pdf\"}");
		// The document address is form-encoded, so the space becomes "+" and ":" and "/" are
		// percent-escaped, followed by fixed options.
		assertEquals("fasooview://open/url=https%3A%2F%2Fgw.example%2Fdoc+1.pdf&authType=2&afterDelete=true&overWrite=true&saveFile=none",
				shadowOf(main).getNextStartedActivity().getDataString());
		post("p6", "{\"sid\":\"logout\"}");
		assertEquals("로그아웃 되었습니다.", ShadowToast.getTextOfLatestToast());
		// Logout restarts MainActivity and finishes the current one.
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void commandsThatActOnTheScreen() throws Exception {
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.10";
		post("p1", "{\"sid\":\"version\",\"version\":\"1.9\"}");
		// Versions compare by number parts: 1.9 is older than 1.10, so only a toast appears,
		// although "1.9" sorts after "1.10" as text.
		assertEquals("현재 버전은 1.10 입니다.", ShadowToast.getTextOfLatestToast());
		post("p2", "{\"sid\":\"version\",\"version\":\"1.11\"}");
		assertEquals("최신 버전으로 업데이트를 하셔야 사용 가능합니다.", dialogText());
		post("p3", "{\"sid\":\"open_finish_dialog\"}");
		assertEquals("TA 카페 종료하시겠습니까?", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the exit dialog kills the process, which ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		post("p4", "{\"sid\":\"webview_reload\"}");
		assertEquals(1, shadowOf(MainActivityTest.web(main)).getReloadInvocations());
		post("p5", "{\"sid\":\"screen\",\"orientation\":\"l\"}");
		// "l" asks for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		main.fromAndroidBackBtn = true;
		post("p6", "{\"sid\":\"dialog_close\"}");
		// dialog_close clears the back-button flag that MainActivity keeps.
		assertFalse(main.fromAndroidBackBtn);
	}
}
