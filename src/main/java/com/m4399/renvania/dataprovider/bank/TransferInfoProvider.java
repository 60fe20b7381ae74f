/*
 * Reads a transfer status and, when it is 0, the name, bank and card number of the official
 * account sent with it. isTransferred treats every status other than 0 as transferred.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferInfoProvider extends NetworkDataProvider {
    /**
     * -1 until a response carries transfer_status, and isTransferred reports true for that -1 as
     * well.
     */
    private int transferStatus = -1;
    private String officialName;
    private String officialBankName;
    private String officialCardNumber;

    @Override
    protected ApiType getApiType() {
        return null;
    }

    /**
     * A response without transfer_status leaves every field unchanged.
     */
    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("transfer_status")) {
            transferStatus = jsonObject.getInt("transfer_status");
            // Status 0 needs all three official_* keys; any missing one throws JSONException. For
            // other statuses the official fields keep earlier values.
            if (transferStatus == 0) {
                officialName = jsonObject.getString("official_name");
                officialBankName = jsonObject.getString("official_bank_name");
                officialCardNumber = jsonObject.getString("official_card_number");
            }
        }
    }

    @Override
    public boolean hasData() {
        return false;
    }

    public String getOfficialCardNumber() {
        return officialCardNumber;
    }

    public String getOfficialBankName() {
        return officialBankName;
    }

    public String getOfficialName() {
        return officialName;
    }

    /**
     * For example 0 gives false, while 1 or the initial -1 gives true.
     */
    public boolean isTransferred() {
        return transferStatus != 0;
    }


}
