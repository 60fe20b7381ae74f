/*
 * Maps one profile response onto a User: identity, badges, certification, sign text, counters,
 * four lists of image URLs, an optional guardian badge, guild details and recharge details. Only
 * uid, authorImg, level, auth_msg and background are read with get methods, plus each field inside
 * a non-empty badge, and these throw JSONException when missing. Every other key uses opt methods,
 * which give "" or 0 instead. The User is assigned before any key is read, so hasData is true even
 * after a parse that threw partway.
 */
package com.m4399.renvania.dataprovider.login;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Badge;
import com.m4399.renvania.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class UserDetailProvider extends NetworkDataProvider {
    private User user;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        user = new User();
        user.setId(jsonObject.getString("uid"));
        user.setUserNick(jsonObject.optString("author"));
        user.setUserPhoto(jsonObject.getString("authorImg"));
        user.setHeadgear(jsonObject.optString("headgear"));
        user.setHeadgearZip(jsonObject.optString("headgear_zip"));
        user.setLevel(jsonObject.getInt("level"));
        // tv_priv and signed count as true only for the value 1; a missing key gives 0 and so
        // false.
        user.setAnchor((jsonObject.optInt("tv_priv") == 1));
        user.setAnchorBadge(jsonObject.optString("anchor_tag_img"));
        user.setOfficialBadge(jsonObject.optString("official_up"));
        user.setAuthorVIPMsg(jsonObject.getString("auth_msg"));
        user.setCertificationType(jsonObject.optInt("auth_v_type"));
        user.setLiving(jsonObject.optInt("tv_ing"));
        user.setSign(jsonObject.optString("sign"));
        user.setSignTip(jsonObject.optString("sign_tips"));
        user.setPersonalBackground(jsonObject.getString("background"));
        user.setRoomId(jsonObject.optInt("room_id"));
        user.setHebiCount(jsonObject.optInt("hebi_sum"));
        user.setFollowCount(jsonObject.optInt("follow_num"));
        user.setFansCount(jsonObject.optInt("fans_num"));
        user.setPaidouCount(jsonObject.optInt("getPrise"));
        user.setVideoPlayCount(jsonObject.optInt("total_playNum"));
        user.setCollectCount(jsonObject.optInt("favorite_sum"));
        user.setUploadCount(jsonObject.optInt("upload_sum"));
        user.setShareCount(jsonObject.optInt("share"));
        user.setSigned((jsonObject.optInt("signed") == 1));

        // 获得主播认证信息
        if (jsonObject.has("anchor_info")) {
            JSONObject anchor_info = jsonObject.optJSONObject("anchor_info");
            if (anchor_info != null && anchor_info.length() > 0) {
                user.setCertificationAnchor(anchor_info.optInt("is_auth") == 1);
                user.setCertificationAnchorMsg(anchor_info.optString("anchor_remark"));
                user.setCertificationAnchorBadge(anchor_info.optString("anchor_img"));
            }
        }

        // 获取UP认证信息
        if (jsonObject.has("up_info")) {
            JSONObject up_info = jsonObject.optJSONObject("up_info");
            if (up_info != null && up_info.length() > 0) {
                user.setCertificationUp(up_info.optInt("is_auth") == 1);
                user.setCertificationUpMsg(up_info.optString("up_remark"));
                user.setCertificationUpBadge(up_info.optString("up_img"));
            }
        }

        // 获取直播排行榜
        user.setLiveRankUrl(jsonObject.optString("tvRankUrl"));
        // The list is always set, and it is empty when tvRankImg is missing or not an array. The
        // same pattern fills the video, guardian and medal lists below.
        JSONArray tvRankImg = jsonObject.optJSONArray("tvRankImg");
        List<String> liveRankImgs = new ArrayList<>();
        if (tvRankImg != null && tvRankImg.length() > 0) {
            for (int i = 0; i < tvRankImg.length(); i++) {
                liveRankImgs.add(tvRankImg.optString(i));
            }
        }
        user.setLiveRankUserImgs(liveRankImgs);

        // 获取视频排行榜
        user.setVideoRankUrl(jsonObject.optString("videoRankUrl"));
        JSONArray videoRankImg = jsonObject.optJSONArray("videoRankImg");
        List<String> videoRankImgs = new ArrayList<>();
        if (videoRankImg != null && videoRankImg.length() > 0) {
            for (int i = 0; i < videoRankImg.length(); i++) {
                videoRankImgs.add(videoRankImg.optString(i));
            }
        }
        user.setVideoRankUserImgs(videoRankImgs);

        // 获取守护排行
        user.setGuardianUrl(jsonObject.optString("guardianRankUrl"));
        // The guardian images come from the key guardianRank, while their URL comes from
        // guardianRankUrl.
        JSONArray guardianRankImg = jsonObject.optJSONArray("guardianRank");
        List<String> guardianRankImgs = new ArrayList<>();
        if (guardianRankImg != null && guardianRankImg.length() > 0) {
            for (int i = 0; i < guardianRankImg.length(); i++) {
                guardianRankImgs.add(guardianRankImg.optString(i));
            }
        }
        user.setGuardianUserImgs(guardianRankImgs);

        // 设置用户勋章信息
        user.setAchieveUrl(jsonObject.optString("achieve_url"));
        JSONArray achieves = jsonObject.optJSONArray("achieve_badge");
        List<String> achieveList = new ArrayList<>();
        if (achieves != null && achieves.length() > 0) {
            for (int i = 0; i < achieves.length(); i++) {
                achieveList.add(achieves.optString(i));
            }
        }
        user.setAchieveMedalImgs(achieveList);

        // 设置用户的守护徽章
        if (jsonObject.has("badge")) {
            JSONObject badge = jsonObject.optJSONObject("badge");
            if (badge != null && badge.length() > 0) {
                // Once badge is a non-empty object, all seven fields use getString. One missing
                // field therefore throws and ends the parse before the guardian count, guild and
                // recharge fields are set.
                Badge userBadge = new Badge();
                userBadge.setContent(badge.getString("content"));
                userBadge.setLevel(badge.getString("level"));
                userBadge.setType(badge.getString("type"));
                userBadge.setPicture(badge.getString("image"));
                userBadge.setUpdateTime(badge.getString("update_time"));
                userBadge.setGuardianUid(badge.getString("anchor_uid"));
                userBadge.setGuardianAvatar(badge.getString("anchor_img"));
                user.setGuardianBadge(userBadge);
            }
        }

        // 设置用户拥有守护个数
        if (jsonObject.has("guardian")) {
            user.setNewGuardianCount(jsonObject.optInt("guardian"));
        }

        //设置用户公会信息
        if (jsonObject.has("group")) {
            JSONObject group = jsonObject.optJSONObject("group");
            // Guild fields are copied only from a non-empty group object, and each falls back to
            // "" if its key is absent.
            if (group != null && group.length() > 0) {
                user.setGuildId(group.optString("group_id"));
                user.setGuildName(group.optString("name"));
                user.setGuildJobPic(group.optString("type_pic"));
            }
        }

        //充值
        JSONObject cz = jsonObject.optJSONObject("cz");
        if (cz!=null){
            user.setFirstRecharge(cz.optString("key").equals("first"));
            user.setRechargeIcon(cz.optString("pic"));
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }


    @Override
    public boolean hasData() {
        return user != null;
    }

    public User getUser() {
        return user;
    }

}
