/*
 * Singleton provider for a database file named framework.db at version 1 with two tables, an HTTP
 * cache table and a request record table. Each table is exposed through a public content URI.
 */
package framework.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import libs.framework.db.table.HttpCacheTable;
import libs.framework.db.table.RequestRecordTable;

public class FrameworkDatabase extends DatabaseProvider {

    private static FrameworkDatabase instance;

    public Uri httpCacheUri;
    public Uri requestRecordUri;


    /**
     * The class lock guards creation, so concurrent first calls build only one instance, and its
     * constructor builds the helper.
     */
    public static FrameworkDatabase getInstance() {
        synchronized (FrameworkDatabase.class) {
            if (instance == null) {
                instance = new FrameworkDatabase();
            }
        }
        return instance;
    }

    /**
     * Runs from the superclass constructor. The two URI fields have no initializers, so the values
     * set here are kept once the subclass's own fields are initialized.
     */
    @Override
    protected void registerTables() {
        HttpCacheTable httpCacheTable = new HttpCacheTable();
        this.httpCacheUri = this.getContentUri(httpCacheTable.getName());

        this.tables.add(httpCacheTable);

        RequestRecordTable requestRecordTable = new RequestRecordTable();
        this.requestRecordUri = this.getContentUri(requestRecordTable.getName());

        this.tables.add(requestRecordTable);
    }


    @Override
    public String getDbName() {
        return "framework";
    }

    @Override
    public int getDbVersion() {
        return 1;
    }

    @Override
    protected void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
