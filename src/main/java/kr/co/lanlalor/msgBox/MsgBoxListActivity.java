/*
 * Shows the push message inbox as a list. On creation it sends a PMS SDK request for messages, and
 * each response callback reads the messages from the SDK's local store into a new
 * MsgBoxListAdapter. Returning from another activity reloads the rows, and the adapter closes this
 * activity through finishMsgbox after launching a message's link.
 */
package kr.co.lanlalor.msgBox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pms.sdk.PMS;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.NewMsg;
import com.pms.sdk.bean.Msg;
import com.pms.sdk.common.util.Prefs;

import java.util.ArrayList;

import kr.co.lanlalor.R;

import org.json.JSONObject;

public class MsgBoxListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
																	View.OnClickListener {

	private static final String TAG = MsgBoxListActivity.class.getSimpleName();
	private static final int RESULTS_PAGE_SIZE = 20;
	private static final int CLOSE_MSG_BOX = 4000;

	TextView allMsgCount;
	TextView allMsgCount2;

	LinearLayout deleteCnt;
	LinearLayout nomalCnt;

	ImageButton btn_close;
	TextView deleteMsgCount;

	private Toolbar mToolbar;
	private SQLiteDatabase db;

	LinearLayout msg_allLayout;
	Button msg_all;
	Button msg_del;

	private ListView mListView;
	private MsgBoxListAdapter mAdapter;
	private SharedPreferences mPref;
	private Context context;
	private transient PMS pms = null;

	private TextView rpsSt;

	private String userNoStr;
	private String evtNoStr;
	private String playerNo;
	private String today;
	private int loadingSize = 0;
	private boolean mHasData = false;
	private boolean mInError = false;

	private boolean isFromPushNotification = false;

	String evtNo;
	String evtNm;
	String evtImg;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_close:
				finish();
				break;

		}


	}

	/**
	 * Row selection lives in each Msg's map3; this does nothing until a response callback has
	 * created the adapter.
	 */
	private void selectAllPushMessages(boolean selectAll){

		if(mAdapter != null){
			mAdapter.selectAllPushMessages(selectAll);
		}
	}

	/**
	 * Called by MsgBoxListAdapter right after it starts a message's landing intent, so the inbox
	 * closes behind the new screen.
	 */
	public void finishMsgbox(){

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_box_list);


		context = getApplicationContext();
		pms = PMS.getInstance(getApplicationContext(), "YOUR_PMS_SENDER_ID");

		mPref = PreferenceManager.getDefaultSharedPreferences(context);

		btn_close = (ImageButton)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SECURE); //스냅샷 차단

		mListView = (ListView) findViewById(android.R.id.list);
		// The R.id.empty view is shown whenever the list has no rows, including before any adapter
		// is set.
		mListView.setEmptyView(findViewById(R.id.empty));
		mListView.setOnItemClickListener(this);

		dataSet();
	}

	private void getToolbar() {

		if (mToolbar == null) {
			mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			setSupportActionBar(mToolbar);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/** Data */


	/**
	 * 데이터 셋
	 */
	private void dataSet() {



		// The flag picks which NewMsg request is sent: the "P" request on the first visit and the
		// "N" request, seeded with the stored max_user_msg_id, on later ones. It is committed as
		// "N" before the request goes out, so later visits use the "N" request whatever the first
		// request's outcome.
		String isFirstPush = mPref.getString("isFirstPush", "Y");

		Log.d(TAG, "isFirstPush:" + isFirstPush);

		if("Y".equalsIgnoreCase(isFirstPush)){

			SharedPreferences.Editor editPref = mPref.edit();
			editPref.putString("isFirstPush", "N");
			editPref.commit();

			Log.d(TAG, "mAdapter is Empty!!!!! Get Server Messages!");
			String maxUserMsgId = new Prefs(context).getString("max_user_msg_id");
			new NewMsg(context).request("P", "-1","-1", "1", "1000", new APIManager.APICallback() {
				@Override
				public void response(String arg0, JSONObject arg1) {
					Log.d(TAG, "arg1:" + arg1);
					// Rows come from the SDK's local store, not from arg1, so positions 1 to 9999
					// of the stored messages are shown whether or not the response added new ones;
					// a fresh adapter replaces any earlier one.
					mAdapter = new MsgBoxListAdapter(MsgBoxListActivity.this, R.layout.msg_list_item, selectMsgList(1, 9999));
					mListView.setAdapter(mAdapter);

					Log.d(TAG, "isPush:" + getIntent().getStringExtra("isPush"));
					Log.d("MsgBoxListActivity", "isPush ================= " + getIntent().getStringExtra("isPush"));
					if( "Y".equals(getIntent().getStringExtra("isPush"))){
					}

				}
			});

		}else{

			String maxUserMsgId = new Prefs(context).getString("max_user_msg_id");
			new NewMsg(context).request("N", maxUserMsgId, "-1", "1", "30", new APIManager.APICallback() {
				@Override
				public void response(String arg0, JSONObject arg1) {
					Log.d(TAG, "arg1:" + arg1);
					// Same rebuild as the first-visit branch, over everything now stored.
					mAdapter = new MsgBoxListAdapter(MsgBoxListActivity.this, R.layout.msg_list_item, selectMsgList(1, 9999));
					mListView.setAdapter(mAdapter);

					Log.d("MsgBoxListActivity", "isPush ================= " + getIntent().getStringExtra("isPush"));
					Log.d(TAG, "isPush:" + getIntent().getStringExtra("isPush"));
					if( "Y".equals(getIntent().getStringExtra("isPush")) ){
					}

				}
			});

		}

	}

	/**
	 * Copies the cursor rows for positions from..to into Msg objects and closes the cursor. Each
	 * map3 is reset to "", which the adapter reads as not selected: selectAllPushMessages sets "v"
	 * and deleteSelectedItems removes rows whose map3 is non-empty.
	 */
	protected ArrayList<Msg> selectMsgList(int from, int to) {

		Cursor cur = pms.selectMsgList(from, to);

		ArrayList<Msg> list = new ArrayList<Msg>();

		Log.d(TAG, "msg count : " + list.size());
		while (cur.moveToNext()) {
			Msg m = new Msg(cur);

			m.map3 = "";
			list.add(m);
		}
		cur.close();

		Log.d(TAG, "NewMsg count : " + pms.selectNewMsgCnt());
		Log.d(TAG, "AllMsg count : " + list.size());

		return list;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reloads the rows after any returning activity, whatever the request or result code; it
		// needs mAdapter to have been created by a response callback.
		mAdapter.clear();
		mAdapter.addAll(selectMsgList(1, 9999));
		mAdapter.notifyDataSetChanged();

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
