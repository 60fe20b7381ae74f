/*
 * Implements VideoDataSource over renvania.db. execute runs write statements, and the query
 * methods run raw SQL and turn rows into Video objects or name strings. Every query goes through
 * rawQuery, which waits while another thread holds the database lock. Each list method closes its
 * cursor and returns rows in reverse cursor order. execute closes the database after each
 * statement.
 */
package com.m4399.renvania.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

public class SqliteVideoDataSource implements VideoDataSource {

    private DatabaseHelper dbHelper;

    /**
     * Builds its own DatabaseHelper for renvania.db, which close() later releases.
     */
    public SqliteVideoDataSource(Context context) {
        dbHelper = new DatabaseHelper(context, "renvania.db");
    }

    public void close() {
        if (null != dbHelper) {
            dbHelper.close();
        }
    }

    @Override
    public void execute(String sql, String[] bindArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (bindArgs == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, bindArgs);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    @Override
    public List<Video> queryVideos(String sql, String[] selectionArgs) {
        // 查询
        Cursor cursor = rawQuery(sql, null);

        List<Video> videos = cursorToVideos(cursor);// 调用转换后的集合

        return videos;
    }

    @Override
    public List<String> querySearchHistory(String sql, String[] selectionArgs) {
        // 查询
        Cursor cursor = rawQuery(sql, null);
        List<String> items = new ArrayList<String>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // SHname is read by name, so the query must return that column. add(0, ...)
                // reverses the order: rows A, B, C become [C, B, A].
                String item = cursor.getString(cursor.getColumnIndex("SHname"));
                items.add(0, item);
            }
            cursor.close();
        }
        return items;
    }

    @Override
    public List<String> queryLoginHistory(String sql, String[] selectionArgs) {
        // 查询
        Cursor cursor = rawQuery(sql, null);
        List<String> items = new ArrayList<String>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // Works like querySearchHistory but reads the Lname column.
                String item = cursor.getString(cursor.getColumnIndex("Lname"));
                items.add(0, item);
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Reads History columns by name, so the query must select all seven: HvideoImg, HvideoPath,
     * Hno, HvideoName, HgameName, Htime and HwatchTime. Huu and Hvu are not read, and Hno is read
     * with getInt.
     */
    private List<Video> cursorToVideos(Cursor cursor) {// 转换
        List<Video> videos = new ArrayList<Video>();
        Video video = null;// 创建Video对象
        if (cursor != null) {
            while (cursor.moveToNext()) {
                video = new Video();
                video.setPictureURL(cursor.getString(cursor.getColumnIndex("HvideoImg")));// 集合添加封面
                video.setVideoPath(cursor.getString(cursor.getColumnIndex("HvideoPath")));// 集合添加视频地址
                video.setId(cursor.getInt(cursor.getColumnIndex("Hno")));// 集合添加视频编号
                video.setVideoName(cursor.getString(cursor
                        .getColumnIndex("HvideoName")));// 集合添加标题
                // History stores only the game name, so the attached Game carries just that.
                Game game = new Game();
                game.setGameName(cursor.getString(cursor
                        .getColumnIndex("HgameName")));// 集合添加游戏标题
                video.setGame(game);
                video.setCreateTime(cursor.getString(cursor
                        .getColumnIndex("Htime")));// 集合添加时间
                video.setWatchTime(cursor.getString(cursor
                        .getColumnIndex("HwatchTime")));// 添加观看时间

                videos.add(0, video);// 对集合添加数据
            }
            cursor.close();// 关掉cursor
        }

        return videos;// 返回集合
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Polls every 10 ms until no other thread holds the database lock. If the calling thread
        // holds it itself, the query runs at once. An interrupt ends the wait and is kept on the thread.
        while (db.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }

        // The cursor is returned open. The list methods above close it after reading, and any
        // other caller must close it itself.
        Cursor cursor = db.rawQuery(sql, selectionArgs);// 查询
        return cursor;
    }

}
