/*
 * Holds one conversation's list data: title, last message and its time, subtitle, summary,
 * nickname, unread and total counts, category, send state, sort weight and last read time. An
 * empty constructor allows filling through setters, and a thirteen-argument constructor sets every
 * field at once. The TYPE_ codes skip 2 to 4, and no method in this class reads them.
 */
package com.m4399.renvania.db.conversation;

public class Conversation {

    /**
     * The codes are not contiguous (0, 1, then 5 to 8), so they cannot be used directly as array
     * indexes.
     */
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 5;
    public static final int TYPE_VOICE = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_GIFT = 8;

    private Long id;  // 会话id
    private String title;  // 标题
    private String lastMessage;  // 上次消息
    /**
     * ConversationCache.resolveEntityClass adds this column over every row to produce its overall
     * unread total.
     */
    private int unreadCount;  // 未读数
    private int category;  // 分类
    private int sendState;  // 发送状态

    private String nickname;
    private String subtitle;  // 副标题
    private int sortOrder;  // 排序权重
    private long lastTimeMillis;  // 上次消息时间
    private String summary;  // 上次内容
    private long readTimeMillis;  // 上次标记为已读的时间
    private int totalCount;  // 消息总数

    /**
     * Leaves every int and long at 0 and every object field at null until setters fill them.
     */
    public Conversation() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSendState() {
        return sendState;
    }

    public Long getId() {
        return id;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Arguments follow field declaration order. Neighbouring ints such as unreadCount, category
     * and sendState, and the two longs lastTimeMillis and readTimeMillis, can be swapped without a
     * compile error, so callers must keep this order exactly.
     */
    public Conversation(Long id, String title, String lastMessage, int unreadCount, int category, int sendState,
                        String nickname, String subtitle, int sortOrder, long lastTimeMillis, String summary, long readTimeMillis,
                        int totalCount) {
        this.id = id;
        this.title = title;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.category = category;
        this.sendState = sendState;
        this.nickname = nickname;
        this.subtitle = subtitle;
        this.sortOrder = sortOrder;
        this.lastTimeMillis = lastTimeMillis;
        this.summary = summary;
        this.readTimeMillis = readTimeMillis;
        this.totalCount = totalCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLastTimeMillis(long lastTimeMillis) {
        this.lastTimeMillis = lastTimeMillis;
    }

    public void setReadTimeMillis(long readTimeMillis) {
        this.readTimeMillis = readTimeMillis;
    }

    public long getReadTimeMillis() {
        return readTimeMillis;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCategory() {
        return category;
    }

    public long getLastTimeMillis() {
        return lastTimeMillis;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
