package com.m4399.renvania.db;

import android.database.Cursor;

import com.m4399.renvania.entity.Video;

import java.util.List;

/**
 * 历史记录接口
 */
public interface HistoryDAO {
    /**
     * 查询历史记录的基本方法，返回视频的临时状态数据
     * @param sql：查询语句
     * @param arg：查询参数
     */
    List<Video> findHistory(String sql,String[] arg);

    /**
     * 查询搜索记录的基本方法, 返回搜索记录的临时状态数据
     */
    List<String> findSearchHistory(String sql,String[] arg);

    /**
     * 查询登录用户名的基本方法，返回用户名的临时状态数据
     */
    List<String> findLoginHistory(String sql, String[] arg);
    /**
     * 操作数据库接口
     */
    void operateDB(String sql,String[] arg);
    /**
     * 查询指定关键字是否存在的方法
     */
    Cursor findTableItemBykey(String sql, String[] arg);
}
