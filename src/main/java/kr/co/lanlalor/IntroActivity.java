/*
 * Runs the app's start-up gate: runtime permissions, then a version check, then the lock screen or
 * registration. onCreate checks permissions and, if any are missing, starts
 * PermissionCheckActivity; only RESULT_OK from it continues to GoCheckVersion. The version check
 * reads the single "android_version" value from Firebase Realtime Database and compares it with
 * BaseActivity.Ver. An older app gets a non-cancelable update dialog, and every other outcome,
 * read errors included, continues to goMainTab. goMainTab opens SetLockScreen for request 111 or
 * goes straight to Regist_UserInfo, and an "ok" unlock records usage flags in the "pref"
 * SharedPreferences. Goxml_Thread feeds Version_value, a separate XML-based check driven by the
 * server's usingYN value.
 */
package kr.co.lanlalor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.CommUtil;
import kr.co.lanlalor.comm.GWComm;
import kr.co.lanlalor.comm.GlobalData;

import org.jdom.Document;
import org.jdom.Element;

public class IntroActivity extends BaseActivity{
	
	/**
	 * Request code for PermissionCheckActivity, which onActivityResult tells apart from request
	 * 111 sent to the lock screen.
	 */
	private final int FLAG_AUTHCHECK = 200;
	Hashtable<String, String> rtn = new Hashtable<String, String>();

	Document doc = null;
	/**
	 * Static, set in onCreate, and used for the toasts inside the Firebase listener; it keeps the
	 * most recently created instance.
	 */
	public static Context mContext;
	public String ExceptionMsg = "사용자 정보를 가져오는데 실패하였습니다. ";
	
