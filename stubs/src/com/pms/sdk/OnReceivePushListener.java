// Stand-in for the push SDK: told of each received push; false suppresses the status-bar notification.
package com.pms.sdk;

import android.content.Context;
import android.os.Bundle;

public interface OnReceivePushListener {
	boolean onReceive(Context context, Bundle data);
}
