package libs.framework.db.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of a DatabaseProvider: its name and the statements that create it.
 */
public abstract class BaseTable {

    public abstract String getName();

    /** The column definitions of CREATE TABLE, after the _id column. */
    protected abstract String getColumns();

    public void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + getColumns() + ")");
    }

    /** Makes sure the table is there before it is used. */
    public void prepare(SQLiteDatabase db) {
        create(db);
    }

    /** Tables of version 1 keep their columns; a later version adds its own steps here. */
    public void upgrade(SQLiteDatabase db, int version) {
        create(db);
    }
}
