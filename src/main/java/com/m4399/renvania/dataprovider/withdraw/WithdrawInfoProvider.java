/*
 * Copies the data needed before a withdrawal, such as account name, bank, card, mobile, balance,
 * tip and the allowed cash range, into a new WithdrawInfo on each parse. hasData is true once any
 * parse has run.
 */
package com.m4399.renvania.dataprovider.withdraw;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.WithdrawInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawInfoProvider extends NetworkDataProvider {
	private WithdrawInfo withdrawInfo;

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		withdrawInfo = new WithdrawInfo();
		withdrawInfo.setIdName(result.optString("name"));
		withdrawInfo.setBankName(result.optString("bank_name"));
		withdrawInfo.setCardNumber(result.optString("card_number"));
		withdrawInfo.setCashNum(result.optString("cash_num"));
		withdrawInfo.setMobile(result.optString("mobile"));
		// percent is read as an int and defaults to 0 when missing.
		withdrawInfo.setPercent(result.optInt("percent"));
		withdrawInfo.setTip(result.optString("tip"));
		withdrawInfo.setBankLogo(result.optString("bank_logo"));

		// Both limits default to 0 when absent, so a response without them yields a range of 0 to
		// 0.
		withdrawInfo.setMinCash(result.optInt("min_cash"));
		withdrawInfo.setMaxCash(result.optInt("max_cash"));
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return withdrawInfo != null;
	}

	public WithdrawInfo getWithdrawInfo() {
		return withdrawInfo;
	}

}
