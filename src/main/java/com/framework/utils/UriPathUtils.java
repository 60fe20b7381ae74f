/*
 * Resolves a content or file Uri to a filesystem path string, returning null when none can be
 * found.
 */
package com.framework.utils;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathUtils {
	public static String getFilePathFromUri(Uri uri, Activity act) {
		if (uri == null || act == null)
			throw new IllegalArgumentException(
					"parameter Uri and Activity must not be null");
		String[] proj = { MediaStore.Images.Media.DATA };
		String path = null;
		// loadInBackground is called directly, so the query runs synchronously on the caller's
		// thread.
		if ("content".equals(uri.getScheme())) {
			CursorLoader loader = new CursorLoader(act);
			loader.setUri(uri);
			loader.setProjection(proj);
			Cursor cursor = loader.loadInBackground();
			try {
				if (cursor != null) {
					// Leaves path null if the provider has no DATA column or no rows.
					int columnIndex = cursor.getColumnIndex(proj[0]);
					if (columnIndex >= 0 && cursor.moveToFirst())
						path = cursor.getString(columnIndex);
				}
			} finally {
				closeCursor(cursor);
			}

		} else if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}

	private static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
