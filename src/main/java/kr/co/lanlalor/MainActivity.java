/*
 * Hosts one full-screen WebView for the web service and connects it to the device. Navigation URLs
 * are routed to the dialer, SMS, external apps or DownloadManager; pop-up windows become a child
 * WebView; file inputs are answered by a camera, gallery or document picker. Native code talks to
 * the page by loading javascript: URLs through the static sendJavascript helpers, which all go
 * through the one static mWebView, so they work only after startWebView has run. Push messages are
 * set up through PMS at start-up, and a push tap becomes a page move by polling for the message
 * and handing its param to WebViewInterface. A 20-slot referrerHistory, filled by
 * doUpdateVisitedHistory and read by onBackPressed, lets the page decide where the hardware back
 * button goes.
 */
package kr.co.lanlalor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pms.sdk.OnReceivePushListener;
import com.pms.sdk.PMS;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.api.request.DeviceCert;
import com.pms.sdk.api.request.NewMsg;
import com.pms.sdk.api.request.ReadMsg;
import com.pms.sdk.bean.Msg;
import com.pms.sdk.common.util.Prefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.lanlalor.comm.BaseActivity;
import kr.co.lanlalor.comm.GlobalData;

import org.json.JSONObject;

/**
 * Several members are static (mWebView, context, cameraMode, mActivity), so they always refer to
 * the most recently created instance of this activity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * 파일 선택 결과 콜백 (Uri 배열)
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * 파일 선택 결과 콜백 (단일 Uri)
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * File_request_code
     */
    private final static int INPUT_FILE_REQUEST_CODE = 1;
    private static final String TYPE_IMAGE = "image/*";
    /**
     * Written from two places: shouldOverrideUrlLoading sets it from the navigated URL, and
     * onShowFileChooser overwrites it with the input's capture flag. When it is true,
     * imageChooserDo launches the camera intent directly and skips every picker.
     */
    public static boolean cameraMode;
    /**
     * A "file:" plus absolute path string for the temp JPEG prepared by imageChooserDo.
     * getResultUri falls back to it when the returned intent carries no data, which is how a
     * camera capture comes back.
     */
    private String mCameraPhotoPath;

    public static String serverIPp;
    /**
     * The application context, not the activity. PMS calls and external-app launches use it, which
     * is why those intents add FLAG_ACTIVITY_NEW_TASK.
     */
    public static Context context;
    /**
     * Static so the static sendJavascript helpers can reach it. It is assigned in startWebView and
     * holds the view of the last created instance.
     */
    private static WebView mWebView;
    /**
     * The WebView created by onCreateWindow for window.open pop-ups. While it is non-null,
     * onBackPressed closes it instead of navigating; onCloseWindow and onBackPressed reset it to
     * null.
     */
    private WebView childView;
    private boolean childViewStop = false;
    /**
     * Created in startWebView and exposed to page script as android_send_message_to_native. The
     * deep-link and push-link paths also deliver their results through its sendactionResult, so
     * they depend on startWebView having run.
     */
    public WebViewInterface mWebViewInterface;
    public String acceptType = "";
    /**
     * Spinner dialog shown on every onPageStarted and dismissed by onPageFinished or
     * onReceivedError. It is cancelable, so the user can close it by hand if a load never
     * finishes.
     */
    Dialog progressDialog;

    String url2;
    String userAgent2;
    String contentDisposition2;
    String mimetype2;
    long contentLength2;

    /**
     * Created and registered once in startWebView for download-complete and configuration-change
     * broadcasts; unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * Request code checked in onRequestPermissionsResult. Each missing camera, phone-state or
     * storage permission in that result shows a dialog that ends the app.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 7002;

    public static Activity mActivity;

    /**
     * Set in initPMS and reassigned by the push-link paths. sendNewMsgCnt reads its new-message
     * count, so it must be assigned before that call.
     */
    private transient PMS pms = null;
    /**
     * The push message looked up by GlobalData.pushNotiMsgId. The retry loop polls it until
     * msgText is non-empty, and moveLinkView then consumes it.
     */
    private Msg msg;
    /**
     * Tick counter for the push-link poll. The loop gives up on the 8th tick: the first check runs
     * at 10 ms, each later one 2 s after the previous, so tick 8 falls at 10 + 7 × 2000 = 14010
     * ms.
     */
    private int msgCallcnt;
    private boolean isResultByKakao = false; 
    private String deepLinkUrl;
    /**
     * Visited URLs, most recent first, with index 0 the current page. When a new URL is pushed,
     * slot 19 falls off.
     */
    private String[] referrerHistory = new String[20];
    /**
     * Set by onBackPressed just before the page is asked to go back. The next
     * doUpdateVisitedHistory uses it to pop the history instead of pushing, then clears it.
     */
    public Boolean fromAndroidBackBtn = false;
    /**
     * True while the custom chooser dialog is open. onResume cancels a pending file callback only
     * when this is false, so the dialog's own pause and resume do not cancel the upload.
     */
    private Boolean imageUpload = false;

    /**
     * Request code for PermissionCheckActivity. Any result other than RESULT_OK ends the process
     * in onActivityResult.
     */
    private final int FLAG_AUTHCHECK = 200;
    /**
     * Must be true for the deep-link action URI to be handled in onCreate and onResume.
     */
    private Boolean deepLinkPageFinish = true;

    /**
     * One-shot flag for sendNewMsgCnt. It is set after the first page load and on each received
     * push, and cleared once the count is sent, so repeated calls send nothing until the next
     * push.
     */
    private Boolean firstPushCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("image", "onCreate()");
        // Set before the first onResume so the lock check there clears the flag instead of
        // launching SetLockScreen on a fresh start.
        GlobalData.setupPoping = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();

        if(getIntent() != null){
            Log.e("kakaopay","getIntent() !=null");
            Uri uri = getIntent().getData();
            if(uri != null){
                // 웹뷰 인터페이스가 준비되기 전이면 onResume 에서 처리한다.
                if(uri.toString().contains("krcomeritzfiretac://action") && deepLinkPageFinish && mWebViewInterface != null){
                    Log.e("action",uri.toString());
                    String result = uri.toString().substring(uri.toString().indexOf("krcomeritzfiretac://action")+27);
                    Log.e("action substring",result);
                    mWebViewInterface.sendactionResult(result);
                    // Clearing the data makes later onResume calls skip this URI, so each action
                    // is delivered once.
                    getIntent().setData(null);
                }
            }else{
                Log.e("action","uri = null");
            }
        }

        // A dialog holding only a ProgressBar, styled by sagDialog, used as the page-load spinner.
        progressDialog = new Dialog(MainActivity.this, R.style.sagDialog);
        progressDialog.setCancelable(true);
        ProgressBar pb = new ProgressBar(this);
        progressDialog.addContentView(pb, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

        // Every slot starts as an empty string, so equals and contains calls on any slot never
        // meet null before the history fills up.
        for(int i = 0; i < referrerHistory.length; i++){
            referrerHistory[i] = "";
        }

        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        startWebView();
    }

    /**
     * Sets up the WebView in a fixed order. First a client for URL routing, spinner and history;
     * then a chrome client for pop-ups and file inputs; then the download receiver, settings and
     * the JS bridge; finally the permission check, the login page load and push setup. The order
     * matters at the end: sendNewMsgCnt reads the pms that initPMS has just assigned.
     */
    private void startWebView() {
        mWebView = findViewById(R.id.main_webview);
        // Registration is needed so a long press on the page reaches onCreateContextMenu, which
        // offers save, copy and share for images.
        registerForContextMenu(mWebView);
        mWebView.setWebViewClient(new MeritzWebViewClient() {


            private static final String PROTOCAL_APPFREE = "appfree://";
            private static final String APPFREE_PACKAGENAME = "com.lumensoft.touchenappfree";

            public static final String INTENT_PROTOCOL_START = "intent:";
            public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
            public static final String INTENT_PROTOCOL_END = ";end;";
            public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String WebViewUrl) {
                Log.e("lanlalor", "MeritzWebViewClient shouldOverrideUrlLoading url => " + WebViewUrl);

                //웹뷰에서 카메라 모드로 드가는 예외상황
                if(WebViewUrl.contains("FNGCMSS9001.do")){
                    // Recomputed on every navigation, so leaving the FNGCMSS9001.do page turns
                    // camera mode off again before the next file input.
                    cameraMode = true;
                }else{
                    cameraMode = false;
                }

                // Handles links meant for the app named by APPFREE_PACKAGENAME. If that package is
                // installed, the link is opened with its scheme rewritten to appfree:. Otherwise
                // its store page is opened and the WebView stays where it is.
                if (WebViewUrl.startsWith("intent://www.lumensoft") || WebViewUrl.startsWith(PROTOCAL_APPFREE)) {

                    if(isInstallAppfree(MainActivity.this)){
                        try {
                            String url= WebViewUrl.replace("intent:","appfree:");
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            Log.e("lanlalor", "Error loading url  => " + WebViewUrl, e);
                            return false;
                        }
                    }else{
                        movePlayStore(MainActivity.this);
                        return true;
                    }

                } else if (WebViewUrl.startsWith(INTENT_PROTOCOL_START)) {

                    int customUrlStartIndex = INTENT_PROTOCOL_START.length();
                    int customUrlEndIndex = WebViewUrl.indexOf(INTENT_PROTOCOL_INTENT);
                    if (customUrlEndIndex < 0) {
                        return false;
                    } else {
                        final String customUrl = WebViewUrl.substring(customUrlStartIndex, customUrlEndIndex);

                        try {
                            isResultByKakao = true;
                            Intent customUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl));
                            customUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(customUrlIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no installed app handles the custom URI, a fixed store package
                            // page opens instead, whatever the URI was.
                            isResultByKakao = true;
                            Intent customUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + "com.kakao.talk"));
                            customUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(customUrlIntent);
                        }

                        return true;
                    }

                } else if (WebViewUrl.startsWith("tel:")) {
                    // ACTION_DIAL only fills in the dialer; the user still has to press call, so
                    // no call permission is involved.
                    Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(WebViewUrl));
                    startActivity(tel);
                    return true;
                } else if (WebViewUrl.startsWith("sms:")) {
                    Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse(WebViewUrl));
                    startActivity(sms);
                    return true;
                } else if (WebViewUrl.contains("savePhoto?")) {
                    String savePhotoPath = WebViewUrl.substring(WebViewUrl.indexOf("?") + 1);
                    DownloadImage task = new DownloadImage();
                    task.execute(savePhotoPath);
                    return true;
                }
                else if (WebViewUrl.contains("saveFile?")) {
                    String url = WebViewUrl;
                    try {
                            // The URL is decoded first so the query can be split as plain text. If
                            // decoding throws, the raw URL is used unchanged.
                            url = URLDecoder.decode(WebViewUrl, "UTF-8");
                    } catch (Exception e) {}
                    String savePhotoPath = url.substring(url.indexOf("?") + 1);

                    String Filename = url.substring(url.indexOf("&fileName=") + "&fileName=".length());

                    // Rejects names that resolve outside the Downloads directory, such as "../x",
                    // before any request is built or enqueued.
                    if (!isInsideDownloadsDir(Filename)) {
                        Toast.makeText(getApplicationContext(), "오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(savePhotoPath));
                    // The extension is the text after the last '.', lower-cased, and is used to
                    // look up the MIME type. An unknown extension gives a null MIME type.
                    String extension = Filename.substring(Filename.lastIndexOf(".") + 1, Filename.length()).toLowerCase();
                    String MimeTypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    request.allowScanningByMediaScanner();
                    request.setTitle(Filename);
                    request.setMimeType(MimeTypes);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Filename);

                    // The WebView session cookies for this URL are copied onto the request,
                    // because DownloadManager makes its own HTTP request and does not share the
                    // WebView's cookie store.
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookies = cookieManager.getCookie(url);
                    request.addRequestHeader("Cookie", cookies);
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);

                    Toast.makeText(getApplicationContext(), "다운로드를 시작합니다.", Toast.LENGTH_LONG).show();
                    return true;
                }
                else {
                    // Loads the URL in this same WebView and returns true, so ordinary links never
                    // leave the app.
                    view.loadUrl(WebViewUrl);
                    return true;
                }
            }

            // getPackageInfo throws NameNotFoundException when the package is absent; that
            // exception maps to false.
            public boolean isInstallAppfree(Context context){
                PackageManager pm = context.getPackageManager();
                try {
                    pm.getPackageInfo(APPFREE_PACKAGENAME, PackageManager.GET_ACTIVITIES);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
            // If no app can handle the market: URI, the exception is only printed and nothing else
            // happens.
            public void movePlayStore(Context context){
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + APPFREE_PACKAGENAME)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageStarted(WebView webView, String Url, Bitmap favicon) {
                super.onPageStarted(webView, Url, favicon);
                // Shown on each page start and hidden only by onPageFinished or onReceivedError.
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String Url) {
                super.onPageFinished(view, Url);

                Log.e("moa", "onPageFinished_isOnFinishBeforeCheck==" + GlobalData.isOnFinishBeforeCheck);
                // Push-link handling runs at most on the first five page finishes while a push tap
                // is pending. It does real work only once, because both push flags are cleared
                // right after the poll is scheduled.
                if (GlobalData.isPushNoti && GlobalData.isOnFinishBeforeCheck < 5) {
                    GlobalData.isOnFinishBeforeCheck++;

                    if(GlobalData.linkPushNoti){
                        Toast.makeText(MainActivity.this, "잠시만 기다려 주시면 자동으로 화면이 이동됩니다.", Toast.LENGTH_LONG).show();
                        String max_msg_id = new Prefs(MainActivity.this).getString("max_user_msg_id");
                        // Asks the server for messages newer than the stored max_user_msg_id. The
                        // response is ignored; the loop below looks the message up locally with
                        // selectMsgWhereMsgId.
                        new NewMsg(MainActivity.this).request("N", max_msg_id, "-1", "1", "30", new APIManager.APICallback() {
                            @Override
                            public void response(String header, JSONObject responseObject) {
                            }
                        });

                        pms = PMS.getInstance(MainActivity.this, "YOUR_PMS_APP_ID");
                        msg = pms.selectMsgWhereMsgId(GlobalData.pushNotiMsgId);
                        msgCallcnt = 0;
                        final Handler handler = new Handler();
                        // First check after 10 ms, then every 2 s. moveLinkView runs once msgText
                        // is non-empty or on the 8th tick, about 14 s in. On a timeout,
                        // moveLinkView reports the null or empty message itself.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Log.e("postDelayed", " " + msgCallcnt);
                                msgCallcnt++;

                                if ((msg != null && !"".equals(msg.msgText)) || msgCallcnt >= 8) {
                                    //msg 값이 있다면 webView로 딥링크.
                                    moveLinkView();
                                } else {
                                    msg = pms.selectMsgWhereMsgId(GlobalData.pushNotiMsgId);
                                    //2초마다 메세지 값을 확인하여 그 값이 있다면 처리.
                                    handler.postDelayed(this, 2000);
                                }
                            }
                        }, 10);
                        // Cleared right after scheduling rather than when the poll ends, so later
                        // page finishes and onResume do not start a second poll.
                        GlobalData.linkPushNoti = false;
                        GlobalData.isPushNoti = false;
                    }


                }

                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log.e("lanlalor", "MeritzWebViewClient onPageFinished url => " + Url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            /* refer 정보 쌓기 */
            @Override
            public void doUpdateVisitedHistory (WebView view, String url, boolean isReload) {

                // tel: and sms: URLs fall through the empty branches below and are never recorded.
                Log.i("WebView", "History: url " + url );

                if (url.startsWith("tel:")){
                } else if (url.startsWith("sms:")){
                } else {
                    // Nothing changes when the URL equals the current top. After a back press, a
                    // URL equal to slot 1 pops the list: entries shift left and the last slot is
                    // blanked. Any other URL shifts entries right and becomes slot 0. Example from
                    // [B, A, …]: back to A gives [A, "", …]; back landing on C gives [C, B, A, …].
                    if(!url.equals(referrerHistory[0])) {
                        if(fromAndroidBackBtn == true) {
                            if(!url.equals(referrerHistory[1])) {
                                fromAndroidBackBtn = false;
                            }
                            if(fromAndroidBackBtn == true) {
                                for(int i = 1; i<referrerHistory.length; i++) {
                                    referrerHistory[i-1]= referrerHistory[i];
                                }
                                referrerHistory[referrerHistory.length-1] = "";
                                fromAndroidBackBtn = false;
                            } else {
                                for(int i = 1; i<referrerHistory.length; i++) {
                                    // Runs from the end so each slot is copied before it is
                                    // overwritten: the first pass sets slot 19 from 18, and the
                                    // last sets slot 1 from 0.
                                    referrerHistory[referrerHistory.length-i]= referrerHistory[(referrerHistory.length-1)-i];
                                }
                                referrerHistory[0] = url;
                            }

                        } else {
                            for(int i = 1; i<referrerHistory.length; i++) {
                                referrerHistory[referrerHistory.length-i]= referrerHistory[(referrerHistory.length-1)-i];
                            }
                            referrerHistory[0] = url;
                        }

                        Log.i("WebView", "referrerHistory: url length" + referrerHistory.length);
                        for(int i = 0; i<referrerHistory.length; i++) {
                            Log.i("WebView", "referrerHistory: url " + i + " " + referrerHistory[i]);
                        }
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new CustomWebChromeClient());

        // One receiver listens for both download completion and configuration changes; only
        // download completion does anything.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The null check stops a repeated startWebView call on the same instance from registering
        // a second receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Looks up the finished download by the id in the broadcast. On success it
                    // opens the file with a viewer app, whether the download was enqueued by
                    // saveFile or by the context menu.
                    if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                        Bundle extras = intent.getExtras();
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));

                        Cursor c = ((DownloadManager) mWebView.getContext().getSystemService(DOWNLOAD_SERVICE)).query(query);
                        if (c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                String path = null;
                                // From API 24 the local URI column is turned into a plain absolute
                                // path, which openFile then wraps in a FileProvider URI. Older
                                // versions read the local file name column directly.
                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//N 이상일 때 path확인 방법
                                    path =  c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                                    if(path != null)
                                        path = new File(Uri.parse(path).getPath()).getAbsolutePath();

                                     // Strips any file scheme left on the string so openFile
                                     // receives a bare path.
                                     path = path.replace("file:///", "");
                                     path = path.replace("file://", "");

                                } else { //marshmallow 이하일때.
                                    path =  c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                }

                                openFile(path);
                            }
                        }
                        c.close();
                    } else {
                        final String userAgent = mWebView.getSettings().getUserAgentString();
                    }

                }
            };
            mWebView.getContext().registerReceiver(receiver, intentFilter);
        }

        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the page to use the android_send_message_to_native bridge and
        // for sendJavascript calls to run.
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true); //file업로드
        // LOAD_NO_CACHE sends every load to the network and ignores the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Both multiple-window settings are needed for window.open to reach
        // CustomWebChromeClient.onCreateWindow instead of replacing the current page.
        settings.setSupportMultipleWindows(true);
        // A fixed text zoom keeps page text at 100% whatever the system font size is.
        settings.setTextZoom(100);

        String userAgent = settings.getUserAgentString();
        // Appends " MF_TCA" to the device's default user agent; the leading space keeps it a
        // separate token.
        settings.setUserAgentString(userAgent+" MF_TCA");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebViewInterface = new WebViewInterface(this, mWebView, getIntent());
        // Page script reaches the interface as window.android_send_message_to_native, and only its
        // @JavascriptInterface methods can be called.
        mWebView.addJavascriptInterface(mWebViewInterface, "android_send_message_to_native");

        // With no usable network, a dialog is shown whose only button finishes the activity and
        // kills the process. The login load below still starts meanwhile.
        if (!isNetworkConnected()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            dialog.setTitle("TA 카페");
            dialog.setMessage("네트워크(4G/5G/WIFI)가 연결되지 않았습니다.\n 확인 후 재시도 하시기 바랍니다.");

            dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            AlertDialog alert = dialog.show();
            TextView messageText = alert.findViewById(android.R.id.message);
            // The message view exists only once the dialog is shown, so its text size is set to
            // 17dp after show().
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        }

        //퍼미션 체크.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing permissions send the user to PermissionCheckActivity. A non-OK result there
            // ends the app in onActivityResult.
            if( !checkPerm() ){
                Intent intent = new Intent(MainActivity.this, PermissionCheckActivity.class);
                startActivityForResult( intent, FLAG_AUTHCHECK );
            }
        }

        Log.d( "lanlalor", "MainActivity Server IP => " + "https://tca.insurer.example/#/Login/");
        // The stored user id, which may be empty, is appended to the login route and also passed
        // to initPMS as the push customer id.
        SharedPreferences setting = getSharedPreferences("pref", MODE_PRIVATE);
        String id = setting.getString("userid", "");
        mWebView.loadUrl("https://tca.insurer.example/#/Login/"+id);
        // Set before sendNewMsgCnt below so the first unread count is sent to the page once.
        firstPushCheck = true;

        // push
        initPMS(id);
        setPMSSetting();

        // 웹뷰로 push 건수 보내기
        sendNewMsgCnt();

    }

    /**
     * Sets up the push SDK for this user: the customer id, a receive listener, the notification
     * receiver and icon, and ring, vibration and wake-up behaviour. The listener re-arms
     * firstPushCheck and calls sendNewMsgCnt, so the page's unread count refreshes on every push.
     */
    public void initPMS(String id ){

        Log.d( "lanlalor", "fullDataString id == " + id );

        pms = PMS.getInstance(context, "YOUR_PMS_APP_ID");
        pms.setCustId(id);
        pms.setOnReceivePushListener(new OnReceivePushListener() {
            @Override
            public boolean onReceive(Context context, Bundle data) {
                Log.e("lanlalor", "Push Received!!!!!!!!!!!");
                Toast.makeText(context, "TA카페 메세지가 수신되었습니다. 알림정보를 확인하세요.", Toast.LENGTH_LONG).show();
                firstPushCheck = true;
                sendNewMsgCnt();

                return true;
            }
        });
        pms.setDebugTAG("MERITZPUSH");
        pms.setDebugMode(true);
        pms.setPopupSetting(true, "예시보험 TA카페");


        pms.setNotiReceiver("kr.co.pms.merizt.push.notification");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a receiver class name is also given, in addition to the action string
            // set above.
            pms.setNotiReceiverClass("kr.co.lanlalor.push.PushNotiReceiver");
        }

        pms.setNotiIcon(R.mipmap.icon);

        pms.setRingMode(true);
        pms.setVibeMode(true);
        pms.setScreenWakeup(true);
        pms.setPopupNoti(false);
    }

    /**
     * Registers the device through DeviceCert, then requests messages newer than the stored
     * max_user_msg_id. The new messages are counted later through selectNewMsgCnt.
     */
    public void setPMSSetting(){

        final APIManager.APICallback pmsCallback = new APIManager.APICallback() {
            @Override
            public void response(String header, JSONObject responseObject) {
                // optString with default "N" means a missing flag counts the same as "N".
                String notiFlag = responseObject.optString("notiFlag", "N" );
                if( notiFlag.equals("Y")){
                    //푸시 동의
                }
                String msgFlag = responseObject.optString("msgFlag", "N" );
                if( msgFlag.equals("Y")){
                    //메세지 동의
                }
            }
        };
        new DeviceCert(context).request(null, pmsCallback);

        //request newMsg info
        String max_msg_id = new Prefs(context).getString("max_user_msg_id");
        new NewMsg(context).request("N", max_msg_id, "-1", "1", "30", new APIManager.APICallback() {
            @Override
            public void response(String header, JSONObject responseObject) {
            }
        });


    }

    // count 가져가기
    @JavascriptInterface
    public void sendNewMsgCnt() {
        //JSONObject to string 하기
        if(firstPushCheck == true) {
            // Runs only while firstPushCheck is true. For 3 new messages, the page function
            // android_recv_event_from_native receives
            // {"sid":"push_count","data":{"unreadMessageCount":"3"}}, with the count as a string.
            String pushCnt = Integer.toString( pms.selectNewMsgCnt());
            Log.d( "lanlalor", "신규 메세지가 " + pushCnt + "건 있습니다." );

            Map<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("sid", "push_count");
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("unreadMessageCount", pushCnt);
            bodyMap.put("data", dataMap);

            String json = new JSONObject(bodyMap).toString();
            // sendJavascript posts the call to the WebView's thread and escapes the JSON, so it
            // reaches the page unchanged inside the single-quoted argument.
            sendJavascript("android_recv_event_from_native", json);

            firstPushCheck = false;
        } else {
            Log.d( "lanlalor", "신규 메세지가 없습니다." );
        }


    }


    /**
     * Opens a downloaded file in an app that handles its MIME type, found from the text after the
     * last dot. From API 24 the file is shared through this app's FileProvider with read
     * permission, since file URIs may not cross apps there; older versions use a file URI. If no
     * app can open it, nothing happens.
     */
    private void openFile(String downFile) {
        String Filename = downFile;
        String extension = Filename.substring(Filename.lastIndexOf(".") + 1, Filename.length()).toLowerCase();
        String MimeTypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        File file = new File(downFile);

        Intent viewIntent = new Intent();
        viewIntent.setAction(android.content.Intent.ACTION_VIEW);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){

            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", file);

            // NEW_TASK is set because the activity is started through the WebView's context.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setDataAndType(contentUri, MimeTypes);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            viewIntent.setDataAndType(Uri.fromFile(file), MimeTypes);
        }

        try {
            mWebView.getContext().startActivity(viewIntent);
        }catch(ActivityNotFoundException e) {

        }
    }

    /**
     * Each of the three permissions is checked on its own, so one dialog appears per missing
     * permission. Each dialog is non-cancelable, and its only button clears notifications,
     * finishes and kills the process.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // 카메라 퍼미션 요청 결과
        if( requestCode==PERMISSIONS_REQUEST_CODE ){
            if( ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED) {
                Log.e("lanlalor", "MainActivity Permission false" );

                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                dialog.setTitle("TA 카페");
                dialog.setMessage("사용자의 카메라 권한 허가가 필요합니다.\n 서비스를 종료합니다.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        realtimefinish();
                        /* 앱종료 */
                        MainActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid() );
                    }
                });
                AlertDialog alert = dialog.show();
                TextView messageText = alert.findViewById(android.R.id.message);
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            }
            if( ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE ) != PackageManager.PERMISSION_GRANTED) {
                Log.e("lanlalor", "MainActivity Permission false" );

                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                dialog.setTitle("TA 카페");
                dialog.setMessage("사용자의 권한 허가가 필요합니다.\n 서비스를 종료합니다.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        realtimefinish();
                        /* 앱종료 */
                        MainActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid() );
                    }
                });
                AlertDialog alert = dialog.show();
                TextView messageText = alert.findViewById(android.R.id.message);
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            }
            if( ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                Log.e("lanlalor", "MainActivity Permission false" );

                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                dialog.setTitle("TA 카페");
                dialog.setMessage("사용자의 권한 허가가 필요합니다.\n 서비스를 종료합니다.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        realtimefinish();
                        /* 앱종료 */
                        MainActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid() );
                    }
                });
                AlertDialog alert = dialog.show();
                TextView messageText = alert.findViewById(android.R.id.message);
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            }
        }

    }

    /**
     * Back first closes an open pop-up. On FNGSAMS0154.do or FNGSAMS0150.do it asks whether to
     * quit. Elsewhere it passes the last three history entries (two back, one back, current) to
     * the page's androidBackBtn function and lets the page navigate. fromAndroidBackBtn then makes
     * the next history update pop instead of push.
     */
    @Override
    public void onBackPressed() {
        if (childView != null ) {
            // The pop-up was added as a child of the main WebView in onCreateWindow, so it is
            // removed from there.
            mWebView.removeView(childView);
            Log.d("childView:", "not null");
            childView = null;
            return;
        } else if(referrerHistory[0].contains("FNGSAMS0154.do") || referrerHistory[0].contains("FNGSAMS0150.do")){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            dialog.setTitle("TA 카페");
            dialog.setMessage("TA 카페를 종료하시겠습니까?");
            dialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    realtimefinish();
                    // 앱종료.
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid() );
                }
            });
            dialog.setNegativeButton("아니오", null);
            AlertDialog alert = dialog.show();
            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        else {
            fromAndroidBackBtn = true;
            Log.d("lanlalor", "onBackPressed_prePreReferrer보장 URL=== " + referrerHistory[2] );
            Log.d("lanlalor", "onBackPressed_preReferrer보장 URL=== " + referrerHistory[1] );
            Log.d("lanlalor", "onBackPressed_referrer보장 URL=== " + referrerHistory[0] );

            MainActivity.sendJavascript("androidBackBtn", referrerHistory[2], referrerHistory[1], referrerHistory[0] );
        }
    }

    /**
     * Runs the lock check, the push-link poll, cleanup of an abandoned file callback and the
     * deep-link action, in that order.
     */
    @Override
    public void onResume() {//onCreate or onRestart 이후 실행
        Log.e("image", "onResume()");
        super.onResume();
        Log.e( GlobalData.logTag, "Mainactivity_onResume()" );

        // 비밀번호 유무 확인
        if(BaseActivity.hasLockPassword(this)) {
            Log.e( GlobalData.logTag, "비번!" );
            // setupPoping is true after a fresh start, a file chooser or a passed lock screen;
            // then the lock is skipped once and the flag cleared. Otherwise SetLockScreen opens
            // with request code 111.
            if(!GlobalData.setupPoping) {
                Log.e( GlobalData.logTag, "   // Lock 상태 : "  + GlobalData.ScreenLock );
                Intent intent = new Intent(this, SetLockScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("fromNo", "MeritzOne");
                startActivityForResult(intent, 111);
            } else {
                GlobalData.setupPoping = false;
                Log.e("moa", "onResume_isOnFinishBeforeCheck==" + GlobalData.isOnFinishBeforeCheck);
                // The same poll as in onPageFinished, but limited by its own counter,
                // isResumeBeforeCheck. Whichever path runs first clears the push flags, so only
                // one poll starts.
                if (GlobalData.isPushNoti && GlobalData.isResumeBeforeCheck < 5) {
                    GlobalData.isResumeBeforeCheck++;
                    if(GlobalData.linkPushNoti){
                        Toast.makeText(MainActivity.this, "잠시만 기다려 주시면 자동으로 화면이 이동됩니다.", Toast.LENGTH_LONG).show();
                        String max_msg_id = new Prefs(MainActivity.this).getString("max_user_msg_id");

                        new NewMsg(MainActivity.this).request("N", max_msg_id, "-1", "1", "30", new APIManager.APICallback() {
                            @Override
                            public void response(String header, JSONObject responseObject) {
                            }
                        });

                        pms = PMS.getInstance(MainActivity.this, "YOUR_PMS_APP_ID");
                        msg = pms.selectMsgWhereMsgId(GlobalData.pushNotiMsgId);
                        msgCallcnt = 0;
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Log.e("postDelayed", " " + msgCallcnt);
                                msgCallcnt++;

                                if ((msg != null && !"".equals(msg.msgText)) || msgCallcnt >= 8) {
                                    //msg 값이 있다면 webView로 딥링크.
                                    moveLinkView();
                                } else {
                                    msg = pms.selectMsgWhereMsgId(GlobalData.pushNotiMsgId);
                                    //2초마다 메세지 값을 확인하여 그 값이 있다면 처리.
                                    handler.postDelayed(this, 2000);
                                }
                            }
                        }, 10);
                        GlobalData.linkPushNoti = false;
                        GlobalData.isPushNoti = false;
                    }

                }
            }
        }



        // 앨범/파일선택 팝업이 정상적으로 뜨지 않고 빠져나가 버릴 경우
        // 다음 파일을 선택하기 위해 초기화가 필요하다.
        if (!imageUpload) {
            // onReceiveValue(null) tells the WebView the chooser was cancelled, which frees the
            // page's file input for another try.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
        if(getIntent() != null){
            Log.e("kakaopay","getIntent() !=null");
            Uri uri = getIntent().getData();
            if(uri != null){
                // Handled on every resume, including after onNewIntent replaces the intent.
                // setData(null) keeps the same URI from being delivered twice.
                if(uri.toString().contains("krcomeritzfiretac://action") && deepLinkPageFinish){
                    Log.e("action",uri.toString());
                    String result = uri.toString().substring(uri.toString().indexOf("krcomeritzfiretac://action")+27);
                    Log.e("action substring",result);
                    mWebViewInterface.sendactionResult(result);
                    getIntent().setData(null);
                }
            }else{
                Log.e("action","uri = null");
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }



    /**
     * setIntent makes getIntent return the new intent, so the onResume that follows handles its
     * deep-link URI.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("kakaopay","onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        Uri intent_uri = getIntent().getData();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /* 퍼미션 체크 함수 */
    private boolean checkPerm(){
        // Below API 30, phone state, external storage write and camera are required. From API 30,
        // READ_PHONE_NUMBERS is required too. Returns false if any one is missing.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.R){//api 30버전보다 낮을시에
            return ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            );
        }else {//api 30버전 이상일 때
            return ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            );
        }

    }

    // 다운로드 파일 경로가 Download 폴더 안에 있는지 확인한다.
    private static boolean isInsideDownloadsDir(String fileName) {
        try {
            // Canonical paths resolve ".." and symlinks, so "a/../b.pdf" is accepted as
            // Downloads/b.pdf while "../x" is rejected. The trailing separator in the prefix test
            // stops a sibling such as "Downloads2/x" from matching. Any IOException counts as
            // outside.
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 자바스크립트 문자열 리터럴 안에 넣을 값의 역슬래시, 따옴표, 줄바꿈을 이스케이프한다.
    static String escapeJs(String value) {
        // Null is returned as is, and callers concatenate it into the script as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again. For
        // example, a\'b becomes a\\\'b. Double quotes are left alone because the value always sits
        // inside single quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Posts to the WebView's queue, so it can be called from any thread, including
     * JavascriptInterface callbacks. Only arg is escaped; functionName goes into the script
     * verbatim and must be a plain function name.
     */
    public static void sendJavascript(final String functionName, final String arg) {
        Log.d("lanlalor", "fulljavascript:" + functionName + ", arg:" + arg);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl("javascript:"+functionName + "('" + escapeJs(arg) + "');");
            }
        });
    }

    /**
     * The three-argument form used by onBackPressed. ("androidBackBtn", "a", "b", "c") loads
     * javascript:androidBackBtn('a','b','c');.
     */
    public static void sendJavascript(final String functionName, final String arg, final String arg2, final String arg3) {
        Log.d("lanlalor", "functionName:" + functionName + ", arg:" + arg + ", arg:" + arg2 + ", arg:" + arg3);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + functionName+"('" + escapeJs(arg) + "','" + escapeJs(arg2) + "','" + escapeJs(arg3) + "');");
            }
        });
    }


    /**
     * Turns window.open into a child WebView laid over the main one and sends file inputs to
     * imageChooserDo. The openFileChooser overloads serve older WebViews that call them by name;
     * onShowFileChooser serves API 21 and later.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Log.d("windows.open", "onCreateWindow");

            if (mWebView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || mWebView.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Log.e("lanlalor", "childView shouldOverrideUrlLoading url2 => "+mWebView.getHitTestResult().getExtra() );

            }
            // Removing all child views first drops any earlier pop-up, so at most one child
            // WebView exists at a time.
            view.removeAllViews();
            childView = new WebView(view.getContext());
            childView.getSettings().setJavaScriptEnabled(true);
            // Reusing this chrome client lets the pop-up open its own windows and file choosers.
            childView.setWebChromeClient(this);
            childView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView childView, String WebViewUrl2) {
                    Log.e("lanlalor", "childView shouldOverrideUrlLoading url => " + WebViewUrl2);

                    // In the pop-up, only savePhoto? and saveFile? are intercepted. youtube.com
                    // and every other URL return false, so the pop-up loads them itself. The
                    // saveFile branch repeats the main client's parsing and Downloads check.
                    if (WebViewUrl2.contains("youtube.com")) {
                        return false;

                    } else if (WebViewUrl2.contains("savePhoto?")) {
                        String savePhotoPath = WebViewUrl2.substring(WebViewUrl2.indexOf("?") + 1);
                        DownloadImage task = new DownloadImage();
                        task.execute(savePhotoPath);
                        return true;
                    }
                    else if (WebViewUrl2.contains("saveFile?")) {
                        String url = WebViewUrl2;

                        try {
                            url = URLDecoder.decode(WebViewUrl2, "UTF-8");
                        } catch (Exception e) {}

                        String savePhotoPath = url.substring(url.indexOf("?") + 1);

                        String Filename = url.substring(url.indexOf("&fileName=") + "&fileName=".length());

                        if (!isInsideDownloadsDir(Filename)) {
                            Toast.makeText(getApplicationContext(), "오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(savePhotoPath));
                        String extension = Filename.substring(Filename.lastIndexOf(".") + 1, Filename.length()).toLowerCase();
                        String MimeTypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        request.allowScanningByMediaScanner();
                        request.setTitle(Filename);
                        request.setMimeType(MimeTypes);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Filename);

                        CookieManager cookieManager = CookieManager.getInstance();
                        String cookies = cookieManager.getCookie(url);
                        request.addRequestHeader("Cookie", cookies);
                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);

                        Toast.makeText(getApplicationContext(), "다운로드를 시작합니다.", Toast.LENGTH_LONG).show();
                        return true;
                    }

                    return false;
                }
            });

            childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            childView.getSettings().setTextZoom(100);
            // The pop-up is placed at the parent's current scroll offset so it covers the visible
            // area rather than the top of the page.
            childView.setY(view.getScrollY());
            childView.getSettings().setDomStorageEnabled(true);
            childView.getSettings().setJavaScriptEnabled(true);
            childView.getSettings().setUseWideViewPort(true);
            childView.getSettings().setSupportZoom(true);
            childView.getSettings().setBuiltInZoomControls(true);
            childView.getSettings().setAllowFileAccess(true); //file업로드
            childView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            childView.getSettings().setAppCacheEnabled(true);
            childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            childView.getSettings().setSupportMultipleWindows(true);


            view.addView(childView);

            // Handing the new WebView back through the transport and sending resultMsg gives the
            // opener's window.open its window. Returning true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        }
        @Override
        public void onCloseWindow(WebView window) {
            Log.d("windows.open", "onCloseWindow");
            super.onCloseWindow(window);
            // Called when the pop-up runs window.close. Clearing childView lets the back button
            // navigate normally again.
            mWebView.removeView(window);
            childView = null;
        }


        /**
         * The oldest signature opens a plain image picker directly. Its result reaches
         * mUploadMessage in the pre-Lollipop branch of onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg){
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult( i, MainActivity.INPUT_FILE_REQUEST_CODE );
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ){
            openFileChooser( uploadMsg, acceptType, "" );
        }

        /**
         * Both the two- and three-argument forms end in imageChooserDo, the same chooser that
         * onShowFileChooser uses.
         */
        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture ){
            mUploadMessage = uploadMsg;
            imageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
            System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
            // A still-pending callback is answered with null before the new one is stored, so the
            // earlier input is released.
            if(mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            try {
                // isCaptureEnabled is true for inputs with a capture attribute, and imageChooserDo
                // then opens the camera directly.
                cameraMode = fileChooserParams.isCaptureEnabled();
            }catch (Exception e){}
            try {
                String[] accept = fileChooserParams.getAcceptTypes();
                acceptType = accept[0].toString();
                Log.e("acceptType",acceptType);
            }catch (Exception e){
                acceptType = "image/*";
            }
            Log.e("fileChooserParams", cameraMode+"");
            imageChooser();
            return true;
        }

        private void imageChooser() {
            imageChooserDo();

        }

    }

    /**
     * Below API 23, the active NetworkInfo must be connected and of type Wi-Fi, mobile or VPN.
     * From API 23, the active Network must have a cellular, Wi-Fi or VPN transport. Every other
     * case returns false, including a missing ConnectivityManager.
     */
    public boolean isNetworkConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        if(connectivityManager != null){
            // 네트워크 상태 체크 - APIVersion 별 처리
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()){
                    // Network 상태가 모바일(3G/LTE) / WIFI 결우
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_VPN ){
                        Log.d( "lanlalor", Build.VERSION.SDK_INT + " - 모바일(3G/LTE)/WIFI 연결됨" );
                        return true;
                    }
                }
            } else {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    // Network 상태가 모바일(3G/LTE) / WIFI / VPN 결우
                    if ( networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                        Log.d( "lanlalor", Build.VERSION.SDK_INT + " - 모바일(3G/LTE)/WIFI 연결됨" );
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
    /**
     * Finishes the activity. On API 7 and below it calls restartPackage at once. Otherwise a
     * thread named "Process Killer" keeps scanning running processes and calls restartPackage
     * whenever this app's process importance is background or lower.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void exitApp() {
        finish();
        if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    String packageName = getApplicationInfo().processName;
                    while (true) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                            if (appProcess.processName.equals(packageName)) {
                                if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                                    am.restartPackage(getPackageName());
                                }
                                Thread.yield();
                                break;
                            }
                        }
                    }
                }
            }, "Process Killer").start();
        }
    }

    /**
     * Lets other code save an image by URL through the same path as savePhoto? links.
     */
    public void DownloadImageNative(String savePhotoPath){
        DownloadImage task = new DownloadImage();
        task.execute(savePhotoPath);
    }

    /**
     * Fetches and decodes the image on the AsyncTask background thread and saves it on the main
     * thread. A null bitmap, from a network error or undecodable data, shows an error toast
     * instead.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        private String TAG = "DownloadImage";

        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImageBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                Toast.makeText(MainActivity.this, "오류가 발생하였습니다.", Toast.LENGTH_LONG).show();
                return;
            }
            saveImage(MainActivity.this, result, "my_image.png");
        }
    }

    //이미지 저장
    public void saveImage(Context ctx, Bitmap bmp, String name) {
        OutputStream fOutputStream = null;
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = folder.getAbsolutePath();
        // Files are named from local time, as yyyy_MM_dd_HH_mm_ss_downimage.PNG, in the public
        // Downloads directory.
        String dateTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_", Locale.KOREA).format(new Date());
        String fileName = dateTime + "downimage" + ".PNG";
        File file = new File(path, fileName);

        try {
            fOutputStream = new FileOutputStream(file);

            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();
            Toast.makeText(MainActivity.this, "저장되었습니다.", Toast.LENGTH_LONG).show();

            //미디어 스캔으로 이미지 갱신
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            // The media-scan broadcast makes the new file appear in gallery apps without waiting
            // for a full scan.
            sendBroadcast(mediaScanIntent);

        } catch(FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        } catch(IOException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Dispatches by request code: INPUT_FILE_REQUEST_CODE for file choosers, FLAG_AUTHCHECK for
     * the permission screen, 111 for the lock screen. A chooser that returns anything but
     * RESULT_OK falls to the last branch, which answers both pending callbacks with null.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Log.d("lanlalor", "requestCode : " + requestCode + " resultCode : " + resultCode);

        if(requestCode==INPUT_FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(null == mFilePathCallback){
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }

                ClipData clipData;

                // No clip data means a single pick or a camera shot; getResultUri chooses between
                // the data URI and the prepared camera file.
                if(intent == null || intent.getClipData() == null) {
                    Uri result = getResultUri(intent);
                    Uri[] results = new Uri[1];
                    results[0] = result;

                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;

                } else { //다중 이미지 선택
                    clipData = intent.getClipData();
                    if (clipData != null) {

                        // A multiple selection arrives as ClipData, and every item's URI is passed
                        // on in order.
                        Uri[] uris = new Uri[clipData.getItemCount()];

                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();

                            Log.e("FAT=","일반폰/다중 : "+uri.toString());

                            uris[i] = uri;
                        }
                        mFilePathCallback.onReceiveValue(uris);
                        mFilePathCallback = null;
                    }
                }
            }
            else {
                // Before API 21 the single-Uri callback from openFileChooser is used instead of
                // the array callback.
                if(null == mUploadMessage) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }

                Uri result = getResultUri(intent);
                Log.d(getClass().getName(), "openFileChooser : " + result);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        } else if(requestCode == FLAG_AUTHCHECK){

            if( resultCode!=RESULT_OK ){
                /* 앱종료 */
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid() );
            }

        }
        else if (requestCode == 111) {
            GlobalData.setupPoping = false;
            if (resultCode == RESULT_OK) {
                // A successful lock screen returns pwdValidation "ok", which sets setupPoping so
                // the next onResume does not reopen the lock screen. A cancel sends the user to
                // the home screen.
                String check = intent.getStringExtra("pwdValidation").toString();
                if (check.trim().equals("ok")){
                    GlobalData.setupPoping = true;

                }
            }else if(resultCode == RESULT_CANCELED){

                Intent i = new Intent();
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
        else {
            if (mFilePathCallback!=null) mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage!=null) mUploadMessage.onReceiveValue(null);
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Empty data means a camera capture: the saved camera path is returned, or null if none was
     * prepared. Otherwise, from API 21 the data URI is used as is; below that it is resolved
     * through RealPathUtil and prefixed with file:.
     */
    private Uri getResultUri(Intent data) {
        Uri result = null;
        if(data == null || TextUtils.isEmpty(data.getDataString())) {
            // If there is not data, then we may have taken a photo
            if(mCameraPhotoPath != null) {
                result = Uri.parse(mCameraPhotoPath);
            }
        } else {
            String filePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePath = data.getDataString();
            } else {
                filePath = "file:" + RealPathUtil.getRealPath(this, data.getData());
            }
            result = Uri.parse(filePath);
        }

        return result;
    }

    /**
     * Creates an empty, uniquely named JPEG for the camera to write into, such as
     * JPEG_yyyyMMdd_HHmmss_<random>.jpg. From API 24 it goes in app-private files, which
     * imageChooserDo shares through FileProvider; before that, in public Pictures. createTempFile
     * adds the random part, so two calls in the same second do not collide.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // 누가(24) 이상일때 파일 패스 변경. ==>  FileProvider 사용.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            storageDir = this.getFilesDir();
        }

        if (!storageDir.exists())
            storageDir.mkdirs();

        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Cancels the notifications with ids 12345 and 123456 and shows a toast; every exit path calls
     * it before killing the process.
     */
    public void realtimefinish(){
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // vaccine 알림 제거
        nm.cancel(12345);
        nm.cancel(123456);
        Toast.makeText(MainActivity.this, "TouchEn mVaccine을 종료합니다.", Toast.LENGTH_SHORT).show();

    }
    /**
     * Asks the media scanner to index one file so it appears in gallery apps.
     */
    public void filescan(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        sendBroadcast(intent);
    }

    //푸쉬 메세지에서 호출
    public void moveLinkView() {
        // A null message and an empty msgText are reported as E101 and E102; these are the
        // outcomes of the poll's 8-tick timeout.
        if (msg == null) {
            Log.d("PushNotiReceiver", GlobalData.pushNotiMsgId+ " MSG_ID 값이 없습니다.");
            Toast.makeText(this, "화면 이동에 실패하였습니다.[E101]", Toast.LENGTH_LONG).show();
            return;
        }

        if ("".equals(msg.msgText)) {
            Log.d("PushNotiReceiver", GlobalData.pushNotiMsgId+" msg.msgText 값이 없습니다.");
            Toast.makeText(this, "화면 이동에 실패하였습니다.[E102]", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("PushNotiReceiver", "msg.msgId"+msg.msgId);
        Log.d("PushNotiReceiver", "msg.msgText"+msg.msgText);

        // Marks the message as read on the server. The response is ignored and the move goes ahead
        // either way.
        new ReadMsg(context).request(msg.msgGrpCd, msg.userMsgId, msg.userMsgId, new APIManager.APICallback() {
            @Override
            public void response(String header, JSONObject responseObject) {

            }
        });

        try {

            // msgText must be JSON with a string "param". That value goes to sendactionResult, the
            // same entry point the deep-link action uses. Bad JSON or a missing param shows E103.
            JSONObject json = new JSONObject(msg.msgText.toString());
            String webData = json.getString("param");

            this.mWebViewInterface.sendactionResult(webData);

            //성공 처리
            Toast.makeText(this, "화면 이동을 시작합니다.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            //실패 처리.
            Toast.makeText(this, "화면 이동에 실패하였습니다.[E103]", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts "l" or "p" and changes orientation only when the current one differs; any other
     * value does nothing. An IllegalStateException from setRequestedOrientation is only logged.
     */
    public void rotate(String rotateDirection) {
        // 가로고정
        if("l".equals(rotateDirection) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (IllegalStateException e) {
                Log.e("ORIENTATION_PORTRAIT",  "catch");
            }
        }
        // 세로고정
        if("p".equals(rotateDirection) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (IllegalStateException e) {
                Log.e("ORIENTATION_PORTRAIT",  "catch");
            }
        }
    }

    public void imageChooserDo(){
        // Setting setupPoping stops the lock screen from appearing when the picker returns and
        // onResume runs.
        GlobalData.setupPoping = true;
        Log.e("image", "imageChooser()");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                Log.e(getClass().getName(), "Unable to create Image File", ex);
            }

            // 이미지 파일이 잘 만들어졌을 경우
            if (photoFile != null) {
                // 누가(24) 이상일때 파일 패스 변경. ==>  FileProvider 사용.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".provider", photoFile));
                    // Both branches store the file: path, because getResultUri parses it back when
                    // the camera returns no data.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                }
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        contentSelectionIntent.setType("image/*");
        contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});


        Intent intentPick = new Intent(Intent.ACTION_PICK);
        intentPick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
        intentPick.addCategory(Intent.CATEGORY_OPENABLE);
        intentPick.setType(TYPE_IMAGE);

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, contentSelectionIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intentPick);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "작업 선택");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        if( cameraMode ){
            startActivityForResult(takePictureIntent, INPUT_FILE_REQUEST_CODE);
        }else{

            if( !TYPE_IMAGE.equals(acceptType)){
                Intent intentChkAll = new Intent(Intent.ACTION_GET_CONTENT);
                intentChkAll.addCategory(Intent.CATEGORY_OPENABLE);
                intentChkAll.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intentChkAll.setType("*/*");

                startActivityForResult( intentChkAll, INPUT_FILE_REQUEST_CODE );

            }else{

                // Marks the dialog as open so onResume leaves mFilePathCallback pending while it
                // is shown; each item click resets the flag.
                imageUpload = true;

                /*****************
                 * Custom chooser pop start.
                 ****************/
                //popup setting
                final int[] icons = new int[] { R.drawable.btn_call, R.drawable.btn_call, R.drawable.btn_call};
                // The labels double as dispatch keys in the click listener, so renaming one means
                // changing the matching equals check too.
                final String[] text = new String[] { "카메라", "앨범","파일(이미지)" };

                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                Map<String, Object> item;
                for (int i = 0; i < icons.length; i++) {
                    item = new HashMap<String, Object>();
                    item.put("image", icons[i]);
                    item.put("text", text[i]);
                    data.add(item);
                }

                //list dialog run
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.alert_dialog, null);
                alertDialogBuilder.setView(dialogView);

                final ListView listView = dialogView.findViewById(R.id.listview_alterdialog_list);
                final AlertDialog alertDialog = alertDialogBuilder.create();

                SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.alert_dialog_row, new String[] { "image", "text" }, new int[] { R.id.alertDialogItemImageView, R.id.alertDialogItemTextView });
                listView.setAdapter(adapter);
                final Intent finalTakePictureIntent = takePictureIntent;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                        imageUpload = false;
                        String strName = text[index];
                        if(strName.equals("카메라")) {

                            startActivityForResult(finalTakePictureIntent, INPUT_FILE_REQUEST_CODE);
                        } else if (strName.equals("파일(이미지)")) {
                            startActivityForResult(contentSelectionIntent, INPUT_FILE_REQUEST_CODE);
                        } else if (strName.equals("앨범")) {

                            Log.e("image", "앨범");
                            // The album choice uses TedImagePicker's multi-select and answers
                            // mFilePathCallback directly, bypassing onActivityResult.
                            TedImagePicker.with(MainActivity.this).
                                    showCameraTile(false).
                                    startMultiImage((OnMultiSelectedListener) uriList -> {
                                        Uri[] uris = new Uri[uriList.size()];
                                        for (int i = 0; i < uriList.size(); i++) {
                                            Uri uri = uriList.get(i);
                                            Log.e("FAT=","일반폰/다중 : "+uri.toString());
                                            uris[i] = uri;
                                        }
                                        mFilePathCallback.onReceiveValue(uris);
                                        mFilePathCallback = null;
                                    });
                        }
                        alertDialog.dismiss();
                    }
                });
                // The dialog is not cancelable, so it closes only when an item is chosen.
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                /*****************
                 * Custom chooser pop finish.
                 ****************/
            }
        }
    }

    /**
     * Offers save, copy and share for long-pressed images with an http or https URL; other long
     * presses add no items. Any exception while building the menu is caught and ignored.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        try {
            super.onCreateContextMenu(menu, v, menuInfo);
            final WebView.HitTestResult webviewHittestResult = mWebView
                    .getHitTestResult();
            final String DownloadImageUrl = webviewHittestResult.getExtra();

            if (webviewHittestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || webviewHittestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
            {
                if (URLUtil.isNetworkUrl(DownloadImageUrl)) {
                    menu.add(0, 1, 0, "이미지 저장").setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @SuppressLint("NewApi")
                                public boolean onMenuItemClick(MenuItem item) {
                                    String fileExtension = MimeTypeMap
                                            .getFileExtensionFromUrl(DownloadImageUrl);
                                    // image name
                                    String SaveImageName = URLUtil.guessFileName(
                                            DownloadImageUrl, DownloadImageUrl,
                                            fileExtension);

                                    String MimeTypes = null;
                                    if (fileExtension != null) {
                                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                                        MimeTypes = mime
                                                .getMimeTypeFromExtension(fileExtension);
                                    }
                                    if (MimeTypes == null) {
                                        // mimetype을 알 수 없으면 확장자를 .png 로 바꾼다.
                                        int i = SaveImageName.lastIndexOf(".");
                                        // With no known MIME type, the extension is replaced by
                                        // .png, so "pic.xyz" becomes "pic.png".
                                        SaveImageName = SaveImageName.replace(
                                                SaveImageName.substring(i), ".png");
                                    }

                                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(
                                            Uri.parse(DownloadImageUrl));
                                    request.allowScanningByMediaScanner();
                                    // 다운로드 중과 완료 후에 Notification 표시
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS,
                                            SaveImageName);

                                    dm.enqueue(request);

                                    Toast.makeText(MainActivity.this, "다운로드 했습니다.",
                                            Toast.LENGTH_SHORT).show();
                                    // Returning false lets the menu continue its normal handling
                                    // of the item.
                                    return false;
                                }
                            });

                    menu.add(0, 2, 0, "이미지 복사").setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    String imagelink = webviewHittestResult.getExtra();

                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", imagelink);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(MainActivity.this, "클립보드에 복사했습니다.", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            });

                    menu.add(0, 3, 0, "공유").setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                // Picasso keeps only a weak reference to a Target, so each one is
                                // also held in this list and as a view tag until its bitmap
                                // arrives.
                                List<Target> targets;
                                public boolean onMenuItemClick(MenuItem item) {

                                    targets = new ArrayList<>();
                                    Target target = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                            intent.setType("image/*");
                                            // getLocalBitmapUri writes the bitmap to a PNG and
                                            // returns a URI the receiving app can read. From API
                                            // 24 the read grant is added because that URI is a
                                            // FileProvider one.
                                            intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            }
                                            startActivity(Intent.createChooser(intent, "Share Image"));
                                        }

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    };
                                    targets.add(target);
                                    // Target 이 GC 되지 않도록 뷰에 붙잡아 둔다.
                                    ((ImageView) findViewById(R.id.main_target)).setTag(target);
                                    Picasso.get().load(DownloadImageUrl).into(target);
                                    return false;
                                }
                            });
                } else {
                    Toast.makeText(this, "오류가 발생하였습니다.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the bitmap as PNG to the app's external Pictures files directory, with a millisecond
     * timestamp in the name. Returns a FileProvider URI from API 24, a file URI below that, or
     * null if writing fails.
     */
    public Uri getLocalBitmapUri (Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shareimage" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress (Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //API level 24 and above
                bmpUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", file);
            } else {
                //API level 23 and lower
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmpUri;
    }
}
