// Stand-in for the push SDK: string helper.
package com.pms.sdk.common.util;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
