/*
 * Robolectric tests of the message inbox. The main screen's JavaScript bridge opens the list, and
 * the list is filled from StandInServer and rendered row by row. Taps either show a toast or
 * follow the message's link, and the read mark reaches the push SDK database. A second test drives
 * only the adapter's date label. setUp starts StandInServer before any activity exists, so
 * GlobalData's addresses already point at it, and grants the runtime permissions the screens ask
 * for.
 */
package kr.co.lanlalor.msgBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pms.sdk.db.PMSDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.lanlalor.MainActivity;
import kr.co.lanlalor.R;
import kr.co.lanlalor.WebViewInterface;
import stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxListTest {

	/**
	 * The Robolectric application of the current test; shared preferences and the package manager
	 * are read through it.
	 */
	private Application app;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A row counts as bold only when its title has a typeface whose style is exactly BOLD; a null
	 * typeface counts as not bold, and so would BOLD_ITALIC.
	 */
	private static boolean bold(View row) {
		Typeface t = ((TextView) row.findViewById(R.id.msgContentDetailTitle)).getTypeface();
		return t != null && t.getStyle() == Typeface.BOLD;
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), idling the main looper each round so that
	 * results posted from background threads get delivered; the test fails if the condition is
	 * still false after the last try.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void inboxListsTheUsersMessagesAndATapOpensTheLink() throws Exception {
		// The inbox is loaded for the user id stored in the "pref" preferences file; the
		// assertions below expect three messages for A1001.
		app.getSharedPreferences("pref", 0).edit().putString("userid", "A1001").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The bridge object is looked up under the name the page uses and given a message_show
		// request, as the page would send it; this must start MsgBoxListActivity.
		WebView web = main.findViewById(R.id.main_webview);
		((WebViewInterface) shadowOf(web).getJavascriptInterface("android_send_message_to_native"))
				.postMessage("{\"promiseId\":\"1\",\"param\":{\"sid\":\"message_show\"}}");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MsgBoxListActivity.class.getName(), open.getComponent().getClassName());

		// The list is built from the very intent the main screen started, so any extras the main
		// screen put in it reach the list.
		MsgBoxListActivity box = Robolectric.buildActivity(MsgBoxListActivity.class, open).setup().get();
		ListView list = box.findViewById(android.R.id.list);
		// The adapter appears only after the server answers, so the test waits for it instead of
		// reading it at once.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// getView gets no recycled view, so each row is inflated fresh; in the adapter's order,
		// row 0 has no link, row 1 is unread and row 2 is read.
		View noLink = list.getAdapter().getView(0, null, list);
		View unread = list.getAdapter().getView(1, null, list);
		View read = list.getAdapter().getView(2, null, list);
		assertEquals("공지", text(noLink, R.id.msgContentDetailTitle));
		assertEquals("결재 요청", text(unread, R.id.msgContentDetailTitle));
		assertEquals("휴가 신청서가 도착했습니다.", text(unread, R.id.msgContentDetail));
		// An older date shows in the "yyyy. MM. dd" form, as in the date test below.
		assertEquals("2024. 01. 03", text(unread, R.id.msgRegDate));
		// An unread message has a bold title and a read one does not.
		assertTrue(bold(unread));
		assertTrue(!bold(read));

		// Tapping a message without a link shows a toast and starts nothing.
		noLink.findViewById(R.id.msgContentDetail).performClick();
		assertEquals("이동할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		// Tapping a linked message starts an intent whose data is the link and closes the inbox;
		// the read mark reaches the SDK database later, hence the wait at the end.
		unread.findViewById(R.id.msgContentDetail).performClick();
		Intent link = shadowOf(box).getNextStartedActivity();
		assertEquals("krcomeritzfiretac://action?{\"menu\":\"approval\",\"id\":\"2024-0003\"}", link.getDataString());
		// Resolving the link through the package manager checks that MainActivity's manifest entry
		// accepts this custom scheme.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		assertTrue(box.isFinishing());
		waitFor(() -> "Y".equals(PMSDB.getInstance(app).selectMsgWhereMsgId("M0002").readYn));
	}

	@Test
	public void datesShowAsMinutesAgoYesterdayOrTheDay() {
		// An empty list is enough, since only checkDate is called.
		MsgBoxListAdapter adapter = new MsgBoxListAdapter(app, R.layout.msg_list_item, new ArrayList<>());
		// checkDate takes times as yyyyMMddHHmmss strings in the default time zone, the same zone
		// the Calendar uses here.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar day = Calendar.getInstance();
		// Midnight today always lies in the past, whatever the clock reads, so it must show as
		// minutes ago.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		String got = adapter.checkDate(f.format(day.getTime()));
		long minutes = (System.currentTimeMillis() - day.getTimeInMillis()) / 60000;
		// checkDate reads the clock before this line does, so a minute boundary passing in between
		// gives one minute less; at 10:30 both "630분 전" and "629분 전" are accepted.
		assertTrue(got, got.equals(minutes + "분 전") || got.equals(minutes - 1 + "분 전"));
		// One hour before midnight is 23:00 yesterday, which must read "어제".
		day.add(Calendar.HOUR_OF_DAY, -1);
		assertEquals("어제", adapter.checkDate(f.format(day.getTime())));
		// Two more days back, 23:00 three days ago, falls into the full date form.
		day.add(Calendar.DATE, -2);
		assertEquals(new SimpleDateFormat("yyyy. MM. dd").format(day.getTime()), adapter.checkDate(f.format(day.getTime())));
	}
}
