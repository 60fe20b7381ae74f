/*
 * Persists request records through the framework database provider and reads them back. Each
 * public entry point resets the four inherited query fields before calling a base-class insert,
 * delete or load. bindCursor turns a cursor into entries of the records list, and toContentValues
 * supplies the column values for inserts.
 */
package app.requests;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.loader.BaseCursorLoader;

import com.framework.models.DbModel;
import com.framework.models.request.RequestRecord;
import com.framework.net.ResultListener2;

import java.util.ArrayList;

import framework.db.DatabaseProvider;
import framework.db.FrameworkDatabase;

/**
 * Loads RequestRecord rows from the provider's requestRecordUri table into records, and inserts or
 * deletes single rows there.
 */
public class RequestTable extends BaseCursorLoader {
    private ArrayList<RequestRecord> records = new ArrayList();

    public void insertRecord(RequestRecord record) {
        Uri uri = FrameworkDatabase.getInstance().requestRecordUri;
        // The query fields are shared instance state, so every operation sets all four itself
        // rather than inheriting a selection left by an earlier call.
        this.projection = null;
        this.selection = null;
        this.selectionArgs = null;
        this.sortOrder = null;
        insertModel(uri, record, null);
    }

    @Override
    protected ContentValues toContentValues(DbModel model) {
        RequestRecord record = (RequestRecord) model;
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", record.getUrl());
        contentValues.put("params", record.getParams());
        contentValues.put("method", Integer.valueOf(record.getMethod()));
        contentValues.put("api_type", Integer.valueOf(record.getApiType()));
        return contentValues;
    }

    @Override
    protected void bindCursor(Cursor cursor) {
        // On an empty cursor isAfterLast is already true, so no records are added.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RequestRecord record = new RequestRecord();
            record.parseCursor(cursor);
            // Rows are appended, so entries from an earlier load stay until clearAllData empties
            // the list.
            this.records.add(record);
            cursor.moveToNext();
        }
    }

    @Override
    public boolean isEmpty() {
        return this.records.isEmpty();
    }

    public void deleteById(int i) {
        Uri uri = FrameworkDatabase.getInstance().requestRecordUri;
        this.projection = null;
        this.selection = "_id = ?";
        // Example: deleteById(7) removes the row whose _id is 7, passed as the string argument
        // "7".
        this.selectionArgs = new String[]{String.valueOf(i)};
        this.sortOrder = null;
        deleteRecords(uri, null);
    }

    @Override
    protected void clearAllData() {
        this.records.clear();
    }

    @Override
    public void load(ResultListener2 listener) {
        Uri uri = FrameworkDatabase.getInstance().requestRecordUri;
        this.projection = null;
        this.selection = null;
        this.selectionArgs = null;
        this.sortOrder = null;
        startLoad(uri, listener);
    }

    @Override
    protected DatabaseProvider getProvider() {
        return FrameworkDatabase.getInstance();
    }

    public ArrayList<RequestRecord> getRecords() {
        // Returns the live list itself, so holders of it see later loads and clears.
        return this.records;
    }
}
