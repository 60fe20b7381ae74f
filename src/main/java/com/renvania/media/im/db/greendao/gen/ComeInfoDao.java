/*
 * Maps ComeInfo objects to the COME_INFO table, whose text column ID is the key. Each Property's
 * ordinal is the cursor offset readEntity reads and, plus one, the bind index bindValues writes.
 * greenDAO calls these hooks itself, and DBManager and ComeInfoDBManager reach this class through
 * the shared DaoSession.
 */
package com.renvania.media.im.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvania.media.im.db.greendao.come.ComeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COME_INFO".
 */
public class ComeInfoDao extends AbstractDao<ComeInfo, String> {

    public static final String TABLENAME = "COME_INFO";

    /**
     * Properties of entity ComeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; Id.eq builds the WHERE clause of
         * ComeInfoDBManager.query.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Effect = new Property(1, String.class, "effect", false, "EFFECT");
        public final static Property Sound = new Property(2, String.class, "sound", false, "SOUND");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
        /**
         * Stored as a NOT NULL INTEGER holding 1 or 0.
         */
        public final static Property HasAnimation = new Property(4, boolean.class, "hasAnimation", false, "HAS_ANIMATION");
    }


    public ComeInfoDao(DaoConfig config) {
        super(config);
    }

    public ComeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS; DaoMaster's onCreate passes false, as a new
        // database has no tables yet.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COME_INFO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"EFFECT\" TEXT," + // 1: effect
                "\"SOUND\" TEXT," + // 2: sound
                "\"COLOR\" TEXT," + // 3: color
                "\"HAS_ANIMATION\" INTEGER NOT NULL );"); // 4: hasAnimation
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ComeInfo entity) {
        // Clearing first makes each column skipped below bind as NULL, so a statement reused for
        // several entities carries no value over from the previous one.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id leaves ID unbound, and so NULL, which the NOT NULL key column rejects.
            stmt.bindString(1, id);
        }

        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(2, effect);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(3, sound);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
        // Bound unconditionally, as the column is NOT NULL: true becomes 1 and false 0 in column
        // 5.
        stmt.bindLong(5, entity.isHasAnimation() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ComeInfo entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(2, effect);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(3, sound);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }
        stmt.bindLong(5, entity.isHasAnimation() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at the given offset, so for a query that selects other columns
        // first the offset skips past them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ComeInfo readEntity(Cursor cursor, int offset) {
        // Reads the five columns in property order from offset, turning SQL NULLs into null
        // strings.
        ComeInfo entity = new ComeInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // effect
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sound
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
                cursor.getShort(offset + 4) != 0 // hasAnimation
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ComeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEffect(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSound(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any nonzero value reads as true.
        entity.setHasAnimation(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(ComeInfo entity, long rowId) {
        // The key is the entity's own text id, not the SQLite row id, so the entity is left
        // unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(ComeInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ComeInfo entity) {
        // False for an entity whose id has not been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update a stored row in place by its key.
        return true;
    }

}
