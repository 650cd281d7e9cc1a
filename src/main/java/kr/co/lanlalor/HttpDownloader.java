/*
 * Downloads a URL to a local file on a new thread for each call and reports to listeners through a
 * Handler bound to the main looper. downloadFileAsync runs download on the worker thread, catches
 * any exception and posts one completion event carrying it, or null on success. download posts a
 * progress callback after each chunk it writes. Listeners are read when each posted task runs, so
 * a listener set after the start still gets the later events.
 */
package kr.co.lanlalor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread. Progress and completion are posted to the
 * main thread.
 */
public class HttpDownloader implements HttpDownloaderImpl {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnDownloadFileCompletedListener completedListener;
	private OnDownloadProgressChangedListener progressListener;

	public void setOnDownloadFileCompletedListener(OnDownloadFileCompletedListener listener) {
		completedListener = listener;
	}

	public void setOnDownloadProgressChangedListener(OnDownloadProgressChangedListener listener) {
		progressListener = listener;
	}

	public void downloadFileAsync(final String url, final String path, Object userState) {
		new Thread(() -> {
			Exception error = null;
			try {
				download(url, path);
			} catch (Exception e) {
				error = e;
			}
			final DownloadFileCompleted event = new DownloadFileCompleted(error);
			// Posted after every progress task from download, on the same handler, so the main
			// thread delivers all progress calls before completion.
			handler.post(() -> {
				if (completedListener != null) {
					completedListener.onDownloadFileCompleted(event);
				}
			});
		}).start();
	}

	private void download(String url, String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getContentLength gives -1 when the server sends no length, so max can be -1 in every
			// progress call.
			final long max = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
				byte[] buf = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					// The posted lambda needs an effectively final copy of the running total.
					final long done = current;
					handler.post(() -> {
						if (progressListener != null) {
							progressListener.onDownloadProgressChanged(done, max);
						}
					});
				}
			}
		} finally {
			// Runs even when opening the file or reading fails; try-with-resources has already
			// closed both streams by then.
			conn.disconnect();
		}
	}
}
