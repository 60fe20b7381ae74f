/*
 * Base for a SQLite-backed store whose tables are addressed by content-style URIs. Subclasses
 * register tables, name the database and give its version, and the constructor builds a URI
 * matcher and an open helper from them. Writes (insert, bulk insert, update, delete, raw SQL and
 * the async raw query) are wrapped in WriteDbTask and handed to a pool keyed by the table name in
 * the URI's first path segment. Async reads go through TaskManager instead, and synchronous reads
 * use a separately cached read-only connection. Caught failures are logged and handed to onError,
 * which does nothing unless overridden.
 */
package framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.framework.utils.AppContextHolder;
import app.task.ResultCallback;
import app.task.TaskManager;
import libs.framework.db.table.BaseTable;
import logging.core.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DatabaseProvider {

    // 每个表一个写线程池
    private ConcurrentHashMap<String, WriteDbPool> executors;

    protected SQLiteOpenHelper dbHelper = null;
    protected ArrayList<BaseTable> tables = new ArrayList();
    /**
     * Built once in the constructor from the tables registered at that moment; null after release.
     */
    protected UriMatcher uriMatcher;

    /**
     * Order matters: registerTables fills tables before buildUriMatcher reads them, and the helper
     * comes last because its constructor calls getDbVersion. These abstract methods run before any
     * subclass field initializers, so they must not rely on those fields.
     */
    protected DatabaseProvider() {
        this.registerTables();
        this.uriMatcher = this.buildUriMatcher();
        this.dbHelper = new DatabaseHelper(AppContextHolder.getContext(), this.getDbName() + ".db");
    }

    private synchronized WriteDbPool executorFor(Uri uri) {
        String tableName = "defaultKey";
        if (null != uri && !uri.equals(Uri.EMPTY)) {
            tableName = this.getTableName(uri);
        }

        WriteDbPool executor = null;
        if (null == this.executors) {
            this.executors = new ConcurrentHashMap();
        } else {
            executor = this.executors.get(tableName);
        }

        if (null == executor) {
            executor = new WriteDbPool();
            this.executors.put(tableName, executor);
        }

        return executor;
    }

    /**
     * With a database name of framework the authority is acmeframework.
     */
    private String getAuthority() {
        return "acme" + this.getDbName();
    }

    /**
     * Every table is registered under code 0 with a one-segment path. match therefore returns 0
     * only for authority/tableName and -1 (the no-match code passed to the constructor) for
     * anything else, including a URI with an extra id segment.
     */
    private UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(-1);
        Iterator iterator = this.getTables().iterator();

        while(iterator.hasNext()) {
            BaseTable table = (BaseTable) iterator.next();
            matcher.addURI(this.getAuthority(), table.getName(), 0);
        }

        return matcher;
    }

    public ArrayList<BaseTable> getTables() {
        return this.tables;
    }

    public SQLiteDatabase getDatabase() {
        return this.dbHelper.getWritableDatabase();
    }

    /**
     * Shuts down every write pool and closes the helper. Afterwards dbHelper, uriMatcher and
     * executors are null, so the provider must not be used again; the cleared tables are not
     * registered again.
     */
    public void release() {
        this.uriMatcher = null;
        if (null != this.tables) {
            this.tables.clear();
        }

        if (null != this.executors) {
            Iterator iterator = this.executors.values().iterator();

            while(iterator.hasNext()) {
                WriteDbPool executor = (WriteDbPool) iterator.next();
                if (null != executor) {
                    executor.shutdownNow();
                }
            }

            this.executors = null;
        }

        if (null != this.dbHelper) {
            this.dbHelper.close();
            this.dbHelper = null;
        }

    }

    public Uri getContentUri(String tableName) {
        return Uri.parse("content://" + this.getAuthority() + "/" + tableName);
    }

    public BaseTable findTable(int tableId) {
        Iterator iterator = this.tables.iterator();

        while(iterator.hasNext()) {
            BaseTable table = (BaseTable) iterator.next();
            if (table.getName().equals(tableId)) {
                return table;
            }
        }

        return null;
    }

    /**
     * A null URI is only logged: getTableName then yields an empty table name and the task goes to
     * the defaultKey pool. The callback gets the row id from insert, which is -1 when SQLite
     * rejects the row; when an exception is caught, the callback is not called.
     */
    public void insertAsync(final Uri uri, final ContentValues values, final ResultCallback<Long> callback) {
        if (null == uri) {
            Logger.verbose("uri==null,insert");
        }

        WriteDbTask task = new WriteDbTask() {
            @Override
            public void run() {
                try {
                    long ret = DatabaseProvider.this.dbHelper.getWritableDatabase().insert(DatabaseProvider.this.getTableName(uri), null, values);
                    if (null != callback) {
                        callback.onResult(ret);
                    }
                } catch (Exception exception) {
                    Logger.log(exception, "", new Object[0]);
                    DatabaseProvider.this.onError(exception);
                }

            }
        };
        this.executorFor(uri).execute(task);
    }

    /**
     * Runs bulkInsert on the table's write pool and passes its array to the callback; the array is
     * null on failure or empty input.
     */
    public void bulkInsertAsync(final Uri uri, final List<ContentValues> values, final ResultCallback<long[]> callback) {
        WriteDbTask task = new WriteDbTask() {
            @Override
            public void run() {
                long[] ret = DatabaseProvider.this.bulkInsert(uri, values);
                if (null != callback) {
                    callback.onResult(ret);
                }

            }
        };
        this.executorFor(uri).execute(task);
    }

    /**
     * All rows go in one transaction, committed only when the loop finishes without throwing. Any
     * exception rolls the transaction back, goes to onError and returns null. A null URI or null
     * or empty values also return null without opening a transaction. A row SQLite rejects without
     * throwing comes back as -1 in its slot: two rows with the second rejected could give [7, -1].
     */
    public long[] bulkInsert(Uri uri, List<ContentValues> values) {
        if (null == uri) {
            Logger.verbose("uri==null,insert");
            return null;
        } else if (values != null && values.size() != 0) {
            long[] ret = new long[values.size()];

            try {
                SQLiteDatabase database = this.dbHelper.getWritableDatabase();
                String tableName = this.getTableName(uri);
                database.beginTransaction();

                try {
                    for (int i = 0; i < values.size(); ++i) {
                        ret[i] = -1L;
                        ret[i] = database.insert(tableName, null, values.get(i));
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return ret;
            } catch (Exception exception) {
                Logger.log(exception);
                this.onError(exception);
                return null;
            }
        } else {
            Logger.verbose("values is empty");
            return null;
        }
    }

    /**
     * Lets each registered table prepare itself, in registration order.
     */
    protected void prepareTables(SQLiteDatabase database) {
        Iterator iterator = this.getTables().iterator();

        while (iterator.hasNext()) {
            BaseTable table = (BaseTable) iterator.next();
            table.prepare(database);
        }

    }

    private String getTableName(Uri uri) {
        String table = "";
        if (uri != null) {
            Logger.verbose("uri=" + uri.toString());
            List<String> paths = uri.getPathSegments();
            if (paths != null) {
                table = paths.get(0);
            }
        } else {
            Logger.verbose("uri=null" + this.toString());
        }

        return table;
    }

    /**
     * Synchronous insert on the caller's thread. Returns the new row id, -1 when SQLite rejects
     * the row, or 0 when an exception is caught, so 0 here means failure rather than a row id.
     */
    public long insert2(Uri uri, ContentValues values) {
        if (null == uri) {
            Logger.verbose("uri==null,insert");
        }

        String tableName = this.getTableName(uri);

        long res;
        try {
            res = this.dbHelper.getWritableDatabase().insert(tableName, null, values);
        } catch (Exception exception) {
            Logger.log(exception, "", new Object[0]);
            res = 0L;
            this.onError(exception);
        }

        return res;
    }

    /**
     * The selection is the caller's where clause, ANDed with _id = ? when the URI carries an id
     * segment. The callback gets the number of deleted rows and is skipped when the delete throws.
     */
    public void deleteAsync(final Uri uri, final String where, final String[] whereArgs, final ResultCallback<Integer> callback) {
        if (null == uri) {
            Logger.verbose("uri==null,delete");
        }

        WriteDbTask task = new WriteDbTask() {
            @Override
            public void run() {
                String tableName = DatabaseProvider.this.getTableName(uri);
                int ret = 0;
                SqlSelection selection = DatabaseProvider.this.buildSelection(uri, where, whereArgs);

                try {
                    ret = DatabaseProvider.this.dbHelper.getWritableDatabase().delete(tableName, selection.getWhereClause(), selection.getWhereArgs());
                    if (null != callback) {
                        callback.onResult(ret);
                    }
                } catch (Throwable throwable) {
                    Logger.log(throwable, "", new Object[0]);
                    DatabaseProvider.this.onError(throwable);
                }

            }
        };
        this.executorFor(uri).execute(task);
    }

    /**
     * Works as an upsert: update first, and if no row changed, insert the same values. The
     * callback result is encoded: 0 when existing rows were updated, the new row id when the
     * fallback insert succeeded, -1 when the update threw, and 0 again when nothing was updated
     * and the insert returned -1.
     */
    public void updateAsync(final Uri uri, final ContentValues values, final String where, final String[] whereArgs, final ResultCallback<Long> callback) {
        if (null == uri) {
            Logger.verbose("uri==null,update");
        }

        WriteDbTask task = new WriteDbTask() {
            @Override
            public void run() {
                String tableName = DatabaseProvider.this.getTableName(uri);
                long ret = 0L;
                SqlSelection selection = new SqlSelection();
                selection.appendWhere(where, whereArgs);
                // Only a URI the matcher rejects, such as authority/t/5, adds the _id condition
                // taken from the second segment.
                if (DatabaseProvider.this.uriMatcher.match(uri) == -1) {
                    selection.appendWhere("_id = ?", new String[]{DatabaseProvider.this.getRecordId(uri)});
                }

                SQLiteDatabase database = null;

                try {
                    database = DatabaseProvider.this.dbHelper.getWritableDatabase();
                    ret = (long) database.update(tableName, values, selection.getWhereClause(), selection.getWhereArgs());
                } catch (Exception exception) {
                    Logger.log(exception, "", new Object[0]);
                    DatabaseProvider.this.onError(exception);
                    ret = -1L;
                }

                // 没有更新到记录时插入新记录
                if (ret == 0L && database != null) {
                    long id = database.insert(tableName, null, values);
                    if (id > 0L) {
                        ret = id;
                    }
                } else if (ret > 0L) {
                    // A positive update count is collapsed to 0, which leaves positive results to
                    // mean the id of a newly inserted row.
                    ret = 0L;
                }

                if (null != callback) {
                    callback.onResult(ret);
                }

            }
        };
        this.executorFor(uri).execute(task);
    }

    /**
     * Runs on the defaultKey write pool. The cursor is closed as soon as the callback returns, so
     * the callback must read what it needs and must not keep the cursor. If the query fails, the
     * callback still runs, with null.
     */
    public void rawQueryAsync(final String sql, final String[] whereArgs, final ResultCallback<Cursor> callback) {
        WriteDbTask task = new WriteDbTask() {
            @Override
            public void run() {
                Cursor cursor = null;

                try {
                    cursor = DatabaseProvider.this.dbHelper.getWritableDatabase().rawQuery(sql, whereArgs);
                } catch (Exception exception) {
                    Logger.log(exception, "", new Object[0]);
                    DatabaseProvider.this.onError(exception);
                }

                if (null != callback) {
                    try {
                        callback.onResult(cursor);
                    } catch (Exception exception) {
                        Logger.log(exception, "", new Object[0]);
                        DatabaseProvider.this.onError(exception);
                    } finally {
                        if (null != cursor && !cursor.isClosed()) {
                            cursor.close();
                        }

                    }
                } else if (null != cursor) {
                    cursor.close();
                }

            }
        };
        this.executorFor(Uri.EMPTY).execute(task);
    }

    /**
     * Synchronous. Throws IllegalArgumentException for any URI the matcher rejects. Uses the
     * cached read-only connection and returns null when the query throws; otherwise the caller
     * owns the cursor and must close it.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (null == uri) {
            Logger.verbose("uri==null,syncQuery");
        }

        int match = this.uriMatcher.match(uri);
        if (match == -1) {
            Logger.log("querying unknown URI: %s", new Object[]{uri});
            throw new IllegalArgumentException("Unknown URI: " + uri);
        } else {
            SqlSelection sqlSelection = this.buildSelection(uri, selection, selectionArgs);
            String tableName = this.getTableName(uri);

            Cursor cursor = null;
            try {
                cursor = this.dbHelper.getReadableDatabase().query(tableName, projection, sqlSelection.getWhereClause(), sqlSelection.getWhereArgs(), null, null, sortOrder);
            } catch (Exception exception) {
                Logger.log(exception, "", new Object[0]);
                this.onError(exception);
            }

            return cursor;
        }
    }

    /**
     * 多条件查询.
     */
    public Cursor queryWithOrder(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        if (null == uri) {
            Logger.verbose("uri==null,syncQuery");
        }

        int match = this.uriMatcher.match(uri);
        if (match == -1) {
            Logger.log("querying unknown URI: %s", new Object[]{uri});
            throw new IllegalArgumentException("Unknown URI: " + uri);
        } else {
            SqlSelection sqlSelection = this.buildSelection(uri, selection, selectionArgs);
            String tableName = this.getTableName(uri);

            Cursor cursor = null;
            try {
                cursor = this.dbHelper.getReadableDatabase().query(tableName, projection, sqlSelection.getWhereClause(), sqlSelection.getWhereArgs(), groupBy, having, sortOrder);
            } catch (Exception exception) {
                Logger.log(exception, "", new Object[0]);
                this.onError(exception);
            }

            return cursor;
        }
    }

    /**
     * Runs on the writable connection on the calling thread and returns null on failure; otherwise
     * the caller must close the cursor.
     */
    public Cursor rawQuery(String sql, String[] args) {
        Cursor cursor = null;

        try {
            cursor = this.dbHelper.getWritableDatabase().rawQuery(sql, args);
        } catch (Exception exception) {
            Logger.log(exception, "", new Object[0]);
            this.onError(exception);
        }

        return cursor;
    }

    /**
     * Does nothing when the URI or the callback is null. The query is submitted through
     * TaskManager, not a write pool. An unknown URI's IllegalArgumentException is caught and sent
     * to onError, and the cursor is closed once the callback returns.
     */
    public void queryAsync(final Uri contentUri, final String[] projection, final String where, final String[] whereArgs, final String orderBy, final ResultCallback<Cursor> callback) {
        ReadDbTask task = new ReadDbTask() {
            @Override
            public void run() {
                if (null != contentUri) {
                    if (null != callback) {
                        Cursor cursor = null;

                        try {
                            cursor = DatabaseProvider.this.query(contentUri, projection, where, whereArgs, orderBy);
                            callback.onResult(cursor);
                        } catch (Exception exception) {
                            Logger.log(exception, "", new Object[0]);
                            DatabaseProvider.this.onError(exception);
                        } finally {
                            if (null != cursor && !cursor.isClosed()) {
                                cursor.close();
                            }

                        }
                    }

                }
            }
        };
        TaskManager.getInstance().submit(task);
    }

    /**
     * Same flow as queryAsync, with GROUP BY and HAVING passed to queryWithOrder.
     */
    public void queryAsyncWithOrder(final Uri contentUri, final String[] projection, final String where, final String[] whereArgs, final String groupBy, final String having, final String orderBy, final ResultCallback<Cursor> callback) {
        ReadDbTask task = new ReadDbTask() {
            @Override
            public void run() {
                if (null != contentUri) {
                    if (null != callback) {
                        Cursor cursor = null;

                        try {
                            cursor = DatabaseProvider.this.queryWithOrder(contentUri, projection, where, whereArgs, groupBy, having, orderBy);
                            callback.onResult(cursor);
                        } catch (Exception exception) {
                            Logger.log(exception, "", new Object[0]);
                            DatabaseProvider.this.onError(exception);
                        } finally {
                            if (null != cursor && !cursor.isClosed()) {
                                cursor.close();
                            }

                        }
                    }

                }
            }
        };
        TaskManager.getInstance().submit(task);
    }

    /**
     * Ignored when the URI is null or the SQL is empty. The URI only picks the write pool, and the
     * SQL text decides what runs; only SQLException is caught and passed to onError.
     */
    public void execSqlAsync(final Uri uri, final String sql) {
        if (null != uri && !TextUtils.isEmpty(sql)) {
            WriteDbTask execTask = new WriteDbTask() {
                @Override
                public void run() {
                    try {
                        DatabaseProvider.this.dbHelper.getWritableDatabase().execSQL(sql);
                    } catch (SQLException exception) {
                        Logger.log(exception, "", new Object[0]);
                        DatabaseProvider.this.onError(exception);
                    }

                }
            };
            this.executorFor(uri).execute(execTask);
        }
    }

    /**
     * Hook that runs before every readable or writable access through the helper; it does nothing
     * by default.
     */
    protected void onBeforeAccess() {
    }

    /**
     * Called from the helper's onUpgrade with the stored version and the target version.
     */
    protected abstract void onUpgrade2(SQLiteDatabase database, int oldLevel, int newLevel);

    /**
     * Passes the same version to each registered table's upgrade, in registration order.
     */
    protected void onUpgradeTables(SQLiteDatabase database, int version) {
        Iterator iterator = this.getTables().iterator();

        while (iterator.hasNext()) {
            BaseTable table = (BaseTable) iterator.next();
            table.upgrade(database, version);
        }

    }

    /**
     * Called from the helper's onCreate when the database file is first created; creates each
     * registered table in order.
     */
    protected void onCreateTables(SQLiteDatabase database) {
        Iterator iterator = this.getTables().iterator();

        while (iterator.hasNext()) {
            BaseTable table = (BaseTable) iterator.next();
            table.create(database);
        }

    }

    /**
     * Receives each caught failure after it has been logged; does nothing unless overridden.
     */
    protected void onError(Throwable e) {
    }

    public abstract String getDbName();

    protected abstract void registerTables();

    /**
     * Target schema version given to the helper; a stored version that differs makes the read-only
     * path throw.
     */
    public abstract int getDbVersion();

    /**
     * Returns the second path segment, or an empty string when there is none. Example:
     * authority/t/5 gives 5, and authority/t gives an empty string.
     */
    private String getRecordId(Uri uri) {
        String sql = "";
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 1) {
            sql = uri.getPathSegments().get(1);
        }

        return sql;
    }

    /**
     * Example: where a = ? with args [1] on authority/t/5 gives (a = ?) AND (_id = ?) with args
     * [1, 5].
     */
    private SqlSelection buildSelection(Uri uri, String where, String[] args) {
        SqlSelection sqlSelection = new SqlSelection();
        sqlSelection.appendWhere(where, args);
        String recordId = this.getRecordId(uri);
        if (!TextUtils.isEmpty(recordId)) {
            sqlSelection.appendWhere("_id = ?", new String[]{recordId});
        }

        return sqlSelection;
    }

    /**
     * Wraps the open helper and adds a second, read-only connection that stays cached until close.
     */
    protected class DatabaseHelper extends SQLiteOpenHelper {
        private SQLiteDatabase readDatabase;
        private String dbName;

        public DatabaseHelper(Context context, String dbName) {
            super(context, dbName, (SQLiteDatabase.CursorFactory) null, DatabaseProvider.this.getDbVersion());
            this.dbName = dbName;
        }

        /**
         * Closes the helper's own connection first, then the cached read-only one, and forgets it
         * so the next read reopens it.
         */
        @Override
        public synchronized void close() {
            super.close();
            if (this.readDatabase != null && this.readDatabase.isOpen()) {
                this.readDatabase.close();
            }

            this.readDatabase = null;
        }

        /**
         * Returns the cached read-only connection when there is one. Otherwise it first asks for
         * the writable database so that creation or upgrade runs, only logging a failure, then
         * opens the file read-only (flag 1 is OPEN_READONLY). A stored version that differs from
         * getDbVersion closes the connection and throws SQLiteException; otherwise onOpen runs and
         * the connection is cached.
         */
        @Override
        public synchronized SQLiteDatabase getReadableDatabase() {
            DatabaseProvider.this.onBeforeAccess();
            if (this.readDatabase != null) {
                return this.readDatabase;
            } else {
                try {
                    this.getWritableDatabase();
                } catch (SQLiteException exception) {
                    Logger.warn(exception, "DatabaseHelper Couldn't open " + dbName + " for writing (will try read-only):");
                }

                String path = AppContextHolder.getContext().getDatabasePath(this.dbName).getPath();
                this.readDatabase = SQLiteDatabase.openDatabase(path, null, 1);
                if (this.readDatabase.getVersion() != getDbVersion()) {
                    int storedVersion = this.readDatabase.getVersion();
                    this.readDatabase.close();
                    this.readDatabase = null;
                    throw new SQLiteException("Can't upgrade read-only database from version " + storedVersion + " to " + DatabaseProvider.this.getDbVersion() + ": " + path);
                } else {
                    this.onOpen(this.readDatabase);
                    return this.readDatabase;
                }
            }
        }

        /**
         * Runs the onBeforeAccess hook, then lets the base helper open, create or upgrade the
         * database.
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            DatabaseProvider.this.onBeforeAccess();
            return super.getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.log("create the new database...", new Object[0]);
            DatabaseProvider.this.onCreateTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.log("update the database...oldVersion=%d,newVersion=%d", new Object[]{oldVersion, newVersion});
            DatabaseProvider.this.onUpgrade2(db, oldVersion, newVersion);
        }
    }
}
