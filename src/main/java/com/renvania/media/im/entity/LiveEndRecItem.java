/*
 * Describes one entry in a list shown after a live ends. An int type selects which group of fields
 * the entry uses: announcement time and content, a recommended live with its position, or playback
 * details. Entries are built in code through the constructors and setters, since no field has a
 * JSON key. Fields outside the selected group simply stay unset.
 */
package com.renvania.media.im.entity;

public class LiveEndRecItem {

    /**
     * 类型：1：新公告，3：直播推荐
     */
    public static final int TYPE_ANNOUNCE = 1;
    /**
     * Playback entries use 2, the value between the announce and live types.
     */
    public static final int TYPE_PALYBACK = 2;
    public static final int TYPE_LIVE = 3;

    /**
     * Set by the int constructor or by setType. The no-arg constructor leaves it 0, which matches
     * none of the three constants.
     */
    private int type;

    /**
     * 公告
     */
    private String announceTime;
    private String announceContent;

    /**
     * 直播
     */
    private LiveInfo live;
    /**
     * Stored next to live as a plain int. Nothing here checks it against any list size.
     */
    private int livePosition;

    /**
     * 回放
     */
    private boolean hasPlayback;
    /**
     * False until setHasPlayback(true) is called, so an item reports no playback by default.
     */
    private String playbackName;
    private String playbackContent;
    private String  userAvatar;
    private String  playbackGameName;
    /**
     * Unlike the other playback fields, this is an int, and it defaults to 0 until set.
     */
    private int  playbackPushId;
    private String  playbackUrl;
    private String  playbackTime;
    private String  playbackPicture;

    /**
     * Fixes the entry's kind at creation. The value is not checked against the TYPE_ constants.
     */
    public LiveEndRecItem(int type) {
        this.type = type;
    }

    public LiveEndRecItem() {
    }

    public String getAnnounceContent() {
        return announceContent;
    }

    public String getAnnounceTime() {
        return announceTime;
    }

    public LiveInfo getLive() {
        return live;
    }

    public int getLivePosition() {
        return livePosition;
    }

    public String getPlaybackContent() {
        return playbackContent;
    }

    public String getPlaybackGameName() {
        return playbackGameName;
    }

    public String getPlaybackName() {
        return playbackName;
    }

    public String getPlaybackPicture() {
        return playbackPicture;
    }

    public int getPlaybackPushId() {
        return playbackPushId;
    }

    public String getPlaybackTime() {
        return playbackTime;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public int getType() {
        return type;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    /**
     * Reads the flag set by setHasPlayback. The playback fields can hold values even while this
     * returns false.
     */
    public boolean hasPlayback() {
        return hasPlayback;
    }

    public void setAnnounceContent(String announceContent) {
        this.announceContent = announceContent;
    }

    public void setAnnounceTime(String announceTime) {
        this.announceTime = announceTime;
    }

    public void setHasPlayback(boolean hasPlayback) {
        this.hasPlayback = hasPlayback;
    }

    public void setLive(LiveInfo live) {
        this.live = live;
    }

    public void setLivePosition(int livePosition) {
        this.livePosition = livePosition;
    }

    public void setPlaybackContent(String playbackContent) {
        this.playbackContent = playbackContent;
    }

    public void setPlaybackGameName(String playbackGameName) {
        this.playbackGameName = playbackGameName;
    }

    public void setPlaybackName(String playbackName) {
        this.playbackName = playbackName;
    }

    public void setPlaybackPicture(String playbackPicture) {
        this.playbackPicture = playbackPicture;
    }

    public void setPlaybackPushId(int playbackPushId) {
        this.playbackPushId = playbackPushId;
    }

    public void setPlaybackTime(String playbackTime) {
        this.playbackTime = playbackTime;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

}
