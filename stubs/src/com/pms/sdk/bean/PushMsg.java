// Stand-in for the push SDK: a received push read from its intent extras.
package com.pms.sdk.bean;

import android.os.Bundle;

public class PushMsg {
	public String msgId, notiTitle, notiMsg, msgType, data, message, sound, notiImg;

	public PushMsg(Bundle b) {
		msgId = b.getString("i");
		notiTitle = b.getString("notiTitle");
		notiMsg = b.getString("notiMsg");
		msgType = b.getString("t");
		data = b.getString("d");
		message = b.getString("message");
		sound = b.getString("sound");
		notiImg = b.getString("notiImg");
	}

	@Override
	public String toString() {
		return "PushMsg{msgId=" + msgId + ", notiTitle=" + notiTitle + ", notiMsg=" + notiMsg + ", msgType=" + msgType
				+ ", data=" + data + ", message=" + message + ", sound=" + sound + ", notiImg=" + notiImg + "}";
	}
}
