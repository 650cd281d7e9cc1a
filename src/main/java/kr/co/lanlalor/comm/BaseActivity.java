/*
 * Serves as the common FragmentActivity base for screens. On creation it marks the window secure
 * and records itself in static fields. It also copies the saved user profile from the "pref"
 * SharedPreferences into GlobalData and offers alert, toast and keyboard helpers. Background
 * AsyncTasks call GWComm only when the network is up, then pass their result on the UI thread to
 * handlers that finish the screen, restart at IntroActivity or offer a retry. Lock handling links
 * onPause and onActivityResult through request code 111 and SetLockScreen, and the "pref" file and
 * GlobalData statics are the state it shares.
 */
package kr.co.lanlalor.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kr.co.lanlalor.IntroActivity;
import kr.co.lanlalor.R;
import kr.co.lanlalor.SetLockScreen;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

/**
 * Implements the animation, view-factory and item-selection listeners so a screen can drive an
 * ImageSwitcher from mImageIds; the three animation callbacks have empty bodies.
 */
public class BaseActivity extends FragmentActivity implements Animation.AnimationListener, ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener {
	
	/**
	 * Reply from the device check, written on the background thread by Goxml_Thread_chkDevice2.
	 */
	Document doc = null;
	public String TAG_DVC = GlobalData.logTag_DVC;
	HorizontalScrollView horizontalScrollView1;
	int firstPoint = 0;
	int lastPoint = 0;
	/**
	 * Reply table from GCMAlertChg, filled on the background thread and read by altChg_value after
	 * the task completes.
	 */
	Hashtable<String, String> rtn = new Hashtable<>();
	private PowerManager mPowerManager;
	
