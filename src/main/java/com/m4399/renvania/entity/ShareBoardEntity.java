package com.m4399.renvania.entity;

/**
 * 分享面板模型类
 */
public class ShareBoardEntity {

    /**
     * 分享对应的图标
     */
    public int shareIcon;

    /**
     * 分享对应的名字
     */
    public String shareName;

    /**
     * 分享的类型
     */
    public String shareType;

}
