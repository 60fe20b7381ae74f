/*
 * Holds the SQL strings that callers pass to the HistoryDAO methods for the History, SearchHistory
 * and LoginHistory tables. Select statements alias the id column as _id, the name Android cursor
 * adapters expect. Insert statements pass null for the autoincrement id and bind the remaining
 * columns in order.
 */
package com.m4399.renvania.db;

/**
 * 对数据库的sql语句操作
 */
public  class SQLStatement {
    public final static String SQL_SELECT_HISTROY = "select Hid _id,Hno,HvideoName,HgameName,HvideoPath,HvideoImg,Htime,HwatchTime,Huu,Hvu from History";
    /**
     * The nine placeholders bind Hno through Hvu in table column order, so they match only the
     * ten-column History layout.
     */
    public final static String SQL_ADD_TO_HISTROY = "insert into History values(null,?,?,?,?,?,?,?,?,?)";
    /**
     * AUTOINCREMENT ids only grow, so this deletes the single earliest inserted row, or nothing if
     * the table is empty.
     */
    public final static String SQL_DELECT_HISTROY_BY_HID = "delete from History where Hid=(select min(Hid) from History)";
    public final static String SQL_DELECT_HISTROY_BY_HNO = "delete from History where Hno=?";
    public final static String SQL_SELECT_HISTROY_BY_HNO = "select Hid _id,Hno from History where Hno=?";

    public final static String SQL_SELECT_SEARCHHISTORY = "select SHid _id,SHname from SearchHistory";
    public final static String SQL_SELECT_LOGINHISTORY = "select Lid _id,Lname from LoginHistory";
    public final static String SQL_ADD_TO_SEARCHHISTORY = "insert into SearchHistory values(null,?)";
    public final static String SQL_ADD_TO_LOGINHISTORY = "insert into LoginHistory values(null,?)";
    public final static String SQL_DELECT_SEARCHHISTORY = "delete from SearchHistory";
    public final static String SQL_DELECT_SEARCHHISTORY_BY_SHID = "delete from SearchHistory where SHid=(select min(SHid) from SearchHistory)";
    public final static String SQL_DELECT_SEARCHHISTORY_BY_SHNAME = "delete from SearchHistory where SHname =?";
    /**
     * This returns a row only when the name is already stored, which lets a caller test for a
     * duplicate before inserting.
     */
    public final static String SQL_SELECT_SEARCHHISTORY_BY_SHNAME = "select SHid _id from SearchHistory where SHname =?";
    public final static String SQL_SELECT_LOGINHISTORY_BY_LNAME = "select Lid _id from LoginHistory where Lname =?";
    public final static String SQL_DELECT_LOGINHISTORY_BY_LID = "delete from LoginHistory where Lid=(select min(Lid) from LoginHistory)";
    public final static String SQL_DELECT_LOGINHISTORY_BY_LNAME = "delete from LoginHistory where Lname =?";
}
