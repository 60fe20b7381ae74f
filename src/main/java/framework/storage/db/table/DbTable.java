package framework.storage.db.table;

import android.database.sqlite.SQLiteDatabase;

import libs.framework.db.table.BaseTable;

/**
 * A table that writes its own CREATE TABLE (createTable) and upgrade steps (upgradeTable).
 */
public abstract class DbTable extends BaseTable {

    protected final String tableName = getTableName();

    public abstract String getTableName();

    public abstract void createTable(SQLiteDatabase db);

    /** Makes sure the table is there; a subclass adds its version's steps after this. */
    public void upgradeTable(SQLiteDatabase db, int version) {
        createTable(db);
    }

    @Override
    public String getName() {
        return getTableName();
    }

    @Override
    protected String getColumns() {
        return "";
    }

    @Override
    public void create(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void upgrade(SQLiteDatabase db, int version) {
        upgradeTable(db, version);
    }
}
