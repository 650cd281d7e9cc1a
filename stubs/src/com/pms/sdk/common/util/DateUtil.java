// Stand-in for the push SDK: date helper for yyyyMMddHHmmss times.
package com.pms.sdk.common.util;

import java.text.SimpleDateFormat;

public class DateUtil {
	/** true when time a is later than time b; false when either is not a yyyyMMddHHmmss time. */
	public static boolean isTimeAfter(String a, String b) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setLenient(false);
		try {
			return a.length() == 14 && b.length() == 14 && f.parse(a).after(f.parse(b));
		} catch (Exception e) {
			return false;
		}
	}
}
