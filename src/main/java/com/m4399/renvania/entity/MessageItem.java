/*
 * Holds one message entry as public fields with no methods, so callers read and assign the fields
 * directly. Any object field never assigned is null.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * @Description 消息内容
 */

public class MessageItem
{
    public int feedId;// id
    public String content;// 内容描述
    public String type;// 类型
    public int feedStatus;// 状态
    public String createTime;
    public Active mActive;
    public Video mVideo;
    public String commentDesc;
    public User mUser;
    public boolean isRead;
    public String tip;// 提示
    public List<Comment> commentList;
    public NewVersionInfo mNewVersionInfo; //版本更新
    public String umkey;
    public int adapterType;
    public ProfitDaily profitDaily;// 每日收益
    public String originalAuthor;//原始作者
}
