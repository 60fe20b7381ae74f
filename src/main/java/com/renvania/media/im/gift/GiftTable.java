/*
 * Reads and writes gift rows in the local SQLite table that GiftsDbHelper creates, keyed by gift
 * type in _ID. Each method opens the database through a new helper and closes it before returning,
 * so callers never hold a connection. GiftUtil calls insertGift after a gift's first successful
 * image download and updateGift after later ones. It calls queryGift to decide whether an image
 * must be fetched again.
 */
package com.renvania.media.im.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * 礼物数据表
 */

public class GiftTable implements BaseColumns {

    /**
     * Column names here must match those used in GiftsDbHelper.onCreate; changing one without
     * raising the database version leaves queries pointing at a column the existing table lacks.
     */
    public static final String TABLE_NAME = "gift";

    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_PRICE = "price";
    public static final String COLUMN_NAME_EFFECT = "effect";
    public static final String COLUMN_NAME_PIC = "pic";
    public static final String COLUMN_NAME_ICON = "icon";
    public static final String COLUMN_NAME_CONFIRM = "confirm";

    public static final String COLUMN_NAME_MULTI_PIC = "multi_pic";
    public static final String COLUMN_NAME_MULTI_ICON = "multi_icon";

    /**
     * Sets one column of the row for giftId to change, where column is a name from this class. If
     * no row has that _ID, the update affects nothing and no row is created. The _ID value written
     * is the same id, so the key does not move.
     */
    public static void updateGift(Context context, int giftId, String change, String column) {
        SQLiteDatabase db = new GiftsDbHelper(context).getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(_ID, giftId);
        values.put(column, change);
        db.update(TABLE_NAME, values, " _id = " + giftId, null);
        db.close();
    }

    /**
     * Inserts the gift only when no row with its type exists; an existing row is left untouched,
     * so the first stored copy wins. For example, two image downloads for a new gift 12 both call
     * this: the first inserts the full row and the second finds it and does nothing.
     */
    public static void insertGift(Context context, Gift gift) {
        SQLiteDatabase db = new GiftsDbHelper(context).getReadableDatabase();
        String selection = _ID + " = " + gift.getType();
        Cursor c = db.query(TABLE_NAME, null, selection, null, null, null, null);
        if (c.moveToFirst()) {

        } else {
            ContentValues values = new ContentValues();
            values.put(_ID, gift.getType());
            values.put(COLUMN_NAME_TITLE, gift.getName());
            values.put(COLUMN_NAME_PRICE, gift.getCost());
            values.put(COLUMN_NAME_EFFECT, gift.getEffectGifUrl());
            values.put(COLUMN_NAME_PIC, gift.getImageUrl());

            values.put(COLUMN_NAME_ICON, gift.getIcon());
            // Stored as 1 or 0; queryGift turns it back into a boolean by comparing with 1.
            values.put(COLUMN_NAME_CONFIRM, gift.isNeedConfirm() ? 1 : 0);
            values.put(COLUMN_NAME_MULTI_PIC, gift.getMultiPic());
            values.put(COLUMN_NAME_MULTI_ICON, gift.getMultiIcon());
            db.insert(TABLE_NAME, null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Returns null when no row matches giftId, which callers treat as an unknown gift; otherwise
     * it returns a new Gift built from the stored columns.
     */
    public static Gift queryGift(Context context, int giftId) {
        Gift gift = null;

        SQLiteDatabase db = new GiftsDbHelper(context).getReadableDatabase();
        String selection = _ID + " = " + giftId;
        Cursor c = db.query(TABLE_NAME, null, selection, null, null, null, null);
        if (c.moveToFirst()) {
            gift = new Gift();
            gift.setType(c.getInt(c.getColumnIndex(_ID)));
            gift.setName(c.getString(c.getColumnIndex(COLUMN_NAME_TITLE)));
            gift.setImageUrl(c.getString(c.getColumnIndex(COLUMN_NAME_PIC)));

            gift.setIcon(c.getString(c.getColumnIndex(COLUMN_NAME_ICON)));
            gift.setCost(c.getInt(c.getColumnIndex(COLUMN_NAME_PRICE)));
            gift.setNeedConfirm(c.getInt(c.getColumnIndex(COLUMN_NAME_CONFIRM)) == 1);
            gift.setEffectGifUrl(c.getString(c.getColumnIndex(COLUMN_NAME_EFFECT)));
            // special has no column of its own, so it is rebuilt from whether the stored effect
            // URL is non-empty, the same rule the network parser applies.
            gift.setSpecial(!TextUtils.isEmpty(gift.getEffectGifUrl()));

            gift.setMultiPic(c.getString(c.getColumnIndex(COLUMN_NAME_MULTI_PIC)));
            gift.setMultiIcon(c.getString(c.getColumnIndex(COLUMN_NAME_MULTI_ICON)));

            // Cursor and database are closed on both branches before the result is returned.
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }

        return gift;
    }
}
