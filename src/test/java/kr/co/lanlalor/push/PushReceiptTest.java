/*
 * Robolectric tests of receiving a push through the FCM service. They check what is stored in the
 * push SDK database, the notification and popup that appear, and how a tap leads through
 * PushNotiActivity back to the main screen and on to the page's link. A second test checks which
 * messages are rejected or deduplicated and how the notification channel is kept and replaced.
 * setUp starts StandInServer, resets the static GlobalData push flags so other tests leave no
 * trace, and grants the permissions the screens ask for.
 */
package kr.co.lanlalor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.pms.sdk.PMS;
import com.pms.sdk.db.PMSDB;
import com.pms.sdk.push.PushPopupActivity;

import java.time.Duration;
import java.util.Collections;

import kr.co.lanlalor.MainActivity;
import kr.co.lanlalor.R;
import kr.co.lanlalor.comm.GlobalData;
import stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {

	private Application app;
	/**
	 * The NotificationManager whose shadow lists the posted notifications and channels.
	 */
	private NotificationManager nm;

	@Before
	public void setUp() {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		nm = app.getSystemService(NotificationManager.class);
		GlobalData.isPushNoti = false;
		GlobalData.linkPushNoti = false;
		GlobalData.isOnFinishBeforeCheck = 0;
		GlobalData.isResumeBeforeCheck = 0;
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
	}

	/** An FCM message as the messaging service receives it; a null field is left out. */
	private void push(String from, String id, String title) {
		// "from" is the sender, "i" is the id the message is later looked up by, and notiTitle and
		// notiMsg are the shown text; t and d get fixed values. A new service instance is built
		// for each push, so nothing in the instance carries over between calls.
		Bundle b = new Bundle();
		b.putString("from", from);
		b.putString("google.message_id", "fcm-" + id);
		b.putString("i", id);
		if (title != null) b.putString("notiTitle", title);
		b.putString("notiMsg", "첫 알림입니다.");
		b.putString("t", "T");
		b.putString("d", "{}");
		Robolectric.buildService(FCMPushService_pms2.class).create().get().onMessageReceived(new RemoteMessage(b));
		// Idling the main looper runs whatever the service posted, such as the notification or the
		// popup start, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushIsStoredShownAndItsTapMovesTheMainScreenToTheLink() throws Exception {
		app.getSharedPreferences("pref", 0).edit().putString("userid", "A1002").commit();
		push("123456789", "M0004", "환영합니다");

		// A fresh push is stored unread ("N").
		assertEquals("N", PMSDB.getInstance(app).selectMsgWhereMsgId("M0004").readYn);
		// This is the only notification, so index 0 is this push; its title and text come from
		// notiTitle and notiMsg.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("환영합니다", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("첫 알림입니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The push also starts the SDK's PushPopupActivity, taken from the application's queue of
		// started activities.
		assertEquals(PushPopupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// tap: PushNotiActivity -> PushNotiReceiver reopens the screen on top (the main screen)
		n.contentIntent.send();
		// Sending the content intent starts PushNotiActivity; the main screen is not started yet.
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(PushNotiActivity.class.getName(), tap.getComponent().getClassName());
		// The task list set on the shadow puts MainActivity on top; this is the case in which the
		// screen that is reopened must be MainActivity.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		Robolectric.buildActivity(PushNotiActivity.class, tap).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
		// The reopen intent must carry isPush "Y" and msgId M0004.
		assertEquals("Y", reopen.getStringExtra("isPush"));
		assertEquals("M0004", reopen.getStringExtra("msgId"));

		// the main screen's page finishes loading, the message is fetched and the page gets its link
		MainActivity main = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
		WebView web = main.findViewById(R.id.main_webview);
		// onPageFinished is called by hand because Robolectric's WebView loads no page. The loop
		// then polls up to 40 times, advancing the main looper by a second each round so that
		// delayed tasks run, until a loaded URL mentions moveBoard.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		for (int i = 0; i < 40 && !shadowOf(web).getLastLoadedUrl().contains("moveBoard"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		// The page receives the link as a javascript: URL calling tac_recv_message_from_native
		// with sid moveBoard and the message's param (menu notice, id 102).
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:tac_recv_message_from_native('") && js.contains("\"sid\":\"moveBoard\"")
				&& js.contains("\"param\":{\"menu\":\"notice\",\"id\":\"102\"}"));
	}

	@Test
	public void onlyWholeMessagesFromTheSenderAreStoredOnceAndTheChannelIsKeptUntilSettingsChange() {
		// A one-element array lets the lambda count calls; the listener always returns true, so no
		// notification is suppressed.
		int[] told = {0};
		PMS.getInstance(app).setOnReceivePushListener((c, b) -> ++told[0] > 0);
		PMSDB db = PMSDB.getInstance(app);
		// X1 comes from another sender and X2 has no notiTitle; neither is stored, reported to the
		// listener or shown.
		push("987654321", "X1", "제목");
		push("123456789", "X2", null);
		assertNull(db.selectMsgWhereMsgId("X1"));
		assertNull(db.selectMsgWhereMsgId("X2"));
		assertEquals(0, told[0]);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// X3 arrives twice with the same ids but is stored and reported only once.
		push("123456789", "X3", "제목");
		push("123456789", "X3", "제목");
		assertNotNull(db.selectMsgWhereMsgId("X3"));
		assertEquals(1, told[0]);
		// After X4 there is still only channel "0", so pushes reuse it as long as the settings
		// stay the same.
		push("123456789", "X4", "제목");
		assertEquals(1, shadowOf(nm).getNotificationChannels().size());
		assertNotNull(nm.getNotificationChannel("0"));

		// a changed sound setting replaces the channel by the next id, which is kept and reused
		PMS.getInstance(app).setRingMode(true);
		push("123456789", "X5", "제목");
		push("123456789", "X6", "제목");
		// The first push after the change replaces "0" with "1", which has a sound; the second
		// push finds "1" and makes no "2", and the first listed notification is on channel 1.
		assertNull(nm.getNotificationChannel("0"));
		assertNotNull(nm.getNotificationChannel("1").getSound());
		assertNull(nm.getNotificationChannel("2"));
		assertEquals("1", shadowOf(nm).getAllNotifications().get(0).getChannelId());
		// The count is 4: X3 once, then X4, X5 and X6.
		assertEquals(4, told[0]);
	}
}
