// Stand-in for the push SDK: settings from the app manifest's meta-data and the SDK prefs.
package com.pms.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PMSUtil {
	private static Bundle metaData(Context context) {
		try {
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return b == null ? new Bundle() : b;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	/** The push sender id, meta-data PMS_SENDER_ID (aapt may store a numeric value as a number). */
	public static String getGCMProjectId(Context context) {
		Object id = metaData(context).get("PMS_SENDER_ID");
		return id == null ? "" : id.toString();
	}

	public static void setGCMToken(Context context, String token) {
		new Prefs(context).putString("gcm_token", token);
	}

	/** "N": no private MQTT server here. */
	public static String getMQTTFlag(Context context) {
		return "N";
	}

	public static int getIconId(Context context) {
		return new Prefs(context).getInt("noti_icon");
	}

	/** meta-data PMS_NOTI_LARGE_ICON (a resource), 0 when absent. */
	public static int getLargeIconId(Context context) {
		return metaData(context).getInt("PMS_NOTI_LARGE_ICON");
	}

	public static boolean getPopupActivity(Context context) {
		return "Y".equals(new Prefs(context).getString("popup_activity"));
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
