/*
 * Holds every attribute of one video in plain fields with getters and setters, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order, with scalars and strings first and the three lists last, and CREATOR
 * joins the two for the framework. Nested game and user objects travel as their own parcelables,
 * while list items are written by their runtime types. No setter here updates a related field, so
 * code that sets one field of a related pair must set the other itself.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A video as the lists, the player, the upload and the share pages use it. Its share entity points
 * back at it, so the entity is left out of the parcel; a shared entity carries the video.
 */
public class Video implements Parcelable {

    private int activityJumpKey;
    private String activityZoneKey;
    private String activityZoneTitle;
    private boolean activityZoneValid;
    private String auditFailReason;
    /**
     * auditState, auditTip and auditFailReason are set separately, and nothing here checks that a
     * fail reason goes with a given state.
     */
    private int auditState;
    private String auditTip;
    /**
     * collectCount and collected are independent, so setting collected does not change the count;
     * both must be updated together.
     */
    private int collectCount;
    private boolean collected;
    /**
     * The count is its own field and is not derived from the size of dynamicCommentList.
     */
    private int commentCount;
    /**
     * Kept as text, and no parsing to a date happens in this class.
     */
    private String createTime;
    private String description;
    /**
     * A number, beside videoDuration, which is text; no method here derives one from the other.
     */
    private long duration;
    /**
     * Goes into the parcel after all scalar fields; a null list comes back null and an empty one
     * comes back empty.
     */
    private ArrayList<DynamicCommentItem> dynamicCommentList;
    private int dynimicId;
    private String errorMessage;
    /**
     * Sent as a nested parcelable and read back with Game's class loader; gameId and gameName are
     * separate fields and are not taken from it.
     */
    private Game game;
    private int gameId;
    private String gameName;
    /**
     * uid is an int here, while entity types such as ReceiveMessage and StealthRankInfo hold user
     * ids as strings, so comparing them needs a conversion.
     */
    private int id;
    private int paidouCount;
    private String pictureURL;
    private String playNumKey;
    private int playTimeIncrease;
    /**
     * playTimes and playTimeIncrease are independent ints, and no method adds one to the other.
     */
    private int playTimes;
    private boolean prised;
    private String recommendIcon;
    private String reviewComment;
    private String shareContent;
    private int shareCount;
    /**
     * A video rebuilt from a parcel always has this null, whatever it held before, so it must be
     * set again on the rebuilt copy where it is needed.
     */
    private ShareEntity shareEntity;
    private String shareURL;
    private boolean showGameAd;
    private boolean showReward;
    private String source;
    private String tag;
    private int type;
    private int uid;
    /**
     * userAuthor and userShare are separate User objects, each parceled on its own; userName and
     * userPhoto are plain strings that are not read from either.
     */
    private User userAuthor;
    private String userName;
    private String userPhoto;
    private User userShare;
    private String uu;
    private String videoDuration;
    private String videoName;
    private String videoPath;
    /**
     * Elements are parceled through writeValue by their runtime type, so they must be of a type
     * Parcel can write.
     */
    private List<RateTypeItem> videoRates;
    private long videoSize;
    private int videoStatus;
    /**
     * Filled either by setVideoTags, which keeps the caller's list, or by setVideoTAGs, which
     * copies into a new list.
     */
    private List<VideoTag> videoTags;
    private String vu;
    /**
     * Has only a setter but still travels in the parcel.
     */
    private String watchTime;

    /**
     * Leaves every object field null and every number zero until setters run.
     */
    public Video() {
    }

    public int getActivityJumpKey() {
        return activityJumpKey;
    }

    public void setActivityJumpKey(int activityJumpKey) {
        this.activityJumpKey = activityJumpKey;
    }

    public String getActivityZoneKey() {
        return activityZoneKey;
    }

    public void setActivityZoneKey(String activityZoneKey) {
        this.activityZoneKey = activityZoneKey;
    }

    public String getActivityZoneTitle() {
        return activityZoneTitle;
    }

    public void setActivityZoneTitle(String activityZoneTitle) {
        this.activityZoneTitle = activityZoneTitle;
    }

    public boolean isActivityZoneValid() {
        return activityZoneValid;
    }

