/*
 * Runs SQL supplied by the caller against the history database and turns query results into lists.
 * Each find method opens a readable database, maps each cursor row into a Video or a string,
 * closes the cursor and returns the list. Rows are inserted at index 0, so each list is in the
 * reverse of the cursor order. operateDB runs a write statement and then closes the database,
 * while findTableItemBykey returns its cursor still open.
 */
package com.m4399.renvania.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.renvania.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens renvania.db through its own DBHelper; onDestroy closes it.
 */
public class HistoryDAOImpl implements HistoryDAO{
    private DBHelper dbHelper;
    public HistoryDAOImpl(Context context){
        dbHelper = new DBHelper(context, "renvania.db");
    }

    /**
     * 关闭数据库
     */
    public void onDestroy() {
        // Closing is not final, because SQLiteOpenHelper reopens the database on the next
        // getReadableDatabase or getWritableDatabase call.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }



    @Override
    public List<Video> findHistory(String sql, String[] arg) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        List<Video> historyVideo = converCursorToListCustomer(cursor);
        cursor.close();

        return historyVideo;
    }

    /**
     * Each column read here must appear in the query's select list, as it does in
     * SQL_SELECT_HISTROY. getColumnIndex gives -1 for a missing column, and the read then throws.
     * A cursor yielding rows A, B, C produces the list [C, B, A].
     */
    protected List<Video> converCursorToListCustomer(Cursor cursor) {
        ArrayList<Video> historyVideo=new ArrayList<Video>();
        while(cursor.moveToNext()){
            Video video=new Video();
            video.setPictureURL(cursor.getString(cursor.getColumnIndex("HvideoImg")));
            video.setVideoPath(cursor.getString(cursor.getColumnIndex("HvideoPath")));
            // Hno is declared as VARCHAR2, but it is read as an int, so SQLite converts the stored
            // text when it reads it.
            video.setId(cursor.getInt(cursor.getColumnIndex("Hno")));
            video.setVideoName(cursor.getString(cursor.getColumnIndex("HvideoName")));
            video.setGameName(cursor.getString(cursor.getColumnIndex("HgameName")));
            video.setCreateTime(cursor.getString(cursor.getColumnIndex("Htime")));
            video.setWatchTime(cursor.getString(cursor.getColumnIndex("HwatchTime")));
            video.setUu(cursor.getString(cursor.getColumnIndex("Huu")));
            video.setVu(cursor.getString(cursor.getColumnIndex("Hvu")));
            historyVideo.add(0,video);
        }
        return historyVideo;
    }


    @Override
    public List<String> findSearchHistory(String sql, String[] arg) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        List<String> searchHistory = converCursorToListSerachHistory(cursor);
        cursor.close();

        return searchHistory;
    }

    private List<String> converCursorToListSerachHistory(Cursor cursor) {
        List<String> searchHistory = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // Builds the list in reverse order, as the History mapping does, so the last row the
            // cursor returns comes first.
            searchHistory.add(0, cursor.getString(cursor.getColumnIndex("SHname")));
        }
        return searchHistory;
    }

    @Override
    public List<String> findLoginHistory(String sql, String[] arg) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        List<String> loginHistory = converCursorToListLoginHistory(cursor);
        cursor.close();

        return loginHistory;
    }

    private List<String> converCursorToListLoginHistory(Cursor cursor) {
        List<String> loginHistory = new ArrayList<String>();
        while (cursor.moveToNext()) {
            loginHistory.add(0, cursor.getString(cursor.getColumnIndex("Lname")));
        }
        return loginHistory;
    }

    @Override
    public void operateDB(String sql, String[] arg) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
       // A null arg picks the execSQL overload without bind values, for statements such as
       // SQL_DELECT_SEARCHHISTORY that have no placeholders.
       if (arg == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql,arg);
        }
        // The database is closed after each write, and the next call opens it again through the
        // helper.
        db.close();
    }

    @Override
    public Cursor findTableItemBykey(String sql, String[] arg) {
       // The cursor is returned open. The caller must close it, for example after checking
       // getCount to test whether a key exists.
       Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, arg);
        return cursor;
    }
}
