/*
 * Maps MessageCount objects to rows of the MESSAGE_COUNT table through greenDAO's AbstractDao.
 * category is the long primary key, stored in the _id column, while unread and lastTime are
 * non-null integer columns. createTable and dropTable issue the schema SQL. The two bindValues
 * methods write an entity's three values into a statement, and readKey and readEntity read them
 * back from a cursor at a column offset. The column order 0, 1, 2 in Properties, in the CREATE
 * statement, in bind indexes 1 to 3 and in cursor offsets must stay aligned.
 */
package com.m4399.renvania.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.m4399.renvania.db.greendao.entity.MessageCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_COUNT".
*/
public class MessageCountDao extends AbstractDao<MessageCount, Long> {

    public static final String TABLENAME = "MESSAGE_COUNT";

    /**
     * Properties of entity MessageCount.
     */
    public static class Properties {
        public final static Property category = new Property(0, long.class, "category", true, "_id");
        public final static Property unread = new Property(1, int.class, "unread", false, "UNREAD");
        public final static Property lastTime = new Property(2, long.class, "lastTime", false, "LAST_TIME");
    }


    public MessageCountDao(DaoConfig config) {
        super(config);
    }
    
    public MessageCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MESSAGE_COUNT"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_COUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: category
                "\"UNREAD\" INTEGER NOT NULL ," + // 1: unread
                "\"LAST_TIME\" INTEGER NOT NULL );"); // 2: lastTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageCount entity) {
        // Clearing first drops any values left from earlier use of the same statement. Statement
        // indexes start at 1, so category binds to 1 although its cursor offset is 0.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCategory());
        stmt.bindLong(2, entity.getUnread());
        stmt.bindLong(3, entity.getLastTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageCount entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCategory());
        stmt.bindLong(2, entity.getUnread());
        stmt.bindLong(3, entity.getLastTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 3, category
        // is read from column 3 and lastTime from column 5.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public MessageCount readEntity(Cursor cursor, int offset) {
        return new MessageCount(
            cursor.getLong(offset + 0), // category
            cursor.getInt(offset + 1), // unread
            cursor.getLong(offset + 2) // lastTime
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageCount entity, int offset) {
        entity.setCategory(cursor.getLong(offset + 0));
        entity.setUnread(cursor.getInt(offset + 1));
        entity.setLastTime(cursor.getLong(offset + 2));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MessageCount entity, long rowId) {
        // After an insert, the SQLite row id becomes the category, because _id is an INTEGER
        // PRIMARY KEY and therefore aliases the row id.
        entity.setCategory(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageCount entity) {
        if(entity != null) {
            return entity.getCategory();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MessageCount entity) {
        // category is a primitive long, so no null value can mark an entity as not yet having a
        // key, and this query is refused.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
