/*
 * Keeps a short list of recent game searches in the Game_searh_history table, each row holding a
 * game id, name and type. Saving first deletes any row with the same id, or the same name, and
 * then inserts. A repeated search therefore gets a new, higher _id and moves to the front of
 * queryByType, which returns at most ten rows newest first. Each call asks dbHelper for the
 * database itself, and clearAll empties the table through DatabaseHelper.
 */
package com.m4399.renvania.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.renvania.entity.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索记录
 *
 */
public class GameSearchHistoryDao {

    private static final String TABLE_NAME = "Game_searh_history";

    private DatabaseHelper dbHelper;

    public GameSearchHistoryDao(Context context){
        // Opens renvania.db, the same file SqliteVideoDataSource opens, through its own helper
        // instance.
        dbHelper = new DatabaseHelper(context, "renvania.db");
    }

    /**
     * Builds a Game from the last matching row the cursor yields, setting only id and name, or
     * returns null when no row matches. The row's type is not read.
     */
    private Game findByName(String name){
        Game game = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection = "game_name = ?";
        String[] selectionArgs = {name};
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs,
                null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                game = new Game();
                game.setId(cursor.getInt(cursor.getColumnIndex("game_id")));
                game.setGameName(cursor.getString(cursor
                        .getColumnIndex("game_name")));
            }
            cursor.close();
        }

        return game;
    }

    /**
     * The name is a bound argument, so every row with exactly this game_name is removed.
     */
    private void deleteByName(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = "game_name = ?";
        String[] whereArgs = {name};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Works like findByName but matches game_id. The id is an int and goes into the selection text
     * directly.
     */
    private Game findById(int id){
        Game game = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection = "game_id = " + id;
        Cursor cursor = db.query(TABLE_NAME, null, selection, null,
                null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                game = new Game();
                game.setId(cursor.getInt(cursor.getColumnIndex("game_id")));
                game.setGameName(cursor.getString(cursor
                        .getColumnIndex("game_name")));
            }
            cursor.close();
        }

        return game;
    }

    /**
     * Example: saving id 7 when rows with game_id 7 exist deletes them all and then inserts one
     * row, so one row per id remains after this call.
     */
    public void saveWithId(int id, String name, int type){
        if(existsById(id)){
            deleteById(id);
        }

        ContentValues cv = new ContentValues();
        cv.put("game_id", id);
        cv.put("game_name", name);
        cv.put("game_type", type);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.insert(TABLE_NAME, null, cv);
    }

    private boolean existsById(int id){
        return findById(id) != null;
    }

    public void deleteById(int id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = "game_id = " + id;
        db.delete(TABLE_NAME, whereClause, null);
    }

    /**
     * game_id is not put, so rows saved this way keep a NULL game_id. Duplicates are checked by
     * name only.
     */
    public void saveByName(String name, int type) {
        if(existsByName(name)){
            deleteByName(name);
        }

        ContentValues cv = new ContentValues();
        cv.put("game_name", name);
        cv.put("game_type", type);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.insert(TABLE_NAME, null, cv);
    }

    private boolean existsByName(String name){
        return findByName(name) != null;
    }

    /**
     * Type 0 means any type; other values filter on game_type. Example: rows saved as A, B, C get
     * _id 1, 2, 3 and come back as C, B, A. Saving A again deletes _id 1 and inserts _id 4, giving
     * A, C, B.
     */
    public List<Game> queryByType(int type) {
        //按id降序获取，由于目前id为自增长
        final String orderBy = "_id desc";
        final String limit = "10";
        Cursor cursor = null;
        final List<Game> games = new ArrayList<Game>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(type == 0){
            cursor = db.query(TABLE_NAME, null, null, null,
                    null, null, orderBy, limit);
        }else{
            String selection = "game_type = ?";
            // The int is turned into a string because query selection arguments are strings.
            String[] selectionArgs = {"" + type};
            cursor = db.query(TABLE_NAME, null, selection, selectionArgs,
                    null, null, orderBy, limit);
        }

        if (null != cursor) {
            while (cursor.moveToNext()) {
                Game game = new Game();
                game.setId(cursor.getInt(cursor
                        .getColumnIndex("game_id")));
                game.setGameName(cursor.getString(cursor
                        .getColumnIndex("game_name")));
                game.setType(cursor.getInt(cursor
                        .getColumnIndex("game_type")));
                games.add(game);
            }
            cursor.close();
        }
        return games;
    }

    /**
     * Drops and recreates the table rather than deleting rows one by one.
     */
    public void clearAll(){
        dbHelper.recreateGameSearchHistoryTable(dbHelper.getReadableDatabase());
    }

    /**
     * The store under the name the older game label list uses.
     */
    public static class GameSearchHistoryDAO extends GameSearchHistoryDao {

        public GameSearchHistoryDAO(Context context) {
            super(context);
        }

        /**
         * Delegates to saveWithId, so an existing row with this id is replaced.
         */
        public void add(int id, String name, int type) {
            saveWithId(id, name, type);
        }
    }
}
