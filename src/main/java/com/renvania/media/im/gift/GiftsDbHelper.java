/*
 * Creates and versions the SQLite database that holds the gift table, using column names from
 * GiftTable. Any version change, up or down, drops the table and recreates it empty. After that,
 * queryGift finds no rows, and GiftUtil's next refresh downloads every gift image again.
 */
package com.renvania.media.im.gift;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GiftsDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on existing installs and empties the table.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "Gifts.db";

    public GiftsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + GiftTable.TABLE_NAME + " (" + GiftTable._ID + " INTEGER PRIMARY KEY,"
                + GiftTable.COLUMN_NAME_TITLE + " TEXT,"
                + GiftTable.COLUMN_NAME_PRICE + " INTEGER,"
                + GiftTable.COLUMN_NAME_EFFECT + " TEXT,"
                + GiftTable.COLUMN_NAME_PIC + " TEXT,"

                + GiftTable.COLUMN_NAME_ICON + " TEXT,"
                + GiftTable.COLUMN_NAME_CONFIRM + " INTEGER,"
                + GiftTable.COLUMN_NAME_MULTI_PIC + " TEXT,"
                + GiftTable.COLUMN_NAME_MULTI_ICON + " TEXT"
                + " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + GiftTable.TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade gets the same drop-and-recreate treatment instead of the platform's default,
        // which throws.
        onUpgrade(db, oldVersion, newVersion);
    }
}
