/*
 * Holds SQL statements for the History, SearchHistory and LoginHistory tables that DatabaseHelper
 * creates. Each ? is filled from the bind arguments the caller supplies. Each list uses its
 * autoincrement id as insertion order.
 */
package com.m4399.renvania.db;

public class HistorySql {

	
	// 添加历史纪录
	public static final String INSERT_HISTORY = "insert into History "
			+ "values(null,?,?,?,?,?,?,?,?,?)";
	// 查询所有的历史纪录
	public static final String SELECT_ALL_HISTORY = "select Hid _id,Hno,HvideoName,"
			+ "HgameName,HvideoPath,HvideoImg,Htime,HwatchTime,Huu,Hvu"
			+ " from History";

	// 删除最旧历史纪录
	public static final String DELETE_OLDEST_HISTORY = "delete from History "
			+ "where Hid=(select min(Hid) from History)";

	// 按照no查找历史纪录Id
	public static final String SELECT_HISTORY_ID_BY_NO = "select Hid _id,Hno "
			+ "from History where Hno=?";

	// 按照no删除历史纪录
	public static final String DELETE_HISTORY_BY_NO = "delete from History where Hno=?";

	// 查询搜索历史纪录
	public static final String SELECT_SEARCH_HISTORY = "select SHid _id,"
			+ "SHname from SearchHistory";

	// 按照name删除搜索历史纪录
	public static final String DELETE_SEARCH_HISTORY_BY_NAME = "delete from "
			+ "SearchHistory where SHname =?";

	/**
	 * Removes every row. Ids keep counting up afterwards because the table uses AUTOINCREMENT.
	 */
	public static final String DELETE_ALL_SEARCH_HISTORY = "delete from "
			+ "SearchHistory";

	// 添加搜索历史纪录
	public static final String INSERT_SEARCH_HISTORY = "insert into "
			+ "SearchHistory values(null,?)";

	// 删除最旧的搜索历史纪录
	public static final String DELETE_OLDEST_SEARCH_HISTORY = "delete from "
			+ "SearchHistory where SHid=(select min(SHid) from SearchHistory)";

	// 按照name找到历史纪录的id
	public static final String SELECT_SEARCH_ID_BY_NAME = "select SHid _id from"
			+ " SearchHistory where SHname =?";

	// 查询登录历史纪录
	public static final String SELECT_LOGIN_HISTORY = "select Lid _id,"
			+ "Lname from LoginHistory";

	// 按照name删除登录历史纪录
	public static final String DELETE_LOGIN_HISTORY_BY_NAME = "delete from "
			+ "LoginHistory where Lname =?";

	// 添加登录历史纪录
	public static final String INSERT_LOGIN_HISTORY = "insert into "
			+ "LoginHistory values(null,?)";

	// 删除最旧的登录历史纪录
	public static final String DELETE_OLDEST_LOGIN_HISTORY = "delete from "
			+ "LoginHistory where Lid=(select min(Lid) from LoginHistory)";

	// 按照name找到历史纪录的id
	public static final String SELECT_LOGIN_ID_BY_NAME = "select Lid _id from"
			+ " LoginHistory where Lname =?";
}
