/*
 * Parses one page of recharge records, each with amount, time, status and channel icon, plus
 * paging values and an optional note with a phone number and text. parseResult clears and refills
 * the records, sets the paging fields hasMore and startKey, which are declared outside this class,
 * and updates tel and noteText only when "note" exists. getRecords returns the list itself.
 */
package com.m4399.renvania.dataprovider.recharge;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.RechargeRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 充值记录
 */
public class RechargeRecordProvider extends NetworkDataProvider {
    private List<RechargeRecord> records = new ArrayList<>();
    private String noteText;
    private String tel;

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Cleared on each call, so the list holds a single page. Because getRecords returns this
        // same list, a caller that keeps earlier pages must copy them before the next parse.
        records.clear();

        // All reads here use strict getters. A missing "data", a missing row field, "more" or
        // "startKey" throws JSONException; rows already added stay in the list, and the paging
        // values keep their old values.
        JSONArray dataJsonArray = jsonObject.getJSONArray("data");

        for (int i = 0; i < dataJsonArray.length(); i++) {
            JSONObject obj = dataJsonArray.getJSONObject(i);
            RechargeRecord record = new RechargeRecord();

            // The paid amount in "pay_money" is stored as the record's title.
            record.setTitle(obj.getString("pay_money"));
            record.setPayTime(obj.getString("pay_time"));
            record.setPayStatus(obj.getInt("pay_status"));
            record.setChannelIcon(obj.getString("img"));

            records.add(record);
        }

        hasMore = jsonObject.getBoolean("more");
        startKey = jsonObject.getString("startKey");

        // Without "note", tel and noteText keep the values from an earlier parse, or stay null if
        // there was none.
        if (jsonObject.has("note")) {
            JSONObject noteJsonObject = jsonObject.getJSONObject("note");
            tel = noteJsonObject.getString("tel");
            noteText = noteJsonObject.getString("text");
        }
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        return records != null && !records.isEmpty();
    }

    public String getNoteText() {
        return noteText;
    }

    public String getTel() {
        return tel;
    }

    public List<RechargeRecord> getRecords() {
        return records;
    }
}
