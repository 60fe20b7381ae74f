/*
 * Reads the user's bank card record from the "bank" object of a response and exposes it through
 * getters. The six descriptive strings are all required when "bank" exists; the cash expiry and
 * failure reason come only from an optional nested "cash" object. hasData counts the card as
 * present only if all six strings are non-empty.
 */
package com.m4399.renvania.dataprovider.bank;

import android.text.TextUtils;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardInfoProvider extends NetworkDataProvider {
    private String bankName;
    private String accountName;
    private String cardNumber;
    private String province;
    private String city;
    private String branch;
    private int auditStatus;
    private int expiry;
    private String failReason;

    public final static int STATUS_NONE = 0;
    public final static int STATUS_PASSED = 1;
    public final static int STATUS_REJECTED = 2;

    /**
     * When "bank" is absent nothing is changed, so values from an earlier parse stay in place.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("bank")) {
            JSONObject object = jsonObject.getJSONObject("bank");
            // getString throws JSONException if any of these keys is missing, which leaves the
            // fields read before it already updated.
            bankName = object.getString("bankname");
            province = object.getString("province");
            city = object.getString("city");
            branch = object.getString("branch");
            accountName = object.getString("name");
            cardNumber = object.getString("card_number");
            auditStatus = object.getInt("audit_status");
            // expiry and failReason keep their previous values (0 and null at first) when "cash"
            // is absent.
            if (object.has("cash")) {
                JSONObject cashObject = object.getJSONObject("cash");
                expiry = cashObject.getInt("exp");
                failReason = cashObject.getString("fail_reason");
            }

        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an unparsed provider reports false.
     */
    @Override
    public boolean hasData() {
        return !TextUtils.isEmpty(bankName) &&
                !TextUtils.isEmpty(province) &&
                !TextUtils.isEmpty(city) &&
                !TextUtils.isEmpty(branch) &&
                !TextUtils.isEmpty(accountName) &&
                !TextUtils.isEmpty(cardNumber);
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranch() {
        return branch;
    }

    public String getCity() {
        return city;
    }

    public int getExpiry() {
        return expiry;
    }

    public String getProvince() {
        return province;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getAccountName() {
        return accountName;
    }
}
