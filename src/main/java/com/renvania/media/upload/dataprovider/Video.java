/*
 * Holds one parsed upload with no logic beyond plain field access. Setters follow the server's
 * field names, while several getters expose the same field under another name. getTitle and
 * getVideoTitle both read videoName, and getThumbnailUrl and getCoverUrl both read videoLogo, so
 * one setter changes both. Ints that were never set read as 0, and strings read as null.
 */
package com.renvania.media.upload.dataprovider;

/**
 * One of the user's uploaded videos, as VideoListProvider parses it from upload-list.html. The
 * list rows and the host's UploadCallback read the same values under their own names: the title is
 * video_name, the cover video_logo, the date create_time_format, the audit text wait_time.
 */
public class Video {
    private int videoId;
    private String videoName;
    private String createTimeFormat;
    private String videoLogo;
    /**
     * Returned unchanged by getAuditState, so values other than 1 and 2 pass through, and an unset
     * field reads as 0.
     */
    private int audit;
    private String failReason;
    /**
     * Kept as server text and never parsed.
     */
    private String waitTime;
    private String description;
    private int gameId;
    /**
     * Only exactly 1 counts in canRepublish; 0, 2 or any other value gives false.
     */
    private int editState;
    /**
     * Read by getCoverPic, not getCoverUrl, which reads videoLogo instead.
     */
    private String userLogo;
    private String userLogoOriginal;
    /**
     * Holds a single id, which getLabelIds returns as is.
     */
    private int tabType;
    private int gameType;
    private int source;
    private String sourceRemark;
    /**
     * Returned by getActivityId, and getActivityTitle returns its title.
     */
    private int videoRelateActivity;
    private String videoRelateActivityTitle;
    /**
     * Returned by getVideoPath, unchanged from what setVideoUrl stored.
     */
    private String videoUrl;
    /**
     * Kept as a String with no parsing, unlike the numeric counters below.
     */
    private String videoTime;
    private String gameName;
    /**
     * Returned by getPaidouCount.
     */
    private int videoPrise;
    /**
     * Returned by getWatchCount, and collectNum below by getCollectCount.
     */
    private int playNum;
    private int collectNum;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return videoName;
    }

    /**
     * Same value as getTitle.
     */
    public String getVideoTitle() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getUploadDate() {
        return createTimeFormat;
    }

    public void setCreateTimeFormat(String createTimeFormat) {
        this.createTimeFormat = createTimeFormat;
    }

    public String getThumbnailUrl() {
        return videoLogo;
    }

    /**
     * Same value as getThumbnailUrl.
     */
    public String getCoverUrl() {
        return videoLogo;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    /**
     * 1 while the video is audited, 2 when the audit failed.
     */
    public int getAuditState() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * The server's estimate of the audit time, shown as the state of an audited video.
     */
    public String getAuditStateText() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * edit_state 1 lets a video whose audit failed be edited and published again.
     */
    public boolean canRepublish() {
        // For example, edit_state 1 gives true and 0 gives false.
        return editState == 1;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public String getCoverPic() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    /**
     * Returns the value set by setUserLogoOriginal.
     */
    public String getCoverOriPic() {
        return userLogoOriginal;
    }

    public void setUserLogoOriginal(String userLogoOriginal) {
        this.userLogoOriginal = userLogoOriginal;
    }

    /**
     * tab_type is the label id sent with the upload (UploadInfo.videoLabelIds).
     */
    public int getLabelIds() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceRemark() {
        return sourceRemark;
    }

    public void setSourceRemark(String sourceRemark) {
        this.sourceRemark = sourceRemark;
    }

    public int getActivityId() {
        return videoRelateActivity;
    }

    public void setVideoRelateActivity(int videoRelateActivity) {
        this.videoRelateActivity = videoRelateActivity;
    }

    public String getActivityTitle() {
        return videoRelateActivityTitle;
    }

    public void setVideoRelateActivityTitle(String videoRelateActivityTitle) {
        this.videoRelateActivityTitle = videoRelateActivityTitle;
    }

    public String getVideoPath() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * The counter set through setVideoPrise.
     */
    public int getPaidouCount() {
        return videoPrise;
    }

    public void setVideoPrise(int videoPrise) {
        this.videoPrise = videoPrise;
    }

    public int getWatchCount() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getCollectCount() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }
}
