/*
 * Declares the callback contract of an asynchronous file download: a completion listener that
 * takes a DownloadFileCompleted, a progress listener that takes the bytes so far and the expected
 * total, and the setters and start method an implementation provides.
 */
package kr.co.lanlalor;

/**
 * Listeners and completion event of HttpDownloader.
 */
public interface HttpDownloaderImpl {

	interface OnDownloadFileCompletedListener {
		void onDownloadFileCompleted(DownloadFileCompleted e);
	}

	interface OnDownloadProgressChangedListener {
		void onDownloadProgressChanged(long current, long max);
	}

	/** exception is null when the download succeeded. */
	class DownloadFileCompleted {
		public Exception exception;

		public DownloadFileCompleted(Exception exception) {
			this.exception = exception;
		}
	}

	void setOnDownloadFileCompletedListener(OnDownloadFileCompletedListener listener);

	void setOnDownloadProgressChangedListener(OnDownloadProgressChangedListener listener);

	void downloadFileAsync(String url, String path, Object userState);
}
