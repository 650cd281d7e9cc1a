/*
 * Bridges a WebView page and native Android features. The page calls the @JavascriptInterface
 * methods, mostly postMessage, which parses a JSON envelope and dispatches on param.sid: setup and
 * message-box screens, version check, logout, external links, the DRM viewer, reload, network
 * status, screen rotation and base64 file saving. Replies go back through sendJavascript, which
 * posts a javascript: URL load that calls a named page function with one JSON string argument. The
 * host Activity given to the constructor supplies the context for dialogs, intents and system
 * services, and several branches cast it to MainActivity, so it must be one for those sids. Bridge
 * calls arrive on a background thread, so dialogs, reloads and script calls are wrapped in
 * Runnables posted to the WebView.
 */
package kr.co.lanlalor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pms.sdk.PMS;
import com.pms.sdk.bean.Msg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import kr.co.lanlalor.comm.CommUtil;
import kr.co.lanlalor.comm.GlobalData;
import kr.co.lanlalor.msgBox.MsgBoxListActivity;

import org.json.JSONObject;

/**
 * Instances are created with new by the host and act through mContext and mAppView; inherited
 * Activity members such as finish() and the *_SERVICE constants are also used directly.
 */
public class WebViewInterface extends Activity {

    /**
     * Receives the script calls, and every UI Runnable here is posted to its thread; its context
     * also launches several intents.
     */
    private WebView mAppView;
    /**
     * Host used for dialogs, toasts, system services, finish() and package info, and cast to
     * MainActivity for rotation, the back-button flag and media scans.
     */
    private Activity mContext;
    private Intent mIntent;
    private SharedPreferences mPref;
    private Msg msg;
    private int msgCallcnt;
    private String user_id = "";
    private String kakaoPromiseId = "";
    private String kakaopayPromiseId = "";
    /**
     * Read only by sendNewMsgCnt; transient keeps it out of Java serialization of this object.
     */
    private transient PMS pms = null;
    /**
     * Makes the "current version" toast appear only on the first up-to-date check made through
     * this instance.
     */
    private Boolean firstVersionCheck = true;
    /**
     * Gates sendNewMsgCnt: it starts false, and while it stays false no unread count is sent to
     * the page.
     */
    private Boolean firstPushCheck = false;

    public WebViewInterface(Activity context, WebView view, Intent intent) {
        mAppView = view;
        mContext = context;
        mIntent = intent;
    }

    /**
     * Leaves mIntent null; use the three-argument form when the launching Intent is needed.
     */
    public WebViewInterface(Activity context, WebView view) {
        mAppView = view;
        mContext = context;

    }

    /**
     * Calls the page function functionName with arg as its one single-quoted argument, e.g. ("f",
     * "{...}") loads javascript:f('{...}'). The arg passes through MainActivity.escapeJs before it
     * goes between the quotes, while the log line shows it raw. Posting to the WebView keeps
     * loadUrl on its thread whatever thread called this.
     */
    public void sendJavascript(final String functionName, final String arg) {
        Runnable runnable = new Runnable() {
            public void run() {
                Log.d("lanlalor", "fulljavascript:"+functionName+"('" + arg + "');");
                mAppView.loadUrl("javascript:"+functionName+"('" + MainActivity.escapeJs(arg) + "');");
            }
        };
        mAppView.post(runnable);
    }



