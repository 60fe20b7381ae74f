/*
 * Keeps key/value strings in a "caches" table of one SQLite database, opened once by a lazily
 * created process-wide instance. saveCache calls hasCache to choose between an update and an
 * insert. getJsonCache reads a row back and parses it as a JSON object, and close releases the
 * shared database. A full disk while inserting or querying leads to resetDatabase, which hands the
 * open database to the helper's createCachesTable. If opening fails with a full disk, mDatabase
 * stays null, and every method then does nothing or returns null or false.
 */
package com.m4399.renvania.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.db.DatabaseHelper;
import com.renvania.framework.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc 缓存管理器,进行缓存数据的管理工作
 */
public class CacheStore {
	/**
	 * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
	 * instance.
	 */
	private static volatile CacheStore sInstance;
	private static final String TAG = "CacheManager";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDatabase;

	private CacheStore() {
		mDbHelper = new DatabaseHelper(RenvaNiaApplication.getContext(), "renvania.db");
		try {
			// When this throws SQLiteFullException, mDatabase is left null, so the following
			// resetDatabase call finds no database to act on and the toast is the only visible
			// effect.
			mDatabase = mDbHelper.getWritableDatabase();
		} catch (SQLiteFullException e) {
			e.printStackTrace();
			resetDatabase();
			showCacheFullToast();
		}
	}

	public static CacheStore getInstance() {
		if (null == sInstance) {
			synchronized (CacheStore.class) {
				if (null == sInstance) {
					sInstance = new CacheStore();
				}
			}
		}
		return sInstance;
	}

	private void showCacheFullToast() {
		ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.database_cache_full);
	}

	public void saveCache(String key, String cache) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", cache);
		// A key that already has a row is overwritten in place, so saving the same key again does
		// not add a second row through this method. Update errors are only logged, while an insert
		// catches only SQLiteFullException and then resets the table.
		if (hasCache(key)) {
			try {
				mDatabase.update("caches", cv, "key=?", new String[] { key });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mDatabase != null) {
			try {
				mDatabase.insert("caches", null, cv);
			} catch (SQLiteFullException e) {
				e.printStackTrace();
				resetDatabase();
			}
		}
	}

	/**
	 * 从本地数据库中获取JsonObject 类型数据
	 */
	public JSONObject getJsonCache(String key) {
		if (!TextUtils.isEmpty(key) && mDatabase != null) {
			// Only the first matching row is read. An empty key, a missing row or a value that is
			// not valid JSON gives null. The cursor is closed by the finally block after a parse
			// and by the else branch when no row matches.
			Cursor cursor = mDatabase.query("caches", new String[] { "value" }, "key=?", new String[] { key }, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String value = cursor.getString(cursor.getColumnIndex("value"));
					try {
						JSONObject jsonObject = new JSONObject(value);
						return jsonObject;
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				} else {
					cursor.close();
				}
			}
		}
		return null;
	}

	public void close() {
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	/**
	 * reset the db
	 */
	public void resetDatabase() {
		// Needs both the helper and an open database. createCachesTable receives the same handle
		// the other methods use.
		if (mDbHelper != null && mDatabase != null) {
			mDbHelper.createCachesTable(mDatabase);
		}
	}

	/**
	 * determine if there has the key cache object.
	 */
	public boolean hasCache(String key) {
		if (mDatabase != null) {
			Cursor query = null;
			try {
				// Any matching row counts, and its value is not read. Both full-disk and other
				// SQLite errors reset the table and then fall through to false.
				query = mDatabase.query("caches", new String[] { "value" }, "key=?", new String[] { key }, null, null, null, null);
				if (query != null && query.getCount() > 0) {
					return true;
				}
			} catch (SQLiteFullException e) {
				e.printStackTrace();
				resetDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				resetDatabase();
			} finally {
				if (query != null) {
					query.close();
				}
			}
		}
		return false;
	}
}
