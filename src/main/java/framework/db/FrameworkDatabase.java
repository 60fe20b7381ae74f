package framework.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import libs.framework.db.table.FirstTable;
import libs.framework.db.table.SecondTable;

public class FrameworkDatabase extends DatabaseProvider {

    private static FrameworkDatabase instance;

    /**
     * Set in registerTables during the base constructor; an initializer here would run afterwards
     * and overwrite them.
     */
    public Uri firstUri;
    public Uri secondUri;


    /**
     * Creates the singleton lazily under the class lock.
     */
    public static FrameworkDatabase getInstance() {
        synchronized (FrameworkDatabase.class) {
            if (instance == null) {
                instance = new FrameworkDatabase();
            }
        }
        return instance;
    }

    @Override
    protected void registerTables() {
        FirstTable firstTable = new FirstTable();
        this.firstUri = this.getContentUri(firstTable.getName());

        this.tables.add(firstTable);

        SecondTable secondTable = new SecondTable();
        this.secondUri = this.getContentUri(secondTable.getName());

        this.tables.add(secondTable);
    }


    @Override
    public String getDbName() {
        return "framework";
    }

    @Override
    public int getDbVersion() {
        return 1;
    }

    /**
     * Raising getDbVersion above 1 routes existing files here, and this does nothing.
     */
    @Override
    protected void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