    /**
     * Compares the installed versionName with the version the page sends using
     * CommUtil.compareVersion. A result of zero or more counts as current and gives a one-time
     * toast; anything lower blocks the app with a non-cancelable dialog whose buttons open
     * GlobalData.Market_URL or just finish the host. Always returns an empty string, and a failure
     * to read package info is only logged.
     */
    @JavascriptInterface
    public String getVersionCheck(String version) {
        Log.d("lanlalor", "WebViewInterface getVersionCheck ");

        PackageManager pm = this.mContext.getPackageManager();
        PackageInfo pi = null;
        // Version Name
        try {
            pi = pm.getPackageInfo(this.mContext.getPackageName(), 0);
            String versionName = pi.versionName;
            Log.d("lanlalor", "versionName : " + versionName);
            Log.d("lanlalor", "version : " + version);
            if (CommUtil.compareVersion(versionName, version) >= 0) {
                if(firstVersionCheck) {
                    Toast.makeText(mContext, "현재 버전은 " + versionName + " 입니다.", Toast.LENGTH_SHORT).show();
                    firstVersionCheck = false;
                }
            } else {
                // The dialog is built inside a Runnable on the WebView's thread because this
                // method can be called from the bridge thread.
                Runnable runnable = new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);

                        //Setting Title
                        builder.setTitle("버전 업데이트 필요");

                        //Setting Message
                        builder.setMessage("최신 버전으로 업데이트를 하셔야 사용 가능합니다.");

                        //Disable cancel on click outside
                        builder.setCancelable(false);

                        //Setting OK Button
                        builder.setPositiveButton("업데이트하러 가기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Link to full version
                                try {
                                    Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.Market_URL));
                                    mContext.startActivity(i2);
                                    // The host is finished after the store link is launched so the
                                    // outdated app cannot go on; if no activity can open the link,
                                    // it is finished anyway.
                                    mContext.finish();
                                } catch (Exception anfe) {
                                    mContext.finish();
                                }
                            }
                        });

                        builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mContext.finish();
                            }
                        });

                        // The message view is looked up only after show(), because the dialog's
                        // content views exist only once it has been shown.
                        AlertDialog alertDialog = builder.show();

                        //Set Dialog TextView font size
                        TextView alterTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                        alterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    }
                };
                mAppView.post(runnable);
            }
        } catch (Exception e) {
            Log.e("lanlalor", "getVersionCheck", e);
        }
        return "";
    }



    /**
     * Sets GlobalData.setupPoping before leaving for the message box list; the intent is built on
     * the application context and started from the host.
     */
    @JavascriptInterface
    public void openMsgBox() {
        GlobalData.setupPoping = true;
        Log.d("lanlalor", "WebViewInterface openMsgBox ");
        Intent intent = new Intent(this.mContext.getApplicationContext(), MsgBoxListActivity.class);
        this.mContext.startActivity(intent);
        Log.d("lanlalor", "메시지함으로 이동합니다.");
    }

    /**
     * Asks for confirmation; "yes" calls finish() on this object and then kills the whole process,
     * so nothing after it runs, and "no" only dismisses the dialog.
     */
    public void openFinishDialog() {
        Runnable runnable = new Runnable() {
            public void run() {
                // Setting Alert Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);

                //Setting Title
                builder.setTitle("TA 카페");

                //Setting Message
                builder.setMessage("TA 카페 종료하시겠습니까?");

                //Setting OK Button
                builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                builder.setNegativeButton("아니요", null);

                //Show the Alert Dialog box
                AlertDialog alertDialog = builder.show();

                //Set Dialog TextView font size
                TextView alterTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                alterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        };
        mAppView.post(runnable);
    }



    // JAVASCRIPT CALL
    @JavascriptInterface
    public void postMessage(String fullDataString) throws Exception {

        // Expects {"promiseId": ..., "param": {"sid": ..., ...}}. If promiseId, param or sid is
        // missing, JSONObject throws, the exception leaves this method and no branch runs. Each
        // sid reads its own extra keys from param: "url" for the DRM and window-open sids,
        // "version", "orientation", "tx_id", "filename" and "base64string". Unknown sids are
        // ignored.
        JSONObject jsonObject = new JSONObject(fullDataString);
        String promiseId = jsonObject.getString("promiseId");
        JSONObject param = jsonObject.getJSONObject("param");
        String reqCode = param.getString("sid");

        Log.d("lanlalor", "WebViewInterface postMessage ");
        Log.d("lanlalor", "fullDataString == " + jsonObject.toString());

        if ("setting_show".equals(reqCode)) {
            startSetup();
        } else if ("fasooView_open".equals(reqCode)) {
            String drmUrl = param.getString("url");
            // Flag set before leaving for the DRM viewer, as it is for the setup and message-box
            // screens.
            GlobalData.setupPoping = true;
            openDrmDocument(drmUrl);
        } else if ("version".equals(reqCode)) {
            String version = param.getString("version");
            getVersionCheck(version);
        } else if ("message_show".equals(reqCode)) {
            openMsgBox();
        } else if ("logout".equals(reqCode)) {
            logOut();
        } else if ("get_phone_number".equals(reqCode)) {
        } else if ("window_open".equals(reqCode)) {
            String windowOpenLink = param.getString("url");
            Log.e("windowopenurl", windowOpenLink);
            openPopupBrowser(windowOpenLink);
        } else if ("open_finish_dialog".equals(reqCode)) {
            openFinishDialog();
        } else if ("webview_reload".equals(reqCode)) {
            // reload() is posted so it runs on the WebView's thread and not on the bridge thread.
            Runnable runnable = new Runnable() {
                public void run() {
                    mAppView.reload();
                }
            };
            mAppView.post(runnable);
        } else if ("network_status".equals(reqCode)) {
            // Replies with the same promiseId so the page can match the answer to its request,
            // e.g. {"sid":"network_status","promiseId":"p1","data":{"status":"wifi"}} sent to
            // android_recv_message_from_native.
            String status = getNetworkName();
            Map data = new HashMap();
            data.put("sid", "network_status");
            data.put("promiseId", promiseId);
            Map status2 = new HashMap();
            status2.put("status", status);
            data.put("data", status2);
            Log.d("lanlalor", "networkStatusNM== " + status);
            sendJavascript("android_recv_message_from_native", new JSONObject(data).toString());
        } else if ("screen".equals(reqCode)) {
            // The orientation string goes unchanged to MainActivity.rotate; this and dialog_close
            // need the host to be a MainActivity or the cast throws.
            String orientationReturn = param.getString("orientation");
            ((MainActivity) this.mContext).rotate(orientationReturn);
        } else if ("dialog_close".equals(reqCode)) {
            ((MainActivity) this.mContext).fromAndroidBackBtn = false;
        } else if ("kakaopay".equals(reqCode)) {
            // Stores this request's promiseId in kakaopayPromiseId, then opens with ACTION_VIEW a
            // deep link made of tx_id appended to a fixed query plus fixed success and fail return
            // parameters.
            kakaopayPromiseId = promiseId;
            String tx_id = param.getString("tx_id");
            String deeplink = "kakaotalk://kakaopay/cert/sign?tx_id=" + tx_id;
            String returnUrl = "&success=krcomeritzfiresag%3A%2F%2Fkakaopaysuccess&fail=krcomeritzfiresag%3A%2F%2Fkakaopayfail";
            openPopupBrowser(deeplink + returnUrl);
        } else if ("base64download".equals(reqCode)) {
            // base64string may be a data URL; createAndSaveFileFromBase64Url drops everything up
            // to its first comma.
            String fileName = param.getString("filename");
            String fileStr = param.getString("base64string");
            createAndSaveFileFromBase64Url(fileStr, fileName);
        }
    }

    // 결과 API
    public void sendactionResult(String actionJson) {
        // Parses actionJson and sends it as "param" of a moveBoard message to
        // tac_recv_message_from_native. If actionJson is not valid JSON, nothing is sent and the
        // exception is swallowed.
        try {
            Map data = new HashMap();
            data.put("sid", "moveBoard");
            data.put("param", new JSONObject(actionJson));

            sendJavascript("tac_recv_message_from_native", new JSONObject(data).toString());
            Log.e("WebViewInterface", "sendactionResult : " + new JSONObject(data).toString());
        }  catch (Exception e) {

        }
    }

    private void openDrmDocument(String drmUrl) {
        PackageManager packageManager = mContext.getPackageManager();
        // A null launch intent means the viewer package is not installed, and this check decides
        // between offering its store page and opening the document.
        Intent intent = packageManager.getLaunchIntentForPackage("com.fasoo.m.drmviewer");
        if (intent == null) {       //파수 DRM 앱이 설치되어 있지 않을 때

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setMessage("DRM 문서를 조회하기 위한 파수 뷰어가 설치되어 있지 않습니다. 뷰어 앱을 설치하시겠습니까?");

            builder.setCancelable(false);

            builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.fasoo.m.drmviewer"));
                        mAppView.getContext().startActivity(intent);
                        finish();
                    } catch (Exception anfe) {
                    }
                }
            });

            builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

            builder.show();
        } else {
            try {
                Log.d("filedown", "원본 url : " + drmUrl);
                // The whole drmUrl is URL-encoded so its own ?, & and = stay inside the url= value
                // of the custom scheme, e.g. "a=1&b=2" becomes "a%3D1%26b%3D2". The options that
                // follow it are fixed.
                String encodedDrmUrl = URLEncoder.encode(drmUrl, "UTF-8");
                Log.d("filedown", "UTF-8 Encoding url : " + encodedDrmUrl);
                String scheme = "fasooview://open/url=" + encodedDrmUrl + "&authType=2&afterDelete=true&overWrite=true&saveFile=none";
                Log.d("filedown", "fasooScheme : " + scheme);

                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                mAppView.getContext().startActivity(intent2);
            } catch (Exception anfe) {

            }
        }
    }

    //셋업설정 화면
    public void startSetup() {
        // Marks setupPoping and opens the setup activity. overridePendingTransition(0, 0) follows
        // startActivity so that launch runs with no transition animation.
        GlobalData.setupPoping = true;
        Intent intent = new Intent(mContext, MeritzOne_SetupPop.class);
        mAppView.getContext().startActivity(intent);
        mContext.overridePendingTransition(0, 0);
    }

    public void openPopupBrowser(String windowOpenLink) {
        // Hands any URI to whichever app handles ACTION_VIEW. If none does, startActivity throws
        // ActivityNotFoundException back to the caller, which for postMessage is the bridge call.
        mAppView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(windowOpenLink)));
        Log.d("lanlalor", "url Popup Open== " + windowOpenLink);
    }

    /**
     * Returns the line number reduced to digits with "+82" replaced by a leading 0, e.g. "+82
     * 10-1234-5678" → "0 10-1234-5678" → "01012345678". Returns empty without READ_PHONE_STATE.
     * When no number is reported, it returns getSerialNumber's value instead, or empty. Any
     * exception leaves the empty default.
     */
    public String phoneNumberString() {
        String phoneNum = "";
        try {
            TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            String numberString = tManager.getLine1Number();
            if (numberString != null && numberString.length() > 0) {
                phoneNum = numberString
                        .replace("+82", "0")
                        .trim()
                        .replace("-", "")
                        .trim()
                        .replace(" ", "")
                        .trim()
                        .replace("+", "");
            } else {
                String serial = getSerialNumber();
                Log.d("lanlalor", "serial===============" + serial);
                if (serial != null && serial.length() > 0) {
                    phoneNum = serial;
                } else {
                    phoneNum = "";
                }
                return phoneNum;
            }
        } catch (Exception e) {
        }

        Log.d("lanlalor", "phoneNum===============" + phoneNum);
        return phoneNum;
    }

    /**
     * Reports "wifi" for a Wi-Fi connection and otherwise maps the telephony network type, e.g.
     * LTE → "4g" and UMTS or HSPA → "3g". 2G types, NR, unknown types and having no active network
     * all give the default "g". Below API 23 the older NetworkInfo API is used because
     * getActiveNetwork does not exist there; both branches share the same mapping.
     */
    public String getNetworkName() {
        String resultNetworkName = "g";
        // 네트워크 매니저 객체
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);

        if (connManager != null) {
            // M 버전 미만은 해당 API 사용
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        resultNetworkName = "wifi";
                        Log.d("lanlalor", Build.VERSION.SDK_INT + " - 모바일 WIFI 연결됨");
                    } else {
                        int networkType = ((TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE)).getNetworkType();
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                resultNetworkName = "g";
                                Log.e("lanlalor", "getNetworkName===============2G-->2g");
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                Log.e("lanlalor", "getNetworkName===============3G");
                                resultNetworkName = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                resultNetworkName = "4g";
                                Log.e("lanlalor", "getNetworkName===============4G");
                                break;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                resultNetworkName = "g";
                                Log.e("lanlalor", "getNetworkName===============5G -->g");
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                resultNetworkName = "g";
                                Log.e("lanlalor", "getNetworkName===============Unknown -->g");
                                break;
                        }
                    }
                }
            }
            // M 버전 이상은 해당 API 사용
            else {
                // A null network means nothing is connected, so the default "g" is returned.
                Network network = connManager.getActiveNetwork();

                if (network != null) {
                    NetworkCapabilities activeNetwork = connManager.getNetworkCapabilities(network);
                    if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        resultNetworkName = "wifi";
                        Log.d("lanlalor", "getNetworkName - 모바일/WIFI 연결됨");
                    } else {
                        int networkType = ((TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE)).getNetworkType();
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                resultNetworkName = "g";
                                Log.e("lanlalor", "getNetworkName===============2G-->2g");
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                Log.e("lanlalor", "getNetworkName===============3G");
                                resultNetworkName = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                resultNetworkName = "4g";
                                Log.e("lanlalor", "getNetworkName===============4G");
                                break;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                resultNetworkName = "g";
                                Log.e("lanlalor", "getNetworkName===============5G -->g");
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                resultNetworkName = "g";
                                Log.e("lanlalor", "getNetworkName===============Unknown -->g");
                                break;
                        }
                    }
                }
            }
        }
        return resultNetworkName;
    }

    /**
     * SystemProperties.get 사용
     *
     * @return serial id 획득
     */
    public static String getSerialNumber() {
        // Reads the hidden android.os.SystemProperties class by reflection, trying gsm.sn1,
        // ril.serialnumber, ro.serialno and sys.serialnumber in that order, then Build.SERIAL; the
        // first non-empty value wins. Returns null when every source is empty or when any
        // reflective call throws.
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = (String) get.invoke(c, "gsm.sn1");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ril.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ro.serialno");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "sys.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = Build.SERIAL;
            // 그래도 값이 없다면 null 로 리턴
            if (serialNumber.equals(""))
                serialNumber = null;
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = null;
        }

        return serialNumber;
    }

    /**
     * When firstPushCheck is set, sends the unread count as a string, e.g.
     * {"sid":"push_count","data":{"unreadMessageCount":"3"}}, to android_recv_event_from_native;
     * otherwise it only logs.
     */
    @JavascriptInterface
    public void sendNewMsgCnt() {
        if (firstPushCheck) {
            String numbernew = Integer.toString(pms.selectNewMsgCnt());
            Log.d("lanlalor", "신규 메세지가 " + numbernew + "건 있습니다.");

            Map data = new HashMap();
            data.put("sid", "push_count");
            Map data2 = new HashMap();
            data2.put("unreadMessageCount", numbernew);
            data.put("data", data2);
            sendJavascript("android_recv_event_from_native", new JSONObject(data).toString());
        } else {
            Log.d("lanlalor", "신규 메세지가 없습니다.");
        }
    }

    /**
     * Starts a new MainActivity before finishing the host, so a screen is still on top when the
     * host goes away.
     */
    @JavascriptInterface
    public void logOut() {
        Toast.makeText(mContext, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
        Intent i1 = new Intent(this.mContext, MainActivity.class);
        mContext.startActivity(i1);
        mContext.finish();
    }

    /**
     * Shares a fixed subject and link as plain text through the system chooser; the page supplies
     * none of the content.
     */
    @JavascriptInterface
    public void shareUrl() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "보장분석 링크");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://share.example/pdfview.do?pdf=/sample/sample.pdf");
        Intent shareIntent = Intent.createChooser(sendIntent, "공유하기");
        mContext.startActivity(shareIntent);
    }

    /**
     * Writes the decoded bytes to the public Downloads folder under fileName, or under a numbered
     * variant when that name is taken. A name whose canonical path leaves Downloads, e.g. one
     * containing "../", raises IOException. That exception, like any write failure, is caught and
     * shown to the user as a toast asking them to try again.
     */
    public void createAndSaveFileFromBase64Url(String base64fileString, String fileName) {
        File file;
        String fullName = fileName;
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = downloadDir.getPath();

        // Splits at the first dot, so "report.v2.pdf" gives the base "report" and the extension
        // ".v2.pdf", and copies are named "report(1).v2.pdf"; a name without a dot gets an empty
        // extension.
        int dot = fileName.indexOf(".") < 0 ? fileName.length() : fileName.indexOf(".");
        String extend = fileName.substring(dot);    // 파일 확장자 (점 포함, 없으면 "")
        fileName = fileName.substring(0, dot);    // 파일 명

        File targetFile = new File(path, fullName);

        try {
            if (!isInDirectory(downloadDir, targetFile)) {
                throw new IOException("Invalid file name: " + fullName);
            }

            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            // createNewFile both tests and claims a name in one step. When the name is taken,
            // candidates go report(1).pdf, report(2).pdf and so on, up to index 9999.
            if (!createNewFile(targetFile)) {
                file = targetFile;
                int index = 0;
                int maxCnt = 9999;
                while (!createNewFile(file)) {
                    if (index++ < maxCnt) {
                        String changeFileName = fileName + "(" + index + ")" + extend;
                        // file.getParent() is always the Downloads path here, because every
                        // candidate is built inside it.
                        file = new File(file.getParent(), changeFileName);
                        if (!isInDirectory(downloadDir, file)) {
                            throw new IOException("Invalid file name: " + changeFileName);
                        }
                        continue;
                    }
                    break;
                }
            } else {
                file = targetFile;
            }

            // Drops everything through the first comma, so a data URL such as
            // "data:application/pdf;base64,<payload>" decodes only the payload. With no comma,
            // indexOf gives -1, +1 makes it 0, and the whole string is decoded.
            byte[] fileAsBytes = Base64.decode(base64fileString.substring(base64fileString.indexOf(",") + 1), Base64.DEFAULT);
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(fileAsBytes);
            }

            try {
                final File fil = file;
                // The media scan is posted to the WebView's thread via MainActivity.filescan; the
                // surrounding catch covers only the posting, and the file is already written by
                // then.
                Runnable runnable = new Runnable() {
                    public void run() {
                        ((MainActivity) mContext).filescan(fil);
                    }
                };
                mAppView.post(runnable);
            } catch (Exception e) {

            }

            Toast.makeText(mContext, "저장되었습니다.", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + targetFile, e);
            Toast.makeText(mContext, "잠시후 다시 시도해 주시기 바랍니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires a separator
     * after the base, so "/x/Download2/a" does not count as inside "/x/Download". The directory
     * itself does not count as inside.
     */
    private boolean isInDirectory(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        String target = f.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Returns false both when the file already exists and when creation throws, so callers treat
     * an I/O error like a name that is taken.
     */
    private boolean createNewFile(File f) {
        boolean isSuccess = false;
        try {
            isSuccess = f.createNewFile();
        } catch (IOException e) {

        }
        return isSuccess;
    }
 }
