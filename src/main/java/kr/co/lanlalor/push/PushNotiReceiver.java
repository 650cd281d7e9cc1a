/*
 * Opens the app in response to a notification tap. It first sets shared GlobalData flags and
 * stores the message id. It then looks at the top activity of each running task and restarts the
 * matching known screen, or IntroActivity if none matches. Every target gets the original extras
 * plus isPush "Y" and msgId. isScreenOn is a separate static helper.
 */
package kr.co.lanlalor.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;

import kr.co.lanlalor.IntroActivity;
import kr.co.lanlalor.MainActivity;
import kr.co.lanlalor.Regist_UserInfo;
import kr.co.lanlalor.SetLockScreen;
import kr.co.lanlalor.comm.GlobalData;

public class PushNotiReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("PushNotiReceiver", "start onReceive");
		Log.e("PushNotiReceiver", intent.getExtras().getString("notiMsg"));
		
		Log.e("PushNotiReceiver", intent.getExtras().getString("i"));
		Log.e("PushNotiReceiver", "????모"+intent.getExtras().getString("message"));
		// These static fields are set before any activity is started: both push flags become true,
		// and the resume and finish counters are reset to zero.
		GlobalData.isPushNoti = true;
		GlobalData.linkPushNoti = true;
		GlobalData.isResumeBeforeCheck = 0;
		GlobalData.isOnFinishBeforeCheck = 0;
		// 메세지아이디 저장
		GlobalData.pushNotiMsgId = ""+intent.getExtras().getString("i");
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// The limit of 9999 asks for effectively every task. On newer Android versions this call
		// returns only the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(9999);

		// 실행 중인 태스크의 최상위 액티비티 중 마지막으로 일치한 화면
		String activityRunning = "";
		Intent settingintent;
		// Top class names are matched by substring. A later task overwrites an earlier match, so
		// tasks topped by MainActivity and then SetLockScreen give SetLockScreen. When a name
		// contains two keys, the first matching branch wins.
		for (int i = 0; i < taskInfo.size(); i++) {
			Log.e("activityRunning:",
					taskInfo.get(i).topActivity.getClassName());
			if (taskInfo.get(i).topActivity.getClassName().contains(
					"MainActivity")) {
				activityRunning = "MainActivity";
			}else if (taskInfo.get(i).topActivity.getClassName().contains(
					"SetLockScreen")) {
				activityRunning = "SetLockScreen";
			}else if (taskInfo.get(i).topActivity.getClassName().contains(
					"Regist_UserInfo")) {
				activityRunning = "Regist_UserInfo";
			}
		}
		// The four branches build the same intent and differ only in the target class. CLEAR_TOP
		// with SINGLE_TOP reuses a running instance and removes the activities above it. NEW_TASK
		// is required because the start comes from a receiver context.
		if ("MainActivity".equals(activityRunning)) {
			settingintent = new Intent(context, MainActivity.class);
			settingintent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			settingintent.putExtras(intent.getExtras());
			settingintent.putExtra("isPush", "Y");
			settingintent.putExtra("msgId", intent.getExtras().getString("i"));
			context.startActivity(settingintent);
		}else if ("SetLockScreen".equals(activityRunning)) {
			settingintent = new Intent(context, SetLockScreen.class);
			settingintent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			settingintent.putExtras(intent.getExtras());
			settingintent.putExtra("isPush", "Y");
			settingintent.putExtra("msgId", intent.getExtras().getString("i"));
			context.startActivity(settingintent);
		}else if ("Regist_UserInfo".equals(activityRunning)) {
			settingintent = new Intent(context, Regist_UserInfo.class);
			settingintent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			settingintent.putExtras(intent.getExtras());
			settingintent.putExtra("isPush", "Y");
			settingintent.putExtra("msgId", intent.getExtras().getString("i"));
			context.startActivity(settingintent);
		} else {
			// Used when no task shows a known screen on top, including when the task list is
			// empty.
			settingintent = new Intent(context, IntroActivity.class);
			settingintent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			settingintent.putExtras(intent.getExtras());
			settingintent.putExtra("isPush", "Y");
			settingintent.putExtra("msgId", intent.getExtras().getString("i"));
			context.startActivity(settingintent);
		}

	}

	/**
	 * Static, so it can be called without a receiver instance; it needs only a Context to reach
	 * the power service.
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return isScreenOn;
	}
}
