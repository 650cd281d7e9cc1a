/*
 * Tests how MainActivity's WebView handles link URLs, downloads, popups, file choosing and the
 * image long-press menu by calling its WebViewClient and WebChromeClient directly instead of
 * loading pages. setUp prepares the app through MainActivityTest.prepare, empties FileProvider's
 * static root cache, places external storage at the parent of the Download folder, and starts a
 * fresh MainActivity with its start queue cleared. Assertions then read the DownloadManager
 * shadow, toasts, started intents and the ValueCallback that the page would receive. Where the app
 * works on a background thread, the tests sleep and idle the main looper in a bounded loop until
 * the expected toast or intent shows up.
 */
package kr.co.lanlalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/** Web links and downloads, attach files and images, and the image long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {
	private Application app;
	private MainActivity main;
	/**
	 * The main WebView and, below, its client are taken from the shadow once per test so tests can
	 * call shouldOverrideUrlLoading the way WebView would.
	 */
	private WebView wv;
	private WebViewClient client;

	@Before
	public void setUp() throws Exception {
		app = MainActivityTest.prepare();
		Field roots = FileProvider.class.getDeclaredField("sCache"); // static cache of the last test's folders
		// sCache is private and static, so reflection opens it; once it is empty FileProvider
		// builds its roots again from this test's storage paths.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// as on a device, the public folders (Download) lie in the external storage
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		wv = main.findViewById(R.id.main_webview);
		client = shadowOf(wv).getWebViewClient();
		// Drops the intents MainActivity started while being set up, so getNextStartedActivity
		// returns only what a test itself triggers.
		shadowOf(main).clearNextStartedActivities();
	}

	private ShadowDownloadManager.ShadowRequest onlyDownload() {
		ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Fails when the action queued no download or more than one.
		assertEquals(1, dm.getRequestCount());
		return shadowOf(dm.getRequest(0));
	}

	@Test
	public void saveFileLinkDownloadsIntoDownloadsAndOpensTheFileWhenComplete() {
		// True means the WebView does not navigate; the address after "?" up to "&fileName" is the
		// file, and fileName names the saved copy.
		assertTrue(client.shouldOverrideUrlLoading(wv, "https://portal.example/saveFile?https://files.example/report.pdf&fileName=report.pdf"));
		assertEquals("다운로드를 시작합니다.", ShadowToast.getTextOfLatestToast());
		ShadowDownloadManager.ShadowRequest req = onlyDownload();
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
		assertEquals(Uri.fromFile(target), req.getDestination());
		// The MIME type matches the .pdf extension of the file name.
		assertEquals("application/pdf", req.getMimeType());
		req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Id 0 is the id of the single queued request; marking it successful before the completion
		// broadcast is what lets the app open the file, and idling runs the receiver.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The file is opened through the app's FileProvider authority under the external root set
		// in setUp, with the PDF type carried over.
		assertEquals("content://kr.co.lanlalor.provider/external/Download/report.pdf", open.getDataString());
		assertEquals("application/pdf", open.getType());
	}

	@Test
	public void saveFileNameLeavingDownloadsIsRefused() {
		// The name decodes to ../../a.pdf, which would leave the Download folder; the link is
		// refused with the error toast and no request, yet true is still returned, so the page
		// does not navigate either.
		assertTrue(client.shouldOverrideUrlLoading(wv, "https://portal.example/saveFile?https://files.example/a.pdf&fileName=..%2F..%2Fa.pdf"));
		assertEquals("오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}

	@Test
	public void linkSchemesOpenTheirAppsAndOtherUrlsLoadInPlace() {
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:0212345678"));
		Intent i = shadowOf(main).getNextStartedActivity();
		// tel: opens the dialer with the number filled in and does not call it.
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:0212345678", i.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(wv, "sms:01012345678"));
		assertEquals("sms:01012345678", shadowOf(main).getNextStartedActivity().getDataString());
		// intent: link -> its custom url; app-free link without the app -> market
		assertTrue(client.shouldOverrideUrlLoading(wv, "intent:kakaotalk://kakaopay/cert?tx=1#Intent;scheme=kakaotalk;package=com.kakao.talk;end;"));
		// This target is read from the application's start queue, not MainActivity's, because the
		// app starts it through the application context.
		assertEquals("kakaotalk://kakaopay/cert?tx=1", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(wv, "appfree://sign?x=1"));
		// No installed app answers appfree:, so the app starts a market link for the signing app
		// instead.
		assertEquals("market://details?id=com.lumensoft.touchenappfree", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(wv, "https://portal.example/board/FNGSAMS0154.do"));
		// An ordinary https address is loaded into the same WebView by the app, and true is still
		// returned.
		assertEquals("https://portal.example/board/FNGSAMS0154.do", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void popupWindowOpensChildWebViewThatBackCloses() {
		WebView.WebViewTransport transport = wv.new WebViewTransport();
		// The WebViewTransport travels as the Message's obj, as WebView passes it for a new
		// window; the app puts its new WebView in it and adds it as wv's first child.
		Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		assertTrue(shadowOf(wv).getWebChromeClient().onCreateWindow(wv, false, true, msg));
		WebView child = transport.getWebView();
		assertSame(child, wv.getChildAt(0));
		WebViewClient childClient = shadowOf(child).getWebViewClient();
		// The popup's own client lets ordinary navigation happen in the child (false) but still
		// catches saveFile links.
		assertFalse(childClient.shouldOverrideUrlLoading(child, "https://popup.example/next"));
		assertTrue(childClient.shouldOverrideUrlLoading(child, "https://popup.example/saveFile?https://files.example/b.xlsx&fileName=b.xlsx"));
		assertEquals("b.xlsx", onlyDownload().getTitle().toString());
		// Back closes the popup by removing the child WebView from wv.
		main.onBackPressed();
		assertEquals(0, wv.getChildCount());
	}

	@Test
	public void savePhotoLinkSavesTheImageInDownloads() throws Exception {
		// the stand-in server serves no images: a file: URL stands in for the page's image address
		File png = new File(main.getCacheDir(), "photo.png");
		// A 4x4 PNG written to the cache gives the save a real image to decode.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		assertTrue(client.shouldOverrideUrlLoading(wv, "https://portal.example/savePhoto?" + Uri.fromFile(png)));
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The image is fetched on a background thread: up to 100 rounds of 50 ms (5 s), idling the
		// main looper so the toast it posts is shown.
		for (int i = 0; i < 100 && !"저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
		// Only the end of the saved file's name is checked.
		assertTrue(downloads.listFiles()[0].getName().endsWith("downimage.PNG"));
		// an image that can't be fetched: error message, nothing saved
		assertTrue(client.shouldOverrideUrlLoading(wv, "https://portal.example/savePhoto?" + Uri.fromFile(new File(main.getCacheDir(), "none.png"))));
		for (int i = 0; i < 100 && !"오류가 발생하였습니다.".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		// The failed fetch adds no file, so the folder still holds the first image only.
		assertEquals(1, downloads.listFiles().length);
	}

	// ---- attach files

	private Uri[][] got = new Uri[1][];
	/**
	 * The lambda reads the field got each time it runs, so it fills the new holder chooseFiles
	 * installs.
	 */
	private final ValueCallback<Uri[]> callback = v -> got[0] = v;

	private void chooseFiles(String accept, boolean capture) {
		// A new holder per call keeps a value from an earlier choice from meeting the next
		// assertion.
		got = new Uri[1][];
		// FileChooserParams is abstract, so this one supplies a single accept type, multiple
		// selection and the capture flag; the fields the app is not expected to need return null.
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN_MULTIPLE; }
			public String[] getAcceptTypes() { return new String[] {accept}; }
			public boolean isCaptureEnabled() { return capture; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		});
	}

	private void pick(int row) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview_alterdialog_list);
		// Clicks a row of the app's own chooser dialog; position and id are both the row index.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void fileChooserDialogHandsPickedFilesToThePage() {
		chooseFiles("image/*", false);
		pick(2); // 파일(이미지)
		Intent files = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
		assertEquals("image/*", files.getType());
		Uri a = Uri.parse("content://media/external/images/media/11"), b = Uri.parse("content://media/external/images/media/12");
		Intent picked = new Intent();
		picked.setClipData(new ClipData("images", new String[] {"image/*"}, new ClipData.Item(a)));
		picked.getClipData().addItem(new ClipData.Item(b));
		// Several picked files arrive as ClipData items, and the page gets all of them in the same
		// order.
		shadowOf(main).receiveResult(files, Activity.RESULT_OK, picked);
		assertArrayEquals(new Uri[] {a, b}, got[0]);
		// album -> the image picker, its permission step first
		Robolectric.setupContentProvider(TedPermissionProvider.class, "kr.co.lanlalor.tedpermissionprovider");
		chooseFiles("image/*", false);
		pick(1);
		assertEquals(TedPermissionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraOtherTypesAndCancel() {
		ResolveInfo cameraApp = new ResolveInfo();
		cameraApp.activityInfo = new ActivityInfo();
		cameraApp.activityInfo.packageName = "com.example.camera";
		cameraApp.activityInfo.name = "com.example.camera.Capture";
		// Gives the capture intent an activity to resolve to, so the camera row goes on to start
		// it.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
		chooseFiles("image/*", false);
		pick(0); // 카메라
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// EXTRA_OUTPUT is a FileProvider URI under the app's files root whose name starts with
		// JPEG_.
		assertTrue(out.toString(), out.toString().startsWith("content://kr.co.lanlalor.provider/files/JPEG_"));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// The page gets a file: URI for the same file in getFilesDir, found from the last path
		// segment of the content URI.
		assertEquals("file:" + new File(main.getFilesDir(), out.getLastPathSegment()).getAbsolutePath(), got[0][0].toString());
		// other file types -> the system's file picker; cancelled -> null
		chooseFiles(".pdf", false);
		Intent any = shadowOf(main).getNextStartedActivityForResult().intent;
		// A non-image accept type skips the dialog and opens the system picker for any type.
		assertEquals("*/*", any.getType());
		// Filling got first means assertNull can only pass if cancelling really sends null.
		got[0] = new Uri[0];
		shadowOf(main).receiveResult(any, Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
	}

	// ---- image long-press menu

	private ContextMenuBuilder longPress(String imageUrl) {
		// An image-type hit test result with the URL mimics a long press on that image, and the
		// activity then fills a fresh menu.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		main.onCreateContextMenu(menu, wv, null);
		return menu;
	}

	@Test
	public void imageMenuSavesCopiesAndShares() throws Exception {
		// an address on the stand-in server (it serves no images; Robolectric's legacy graphics decode any bytes)
		String url = stub.server.StandInServer.start() + "/android_version.json";
		ContextMenuBuilder menu = longPress(url);
		// Three items with ids 1 to 3, which the calls below select.
		assertEquals(3, menu.size());
		menu.performIdentifierAction(1, 0); // 이미지 저장
		// Saving queues a DownloadManager request for the image URL itself.
		assertEquals(Uri.parse(url), onlyDownload().getUri());
		assertEquals("다운로드 했습니다.", ShadowToast.getTextOfLatestToast());
		menu.performIdentifierAction(2, 0); // 이미지 복사
		// Copying puts the image URL on the clipboard as text.
		assertEquals(url, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		// Sharing loads the image with Picasso, whose provider has to be registered first.
		Robolectric.setupContentProvider(PicassoProvider.class, "kr.co.lanlalor.com.squareup.picasso");
		menu.performIdentifierAction(3, 0); // 공유
		Intent chooser = null;
		// Picasso loads on its own threads, so this polls for the chooser up to 100 times.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches results for 200 ms
			chooser = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared image is a file under Pictures starting with shareimage, exposed through the
		// app's provider.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://kr.co.lanlalor.provider/external_files/Pictures/shareimage"));
	}

	@Test
	public void imageMenuRefusesNonNetworkImage() {
		// A data: image gets no menu items, only the error toast.
		assertEquals(0, longPress("data:image/png;base64,iVBORw0KGgo=").size());
		assertEquals("오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
	}
}
