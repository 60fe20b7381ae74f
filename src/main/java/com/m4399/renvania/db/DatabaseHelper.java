/*
 * Creates and migrates an SQLite database whose file name the caller passes. It holds five tables:
 * watch history, a key/value cache, search and login name lists, and game search records. The
 * schema version is fixed at 5. A fresh file runs onCreate, an older file runs onUpgrade and a
 * newer file runs onDowngrade. createCachesTable and recreateGameSearchHistoryTable let callers
 * wipe one table by dropping and rebuilding it.
 */
package com.m4399.renvania.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private String TAG = "DBHelper";

	/**
	 * Ten columns: Hid plus nine columns ending in Huu and Hvu. HistorySql.INSERT_HISTORY binds
	 * exactly nine values after a null Hid, so adding a column here means changing that statement
	 * too.
	 */
	private static final String CREATE_HISTORY_TABLE = "CREATE TABLE History (Hid INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "Hno VARCHAR2(50),HvideoName VARCHAR2(50),"
			+ "HgameName VARCHAR2(50),HvideoPath VARCHAR2(50),HvideoImg VARCHAR2(100),"
			+ "Htime VARCHAR2(50),HwatchTime VARCHAR2(50),Huu VARCHAR2(50),Hvu VARCHAR2(50))";
	
	/*********************************
	 * 游戏搜索的记录表
	 *********************************/
	private static final String CREATE_GAME_SEARCH_HISTORY_TABLE = "CREATE TABLE Game_searh_history ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "game_id INTEGER," + "game_name TEXT," + "game_type INTEGER"
			+ ")";

	/**
	 * The History layout without Huu and Hvu, used only when onDowngrade rebuilds History.
	 */
	private static final String CREATE_LEGACY_HISTORY_TABLE = "CREATE TABLE History (Hid INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "Hno VARCHAR2(50),HvideoName VARCHAR2(50),"
			+ "HgameName VARCHAR2(50),HvideoPath VARCHAR2(50),HvideoImg VARCHAR2(100),"
			+ "Htime VARCHAR2(50),HwatchTime VARCHAR2(50))";

	/*********************************
	 * 本地缓存Json字符串的表
	 *********************************/
	private static final String CREATE_CACHES_TABLE = "CREATE TABLE caches ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "key "
			+ "VARCHAR(200)," + "value " + "VARCHAR(1048576)" + ")";

	/**
	 * SQLiteOpenHelper compares 5 with the version stored in the file to choose onCreate,
	 * onUpgrade or onDowngrade. The null cursor factory gives default cursors.
	 */
	public DatabaseHelper(Context context, String name) {
        super(context, name, null, 5);
    }

    /**
     * Dropping first makes this work whether or not caches exists. Every cached row is lost.
     * SQLite does not enforce the declared VARCHAR lengths.
     */
    public void createCachesTable(SQLiteDatabase db){
    	db.execSQL("DROP TABLE IF EXISTS caches;");
    	db.execSQL(CREATE_CACHES_TABLE);
    }

    /**
     * Dropping and rebuilding the table empties it.
     */
    public void recreateGameSearchHistoryTable(SQLiteDatabase db) {
    	db.execSQL("DROP TABLE IF EXISTS Game_searh_history");
    	db.execSQL(CREATE_GAME_SEARCH_HISTORY_TABLE);
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HISTORY_TABLE);
		db.execSQL(CREATE_CACHES_TABLE);
		// SearchHistory and LoginHistory each hold one name per row with an autoincrement id.
		// HistorySql's delete-oldest statements rely on that id as insertion order.
		String sql = "CREATE TABLE SearchHistory ("
				+ "SHid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "SHname " + "VARCHAR2(50)" + ");";
		db.execSQL(sql);
		sql = "CREATE TABLE LoginHistory ("
				+ "Lid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Lname " + "VARCHAR2(50)" + ");";
		db.execSQL(sql);
		db.execSQL(CREATE_GAME_SEARCH_HISTORY_TABLE);
	}

    /**
     * 小于原先的版本，数据库降级时回调
     * @param db
     * @param oldVersion
     * @param newVersion
     */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Only target versions 1, 2 and 3 change anything. For any other newVersion the schema is
	    // left as it is.
	    if(newVersion == 1){
	        // 删除SearchHistory表、LoginHistory表
	        db.execSQL("DROP TABLE IF EXISTS SearchHistory;");
	        db.execSQL("DROP TABLE IF EXISTS LoginHistory;");

	    }else if(newVersion == 2){
	        // 删除LoginHistory表
	        db.execSQL("DROP TABLE IF EXISTS LoginHistory;");

        }else if(newVersion == 3){
	        /*************************************
             * 重建History表，仅仅去掉Huu和Hvu两个字段，降级时数据丢失
             ***********************************/
            db.execSQL("DROP TABLE IF EXISTS History;");
            db.execSQL(CREATE_LEGACY_HISTORY_TABLE);
        }
	}

    /**
     * 版本升级时回调
     * @param db
     * @param oldVersion
     * @param newVersion
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF NOT EXISTS keeps existing search and login rows. History is dropped and rebuilt, so
		// watch history is lost on every upgrade. The caches table is not touched.
		String sql = "CREATE TABLE IF NOT EXISTS SearchHistory ("
				+ "SHid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "SHname " + "VARCHAR2(50)" + ");";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS LoginHistory ("
				+ "Lid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Lname " + "VARCHAR2(50)" + ");";
		db.execSQL(sql);
		db.execSQL("DROP TABLE IF EXISTS History;");
		db.execSQL(CREATE_HISTORY_TABLE);
		// The replace turns the create into CREATE TABLE IF NOT EXISTS, so stored game search rows
		// survive an upgrade.
		db.execSQL(CREATE_GAME_SEARCH_HISTORY_TABLE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
	}
}
