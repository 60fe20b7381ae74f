/*
 * Keeps a watch history table in a local SQLite database, opening a new data source in each method
 * and closing it at the end. addHistory moves a video to the newest row by deleting any row with
 * the same number before inserting. It then trims the table by dropping the row with the lowest
 * Hid once more than 200 rows exist. getInstance returns a new object on each call, so callers
 * share no state.
 */
package com.m4399.renvania.manager;

import android.content.Context;
import android.database.Cursor;

import com.m4399.renvania.db.SqliteVideoDataSource;
import com.m4399.renvania.entity.Video;

import java.util.List;

/**
 * 类描述：添加、删除、获取历史记录管理器
 */

public class HistoryManager {
    private Context context;
    // 数据库操作类
    private SqliteVideoDataSource database;

    private static final String TAG = "HistoryManager";

    public HistoryManager(Context context) {
        this.context = context;
    }

    /**
     * 添加历史纪录
     */
    public void addHistory(int no, String name, String game, String path, String picture) {
        // Reassigned on every call, so the field never holds an open source between methods.
        database = new SqliteVideoDataSource(context);

        //当前时间的秒数
        long time = System.currentTimeMillis() / 1000;

        // 先删除后添加
        Cursor cursor = database.rawQuery("select Hid _id,Hno from History where Hno=?",
                new String[]{no + ""});
        if (cursor != null && cursor.getCount() != 0) {
            database.execute("delete from History where Hno=?", new String[]{no + ""});
        }
        cursor.close();

        // The null lets Hid take a new row id. The nine strings fill the remaining columns in
        // table order, with the time stored as text and the last two columns left empty.
        database.execute("insert into History values(null,?,?,?,?,?,?,?,?,?)",
                new String[]{no + "", name, game, path, picture, time + "", "已看完", "", ""});

        //超过200条时删除最早的一条记录
        List<Video> videoList = database.queryVideos(
                "select Hid _id,Hno,HvideoName,HgameName,HvideoPath,HvideoImg,Htime,HwatchTime," +
                        "Huu,Hvu from History", null);
        // Checked once per insert, so at most one row is removed per call; a table that reaches
        // 201 rows drops back to 200.
        if (videoList.size() > 200) {
            database.execute("delete from History where Hid=(select min(Hid) from History)", new String[]{});
        }

        database.close();
    }

    /**
     * 删除历史纪录
     */
    public void removeHistory(int no) {
        database = new SqliteVideoDataSource(context);
        database.execute("delete from History where Hno=?", new String[]{no + ""});

        database.close();
    }

    /**
     * 获得历史纪录
     */
    public List<Video> getHistory() {
        database = new SqliteVideoDataSource(context);
        List<Video> videoList = database.queryVideos(
                "select Hid _id,Hno,HvideoName,HgameName,HvideoPath,HvideoImg,Htime,HwatchTime," +
                        "Huu,Hvu from History", null);

        database.close();
        return videoList;
    }

    public static HistoryManager getInstance(Context context) {
        return new HistoryManager(context);
    }
}
