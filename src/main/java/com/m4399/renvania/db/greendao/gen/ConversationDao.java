/*
 * Maps Conversation objects to rows of the CONVERSATION table for greenDAO. Properties fixes each
 * field's ordinal, property name and column, and createTable lays out the columns in that order.
 * bindValues writes fields at parameter ordinal + 1, and readEntity reads them from cursor column
 * offset + ordinal. The id is the key: an entity inserted without one gets a rowid from SQLite,
 * which updateKeyAfterInsert stores back.
 */
package com.m4399.renvania.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.m4399.renvania.db.conversation.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION".
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    /**
     * Must equal the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The constant is named uid, but the property is id, read and written through getId/setId
         * and stored in _id. It is the only field that is neither a String nor a primitive, so the
         * only nullable number.
         */
        public final static Property uid = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property lastMessage = new Property(2, String.class, "lastMessage", false, "LAST_MESSAGE");
        /**
         * Each int and long field here maps to a NOT NULL column, so bindValues binds it
         * unconditionally and readEntity reads it without a null check.
         */
        public final static Property unreadCount = new Property(3, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property category = new Property(4, int.class, "category", false, "CATEGORY");
        public final static Property sendState = new Property(5, int.class, "sendState", false, "SEND_STATE");
        public final static Property nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
        public final static Property subtitle = new Property(7, String.class, "subtitle", false, "SUBTITLE");
        public final static Property sortOrder = new Property(8, int.class, "sortOrder", false, "SORT_ORDER");
        /**
         * The CREATE_TIME column holds the entity's lastTimeMillis value, through
         * getLastTimeMillis and setLastTimeMillis.
         */
        public final static Property createTime = new Property(9, long.class, "lastTimeMillis", false, "CREATE_TIME");
        public final static Property summary = new Property(10, String.class, "summary", false, "SUMMARY");
        public final static Property readTimeMillis = new Property(11, long.class, "readTimeMillis", false, "READ_TIME_MILLIS");
        public final static Property totalCount = new Property(12, int.class, "totalCount", false, "TOTAL_COUNT");
    }


    /**
     * Table settings come from the DaoConfig; the second constructor also links the DAO to a
     * DaoSession2.
     */
    public ConversationDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must follow the Properties ordinals, as bindValues and readEntity address them
        // by position. "_id" INTEGER PRIMARY KEY is SQLite's rowid, so an insert leaving it NULL
        // receives a fresh value.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"LAST_MESSAGE\" TEXT ," + // 2: lastMessage
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 3: unreadCount
                "\"CATEGORY\" INTEGER NOT NULL ," + // 4: category
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 5: sendState
                "\"NICKNAME\" TEXT ," + // 6: nickname
                "\"SUBTITLE\" TEXT ," + // 7: subtitle
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 8: sortOrder
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: lastTimeMillis
                "\"SUMMARY\" TEXT ," + // 10: summary
                "\"READ_TIME_MILLIS\" INTEGER NOT NULL ," + // 11: readTimeMillis
                "\"TOTAL_COUNT\" INTEGER NOT NULL );"); // 12: totalCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Needed because null strings and a null id are skipped below. After the clear their
        // parameters are NULL rather than values left from an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Indexes are ordinal + 1: id at 1, lastMessage (ordinal 2) at 3, totalCount (ordinal
            // 12) at 13. A null id leaves _id NULL so that SQLite assigns it.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(3, lastMessage);
        }
        // unreadCount, category and sendState are ints bound even when 0, since their columns are
        // NOT NULL.
        stmt.bindLong(4, entity.getUnreadCount());
        stmt.bindLong(5, entity.getCategory());
        stmt.bindLong(6, entity.getSendState());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(8, subtitle);
        }
        stmt.bindLong(9, entity.getSortOrder());
        // lastTimeMillis goes to parameter 10, the CREATE_TIME column (ordinal 9).
        stmt.bindLong(10, entity.getLastTimeMillis());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(11, summary);
        }
        stmt.bindLong(12, entity.getReadTimeMillis());
        stmt.bindLong(13, entity.getTotalCount());
    }

    /**
     * Same bindings for a plain Android SQLiteStatement. greenDAO picks the overload by statement
     * type, so both must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(3, lastMessage);
        }
        stmt.bindLong(4, entity.getUnreadCount());
        stmt.bindLong(5, entity.getCategory());
        stmt.bindLong(6, entity.getSendState());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(8, subtitle);
        }
        stmt.bindLong(9, entity.getSortOrder());
        stmt.bindLong(10, entity.getLastTimeMillis());
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(11, summary);
        }
        stmt.bindLong(12, entity.getReadTimeMillis());
        stmt.bindLong(13, entity.getTotalCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, with NULL giving a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Arguments in ordinal order from cursor column offset + ordinal; with offset 2, id comes
        // from column 2 and totalCount from column 14.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastMessage
            cursor.getInt(offset + 3), // unreadCount
            cursor.getInt(offset + 4), // category
            cursor.getInt(offset + 5), // sendState
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subtitle
            cursor.getInt(offset + 8), // sortOrder
            cursor.getLong(offset + 9), // lastTimeMillis
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // summary
            cursor.getLong(offset + 11), // readTimeMillis
            cursor.getInt(offset + 12) // totalCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refills an existing entity in place with the same mapping, so references to it elsewhere
        // see the new values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnreadCount(cursor.getInt(offset + 3));
        entity.setCategory(cursor.getInt(offset + 4));
        entity.setSendState(cursor.getInt(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSortOrder(cursor.getInt(offset + 8));
        entity.setLastTimeMillis(cursor.getLong(offset + 9));
        entity.setSummary(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReadTimeMillis(cursor.getLong(offset + 11));
        entity.setTotalCount(cursor.getInt(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Stores the SQLite-assigned rowid in the entity, so later updates and deletes of that
        // object reach its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Conversation entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // True once id is set, whether by an insert, a read or the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // greenDAO reads this flag to decide whether it may set key values on Conversation
        // objects, as updateKeyAfterInsert does.
        return true;
    }
    
}
