/*
 * Accumulates withdrawal records page by page into one list. A response whose "page" is 1 empties
 * the list first, and later pages append to it. Each parse also stores the "more" and "startKey"
 * values in hasMore and startKey. recordType is fixed at construction and decides whether each
 * record also carries hb_num.
 */
package com.m4399.renvania.dataprovider.withdraw;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.WithdrawRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录表
 */
public class WithdrawRecordListProvider extends NetworkDataProvider {
	/**
	 * Set once by the constructor; only the value 1 changes parsing, by adding hb_num.
	 */
	private int recordType;
	private List<WithdrawRecordInfo> records;

	public WithdrawRecordListProvider(int recordType) {
		this.recordType = recordType;
		records = new ArrayList<WithdrawRecordInfo>();
	}

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		// getInt throws when "page" is missing or not numeric, before anything is changed. Any
		// page other than 1 keeps the earlier records.
		if (result.getInt("page") == 1) {
			clearRecords();
		}
		// Both values fall back to false and an empty string when their keys are absent.
		hasMore = result.optBoolean("more");
		startKey = result.optString("startKey");
		JSONArray jsonArray = result.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject dataJson = jsonArray.optJSONObject(i);
			WithdrawRecordInfo record = new WithdrawRecordInfo();
			record.setId(dataJson.optInt("id"));
			record.setCashNum(dataJson.optString("cash_num"));
			// Records of other types keep hb_num unset.
			if (recordType == 1) {
				record.setHbNum(dataJson.optString("hb_num"));
			}
			record.setCreateTime(dataJson.optLong("create_time"));
			record.setStatus(dataJson.optInt("status"));
			records.add(record);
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

	public void clearRecords() {
		// Clearing an empty list would change nothing, so guarding with hasData has the same
		// effect as clearing unconditionally.
		if (hasData()) {
			records.clear();
		}
	}

	public List<WithdrawRecordInfo> getRecords() {
		return records;
	}
}
