// Stand-in for the push SDK: one message of the message store ("" for a field not known yet).
package com.pms.sdk.bean;

import android.database.Cursor;

public class Msg {
	public static final String[] COLUMNS = {"msgId", "userMsgId", "msgGrpCd", "msgText", "regDate", "readYn", "expireDate", "map3"};

	public String msgId = "";
	public String userMsgId = "";
	public String msgGrpCd = "";
	public String msgText = "";
	public String regDate = "";
	public String readYn = "";
	public String expireDate = "";
	public String map3 = "";

	public Msg() {
	}

	public Msg(Cursor c) {
		msgId = c.getString(c.getColumnIndexOrThrow("msgId"));
		userMsgId = c.getString(c.getColumnIndexOrThrow("userMsgId"));
		msgGrpCd = c.getString(c.getColumnIndexOrThrow("msgGrpCd"));
		msgText = c.getString(c.getColumnIndexOrThrow("msgText"));
		regDate = c.getString(c.getColumnIndexOrThrow("regDate"));
		readYn = c.getString(c.getColumnIndexOrThrow("readYn"));
		expireDate = c.getString(c.getColumnIndexOrThrow("expireDate"));
		map3 = c.getString(c.getColumnIndexOrThrow("map3"));
	}
}
