/*
 * An abstract result holding a code and a message, where the message is either given directly or
 * looked up from a string resource id. Subclasses decide success and supply the user id, nickname,
 * refresh token and auth code.
 */
package cn.m4399.common.model;

import app.sdk.core.util.ResUtil;

/*
 * 返回值
 */
public abstract class SDKResult {
	protected int code;
	protected String msg;
	
	public SDKResult(int code, int msgId) {
		this.code = code;
		this.msg = ResUtil.getString(msgId);
	}

	public SDKResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
	
	public int getResultCode() {
		return code;
	}
	
	public String getResultMsg() {
		return msg;
	}
	
	public abstract boolean isSuccessful();
	public abstract String getUID();
	public abstract String getExtNick();
	public abstract String getRefreshToken();
	public abstract String getAuthCode();
}
