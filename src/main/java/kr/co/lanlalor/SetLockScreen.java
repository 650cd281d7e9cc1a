/*
 * Shows a four-box numeric keypad that either checks an entered code against a SHA-256 hash kept
 * in the "pref" shared preferences or sets a new code by asking for it twice. onCreate loads the
 * stored hash and wrong-entry count through getPreferences, reads the "fromNo" extra into FromNo
 * and titles the screen. Each key press reaches setPassword through onClick; it fills the boxes
 * left to right and, on the fourth digit, posts a check that runs 500 ms later. In check mode a
 * match returns a result and a fifth wrong entry logs out. In set mode PwdCheckFlag separates
 * first entry from confirmation, and a match is saved by savePreferences.
 */
package kr.co.lanlalor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.GlobalData;
import kr.co.lanlalor.comm.Util;

public class SetLockScreen extends BaseActivity{
	
	/**
	 * Each box holds one digit, and the first box that is empty after trim is where the next digit
	 * goes, so these views are the only record of how many digits have been typed.
	 */
	TextView password_input01, password_input02, password_input03, password_input04;	
	
	BaseActivity.Goxml_Thread _goxml_Thread;	
	Hashtable<String, String> rtn = new Hashtable<String, String>();
	
	TextView lockscreenTitle;
	TextView lockscreenTitle_desc;
	/**
	 * Receives the error text that CheckPwdErr shows under the boxes.
	 */
	TextView lockscreen_message;
	
	
	/**
	 * Gets the confirmation entry as plain digits during the set flow, and savePreferences hashes
	 * it, so it must be assigned before savePreferences runs.
	 */
	private String setPwd = "";			// 설정할 암호
	/**
	 * Also set to true by CheckPwdErr through setPwdForCheck; only the set flow reads it, and only
	 * a matching confirmation puts it back to false.
	 */
	boolean PwdCheckFlag = false; 	// 재입력 단계 여부
	
	/**
	 * chkpwd01 to chkpwd04 keep the first entry of the set flow, and chkpwd05 to chkpwd08 keep the
	 * latest full entry, used both for the confirmation and for the hashed check.
	 */
	String chkpwd01;
	String chkpwd02;
	String chkpwd03;
	String chkpwd04;
	String chkpwd05;
	String chkpwd06;
	String chkpwd07;
	String chkpwd08;


	Dialog dialog1;

	Button lock_check;
	

	/**
	 * Stored hash from "lockpwd", or empty when none is stored; an empty value makes the check
	 * path show a message instead of comparing.
	 */
	private String preferenceFlag_lockscreen;
	
