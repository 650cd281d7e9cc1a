/*
 * Client-side helpers that POST to server endpoints with the Apache HttpClient and turn each reply
 * into a status string, a JDOM Document or a Hashtable of parsed fields. Every call builds a fresh
 * DefaultHttpClient, sets timeouts, sends either URL-encoded form fields or a raw XML body, reads
 * the whole response into a string and then shuts the connection manager down. The
 * Hashtable-returning calls route that text through xmlparsing, which runs SaxHandler, and then
 * tag the table with an "xmlparsing" status and, for most calls, a "ScreenNm" entry. Several
 * requests read static GlobalData fields such as m_empNo and m_deptCd at call time, so those must
 * be set beforehand, and dateCompare both reads and writes GlobalData time fields. createXml turns
 * a flat map into an XML string.
 */
package kr.co.lanlalor.comm;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML GATEWAY 공통루틴.
 */
public class GWComm {
	/*
	 * 로그인
	 */
	public static String goLogin(String EMP_NO, String EMP_PASS) {
		// Posts the id and password to GlobalData.SSO_postURL and maps the reply to a code: "0"
		// when loginPasing finds the success marker and "1" when it does not. When the response
		// has no entity it returns a fixed Korean message instead, and any exception, including a
		// timeout, gives a network-trouble message. Callers must therefore compare against "0" and
		// "1" and treat any other string as text to show.
		String result;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(GlobalData.SSO_postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// UrlEncodedFormEntity encodes these as UTF-8, so non-ASCII characters in the id or
			// password arrive as percent-encoded UTF-8 bytes.
			nameValuePairs.add(new BasicNameValuePair("userid", EMP_NO));
			nameValuePairs.add(new BasicNameValuePair("pwd", EMP_PASS));
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);

			HttpParams httpParameters = httpclient.getParams();
			// Five seconds applies both to opening the connection and, through setSoTimeout, to
			// each wait for response data. Exceeding either throws and ends in the catch below.
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				// EntityUtils.toString reads the whole body into memory. The connection manager is
				// shut down only after this read, because the entity stream depends on the open
				// connection.
				result = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();
				
				Log.e("MeritzOne", "result:"+result);
				
				if(loginPasing(result)==0){					
					return "0";
				}else if(loginPasing(result)==1){
					return "1";
				}else{
					return "9";
				}
				
				
			} else {
				return "로그인 페이지응답 Error.";
			}
		} catch (Exception e) {
			return "사용하시는 단말기의 네트워크 상태가 좋지 않습니다. WIFI망 혹은 3G망 연결 상태를 확인해 주세요. 문제가 지속되면 관리자에서 문의하십시오.";
		}
	}
	
	
	

	
	static int loginPasing(String result){
		// Success is decided only by whether the literal, case-sensitive text loginsuccess appears
		// anywhere in the body, with markup ignored. For example, "<r>loginsuccess</r>" gives
		// indexOf 3 and returns 0, while an empty body gives -1 and returns 1.
		String loginsuccess = "loginsuccess";
		
		
		int[] e=new int[14];
		e[0]=result.indexOf(loginsuccess);
		
		int resultloginsuccess;
		
		/*result에서 loginsuccess가 포함되어 있을경우 성공 loginsuccess가 없을 경우 실패
		 * 0리턴-성공
		 * 1리턴-실패
		 */
		if(e[0]>=0){
			resultloginsuccess=0;				
		}else{
			resultloginsuccess=1;	
		}
		
		return resultloginsuccess;		
	}
	
	
	/**
	 * 폰 아이디 비교
	 * 
	 */
	public static Document goXML_chkDevice(String XmlData) {
		// Sends the employee number from GlobalData.m_empNo and the phone number from DevicesInfo
		// to GlobalData.PostUrl_DVC, then parses the reply into a JDOM Document. It returns null
		// both when the response has no entity and when anything throws, which covers network
		// errors and malformed XML alike, so callers cannot tell these cases apart.
		String http_userAgent = System.getProperty("http.agent");
		String XmlDataResult = null;
		String postURL = GlobalData.PostUrl_DVC;

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("empNo", GlobalData.m_empNo));
			nameValuePairs.add(new BasicNameValuePair("User-Agent", "MERITZONE aPHONE-1.03"));
			// getPhoneNumber's result is dereferenced with toString, so a null there throws and
			// the method returns null.
			nameValuePairs.add(new BasicNameValuePair("EQMT_NO", DevicesInfo.getPhoneNumber().toString()));
			nameValuePairs.add(new BasicNameValuePair("PROG_ID", "mOne"));
			
			
			
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			 
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			// The client tag goes out twice: once as a form field named User-Agent above, and once
			// here, appended to the system http.agent value as the real HTTP header.
			httppost.setHeader("User-Agent", http_userAgent + " MERITZONE aPHONE-1.03");
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				XmlDataResult = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();

				// The text is turned back into UTF-8 bytes so that SAXBuilder can read it as a
				// stream. If the document's declaration names another encoding, the parser will
				// decode these bytes using that encoding instead.
				InputStream inputStream = new ByteArrayInputStream(
						XmlDataResult.getBytes("UTF-8"));
				SAXBuilder sb = new SAXBuilder();
				// 외부 엔티티 처리 차단
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(inputStream);

				return doc;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 퇴직체크
	 * 
	 */
	public static Document goXML_chkResignation(String XmlData) {
		// Posts GlobalData.m_empNo as userid to GlobalData.SSO_resignation_postURL and returns the
		// reply as a JDOM Document. It returns null when the response has no entity or when any
		// step fails, parsing included.
		String http_userAgent = System.getProperty("http.agent");
		String XmlDataResult = null;
		
		
		String postURL = GlobalData.SSO_resignation_postURL;

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// m_empNo is read at the moment of the call, so it must already hold the logged-in
			// employee number.
			nameValuePairs.add(new BasicNameValuePair("userid", GlobalData.m_empNo));
			
			Log.e("chkresignation", "사번은====="+GlobalData.m_empNo);
			nameValuePairs.add(new BasicNameValuePair("PROG_ID", "mOne"));
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			 
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			httppost.setHeader("User-Agent", http_userAgent + " MERITZONE aPHONE-1.03");
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				XmlDataResult = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();
				
				Log.e("goXML_chkResignation", "data>>>>>>>>>>>"+XmlDataResult);

				InputStream inputStream = new ByteArrayInputStream(
						XmlDataResult.getBytes("UTF-8"));
				SAXBuilder sb = new SAXBuilder();
				// 외부 엔티티 처리 차단
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(inputStream);

				return doc;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * VPN 메뉴 체크
	 * 
	 */
	public static Document goXML_chkVPNMenu(String XmlData) {
		// Performs the same exchange as the resignation check, but keyed by the department code in
		// GlobalData.m_deptCd and sent to GlobalData.ChkVPNMenu_postURL. The Document-or-null
		// result works the same way.
		String http_userAgent = System.getProperty("http.agent");
		String XmlDataResult = null;		
		String postURL = GlobalData.ChkVPNMenu_postURL;

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("deptCd", GlobalData.m_deptCd));
			
			Log.e("goXML_chkVPNMenu", "부서는====="+GlobalData.m_deptCd);
			nameValuePairs.add(new BasicNameValuePair("PROG_ID", "mOne"));
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			 
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			httppost.setHeader("User-Agent", http_userAgent + " MERITZONE aPHONE-1.03");
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				XmlDataResult = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();
				
				Log.e("goXML_chkResignation", "data>>>>>>>>>>>"+XmlDataResult);

				InputStream inputStream = new ByteArrayInputStream(
						XmlDataResult.getBytes("UTF-8"));
				SAXBuilder sb = new SAXBuilder();
				// 외부 엔티티 처리 차단
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(inputStream);

				return doc;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 폰 아이디 비교
	 * 
	 */
	public static Document goXML_chkDevice_MF01(String XmlData) {
		// Unlike goXML_chkDevice, this variant sends XmlData as the uuid field, the employee
		// number under userid and a fixed dvctype to GlobalData.PostUrl_DVC_MF01. Otherwise it
		// follows the same Document-or-null contract.
		String http_userAgent = System.getProperty("http.agent");
		String XmlDataResult = null;
		String postURL = GlobalData.PostUrl_DVC_MF01;

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userid", GlobalData.m_empNo));
			nameValuePairs.add(new BasicNameValuePair("User-Agent", "MERITZONE aPHONE-1.03"));
			nameValuePairs.add(new BasicNameValuePair("uuid", XmlData));
			nameValuePairs.add(new BasicNameValuePair("dvctype", "01"));
			
			
			Log.e(GlobalData.logTag, "userid>>>>>>>>>>>"+GlobalData.m_empNo);
			Log.e(GlobalData.logTag, "uuid>>>>>>>>>>>"+XmlData);
			
			
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			 
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			httppost.setHeader("User-Agent", http_userAgent + " MERITZONE aPHONE-1.03");
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				XmlDataResult = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();
				
				Log.e(GlobalData.logTag, "data>>>>>>>>>>>"+XmlDataResult);

				InputStream inputStream = new ByteArrayInputStream(
						XmlDataResult.getBytes("UTF-8"));
				SAXBuilder sb = new SAXBuilder();
				// 외부 엔티티 처리 차단
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(inputStream);

				return doc;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * 버전체크
	 * 
	 */
	public static Document VersionChk(String postURL,String mobileType,String currentVersion) {
		// Posts the mobile type, current version, app id and employee number to the given URL and
		// returns the parsed Document, or null when there is no entity or any failure. The
		// AZZ-prefixed string built here goes only into a form field named User-Agent, and no
		// User-Agent header is set in this method.
		String http_userAgent ="AZZ"+currentVersion;		

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobileType", mobileType));
			nameValuePairs.add(new BasicNameValuePair("currentVersion", currentVersion));
			nameValuePairs.add(new BasicNameValuePair("appId", "mOne"));
			nameValuePairs.add(new BasicNameValuePair("User-Agent", http_userAgent));
			nameValuePairs.add(new BasicNameValuePair("userId", GlobalData.m_empNo));
			
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			String XmlDataResult = null;
			if (resEntity != null) {
				XmlDataResult = EntityUtils.toString(resEntity);		
				httpclient.getConnectionManager().shutdown();

				InputStream inputStream = new ByteArrayInputStream(
						XmlDataResult.getBytes("UTF-8"));
				SAXBuilder sb = new SAXBuilder();
				// 외부 엔티티 처리 차단
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(inputStream);

				return doc;

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	
	
	
	public static Hashtable<String, String> getLoginInfo(String postURL,String EMP_NO,String screenNm){

		// Posts only userId to postURL and parses the reply with xmlparsing. The returned table
		// always holds an "xmlparsing" status: "ok" alongside the parsed fields; "error" for an
		// empty table, a missing entity or any exception; and "exception" when the parser rejected
		// the XML. ScreenNm echoes screenNm in every case except "exception", where it is also set
		// to "exception".
		Hashtable<String, String> rtn =new Hashtable<String, String>();
				

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			
			nameValuePairs.add(new BasicNameValuePair("userId", EMP_NO));
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);

			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				String responsePOST = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();

				Log.d(GlobalData.logTag, "responsePOST1>>>>>>>>>>>"+ responsePOST);	
				
				 // xmlparsing adds a "****_itemcnt" entry after every successful parse. As a
				 // result, the isEmpty branch below is taken only when parsing failed for some
				 // reason other than a SAXException.
				 rtn = xmlparsing(responsePOST);
				
				
				 Log.d(GlobalData.logTag, "response_rtn>>>>>>>>>>>"+rtn);
				 
				 // A null table means the SAX parser rejected the text. The table is rebuilt with
				 // both keys set to "exception" and returned at once, so callers never receive
				 // null.
				 if (rtn == null) {
						rtn = new Hashtable<String, String>();
						rtn.put("xmlparsing", "exception");
						rtn.put("ScreenNm", "exception");
						return rtn;
					}
				 
				 if (!rtn.isEmpty()) {
						rtn.put("xmlparsing", "ok");
						rtn.put("ScreenNm", screenNm);
					} else {
						rtn.put("xmlparsing", "error");
						rtn.put("ScreenNm", screenNm);
					}
				
			} else {
				rtn.put("xmlparsing", "error");
				rtn.put("ScreenNm", screenNm);
			}

		} catch (Exception e) {
			e.printStackTrace();
			rtn.put("xmlparsing", "error");
			rtn.put("ScreenNm", screenNm);
		}


		return rtn;



	}
	
	
	/**
	 * 날짜 비교
	 * 
	 */
	public static boolean dateCompare(long time) {

		long resultTime;
		long resultMinute;
		 
		try {

			 // Returns true when the whole minutes elapsed since GlobalData.SaveTime are at most
			 // time. For example, saved at 10:00 and checked at 11:25 gives 5,100,000 ms, so
			 // resultTime is 1, resultMinute is 25 and the total is 85 minutes: time 90 yields
			 // true and time 60 yields false. CurrentTime is overwritten on every call.
			 GlobalData.CurrentTime = new GregorianCalendar();
		
			if (GlobalData.SaveTime == null) {
				
				 // On the first call SaveTime is null and receives the same calendar object rather
				 // than a copy. The elapsed time is therefore 0, and the check passes for any
				 // non-negative time.
				 GlobalData.SaveTime =  GlobalData.CurrentTime;
			}
						
			long result =  GlobalData.CurrentTime.getTimeInMillis()-  GlobalData.SaveTime.getTimeInMillis();//millisecond단위			

			// 경과 시간을 시간과 분으로 나타냄.
			resultTime = result / 1000 / 60 / 60;
			// Hours times 60 plus the remaining minutes is simply the elapsed time truncated to
			// whole minutes, so 59 seconds counts as 0. A clock set backwards gives a negative
			// count, which passes for any non-negative time.
			resultMinute = (result / 1000 / 60) % 60;

		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

		// 경과 분이 기준 분 이하이면 true.
		return resultTime * 60 + resultMinute <= time;

	}

	
	
	
	
	
	public static Hashtable<String, String> goXML(String postURL,
			String XmlData) {
		// Passes an empty screen name, so ScreenNm in the result is "" except in the "exception"
		// case.
		return goXML(postURL, XmlData, "");
	}

	public static Hashtable<String, String> goXML(String postURL,
			String XmlData, String screenNm) {
		// Sends XmlData verbatim as a UTF-8 application/xml body, with 30-second connect and read
		// timeouts, then logs the reply and parses it with xmlparsing into a flat table. The
		// statuses match getLoginInfo: "ok", "error" or "exception" under "xmlparsing", with
		// ScreenNm echoing screenNm except on "exception".
		String result = null;
		Hashtable<String, String> rtn = new Hashtable<String, String>();

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					30 * 1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					30 * 1000);

			HttpPost httppost = new HttpPost(postURL);

			Log.d("postURL", postURL + " xmlInData=[" + XmlData + "]");

			httppost.addHeader("Accept", "text/xml");
			// Because a Content-Type header is present, the request interceptor does not add the
			// entity's own content type. The value sent is the one set here, without a charset.
			httppost.addHeader("Content-Type", "application/xml");

			// StringEntity stores the body as UTF-8 bytes, so Content-Length counts bytes, not
			// characters.
			StringEntity re = new StringEntity(XmlData, "UTF-8");
			re.setContentType("application/xml");
			httppost.setEntity(re);
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {

				result = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();

				// 긴 응답은 2000자 단위로 나누어 로그 출력
				try {
					
					int count = result.length();
					
					// Example with 4,500 characters: the pieces 0–2000, 2000–4000 and 4000–4500
					// are logged, and on the last piece endPos equals count, which ends the loop.
					// With exactly 4,000 characters, the second piece already reaches count, so no
					// empty third piece is logged.
					if(count >2000){
						int startPos = 0;
						int endPos = 0;
						int tempLength = count;
						
						while(tempLength>0){
							endPos += 2000;
							if(endPos > count){
								endPos = count;
							}
							Log.e("GWComm_long", result.substring(startPos,endPos));
							startPos += 2000;
							tempLength = result.length()-startPos;
							if(endPos== count){
								tempLength = 0;
							}
						}
					}else{
					   Log.e("GWComm", result);
				    }
					
				} catch (Exception e) {
					// A failure while logging is caught here so that it cannot stop the parse
					// below.
					Log.d("GWComm", "로그오류");
				}
				
				rtn = xmlparsing(result);

				if (rtn == null) {
					rtn = new Hashtable<String, String>();
					rtn.put("xmlparsing", "exception");
					rtn.put("ScreenNm", "exception");
					return rtn;
				}

				if (!rtn.isEmpty()) {
					rtn.put("xmlparsing", "ok");
					rtn.put("ScreenNm", screenNm);
				} else {
					rtn.put("xmlparsing", "error");
					rtn.put("ScreenNm", screenNm);
				}
			} else {
				rtn.put("xmlparsing", "error");
				rtn.put("ScreenNm", screenNm);
			}

		} catch (Exception e) {
			e.printStackTrace();
			rtn.put("xmlparsing", "error");
			rtn.put("ScreenNm", screenNm);
		}
		return rtn;
	}
	

	public static Hashtable<String, String> goXML2(String postURL,
			String XmlData, String screenNm) {
		// Uses the same request and status handling as goXML, minus the request logging. Before
		// parsing, it rewrites the ROWS and ROW tags in the reply to lists and item. These are
		// literal text matches, so only the exact forms <ROWS>, </ROWS>, <ROW> and </ROW> change;
		// a tag with attributes, inner whitespace or different case is left as it was.
		String result = null;
		Hashtable<String, String> rtn = new Hashtable<String, String>();

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					30 * 1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					30 * 1000);

			HttpPost httppost = new HttpPost(postURL);

			httppost.addHeader("Accept", "text/xml");
			httppost.addHeader("Content-Type", "application/xml");

			StringEntity re = new StringEntity(XmlData, "UTF-8");
			re.setContentType("application/xml");
			httppost.setEntity(re);
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {

				result = EntityUtils.toString(resEntity);
				httpclient.getConnectionManager().shutdown();

				Log.e("GWComm.java", result);
				
				result = result.replace("<ROWS>", "<lists>");
				result = result.replace("</ROWS>", "</lists>");
				result = result.replace("<ROW>", "<item>");
				result = result.replace("</ROW>", "</item>");
				
				Log.e("GWComm.java-->수정", result);				

				rtn = xmlparsing(result);

				if (rtn == null) {
					rtn = new Hashtable<String, String>();
					rtn.put("xmlparsing", "exception");
					rtn.put("ScreenNm", "exception");
					return rtn;
				}

				if (!rtn.isEmpty()) {
					rtn.put("xmlparsing", "ok");
					rtn.put("ScreenNm", screenNm);
				} else {
					rtn.put("xmlparsing", "error");
					rtn.put("ScreenNm", screenNm);
				}
			} else {
				rtn.put("xmlparsing", "error");
				rtn.put("ScreenNm", screenNm);
			}

		} catch (Exception e) {
			e.printStackTrace();
			rtn.put("xmlparsing", "error");
			rtn.put("ScreenNm", screenNm);
		}
		return rtn;
	}
	
	
	/**
	 * Matches decimal references such as &#65; and hexadecimal ones such as &#x41;, where group 1
	 * holds the optional lowercase x and group 2 the digits. Without the x, the digits are read as
	 * decimal, so a reference such as &#1A; makes parseInt throw NumberFormatException, which
	 * reaches the caller.
	 */
	static final Pattern nonValidPattern = Pattern.compile("&#(x?)([0-9a-fA-F]+);");
    public static String stripNonValidXMLCharacters(String xml) {
		   StringBuffer out = new StringBuffer(); // Used to hold the output.
		
		   // Drops every numeric character reference whose code point falls outside the XML 1.0
		   // character ranges and copies everything else unchanged; literal characters are never
		   // touched. For example, "a&#x1;b&#65;" parses hex 1, which is invalid and removed,
		   // giving "ab&#65;". The valid &#65; is kept as written, not decoded.
		   Matcher m = nonValidPattern.matcher(xml);
		   while ( m.find() ) {
		      boolean isHex = m.group(1).length() > 0;
		      int value = Integer.parseInt(m.group(2), isHex ? 16 : 10);
		      boolean isValid = value == 0x9 ||
		         value == 0xA ||
		         value == 0xD ||
		         (value >= 0x20 && value <= 0xD7FF) ||
		         (value >= 0xE000 && value <= 0xFFFD) ||
		         (value >= 0x10000 && value <= 0x10FFFF);
		      if(!isValid) {
		         // appendReplacement with "" copies the text between the previous append point and
		         // this match, then discards the match itself. Valid matches are not appended
		         // here; they are copied later as part of the gap before the next removal or by
		         // appendTail, so nothing is lost.
		         m.appendReplacement(out, "");
		      }
		   }
		   m.appendTail(out);
		   return out.toString();    
		}
	
	
	/**
	 * 알림설정 변경 전송.
	 * 
	 */
	public static Hashtable<String, String> GCMAlertChg(String postURL, String DVC_TOKEN, String USERID, String DVC_NM, String USE_ALT_CD) {
		// Posts the device token, user id, device name and alert code, plus GlobalData.m_empNo as
		// a separate userId field, then parses the reply with xmlparsing. Unlike goXML, it sets no
		// ScreenNm. A parser rejection is reported as "error", because a null table is replaced
		// with an empty one before the isEmpty check.
		Hashtable<String, String> rtn =new Hashtable<String, String>();
				
					String http_userAgent = "AZZ"+"";
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("USERID", USERID));
			nameValuePairs.add(new BasicNameValuePair("DVC_NM", DVC_NM));			
			nameValuePairs.add(new BasicNameValuePair("DVC_TOKEN", DVC_TOKEN));
			nameValuePairs.add(new BasicNameValuePair("USE_ALT_CD", USE_ALT_CD));
			
			nameValuePairs.add(new BasicNameValuePair("User-Agent", http_userAgent));
			nameValuePairs.add(new BasicNameValuePair("userId", GlobalData.m_empNo));
			
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				String XmlDataResult = EntityUtils.toString(resEntity);		
				httpclient.getConnectionManager().shutdown();
				rtn = xmlparsing(XmlDataResult);
				if (rtn == null) {
					rtn = new Hashtable<String, String>();
				}
				
				// A successful parse always leaves at least the "****_itemcnt" entry, so "error"
				// here means the parse failed or there was no entity.
				if(rtn.isEmpty()!=true){						
						 
						rtn.put("xmlparsing", "ok");
						     
					}  else {
						rtn.put("xmlparsing", "error");						
					}
							   
					
			} else {
				rtn.put("xmlparsing", "error");
			}
		} catch (Exception e) {
			rtn.put("xmlparsing", "error");
			e.printStackTrace();
			
			
		}		
		return rtn;

	}
	
	
	/**
	 * 발송서버 사용자 체크
	 * 
	 */
	public static Hashtable<String, String> GCMUserChk(String postURL, String USERID, String DVC_SERIAL_NO) {
		// Posts USERID and DVC_SERIAL_NO and returns the parsed table marked "ok" or "error" under
		// "xmlparsing". Null and empty tables are handled the same way as in GCMAlertChg.
		Hashtable<String, String> rtn =new Hashtable<String, String>();
				
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("USERID", USERID));
			nameValuePairs.add(new BasicNameValuePair("DVC_SERIAL_NO", DVC_SERIAL_NO));			
						
			
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				String XmlDataResult = EntityUtils.toString(resEntity);		
				httpclient.getConnectionManager().shutdown();
				rtn = xmlparsing(XmlDataResult);
				if (rtn == null) {
					rtn = new Hashtable<String, String>();
				}
				
				if(rtn.isEmpty()!=true){						
						 
						rtn.put("xmlparsing", "ok");
						     
					}  else {
						rtn.put("xmlparsing", "error");						
					}
							   
					
			} else {
				rtn.put("xmlparsing", "error");
			}
		} catch (Exception e) {
			rtn.put("xmlparsing", "error");
			e.printStackTrace();
		}		
		return rtn;

	}
	
	
	/**
	 * 발송서버에 로그인 정보 보냄.
	 * 
	 */
	public static void GCMLoginUser(String postURL, String dvcToken, String userId, String appVer,String useBdgCd, String useAltCd, String useSndCd,
            String typCd, String statCd, String dvcSerialNo, String dvcNm) {
		
		// Sends the device and notification settings as form fields and ignores the reply, which
		// is never read. Failures, timeouts included, are printed and swallowed, so the caller
		// gets no sign of whether the server received the data.
		String http_userAgent = "AZZ"+"";		
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("dvc_token", dvcToken));
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			nameValuePairs.add(new BasicNameValuePair("app_ver", appVer));
			nameValuePairs.add(new BasicNameValuePair("use_bdg_cd", useBdgCd));
			nameValuePairs.add(new BasicNameValuePair("use_alt_cd", useAltCd));//사용여부 코드	
			nameValuePairs.add(new BasicNameValuePair("use_snd_cd", useSndCd));//진동사용여부		
			nameValuePairs.add(new BasicNameValuePair("typ_cd", typCd));				
			nameValuePairs.add(new BasicNameValuePair("stat_cd", statCd));
			nameValuePairs.add(new BasicNameValuePair("dvc_serial_no", dvcSerialNo));
			nameValuePairs.add(new BasicNameValuePair("dvc_nm", dvcNm));
			nameValuePairs.add(new BasicNameValuePair("User-Agent", http_userAgent));
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			httpclient.execute(httppost);
			// Shutting down the connection manager releases the connection even though the
			// response entity was never consumed.
			httpclient.getConnectionManager().shutdown();
										   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 발송서버에 메시지 ID 전송
	 * 
	 */
	public static Hashtable<String, String> GCMTransMsgId(String postURL, String S_MSG_ID, String USER_ID) {
		// Posts a message id and a user id; the result handling is the same as in GCMUserChk.
		Hashtable<String, String> rtn =new Hashtable<String, String>();
				
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("S_MSG_ID", S_MSG_ID));
			nameValuePairs.add(new BasicNameValuePair("USER_ID", USER_ID));	
						
			
			
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();
			
			if (resEntity != null) {
				String XmlDataResult = EntityUtils.toString(resEntity);		
				httpclient.getConnectionManager().shutdown();
				rtn = xmlparsing(XmlDataResult);
				if (rtn == null) {
					rtn = new Hashtable<String, String>();
				}
				
				if(rtn.isEmpty()!=true){						
						 
						rtn.put("xmlparsing", "ok");
						     
					}  else {
						rtn.put("xmlparsing", "error");						
					}
				
				
				
					
			} else {
				rtn.put("xmlparsing", "error");
			}
		} catch (Exception e) {
			rtn.put("xmlparsing", "error");
			e.printStackTrace();
			
			
		}		
		return rtn;

	}
	

	
	/**
	 * 발송서버에 로그아웃 보냄.
	 * 
	 */
	public static void GCMLogoutUser(String postURL, String dvcToken, String userId, String dvcNm) {
		// Fire-and-forget like GCMLoginUser: it sends the token, user id and device name, then
		// discards the response and any error.
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("dvc_token", dvcToken));
			nameValuePairs.add(new BasicNameValuePair("userId", userId));			
			nameValuePairs.add(new BasicNameValuePair("dvc_nm", dvcNm));
						
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();
										   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 발송서버에 로그인 보냄.
	 * 
	 */
	public static void GCMLoginNotPushUser(String postURL, String dvcSerialNo, String userId, String dvcNm) {
		// Fire-and-forget like GCMLogoutUser, except that the device is identified by its serial
		// number rather than a token.
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(postURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("dvc_serial_no", dvcSerialNo));
			nameValuePairs.add(new BasicNameValuePair("userId", userId));			
			nameValuePairs.add(new BasicNameValuePair("dvc_nm", dvcNm));
		
			
		    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);			
			
			HttpParams httpParameters = httpclient.getParams();
			int CONNECTION_TIMEOUT = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					CONNECTION_TIMEOUT);

			httppost.setEntity(formEntity);
			
			httpclient.execute(httppost);
			httpclient.getConnectionManager().shutdown();
										   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static Hashtable<String, String> xmlparsing(String resEntity){

		// Parses the text with SaxHandler and returns the handler's table plus a "****_itemcnt"
		// entry holding handler.itemcnt as a decimal string. It returns null when the parser
		// throws a SAXException. For any other failure, such as a null input throwing before
		// parsing, it returns this fresh empty table. Callers rely on that split: null becomes
		// "exception" or an empty table, and empty becomes "error".
		Hashtable<String, String> rtn = new Hashtable<String, String>();


		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 외부 엔티티 처리 차단
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SaxHandler handler = new SaxHandler();
			reader.setContentHandler(handler);

			// 백스페이스 문자 제거
			resEntity = resEntity.replaceAll("[\b]","");
			
			// trim removes leading whitespace, which the parser rejects before an XML declaration.
			// The bytes are UTF-8, and no encoding is set on the InputSource, so the parser takes
			// the encoding from the declaration or defaults to UTF-8.
			ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(resEntity.trim().getBytes("utf-8"));
			reader.parse(new InputSource(xmlInputStream));
			
			// rtn now refers to the handler's own table, so the count entry below is added to that
			// same table.
			rtn = handler.rtn;
			
			
			
			rtn.put("****_itemcnt", String.format("%d", handler.itemcnt));
		
			
			return rtn;
			
		}catch(SAXException e){
			
			return null;
			
		} catch (Exception e) {


		}
		return rtn;	


	}
	
	/**
	 * Parses the same way with SaxHandler_DVC, but without removing backspaces and without the
	 * null signal. Any failure during parsing, malformed XML included, is printed and this empty
	 * table is returned, so callers see only empty versus filled.
	 */
	public static Hashtable<String, String> xmlparsing_DVC(String resEntity){
		
		Hashtable<String, String> rtn =new Hashtable<String, String>();
		
		
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 외부 엔티티 처리 차단
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SaxHandler_DVC handler = new SaxHandler_DVC();
			reader.setContentHandler(handler);

			ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(resEntity.trim().getBytes("utf-8"));
			reader.parse(new InputSource(xmlInputStream));
			rtn = handler.rtn;
			rtn.put("****_itemcnt", String.format("%d", handler.itemcnt));
		} catch (Exception e) {
			e.printStackTrace();
			
			
		}
		return rtn;

	}
	
	public static String createXml(HashMap<String, String> param){

        // Builds an XML string with the root element INPUT_VALUE and one child element per map
        // entry, named by the key and holding the value as text. For example, {A=1} yields
        // INPUT_VALUE containing <A>1</A>, after a UTF-8 standalone declaration. Element order
        // follows HashMap iteration, not insertion order. On any serializer exception it prints
        // the trace and returns "-1" instead of throwing, so callers must check for that string.
        Iterator<String> mapData = param.keySet().iterator();

        XmlSerializer xSerializer =  Xml.newSerializer();

        final StringWriter writer = new StringWriter();

        try{

                xSerializer.setOutput(writer);

                xSerializer.startDocument("UTF-8",true); //인코딩 방식 및 스탠드 얼론 여부

                xSerializer.startTag(null, "INPUT_VALUE");

                String key;

                String value;

                while(mapData.hasNext()){

                        key = mapData.next();
                        value = param.get(key);

                        // Keys are written as element names exactly as given, while text() escapes
                        // markup characters such as < and & in the value.
                        xSerializer.startTag(null,key);                       
                        xSerializer.text(value);                        
                        xSerializer.endTag(null, key);
                }

                xSerializer.endTag(null, "INPUT_VALUE");   

                xSerializer.endDocument(); 

                // endDocument closes the root and flushes the serializer into the StringWriter, so
                // the string is complete only after that call.
                return writer.toString();                        

        }catch (Exception e) {

                e.printStackTrace();

        }

        return "-1";

	}        
}
