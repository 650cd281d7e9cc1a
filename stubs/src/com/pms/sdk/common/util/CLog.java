// Stand-in for the push SDK: its log (tag and debug switch set through PMS; errors always logged).
package com.pms.sdk.common.util;

import android.util.Log;

public class CLog {
	public static String tag = "PMS";
	public static boolean debug = false;

	public static void i(String msg) {
		if (debug) Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (debug) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
