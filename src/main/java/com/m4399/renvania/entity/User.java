/*
 * Holds one user's data as a plain bean that can travel in an Android Parcel: login strings, names
 * and avatar, level, guild, badges, counters, anchor and certification flags, and ranking image
 * lists with their links. Data goes out through writeToParcel, which writes every field in one
 * fixed sequence. It comes back through CREATOR, which calls the protected constructor to read
 * that same sequence. The two share nothing but that agreed order, so adding, removing or moving a
 * field means changing both in step. Everything else is getters and setters that store values
 * unchecked; userPhoto is reached through two pairs of accessors.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable {
    /**
     * Values meant for certificationType, going by that field's own comment: 0 is no
     * certification, and 1 and 2 are the two kinds. The field is a plain int, and neither the
     * Parcel code nor setCertificationType keeps it within these three values.
     */
    public static final int CERTIFICATION_NONE = 0;
    public static final int CERTIFICATION_ONE = 1;
    public static final int CERTIFICATION_TWO = 2;

    private String token;
    private String authCode;
    private String pauth;
    private String id;
    private String userName;
    private String userNick;
    private String userPhoto;
    private String headgear;
    private String headgearZip;
    /**
     * Starts at 1, not 0, only for a User made with the no-argument constructor. A User read from
     * a Parcel takes whatever int was written, so this default matters only for freshly built
     * objects.
     */
    private int level = 1;
    private String sign;
    private String signTip;
    private int roomId;
    private String anchorBadge;
    private String officialBadge;
    private String authorVIPMsg;
    private String personalBackground;//背景图片
    private String guildId;
    private String guildName; //公会名字
    private String guildJobPic; //所在公会的职位图片
    private Badge guardianBadge;//守护勋章
    private String anchorNotice;//直播公告
    private String anchorNoticeTip;//直播公告提示
    private int hebiCount;//鹤币
    private int followCount;
    private int fansCount;
    private int paidouCount;//拍豆
    private int uploadCount;//作品的个数
    private int collectCount;//我喜欢的
    private int shareCount;//播放列表的个数
    private int videoPlayCount;//最近播放的个数
    private boolean isAnchor;//是否是主播
    /**
     * Kept as an int, not a boolean, and sent with writeInt, so more than two live states can be
     * carried. This class gives no meaning to any particular value.
     */
    private int living;//主播的直播状态
    private boolean isSigned;//是否已签到
    private boolean isFollowed;
    private boolean isFirstRecharge;//判断是否首冲
    private boolean isGuildInvite;//是否可以邀请主播
    private boolean isCertificationAnchor;//是否可以申请认证主播
    private String certificationAnchorMsg;//认证主播按钮的提示
    private String certificationAnchorBadge;//认证主播的标识
    private boolean isCertificationUp;//是否可以申请约玩达人
    private String certificationUpMsg;//约玩达人按钮的提示
    private String certificationUpBadge;//约玩达人的标识
    private int certificationType;//认证的类型 0,无认证,1,认证1,2,认证2
    private boolean isAnchorPreview;//是否开开播试看
    private String reason;//认证的时候失败原因
    private int newGuardianCount;//新增守护数
    private String rechargeIcon;//充值角标
    private List<String> liveRankUserImgs;//第三个位置的直播排行榜的头像
    private String liveRankUrl;//直播排行榜的h5地址
    private List<String> videoRankUserImgs;//第三个位置的视频排行榜头像
    private String videoRankUrl;//视频排行榜的h5地址
    private List<String> guardianUserImgs;//守护榜的头像
    private String guardianUrl;//守护榜的url
    private List<String> achieveMedalImgs;//成就勋章地址
    private String achieveUrl;//查看成就的h5跳转地址
    /**
     * Written and read last of all, so it sits at the very end of the parcel layout.
     */
    private int relation; // 关系

    /**
     * Leaves every reference field and list null, every counter at 0 and every flag false; level
     * is the one exception, at 1.
     */
    public User() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so a single read out of step shifts every later value. For example, swapping the reads of
     * level and headgearZip would read string data as an int and misalign the rest of the user.
     */
    protected User(Parcel in) {
        token = in.readString();
        authCode = in.readString();
        pauth = in.readString();
        id = in.readString();
        userName = in.readString();
        userNick = in.readString();
        userPhoto = in.readString();
        headgear = in.readString();
        headgearZip = in.readString();
        level = in.readInt();
        sign = in.readString();
        signTip = in.readString();
        roomId = in.readInt();
        anchorBadge = in.readString();
        officialBadge = in.readString();
        authorVIPMsg = in.readString();
        personalBackground = in.readString();
        guildId = in.readString();
        guildName = in.readString();
        guildJobPic = in.readString();
        // readParcelable needs a class loader to find Badge's CREATOR. Badge's own loader is
        // passed so the app class can be resolved. A null badge written by writeParcelable comes
        // back as null.
        guardianBadge = in.readParcelable(Badge.class.getClassLoader());
        anchorNotice = in.readString();
        anchorNoticeTip = in.readString();
        hebiCount = in.readInt();
        followCount = in.readInt();
        fansCount = in.readInt();
        paidouCount = in.readInt();
        uploadCount = in.readInt();
        collectCount = in.readInt();
        shareCount = in.readInt();
        videoPlayCount = in.readInt();
        // Booleans travel as one byte each. Any nonzero byte reads as true, although writeToParcel
        // only ever writes 1 or 0.
        isAnchor = in.readByte() != 0;
        living = in.readInt();
        isSigned = in.readByte() != 0;
        isFollowed = in.readByte() != 0;
        isFirstRecharge = in.readByte() != 0;
        isGuildInvite = in.readByte() != 0;
        isCertificationAnchor = in.readByte() != 0;
        certificationAnchorMsg = in.readString();
        certificationAnchorBadge = in.readString();
        isCertificationUp = in.readByte() != 0;
        certificationUpMsg = in.readString();
        certificationUpBadge = in.readString();
        certificationType = in.readInt();
        isAnchorPreview = in.readByte() != 0;
        reason = in.readString();
        newGuardianCount = in.readInt();
        rechargeIcon=in.readString();
        // createStringArrayList builds a new ArrayList from the count and strings that
        // writeStringList wrote. A list written as null comes back null, and an empty list comes
        // back empty, so callers must still handle null.
        liveRankUserImgs=in.createStringArrayList();
        liveRankUrl=in.readString();
        videoRankUserImgs=in.createStringArrayList();
        videoRankUrl=in.readString();
        guardianUserImgs=in.createStringArrayList();
        guardianUrl=in.readString();
        achieveMedalImgs=in.createStringArrayList();
        achieveUrl=in.readString();
        // Must stay the last read, to match the last write in writeToParcel. Appending a new field
        // means adding it after this line in both methods.
        relation = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents such as file descriptors for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout, mirrored line for line by the Parcel
        // constructor; strings may be null and are written as such.
        dest.writeString(token);
        dest.writeString(authCode);
        dest.writeString(pauth);
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(userNick);
        dest.writeString(userPhoto);
        dest.writeString(headgear);
        dest.writeString(headgearZip);
        dest.writeInt(level);
        dest.writeString(sign);
        dest.writeString(signTip);
        dest.writeInt(roomId);
        dest.writeString(anchorBadge);
        dest.writeString(officialBadge);
        dest.writeString(authorVIPMsg);
        dest.writeString(personalBackground);
        dest.writeString(guildId);
        dest.writeString(guildName);
        dest.writeString(guildJobPic);
        // The caller's flags are passed on to the badge's own writeToParcel, so the badge is
        // written under the same conditions as this user.
        dest.writeParcelable(guardianBadge, flags);
        dest.writeString(anchorNotice);
        dest.writeString(anchorNoticeTip);
        dest.writeInt(hebiCount);
        dest.writeInt(followCount);
        dest.writeInt(fansCount);
        dest.writeInt(paidouCount);
        dest.writeInt(uploadCount);
        dest.writeInt(collectCount);
        dest.writeInt(shareCount);
        dest.writeInt(videoPlayCount);
        // true is written as 1 and false as 0, one byte per flag, matching the readByte() != 0
        // test in the constructor.
        dest.writeByte((byte) (isAnchor ? 1 : 0));
        dest.writeInt(living);
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeByte((byte) (isFollowed ? 1 : 0));
        dest.writeByte((byte) (isFirstRecharge ? 1 : 0));
        dest.writeByte((byte) (isGuildInvite ? 1 : 0));
        dest.writeByte((byte) (isCertificationAnchor ? 1 : 0));
        dest.writeString(certificationAnchorMsg);
        dest.writeString(certificationAnchorBadge);
        dest.writeByte((byte) (isCertificationUp ? 1 : 0));
        dest.writeString(certificationUpMsg);
        dest.writeString(certificationUpBadge);
        dest.writeInt(certificationType);
        dest.writeByte((byte) (isAnchorPreview ? 1 : 0));
        dest.writeString(reason);
        dest.writeInt(newGuardianCount);
        dest.writeString(rechargeIcon);
        // writeStringList writes the element count and then each string; a null list is written
        // with a count of -1, which createStringArrayList turns back into null.
        dest.writeStringList(liveRankUserImgs);
        dest.writeString(liveRankUrl);
        dest.writeStringList(videoRankUserImgs);
        dest.writeString(videoRankUrl);
        dest.writeStringList(guardianUserImgs);
        dest.writeString(guardianUrl);
        dest.writeStringList(achieveMedalImgs);
        dest.writeString(achieveUrl);
        dest.writeInt(relation);
    }

    /**
     * The Parcel framework finds this by the field name CREATOR, so it has to stay public, static
     * and named exactly this for User to be read back at all.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of the requested size filled with nulls; the framework fills it in
            // when a typed array of users is unparceled.
            return new User[size];
        }
    };

    public String getGuildId() {
        return guildId;
    }

    /**
     * The only setter for isGuildInvite; its getter, isGuildInvite, is further down beside the
     * certification accessors.
     */
    public void setGuildInvite(boolean guildInvite) {
        isGuildInvite = guildInvite;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildJobPic() {
        return guildJobPic;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildJobPic(String guildJobPic) {
        this.guildJobPic = guildJobPic;
    }

    public String getOfficialBadge() {
        return officialBadge;
    }

    public void setOfficialBadge(String officialBadge) {
        this.officialBadge = officialBadge;
    }

    public String getAuthorVIPMsg() {
        return authorVIPMsg;
    }

    public void setAuthorVIPMsg(String authorVIPMsg) {
        this.authorVIPMsg = authorVIPMsg;
    }

    public String getPersonalBackground() {
        return personalBackground;
    }

    public void setPersonalBackground(String personalBackground) {
        this.personalBackground = personalBackground;
    }

    public Badge getGuardianBadge() {
        return guardianBadge;
    }

    public void setGuardianBadge(Badge guardianBadge) {
        this.guardianBadge = guardianBadge;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getPauth() {
        return pauth;
    }

    public void setPauth(String pauth) {
        this.pauth = pauth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The login and profile answers send uid as a number; it is kept as text like the rest.
     */
    public void setId(int id) {
        // String.valueOf gives decimal text, so setId(1024) leaves id as "1024" and getId then
        // returns that string; a negative value such as -5 becomes "-5".
        this.id = String.valueOf(id);
    }

    /**
     * The avatar under the name the ranking and profile pages use; it is userPhoto.
     */
    public String getPictureURL() {
        // Shares the field with getUserPhoto, so whichever of setPictureURL and setUserPhoto ran
        // last decides what both getters return.
        return userPhoto;
    }

    /**
     * Writes userPhoto, the same field that setUserPhoto writes and that writeToParcel sends as
     * the seventh string.
     */
    public void setPictureURL(String pictureURL) {
        this.userPhoto = pictureURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getHeadgear() {
        return headgear;
    }

    public void setHeadgear(String headgear) {
        this.headgear = headgear;
    }

    public String getHeadgearZip() {
        return headgearZip;
    }

    public void setHeadgearZip(String headgearZip) {
        this.headgearZip = headgearZip;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Stored without a range check; any int, including 0 or a negative number, replaces the
     * default of 1 and is parceled as given.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Getter follows the boolean "is" naming while the setter is setAnchor, so both map to the
     * single isAnchor field.
     */
    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public String getSignTip() {
        return signTip;
    }

    public void setSignTip(String signTip) {
        this.signTip = signTip;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getLiving() {
        return living;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public String getAnchorBadge() {
        return anchorBadge;
    }

    public void setAnchorBadge(String anchorBadge) {
        this.anchorBadge = anchorBadge;
    }

    public String getAnchorNotice() {
        return anchorNotice;
    }

    public void setAnchorNotice(String anchorNotice) {
        this.anchorNotice = anchorNotice;
    }

    public String getAnchorNoticeTip() {
        return anchorNoticeTip;
    }

    public void setAnchorNoticeTip(String anchorNoticeTip) {
        this.anchorNoticeTip = anchorNoticeTip;
    }

    public int getHebiCount() {
        return hebiCount;
    }

    public void setHebiCount(int hebiCount) {
        this.hebiCount = hebiCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getPaidouCount() {
        return paidouCount;
    }

    public void setPaidouCount(int paidouCount) {
        this.paidouCount = paidouCount;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getVideoPlayCount() {
        return videoPlayCount;
    }

    public void setVideoPlayCount(int videoPlayCount) {
        this.videoPlayCount = videoPlayCount;
    }

    /**
     * Reports the stored sign-in flag as set locally or read from the parcel; nothing here updates
     * it over time.
     */
    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public boolean isFirstRecharge() {
        return isFirstRecharge;
    }

    public void setFirstRecharge(boolean firstRecharge) {
        isFirstRecharge = firstRecharge;
    }

    /**
     * Reads the flag changed through setGuildInvite near the top of the accessors.
     */
    public boolean isGuildInvite() {
        return isGuildInvite;
    }

    public boolean isCertificationAnchor() {
        return isCertificationAnchor;
    }

    public void setCertificationAnchor(boolean certificationAnchor) {
        isCertificationAnchor = certificationAnchor;
    }

    public boolean isCertificationUp() {
        return isCertificationUp;
    }

    public void setCertificationUp(boolean certificationUp) {
        isCertificationUp = certificationUp;
    }

    /**
     * Returns whatever int was last stored, which may fall outside the CERTIFICATION_ constants.
     */
    public int getCertificationType() {
        return certificationType;
    }

    public String getCertificationAnchorBadge() {
        return certificationAnchorBadge;
    }

    public void setCertificationAnchorBadge(String certificationAnchorBadge) {
        this.certificationAnchorBadge = certificationAnchorBadge;
    }

    public String getCertificationUpBadge() {
        return certificationUpBadge;
    }

    public void setCertificationUpBadge(String certificationUpBadge) {
        this.certificationUpBadge = certificationUpBadge;
    }

    public String getCertificationUpMsg() {
        return certificationUpMsg;
    }

    public void setCertificationUpMsg(String certificationUpMsg) {
        this.certificationUpMsg = certificationUpMsg;
    }

    public String getCertificationAnchorMsg() {
        return certificationAnchorMsg;
    }

    public void setCertificationAnchorMsg(String certificationAnchorMsg) {
        this.certificationAnchorMsg = certificationAnchorMsg;
    }

    /**
     * Stores the value unchecked; passing CERTIFICATION_TWO stores 2, and passing 7 stores 7 just
     * the same.
     */
    public void setCertificationType(int certificationType) {
        this.certificationType = certificationType;
    }

    public boolean isAnchorPreview() {
        return isAnchorPreview;
    }

    public void setAnchorPreview(boolean anchorPreview) {
        isAnchorPreview = anchorPreview;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    /**
     * Count of new guardians, sent as an int right after reason in the parcel layout.
     */
    public int getNewGuardianCount() {
        return newGuardianCount;
    }

    public void setNewGuardianCount(int newGuardianCount) {
        this.newGuardianCount = newGuardianCount;
    }

    public String getRechargeIcon() {
        return rechargeIcon;
    }

    public void setRechargeIcon(String rechargeIcon) {
        this.rechargeIcon = rechargeIcon;
    }

    /**
     * Returns the list held by this user, not a copy, so a caller's changes to it also change this
     * user and what writeToParcel later writes.
     */
    public List<String> getLiveRankUserImgs() {
        return liveRankUserImgs;
    }

    /**
     * Keeps the reference it is given, so the caller and this user share one list; null is
     * accepted and parcels as null.
     */
    public void setLiveRankUserImgs(List<String> liveRankUserImgs) {
        this.liveRankUserImgs = liveRankUserImgs;
    }

    public List<String> getVideoRankUserImgs() {
        return videoRankUserImgs;
    }

    public void setVideoRankUserImgs(List<String> videoRankUserImgs) {
        this.videoRankUserImgs = videoRankUserImgs;
    }

    public List<String> getGuardianUserImgs() {
        return guardianUserImgs;
    }

    public void setGuardianUserImgs(List<String> guardianUserImgs) {
        this.guardianUserImgs = guardianUserImgs;
    }

    public List<String> getAchieveMedalImgs() {
        return achieveMedalImgs;
    }

    public void setAchieveMedalImgs(List<String> achieveMedalImgs) {
        this.achieveMedalImgs = achieveMedalImgs;
    }

    /**
     * Each ranking image list has its link in a separate String field, written right after its
     * list in the parcel. Nothing else ties a list to its link, so either can be set or left null
     * independently.
     */
    public String getLiveRankUrl() {
        return liveRankUrl;
    }

    public void setLiveRankUrl(String liveRankUrl) {
        this.liveRankUrl = liveRankUrl;
    }

    public String getVideoRankUrl() {
        return videoRankUrl;
    }

    public void setVideoRankUrl(String videoRankUrl) {
        this.videoRankUrl = videoRankUrl;
    }

    public String getGuardianUrl() {
        return guardianUrl;
    }

    public void setGuardianUrl(String guardianUrl) {
        this.guardianUrl = guardianUrl;
    }

    /**
     * Link paired with achieveMedalImgs; it is the second-to-last value in the parcel, just before
     * relation.
     */
    public String getAchieveUrl() {
        return achieveUrl;
    }

    /**
     * Stores the link as given, with no format check; a null value is parceled and read back as
     * null.
     */
    public void setAchieveUrl(String achieveUrl) {
        this.achieveUrl = achieveUrl;
    }

}
