/*
 * Handles push broadcasts from a private MQTT server or FCM by copying the JSON payload's fields
 * into intent extras. For image pushes it first downloads the picture with Volley. It then hands
 * the intent to onMessage, which drops incomplete or already stored messages by message id,
 * rebroadcasts the rest to the app and, depending on Prefs flags, wakes the screen, posts a
 * notification and opens a popup. mPrefs is set at the start of each onReceive and read by every
 * later helper, and mPushImage is filled by the image listener before onMessage runs. On Android
 * 8.0+ createNotiChannel picks, creates or replaces the notification channel and persists its id
 * through DataKeyUtil.
 */
package kr.co.lanlalor.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.pms.sdk.IPMSConsts;
import com.pms.sdk.PMS;
import com.pms.sdk.api.QueueManager;
import com.pms.sdk.bean.Msg;
import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.CLog;
import com.pms.sdk.common.util.DataKeyUtil;
import com.pms.sdk.common.util.DateUtil;
import com.pms.sdk.common.util.PMSUtil;
import com.pms.sdk.common.util.PhoneState;
import com.pms.sdk.common.util.Prefs;
import com.pms.sdk.common.util.StringUtil;
import com.pms.sdk.db.PMSDB;
import com.pms.sdk.push.PushPopupActivity;
import com.pms.sdk.push.mqtt.RestartReceiver;
import com.pms.sdk.view.BitmapLruCache;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/**
 * pms2 푸시메시지 수신리시버
 * <p>
 * <p>class location</p>
 * kr.co.lanlalor.push.PushReceiver_pms2
 */
