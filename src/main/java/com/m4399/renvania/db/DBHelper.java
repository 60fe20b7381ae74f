/*
 * Creates and migrates the SQLite schema at version 5, which holds watch history, a key/value
 * cache, video search history, login history and game search history. onCreate builds these tables
 * in their current form for a new file. onUpgrade adds the search, login and game search tables
 * when they are absent, and always rebuilds History with the Huu and Hvu columns. onDowngrade
 * drops or rebuilds tables, choosing which by the target version alone.
 */
package com.m4399.renvania.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private String TAG = "DBHelper";
    private SQLiteDatabase db;

	/**
	 * The History layout without Huu and Hvu; only the downgrade to version 3 uses it.
	 */
	private  final  static  String CREATE_TABLE_SQL_History_old = "CREATE TABLE History (Hid INTEGER PRIMARY KEY AUTOINCREMENT,Hno VARCHAR2(50),HvideoName VARCHAR2(50),HgameName VARCHAR2(50),HvideoPath VARCHAR2(50),HvideoImg VARCHAR2(100),Htime VARCHAR2(50),HwatchTime VARCHAR2(50))";
	private  final  static  String CREATE_TABLE_SQL_History = "CREATE TABLE History (Hid INTEGER PRIMARY KEY AUTOINCREMENT,Hno VARCHAR2(50),HvideoName VARCHAR2(50),HgameName VARCHAR2(50),HvideoPath VARCHAR2(50),HvideoImg VARCHAR2(100),Htime VARCHAR2(50),HwatchTime VARCHAR2(50),Huu VARCHAR2(50),Hvu VARCHAR2(50))";
    /**
     * SQLite does not enforce VARCHAR lengths, so the 200 and 1048576 sizes do not cap what is
     * stored.
     */
    private final static String CREATE_TABLE_CACHES = "CREATE TABLE caches (_id INTEGER PRIMARY KEY AUTOINCREMENT,key VARCHAR(200),value VARCHAR(1048576))";
    /**
     * Queries must use this table name exactly as spelled here.
     */
    private final static String CREATE_TABLE_GAME_SEARCH_HISTORY = "CREATE TABLE Game_searh_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,game_id INTEGER,game_name TEXT,game_type INTEGER)";

	//创建一个名为name的数据库文件
	public DBHelper(Context context, String name) {

		/*
		 * 第一个参数：上下文环境  第二个参数：数据库文件名(String)  第三个参数:用来创建Cursor对象，一般为null 第四个参数：定义数据库的版本号(>=1)
		 */

		super(context, name, null, 5);
	}

	/**
	 * SQLiteOpenHelper calls this only for a database with no version yet, so no IF NOT EXISTS
	 * guards are needed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		//历史视频记录表
		db.execSQL(CREATE_TABLE_SQL_History); 
        //网络缓存表
        db.execSQL(CREATE_TABLE_CACHES);
		//视频搜索记录表
		db.execSQL("CREATE TABLE SearchHistory (SHid INTEGER PRIMARY KEY AUTOINCREMENT,SHname VARCHAR2(50));");
		//用户名记录表
		db.execSQL("CREATE TABLE LoginHistory (Lid INTEGER PRIMARY KEY AUTOINCREMENT,Lname VARCHAR2(50));");
		//游戏搜索记录表
        db.execSQL(CREATE_TABLE_GAME_SEARCH_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "升级： " + "旧版本：" + oldVersion + "     新版本：" + newVersion);

        //添加搜索历史记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistory (SHid INTEGER PRIMARY KEY AUTOINCREMENT,SHname VARCHAR2(50));");
        //添加登录历史记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS LoginHistory (Lid INTEGER PRIMARY KEY AUTOINCREMENT,Lname VARCHAR2(50));");

        //删除旧的历史记录表后重建
        db.execSQL("DROP TABLE IF EXISTS History;");
        // History is dropped before it is rebuilt, so every upgrade discards all watch history
        // rows, whatever oldVersion was.
        db.execSQL(CREATE_TABLE_SQL_History); //历史视频记录表

        // This statement has an IF NOT EXISTS guard, so the table may already be present when the
        // upgrade runs.
        db.execSQL("CREATE TABLE IF NOT EXISTS Game_searh_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,game_id INTEGER,game_name TEXT,game_type INTEGER)");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "降级： " + "旧版本：" + oldVersion + "     新版本：" + newVersion);

        // A target of 1 removes both the search and login tables, a target of 2 removes only the
        // login table, and a target of 4 or higher leaves the schema unchanged.
        if (newVersion == 1) {
			db.execSQL("DROP TABLE IF EXISTS SearchHistory;");
			db.execSQL("DROP TABLE IF EXISTS LoginHistory;");
		} else if (newVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS LoginHistory;");
		}else if (newVersion == 3) {//历史视频记录表
			db.execSQL("DROP TABLE IF EXISTS History;");
			db.execSQL(CREATE_TABLE_SQL_History_old);
		}

	}
}
