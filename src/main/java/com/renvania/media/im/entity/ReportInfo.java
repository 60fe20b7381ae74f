package com.renvania.media.im.entity;

import java.io.Serializable;

/**
 * Fields are public and set directly. Unset Strings stay null and unset ints stay 0. isLandspace
 * is an int, not a boolean. Java serialization matches fields by name, so renaming one breaks data
 * already serialized.
 */
public class ReportInfo implements Serializable {
    /**
     * 举报人ID
     */
    public String reporterUid;
    /**
     * 被举报人ID
     */
    public String uid;
    /**
     * 举报人昵称
     */
    public String userNick;
    /**
     * 举报内容
     */
    public int pageType;
    /**
     * 是否横屏
     */
    public int isLandspace;
    /**
     * 举报类型
     */
    public int reportType;
    /**
     * 举报描述
     */
    public String content;
    /**
     * 房间号码
     */
    public String pushId;

    /**
     * 竞猜Id
     */
    public String guessId;

    /**
     * 视频Id
     */
    public String videoId;

    /**
     * 评论Id
     */
    public String commentId;

    /**
     * 动态Id
     */
    public String dynamicId;

    /**
     * 回复ID
     */
    public String replyId;

    /**
     * 公会ID
     */
    public String guildId;

    /**
     * 弹幕ID
     */
    public String danmuId;

    /**
     * 抽奖Id
     */
    public String drawId;

    /**
     * 活动Id
     */
    public String activeId;

    /**
     * A report reason of tvReport-rules.html: its id and its text.
     */
    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
