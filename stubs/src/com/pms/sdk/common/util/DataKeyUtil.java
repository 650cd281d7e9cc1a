// Stand-in for the push SDK: small keyed values the SDK keeps (held in its prefs).
package com.pms.sdk.common.util;

import android.content.Context;

public class DataKeyUtil {
	public static String getDBKey(Context context, String key) {
		return new Prefs(context).getString(key);
	}

	public static void setDBKey(Context context, String key, String value) {
		new Prefs(context).putString(key, value);
	}
}
