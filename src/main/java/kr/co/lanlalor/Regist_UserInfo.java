/*
 * Registers a user. It takes an ID and password, saves them to the "pref" shared preferences and
 * posts them as JSON to the server in a background task. When the server reply carries the
 * expected code, it marks registration done and opens either the lock-screen setup (request 101)
 * or the main activity. On launch, an earlier registration refills the fields and starts the same
 * login path without a tap. The task writes standCd, meapLoginResMsg and SsoException off the UI
 * thread, and SSOCheck_Result reads them on the UI thread from onPostExecute.
 */
package kr.co.lanlalor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.CommUtil;
import kr.co.lanlalor.comm.CryptLib;
import kr.co.lanlalor.comm.GlobalData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.json.JSONException;
import org.json.JSONObject;

public class Regist_UserInfo extends BaseActivity {

	/**
	 * Set in onCreate, so it holds the most recently created instance of this activity.
	 */
	public static Context mContext;
	Dialog dialog1;
	public String ExceptionMsg = "사용자 정보를 가져오는데 실패하였습니다. ";
	String LoginID;
	EditText id_edit;
	EditText user_pwd;
	Button login_btn;
	TextView clear_btn;
	Document doc = null;
	public TextView[] m_encTextView;
	private ProgressBar progressBar;

	/* SSO 통신 */
	String standCd = "";
	String meapLoginResMsg = "";
	List<Cookie> cookies;
	DefaultHttpClient httpclient;

	Hashtable<String, String> rtn = new Hashtable<String, String>();

	private String today = ""; // 오늘날자
	private CryptLib pCrypt = null;

	private String SsoException = "";
	private Document sso_doc = null;
	private String meapResCd = "";

