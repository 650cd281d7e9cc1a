// Stand-in for the push SDK: one instance per process; settings go to the SDK prefs the push receiver reads.
package com.pms.sdk;

import android.content.Context;
import android.database.Cursor;

import com.pms.sdk.bean.Msg;
import com.pms.sdk.common.util.CLog;
import com.pms.sdk.common.util.Prefs;
import com.pms.sdk.db.PMSDB;

public class PMS {
	private static PMS instance;

	private final Context mContext;
	private final Prefs mPrefs;
	private OnReceivePushListener mListener;

	private PMS(Context context) {
		mContext = context;
		mPrefs = new Prefs(context);
		if (mPrefs.getString("max_user_msg_id").isEmpty()) {
			mPrefs.putString("max_user_msg_id", "-1");
		}
	}

	/** A new instance only for a new application context (a new process, or a new Robolectric app). */
	public static synchronized PMS getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new PMS(app);
		}
		return instance;
	}

	public static PMS getInstance(Context context, String appKey) {
		PMS pms = getInstance(context);
		pms.mPrefs.putString("app_key", appKey);
		return pms;
	}

	public void setCustId(String custId) {
		mPrefs.putString("cust_id", custId);
	}

	public void setOnReceivePushListener(OnReceivePushListener listener) {
		mListener = listener;
	}

	public OnReceivePushListener getOnReceivePushListener() {
		return mListener;
	}

	public void setDebugTAG(String tag) {
		CLog.tag = tag;
	}

	public void setDebugMode(boolean debug) {
		CLog.debug = debug;
	}

	public void setPopupSetting(boolean popupActivity, String title) {
		mPrefs.putString("popup_activity", popupActivity ? "Y" : "N");
		mPrefs.putString("popup_title", title);
	}

	public void setNotiReceiver(String action) {
		mPrefs.putString("noti_receiver", action);
	}

	public void setNotiReceiverClass(String className) {
		mPrefs.putString("noti_receiver_class", className);
	}

	public void setNotiIcon(int resId) {
		mPrefs.putInt("noti_icon", resId);
	}

	public void setRingMode(boolean on) {
		mPrefs.putString("ring_flag", on ? "Y" : "N");
	}

	public void setVibeMode(boolean on) {
		mPrefs.putString("vibe_flag", on ? "Y" : "N");
	}

	public void setScreenWakeup(boolean on) {
		mPrefs.putString("screen_wakeup_flag", on ? "Y" : "N");
	}

	public void setPopupNoti(boolean on) {
		mPrefs.putString("alert_flag", on ? "Y" : "N");
	}

	public int selectNewMsgCnt() {
		return PMSDB.getInstance(mContext).selectNewMsgCnt();
	}

	public Cursor selectMsgList(int from, int to) {
		return PMSDB.getInstance(mContext).selectMsgList(from, to);
	}

	public Msg selectMsgWhereMsgId(String msgId) {
		return PMSDB.getInstance(mContext).selectMsgWhereMsgId(msgId);
	}

	public void deleteMsgId(String msgId) {
		PMSDB.getInstance(mContext).deleteMsgId(msgId);
	}
}
