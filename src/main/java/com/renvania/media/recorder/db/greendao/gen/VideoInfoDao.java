/*
 * Maps VideoInfo objects to rows of the VIDEO_INFO table for greenDAO. Properties gives each field
 * an ordinal that is also its column position in createTable and its cursor offset in readKey and
 * readEntity. Plus one, it is the bind index in bindValues, so all four must change together.
 * Writing binds the entity's fields into a prepared statement, and reading builds or refills an
 * entity from a cursor row. After an insert the generated row id is written back into the entity.
 */
package com.renvania.media.recorder.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvania.media.recorder.db.greendao.VideoInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_INFO".
 */
public class VideoInfoDao extends AbstractDao<VideoInfo, Long> {

    public static final String TABLENAME = "VIDEO_INFO";

    /**
     * Properties of entity VideoInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only id is the primary key; its column is named _id.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property nameProperty = new Property(1, String.class, "name", false, "NAME");
        public final static Property sizeProperty = new Property(2, long.class, "size", false, "SIZE");
        public final static Property durationProperty = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property createTimeProperty = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property pathProperty = new Property(5, String.class, "path", false, "PATH");
        public final static Property thumbnailPathProperty = new Property(6, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property md5Property = new Property(7, String.class, "md5", false, "MD5");
    }


    public VideoInfoDao(DaoConfig config) {
        super(config);
    }

    public VideoInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement is skipped on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT gives a row inserted with a null id a new id above any used before. SIZE,
        // DURATION, CREATE_TIME and PATH are NOT NULL; name, thumbnail path and md5 may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SIZE\" INTEGER NOT NULL ," + // 2: size
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"PATH\" TEXT NOT NULL ," + // 5: path
                "\"THUMBNAIL_PATH\" TEXT," + // 6: thumbnailPath
                "\"MD5\" TEXT);"); // 7: md5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoInfo entity) {
        // Statements are reused, so old bindings are cleared first; any field left unbound below
        // is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is the id column; a null id stays unbound, letting SQLite assign one on
            // insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSize());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getCreateTime());
        // path is bound without a null check to match its NOT NULL column, so entities must carry
        // a non-null path.
        stmt.bindString(6, entity.getPath());

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(7, thumbnailPath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets a query place
        // other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public VideoInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first; size, duration and createTime are NOT
        // NULL and read directly as longs.
        VideoInfo entity = new VideoInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getLong(offset + 2), // size
                cursor.getLong(offset + 3), // duration
                cursor.getLong(offset + 4), // createTime
                cursor.getString(offset + 5), // path
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnailPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // md5
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, VideoInfo entity, int offset) {
        // Refills an existing entity field by field, using the same offsets as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSize(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setPath(cursor.getString(offset + 5));
        entity.setThumbnailPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(VideoInfo entity, long rowId) {
        // Receives SQLite's row id after insert and stores it as the entity's id so later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(VideoInfo entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoInfo entity) {
        // Same mapping as the DatabaseStatement form above, for the platform SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSize());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindString(6, entity.getPath());

        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(7, thumbnailPath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
    }

    @Override
    public boolean hasKey(VideoInfo entity) {
        // save relies on this: an entity without an id is inserted, one with an id is updated.
        return entity.getId() != null;
    }
}
