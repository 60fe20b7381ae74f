package com.framework.models;

import android.database.Cursor;

/**
 * A model that a database row fills; column readers give 0 or null for a missing column.
 */
public abstract class DbModel {

    public abstract void clear();

    public abstract boolean isEmpty();

    /** Models that are filled from JSON (JsonModel) read no rows. */
    public void parseCursor(Cursor cursor) {
    }

    protected int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
