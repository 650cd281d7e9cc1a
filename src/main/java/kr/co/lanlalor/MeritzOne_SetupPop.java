package kr.co.lanlalor;

/**
 * Setup screen opened by the page's setting_show (WebViewInterface.startSetup()): the lock-screen
 * settings of LockScreen.
 */
public class MeritzOne_SetupPop extends LockScreen {
}
