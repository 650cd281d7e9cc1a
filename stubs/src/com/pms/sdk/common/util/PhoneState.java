// Stand-in for the push SDK: device facts.
package com.pms.sdk.common.util;

import android.os.Build;

public class PhoneState {
	/** Big-picture notifications exist from Android 4.1 (API 16). */
	public static boolean isNotificationNewStyle() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
