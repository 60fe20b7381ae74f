/*
 * Maps ChatMessage objects to rows of the CHAT_MESSAGE table for greenDAO. Properties fixes each
 * field's ordinal, property name and column, and createTable lays the columns out in that order.
 * Both bindValues overloads write an entity's fields into statement parameters at ordinal + 1, and
 * both readEntity methods read them back from cursor columns at offset + ordinal. The row id is
 * the key: an entity inserted without one gets a rowid from SQLite, which updateKeyAfterInsert
 * writes back. Adding, removing or reordering a field means changing Properties, createTable, each
 * bindValues and each readEntity together.
 */
package com.m4399.renvania.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.m4399.renvania.storage.database.chat.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE".
*/
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * Must equal the table name that createTable and dropTable spell out in their SQL, since they
     * don't use this constant.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. This is the key that readKey, getKey, hasKey
         * and updateKeyAfterInsert deal in, kept in the _id column.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * The third argument is the property name the entity uses, which differs from the column
         * here. RECEIVER_ID holds the value of getName()/setName(), and on the next line SENDER_ID
         * holds getAvatar()/setAvatar().
         */
        public final static Property ReceiverId = new Property(2, String.class, "name", false, "RECEIVER_ID");
        public final static Property SenderId = new Property(3, String.class, "avatar", false, "SENDER_ID");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public final static Property Picture = new Property(6, String.class, "picture", false, "PICTURE");
        public final static Property Cover = new Property(7, String.class, "cover", false, "COVER");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        /**
         * Fields of primitive type (long, int, boolean) have NOT NULL columns. bindValues binds
         * them with no null check, and readEntity reads them directly, never as null.
         */
        public final static Property Date = new Property(9, long.class, "timestamp", false, "DATE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Title = new Property(11, String.class, "title", false, "TITLE");
        public final static Property LinkUrl = new Property(12, String.class, "linkUrl", false, "LINK_URL");
        public final static Property ExtraInfo = new Property(13, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property Payload = new Property(14, String.class, "payload", false, "PAYLOAD");
        public final static Property Body = new Property(15, String.class, "body", false, "BODY");
        public final static Property ReplyTo = new Property(16, String.class, "replyTo", false, "REPLY_TO");
        public final static Property Count = new Property(17, int.class, "count", false, "COUNT");
        public final static Property Tag = new Property(18, String.class, "tag", false, "TAG");
        public final static Property ExtraData = new Property(19, String.class, "extraData", false, "EXTRA_DATA");
        /**
         * Column IS_LOAD_MORE_START_KEY stores the entity's read flag as an integer, 1 for true
         * and 0 for false.
         */
        public final static Property IsLoadMoreStartKey = new Property(20, boolean.class, "read", false, "IS_LOAD_MORE_START_KEY");
        public final static Property SendStatus = new Property(21, int.class, "sendState", false, "SEND_STATUS");
    }


    /**
     * Takes its table settings from the DaoConfig; the second constructor also links the DAO to a
     * DaoSession2.
     */
    public ChatMessageDao(DaoConfig config) {
        super(config);
    }
    
    public ChatMessageDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS. Running it against
        // a database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must follow the Properties ordinals because bindValues and readEntity address
        // them by position. "_id" INTEGER PRIMARY KEY makes _id SQLite's rowid, so an insert that
        // leaves it NULL gets a fresh value.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"USER_ID\" INTEGER ," + // 1: userId
                "\"RECEIVER_ID\" TEXT ," + // 2: name
                "\"SENDER_ID\" TEXT ," + // 3: avatar
                "\"URL\" TEXT ," + // 4: url
                "\"EXTRA\" TEXT ," + // 5: extra
                "\"PICTURE\" TEXT ," + // 6: picture
                "\"COVER\" TEXT ," + // 7: cover
                "\"CONTENT\" TEXT ," + // 8: content
                "\"DATE\" INTEGER NOT NULL ," + // 9: timestamp
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"TITLE\" TEXT ," + // 11: title
                "\"LINK_URL\" TEXT ," + // 12: linkUrl
                "\"EXTRA_INFO\" TEXT ," + // 13: extraInfo
                "\"PAYLOAD\" TEXT ," + // 14: payload
                "\"BODY\" TEXT ," + // 15: body
                "\"REPLY_TO\" TEXT ," + // 16: replyTo
                "\"COUNT\" INTEGER NOT NULL ," + // 17: count
                "\"TAG\" TEXT ," + // 18: tag
                "\"EXTRA_DATA\" TEXT ," + // 19: extraData
                "\"IS_LOAD_MORE_START_KEY\" INTEGER NOT NULL ," + // 20: read
                "\"SEND_STATUS\" INTEGER NOT NULL );"); // 21: sendState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Cleared first because a null field is skipped below rather than bound. After the clear
        // its parameter is NULL, not a value left from an earlier entity bound to the same
        // statement.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // Parameter indexes are 1-based, so each field binds at ordinal + 1: rowId (ordinal 0)
            // at 1, timestamp (ordinal 9, DATE) at 10, sendState (ordinal 21) at 22. A null rowId
            // leaves _id NULL so that SQLite assigns it.
            stmt.bindLong(1, rowId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(8, cover);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        // Timestamp and status are primitives, bound even when 0, so DATE at 10 and STATUS at 11
        // always receive a value.
        stmt.bindLong(10, entity.getTimestamp());
        stmt.bindLong(11, entity.getStatus());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(12, title);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(13, linkUrl);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(14, extraInfo);
        }
 
        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(15, payload);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(16, body);
        }
 
        String replyTo = entity.getReplyTo();
        if (replyTo != null) {
            stmt.bindString(17, replyTo);
        }
        // count lands in COUNT at 18 (ordinal 17), always bound as its column is NOT NULL.
        stmt.bindLong(18, entity.getCount());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(19, tag);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(20, extraData);
        }
        // The boolean is written as 1 or 0 into IS_LOAD_MORE_START_KEY; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(21, entity.getRead() ? 1L: 0L);
        stmt.bindLong(22, entity.getSendState());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement.
     * greenDAO picks the overload by the raw statement type it holds, so the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(8, cover);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getTimestamp());
        stmt.bindLong(11, entity.getStatus());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(12, title);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(13, linkUrl);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(14, extraInfo);
        }
 
        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(15, payload);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(16, body);
        }
 
        String replyTo = entity.getReplyTo();
        if (replyTo != null) {
            stmt.bindString(17, replyTo);
        }
        stmt.bindLong(18, entity.getCount());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(19, tag);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(20, extraData);
        }
        stmt.bindLong(21, entity.getRead() ? 1L: 0L);
        stmt.bindLong(22, entity.getSendState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, each from cursor column offset + ordinal. The offset
        // lets this read an entity whose columns start partway through a wider row: with offset 5,
        // rowId comes from column 5 and sendState from column 26.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // picture
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cover
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.getLong(offset + 9), // timestamp
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // title
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // linkUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extraInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // payload
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // body
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // replyTo
            cursor.getInt(offset + 17), // count
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tag
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // extraData
            cursor.getShort(offset + 20) != 0, // read
            cursor.getInt(offset + 21) // sendState
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor call
        // above, so an object already referenced elsewhere is updated rather than replaced.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimestamp(cursor.getLong(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLinkUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtraInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPayload(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBody(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReplyTo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCount(cursor.getInt(offset + 17));
        entity.setTag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtraData(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRead(cursor.getShort(offset + 20) != 0);
        entity.setSendState(cursor.getInt(offset + 21));
     }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Copies the rowid SQLite gave the new row into the entity, so later updates and deletes
        // of the same object find its row. The returned value is the key greenDAO then tracks.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // True once the entity carries a row id, whether set by an insert, read from the table or
        // assigned by the caller.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // greenDAO reads this flag to decide whether it may set key values on ChatMessage objects,
        // as updateKeyAfterInsert does.
        return true;
    }
    
}
