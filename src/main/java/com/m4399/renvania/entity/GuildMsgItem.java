/*
 * Describes one guild join request or membership event record and decides which view it needs.
 * type and status are string codes compared with equals against the TYPE_* and STATUS_* constants.
 * showVerifyEntrance and showStatusView split items into three groups: those awaiting a decision,
 * those showing a finished status, and deleted or leaving events that show neither.
 */
package com.m4399.renvania.entity;

/**
 * @Description 入会申请记录信息
 */

public class GuildMsgItem {

    public static final String TYPE_APPLY = "1";
    public static final String TYPE_INVITE = "2";
    public static final String TYPE_DELETED = "3";
    public static final String TYPE_OUT = "4";

    public static final String STATUS_WAIT = "0";
    public static final String STATUS_AGREE = "1";
    public static final String STATUS_REJECT = "2";
    public static final String STATUS_OTHER_AGREE = "3";
    public static final String STATUS_OTHER_REJECT = "4";
    public static final String STATUS_ENTER_OTHER = "5";

    /**
     * Maps a status code to its display text, returning an empty string for STATUS_WAIT and
     * unknown codes. A null status throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static String getStatusStr(String status) {
        switch (status) {
            case STATUS_AGREE:
                return "你已同意";
            case STATUS_REJECT:
                return "你已拒绝";
            case STATUS_OTHER_AGREE:
                return "其他人已同意";
            case STATUS_OTHER_REJECT:
                return "其他人已拒绝";
            case STATUS_ENTER_OTHER:
                return "已加入其他公会";
            default:
                return "";
        }
    }

    private User applyUser;
    private String type; // 1:申请入会 2:邀请 3:被删除 4:退会

    private String status; // 0:待审核 1：同意 2：拒绝 3：其他人已同意 4：其他人已拒绝 5已加入其他公会

    private String content;
    private boolean isNewMsg;

    public User getApplyUser() {
        return applyUser;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isNewMsg() {
        return isNewMsg;
    }

    public void setApplyUser(User applyUser) {
        this.applyUser = applyUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNewMsg(boolean newMsg) {
        isNewMsg = newMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True for every item that is neither a pending apply nor a TYPE_DELETED or TYPE_OUT event.
     * For example, type 2 with status 1 shows the status view, while type 1 with status 0 does
     * not.
     */
    public boolean showStatusView(){
        return !showVerifyEntrance() && !TYPE_DELETED.equals(type) && !TYPE_OUT.equals(type);
    }

    /**
     * Only an apply still at status 0 can be reviewed; an invite at status 0 returns false.
     */
    public boolean showVerifyEntrance() {
        return TYPE_APPLY.equals(type) && STATUS_WAIT.equals(status);
    }
}
