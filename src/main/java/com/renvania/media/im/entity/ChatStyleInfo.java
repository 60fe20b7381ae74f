/*
 * Describes a chat display style the user can own or wear, parsed from JSON, with constants for
 * how a style is obtained (ownWay) and whether it is in use (status). A custom equals compares
 * every primitive field strictly but compares each string field only when both sides are non-null.
 * Only status has a setter, so equality can change after parsing.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatStyleInfo implements Serializable {

    /**
     * Values expected in ownWay, which is read from get_way.
     */
    public static final int OWN_WAY_ACTIVE    = 1;  /* 活动获取 */
    public static final int OWN_WAY_SHOP      = 2;  /* 商城获取 */
    public static final int OWN_WAY_TASK      = 3;  /* 任务获取 */
    public static final int OWN_WAY_GUARDIAN  = 4;  /* 守护获取 */

    /**
     * Values expected in status; setStatus moves a style between them.
     */
    public static final int STATUS_UNUSE  = 0;  /* 未使用 */
    public static final int STATUS_USING  = 1;  /* 使用中 */

    @SerializedName("act_id")
    private int                                activeId;

    @SerializedName("act_name")
    private String                             activeTitle;

    @SerializedName("url")
    private String                             activeUrl;

    @SerializedName("goods_id")
    private String                             goodsId;

    @SerializedName("guard_dm")
    private boolean                            guardianDanmaku;

    @SerializedName("guard_level")
    private String                             guardianLevel;

    @SerializedName("pic_url")
    private String                             icon;

    @SerializedName("id")
    private String                             id;

    @SerializedName("is_guard")
    private boolean                            isGuardian;

    @SerializedName("jump_url")
    private String                             jumpUrl;

    @SerializedName("ico")
    private String                             markIcon;

    @SerializedName("name")
    private String                             name;

    @SerializedName("own")
    private boolean                            own;

    @SerializedName("get_way")
    private int                                ownWay;             /* 获取样式方式 */

    @SerializedName("status")
    private int                                status;

    /**
     * 判断两个样式是否相等，字符串字段任一方为null时不参与比较
     */
    public boolean equals(ChatStyleInfo info) {

        // Returns false for null instead of throwing. The parameter type is ChatStyleInfo, so this
        // overloads equals; calls made through an Object reference use the inherited identity
        // check.
        if (info == null) {
            return false;
        }

        // Primitive fields are compared first and must match exactly: status, own, ownWay,
        // activeId, isGuardian, guardianDanmaku.
        if(info.getStatus() != status) {
            return false;
        }

        if (info.isOwn() != own) {
            return false;
        }

        if (info.getOwnWay() != ownWay) {
            return false;
        }

        if (info.getActiveId() != activeId) {
            return false;
        }

        if (info.isGuardian() != isGuardian) {
            return false;
        }

        if (info.isGuardianDanmaku() != guardianDanmaku) {
            return false;
        }

        // A string is compared only when both sides hold it. For example, two styles with the same
        // primitives where one has name "Gold" and the other a null name still count as equal.
        // guardianLevel is not compared at all.
        if (info.getId() != null && id != null) {
            if (!info.getId().equals(id)) {
                return false;
            }
        }

        if (info.getGoodsId() != null && goodsId != null) {
            if (!info.getGoodsId().equals(goodsId)) {
                return false;
            }
        }

        if (info.getName() != null && name != null) {
            if (!info.getName().equals(name)) {
                return false;
            }
        }

        if (info.getIcon() != null && icon != null) {
            if (!info.getIcon().equals(icon)) {
                return false;
            }
        }

        if (info.getMarkIcon() != null && markIcon != null) {
            if (!info.getMarkIcon().equals(markIcon)) {
                return false;
            }
        }

        if (info.getJumpUrl() != null && jumpUrl != null) {
            if (!info.getJumpUrl().equals(jumpUrl)) {
                return false;
            }
        }

        if (info.getActiveTitle() != null && activeTitle != null) {
            if (!info.getActiveTitle().equals(activeTitle)) {
                return false;
            }
        }

        // Last string check; once it passes the result is true.
        if (info.getActiveUrl() != null && activeUrl != null) {
            if (!info.getActiveUrl().equals(activeUrl)) {
                return false;
            }
        }

        return  true;
    }

    public int getActiveId() {
        return activeId;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGuardianLevel() {
        return guardianLevel;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public boolean isGuardian() {
        return isGuardian;
    }

    public boolean isGuardianDanmaku() {
        return guardianDanmaku;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getMarkIcon() {
        return markIcon;
    }

    public String getName() {
        return name;
    }

    public boolean isOwn() {
        return own;
    }

    public int getOwnWay() {
        return ownWay;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changing status changes the result of equals. For example, a style switched from
     * STATUS_UNUSE to STATUS_USING no longer equals a copy still holding 0.
     */
    public void setStatus(int status) {
        this.status = status;

    }
}