	private static Button Home_Btn;
	private static Button Sche_Btn;
	private static Button Emp_Btn;
	private static Button Addre_Btn;
	private static Button Mail_Btn;
	private static Button Board_Btn;
	private static Button appro_Btn;
	private static Button Next_Btn;
	private static Button Pre_Btn;
	public static int TabNum;
	/**
	 * Static, so it holds the most recently created BaseActivity; onPause, onActivityResult and
	 * Goxml_Thread use it as their Context even when another instance runs the code.
	 */
	private static Activity BaseActivity_2;
	public static String Ver = "1.05";
	public static String Last_Date = "2022.11.30";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The no-title feature only takes effect if requested before a content view is set, so a
		// subclass must call super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		BaseActivity_2 = this;
		GlobalData.currentContext = this;
	}
	
	/**
	 * On KitKat (API 19) and later the answer comes from the WebView user agent; on older releases
	 * it comes from the ro.build.characteristics system property.
	 */
	public static boolean isTabletDevice(Context activityContext) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	return checkTabletDeviceWithUserAgent(activityContext);
	    }
	    return checkTabletDeviceWithProperties();
	}
	private static boolean checkTabletDeviceWithScreenSize(Context activityContext) {
	 // SCREENLAYOUT_SIZE_XLARGE is above SCREENLAYOUT_SIZE_LARGE, so the test accepts both sizes.
	 // The density must also be one of the listed buckets, and activityContext must be an
	 // Activity because of the cast below.
	 boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout &	 Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	    if (xlarge) {
	          DisplayMetrics metrics = new DisplayMetrics();

	          ((Activity)activityContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

	          // DENSITY_DEFAULT equals DENSITY_MEDIUM, so four distinct densities pass; for
	          // example, an xlarge screen at DENSITY_XXHIGH returns false.
	          if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
	                      || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
	                      || metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
	                      || metrics.densityDpi == DisplayMetrics.DENSITY_TV
	                      || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
	              return true;
	          }
	    }
	    return false;
	}
	private static boolean checkTabletDeviceWithProperties() {
	    try {
	        // Runs the getprop shell command and reads at most 1024 bytes of its output in a
	        // single read; the result is true when the lowercased text contains "tablet", and any
	        // failure is caught and yields false.
	        Process process = Runtime.getRuntime().exec("getprop ro.build.characteristics");
	        InputStream inputStream = process.getInputStream();
	        byte[] buffer = new byte[1024];
	        inputStream.read(buffer);
	        inputStream.close();
	        return (new String(buffer)).toLowerCase().contains("tablet");

	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    return false;
	}
	private static boolean checkTabletDeviceWithUserAgent(Context activityContext){
		 boolean runningOnAndroidTablet = false;
		 // Builds a throwaway WebView only to read its default user agent, then destroys it. A
		 // user agent without "Mobile Safari" is taken as a tablet. WebView creation belongs on
		 // the UI thread.
		 WebView  webview = new WebView (activityContext);
		 String   userAgent     = webview.getSettings().getUserAgentString();
		 runningOnAndroidTablet = (userAgent.contains("Mobile Safari") == false);
		 webview.destroy();
		if(runningOnAndroidTablet){
			return true;
		}else{
			return false;	
		}
	}

	/**
	 * True when the key holds a non-empty string in "pref"; a missing key reads as "" and gives
	 * false.
	 */
	protected boolean CheckPrefValue(String value) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		
		if (pref.getString(value, "").length() > 0 && pref.getString(value, "") != null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Each profile field is copied into GlobalData only when its stored value is non-empty, so a
	 * missing entry leaves the current GlobalData value unchanged; all eight values are then
	 * logged.
	 */
	protected void getUserInfo() {

	     SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

	        if(CheckPrefValue("m_empNo")){
	        	GlobalData.m_empNo = pref.getString("m_empNo", "");
	        }

	        if(CheckPrefValue("m_userNm")){
	        	GlobalData.m_userNm = pref.getString("m_userNm", "");
	        }

	        if(CheckPrefValue("m_deptNm")){
	        	GlobalData.m_deptNm = pref.getString("m_deptNm", "");
	        }
	        if(CheckPrefValue("m_deptCd")){
	        	GlobalData.m_deptCd = pref.getString("m_deptCd", "");
	        }

	        if(CheckPrefValue("m_jobTitNm")){
	        	GlobalData.m_jobTitNm = pref.getString("m_jobTitNm", "");
	        }
	        if(CheckPrefValue("m_compCd")){
	        	GlobalData.m_compCd = pref.getString("m_compCd", "");
	        }
	        if(CheckPrefValue("m_compNm")){
	        	GlobalData.m_compNm = pref.getString("m_compNm", "");
	        }
	        if(CheckPrefValue("m_dutyNm")){
	        	GlobalData.m_dutyNm = pref.getString("m_dutyNm", "");
	        }

			Log.i("OfficeLink","m_empNo>>>>>>>>>>"+GlobalData.m_empNo);
			Log.i("OfficeLink","m_userNm>>>>>>>>>>"+GlobalData.m_userNm);
			Log.i("OfficeLink","m_deptNm>>>>>>>>>>"+GlobalData.m_deptNm);
			Log.i("OfficeLink","m_deptCd>>>>>>>>>>"+GlobalData.m_deptCd);
			Log.i("OfficeLink","m_jobTitNm>>>>>>>>>>"+GlobalData.m_jobTitNm);
			Log.i("OfficeLink","m_compCd>>>>>>>>>>"+GlobalData.m_compCd);
			Log.i("OfficeLink","m_compNm>>>>>>>>>>"+GlobalData.m_compNm);
			Log.i("OfficeLink","m_dutyNm>>>>>>>>>>"+GlobalData.m_dutyNm);
	}
    /**
     * Starts a fresh task on each call because an AsyncTask instance can run only once, which lets
     * the retry dialog call this again.
     */
    protected void chk_device_info2() {
		new Goxml_Thread_chkDevice2().execute();
	}

	/**
	 * Runs the device check off the UI thread and hands the reply Document to RegistDvc_value2 on
	 * the UI thread.
	 */
	public class Goxml_Thread_chkDevice2 extends AsyncTask<String, String, Document> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected Document doInBackground(String... arg0) {
			// Cleared before the cancel check, so even a cancelled task clears CountThreadFlag.
			GlobalData.CountThreadFlag = false; 
			if (isCancelled())	return null;
			// Without a network the task returns null, and onPostExecute passes that null on to
			// RegistDvc_value2.
			if (CommUtil.isNetworkConnected(BaseActivity.this)) {			
				doc = GWComm.goXML_chkDevice("");
			}
			else
				return null;
			return doc;
		}

		protected void onPostExecute(Document rtn) {
		   try{
			   // RegistDvc_value2 catches Exception around its own body, so this session-out
			   // fallback is reached only if its error handling itself throws.
			   RegistDvc_value2(rtn);

		   }catch(Exception e) {
			   SessionOutMessage();
		   }
			super.onPostExecute(rtn);
		}
    	protected void onCancelled() {
    		super.onCancelled();
    	}
	}
	// device check result: any service type other than "0" closes the app
	private void RegistDvc_value2(Document reply) {
		try {
			String SVC_YN="";
			String Msg="";
			// With several root elements the loop keeps the values of the last one; with none,
			// SVC_YN stays "" and the check below shows the failure dialog with an empty message.
			for (Element el : selectNodesArray(reply, "root")) {

				// A missing SVC_TYP_CD or Return-Text child throws here. The catch at the bottom
				// takes it and offers to check again.
				SVC_YN = (el.getChild("SVC_TYP_CD").getValue() == null) ? "":el.getChild("SVC_TYP_CD").getValue().trim();
				Msg = (el.getChild("Return-Text").getValue() == null) ? "": el.getChild("Return-Text").getValue().trim();
			}

			// Values are trimmed first, so an SVC_TYP_CD of " 0 " passes; "1" opens the dialog
			// whose button sets processKillFlag and finishes the screen.
			if(!"0".equals(SVC_YN)){
				onFinishActivity("단말기 확인 실패",Msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			TryAgainDeviceChk("데이터를 가져오는데 실패하였습니다. 다시 시도하여주십시오.");
		}
	}
	
	
	/**
	 * Evaluates "//" + elementName against the document, which matches that element at any depth;
	 * "root" becomes "//root". A JDOMException from selectNodes is printed and null is returned.
	 */
	public static ArrayList<Element> selectNodesArray(Document xml, String elementName) {
		List nodelist = null;
		XPath xPath = null;
		try {
			xPath = XPath.newInstance("//" + elementName);
		} catch (JDOMException e1) {
			e1.printStackTrace();
		}

		try {
			nodelist = xPath.selectNodes(xml);
		} catch (JDOMException e) {
			e.printStackTrace();
		}

		return (ArrayList<Element>) nodelist;
	}
	/**
	 * The positive button reruns chk_device_info2 with a new task; the negative button only
	 * dismisses, leaving the screen open without a passed check.
	 */
	public void TryAgainDeviceChk(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("재시도",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						chk_device_info2();
					}
				});
		
		alertDialog.setNegativeButton("닫기",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
		});
		
		alertDialog.create().show();
	}
	public void ErrSoInitUserInfo(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
					// GlobalData.m_empNo is cleared on every path, but processKillFlag is set only
					// when registInfo is non-empty; a non-empty value other than "regist_done"
					// keeps the stored registration.
					if (0 < pref.getString("registInfo", "").length()) {
						if (pref.getString("registInfo", "")
								.equals("regist_done")) {
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("regi_id", "");
							editor.putString("registInfo", "");
							GlobalData.m_empNo = "";
							// commit writes synchronously, so the cleared registration is on disk
							// before the screen finishes.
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
				}
		});
		alertDialog.show();
	}

	
	@Override
	protected void onPause() {
		Log.e(GlobalData.logTag, "BaseActivity_onPause");
		// a registered device with a lock password shows the lock screen once the screen is off
		if (hasLockPassword(this)) {
			Log.e(GlobalData.logTag, "비번!");
				// The lock screen opens only when the pause comes with the screen off, not when
				// the user moves between screens while it is on.
				if (!isScreenOn(BaseActivity_2)) {
					Log.e(GlobalData.logTag, "   // Lock 상태 : " + GlobalData.ScreenLock);
					Intent i = new Intent(BaseActivity_2, SetLockScreen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.putExtra("fromNo", "MeritzOne");
					// Request code 111 sends the lock screen's result to onActivityResult below.
					startActivityForResult(i, 111);
				}
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/** A registered device with a stored lock password, which must pass the lock screen. */
	public static boolean hasLockPassword(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Both conditions are required: a stored password on an unregistered device does not
		// trigger the lock screen.
		return "regist_done".equals(pref.getString("registInfo", "")) && pref.getString("lockpwd", "").length() > 0;
	}
	/**
	 * Reads PowerManager.isScreenOn to tell a screen-off pause apart from an ordinary one.
	 */
	public static boolean isScreenOn(Context context) {
	    return ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn(); 
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled lock screen is started again with the same request code while a registered
		// device still has a lock password. Only a "pwdValidation" of "ok" sets setupPoping.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				// The extra is trimmed, so " ok " is accepted as well.
				String data_value = data.getStringExtra("pwdValidation").toString().trim();
				if (data_value.equals("ok")) {
					GlobalData.setupPoping = true;
				}
			} else if (resultCode == RESULT_CANCELED && hasLockPassword(this)) {
				Log.e(GlobalData.logTag, "   // Lock 상태 : " + GlobalData.ScreenLock);
				// SetLockScreen 화면 다시 호출
				Intent i = new Intent(BaseActivity_2, SetLockScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("fromNo", "MeritzOne");
				startActivityForResult(i, 111);
			}
		}
	}

	
	
	
	/**
	 * Logs the user out through GCMLogoutUser behind a progress dialog and then ends the process;
	 * execute must receive at least four strings, or the background thread throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public class Goxml_Thread extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			try {
				// The last two arguments make the progress dialog indeterminate and cancelable
				// with the back key.
				dialog = ProgressDialog.show(BaseActivity.this, "",
						"로딩중 입니다..", true, true);
			} catch (Exception e) {
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;

			if (CommUtil.isNetworkConnected(BaseActivity.this)) {
				// Records the result of the network check in GlobalData.
				GlobalData.NetworkConnected = true;
				GWComm.GCMLogoutUser(params[0], params[1], params[2], params[3]);
			} else {
				GlobalData.NetworkConnected = false;
				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			try {
				// Runs whatever the result, including false when offline. The token is cleared and
				// the screen finishes, then killProcess on its own pid ends the process, so the
				// later lines normally do not run.
				GlobalData.dvc_token = "";
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
                ActivityManager am = (ActivityManager) BaseActivity_2.getSystemService(Activity.ACTIVITY_SERVICE);
                am.restartPackage(BaseActivity_2.getPackageName());
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				finish();
			} catch (Exception e) {
				}
			super.onPostExecute(result);
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}

		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}
	public void ShowToast(String Content) {
		Toast noti = Toast.makeText(this, Content, 500);
		noti.show();
	}
	public void ShowLog(String line) {
	}
	public void ShowMessage(String Content) {
		Toast noti = Toast.makeText(this,
				Content, Toast.LENGTH_SHORT);
		noti.show();
	}

	public void ShowMessage1(String Content) {
		Toast noti = Toast.makeText(this,
				Content, Toast.LENGTH_LONG);
		noti.show();
	}
	/**
	 * An empty Title leaves the dialog untitled, and a null Title throws on length(); the confirm
	 * button only closes the dialog.
	 */
	public void ShowMessage2(String Title, String Content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(Title.length()>0){
			alertDialog.setTitle(Title);	
		}		
		alertDialog.setMessage(Content);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				} });
		alertDialog.create().show();
	}
	/**
	 * Same as ShowMessage2, except that confirm finishes the screen; the back key dismisses the
	 * dialog without finishing.
	 */
	public void ShowMessage4(String Title, String Content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(Title.length()>0){
			alertDialog.setTitle(Title);	
		}		
		alertDialog.setMessage(Content);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				} });
		alertDialog.show();
	}
	/**
	 * Confirm finishes the screen, after a toast, only when no DVC_TOKEN is stored; with a token
	 * it only closes the dialog.
	 */
	public void onFinishLostActivity(String Title, String Content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(Title.length()>0){
			alertDialog.setTitle(Title);	
		}		
		alertDialog.setMessage(Content);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

					if (pref.getString("DVC_TOKEN", "").length() == 0) {
						ShowMessage("디바이스 알림 고유번호를 가져오는데 실패하였습니다. + 사용자정보 초기화후 다시 시도하여 주십시오.");
						finish();
					}
				}
		});
		alertDialog.create().show();		
	}
	/**
	 * Confirm calls goScreen(502), which takes the REORDER_TO_FRONT branch, then finishes this
	 * screen.
	 */
	public void onFinishAppro(String Title, String Content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(Title.length()>0){
			alertDialog.setTitle(Title);	
		}		
		alertDialog.setMessage(Content);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					goScreen(502);
					finish();
				} });
		alertDialog.create().show();		
	}
	
	/**
	 * Setting processKillFlag before finish marks the app for shutdown; the dialog is cancelable,
	 * so the back key dismisses it without doing either.
	 */
	public void onFinishActivity(String Title, String Content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(Title.length()>0){
			alertDialog.setTitle(Title);	
		}		
		alertDialog.setMessage(Content);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GlobalData.processKillFlag = true;
					finish();
				} });
		alertDialog.create().show();
	}
	/**
	 * setCancelable(false) blocks the back key and outside taps, so the button that sets
	 * processKillFlag and finishes is the only way out.
	 */
	public void onCancelableFalseFinishActivity(String Title, String Content) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(Title.length()>0){
			alertDialog.setTitle(Title);	
		}
		alertDialog.setMessage(Content);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GlobalData.processKillFlag = true;
					finish();
				} });
		alertDialog.create().show();
	}
	/**
	 * Sends GCMAlertChg with five strings from execute and stores the returned table in rtn for
	 * altChg_value; execute must receive at least five strings, and the progress dialog is
	 * dismissed both on completion and on cancel.
	 */
	public class Goxml_Thread_AltChg extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			try {
				dialog = ProgressDialog.show(BaseActivity.this, "",
						"종료중입니다.");
			} catch (Exception e) {
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isCancelled())
				return null;

			if (CommUtil.isNetworkConnected(BaseActivity.this)) {
				GlobalData.NetworkConnected = true;
				rtn = GWComm.GCMAlertChg(params[0], params[1], params[2],
						params[3], params[4]);
			} else {
				GlobalData.NetworkConnected = false;
				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			altChg_value(result);
			super.onPostExecute(result);
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}

		}

		protected void onCancelled() {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			super.onCancelled();
		}
	}

	/**
	 * A false flag (offline) shows a toast and finishes with processKillFlag set. When xmlparsing
	 * is "ok", a pending SessionOut shows the session dialog, ERROR_CODE "99999" finishes after an
	 * error toast, and "00000" stores step2 as "pushoff" and finishes. Any other code leaves the
	 * screen open. A missing key makes Hashtable.get return null, so equals throws and the catch
	 * shows the network toast and finishes.
	 */
	public void altChg_value(boolean flag) {
		SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
		if (!flag) {
			ShowMessage("정보를 가져오는데 실패하였습니다." );
			GlobalData.processKillFlag = true;
			finish();
			return;
		}
		try {
			// rtn is null only when GCMAlertChg returned null.
			if(null != rtn){
				
					String data = rtn.get("xmlparsing");		
					if(data.equals("ok"))  {
						if(GlobalData.SessionOut){
							SessionOutMessage();
							return;
						}
						if(rtn.get("ERROR_CODE").equals("99999")){
							ShowMessage("오류가 발생했습니다. 문제가 지속되면 관리자에게 문의하십시오");
							GlobalData.processKillFlag = true;
							finish();
						}else if(rtn.get("ERROR_CODE").equals("00000")){
							
							editor.putString("step2", "pushoff");
							editor.commit();
							
							GlobalData.processKillFlag = true;
							finish();
						}
					}	
				
			}else{				
				ShowMessage("사용하시는 단말기의 네트워크 상태가 좋지 않습니다.");	
				GlobalData.processKillFlag = true;
				finish();
			}
		} catch (Exception e) {
			ShowMessage("사용하시는 단말기의 네트워크 상태가 좋지 않습니다. 문제가 지속되면 관리자에게 문의하십시오");
			GlobalData.processKillFlag = true;
			finish();
		}
	}

	/**
	 * The positive button ends the app process; the negative button only closes the dialog.
	 */
	public void ShowMessage3(String title, String content, String buttonText) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(title.length()>0){
			alertDialog.setTitle(title);	
		}		
		alertDialog.setMessage(content);
		alertDialog.setPositiveButton(buttonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
                        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                        am.restartPackage(getPackageName());
					}
				});
		alertDialog.setNegativeButton("취소",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
		});

		alertDialog.create().show();
	}
	//sessionout
	public void sessionoutMessage(String title, String content, String buttonText) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if(title.length()>0){
			alertDialog.setTitle(title);	
		}		
		alertDialog.setMessage(content);
		alertDialog.setPositiveButton(buttonText,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(BaseActivity.this,
							IntroActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
		});
		alertDialog.setNegativeButton("취소",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
		});
		
		alertDialog.create().show();
	}
	
	/**
	 * The shorter overloads default to animate true, isWebPush false and no extras.
	 */
	public void goScreen(int layerCode) {
		goScreen(layerCode, true, false, null, null);
	}
	public void goScreen(int layerCode, boolean animate) {
		goScreen(layerCode, animate, false, null, null);
	}
	public void goScreen(int layerCode, boolean animate, boolean isWebPush) {
		goScreen(layerCode, animate, isWebPush, null, null);
	}
	
	/**
	 * Extras are added as varName[i] to varValue[i], so varName needs at least as many entries as
	 * varValue. Layer codes 1 and 2 add CLEAR_TOP; any other code, such as 502, adds
	 * REORDER_TO_FRONT.
	 */
	public void goScreen(int layerCode, boolean animate, boolean isWebPush, String[] varName, String[] varValue) {
		Intent intent = null;
		
		if (varValue != null) {
			for (int i = 0; i < varValue.length; i++) {
				intent.putExtra(varName[i], varValue[i]);
			}
		}
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);	
		if (layerCode == 1 || layerCode == 2) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		startActivity(intent);
	}
	/**
	 * Six drawables indexed by the selected position in onItemSelected; a position of 6 or more
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] mImageIds = {
			R.drawable.mail_switcher,
			R.drawable.sche_switcher,
			R.drawable.emp_switcher,
			R.drawable.addre_switcher,
			R.drawable.appro_switcher,
			R.drawable.board_switcher,
	};

	
	/**
	 * Static and not assigned in this class; it must be set before onItemSelected runs, or that
	 * call throws NullPointerException.
	 */
	public static ImageSwitcher mSwitcher;
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		mSwitcher.setImageResource(mImageIds[position]);
	}
	public void onNothingSelected(AdapterView arg0) {
		
	}

	/**
	 * Confirm clears SessionOut, sets tab child 1 and restarts at IntroActivity before finishing;
	 * the dialog is cancelable, so the back key leaves SessionOut set.
	 */
	public void SessionOutMessage() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("세션아웃");
		alertDialog.setMessage("사용자 응답시간이 초과하여 사용자 정보확인을 위해 재시작 합니다.");
		alertDialog.setPositiveButton("확인",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GlobalData.SessionOut = false;
					Intent rebootIntent = new Intent(getApplicationContext(), IntroActivity.class);
					GlobalData.setTabChildNum(1);
					startActivity(rebootIntent);
					finish();
				} });
		alertDialog.create().show();
	}
	@Override
	public void onAnimationEnd(Animation arg0) {
		
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}
	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	/**
	 * ViewFactory callback that supplies each ImageView the ImageSwitcher swaps between, scaled to
	 * fit and filling its frame.
	 */
	@Override
	public View makeView() {		
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));		
		return i;
	}

	/**
	 * Progress dialog shared by Goxml_Thread and Goxml_Thread_AltChg.
	 */
	public Dialog dialog;
	public void MainTab(int Tabnum) {
		
	}
	/**
	 * Sends the back action to the exit confirmation in ShowMessage3, whose confirm button ends
	 * the process.
	 */
	public void goPreviousBackBtn() {
		ShowMessage3("종료확인", "오피스링크를 종료하시겠습니까?", "종료");
	}
	
	
	/**
	 * Saves seven GlobalData profile fields in the bundle, because static fields are lost when the
	 * process is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("m_empNo", GlobalData.m_empNo);
		outState.putString("m_userNm", GlobalData.m_userNm);
		outState.putString("m_deptNm", GlobalData.m_deptNm);
		outState.putString("m_jobTitNm", GlobalData.m_jobTitNm);
		outState.putString("m_compCd", GlobalData.m_compCd);
		outState.putString("m_compNm", GlobalData.m_compNm);
		outState.putString("m_dutyNm", GlobalData.m_dutyNm);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onSaveInstanceState put these keys; a missing one sets the matching GlobalData field to null.
		GlobalData.m_empNo = savedInstanceState.getString("m_empNo");
		GlobalData.m_userNm = savedInstanceState.getString("m_userNm");
		GlobalData.m_deptNm = savedInstanceState.getString("m_deptNm");
		GlobalData.m_jobTitNm = savedInstanceState.getString("m_jobTitNm");
		GlobalData.m_compCd = savedInstanceState.getString("m_compCd");
		GlobalData.m_compNm = savedInstanceState.getString("m_compNm");
		GlobalData.m_dutyNm = savedInstanceState.getString("m_dutyNm");
	}
	/**
	 * The view only supplies the window token, so any view attached to this window works.
	 */
	public void hideSoftKeyboard(View view)
	{
		InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  
	}
	/**
	 * 	소프트키보드 show
	 * 	0.5초 뒤 해당 위젯에 포커스를 주고 소프트키보드를 보여줌
	 */
	public void showSoftKeyboard(final View view)
	{
	    // new Handler() binds to the calling thread's Looper, so this must be called from a thread
	    // that has one, normally the UI thread.
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable(){
	        public void run()
	        {
	            view.requestFocus();
	            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(BaseActivity.this.INPUT_METHOD_SERVICE); 
	            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example
	            // through hideSoftKeyboard.
	            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);               
	        }
	    }, 500);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