	Dialog dialog1;
	Goxml_Thread _goxml_Thread;
	
	
	/**
	 * A yyyyMMdd string captured once in onCreate and compared with the stored lastUseDate after a
	 * successful unlock.
	 */
	private String today = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intro);
		mContext = this;
		
		today = CommUtil.todayDateyyyyMMdd();
		
		if(checkPerm()){
			GoCheckVersion();
		}else{
			Intent intent = new Intent(this, PermissionCheckActivity.class);
			startActivityForResult(intent, FLAG_AUTHCHECK);
		}
	}

	// 권한체크
	private boolean checkPerm(){
		// Below Android 11 (API 30) four permissions must be granted, and from Android 11 on
		// READ_PHONE_NUMBERS is needed as well; a single denied permission returns false.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){			
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
				return true;
			}else{
				return false;
			}
		}else{
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
				return true;
			}else{
				return false;
			}
		}
		
	}
	
	private void GoCheckVersion(){
		readFirebaseDatabase();
	}
	
	public void readFirebaseDatabase() {
		try {
			//DB에셔 정보 가져배오기
			DatabaseReference mPostReference = FirebaseDatabase.getInstance().getReference().child("android_version");
	        // The callback fires once with the current value and then detaches, so this method
	        // returns before the check is decided and postListener drives all further navigation.
	        mPostReference.addListenerForSingleValueEvent(postListener);
		} catch(Exception e) {
			// Only synchronous failures from getting the database reference land here; the user
			// still continues through afterVersionCheck.
			Toast toast = Toast.makeText(mContext, "[E1]잠시후 다시 시도해 주십시오.", Toast.LENGTH_SHORT);
            toast.show();
            ShowToast("최신버젼 입니다.");
			afterVersionCheck();
		}
	}	
	
	/**
	 * Created when the activity object is constructed; it uses mContext, which onCreate sets
	 * before any read is started.
	 */
	ValueEventListener postListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
        	try {
        		String key = dataSnapshot.getKey();
        		String serverVersion = dataSnapshot.getValue(String.class);
        		String appVersion = BaseActivity.Ver.trim();
        		
        		Log.e("dataSnapshot", "key:"+key +" dataSnapshot.getValue(String.class):"+dataSnapshot.getValue(String.class) );
        		// Versions are compared part by part, so "1.10" ranks above "1.9". A null or
        		// non-numeric value throws and falls into the catch below, which lets the user
        		// through.
        		Log.e("versionCheck", "appVersion:"+appVersion +" serverVersion:"+serverVersion);
        		
        		// A result of zero or more continues to the next screen, and a negative result
        		// stops on the update dialog, which ends the activity either way.
        		if(CommUtil.compareVersion(appVersion, serverVersion) >= 0) {
        			//일치하는거임
        			ShowToast("최신버젼 입니다.");
        			afterVersionCheck();
        		} else {
        			//다름.. 서버에서 최신버젼 주의해주라 말해야함..
        			GoMarket("업데이트 알림", "최신버젼이 아닙니다. 업데이트 버튼을 누르시면 구글플레이 마켓으로 이동합니다.");
        		}
        	
        	} catch(Exception e) {
        		Toast toast = Toast.makeText(mContext, "[E2]잠시후 다시 시도해 주십시오.", Toast.LENGTH_SHORT);
                toast.show();
                ShowToast("최신버젼 입니다.");
                afterVersionCheck();
        	}
        }
		
        @Override
        public void onCancelled(DatabaseError databaseError) {
        	// Called when the read is denied or fails; the flow continues exactly as on success so
        	// start-up is not blocked.
        	Toast toast = Toast.makeText(mContext, "[E3]잠시후 다시 시도해 주십시오.", Toast.LENGTH_SHORT);
            toast.show();
            // Getting Post failed, log a message
            Log.w("getFirebaseDatabase", "loadPost:onCancelled", databaseError.toException());
            ShowToast("최신버젼 입니다.");
            afterVersionCheck();

        }
    };
	
	private void afterVersionCheck(){
		goMainTab();
	}

	protected void goMainTab() {
		// Set before either branch, so it is true whichever screen comes next.
		GlobalData.SetPushRegFlag = true;
		
		// "regist_done" marks finished registration. Registered users with a lock password must
		// pass the lock screen (request 111). Everyone else goes straight to registration, and this
		// screen is removed.
		if(hasLockPassword(this)){
			Intent intent = new Intent(this, SetLockScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("fromNo", "MeritzOne");
			// The intro is not finished here, so it stays alive to receive the unlock result under
			// request 111.
			startActivityForResult(intent, 111);
		}else{
			Intent mainIntent = new Intent(this, Regist_UserInfo.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mainIntent);
			// Finishing removes the intro, so Back from registration does not return here.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		case 111:{
			if (resultCode==RESULT_OK) {//로그인성공
				// A RESULT_OK reply must carry the pwdValidation extra; any value other than "ok"
				// leaves this screen open with nothing more happening.
				String pwdValidation = data.getStringExtra("pwdValidation").toString().trim();
				if(pwdValidation.equals("ok")){
					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
					String isUsed = pref.getString("isUsed", "");
					// Written only when not already "1", so repeated unlocks avoid extra commits.
					if(!"1".equals(isUsed)){
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("isUsed", "1");
						editor.commit();
					}
					
					String lastUseDate = pref.getString("lastUseDate", "");
					// Updated only when the stored date differs from today's string, so the date
					// is written at most once per day while today is unchanged.
					if(!today.equals(lastUseDate)){
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("lastUseDate", today);
						editor.commit();
					}
					
					Intent mainIntent = new Intent(this, Regist_UserInfo.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(mainIntent);
					finish();
					
				}
			}else if (resultCode==RESULT_CANCELED) {//로그인취소
				// Cancelling the lock screen closes the intro without reaching registration.
				finish();
			}
		}
		break;
		case FLAG_AUTHCHECK:{
			// Any result other than RESULT_OK, including the back key, finishes the intro.
			if(resultCode == RESULT_OK){
				//권한체크 성공
				GoCheckVersion();
			}else{
				//권한체크 실패
				finish();
			}
		}	
		break;
		
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

	//버전체크
	public void  Version_value(Document doc){
		
		if (doc!=null){
			String usingYN = "";

			// The nodes come from the doc field that doInBackground sets; the parameter is used
			// only for the null check above.
			ArrayList<Element> muView = selectNodesArray(this.doc, "root");
			try {				
				for (Iterator<Element> it = muView.iterator(); it.hasNext();) {
					Element elCont = it.next();
					// usingYN ends up holding the value of the last root element; a missing child
					// element throws into the catch below, which only prints the trace and shows
					// no dialog.
					usingYN 		= (elCont.getChild("usingYN").getValue() == null ? "" : elCont.getChild("usingYN").getValue().trim());
					String mLatestVersion     = (elCont.getChild("latestVersion").getValue() == null ? "" : elCont.getChild("latestVersion").getValue().trim());
					String mLatestDay     = (elCont.getChild("latestDay").getValue() == null ? "" : elCont.getChild("latestDay").getValue().trim());
				}
				
				// The match is exact and case-sensitive, so an empty usingYN (for example when
				// there are no root elements) also leads to the update dialog.
				if ("Y".equals(usingYN)){
					//최신버젼이다.
					ShowToast("최신버젼 입니다.");
					afterVersionCheck();
				} else{
					//다름.. 서버에서 최신버젼 주의해주라 말해야함..
					GoMarket("업데이트 알림", "최신버젼이 아닙니다. 업데이트 버튼을 누르시면 구글플레이 마켓으로 이동합니다.");
				}
				
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else{
			
		
			// A null document means no network or a failed fetch; the message offers no retry and
			// no navigation.
			ShowSimpleMessage("[네트워크 연결 실패] 다시 시도 하여 주십시오. " );
		}
	}
	
	
	 public void GoMarket(String sT , String sMsg){
			AlertDialog.Builder alBox1 = new AlertDialog.Builder(this);
			
			if (sT.length() > 0) alBox1.setTitle(sT);
			alBox1.setMessage(sMsg);
			// Not cancelable, so the user must choose update or quit, and both choices finish the
			// activity.
			alBox1.setCancelable(false);
			alBox1.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try{
						// If no app can handle the market URI, startActivity throws and the catch
						// still finishes the activity.
						Intent intent = new Intent(Intent.ACTION_VIEW,	Uri.parse("market://details?id="+ "kr.co.lanlalor"));
						startActivity(intent);
						finish();
					}catch(Exception ed){
						finish();
					}
				}
			});
			alBox1.setNegativeButton("프로그램 종료", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
	       }).show();
	}

	   /**
	    * doInBackground runs on a worker thread and onPostExecute on the UI thread; callers pass
	    * three strings that go straight to GWComm.VersionChk.
	    */
	   public class Goxml_Thread  extends AsyncTask<String, String, Document>{
			protected void onPreExecute() {
				super.onPreExecute();
			}
			  
			protected Document doInBackground(String... gubun) {
				if (isCancelled()) return null;
				
				if(CommUtil.isNetworkConnected(IntroActivity.this)){
					// The field is assigned on the worker thread and read later by Version_value
					// on the UI thread.
					doc = GWComm.VersionChk(gubun[0], gubun[1], gubun[2]);
					return doc;
				}else{
					// Offline devices get null, which Version_value turns into the network-failure
					// message.
					return null;
				}			
			}
			  
			protected void onPostExecute(Document doc){			
				try{  
					if (isCancelled()){
						finish();
					} else {
						Version_value(doc);
					}
				} catch(Exception e){
					e.printStackTrace();
				}   
				super.onPostExecute(doc);
			}
			  
			protected void onCancelled(){
				super.onCancelled();
			}
	   }

	  public void ErrExit(String msg) {
		  new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					finish();
				}})
				.show();
		}
	  

		@Override
		public void ErrSoInitUserInfo(String msg) {
			new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					SharedPreferences appData = getSharedPreferences("pref", MODE_PRIVATE);
					if (appData.getString("registInfo", "").length() > 0) {
						if (appData.getString("registInfo", "").equals("regist_done")) {
							SharedPreferences.Editor editor = appData.edit();
							editor.putString("regi_id", "");
							editor.putString("registInfo", "");
							GlobalData.m_empNo = "";
							editor.commit();
						} else {
							GlobalData.m_empNo = "";
						}
						GlobalData.processKillFlag = true;
						finish();
					} else {
						GlobalData.m_empNo = "";
					}
					finish();
				}})
			.show();
		}
	  
	  public void ShowSimpleMessage(String msg) {
			new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
				}
				})
			.show();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed and closes the intro at any stage, even while a check or dialog is
			// pending.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}	
	 
	
}