	// 사용자 정보 등록 화면
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.registration_popup);

		pCrypt = new CryptLib();

		mContext = this;

		this.m_encTextView = new TextView[2];

		id_edit = (EditText) findViewById(R.id.id_editText);

		user_pwd = (EditText) findViewById(R.id.user_pwd);

		login_btn = (Button) findViewById(R.id.login_btn);
		clear_btn = (TextView) findViewById(R.id.clear_btn);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		today = CommUtil.todayDateyyyyMMdd();

		// Must run after the views are bound, because it writes into id_edit and user_pwd and may
		// call goLogin, which reads them.
		getPreferences();

		clear_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				user_pwd.setText("");
			}
		});

		login_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// The lockout check guards only this button; the automatic attempt from
				// getPreferences calls goLogin directly.
				if (!chkEnableLogin()) {
					return;
				}
				try {

					// The ID is tested on its raw length but the password on its trimmed length,
					// so an ID of only spaces passes here and becomes an empty LoginID after the
					// trim.
					if (id_edit.getText().length() > 0) {
						if (user_pwd.getText().toString().trim().length() < 1) {
							ShowSimpleMessage("비밀번호를 입력후 다시 시도하여 주십시오.");
							return;
						}
						LoginID = id_edit.getText().toString().trim();
						LoginID = LoginID.toUpperCase();
						// GlobalData.m_empNo gets the trimmed, upper-cased ID, while goLogin sends
						// the field text exactly as typed.
						GlobalData.m_empNo = LoginID.trim();
						goLogin();
					} else {
						ShowSimpleMessage("사번이 입력되지 않았거나 잘못되었습니다 .확인후 다시 시도하여 주십시오.");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Saves the preferences first, then posts the raw field text as {"orgCd", "pwd"} through
	 * GoSSoAsync. Both retry dialogs call this again, so each retry rereads the fields and saves
	 * again.
	 */
	private void goLogin() {

		setPref();

		String orgCd = id_edit.getText().toString();
		String pwd = user_pwd.getText().toString();

		try {
			Date date = Calendar.getInstance().getTime();

			// This local today shadows the field and is precise to the second; the field keeps the
			// yyyyMMdd value set in onCreate.
			String today = formatDate(date, "yyyyMMddHHmmss");
			System.out.println("Today=" + today);

			pCrypt.encrypt(pwd + "|" + today, "CRYPT_KEY_PLACEHOLDER", "0000000000000000");

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = GlobalData.MEAP_SERVER_URL + GlobalData.MEAP_LOGIN_NEW_URL;
		String params;
		try {
			params = new JSONObject().put("orgCd", orgCd).put("pwd", pwd).toString();
		} catch (JSONException e) {
			// If building the JSON fails, the request is still sent, with an empty object as the
			// body.
			params = "{}";
		}
		new GoSSoAsync().execute(url, params);
	}

	/**
	 * Runs on every attempt before the server answers, so the ID and encoded password are stored
	 * even when the login later fails. The ID goes under both "loginid" and "userid", an encoding
	 * failure stores an empty "userpw", and commit writes synchronously.
	 */
	private void setPref() {

		String id = id_edit.getText().toString();
		String pwd = user_pwd.getText().toString();
		SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("loginid", id);

		editor.putString("userid", id);
		// 자동로그인 정보 저장시 암호화 추가
		String enPwd = "";
		try {
			AES256Cipher.getInstance();
			enPwd = AES256Cipher.AES_Encode(pwd);
			editor.putString("userpw", enPwd);
		} catch (Exception e) {
			editor.putString("userpw", "");
		}
		editor.putString("autologin", "1");

		editor.commit();
	}

	private String formatDate(Date date, String pattern) {
		SimpleDateFormat fommater = new SimpleDateFormat(pattern);
		String out_data = "";
		out_data = fommater.format(date);
		return out_data;
	}

	/**
	 * Flag 1 means the reply parsed with both keys present; only the standCd value "SSOCM000001"
	 * counts as success, and otherwise the server message, or a generic text when it is empty, is
	 * shown. Flags -1 and -2 both offer a retry that shows SsoException. SsoException is not
	 * rewritten when the response had no entity, so it then shows text left from an earlier
	 * failure.
	 */
	public void SSOCheck_Result(int Flag) throws Exception {
		if (Flag == 1) {
			try {

				if ("SSOCM000001".equals(standCd)) {
					goMainTab();
				} else {
					if ("".equals(meapLoginResMsg)) {
						ShowSimpleMessage("로그인이 실패하였습니다.");
					} else {
						ShowSimpleMessage(meapLoginResMsg);
					}
				}

			} catch (Exception e) {
			}
		} else if (Flag == -1 || Flag == -2) {
			TryAgainSSO("데이터를 가져오는데 실패하였습니다. 다시 시도하여주십시오.[SsoException]\n" + SsoException);
		}
	}

	/**
	 * Retrying runs goLogin again, which starts a new GoSSoAsync; the dialog is skipped once the
	 * activity is finishing.
	 */
	public void TryAgainSSO(String msg) {
		AlertDialog.Builder alt_bld2 = new AlertDialog.Builder(this);
		alt_bld2.setMessage(msg);
		alt_bld2.setPositiveButton("재시도", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				goLogin();
			}
		});
		alt_bld2.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert2 = alt_bld2.create();
		if (!isFinishing())
			alert2.show();

	}

	private void getPreferences() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

		String regID = pref.getString("registInfo", "");
		// The length test adds nothing, since only the exact value "regist_done" written by
		// goMainTab enables auto-login.
		if ((regID.length() > 0) && (regID.equals("regist_done"))) {

			// LoginID comes from "regi_id" here, so goMainTab later rewrites the same ID after a
			// successful automatic login.
			LoginID = GlobalData.m_empNo = pref.getString("regi_id", "");
			SharedPreferences pref2 = getSharedPreferences("pref", MODE_PRIVATE);
			String id = pref2.getString("userid", "");
			String pwd = pref2.getString("userpw", "");

			if ((id == null) || "".equals(id))
				this.id_edit.setText("");
			else
				id_edit.setText(id);

			if ((pwd == null) || "".equals(pwd)) {
				this.user_pwd.setText("");
			} else {
				String org_pwd = "";
				try {
					AES256Cipher.getInstance();
					// A failed decode leaves org_pwd empty, so the field is blank and the
					// automatic attempt sends an empty password.
					org_pwd = AES256Cipher.AES_Decode(pwd);
				} catch (Exception ex) {

				}
				this.user_pwd.setText(org_pwd);
			}
			goLogin();

		}
		return;
	}

	/**
	 * Persists "registInfo" and "regi_id" before branching, so the next launch auto-logs in even
	 * if the lock-screen setup is cancelled. Without "isUsed" equal to "1", the lock screen is
	 * started for result 101 and onActivityResult finishes the flow. The same editor is reused
	 * after its first commit for "lastUseDate".
	 */
	protected void goMainTab() {
		ShowMessage("사용자 정보가 등록되었습니다.");

		GlobalData.SetPushRegFlag = true;

		Intent i = null;

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("registInfo", "regist_done");
		editor.putString("regi_id", LoginID);
		editor.commit();

		String fKey = pref.getString("isUsed", "");

		if (!"1".equals(fKey)) {
			i = new Intent(this, SetLockScreen.class);
			i.putExtra("fromNo", "LockScreen_new");
			i.putExtra("FirstSet", "1");
			startActivityForResult(i, 101);
		}else{

			editor.putString("lastUseDate", today);
			editor.commit();

			i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			GlobalData.processKillFlag = false;
			finish();
		}
	}

	/**
	 * Same retry flow as TryAgainSSO, but it shows even while the activity is finishing and guards
	 * the dismiss call.
	 */
	public void TryAgainRegistDvc_value(String msg) {
		AlertDialog.Builder alt_bld2 = new AlertDialog.Builder(this);
		alt_bld2.setMessage(msg);
		alt_bld2.setPositiveButton("재시도", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				goLogin();
			}
		});
		alt_bld2.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
		});
		AlertDialog alert2 = alt_bld2.create();

		alert2.show();
	}

	/**
	 * Back closes this screen directly rather than passing the key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Not cancelable, so the user must pick a button; both buttons finish the activity, and so
	 * does a failure to start the store intent.
	 */
	public void GoMarket(String title, String msg) {
		AlertDialog.Builder alt_bld2 = new AlertDialog.Builder(this);

		if (title.length() > 0) {
			alt_bld2.setTitle(title);
		}

		alt_bld2.setMessage(msg);
		alt_bld2.setCancelable(false);
		alt_bld2.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.lanlalor"));
					startActivity(intent);
					finish();
				} catch (Exception e) {
					finish();
				}

			}
		}).setNegativeButton("프로그램 종료", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		}).show();
	}

	public void ErrExit(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		}).show();
	}

	public void ShowSimpleMessage(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * params[0] is the URL and params[1] the JSON body; a body equal to "-1" skips the request and
	 * yields -1. The result maps to -2 when the request threw, -1 for no entity or an unparsable
	 * reply, and 1 for success.
	 */
	public class GoSSoAsync extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}

			int rst = -1;
			if (!params[1].equals("-1")) {
				try {
					// Cleared before each request so that values from an earlier attempt cannot be
					// paired with this attempt's result.
					standCd = "";
					meapLoginResMsg = "";

					httpclient = new DefaultHttpClient();
					cookies = httpclient.getCookieStore().getCookies();
					HttpEntity entity;
					HttpPost httpPost;
					String data;
					Log.e("mSales", "params[0]:" + params[0]);

					httpPost = new HttpPost(params[0]);
					StringEntity reqEntity = new StringEntity(params[1]);

					httpPost.setHeader("content-type", "application/json");
					httpPost.setEntity(reqEntity);

					HttpResponse response = httpclient.execute(httpPost);
					entity = response.getEntity();

					if (entity != null) {
						data = EntityUtils.toString(entity).trim();
						try {
							JSONObject jsonObj = new JSONObject(data);

							standCd = jsonObj.getString("standCd");
							// getString throws when a key is missing, so a reply that has standCd
							// but lacks meapLoginResMsg still ends as -1.
							meapLoginResMsg = jsonObj.getString("meapLoginResMsg");
							rst = 1;
						} catch (Exception e) {
							rst = -1;
							SsoException = "Exception  : " + e.getMessage();
						}
					}
					// Reached only when execute returned; a thrown request skips the shutdown and
					// yields -2.
					httpclient.getConnectionManager().shutdown();

				} catch (Exception ex) {
					SsoException = "Exception  : " + ex.getMessage();
					rst = -2;
				}
			} else {
				rst = -1;
			}
			return rst;
		}

		@Override
		protected void onPostExecute(Integer rst) {
			try {
				// Every branch ends with the progress bar hidden; a cancelled task also closes the
				// activity.
				if (!isCancelled()) {
					SSOCheck_Result(rst);
				} else {
					progressBar.setVisibility(ProgressBar.GONE);
					finish();
				}
			} catch (Exception e) {
				progressBar.setVisibility(ProgressBar.GONE);
			}
			super.onPostExecute(rst);
			progressBar.setVisibility(ProgressBar.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

	}

	/* ********************************** */
	/* ****** 로그인 시도 횟수 ********** */
	/* ********************************** */
	private void initPwIncorrectCnt() {
		// "incrt" counts wrong passwords, "bncnt" counts bans and "bntm" holds the ban end as
		// epoch milliseconds; these helpers keep all three in the same preferences file.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.remove("incrt");
		editor.commit();
	}

	private int increasePwIncorrectCnt() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		int cnt = pref.getInt("incrt", 0);

		cnt += 1;

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("incrt", cnt);
		editor.commit();

		return cnt;
	}

	private void initBanLoginCnt() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.remove("bncnt");
		editor.remove("bntm");

		editor.commit();
	}

	/**
	 * Each ban lasts longer: 60000 ms for the first, 300000 for the second, 900000 for the third
	 * and 3600000 from the fourth on. For example, a stored bncnt of 2 becomes 3 and bntm becomes
	 * now plus 900000. The wrong-password count is cleared so counting starts again after the ban.
	 */
	private int increaseBanLoginCnt() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		int cnt = pref.getInt("bncnt", 0);

		cnt += 1;

		long ctime = new Date().getTime();
		long afterTime = 0;

		if (cnt == 1)
			afterTime = ctime + 60000;
		else if (cnt == 2)
			afterTime = ctime + 300000;
		else if (cnt == 3)
			afterTime = ctime + 900000;
		else
			afterTime = ctime + 3600000;

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("bncnt", cnt);
		editor.putLong("bntm", afterTime);

		editor.remove("incrt");
		editor.commit();

		return cnt;
	}

	/**
	 * A missing "bntm" reads as 0 and allows login. Otherwise rem = now − bntm, and login is
	 * allowed only once rem is positive, so rem equal to 0 is still blocked and shows "0초". Above
	 * 60000 ms the remaining time shows in whole minutes (150000 → "2분"); otherwise it shows in
	 * seconds (45000 → "45초").
	 */
	private boolean chkEnableLogin() {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		long afterTime = pref.getLong("bntm", 0);

		if (afterTime == 0)
			return true;

		long ctime = new Date().getTime();
		long rem = ctime - afterTime;

		if (rem > 0) {
			return true;
		} else {
			rem = rem * -1;

			String str = "";

			if (rem > 60000) {
				str = String.valueOf((rem / 60000)) + "분";
			} else {
				str = String.valueOf((rem / 1000)) + "초";
			}

			ShowSimpleMessage("로그인이 제한되었습니다.\n(" + str + " 이후 로그인 가능)");

			return false;
		}
	}

	/* ************************************ */
	/* ****** 잠금 화면 비밀번호 설정 결과 ****** */
	/* ************************************ */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 101 from goMainTab is handled. "ok" marks the lock screen as set up and
		// opens the main activity, a cancel closes this screen, and any other "setPwd" value
		// leaves it open.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("setPwd").toString().trim();
				if (result.equals("ok")) {

					Intent i = null;
					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("isUsed", "1");
					editor.putString("lastUseDate", today);
					editor.commit();

					i = new Intent(this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
					
					finish();

				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}

	}

}
