/*
 * Maps LevelInfo objects to rows of the LEVEL_INFO table for greenDAO, with columns LEVEL, ICON
 * and COME_ID. The base class uses bindValues to turn an entity into statement parameters,
 * readEntity to turn a cursor row back into an entity, and updateKeyAfterInsert to store the
 * generated key. Three things must stay in the same column order: the ordinals in Properties, the
 * bind indices 1 to 3, and the cursor offsets 0 to 2. LEVEL is both the key and the primary key.
 */
package com.renvania.media.im.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvania.media.im.db.greendao.level.LevelInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LEVEL_INFO".
 */
public class LevelInfoDao extends AbstractDao<LevelInfo, Long> {

    public static final String TABLENAME = "LEVEL_INFO";

    /**
     * Properties of entity LevelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make this the key column, which matches readKey
         * reading offset + 0.
         */
        public final static Property Level = new Property(0, Long.class, "level", true, "LEVEL");
        public final static Property Icon = new Property(1, String.class, "icon", false, "ICON");
        public final static Property ComeId = new Property(2, String.class, "comeId", false, "COME_ID");
    }


    public LevelInfoDao(DaoConfig config) {
        super(config);
    }

    public LevelInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's alias for the rowid. An insert whose level is
        // unbound gets a generated value, and updateKeyAfterInsert copies it back.
        db.execSQL("CREATE TABLE " + constraint + "\"LEVEL_INFO\" (" +
                "\"LEVEL\" INTEGER PRIMARY KEY ," + // 0: level
                "\"ICON\" TEXT," + // 1: icon
                "\"COME_ID\" TEXT);"); // 2: comeId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEVEL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LevelInfo entity) {
        // Resets every parameter to NULL first. A reused statement then stores NULL for a null
        // field instead of the previous entity's value.
        stmt.clearBindings();

        Long level = entity.getLevel();
        if (level != null) {
            // Bind indices are 1-based and follow the column order of createTable.
            stmt.bindLong(1, level);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }

        String comeId = entity.getComeId();
        if (comeId != null) {
            stmt.bindString(3, comeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LevelInfo entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type.
        stmt.clearBindings();

        Long level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(1, level);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }

        String comeId = entity.getComeId();
        if (comeId != null) {
            stmt.bindString(3, comeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LevelInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0, LEVEL is
        // read at 0, ICON at 1 and COME_ID at 2, and a NULL column becomes a null field.
        LevelInfo entity = new LevelInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // level
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // comeId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LevelInfo entity, int offset) {
        // Refills an existing entity in place rather than creating a new one, with the same
        // offsets and null handling.
        entity.setLevel(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(LevelInfo entity, long rowId) {
        // Because LEVEL aliases the rowid, the insert's rowId is the key. If SQLite assigns 5 to
        // an entity inserted with a null level, its level becomes 5.
        entity.setLevel(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LevelInfo entity) {
        // A null entity yields a null key instead of a call on null.
        if (entity != null) {
            return entity.getLevel();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LevelInfo entity) {
        // A null level counts as having no key, which is what lets an insert leave the key to
        // SQLite.
        return entity.getLevel() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class that the entity's fields can be set in place, as the
        // three-argument readEntity does.
        return true;
    }

}
