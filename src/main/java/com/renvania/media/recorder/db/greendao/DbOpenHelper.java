/*
 * Opens the recorder database and creates the VIDEO_INFO table when it is missing. On any schema
 * version change it drops the table and recreates it, so all stored rows are lost.
 */
package com.renvania.media.recorder.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renvania.media.recorder.db.greendao.gen.DaoMaster2;
import com.renvania.media.recorder.db.greendao.gen.VideoInfoDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster2.DevOpenHelper {
    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        // Passes true, so creation is skipped when the table already exists.
        DaoMaster2.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        VideoInfoDao.dropTable(db, true);
        onCreate(db);
    }

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
