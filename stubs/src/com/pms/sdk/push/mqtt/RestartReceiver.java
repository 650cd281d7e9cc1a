// Stand-in for the push SDK: MQTT restart receiver; with no private MQTT server here it only logs.
package com.pms.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pms.sdk.common.util.CLog;

public class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CLog.i("RestartReceiver " + intent.getAction() + ": no private MQTT server, nothing to restart");
	}
}
