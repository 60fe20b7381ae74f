/*
 * Carries a user's identity-verification submission and its review result, parsed by Gson and
 * Serializable so that Java serialization can write it whole. auditStatus selects among the
 * STATUS_ constants. The other fields hold the submitted details, image addresses and reviewer
 * messages, and they are exposed through getters only.
 */
package com.renvania.media.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthInfo implements Serializable {
//未上传资料时，只有auditStatus属性有值(-1为未上传状态)

    public static final int STATUS_AUDIT_ING = 0; //审核中的标识为0
    public static final int STATUS_AUDIT_PASS = 1;//审核完成需要判断message属性是否为空，若不为空则显示，为空显示通过
    public static final int STATUS_AUDIT_NOT_PASS = 2;//审核不通过，

    /**
     * Two codes, 0 and 3, both mean under review, so a check for a pending review has to accept
     * both.
     */
    public static final int STATUS_AUDIT_ING_3 = 3;//审核中
    /**
     * -1 marks no submission, but a parsed object that lacks audit_status gets 0 instead, which
     * reads as under review.
     */
    public static final int STATUS_NO_AUTH_INFO = -1;//未上传审核资料
    @SerializedName("action")
    private String action;//0、拒绝，1、通过
    @SerializedName("audit_status")
    private int auditStatus;//审核状态
    @SerializedName("dateline")
    private int dateline;
    @SerializedName("id")
    private String id;
    @SerializedName("id_number")
    private String idCard;//身份证号
    @SerializedName("img_01")
    private String handIDCardUrl;//手持身份证
    @SerializedName("img_02")
    private String idCardFrontUrl;//身份证正面
    @SerializedName("img_03")
    private String idCardBackUrl;//身份证反面
    @SerializedName("mobile")
    private String mobile;//联系方式
    @SerializedName("name")
    private String name;//真实姓名
    @SerializedName("qq")
    private String qq;//QQ号
    /**
     * The JSON key reject_msg maps to reason, while message is the separate note for a passed
     * review.
     */
    @SerializedName("reject_msg")
    private String reason;
    @SerializedName("message")
    private String message;//用于通过是提醒
    @SerializedName("uid")
    private String uid;


    public String getAction() {
        return action;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getDateline() {
        return dateline;
    }

    public String getHandIDCardUrl() {
        return handIDCardUrl;
    }

    public String getIDCard() {
        return idCard;
    }

    public String getIDCardBackUrl() {
        return idCardBackUrl;
    }

    public String getIDCardFrontUrl() {
        return idCardFrontUrl;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getQQ() {
        return qq;
    }

    public String getReason() {
        return reason;
    }

    public String getUid() {
        return uid;
    }

}
