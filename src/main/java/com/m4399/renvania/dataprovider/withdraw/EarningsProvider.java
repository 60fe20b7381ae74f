/*
 * Builds an EarningsInfo from the earnings response: its balances, exchange and withdrawal
 * statuses and messages, the most recent withdrawal record when one is present, and yesterday's
 * date. hasData becomes true once a parse has run. hasWithdrawRecord reads earnings, so it must
 * only be called after that parse.
 */
package com.m4399.renvania.dataprovider.withdraw;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.EarningsInfo;
import com.m4399.renvania.entity.WithdrawRecordInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益数据接口
 */
public class EarningsProvider extends NetworkDataProvider {
	private EarningsInfo earnings;

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		earnings = new EarningsInfo();
		// The "0" default means the yesterday value shows as 0 when the key is absent.
		earnings.setYesterdayVal(result.optString("yesterday_val", "0"));
		earnings.setHbChangeStatus(result.optInt("hb_change_status"));
		earnings.setHbChangeMsg(result.optString("hb_change_msg"));
		earnings.setCashChangeStatus(result.optInt("cash_change_status"));
		earnings.setCashNum(result.optString("cash_num"));
		earnings.setCashChangeMsg(result.optString("cash_change_msg"));
		earnings.setCashButtonMsg(result.optString("cash_button_msg"));
		earnings.setCashClickMsg(result.optString("cash_click_msg"));
		earnings.setCashClickStatus(result.optInt("cash_click_status"));
		earnings.setHbNum(result.optString("hb_num"));
		earnings.setHbChangeMonthTimes(result.optInt("hb_change_month_times"));
		earnings.setPayAuthTitle(result.optString("toast_title"));
		// 最近一次提现信息
		JSONObject wtRecordJson = result.optJSONObject("cash_record");
		// With no "cash_record" object, earnings keeps no WithdrawRecordInfo, and
		// hasWithdrawRecord answers false.
		if (wtRecordJson != null) {
			WithdrawRecordInfo withdrawRecord = new WithdrawRecordInfo();
			try {
				// id arrives as a string. A missing key parses the default "-1", and a non-numeric
				// value is caught and also becomes -1, which hasWithdrawRecord treats as no
				// record.
				withdrawRecord.setId(Integer.parseInt(wtRecordJson.optString("id", "-1")));
			} catch (Exception e) {
				withdrawRecord.setId(-1);
			}
			withdrawRecord.setTimeStr(wtRecordJson.optString("time"));
			withdrawRecord.setCashNum(wtRecordJson.optString("cash"));
			withdrawRecord.setRmbStr(wtRecordJson.optString("rmb"));
			try {
				// status is handled the same way: a missing or unparsable value becomes -1 instead
				// of throwing.
				withdrawRecord.setStatus(Integer.parseInt(wtRecordJson
						.optString("status", "-1")));
			} catch (Exception e) {
				withdrawRecord.setStatus(-1);
			}
			earnings.setWithdrawRecord(withdrawRecord);
		}
		String yesterday = result.optString("yesterday");
		// An eight-character value is split 4-2-2 with dashes, so "12345678" becomes "1234-56-78".
		// Any other length, including an empty string, is stored unchanged.
		if (yesterday.length() == 8) {
			yesterday = yesterday.substring(0, 4) + "-"
					+ yesterday.substring(4, 6) + "-"
					+ yesterday.substring(6, 8);
		}
		earnings.setYesterday(yesterday);
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return earnings != null;
	}
	
	public EarningsInfo getEarnings(){
		return earnings;
	}
	
	public boolean hasWithdrawRecord() {
		// A record counts only when it exists and its id is not -1, the value used above for a
		// missing or bad id.
		return earnings.getWithdrawRecord() != null
				&& earnings.getWithdrawRecord().getId() != -1;
	}

}
