/*
 * A settings screen that turns the lock-screen password on or off and opens the password-change
 * screen. On creation it reads the "lockscreen" key from the "pref" SharedPreferences and styles
 * the checkbox and the change row to match. The checkbox tag holds the state, Integer 1 for on and
 * 0 for off. Turning the lock on only starts SetLockScreen for request 1004, and the box is ticked
 * when it returns "ok"; turning it off writes "lockscreenoff" and clears "lockpwd" at once. The
 * change row is clickable only while on and starts SetLockScreen for request 1005.
 */
package kr.co.lanlalor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Hashtable;

import kr.co.lanlalor.comm.BaseActivity;

//잠금화면 설정
public class LockScreen extends BaseActivity{
	FrameLayout pwdChangeLayout;
	TextView PwdChangText;

	Hashtable<String, String> rtn = new Hashtable<String, String>();
	private Button lock_check;
	Dialog dialog1;
	BaseActivity.Goxml_Thread _goxml_Thread;
	
	/**
	 * Holds the stored value read once in getPreferences; later changes do not update it.
	 */
	private String preferenceFlag_lockscreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_index_lockscreen);
		
		// The views must be looked up before getPreferences, which styles them and sets the
		// checkbox tag.
		lock_check = (Button)findViewById(R.id.lock_check);
		PwdChangText = (TextView)findViewById(R.id.PwdChangText);		
		pwdChangeLayout = (FrameLayout)findViewById(R.id.pwdChangeLayout);
		
		getPreferences();
	}

	public void onClick(View view){
		switch(view.getId()){
		
			case R.id.lock_check :
				// The tag is an Integer that getPreferences always sets, so equals(0) compares
				// against boxed 0 and the tag is never null after onCreate.
				if(lock_check.getTag().equals(0)){
					Intent intent = new Intent(this, SetLockScreen.class);
            		intent.putExtra("fromNo" , "LockScreen");
					// The box is not ticked here; it changes only when request 1004 returns.
					startActivityForResult(intent, 1004);
				}else{
					lock_check.setBackgroundResource(R.drawable.checkbox_un);
					lock_check.setTag(0);
					PwdChangText.setTextColor(Color.LTGRAY);
					pwdChangeLayout.setFocusable(false);
					pwdChangeLayout.setFocusableInTouchMode(false);
					pwdChangeLayout.setClickable(false);
					// Switching off needs no confirmation and removes the stored password
					// immediately.
					SharedPreferences appData = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = appData.edit();
					editor.putString("lockscreen", "lockscreenoff");
					editor.putString("lockpwd", "");
					editor.commit();
				}
				break;
				
			// Reached only while the row is clickable, which getPreferences and the results allow
			// only when the lock is on.
			case R.id.pwdChangeLayout :
				Intent intent = new Intent(this, SetLockScreen.class);
        		intent.putExtra("fromNo" , "LockScreen_new");
				startActivityForResult(intent, 1005);
				break;
				
			case R.id.back_btn :
				finish();
				break;
			
		}
	}

	private void getPreferences(){
		SharedPreferences appData = getSharedPreferences("pref", MODE_PRIVATE);
		preferenceFlag_lockscreen = appData.getString("lockscreen", "");
		// Any stored value other than "lockscreenon", empty included, gives the same off state as
		// the outer else branch.
		if(preferenceFlag_lockscreen.length() > 0) {
			if(preferenceFlag_lockscreen.equals("lockscreenon")){
				lock_check.setBackgroundResource(R.drawable.checkbox_ch2);
				lock_check.setTag(1);
				PwdChangText.setTextColor(Color.BLACK);
				pwdChangeLayout.setFocusable(true);
				pwdChangeLayout.setFocusableInTouchMode(true);
				pwdChangeLayout.setClickable(true);
			} else {
				lock_check.setBackgroundResource(R.drawable.checkbox_un);
				lock_check.setTag(0);
				PwdChangText.setTextColor(Color.LTGRAY);
				pwdChangeLayout.setFocusable(false);
				pwdChangeLayout.setFocusableInTouchMode(false);
				pwdChangeLayout.setClickable(false);
			}
		}else{
			lock_check.setBackgroundResource(R.drawable.checkbox_un);
			lock_check.setTag(0);
			PwdChangText.setTextColor(Color.LTGRAY);
			pwdChangeLayout.setFocusable(false);
			pwdChangeLayout.setFocusableInTouchMode(false);
			pwdChangeLayout.setClickable(false);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case 1004:{
			if (resultCode==RESULT_OK) {
				// A RESULT_OK reply must carry the setPwd extra; a value other than "ok" leaves
				// the checkbox unchanged.
				String resultValue = data.getStringExtra("setPwd").toString().trim();
				if(resultValue.equals("ok")){
					lock_check.setBackgroundResource(R.drawable.checkbox_ch2);
					lock_check.setTag(1);
					PwdChangText.setTextColor(Color.BLACK);
					pwdChangeLayout.setFocusable(true);
					pwdChangeLayout.setFocusableInTouchMode(true);
					pwdChangeLayout.setClickable(true);
				}
			}else if (resultCode==RESULT_CANCELED) {
				// Cancelling resets only the display; no preference is written here.
				lock_check.setBackgroundResource(R.drawable.checkbox_un);
				lock_check.setTag(0);
				PwdChangText.setTextColor(Color.LTGRAY);
				pwdChangeLayout.setFocusable(false);
				pwdChangeLayout.setFocusableInTouchMode(false);
				pwdChangeLayout.setClickable(false);
			}
		}
		break;
		
		case 1005:{
			if (resultCode==RESULT_OK) {
				String resultValue = data.getStringExtra("setPwd").toString().trim();
				if(resultValue.equals("ok")){
					lock_check.setBackgroundResource(R.drawable.checkbox_ch2);
					lock_check.setTag(1);
					PwdChangText.setTextColor(Color.BLACK);
					pwdChangeLayout.setFocusable(true);
					pwdChangeLayout.setFocusableInTouchMode(true);
					pwdChangeLayout.setClickable(true);
				}
			}else if (resultCode==RESULT_CANCELED) {
				// Cancelling a password change keeps the lock on and just shows a message.
				ShowMessage("암호 변경이 취소되었습니다.");
			}
		}
		break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen without returning a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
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