public class PushReceiver_pms2
		extends BroadcastReceiver implements IPMSConsts {

	/**
	 * Set in onMessage only when the screen wake-up flag is on; finishRunnable releases wl later.
	 */
	private PowerManager pm;
	private PowerManager.WakeLock wl;

	/**
	 * Below Android O every notification is posted under this one id, so each new push replaces
	 * the previous one.
	 */
	public static final int NOTIFICATION_ID = 2438256; //고유한 아이디로 생성
	/**
	 * Static, so the counter is shared by every receiver instance in the process; starting at 2
	 * makes the first id handed out 2.
	 */
	private static int sNotificationId = 2;

	private Prefs mPrefs;

	// 포그라운드 프로세스 판별에 사용하는 processState 값
	private final int START_TASK_TO_FRONT = 2;

	/**
	 * 30,000 ms; the delay after which finishRunnable releases the wake lock taken in onMessage.
	 */
	private static final int DEFAULT_SHOWING_TIME = 30 * 1000;

	/**
	 * Filled by the image listener in onReceive and read by showNotificationImageStyle; stays null
	 * when the download fails.
	 */
	private Bitmap mPushImage;

	private Handler mFinishHandler;

	private Runnable finishRunnable;

	private static final String NOTIFICATION_GROUP = "com.tms.sdk.notification_type";
	/**
	 * The id that getNewNotificationId skips over.
	 */
	private static final int NOTIFICATION_GROUP_SUMMARY_ID = 1;

	/**
	 * Compared with the manifest badge meta-data and the ring and vibe prefs in createNotiChannel,
	 * where only this exact value counts as on.
	 */
	private static final String USE = "Y";

	public PushReceiver_pms2() {
		super();

		// A Handler built without a Looper binds to the looper of the thread constructing the
		// receiver; it is used to post finishRunnable.
		mFinishHandler = new Handler();

		finishRunnable = new Runnable() {
			@Override
			public void run() {
				// isHeld is checked because onMessage acquires the lock only when the screen was
				// off, and releasing an unheld reference-counted wake lock throws.
				if (wl != null) {
					if (wl.isHeld()) {
						wl.release();
					}
				}
			}
		};
	}

	/**
	 * 푸시 메시지 수신 리시버
	 *
	 * @param context
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("onReceive() -> ", intent.toString());
		// Prefs is recreated for every broadcast and must exist before onMessage and the
		// notification helpers read it.
		mPrefs = new Prefs(context);

		// Registration broadcasts end here; the MQTT and FCM actions only log, and they (and any
		// other action) fall through to the same handling.
		if (intent.getAction().equals(
				"com.google.android.c2dm.intent.REGISTRATION")) {
			return;
		} else if (intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")) {
			// 푸시웨어 private 서버로 수신된 메시지
			CLog.i("onReceive:receive from private server");
		} else if (intent.getAction().equals("com.google.android.fcm.intent.RECEIVE")) {
			// 구글 푸시서버로 수신된 메시지
			CLog.i("onReceive:receive from GCM");
		}

		// 수신된 JSON 메시지의 각 값을 intent extra로 옮김
		String alert = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");

		// The payload is always read from the MQTT extra whatever the action; if it is absent or
		// not valid JSON the outer catch skips all copying and the intent keeps only the extras it
		// arrived with.
		JSONObject obj;

		try {
			obj = new JSONObject(alert);

			// Each key has its own try because JSONObject.getString throws for a missing key; a
			// missing key only skips that one extra.
			try {
				intent.putExtra("i", obj.getString("i"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("notiTitle", obj.getString("notiTitle"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("t", obj.getString("t"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("notiMsg", obj.getString("notiMsg"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("message", obj.getString("message"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("sound", obj.getString("sound"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("notiImg", obj.getString("notiImg"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				intent.putExtra("d", obj.getString("d"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// image push
		if (isImagePush(intent.getExtras())) {
			// The shared Volley cache is cleared before each fetch, so the image is downloaded
			// again even if the same URL was seen before.
			RequestQueue mRequestQueue = QueueManager.getInstance().getRequestQueue();
			mRequestQueue.getCache().clear();
			ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
			// Volley's ImageLoader may first call onResponse immediately with a null bitmap while
			// the request is still loading; that branch only logs, and onMessage runs on the later
			// call that carries the bitmap.
			ImageLoader.ImageListener mImageListener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response == null) {
						CLog.e("response is null");
					} else {
						Bitmap bitmap = response.getBitmap();
						if (bitmap == null) {
							CLog.e("bitmap is null");
						} else {
							// Stored in the field before onMessage so showNotificationImageStyle
							// can attach it.
							mPushImage = response.getBitmap();
							CLog.i("imageWidth:" + mPushImage.getWidth());
							onMessage(context, intent);
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed download still delivers the message; the image notification is then
					// built with whatever mPushImage already holds, null on a fresh receiver.
					CLog.e("onErrorResponse:" + error.getMessage());
					// error
					onMessage(context, intent);
				}
			};

			String androidCustomImg = intent.getStringExtra("notiImg");
			// The URL comes from the notiImg extra copied above; onMessage runs only from the
			// listener callbacks.
			mImageLoader.get(androidCustomImg, mImageListener);

		} else {
			// Text pushes are processed synchronously inside onReceive.
			onMessage(context, intent);
		}
	}

	/**
	 * 푸시 메시지 수신시 처리
	 *
	 * @param context
	 * @param intent
	 */

	synchronized
	private void onMessage(Context context, Intent intent) {
		// Synchronized on the receiver instance, so an image callback and a direct call cannot
		// interleave on the shared fields mPrefs, pm, wl and mPushImage.
		Log.e("pms2", "onMessage");
		Bundle msgBundle = intent.getExtras();
		// 수신된 푸시 메시지
		PushMsg prePush = new PushMsg(msgBundle);

		// All four fields are required. Otherwise, when the MQTT flag is "Y", the intent is
		// forwarded to RestartReceiver with action MQTT.FORCE_START, and the message is dropped
		// either way.
		if (prePush.msgId == null || prePush.notiTitle == null || prePush.notiMsg == null || prePush.msgType == null) {
			CLog.i("msgId or notiTitle or notiMsg or msgType is null");

			if (PMSUtil.getMQTTFlag(context).equals("Y")) {

				Intent resetIntent = new Intent(context, RestartReceiver.class)
						.setAction("MQTT.FORCE_START").putExtras(intent);
				context.sendBroadcast(resetIntent);
			}

			return;
		}

		CLog.i(prePush + "");

		// DATABASE 연결하여 기존 메시지ID 값이 있는지 체크
		PMSDB pmsDB = PMSDB.getInstance(context);

		// A stored message with the same id blocks this one unless DateUtil.isTimeAfter(stored
		// expireDate, pushed data) returns true; any exception during the lookup is logged and the
		// message goes on.
		boolean isAlreadyExistMsg = false;
		try {
			Msg msg_check = pmsDB.selectMsgWhereMsgId(prePush.msgId);

			if (msg_check != null) {
				if (msg_check.msgId.equals(prePush.msgId)) {
					isAlreadyExistMsg = true;
				}
			}

			if (isAlreadyExistMsg && !DateUtil.isTimeAfter(msg_check.expireDate, prePush.data)) {
				CLog.i("already exist msg");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// msgId 저장(중복체크용)
		Msg msg = new Msg();
		// The id is recorded before any broadcast or notification, so a repeat of this message
		// finds it next time; the other fields are fixed values, with expireDate always "0".
		msg.readYn = "N";
		msg.msgGrpCd = "999999";
		msg.expireDate = "0";
		msg.msgId = prePush.msgId;
		pmsDB.insertMsg(msg);

		Intent receiverIntent = null;
		// Custom Receiver를 사용하는 경우
		String receivercls = mPrefs.getString("push_receiver_class");
		if (receivercls != null) {
			try {
				Class<?> cls = Class.forName(receivercls);
				receiverIntent = new Intent(context, cls).putExtras(msgBundle);
				receiverIntent.setAction("com.pms.sdk.push");
			} catch (ClassNotFoundException e) {
				CLog.e(e.getMessage());
			}
		}

		if (receiverIntent == null) {
			// Default Receiver
			receiverIntent = new Intent("com.pms.sdk.push").putExtras(msgBundle);
		}

		if (receiverIntent != null) {
			// PMS APP 내부 BROADCAST
			context.sendBroadcast(receiverIntent);
		}

		CLog.i("NOTI FLAG : " + mPrefs.getString("noti_flag"));
		// Flags count as on when "Y" or empty; any other value turns them off. The same rule
		// covers screen_wakeup_flag, alert_flag, ring_flag and vibe_flag.
		if ("Y".equals(mPrefs.getString("noti_flag")) || StringUtil.isEmpty(mPrefs.getString("noti_flag"))) {		// noti 사용

			// 스크린 켜기
			if ("Y".equals(mPrefs.getString("screen_wakeup_flag")) || StringUtil.isEmpty(mPrefs.getString("screen_wakeup_flag"))) {
				pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				// A fresh wake lock replaces the field for each message; it is acquired only when
				// the screen is off, but its release is scheduled 30 s later in either case.
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:tag");

				// 켜져있는 경우 WakeLock 상태가 아니므로.
				if (!pm.isScreenOn()) {
					wl.acquire();
				}
				mFinishHandler.postDelayed(finishRunnable, DEFAULT_SHOWING_TIME);
			}

			CLog.i("version code :" + android.os.Build.VERSION.SDK_INT);
			PMS mPMS = PMS.getInstance(context);
			// A registered listener can veto the status-bar notification by returning false; the
			// popup decision below does not depend on that answer.
			if (mPMS.getOnReceivePushListener() != null) {
				boolean bShow = mPMS.getOnReceivePushListener().onReceive(context, msgBundle);
				if (bShow) {
					// 상태바 표시
					showNotification(context, msgBundle);
				}
			} else {
				// 상태바 표시
				showNotification(context, msgBundle);
			}

			CLog.i("ALERT FLAG : " + mPrefs.getString("alert_flag"));
			// When PMSUtil.getPopupActivity is true the popup opens only if isOtherApp agrees;
			// when it is false the popup always opens.
			if ("Y".equals(mPrefs.getString("alert_flag")) || StringUtil.isEmpty(mPrefs.getString("alert_flag"))) {
				// 푸시 수신 팝업
				if (PMSUtil.getPopupActivity(context)) {
					if (isOtherApp(context) == true) {
						// 바로 팝업
						showPopup(context, msgBundle);
					}
				} else {
					// 바로 실행
					showPopup(context, msgBundle);
				}
			}

		}
	}

	/**
	 * 노티 피케이션 표시
	 *
	 * @param context
	 * @param msgBundle
	 */
	private void showNotification(Context context, Bundle msgBundle) {
		CLog.i("showNotification");

		// isImagePush is evaluated again on the bundle, so the OS-version check and the notiImg
		// value decide the style.
		if (isImagePush(msgBundle)) {
			showNotificationImageStyle(context, msgBundle);
		} else {
			showNotificationTextStyle(context, msgBundle);
		}
	}

	/**
	 * 노티 피케이션 표시
	 *
	 * @param context
	 * @param msgBundle
	 */
	private void showNotificationTextStyle(Context context, Bundle msgBundle) {
		CLog.i("showNotificationTextStyle");
		// Builds a BigTextStyle notification with NotificationCompat; apart from the style it
		// follows the same steps as showNotificationImageStyle.
		PushMsg pushMsg = new PushMsg(msgBundle);
		int iconId = PMSUtil.getIconId(context);
		int largeIconId = PMSUtil.getLargeIconId(context);

		// Notification Builder 변경
		NotificationManager notimanager = null;
		notimanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder;

		// The last channel id persisted by createNotiChannel; an empty value starts from channel
		// "0".
		String NotiChannelid = DataKeyUtil.getDBKey(context, "noti_channel_id");

		if (StringUtil.isEmpty(NotiChannelid)) {
			NotiChannelid = String.valueOf(0);
		}

		// Android OS 8.0 대응
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

			NotiChannelid = createNotiChannel(context, notimanager, NotiChannelid);    // Notification Channel 생성

			builder = new NotificationCompat.Builder(context, NotiChannelid);
			builder.setNumber(0);
		} else {
			builder = new NotificationCompat.Builder(context);
			builder.setNumber(PMSDB.getInstance(context).selectNewMsgCnt());
		}

		builder.setContentIntent(makePendingIntent(context, msgBundle));
		builder.setAutoCancel(true);
		// Constructing the style with the builder attaches it; the title and text are set on both
		// so collapsed and expanded views match.
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
		builder.setContentTitle(pushMsg.notiTitle);
		builder.setContentText(pushMsg.notiMsg);
		bigTextStyle.setBigContentTitle(pushMsg.notiTitle);
		bigTextStyle.bigText(pushMsg.notiMsg);
		builder.setStyle(bigTextStyle);
		builder.setTicker(pushMsg.notiMsg);

		/** LED 설정 */
		builder.setLights(1, 1000, 2000);

		// set small icon
		CLog.i("small icon :" + iconId);
		// Icons are set only for positive resource ids returned by PMSUtil.
		if (iconId > 0)
			builder.setSmallIcon(iconId);

		// set large icon
		CLog.i("large icon :" + largeIconId);
		if (largeIconId > 0)
			builder.setLargeIcon(BitmapFactory.decodeResource(
					context.getResources(), largeIconId));

		/** 사운드 설정 */
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if ("Y".equals(mPrefs.getString("ring_flag")) || StringUtil.isEmpty(mPrefs.getString("ring_flag"))) {
				try {
					int notiSound = mPrefs.getInt("noti_sound");
					CLog.d("notiSound : " + notiSound);
					if (notiSound > 0) {
						builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound));
					} else {
						builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					}
				} catch (Exception e) {
					CLog.e(e.getMessage());
				}
			}
		}

		/** 진동 설정 */
		if ("Y".equals(mPrefs.getString("vibe_flag")) || StringUtil.isEmpty(mPrefs.getString("vibe_flag"))) {
			// The system default vibration pattern.
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// An id is drawn on every call, even below O where the fixed NOTIFICATION_ID is used.
		int notiID = getNewNotificationId();

		builder.getNotification();


		// Android O 이상은 노티를 모두 지우고 새 ID로 다시 띄우고, 이전 버전은 고정 ID로 갱신한다
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On O+ every shown notification of the app is cleared and the new one is posted under
			// a fresh id, so only the latest push stays visible.
			notimanager.cancelAll();
			notimanager.notify(notiID, builder.build());


		} else {
			notimanager.notify(NOTIFICATION_ID, builder.build());
		}

	}


	/**
	 * 이미지 푸시시 notification 처리
	 *
	 * @param context
	 * @param msgBundle
	 */
	private void showNotificationImageStyle(Context context, Bundle msgBundle) {
		CLog.i("showNotificationImageStyle");
		PushMsg pushMsg = new PushMsg(msgBundle);
		int iconId = PMSUtil.getIconId(context);
		int largeIconId = PMSUtil.getLargeIconId(context);

		// Notification Manager 객체 생성
		NotificationManager notimanager = null;
		notimanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the framework Notification.Builder rather than NotificationCompat so that
		// Notification.BigPictureStyle can be attached.
		Notification.Builder builder;

		String NotiChannelid = DataKeyUtil.getDBKey(context, "noti_channel_id");

		if (StringUtil.isEmpty(NotiChannelid)) {
			NotiChannelid = String.valueOf(0);
		}

		// Android OS 8.0 대응
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

			NotiChannelid = createNotiChannel(context, notimanager, NotiChannelid);    // Notification Channel 생성

			builder = new Notification.Builder(context, NotiChannelid);
			builder.setNumber(0);
		} else {
			builder = new Notification.Builder(context);
			builder.setNumber(PMSDB.getInstance(context).selectNewMsgCnt());
		}

		builder.setContentIntent(makePendingIntent(context, msgBundle));
		builder.setAutoCancel(true);
		builder.setContentText(pushMsg.notiMsg);
		builder.setContentTitle(pushMsg.notiTitle);
		builder.setTicker(pushMsg.notiMsg);
		/** LED 설정 */
		builder.setLights(Color.GREEN, 1000, 2000);

		// set small icon
		CLog.i("small icon :" + iconId);
		if (iconId > 0)
			builder.setSmallIcon(iconId);

		// set large icon
		CLog.i("large icon :" + largeIconId);
		if (largeIconId > 0)
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));

		/** 사운드 설정 */
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if ("Y".equals(mPrefs.getString("ring_flag")) || StringUtil.isEmpty(mPrefs.getString("ring_flag"))) {
				try {
					int notiSound = mPrefs.getInt("noti_sound");
					CLog.d("notiSound : " + notiSound);
					if (notiSound > 0) {
						builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound));
					} else {
						builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					}
				} catch (Exception e) {
					CLog.e(e.getMessage());
				}
			}
		}

		/** 진동 설정 */
		if ("Y".equals(mPrefs.getString("vibe_flag")) || StringUtil.isEmpty(mPrefs.getString("vibe_flag"))) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// A missing picture is only logged; the notification is still posted with the big-picture
		// style.
		if (mPushImage == null) {
			CLog.e("mPushImage is null");
		}

		// Passing the builder to the BigPictureStyle constructor attaches the style, so
		// builder.build() below includes the picture, title and summary.
		Notification.BigPictureStyle bps = new Notification.BigPictureStyle(builder);
		bps.bigPicture(mPushImage).setBigContentTitle(pushMsg.notiTitle).setSummaryText(pushMsg.notiMsg);
		bps.build();

		int notiID = getNewNotificationId();

		// Android O 이상은 노티를 모두 지우고 새 ID로 다시 띄우고, 이전 버전은 고정 ID로 갱신한다
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notimanager.cancelAll();
			notimanager.notify(notiID, builder.build());


		} else {
			notimanager.notify(NOTIFICATION_ID, builder.build());
		}
	}

	private PendingIntent makePendingIntent(Context context, Bundle msgBundle) {

		// Any non-null noti_receiver_class makes the tap open PushNotiActivity; otherwise an
		// implicit intent with action noti_receiver, or "com.pms.sdk.notification" when that is
		// null, is used.
		String receiverClass = mPrefs.getString("noti_receiver_class");
		String receiverAction = mPrefs.getString("noti_receiver");
		Log.e("makePendingIntent receiverClass : ", String.valueOf(receiverClass));
		Log.e("makePendingIntent receiverAction : ", String.valueOf(receiverAction));
		PendingIntent waitingIntent = null;

		Intent innerIntent = null;
		if (receiverClass != null) {
			innerIntent = new Intent(context, PushNotiActivity.class);	// 푸시 노티를 처리하는 런처 액티비티(PushNotiActivity) 클래스 사용
			innerIntent.putExtras(msgBundle);
		}

		if (innerIntent == null) {
			CLog.d("innerIntent == null");
			String action = receiverAction;
			if (receiverAction == null)
				action = "com.pms.sdk.notification";

			innerIntent = new Intent(action).putExtras(msgBundle);
		}

		// Android M 이상은 FLAG_IMMUTABLE 추가
		int flag;

		// Request code 0 with FLAG_UPDATE_CURRENT means a new PendingIntent for an equal intent
		// overwrites the extras of the existing one, since extras are not part of intent equality.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		} else {
			flag = PendingIntent.FLAG_UPDATE_CURRENT;
		}

		// 푸시 노티를 처리하는 액티비티를 실행하는 PendingIntent
		if (innerIntent != null)
			waitingIntent = PendingIntent.getActivity(context, 0, innerIntent, flag);

		return waitingIntent;
	}

	/**
	 * 푸시 팝업 표시
	 *
	 * @param context
	 * @param msgBundle
	 */
	private void showPopup(Context context, Bundle msgBundle) {
		//푸시 팝업 생성
		String className = mPrefs.getString("pref_push_popup_activity");

		// An empty pref falls back to the SDK popup class name; if Class.forName fails, cls keeps
		// PushPopupActivity.class.
		if (StringUtil.isEmpty(className)) {
			className = "com.pms.sdk.push.PushPopupActivity";
		}

		Class<?> cls = PushPopupActivity.class;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			CLog.e(e.getMessage());
		}
		CLog.i("pushPopupActivity :" + className);
		Intent inApp = new Intent(context, cls);
		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
		inApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		inApp.putExtras(msgBundle);
		context.startActivity(inApp);
	}

	/**
	 * Returns true only when PhoneState.isNotificationNewStyle holds and notiImg is non-empty;
	 * each failing check throws so that the single catch returns false.
	 */
	private boolean isImagePush(Bundle bundle) {
		try {
			if (!PhoneState.isNotificationNewStyle()) {
				throw new Exception("wrong os version");
			}

			String imgUrl = bundle.getString("notiImg");

			CLog.i("notiImg:" + imgUrl);

			if (imgUrl == null || "".equals(imgUrl)) {
				throw new Exception("no image type");
			}

		} catch (Exception e) {
			CLog.e("isImagePush:" + e.getMessage());
			return false;
		}
		return true;
	}


	/**
	 * PMS_2.X설정을 기반으로 Notification 채널을 생성한다.<br>
	 * 기존 Notification 채널 설정이 앱 설정과 같다면 기존 채널 ID를 반환한다.<br>
	 * 기존 Notification 채널이 없다면 채널을 생성하고 그 ID를 반환한다.<br>
	 * 기존 Notification 채널과 비교하여 값이 다르면 채널을 제거하고 새 채널 생성한다.<br>
	 * @param context
	 */

	private String createNotiChannel(Context context, NotificationManager mgr, String NotiChannelname) {

		// Returns the channel id to post on. If the channel is missing it is created under the
		// given id. If it exists and its badge, sound and vibration match the current settings,
		// the same id is returned. Otherwise it is deleted and a replacement is created under the
		// id plus one, which is persisted.
		String CHANNEL_ID = NotiChannelname;                // 중요도가 다르면 갯수가 늘어야함. 0,1,2...
		NotificationChannel notiChannel = mgr.getNotificationChannel(CHANNEL_ID);
		String channelName = PMSUtil.getApplicationName(context);


		boolean isBadge = false;

		try {
			// The badge is on only when the manifest meta-data PMS_NOTI_O_BADGE equals "Y".
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;

			String noti_badge = (String) aBundle.get("PMS_NOTI_O_BADGE");

			isBadge = USE.equals(noti_badge);

		} catch (PackageManager.NameNotFoundException e) {
			CLog.e(e.getMessage());
		}

		// Unlike the notification builders, these require exactly "Y"; an empty flag here means no
		// sound or vibration on the channel.
		boolean isPlaySound = USE.equals(mPrefs.getString("ring_flag"));
		boolean isEnableVibe = USE.equals(mPrefs.getString("vibe_flag"));
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

		try {
			CLog.d("AppSetting isShowBadge " + context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("PMS_NOTI_O_BADGE") + " isPlaySound " + mPrefs.getString("ring_flag") + " isEnableVibe " + mPrefs.getString("vibe_flag"));
		} catch (PackageManager.NameNotFoundException e) {
			CLog.e(e.getMessage());
		}

		// New channels always get IMPORTANCE_HIGH and public lock-screen visibility.
		if (notiChannel == null) {          // notification channel is not exist ==> make chennel.
			CLog.d("notification initialized");

			int importance = NotificationManager.IMPORTANCE_HIGH;       // NOTIFICATION importence 설정
			notiChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

			notiChannel.setShowBadge(isBadge);      // check & setting badge (appBadge제어)
			notiChannel.enableVibration(isEnableVibe);      // check vibration, use default vibration (단말 진동 제어)
			notiChannel.setLightColor(1);
			notiChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
			notiChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			if (isEnableVibe) {
				notiChannel.setVibrationPattern(new long[]{1000, 1000});
			}

			// 사운드 설정
			if (isPlaySound) {
				// The sound URI follows the same rule as the builders: a positive noti_sound
				// resource id, else the default notification sound via the catch.
				AudioAttributes att = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build(); // audio info 설정
				Uri ringtoneUri = null;
				try {
					int notiSound = mPrefs.getInt("noti_sound");
					if (notiSound <= 0) {
						throw new Exception("default ringtone is set");
					} else {
						ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
					}

					CLog.d("notiSound " + notiSound + " uri " + ringtoneUri.toString());
				} catch (Exception e) {
					ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					CLog.e(e.getMessage());
				}
				notiChannel.setSound(ringtoneUri, att); //사운드 지정
				CLog.d("setChannelSound ring with initialize notichannel");
			} else {
				notiChannel.setSound(null, null);
				CLog.d("setChannelSound muted with initialize notichannel");
			}

			mgr.createNotificationChannel(notiChannel);   // 생성한 채널 설정 적용
			return CHANNEL_ID;

		} else {                // notification channel is exist ==> compare notification setting .
			CLog.d("notification is exist");

			boolean isChannelBadge = notiChannel.canShowBadge();

			boolean isNotiSoundSet = false;
			boolean isChannelPlaySound = false;
			Uri SetNotification = null;

			// A channel sound counts as on when any sound is set; isNotiSoundSet marks a URI that
			// differs from the one derived from the current noti_sound pref.
			if (notiChannel.getSound() != null) {
				int notiSound = mPrefs.getInt("noti_sound");

				if (notiSound > 0) {
					SetNotification = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
				} else {
					SetNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
				CLog.d("channel : " + notiChannel.getSound().toString() + " set : " + SetNotification.toString());
				isNotiSoundSet = true;
				isChannelPlaySound = true;
				if (notiChannel.getSound().toString().equals(SetNotification.toString())) {
					isNotiSoundSet = false;
				}
			}

			boolean isChannelVibe = notiChannel.shouldVibrate();
			CLog.d("ChannelSetting isShowBadge " + ((isChannelBadge) ? "Y" : "N") + " isPlaySound " + ((isChannelPlaySound) ? "Y" : "N") + " isEnableVibe " + ((isChannelVibe) ? "Y" : "N") + " isPlaySoundChanged " + ((isNotiSoundSet) ? "Y" : "N"));

			// Reusing the channel requires all four comparisons to agree.
			if (
					isBadge == isChannelBadge
							&& isPlaySound == isChannelPlaySound
							&& isEnableVibe == isChannelVibe
							&& !isNotiSoundSet
					) {

				return CHANNEL_ID;
			}
			CLog.d("notification setting is not matched");
			// The app cannot change a created channel's sound or vibration, so the old channel is
			// deleted and a new id is used. For example "0" becomes "1", and an id that does not
			// parse as an int also yields "1".
			mgr.deleteNotificationChannel(CHANNEL_ID);      // 생성전 기존 채널을 제거

			int currentChannel;

			try {
				currentChannel = Integer.parseInt(CHANNEL_ID);
			} catch (Exception e) {
				CLog.d("currentChannel parsing " + e.getMessage());
				currentChannel = 0;
			}

			currentChannel++;

			String newchannelString = currentChannel + "";

			CLog.d("newchannelString : " + newchannelString);

			notiChannel = new NotificationChannel(newchannelString, channelName, NotificationManager.IMPORTANCE_HIGH);
			notiChannel.setShowBadge(isBadge);
			notiChannel.enableVibration(isEnableVibe);      // check vibration, use default vibration

			notiChannel.setLightColor(1);
			notiChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
			notiChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			if (isEnableVibe) {
				notiChannel.setVibrationPattern(new long[]{1000, 1000});
			}

			// 사운드 설정
			if (isPlaySound) {
				AudioAttributes att = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build(); // audio info 설정
				Uri ringtoneUri = null;
				try {
					int notiSound = mPrefs.getInt("noti_sound");
					if (notiSound <= 0) {
						throw new Exception("default ringtone is set");
					} else {
						ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
					}

					CLog.d("notiSound " + notiSound + " uri " + ringtoneUri.toString());
				} catch (Exception e) {
					ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					CLog.e(e.getMessage());
				}
				notiChannel.setSound(ringtoneUri, att); //사운드 지정
				CLog.d("setChannelSound ring with initialize notichannel");
			} else {
				notiChannel.setSound(null, null);
				CLog.d("setChannelSound muted with initialize notichannel");
			}

			// The new id is persisted so the next notification starts its comparison from this
			// channel.
			mgr.createNotificationChannel(notiChannel);   // 생성한 채널 설정 적용
			// 현재 사용되는 채널정보 :: currentChannel
			DataKeyUtil.setDBKey(context, "noti_channel_id", newchannelString);

			return newchannelString;
		}
	}

	/**
	 * Post-increments the shared counter: with the counter at 2 it returns 2 and leaves 3. The
	 * value 1 is skipped, which from the start at 2 can only happen after the int wraps past
	 * Integer.MAX_VALUE.
	 */
	public int getNewNotificationId() {
		int notificationId = sNotificationId++;

		// 1은 그룹 요약 알림 ID이므로 건너뜀
		if (notificationId == NOTIFICATION_GROUP_SUMMARY_ID) {
			notificationId = sNotificationId;
			sNotificationId++;
		}
		return notificationId;
	}


	private boolean isOtherApp(Context context) {
		/*
		 * 사용자가 다른 앱을 사용하고 있는지 여부를 파악
		 */
		boolean otherApp = false;
		// A locked screen leaves otherApp false. API 28+ uses isKeyguardLocked, and older versions
		// use inKeyguardRestrictedInputMode.
		boolean isLockned = false;
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			isLockned = keyguardManager.isKeyguardLocked();

			if (isLockned) {
				CLog.d("screen is locked");
			} else {
				CLog.d("screen is unlocked");
			}

		} else {
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				isLockned = true;
				CLog.d("screen is locked");
			} else {
				isLockned = false;
				CLog.d("screen is unlocked");
			}
		}

		if (!isLockned) {
			String packageName = null;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// From API 21 the foreground process is found by reading the processState field via
			// reflection and taking the first IMPORTANCE_FOREGROUND process whose state equals
			// START_TASK_TO_FRONT; if none matches, false is returned.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				// All detected Procsses with Services and such (The processes that the user might care about)
				List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

				Field processStateField = null;
				try {
					processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				} catch (NoSuchFieldException e) {
					CLog.e(e.getMessage());
				}

				ActivityManager.RunningAppProcessInfo pi = null;
				for (ActivityManager.RunningAppProcessInfo app : pids) {
					if (app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) continue;
					Integer state = null;

					try {
						state = processStateField == null ? null : processStateField.getInt(app);
					} catch (IllegalAccessException e) {
						CLog.e(e.getMessage());
					} catch (IllegalArgumentException e) {
						CLog.e(e.getMessage());
					}

					if (state != null && state == START_TASK_TO_FRONT) {
						pi = app;
						break;
					}
				}

				if (pi != null && pi.processName != null) {
					packageName = pi.processName;
				} else {
					return false;
				}
			} else {
				// Below API 21 the package of the top activity of the most recent running task is
				// used.
				packageName = am.getRunningTasks(10).get(0).topActivity.getPackageName();
			}

			CLog.e("TOP Activity : " + packageName);

			// True only when the popup setting is on and the top package name contains "launcher"
			// or "locker", equals one of three fixed package names, or equals this app's package;
			// every other package gives false.
			if (PMSUtil.getPopupActivity(context) == true) {
				// 팝업 억제일 경우만 조건 검사
				if (packageName.toLowerCase().indexOf("launcher") != -1) {
					//default
					otherApp = true;
				} else if (packageName.toLowerCase().indexOf("locker") != -1) {
					//default
					otherApp = true;
				} else if (packageName.equals("com.google.android.googlequicksearchbox")) {
					//default
					otherApp = true;
				} else if (packageName.equals("com.cashslide")) {
					//default
					otherApp = true;
				} else if (packageName.equals("com.kakao.home")) {
					//default
					otherApp = true;
				} else if (packageName.equals(context.getPackageName())) {
					//default
					otherApp = true;
				} else if (packageName.equals(context.getPackageName())) {
					//원래 기능
					otherApp = true;
				} else {
					otherApp = false;
				}
			}
		}

		return otherApp;
	}
}
