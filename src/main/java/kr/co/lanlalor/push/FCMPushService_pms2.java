/*
 * Receives Firebase Cloud Messaging callbacks and hands them on to the PMS push library. A message
 * is accepted only if its sender matches the stored project id. It is then re-sent as an explicit
 * broadcast to PushReceiver_pms2, with its data map serialized as a JSON string. Each new
 * registration token FCM issues is saved through PMSUtil.
 */
package kr.co.lanlalor.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pms.sdk.IPMSConsts;
import com.pms.sdk.common.util.CLog;
import com.pms.sdk.common.util.PMSUtil;

import org.json.JSONObject;

/**
 * FCM 메시지 수신 서비스
 * */
public class FCMPushService_pms2 extends FirebaseMessagingService implements IPMSConsts {
	public FCMPushService_pms2() {
	}

	/**
	 * 발신자 ID가 일치하면 메시지를 PushReceiver_pms2로 전달
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		Intent intent = null;
		try {
			CLog.i("FCM OnMessageReceived From : " + message.getFrom());
			CLog.i("Message data payload: " + message.getData());

			// The sender check compares the stored project id with the message's from field. A
			// message from any other sender is logged and dropped without a broadcast.
			if (PMSUtil.getGCMProjectId(this).equals(message.getFrom())) {
				// The intent names its receiver class directly, and it also carries an action and
				// the app's package as a category.
				intent = new Intent(getApplicationContext(), PushReceiver_pms2.class);
				intent.setAction("com.google.android.fcm.intent.RECEIVE");
				intent.addCategory(getApplication().getPackageName());
				// 메시지 데이터를 JSON 문자열로 전달
				intent.putExtra("org.mosquitto.android.mqtt.MSG", new JSONObject(message.getData()).toString());
				// 메시지 아이디
				intent.putExtra("message_id", message.getMessageId());

				sendBroadcast(intent);
			} else {
				CLog.e("No Match SenderID");
			}
		} catch (Exception e) {
			// Any failure while building or sending the broadcast is only logged and not rethrown,
			// so that message is lost.
			CLog.e(e.getMessage());
		}
	}



	/**
	 * FCM Message Sending 관련 Callback
	 */
	@Override
	public void onMessageSent(String msgId) {
		CLog.e("onMessageSent() " + msgId);
		super.onMessageSent(msgId);
	}

	@Override
	public void onSendError(String msgId, Exception e) {
		CLog.e("onSendError() " + msgId + ", " + e.toString());
		super.onSendError(msgId, e);
	}

	/**
	 * FCM 신규 토큰 발급
	 * */
	@Override
	public void onNewToken(String p_gcmToken) {
		// FCM calls this when a token is issued or refreshed. Saving it replaces whatever token
		// was stored before.
		super.onNewToken(p_gcmToken);
		
		// GCM 토큰 저장
		PMSUtil.setGCMToken(getApplicationContext(), p_gcmToken);
		
		CLog.i("onNewToken, registration ID = " + p_gcmToken);
	}
}
