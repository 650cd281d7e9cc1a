// Stand-in for the push SDK: fetches the user's new messages from the stand-in push server into the store.
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;
import com.pms.sdk.bean.Msg;
import com.pms.sdk.db.PMSDB;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMsg extends APIManager {
	public NewMsg(Context context) {
		super(context);
	}

	public void request(String type, String reqUserMsgId, String msgGrpCd, String page, String row, APICallback callback) {
		try {
			post("newMsg", new JSONObject().put("type", type).put("reqUserMsgId", reqUserMsgId).put("msgGrpCd", msgGrpCd)
					.put("page", page).put("row", row), callback);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Stores each message and raises pref max_user_msg_id to the highest userMsgId. */
	@Override
	protected void onSuccess(JSONObject answer) {
		JSONArray msgs = answer.optJSONArray("msgs");
		int max = Integer.parseInt(mPrefs.getString("max_user_msg_id"));
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			JSONObject o = msgs.optJSONObject(i);
			Msg m = new Msg();
			m.msgId = o.optString("msgId");
			m.userMsgId = o.optString("userMsgId");
			m.msgGrpCd = o.optString("msgGrpCd");
			m.msgText = o.optString("msgText");
			m.regDate = o.optString("regDate");
			m.readYn = o.optString("readYn");
			m.expireDate = o.optString("expireDate");
			PMSDB.getInstance(mContext).insertMsg(m);
			max = Math.max(max, Integer.parseInt(m.userMsgId));
		}
		mPrefs.putString("max_user_msg_id", String.valueOf(max));
	}
}
