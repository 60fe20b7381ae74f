/*
 * Loads the list of banks, each with a name and an icon URL, into a list that belongs to this
 * instance. Each parse clears the list first, so it holds only the latest response.
 */
package com.m4399.renvania.dataprovider.bank;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListProvider extends NetworkDataProvider {

    /**
     * Created in the constructor and never reassigned, so getBanks always hands out this same
     * list, which the next parse empties and refills.
     */
    private List<Bank> banks;

    public BankListProvider() {
        banks = new ArrayList<Bank>();
    }

    @Override
    protected void parseResult(JSONObject object) throws JSONException {
        // Clearing first stops a repeated request from appending duplicate banks.
        banks.clear();
        JSONArray bankArray = object.getJSONArray("result");
        for (int i = 0; i < bankArray.length(); i++) {
            // Both "name" and "icon" are required; a missing key throws and leaves the banks
            // parsed so far in the list.
            JSONObject bankObject = bankArray.getJSONObject(i);
            Bank bank = new Bank();
            bank.setName(bankObject.getString("name"));
            bank.setLogo(bankObject.getString("icon"));
            banks.add(bank);
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Static;
    }

    @Override
    public boolean hasData() {
        return !banks.isEmpty();
    }

    public List<Bank> getBanks() {
        return banks;
    }
}
