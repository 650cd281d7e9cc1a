// Stand-in for the push SDK: pop-up with a received push's title and message and a close button.
package com.pms.sdk.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.Prefs;

public class PushPopupActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(new Prefs(this).getString("popup_title"));
		PushMsg push = new PushMsg(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText(push.notiTitle);
		title.setTextSize(18);
		TextView message = new TextView(this);
		message.setText(push.notiMsg);
		Button close = new Button(this);
		close.setText("닫기");
		close.setOnClickListener(v -> finish());
		layout.addView(title);
		layout.addView(message);
		layout.addView(close);
		setContentView(layout);
	}
}
