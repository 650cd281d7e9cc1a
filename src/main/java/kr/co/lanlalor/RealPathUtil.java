/*
 * Maps a Uri to a file-system path. A file Uri gives its own path, and a content Uri is queried
 * through the ContentResolver for the DATA column of its first row.
 */
package kr.co.lanlalor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked Uri.
 */
public class RealPathUtil {

	/**
	 * file: its path; content: the MediaStore DATA column; null when there is none.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// A missing column gives -1 and an empty cursor fails moveToFirst, so path stays
				// null in both cases.
				if (idx >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(idx);
				}
				cursor.close();
			}
		}
		return path;
	}
}
