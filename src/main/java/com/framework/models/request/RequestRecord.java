/*
 * Stores one saved request (URL, parameter string, method code, API type) as a database row.
 * parseCursor fills the fields from the columns _id, url, params, method and api_type, and clear
 * resets them all so the object can be refilled. A record counts as empty while its id is 0, which
 * holds after construction or clear until a row with a non-zero _id is parsed.
 */
package com.framework.models.request;

import android.database.Cursor;

import com.framework.models.DbModel;

public class RequestRecord extends DbModel {

    /**
     * Row key read from _id; it has no setter, so only parseCursor gives it a value.
     */
    private int id;
    /**
     * url
     */
    private String url;
    /**
     * 参数
     */
    private String params;
    /**
     * 请求方法，Get/Post
     */
    private int method;
    /**
     * 请求API类型
     */
    private int apiType;

    public int getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void clear() {
        this.id = 0;
        this.url = null;
        this.params = null;
        this.method = 0;
        this.apiType = 0;
    }

    public int getApiType() {
        return apiType;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean isEmpty() {
        return this.id == 0;
    }

    @Override
    public void parseCursor(Cursor cursor) {
        this.id = this.getInt(cursor, "_id");
        this.url = this.getString(cursor, "url");
        this.params = this.getString(cursor, "params");
        this.method = this.getInt(cursor, "method");
        this.apiType = this.getInt(cursor, "api_type");
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
