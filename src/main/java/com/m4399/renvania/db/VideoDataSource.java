/*
 * Declares the database operations behind watch, search and login history: raw queries, writes,
 * and queries returning Video objects or name strings.
 */
package com.m4399.renvania.db;

import android.database.Cursor;

import com.m4399.renvania.entity.Video;

import java.util.List;

public interface VideoDataSource {

    public Cursor rawQuery(String sql, String[] selectionArgs);

    public void execute(String sql, String[] bindArgs);
	
	public List<Video> queryVideos(String sql, String[] selectionArgs);
		
	public List<String> querySearchHistory(String sql, String[] selectionArgs);
	
	public List<String> queryLoginHistory(String sql, String[] selectionArgs);
}
