// Stand-in for the push SDK: registers the device with the stand-in push server, keeps notiFlag/msgFlag.
package com.pms.sdk.api.request;

import android.content.Context;
import android.provider.Settings;

import com.pms.sdk.api.APIManager;

import org.json.JSONObject;

public class DeviceCert extends APIManager {
	public DeviceCert(Context context) {
		super(context);
	}

	public void request(JSONObject params, APICallback callback) {
		try {
			JSONObject body = params == null ? new JSONObject() : params;
			body.put("appKey", mPrefs.getString("app_key"));
			body.put("pushToken", mPrefs.getString("gcm_token"));
			body.put("uuid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			post("deviceCert", body, callback);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	protected void onSuccess(JSONObject answer) {
		mPrefs.putString("noti_flag", answer.optString("notiFlag"));
		mPrefs.putString("msg_flag", answer.optString("msgFlag"));
	}
}
