// Stand-in for the push SDK: its own shared preferences ("" / 0 when a key is unset).
package com.pms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	private final SharedPreferences mPref;

	public Prefs(Context context) {
		mPref = context.getSharedPreferences("pms_pref", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return mPref.getString(key, "");
	}

	public int getInt(String key) {
		return mPref.getInt(key, 0);
	}

	public void putString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}
}
