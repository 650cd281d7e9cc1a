/*
 * Static helpers shared across the app for null-to-empty handling, digit and version checks,
 * current date text, connectivity checks and cleanup of phone and mail strings. No method keeps
 * state between calls.
 */
package kr.co.lanlalor.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommUtil {
	
	/** 로그 정보 */
	public static final int LOG_INFO = 0x1;

	/** 로그 경고 */
	public static final int LOG_WARN = 0x2;

	/** 로그 오류 */
	public static final int LOG_ERROR = 0x3;
	
	/** 디버깅 로그 */
	public static final String DEBUG_TAG = "WHO";
    
	/** 디버깅 로그를 발생 시키다.
	    @param   sourceCode  소스코드(클래스이름.함수이름)
	    @param   msg         로그메세지
	    @param   logLevel    로그의 종류(LOG_WARN, LOG_ERROR, LOG_INFO)
	*/
	public static void debugLog(String sourceCode, String msg, int logLevel) {

	}	

	/** 문자열을 clear blank */
	public static String nullToBlank(String val) {		
		
		if (val == null){
			return "";
		}		
		return val;
	}	
	
	/** 버전 문자열을 점(.)으로 나눈 숫자 단위로 비교한다. "1.10" 은 "1.9" 보다 크다. 숫자가 아니면 예외. */
	public static int compareVersion(String v1, String v2) {
		// split drops trailing empty pieces, so "1." reads as "1", but an inner empty piece as in
		// "1..2" makes parseInt throw NumberFormatException.
		String[] a = v1.trim().split("\\."), b = v2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing segment counts as 0, so "1.2" and "1.2.0" compare equal: at index 2 both x
			// and y are 0 and the loop ends with 0.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) return x < y ? -1 : 1;
		}
		return 0;
	}

	public static boolean isNullBlank(String val) {
		// Only null and the empty string count; a string of spaces is not blank here.
		if (val == null || "".equals(val)) return true;
		else return false;
	}
	
	public static Date getDateNow_toDateFormat(){
		return new Date();
	}
	
	public static String todayDateyyyyMMdd(){
    	// Gives the date with slashes, year first, using a new formatter on each call so no
    	// formatter state is shared between threads.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);
        Date date = new Date();

        return format.format(date);
	}
	public static String todayHH(){
    	// Two-digit hour of the day on a 24-hour clock, 00 to 23.
    	SimpleDateFormat format = new SimpleDateFormat("HH", Locale.KOREA);
        Date date = new Date();

        return format.format(date);
	}	
    public static boolean isNetworkConnected(Context context) {
        boolean connect = false;
        try {
            // The active network must be both available and connected; the Wi-Fi, mobile and WiMAX
            // checks below only need connected, and the first match returns true.
            ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = connectManager.getActiveNetworkInfo();
            if (mobile != null) {
                if (mobile.isAvailable()&&mobile.isConnected()) {
                    return true;
                }
            }
            mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobile != null) {
                if (mobile.isConnected()) {
                    return true;
                }
            }
            mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                if (mobile.isConnected()) {
                    return true;
                }
            }
            mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            if (mobile != null) {
                if (mobile.isConnected()) {
                    return true;
                }
            }

            return connect;
        } catch (Exception e) {
            // Any exception, including one from the system service lookup, is reported as not
            // connected.
            return connect;
        }
    }


	public static String clearBlank(String str){
		
		if(str != null){
			// Only the ASCII space is removed; tabs and other whitespace stay.
			return str.replace(" ", "");
		}
		return "";
	}
	
	public static String clearHyphen(String phone){
		
		if(phone != null){
			return phone.replace("-", "");
		}
		return "";
	}
	
	public static boolean isNumber(String str){
		if(str == null || str.equals("")) return false;
		
		for(int i=0; i<str.length(); i++){
			char buf = str.charAt(i);
			
			// Accepts only the characters '0' to '9', so signs and decimal points fail while
			// leading zeros such as "007" pass.
			if(buf < 0x30 || buf > 0x39){
				return false;
			}
		}
		return true;
	}
	
	 public static String Validation(String mailAddr) throws Exception{
		  
		  ArrayList<String> arry = new ArrayList<String>();
		        
		  // A null argument throws NullPointerException here; pieces are not trimmed, so
		  // surrounding spaces stay in the result.
		  String[] mails= mailAddr.split(",");
		        for(int i=0; i<mails.length; i++){
		        	// A piece is kept only when it contains '@'; nothing else about the address is
		        	// checked.
		        	if (mails[i].indexOf("@")!=-1){
		        		arry.add(mails[i]);
		        	}
		        }
		        
		        String ret="";
		        for(int i=0;i<arry.size();i++){
		            if(ret.length()==0)
		                ret= arry.get(i);
		            else
		                ret+=","+arry.get(i);
		        }	
		        // The result always ends with a comma: "a@x,b,c@y" gives "a@x,c@y," and input with
		        // no '@' at all gives ",".
		        if(!ret.endsWith(","))
		        	ret+=",";

		        return ret;
		}	
	
}
