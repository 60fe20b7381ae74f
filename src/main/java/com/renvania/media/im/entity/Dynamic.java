/*
 * Holds one feed post parsed from JSON: its own text and counts, the video it carries, and for
 * shared posts the original video author's details. Many getter names differ from their keys and
 * fields. getDynamicId reads feed_id, getShareURL reads videoUrl, getVideoPath reads video_url and
 * getVideoPicUrl reads video_logo. Nested Comment entries are parsed from commentList.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 动态
 */
public class Dynamic {

    /**
     * One comment under a post. Its text uses the desc key, the same key the post uses for its
     * share description.
     */
    public static class Comment {
        @SerializedName("desc")
        private String content;

        @SerializedName("nick")
        private String nickname;

        @SerializedName("uid")
        private String userId;

        public String getContent() {
            return content;
        }

        /**
         * Returns the value parsed from nick.
         */
        public String getNick() {
            return nickname;
        }

        /**
         * Returns the value parsed from uid.
         */
        public String getUid() {
            return userId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNick(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Values expected in feedType, which getType returns and setType writes.
     */
    public static final int TYPE_SHARE = 0;           // 分享类型
    public static final int TYPE_ORIGINAL = 1;        // 原创类型
    public static final int TYPE_SHARE_COMMENT = 2;   // 分享评论类型

    /**
     * Count from the comment key; nothing here ties it to the size of commentList, and the two
     * have separate setters.
     */
    @SerializedName("comment")
    private int                 commentCount;

    /**
     * Left null when the payload has no commentList.
     */
    @SerializedName("commentList")
    private List<Comment> commentList;              // 评论列表

    /**
     * Read from desc and returned by getDesc. It differs from description, which is read from
     * content and returned by getDescription.
     */
    @SerializedName("desc")
    private String              desc;               // 分享时描述

    @SerializedName("content")
    private String              description;        // 动态描述

    @SerializedName("feed_id")
    private int                 feedId;             // 动态id

    @SerializedName("game_name")
    private String              gameName;           // 游戏名稱

    /**
     * Defaults to 0 when prise is absent.
     */
    @SerializedName("prise")
    private int                 paidouCount = 0;    // 排豆數

    /**
     * Int flag; isPrised returns true only for 1, and setPrised takes the raw int.
     */
    @SerializedName("is_prise")
    private int                 isPrised;           // 是否已經給過排豆

    @SerializedName("share")
    private String              shareContent;       // 分享時內容

    /**
     * Bound to the camel-case key videoUrl, which is not the snake-case video_url read into
     * videoPath.
     */
    @SerializedName("videoUrl")
    private String              shareUrl;           // 分享URL

    @SerializedName("share_uid")
    private String              shareUid;           // 分享时視頻作者uid

    @SerializedName("share_author")
    private String              shareUserNick;      // 分享時視頻作者昵稱

    @SerializedName("share_authorImg")
    private String              shareUserPhoto;     // 分享時視頻作者圖像

    /**
     * Returned by getShareUserAnchor; tv_priv is the matching field for the video author.
     */
    @SerializedName("share_tv_priv")
    private int                 shareTvPriv;

    /**
     * Sharer-side counterpart of videoAuthorCertificationType, read from auth_v_type.
     */
    @SerializedName("share_auth_v_type")
    private int shareUserCertificationType;

    /**
     * A preformatted string from the payload; no time value is kept alongside it.
     */
    @SerializedName("create_time_format")
    private String              timeStr;            // 發布時間

    @SerializedName("feed_type")
    private int                 feedType;           // 動態類型

    @SerializedName("video_id")
    private String              videoId;            // 视频id

    @SerializedName("video_name")
    private String              videoName;          // 视频名称

    @SerializedName("video_url")
    private String              videoPath;          // 视频存储路径

    @SerializedName("video_logo")
    private String              videoLogo;          // 视频logo

    /**
     * Read from the bare uid key, not share_uid, which holds the sharer-side author id.
     */
    @SerializedName("uid")
    private String              videoAuthorUid;     // 视频作者Uid

    @SerializedName("author")
    private String              videoAuthorNick;    // 视频作者昵稱

    @SerializedName("authorImg")
    private String              videoAuthorPhoto;   // 视频作者圖像

    /**
     * Returned by getVideoAuthorAnchor; the raw int is passed through without conversion.
     */
    @SerializedName("tv_priv")
    private int                 videoAuthorAnchor;  // 视频作者主播身份

    @SerializedName("auth_v_type")
    private int                 videoAuthorCertificationType;    // 视频作者认证类型

    @SerializedName("video_status")
    private int                 videoStatus;        // 视频状态

    public int getCommentCount() {
        return commentCount;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns feedId, parsed from feed_id.
     */
    public int getDynamicId() {
        return feedId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getPaidouCount() {
        return paidouCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    /**
     * Returns the value of the videoUrl key.
     */
    public String getShareURL() {
        return shareUrl;
    }

    public String getShareUid() {
        return shareUid;
    }

    public int getShareUserAnchor() {
        return shareTvPriv;
    }

    public int getShareUserCertificationType() {
        return shareUserCertificationType;
    }

    public String getShareUserNick() {
        return shareUserNick;
    }

    public String getShareUserPhoto() {
        return shareUserPhoto;
    }

    public String getTimeStr() {
        return timeStr;
    }

    /**
     * Compare the result with TYPE_SHARE, TYPE_ORIGINAL or TYPE_SHARE_COMMENT.
     */
    public int getType() {
        return feedType;
    }

    public int getVideoAuthorAnchor() {
        return videoAuthorAnchor;
    }

    public int getVideoAuthorCertificationType() {
        return videoAuthorCertificationType;
    }

    public String getVideoAuthorNick() {
        return videoAuthorNick;
    }

    public String getVideoAuthorPhoto() {
        return videoAuthorPhoto;
    }

    public String getVideoAuthorUid() {
        return videoAuthorUid;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Returns videoLogo, parsed from video_logo.
     */
    public String getVideoPicUrl() {
        return videoLogo;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    /**
     * Returns videoName, parsed from video_name.
     */
    public String getVideoTitle() {
        return videoName;
    }

    /**
     * True only when is_prise is exactly 1.
     */
    public boolean isPrised() {
        return isPrised == 1;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDynamicId(int feedId) {
        this.feedId = feedId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPaidouCount(int paidouCount) {
        this.paidouCount = paidouCount;
    }

    /**
     * Takes the int flag, so pass 1 to mark the post as prised; any other value reads back as
     * false.
     */
    public void setPrised(int isPrised) {
        this.isPrised = isPrised;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareURL(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }

    public void setShareUserAnchor(int shareTvPriv) {
        this.shareTvPriv = shareTvPriv;
    }

    public void setShareUserCertificationType(int shareUserCertificationType) {
        this.shareUserCertificationType = shareUserCertificationType;
    }

    public void setShareUserNick(String shareUserNick) {
        this.shareUserNick = shareUserNick;
    }

    public void setShareUserPhoto(String shareUserPhoto) {
        this.shareUserPhoto = shareUserPhoto;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setType(int feedType) {
        this.feedType = feedType;
    }

    public void setVideoAuthorAnchor(int videoAuthorAnchor) {
        this.videoAuthorAnchor = videoAuthorAnchor;
    }

    public void setVideoAuthorCertificationType(int videoAuthorCertificationType) {
        this.videoAuthorCertificationType = videoAuthorCertificationType;
    }

    public void setVideoAuthorNick(String videoAuthorNick) {
        this.videoAuthorNick = videoAuthorNick;
    }

    public void setVideoAuthorPhoto(String videoAuthorPhoto) {
        this.videoAuthorPhoto = videoAuthorPhoto;
    }

    public void setVideoAuthorUid(String videoAuthorUid) {
        this.videoAuthorUid = videoAuthorUid;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoPicUrl(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public void setVideoTitle(String videoName) {
        this.videoName = videoName;
    }
}
