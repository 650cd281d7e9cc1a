// Stand-in for the push SDK: marks a range of messages read on the stand-in push server and in the store.
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;
import com.pms.sdk.db.PMSDB;

import org.json.JSONObject;

public class ReadMsg extends APIManager {
	private String msgGrpCd, first, last;

	public ReadMsg(Context context) {
		super(context);
	}

	public void request(String msgGrpCd, String firstUserMsgId, String lastUserMsgId, APICallback callback) {
		this.msgGrpCd = msgGrpCd;
		first = firstUserMsgId;
		last = lastUserMsgId;
		try {
			post("readMsg", new JSONObject().put("msgGrpCd", msgGrpCd).put("firstUserMsgId", first).put("lastUserMsgId", last), callback);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	protected void onSuccess(JSONObject answer) {
		PMSDB.getInstance(mContext).readMsg(msgGrpCd, first, last);
	}
}
