// Stand-in for the push SDK: posts a request to the stand-in push server (system property stub.server).
package com.pms.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pms.sdk.common.util.CLog;
import com.pms.sdk.common.util.Prefs;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class APIManager {
	public interface APICallback {
		void response(String header, JSONObject body);
	}

	protected final Context mContext;
	protected final Prefs mPrefs;

	protected APIManager(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = new Prefs(mContext);
	}

	/** Runs on the request's thread with a "000" answer, before the callback. */
	protected void onSuccess(JSONObject answer) throws Exception {
	}

	/**
	 * POSTs body (plus custId) to {stub.server}/pms/{api} on a background thread; the callback gets the
	 * answer (header = its code) on the main thread, or code "-1" with msg when the call fails.
	 */
	protected void post(String api, JSONObject body, APICallback callback) {
		new Thread(() -> {
			JSONObject answer = new JSONObject();
			try {
				body.put("custId", mPrefs.getString("cust_id"));
				String base = System.getProperty("stub.server", "http://127.0.0.1:8080");
				HttpURLConnection con = (HttpURLConnection) new URL(base + "/pms/" + api).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = con.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				try (InputStream in = con.getInputStream()) {
					answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				}
				if ("000".equals(answer.optString("code"))) {
					onSuccess(answer);
				}
			} catch (Exception e) {
				CLog.e(api + ": " + e);
				try {
					answer = new JSONObject().put("code", "-1").put("msg", e.toString());
				} catch (Exception ignored) {
				}
			}
			JSONObject result = answer;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (callback != null) callback.response(result.optString("code"), result);
			});
		}).start();
	}
}
