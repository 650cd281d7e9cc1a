/*
 * Tests BaseActivity's server calls against StandInServer: the device registration check, the
 * phone number DevicesInfo reports, and the alert-change and logout tasks, plus GWComm's handling
 * of a reply it can't parse. The calls run on background threads, so waitFor polls a condition for
 * up to 10 s, idling the main looper between sleeps, and idles once more after it holds so UI
 * posted at the end runs too. setUp clears GlobalData.SessionOut and builds a bare BaseActivity
 * for each test.
 */
package kr.co.lanlalor.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	private Application app;
	private BaseActivity screen;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		GlobalData.SessionOut = false;
		screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails once 100 rounds of 100 ms pass without the condition.
		assertTrue(done.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceCheckClosesTheAppOnlyForAnUnregisteredDevice() throws Exception {
		// The permissions and line number let checkDevices read the phone number that
		// chk_device_info2 then sends.
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS");
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+82 10-1234-5678");
		DevicesInfo.checkDevices(screen);

		GlobalData.m_empNo = "A1001";
		screen.chk_device_info2();
		waitFor(() -> screen.doc != null);
		// For the registered A1001 a reply arrives and no dialog opens.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		GlobalData.m_empNo = "A1002";
		// Clearing doc makes the next wait depend on the new reply.
		screen.doc = null;
		screen.chk_device_info2();
		waitFor(() -> screen.doc != null);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("단말기 확인 실패", shadowOf(failed).getTitle().toString());
		assertEquals("등록되지 않은 단말기입니다. 관리자에게 단말기 등록을 요청하십시오.", shadowOf(failed).getMessage().toString());

		// offline: no answer to check -> asked to try again
		shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		screen.chk_device_info2();
		// Waits for a different dialog, not just any, since the failure dialog from above is still
		// the latest.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
		assertEquals("데이터를 가져오는데 실패하였습니다. 다시 시도하여주십시오.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void phoneNumberFallsBackToTheIpAddressAndTheUserSurvivesARecreatedScreen() {
		// no line number: the 12 digits of the zero-padded IPv4 address
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
		DevicesInfo.checkDevices(screen);
		String ip = DevicesInfo.getLocalIpAddress();
		String digits = "noPhoneNumber";
		if (ip != null) {
			String[] o = ip.split("\\.");
			digits = String.format("%03d%03d%03d%03d", Integer.parseInt(o[0]), Integer.parseInt(o[1]), Integer.parseInt(o[2]), Integer.parseInt(o[3]));
		}
		assertEquals(digits, DevicesInfo.getPhoneNumber());

		GlobalData.m_empNo = "A1001";
		GlobalData.m_userNm = "홍길동";
		// The user fields are static, and the assertions show they keep their values through a
		// recreated BaseActivity.
		Robolectric.buildActivity(BaseActivity.class).setup().recreate();
		assertEquals("A1001", GlobalData.m_empNo);
		assertEquals("홍길동", GlobalData.m_userNm);
	}

	@Test
	public void alertChangeAndLogoutEndTheAppAndAnUnparsableReplyIsMarked() throws Exception {
		screen.new Goxml_Thread_AltChg().execute(GlobalData.PostUrl + "alertChg.jsp", "token", "A1001", "phone", "N");
		waitFor(() -> screen.isFinishing());
		// With "N" the task finishes the screen and stores "pushoff" under step2.
		assertEquals("pushoff", app.getSharedPreferences("pref", 0).getString("step2", ""));

		GlobalData.dvc_token = "token";
		screen.new Goxml_Thread().execute(GlobalData.PostUrl + "logout.jsp", "token", "A1001", "phone");
		waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
		// Logout kills the process and clears dvc_token.
		assertEquals("", GlobalData.dvc_token);

		// The stub.server property holds the server's base URL; the /none reply can't be parsed,
		// which goXML marks with xmlparsing set to "exception" instead of throwing.
		Hashtable<String, String> reply = GWComm.goXML(System.getProperty("stub.server") + "/none", "<INPUT_VALUE/>", "S");
		assertEquals("exception", reply.get("xmlparsing"));
	}
}
