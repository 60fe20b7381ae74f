/*
 * Open helper for the app's greenDAO schema: creation builds every table and skips any that
 * already exist, and any version change drops the conversation and chat message tables and then
 * rebuilds the schema.
 */
package com.m4399.renvania.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.renvania.db.greendao.gen.ChatMessageDao;
import com.m4399.renvania.db.greendao.gen.ConversationDao;
import com.m4399.renvania.db.greendao.gen.DaoMaster2;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster2.DevOpenHelper {


    public DatabaseHelper(Context context, String name) {
        super(context, name);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster2.createAllTables(db, true);
    }


    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Both tables lose their rows on upgrade, because they are dropped and recreated with no
        // data carried over.
        ConversationDao.dropTable(db, true);
        ChatMessageDao.dropTable(db, true);
        onCreate(db);
    }
}
