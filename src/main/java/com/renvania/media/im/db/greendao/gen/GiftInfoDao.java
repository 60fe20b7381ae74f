/*
 * Maps GiftInfo objects to the GIFT_INFO table, keyed by an autoincrement integer _id. bindValues
 * writes the eleven properties in order at bind index ordinal plus one, and readEntity reads them
 * back at ordinal plus the cursor offset. An entity inserted without an id gets the row id SQLite
 * assigns, written back by updateKeyAfterInsert.
 */
package com.renvania.media.im.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvania.media.im.db.greendao.gift.GiftInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GIFT_INFO".
 */
public class GiftInfoDao extends AbstractDao<GiftInfo, Long> {

    public static final String TABLENAME = "GIFT_INFO";

    /**
     * Properties of entity GiftInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the INTEGER PRIMARY KEY, so it aliases the SQLite row id; a Long so that null can
         * mean not yet stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * type and cost are primitive ints in NOT NULL columns, so they are always bound and never
         * read as null.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Cost = new Property(3, int.class, "cost", false, "COST");
        public final static Property EffectSvgaUrl = new Property(4, String.class, "effectSvgaUrl", false, "EFFECT_SVGA_URL");
        public final static Property EffectSvgaLandscapeUrl = new Property(5, String.class, "effectSvgaLandscapeUrl", false, "EFFECT_SVGA_LANDSCAPE_URL");
        public final static Property Pic = new Property(6, String.class, "pic", false, "PIC");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property MultiPic = new Property(8, String.class, "multiPic", false, "MULTI_PIC");
        public final static Property MultiIcon = new Property(9, String.class, "multiIcon", false, "MULTI_ICON");
        public final static Property MultiSmallIcon = new Property(10, String.class, "multiSmallIcon", false, "MULTI_SMALL_ICON");
    }


    public GiftInfoDao(DaoConfig config) {
        super(config);
    }

    public GiftInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite gives each new row an id above any id this table has ever
        // used, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"COST\" INTEGER NOT NULL ," + // 3: cost
                "\"EFFECT_SVGA_URL\" TEXT," + // 4: effectSvgaUrl
                "\"EFFECT_SVGA_LANDSCAPE_URL\" TEXT," + // 5: effectSvgaLandscapeUrl
                "\"PIC\" TEXT," + // 6: pic
                "\"ICON\" TEXT," + // 7: icon
                "\"MULTI_PIC\" TEXT," + // 8: multiPic
                "\"MULTI_ICON\" TEXT," + // 9: multiIcon
                "\"MULTI_SMALL_ICON\" TEXT);"); // 10: multiSmallIcon
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GiftInfo entity) {
        // Clearing first makes every skipped column bind as NULL instead of keeping a value from
        // the entity last bound to this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks the next one; a set id makes
        // insertOrReplace overwrite the row with that id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally, matching the NOT NULL columns for type and cost.
        stmt.bindLong(2, entity.getType());
        // Bind index is the property ordinal plus one: name, ordinal 2, goes to index 3.
        bindString(stmt, 3, entity.getName());
        stmt.bindLong(4, entity.getCost());
        bindString(stmt, 5, entity.getEffectSvgaUrl());
        bindString(stmt, 6, entity.getEffectSvgaLandscapeUrl());
        bindString(stmt, 7, entity.getPic());
        bindString(stmt, 8, entity.getIcon());
        bindString(stmt, 9, entity.getMultiPic());
        bindString(stmt, 10, entity.getMultiIcon());
        bindString(stmt, 11, entity.getMultiSmallIcon());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GiftInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        bindString(stmt, 3, entity.getName());
        stmt.bindLong(4, entity.getCost());
        bindString(stmt, 5, entity.getEffectSvgaUrl());
        bindString(stmt, 6, entity.getEffectSvgaLandscapeUrl());
        bindString(stmt, 7, entity.getPic());
        bindString(stmt, 8, entity.getIcon());
        bindString(stmt, 9, entity.getMultiPic());
        bindString(stmt, 10, entity.getMultiIcon());
        bindString(stmt, 11, entity.getMultiSmallIcon());
    }

    /**
     * A null value leaves the index unbound, which after clearBindings stores NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column read, at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GiftInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at ordinal plus offset; with offset 0, pic comes from cursor column 6,
        // the column bindValues fills at index 7.
        GiftInfo entity = new GiftInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // cost
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // effectSvgaUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // effectSvgaLandscapeUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pic
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // multiPic
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // multiIcon
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // multiSmallIcon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GiftInfo entity, int offset) {
        // Refills an existing entity in place, reading the same columns in the same order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCost(cursor.getInt(offset + 3));
        entity.setEffectSvgaUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEffectSvgaLandscapeUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMultiPic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMultiIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMultiSmallIcon(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(GiftInfo entity, long rowId) {
        // Example: a gift inserted with a null id into a table whose highest id ever used is 41
        // gets row id 42, and the entity's id becomes 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GiftInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GiftInfo entity) {
        // False for a gift not yet inserted, whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update a stored row in place by its _id.
        return true;
    }

}
