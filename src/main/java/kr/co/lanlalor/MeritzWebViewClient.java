package kr.co.lanlalor;

import android.webkit.WebViewClient;

/**
 * Base WebViewClient of the main screen; MainActivity.startWebView() overrides what it needs.
 */
public class MeritzWebViewClient extends WebViewClient {
}
