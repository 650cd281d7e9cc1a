/*
 * A pass-through screen for a notification tap. It shows the intro layout, forwards every extra
 * from its launching intent as a broadcast to PushNotiReceiver, and then finishes at once.
 */
package kr.co.lanlalor.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.co.lanlalor.R;

public class PushNotiActivity extends Activity {

	private Context mContext;
	private Intent pIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		pIntent = getIntent();
		mContext = getApplicationContext();

		try {
			// The receiver class is looked up by name. If that or the send throws, the error is
			// swallowed and no broadcast goes out, but the activity still finishes.
			Class cls = Class
					.forName("kr.co.lanlalor.push.PushNotiReceiver");
			Intent intent = new Intent(mContext, cls);
			intent.setAction("kr.co.pms.lanlalor.push.notification");
			intent.putExtras(pIntent.getExtras());
			sendBroadcast(intent);
		} catch (Exception e) {

		}

		this.finish();
	}
}
