/*
 * Turns the verification-status response into phone, ID, bank, sign, URL and agent-withdrawal
 * state. Each parseResult call rewrites the audit statuses, but fields such as realName,
 * cardNumber, bankName, rejectMsg and the URLs change only when their keys are present, so they
 * can keep values from an earlier parse. Callers read the parsed state through getters;
 * isAllVerified combines the three audit statuses.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthStatusProvider extends NetworkDataProvider {
    public static final String AUTH_GET_PATH = "auth-get.html";
    /**
     * The audit and sign statuses start at -1 (STATUS_UNKNOWN) until a response sets them, so
     * getters called before a parse report unknown rather than STATUS_NONE.
     */
    private int phoneAuditStatus = -1;
    private int idAuditStatus = -1;
    private int bankAuditStatus = -1;
    private int ypStatus = -1;
    private String realName;
    /**
     * Starts empty rather than null and is only filled when the bank audit passes, so callers can
     * show it without a null check.
     */
    private String cardNumber = "";
    private String bankName;
    /**
     * Stays "" until a passed phone audit yields a mobile at least 7 characters long.
     */
    private String maskedMobile = "";
    private boolean meetLimitAge;
    private boolean anchor;
    private int signStatus = -1;
    private String rejectMsg;
    /**
     * 个人中心链接
     */
    private String userCenterUrl;
    private String passwordUrl;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_REJECTED = 2;
    public static final int STATUS_PENDING = 3;
    public static final int STATUS_UNKNOWN = -1;
    private int agentWithdrawalStatus = -1;
    private String agentWithdrawalCompany;
    private String agentWithdrawalUrl;

    /**
     * Each section is read only when its key exists; a present section with no audit_status throws
     * JSONException from getInt and stops the parse.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("phone")) {
            phoneAuditStatus = jsonObject.getJSONObject("phone").getInt("audit_status");
        } else {
            phoneAuditStatus = -1;
        }
        // A passed status implies "phone" was present, so reading it again with getJSONObject here
        // cannot fail on a missing key.
        if (phoneAuditStatus == 1) {
            String mobile = jsonObject.getJSONObject("phone").getString("mobile");
            try {
                // Keeps the first three and everything from index 7, for example "12345678901"
                // becomes "123****8901"; a number shorter than 7 characters throws, the stack
                // trace is printed and maskedMobile keeps its previous value.
                maskedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("id")) {
            idAuditStatus = jsonObject.getJSONObject("id").getInt("audit_status");
            // optBoolean yields false when meet_limit_age is absent.
            meetLimitAge = jsonObject.getJSONObject("id").optBoolean("meet_limit_age");
        } else {
            idAuditStatus = -1;
        }
        // realName is only replaced on a passed ID audit, so a later rejected audit leaves the
        // older name in place.
        if (idAuditStatus == 1) {
            realName = jsonObject.getJSONObject("id").getString("name");
        }
        if (jsonObject.has("bank")) {
            JSONObject bankObject = jsonObject.getJSONObject("bank");
            bankAuditStatus = bankObject.getInt("audit_status");
            if (bankObject.has("bankname")) {
                bankName = bankObject.getString("bankname");
            }
        } else {
            bankAuditStatus = -1;
        }
        // The card number needs "card_number" whenever the audit passed; a missing key throws.
        if (bankAuditStatus == 1) {
            cardNumber = jsonObject.getJSONObject("bank").getString("card_number");
        }

        if (jsonObject.has("yp")) {
            // optInt gives 0 when "yp" exists without a status, unlike the -1 used when "yp" is
            // absent.
            ypStatus = jsonObject.getJSONObject("yp").optInt("status");
        } else {
            ypStatus = -1;
        }

        if (jsonObject.has("tv_priv")) {
            // Only an is_anchor value of exactly 1 counts; a missing key defaults to 0 and gives
            // false.
            anchor = jsonObject.getJSONObject("tv_priv").optInt("is_anchor", 0) == 1;
        } else {
            anchor = false;
        }

        // Without a "sign" section, signStatus and rejectMsg are not reset and keep their earlier
        // values.
        if (jsonObject.has("sign")) {
            signStatus = jsonObject.getJSONObject("sign").optInt("sign_status", 0);
            rejectMsg = jsonObject.getJSONObject("sign").optString("reject_msg", "");
        }

        if (jsonObject.has("user_center_url")) {
            userCenterUrl = jsonObject.optString("user_center_url");
        }

        if (jsonObject.has("password_url")) {
            passwordUrl = jsonObject.optString("password_url");
        }

        // A missing key gives -1, and the company and URL are only refreshed when the status is 1.
        agentWithdrawalStatus = jsonObject.optInt("agent_withdrawal_status", -1);
        if (agentWithdrawalStatus == 1) {
            agentWithdrawalCompany = jsonObject.optString("agent_withdrawal_company");
            agentWithdrawalUrl = jsonObject.optString("agent_withdrawal_url");
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * Always reports false, whatever was parsed.
     */
    @Override
    public boolean hasData() {
        return false;
    }

    public int getBankAuditStatus() {
        return bankAuditStatus;
    }

    public String getAgentWithdrawalCompany() {
        return agentWithdrawalCompany;
    }

    public int getAgentWithdrawalStatus() {
        return agentWithdrawalStatus;
    }

    public String getAgentWithdrawalUrl() {
        return agentWithdrawalUrl;
    }

    public int getIdAuditStatus() {
        return idAuditStatus;
    }

    public int getPhoneAuditStatus() {
        return phoneAuditStatus;
    }

    public int getYpStatus() {
        return ypStatus;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRealName() {
        return realName;
    }

    public boolean isMeetLimitAge() {
        return meetLimitAge;
    }

    /**
     * True only when all three audits equal STATUS_PASSED; any -1, 0, 2 or 3 makes it false.
     */
    public boolean isAllVerified() {
        return phoneAuditStatus == STATUS_PASSED &&
                idAuditStatus == STATUS_PASSED &&
                bankAuditStatus == STATUS_PASSED;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public String getPasswordUrl() {
        return passwordUrl;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public String getMaskedMobile() {
        return maskedMobile;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    public int getSignStatus() {
        return signStatus;
    }
}
