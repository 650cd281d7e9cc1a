package kr.co.lanlalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import kr.co.lanlalor.comm.GlobalData;
import stub.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDownLoadTest {

	private Application app;
	private File folder;
	private byte[] served;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		// GlobalData fields are static and outlive a test, so every test sets them again.
		GlobalData.m_empNo = "A1001";
		GlobalData.m_compCd = "";
		// FileProvider keeps the roots of an earlier test's storage in a static
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// as on a device, the public folders lie in the external storage root
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		// split keeps the part before the first "Android", which cuts an app-specific path back to
		// the storage root; when the path has no "Android", the whole downloads path is kept and
		// the folder sits inside it.
		folder = new File(downloads.split("Android", 2)[0] + "/MeritzOne");
		served = Files.readAllBytes(new File("stubs/data/files/notice.txt").toPath());
	}

	private FileDownLoad start(String name) {
		Intent i = new Intent(app, FileDownLoad.class).putExtra("fileurl", "https://portal.example/board/files/notice.txt")
				.putExtra("filenm", name);
		// setup() runs create, start and resume, so the screen's first dialog or its download has
		// already begun when this returns.
		return Robolectric.buildActivity(FileDownLoad.class, i).setup().get();
	}

	private static Intent waitForStart(FileDownLoad screen) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart (about ten seconds), idling the main looper each
		// round so tasks posted from the download thread run.
		for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Gives null if nothing started in time, and the caller then fails on the null intent.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void fileIsFetchedThroughTheGatewayAndOpenedByType() throws Exception {
		FileDownLoad screen = start("notice.txt");
		// Checked before any looper idle, so the progress dialog is already up at the start of the
		// download.
		assertEquals("notice.txt을(를) 가져오는 중입니다.", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());

		Intent view = waitForStart(screen);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/*", view.getType());
		assertEquals("content", view.getData().getScheme());
		// The viewer gets a content Uri from the FileProvider, not a file: Uri.
		assertEquals("kr.co.lanlalor.provider", view.getData().getAuthority());
		assertTrue(view.getData().getPath().endsWith("/MeritzOne/notice.txt"));
		// The progress dialog is dismissed by the time the view intent starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(new File(folder, "notice.txt").toPath()), "UTF-8"));
	}

	@Test
	public void existingNameAsksAndNameLeavingTheFolderIsRefused() throws Exception {
		folder.mkdirs();
		// A file with different content causes the name-clash dialog and lets the test see that
		// the file was replaced.
		Files.write(new File(folder, "notice.txt").toPath(), "old".getBytes());
		FileDownLoad screen = start("notice.txt");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("이미 같은이름의 파일이 존재합니다. ", shadowOf(ask).getMessage().toString());
		// The neutral button downloads anyway; the saved bytes then match the served file, not
		// "old".
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("content", waitForStart(screen).getData().getScheme());
		assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(new File(folder, "notice.txt").toPath()), "UTF-8"));

		screen = start("notice.txt");
		// The negative button ends the screen without downloading.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		screen = start("notice.txt");
		// The positive button opens the existing file at once, with read access granted on its
		// content Uri.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("content", open.getData().getScheme());
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// Reset so that the null check below sees only dialogs from the last start.
		ShadowDialog.reset();
		// A name with "../" would leave the folder; the screen shows the error toast and opens no
		// dialog, so it neither asks nor downloads.
		start("../escaped.txt");
		assertEquals("다운로드 하는데 오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