	/**
	 * Value of the "fromNo" extra; setPassword picks check mode or set mode from it, and check
	 * mode uses it again to decide whether a result is returned.
	 */
	private String FromNo;
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호설정 Activity - Oncreate()
	 * -------------------------------------------------------------------------------------------------------------------------------------- */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_input); 
		
		
		// Runs before any key can be pressed, so the hash and the counter are in memory before the
		// first check.
		getPreferences();

		
		// Title
		password_input01 = (TextView)findViewById(R.id.password_input01);
		password_input02 = (TextView)findViewById(R.id.password_input02);
		password_input03 = (TextView)findViewById(R.id.password_input03);
		password_input04 = (TextView)findViewById(R.id.password_input04);
		lockscreenTitle = (TextView)findViewById(R.id.lockscreenTitle);
		lockscreenTitle_desc = (TextView)findViewById(R.id.lockscreenTitle_desc);
		lockscreen_message = (TextView)findViewById(R.id.lockscreen_message);
		
		try{
			Intent intent = getIntent();
			// When the extra is absent FromNo is null, the equals call below throws, and the catch
			// ends the screen with an error message.
			FromNo = intent.getStringExtra("fromNo");	
			String FirstSet = intent.getStringExtra("FirstSet");	
			// The constant is on the left of equals, so a null FromNo or FirstSet simply skips the
			// notice dialog.
			if("LockScreen_new".equals(FromNo) && "1".equals(FirstSet)){

				ShowMessage2("안내" ,"보안 정책의 변경으로 TA 카페 자동로그인 기능을 사용하시려면 앱 비밀번호를 설정하셔야 합니다.\n설정 해제 시 매일 최초 1회 사번으로 로그인을 하셔야 합니다.");
			}
			
			// "GCM" and every other value get the same title; only "LockScreen_new" asks for a new
			// code.
			if(FromNo.equals("LockScreen_new")){
				lockscreenTitle.setText("새로운 암호입력"); // 변경
				lockscreenTitle_desc.setText("새로운 TA 카페 암호를 입력하십시오."); // 변경
			}else if(FromNo.equals("GCM")){
				lockscreenTitle.setText("암호입력"); // 변경
				lockscreenTitle_desc.setText("TA 카페 암호를 입력하십시오."); // 변경
			}else{
				lockscreenTitle.setText("암호입력"); // 변경
				lockscreenTitle_desc.setText("TA 카페 암호를 입력하십시오."); // 변경
				
			}
		}catch(Exception e){
			onFinishActivity("오류발생","화면출처를 알수없습니다.");		
		}
		
		
	}
	
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호설정 onWindowFocusChanged
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		isFinishing();
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호설정 SetPassword
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	void setPassword(String str){
		
		// foreground !!!!!!
		if(FromNo.equals("MeritzOne") || FromNo.equals("SetupPop") || FromNo.equals("push_mail") || FromNo.equals("push_appr") || FromNo.equals("push") || FromNo.equals("GCM")){		// Foreground 인 경우 - 처음 입력하는 경우 아닌경우
			
			// Check mode: once all four boxes are full no branch matches, so further digits are
			// dropped until the boxes are cleared.
			if(password_input01.getText().toString().trim().length() == 0){
				password_input01.setText(str);
				password_input01.setBackgroundResource(R.drawable.input_y);
				
			}else
			if(password_input02.getText().toString().trim().length() == 0){
				password_input02.setText(str);
				password_input02.setBackgroundResource(R.drawable.input_y);
						
			}else 
			if(password_input03.getText().toString().trim().length() == 0){
				password_input03.setText(str);
				password_input03.setBackgroundResource(R.drawable.input_y);
														
			}else 
			if(password_input04.getText().toString().trim().length() == 0){
				password_input04.setText(str);
				password_input04.setBackgroundResource(R.drawable.input_y);
				chkpwd05 = password_input01.getText().toString().trim();
				chkpwd06 = password_input02.getText().toString().trim();
				chkpwd07 = password_input03.getText().toString().trim();
				chkpwd08 = password_input04.getText().toString().trim();
				// Pressing 1, 2, 3, 4 gives "1234", which is hashed with Util.encrytSHA256 and
				// compared with the stored hash.
				final String chkpwd = chkpwd05+chkpwd06+chkpwd07+chkpwd08;
				Runnable delayTask = new Runnable(){
		        	@Override
		        	public void run() {
		        		
		        		// Runs on the Handler made below, bound to the thread that handled the key
		        		// press, so the fourth box is drawn filled before the result clears it or
		        		// closes the screen.
		        		if(preferenceFlag_lockscreen.length() > 0){
		            		if(preferenceFlag_lockscreen.trim().equals(Util.encrytSHA256(chkpwd).trim())){
		            			// Success sets the counter back and removes "lockErrCnt", so the
		            			// next getPreferences starts again from its default of 1.
		            			cnt = 1;
		            			getSharedPreferences("pref", MODE_PRIVATE).edit().remove("lockErrCnt").commit();
		            			// The two push sources close without setResult; every other source
		            			// gets the same intent back with "pwdValidation" set to "ok".
		            			if(FromNo.equals("push_mail")){
		            				finish();
		            			}else if(FromNo.equals("push_appr")){
		            				finish();
		            			}else{
		            				Intent intent = getIntent();
		            				intent.putExtra("pwdValidation","ok");
		                			setResult(RESULT_OK, intent);
		                			finish();
		            			}
		            		}else{
		            			Vibrator m_sound = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		        				m_sound.vibrate(new long[]{500}, 0);
		        				m_sound.vibrate(200);
		            			
		            			
		            			// Trace from a stored count of 1: wrong entries one to four show
		            			// "(1회 오류)" to "(4회 오류)" and save 2 to 5; the fifth wrong entry
		            			// finds 5, shows the toast and logs out without saving again.
		            			if(cnt == 5){
		            				Toast.makeText(SetLockScreen.this, "5회 이상 비밀번호가 틀려 로그아웃 합니다.", Toast.LENGTH_LONG).show();
		            				goLogout();
		            			}else{
		            				// CheckPwdErr clears the boxes, so the next four digits form a
		            				// fresh attempt.
		            				CheckPwdErr("비밀번호가 틀렸습니다."+"("+cnt+"회 오류)");
		            				cnt = cnt +1;
		            				getSharedPreferences("pref", MODE_PRIVATE).edit().putInt("lockErrCnt", cnt).commit();
		            			}
		            			
		            		}
		            	}else{
		            		// 암호가 없는 경우
		            		ShowMessage("설정된 암호가 없거나 오류가 발생하였습니다.");
		            		
		            	}
		        		
		        	}
				};
				    	   
			    Handler delayHandler = new Handler();
				delayHandler.postDelayed(delayTask,500);
									
		    }
		}else if(FromNo.equals("LockScreen_new")){		// TA 잠금 설정화면 일 경우!!!
			// Set mode, first entry: the digits are only collected here, and nothing is compared
			// yet.
			if(PwdCheckFlag == false){

				if(password_input01.getText().toString().trim().length() == 0){
					password_input01.setText(str);
					password_input01.setBackgroundResource(R.drawable.input_y);
					
				}else
				if(password_input02.getText().toString().trim().length() == 0){
					password_input02.setText(str);
					password_input02.setBackgroundResource(R.drawable.input_y);
							
				}else 
				if(password_input03.getText().toString().trim().length() == 0){
					password_input03.setText(str);
					password_input03.setBackgroundResource(R.drawable.input_y);
															
				}else 
				if(password_input04.getText().toString().trim().length() == 0){
					password_input04.setText(str);
					password_input04.setBackgroundResource(R.drawable.input_y);
					
					// 최초 입력시에만 값을 가져옴 ( 체크를 위해 )
					chkpwd01 = password_input01.getText().toString().trim();
					chkpwd02 = password_input02.getText().toString().trim();
					chkpwd03 = password_input03.getText().toString().trim();
					chkpwd04 = password_input04.getText().toString().trim();
						

					// 재입력
					Runnable delayTask = new Runnable(){
			        	@Override
			        	public void run() {
			        		// Clears the boxes and flips PwdCheckFlag to true, so the next four
			        		// digits land in the confirmation branch.
			        		setPwdForCheck();
			        		lockscreenTitle.setText("암호 재입력"); // 변경
			        		lockscreenTitle_desc.setText("확인을 위해 한번 더 입력해 주십시오."); // 변경
			        		
			        	}
					};
					
		    	    Handler delayHandler = new Handler();
		    	    delayHandler.postDelayed(delayTask,500);
						    
				}
			}else{
				// Confirmation entry: the same left-to-right fill, then a compare against the
				// first entry.
				if(password_input01.getText().toString().trim().length() == 0){
					password_input01.setText(str);
					password_input01.setBackgroundResource(R.drawable.input_y);
					
				}else
				if(password_input02.getText().toString().trim().length() == 0){
					password_input02.setText(str);
					password_input02.setBackgroundResource(R.drawable.input_y);
							
				}else 
				if(password_input03.getText().toString().trim().length() == 0){
					password_input03.setText(str);
					password_input03.setBackgroundResource(R.drawable.input_y);
															
				}else 
				if(password_input04.getText().toString().trim().length() == 0){
					password_input04.setText(str);
					password_input04.setBackgroundResource(R.drawable.input_y);
					
					// 재입력 값을 가져옴 ( 비교를 위해 )
					chkpwd05 = password_input01.getText().toString().trim();
					chkpwd06 = password_input02.getText().toString().trim();
					chkpwd07 = password_input03.getText().toString().trim();
					chkpwd08 = password_input04.getText().toString().trim();
						

					final String FirstPwd = chkpwd01+chkpwd02+chkpwd03+chkpwd04;	// 첫번째 번호
					// setPwd gets the second entry here but is written to storage only on a match;
					// first 1234 and second 1243, for example, differ and nothing is saved.
					final String SecondPwd = setPwd = chkpwd05+chkpwd06+chkpwd07+chkpwd08;					// 두번째 번호
					
					
			    	Runnable delayTask = new Runnable(){
			        	@Override
			        	public void run() {

			    			// 첫번째 번호와 두번째 번호가 맞는 경우
			    			if(FirstPwd.equals(SecondPwd)){
			    				// Going back to false before savePreferences leaves the flag in
			    				// its start state; savePreferences then closes the screen.
			    				PwdCheckFlag = false;
			    				ShowMessage("암호가 설정되었습니다.");
		
			    				// preference 저장!!!!! 
			    				savePreferences();
			    			}else{
			    				// CheckPwdErr leaves PwdCheckFlag true, so the retry is again a
			    				// confirmation checked against the same first entry.
			    				CheckPwdErr("암호 재입력 오류입니다. 다시 시도하여 주십시오.");
			        			Vibrator m_sound = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			    				m_sound.vibrate(new long[]{500}, 0);
			    				m_sound.vibrate(200);
			    			}
			        	}
					};
				    	   
				    Handler delayHandler = new Handler();
					delayHandler.postDelayed(delayTask,500);
					
				}
			}
		}else{		// 최초 입력인 경우
			// Any FromNo that is neither a check source nor "LockScreen_new" runs this copy of the
			// set flow; only the success text and the order of vibrate and error message differ.
			if(PwdCheckFlag == false){

				if(password_input01.getText().toString().trim().length() == 0){
					password_input01.setText(str);
					password_input01.setBackgroundResource(R.drawable.input_y);
					
				}else
				if(password_input02.getText().toString().trim().length() == 0){
					password_input02.setText(str);
					password_input02.setBackgroundResource(R.drawable.input_y);
							
				}else 
				if(password_input03.getText().toString().trim().length() == 0){
					password_input03.setText(str);
					password_input03.setBackgroundResource(R.drawable.input_y);
															
				}else 
				if(password_input04.getText().toString().trim().length() == 0){
					password_input04.setText(str);
					password_input04.setBackgroundResource(R.drawable.input_y);
					
					// 최초 입력시에만 값을 가져옴 ( 체크를 위해 )
					chkpwd01 = password_input01.getText().toString().trim();
					chkpwd02 = password_input02.getText().toString().trim();
					chkpwd03 = password_input03.getText().toString().trim();
					chkpwd04 = password_input04.getText().toString().trim();
						

					// 재입력
					Runnable delayTask = new Runnable(){
			        	@Override
			        	public void run() {
			        		setPwdForCheck();
			        		lockscreenTitle.setText("암호 재입력"); // 변경
			        		lockscreenTitle_desc.setText("확인을 위해 한번 더 입력해 주십시오."); // 변경
			        		
			        	}
					};
					
		    	    Handler delayHandler = new Handler();
		    	    delayHandler.postDelayed(delayTask,500);
						    
				}
			}else{
				if(password_input01.getText().toString().trim().length() == 0){
					password_input01.setText(str);
					password_input01.setBackgroundResource(R.drawable.input_y);
					
				}else
				if(password_input02.getText().toString().trim().length() == 0){
					password_input02.setText(str);
					password_input02.setBackgroundResource(R.drawable.input_y);
							
				}else 
				if(password_input03.getText().toString().trim().length() == 0){
					password_input03.setText(str);
					password_input03.setBackgroundResource(R.drawable.input_y);
															
				}else 
				if(password_input04.getText().toString().trim().length() == 0){
					password_input04.setText(str);
					password_input04.setBackgroundResource(R.drawable.input_y);
					
					// 재입력 값을 가져옴 ( 비교를 위해 )
					chkpwd05 = password_input01.getText().toString().trim();
					chkpwd06 = password_input02.getText().toString().trim();
					chkpwd07 = password_input03.getText().toString().trim();
					chkpwd08 = password_input04.getText().toString().trim();
						

					final String FirstPwd = chkpwd01+chkpwd02+chkpwd03+chkpwd04;	// 첫번째 번호
					// Both sides are joined from trimmed single-digit boxes, so equal strings mean
					// the same four digits in the same order.
					final String SecondPwd = setPwd = chkpwd05+chkpwd06+chkpwd07+chkpwd08;					// 두번째 번호
					
					
			    	Runnable delayTask = new Runnable(){
			        	@Override
			        	public void run() {

			    			// 첫번째 번호와 두번째 번호가 맞는 경우
			    			if(FirstPwd.equals(SecondPwd)){
			    				PwdCheckFlag = false;
			    				ShowMessage("암호 설정이 완료되었습니다.");
		
			    				// preference 저장!!!!! 
			    				savePreferences();
			    			}else{
			    				Vibrator m_sound = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			    				m_sound.vibrate(new long[]{500}, 0);
			    				m_sound.vibrate(200);
			    				CheckPwdErr("암호 재입력 오류입니다. 다시 시도하여 주십시오.");
			    			}
			        	}
					};
				    	   
				    Handler delayHandler = new Handler();
					delayHandler.postDelayed(delayTask,500);
					
				}
			}
		}
	}
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호설정 savePreferences
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	private void savePreferences(){			
		// commit writes synchronously, so the hash is stored before the result is returned and the
		// screen finishes.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();			
		// "lockscreen" is set to "lockscreenon" alongside the hashed code in "lockpwd".
		editor.putString("lockscreen", "lockscreenon");
		editor.putString("lockpwd", Util.encrytSHA256(setPwd));
		editor.commit();
		
		Intent intent = getIntent();

		// The caller receives "setPwd" = "ok" with RESULT_OK; no result is set on a mismatch
		// because this method is not reached.
		intent.putExtra("setPwd","ok");
		setResult(android.app.Activity.RESULT_OK, intent);
		SetLockScreen.this.finish();

		
	}
	
	/**
	 * Besides showing the text, it empties all boxes and sets PwdCheckFlag to true through
	 * setPwdForCheck.
	 */
	public void CheckPwdErr(String errMsg){
		lockscreen_message.setText(errMsg);
		setPwdForCheck();
	}
	
	public void CheckPwdErr2(String errMsg){
		// Dialog form of the error: the boxes are cleared only when the user presses the button,
		// not when the dialog opens.
		AlertDialog.Builder builder = new AlertDialog.Builder(SetLockScreen.this);
		builder.setTitle("비밀번호 오류");
		builder.setMessage(errMsg);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setPwdForCheck();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Wrong-entry counter for verify mode, kept in pref "lockErrCnt" so that it survives a new
	 * screen, and reset to 1 only after a correct entry.
	 */
	int cnt= 1;
	// remove(삭제)기능 - 삭제후 플래그 원상태로 돌려놓음 ( 재입력용)
	void setPwdForCheck(){

		// Both this method and DeleteAllPassword clear the boxes, but only this one also sets
		// PwdCheckFlag to true.
		password_input01.setText("");
		password_input02.setText("");
		password_input03.setText("");
		password_input04.setText("");
		
		password_input01.setBackgroundResource(R.drawable.input_n);
		password_input02.setBackgroundResource(R.drawable.input_n);
		password_input03.setBackgroundResource(R.drawable.input_n);
		password_input04.setBackgroundResource(R.drawable.input_n);
		
		PwdCheckFlag = true;
	}
	/**
	 * Works as backspace: boxes fill left to right, so the rightmost filled box is the last digit
	 * typed; with all four empty nothing changes.
	 */
	void DeletePassword(){
		if(password_input04.getText().toString().trim().length() > 0){
			password_input04.setText("");
			password_input04.setBackgroundResource(R.drawable.input_n);
		}else if(password_input03.getText().toString().trim().length() > 0){
			password_input03.setText("");
			password_input03.setBackgroundResource(R.drawable.input_n);
		}else if(password_input02.getText().toString().trim().length() > 0){
			password_input02.setText("");
			password_input02.setBackgroundResource(R.drawable.input_n);
		}else if(password_input01.getText().toString().trim().length() > 0){
			password_input01.setText("");
			password_input01.setBackgroundResource(R.drawable.input_n);
		}
	}
	
	/**
	 * PwdCheckFlag is left as it is, so in the set flow clearing keeps the current stage, first
	 * entry or confirmation.
	 */
	void DeleteAllPassword(){
		password_input01.setText("");
		password_input01.setBackgroundResource(R.drawable.input_n);
		password_input02.setText("");
		password_input02.setBackgroundResource(R.drawable.input_n);
		password_input03.setText("");
		password_input03.setBackgroundResource(R.drawable.input_n);
		password_input04.setText("");
		password_input04.setBackgroundResource(R.drawable.input_n);
	}
	
	/**
	 * Keys 1 to 9 and key 11 send digits ("0" for key 11), key 10 clears all boxes and key 12
	 * removes the last digit.
	 */
	public void onClick(View v) { 
		switch (v.getId()) { 
			case R.id.lockscreen_btn1:
				setPassword("1");
				break;
			case R.id.lockscreen_btn2:
				setPassword("2");
				break;
			case R.id.lockscreen_btn3:
				setPassword("3");
				break;
			case R.id.lockscreen_btn4:
				setPassword("4");
				break;
			case R.id.lockscreen_btn5:
				setPassword("5");
				break;
			case R.id.lockscreen_btn6:
				setPassword("6");
				break;
			case R.id.lockscreen_btn7:
				setPassword("7");
				break;
			case R.id.lockscreen_btn8:
				setPassword("8");
				break;
			case R.id.lockscreen_btn9:
				setPassword("9");
				break;
			case R.id.lockscreen_btn10:
				DeleteAllPassword();
				break;
			case R.id.lockscreen_btn11:
				setPassword("0");
				break;
			case R.id.lockscreen_btn12:
				DeletePassword();
				break;
			default: 
				break; 
		} 
	}
	
	
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호사용 암호설정 getPreferences()
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	private void getPreferences(){
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// An empty default means "no code stored", which the check path handles with a message.
		preferenceFlag_lockscreen = pref.getString("lockpwd", "");
		// Defaults to 1 when no wrong entry has been saved, matching the start value of cnt.
		cnt = pref.getInt("lockErrCnt", 1);
		
		// 평문 4자리 암호는 SHA256으로 변환하여 다시 저장
		if(preferenceFlag_lockscreen.length() == 4){
			String SHA256Pwd = Util.encrytSHA256(preferenceFlag_lockscreen);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("lockpwd", SHA256Pwd);
			editor.commit();
			preferenceFlag_lockscreen = SHA256Pwd;
		}
		
	}
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호사용 암호설정 goLogout() // 5회 이상 로그아웃
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	private void goLogout(){
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// With "regist_done" every key in "pref" is cleared, including the code hash and the error
		// count; any other non-empty value keeps the stored data, and both paths clear m_empNo,
		// set processKillFlag and finish.
		if(pref.getString("registInfo", "").length() > 0){
			if(pref.getString("registInfo", "").equals("regist_done")){
				pref.edit().clear().commit();
			}
			GlobalData.m_empNo = "";
			GlobalData.processKillFlag = true;
			
			finish();	
		}else{
			GlobalData.m_empNo = "";
			// With no "registInfo" stored, the employee number is still cleared and the screen
			// closes through onFinishActivity with a restart message.
			onFinishActivity("", "등록된 사번이 없습니다. 종료 후 다시 시작됩니다.");
		}
		
	}
	
	
	
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호사용 암호설정 onKeyDown()
	 * Android 백버튼이 눌러졌을 때 처리 
	 * nKeyCode : 눌러진 Key Code 
	 * event : event
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen cannot be dismissed without a
		// result.
		switch (nKeyCode){ 
			case KeyEvent.KEYCODE_BACK:
				// 이전페이지 없음
				return true;
		}
		// Every key other than back gets the default handling.
		return super.onKeyDown(nKeyCode, event);
	}	
	
	/* --------------------------------------------------------------------------------------------------------------------------------------
	 * 암호사용 암호설정 onDestroy()
	 * -------------------------------------------------------------------------------------------------------------------------------------- */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
