/*
 * Maps CommentCache objects to rows of COMMENT_CACHE for greenDAO. Properties fixes each field's
 * ordinal and column, and createTable lays the columns out in that order. bindValues writes fields
 * at parameter ordinal + 1, and readEntity reads them from cursor column offset + ordinal. The id
 * is the key: an entity inserted without one gets a rowid from SQLite, which updateKeyAfterInsert
 * copies back.
 */
package com.m4399.renvania.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.m4399.renvania.comment.tracking.CommentCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_CACHE".
*/
public class CommentCacheDao extends AbstractDao<CommentCache, Long> {

    public static final String TABLENAME = "COMMENT_CACHE";

    /**
     * Properties of entity CommentCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag, stored in _id. Only type (ordinal 5) is primitive, so TYPE
         * is the only column declared NOT NULL.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property dynamicId = new Property(1, String.class, "dynamicId", false, "DYNAMIC_ID");
        public final static Property parentCid = new Property(2, String.class, "parentCid", false, "PARENT_CID");
        public final static Property childCid = new Property(3, String.class, "childCid", false, "CHILD_CID");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property type = new Property(5, int.class, "type", false, "TYPE");
    }


    public CommentCacheDao(DaoConfig config) {
        super(config);
    }
    
    public CommentCacheDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the ordinals because binding and reading go by position. "_id"
        // INTEGER PRIMARY KEY is SQLite's rowid, so an insert leaving it NULL gets a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DYNAMIC_ID\" TEXT ," + // 1: dynamicId
                "\"PARENT_CID\" TEXT ," + // 2: parentCid
                "\"CHILD_CID\" TEXT ," + // 3: childCid
                "\"CONTENT\" TEXT ," + // 4: content
                "\"TYPE\" INTEGER NOT NULL );"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentCache entity) {
        // Needed because null fields are skipped, not bound. After the clear such a parameter is
        // NULL rather than a value left from the previous entity on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Indexes are ordinal + 1: id at 1, dynamicId at 2, content at 5, type at 6.
            stmt.bindLong(1, id);
        }
 
        String dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindString(2, dynamicId);
        }
 
        String parentCid = entity.getParentCid();
        if (parentCid != null) {
            stmt.bindString(3, parentCid);
        }
 
        String childCid = entity.getChildCid();
        if (childCid != null) {
            stmt.bindString(4, childCid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // type is a primitive bound unconditionally, as the NOT NULL TYPE column requires.
        stmt.bindLong(6, entity.getType());
    }

    /**
     * Same bindings for a plain Android SQLiteStatement. greenDAO chooses the overload by
     * statement type, so the two must match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentCache entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String dynamicId = entity.getDynamicId();
        if (dynamicId != null) {
            stmt.bindString(2, dynamicId);
        }
 
        String parentCid = entity.getParentCid();
        if (parentCid != null) {
            stmt.bindString(3, parentCid);
        }
 
        String childCid = entity.getChildCid();
        if (childCid != null) {
            stmt.bindString(4, childCid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0, with NULL read as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommentCache readEntity(Cursor cursor, int offset) {
        // Arguments in ordinal order from cursor column offset + ordinal; with offset 3, id comes
        // from column 3 and type from column 8.
        CommentCache entity = new CommentCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentCid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // childCid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommentCache entity, int offset) {
        // Refills an existing entity in place with the same mapping, so references to it elsewhere
        // see the new values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDynamicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChildCid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(CommentCache entity, long rowId) {
        // Writes the SQLite-assigned rowid into the entity, so later updates and deletes of the
        // object target its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommentCache entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentCache entity) {
        // True once id is set, whether by an insert, a read or the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // greenDAO reads this flag to decide whether it may set key values on CommentCache
        // objects, as updateKeyAfterInsert does.
        return true;
    }
    
}