    public void setActivityZoneValid(boolean activityZoneValid) {
        this.activityZoneValid = activityZoneValid;
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public String getAuditTip() {
        return auditTip;
    }

    public void setAuditTip(String auditTip) {
        this.auditTip = auditTip;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ArrayList<DynamicCommentItem> getDynamicCommentList() {
        return dynamicCommentList;
    }

    public void setDynamicCommentList(ArrayList<DynamicCommentItem> dynamicCommentList) {
        this.dynamicCommentList = dynamicCommentList;
    }

    public int getDynimicId() {
        return dynimicId;
    }

    public void setDynimicId(int dynimicId) {
        this.dynimicId = dynimicId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaidouCount() {
        return paidouCount;
    }

    public void setPaidouCount(int paidouCount) {
        this.paidouCount = paidouCount;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public String getPlayNumKey() {
        return playNumKey;
    }

    public void setPlayNumKey(String playNumKey) {
        this.playNumKey = playNumKey;
    }

    public int getPlayTimeIncrease() {
        return playTimeIncrease;
    }

    public void setPlayTimeIncrease(int playTimeIncrease) {
        this.playTimeIncrease = playTimeIncrease;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public boolean isPrised() {
        return prised;
    }

    public void setPrised(boolean prised) {
        this.prised = prised;
    }

    public String getRecommendIcon() {
        return recommendIcon;
    }

    public void setRecommendIcon(String recommendIcon) {
        this.recommendIcon = recommendIcon;
    }

    public String getReviewComment() {
        return reviewComment;
    }

    public void setReviewComment(String reviewComment) {
        this.reviewComment = reviewComment;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public boolean isShowGameAd() {
        return showGameAd;
    }

    public void setShowGameAd(boolean showGameAd) {
        this.showGameAd = showGameAd;
    }

    public boolean isShowReward() {
        return showReward;
    }

    public void setShowReward(boolean showReward) {
        this.showReward = showReward;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public User getUserAuthor() {
        return userAuthor;
    }

    public void setUserAuthor(User userAuthor) {
        this.userAuthor = userAuthor;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public User getUserShare() {
        return userShare;
    }

    public void setUserShare(User userShare) {
        this.userShare = userShare;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public List<RateTypeItem> getVideoRates() {
        return videoRates;
    }

    public void setVideoRates(List<RateTypeItem> videoRates) {
        this.videoRates = videoRates;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    /**
     * Stores the given list itself, so the caller and this video share it.
     */
    public void setVideoTags(List<VideoTag> videoTags) {
        this.videoTags = videoTags;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public void setVideoTAGs(List<VideoTag.VideoTAG> videoTAGs) {
        // The ArrayList constructor accepts a collection of any VideoTag subtype, so VideoTAG
        // items go in unchanged. Later changes to the caller's list do not reach this copy, and a
        // null list throws NullPointerException.
        this.videoTags = new ArrayList<VideoTag>(videoTAGs);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here has a matching read at the same position in the Parcel constructor.
        // Parcel stores no field names, so swapping two int writes, such as id and gameId, would
        // silently trade their values on the other side.
        dest.writeInt(this.activityJumpKey);
        dest.writeString(this.activityZoneKey);
        dest.writeString(this.activityZoneTitle);
        // Each flag goes as one byte, 1 for true and 0 for false; the constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.activityZoneValid ? (byte) 1 : (byte) 0);
        dest.writeString(this.auditFailReason);
        dest.writeInt(this.auditState);
        dest.writeString(this.auditTip);
        dest.writeInt(this.collectCount);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentCount);
        dest.writeString(this.createTime);
        dest.writeString(this.description);
        dest.writeLong(this.duration);
        dest.writeInt(this.dynimicId);
        dest.writeString(this.errorMessage);
        // writeParcelable records the class name first and writes a marker for null, so a video
        // without a game comes back with game null.
        dest.writeParcelable(this.game, flags);
        dest.writeInt(this.gameId);
        dest.writeString(this.gameName);
        dest.writeInt(this.id);
        dest.writeInt(this.paidouCount);
        dest.writeString(this.pictureURL);
        dest.writeString(this.playNumKey);
        dest.writeInt(this.playTimeIncrease);
        dest.writeInt(this.playTimes);
        dest.writeByte(this.prised ? (byte) 1 : (byte) 0);
        dest.writeString(this.recommendIcon);
        dest.writeString(this.reviewComment);
        dest.writeString(this.shareContent);
        dest.writeInt(this.shareCount);
        dest.writeString(this.shareURL);
        dest.writeByte(this.showGameAd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showReward ? (byte) 1 : (byte) 0);
        dest.writeString(this.source);
        dest.writeString(this.tag);
        dest.writeInt(this.type);
        dest.writeInt(this.uid);
        dest.writeParcelable(this.userAuthor, flags);
        dest.writeString(this.userName);
        dest.writeString(this.userPhoto);
        dest.writeParcelable(this.userShare, flags);
        dest.writeString(this.uu);
        dest.writeString(this.videoDuration);
        dest.writeString(this.videoName);
        dest.writeString(this.videoPath);
        // videoSize and duration are longs and go through writeLong; writing one with writeInt
        // would shift every read after it.
        dest.writeLong(this.videoSize);
        dest.writeInt(this.videoStatus);
        dest.writeString(this.vu);
        dest.writeString(this.watchTime);
        // The three lists come last and are written with writeList, which stores the size, or -1
        // for null, and then each element through writeValue. VideoTag is Serializable and not
        // Parcelable, so tags go through Java serialization.
        dest.writeList(this.dynamicCommentList);
        dest.writeList(this.videoRates);
        dest.writeList(this.videoTags);
    }

    /**
     * Reads in the exact order of writeToParcel; a field added to one method and not the other
     * shifts every later read.
     */
    protected Video(Parcel in) {
        this.activityJumpKey = in.readInt();
        this.activityZoneKey = in.readString();
        this.activityZoneTitle = in.readString();
        this.activityZoneValid = in.readByte() != 0;
        this.auditFailReason = in.readString();
        this.auditState = in.readInt();
        this.auditTip = in.readString();
        this.collectCount = in.readInt();
        this.collected = in.readByte() != 0;
        this.commentCount = in.readInt();
        this.createTime = in.readString();
        this.description = in.readString();
        this.duration = in.readLong();
        this.dynimicId = in.readInt();
        this.errorMessage = in.readString();
        // Each nested object is read with its own class's loader, so Parcel can find the class
        // named in the data.
        this.game = in.readParcelable(Game.class.getClassLoader());
        this.gameId = in.readInt();
        this.gameName = in.readString();
        this.id = in.readInt();
        this.paidouCount = in.readInt();
        this.pictureURL = in.readString();
        this.playNumKey = in.readString();
        this.playTimeIncrease = in.readInt();
        this.playTimes = in.readInt();
        this.prised = in.readByte() != 0;
        this.recommendIcon = in.readString();
        this.reviewComment = in.readString();
        this.shareContent = in.readString();
        this.shareCount = in.readInt();
        this.shareURL = in.readString();
        this.showGameAd = in.readByte() != 0;
        this.showReward = in.readByte() != 0;
        this.source = in.readString();
        this.tag = in.readString();
        this.type = in.readInt();
        this.uid = in.readInt();
        this.userAuthor = in.readParcelable(User.class.getClassLoader());
        this.userName = in.readString();
        this.userPhoto = in.readString();
        this.userShare = in.readParcelable(User.class.getClassLoader());
        this.uu = in.readString();
        this.videoDuration = in.readString();
        this.videoName = in.readString();
        this.videoPath = in.readString();
        this.videoSize = in.readLong();
        this.videoStatus = in.readInt();
        this.vu = in.readString();
        this.watchTime = in.readString();
        // readArrayList returns a new ArrayList, or null where a null list was written. The loader
        // is used to find element classes, but element types are not checked, so each list holds
        // whatever types were written.
        this.dynamicCommentList = in.readArrayList(DynamicCommentItem.class.getClassLoader());
        this.videoRates = in.readArrayList(RateTypeItem.class.getClassLoader());
        this.videoTags = in.readArrayList(VideoTag.class.getClassLoader());
    }

    /**
     * Parcel finds this field by the name CREATOR; createFromParcel hands the parcel to the
     * protected constructor, and newArray returns an array of nulls.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
