/*
 * Copies one withdrawal's detail fields, such as amount, bank, card, status, messages and creation
 * time, into a new WithdrawDetailInfo on each parse. hasData is true once any parse has run, even
 * if every field took its opt default.
 */
package com.m4399.renvania.dataprovider.withdraw;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.WithdrawDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情接口
 */
public class WithdrawDetailProvider extends NetworkDataProvider {
	private WithdrawDetailInfo withdrawDetail;

	@Override
	protected void parseResult(JSONObject result) throws JSONException {
		withdrawDetail = new WithdrawDetailInfo();
		withdrawDetail.setRmb(result.optString("rmb"));
		withdrawDetail.setBankName(result.optString("bank_name"));
		withdrawDetail.setTip(result.optString("tip"));
		withdrawDetail.setMsg(result.optString("msg"));
		withdrawDetail.setFailReason(result.optString("fail_reason"));
		// optLong gives 0 when create_time is missing or not numeric.
		withdrawDetail.setCreateTime(result.optLong("create_time"));
		// A missing status reads as 0 and cannot be told apart from a real status of 0.
		withdrawDetail.setStatus(result.optInt("status"));
		withdrawDetail.setCardNumber(result.optString("card_number"));
		withdrawDetail.setBankLogo(result.optString("bank_logo"));
	}

	@Override
	protected ApiType getApiType() {
		return ApiType.Dynamic;
	}

	@Override
	public boolean hasData() {
		return withdrawDetail != null;
	}

	public WithdrawDetailInfo getWithdrawDetail(){
		return withdrawDetail;
	}
}
