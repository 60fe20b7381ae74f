package cn.m4399.operate.session;

import android.content.Intent;
import android.text.TextUtils;

import cn.m4399.common.model.SDKResult;

import app.sdk.core.util.DebugUtil;
import app.sdk.core.util.ResUtil;

/**
 * 登录 SDK 的登录结果，包含更多结果信息
 */
public class LoginResult extends SDKResult {
	/** 用户 uid */
	private String uid = "";
	/** 授权码 */
	private String authCode = "";
	/** 服务器刷新用户 token */
	private String refreshToken = "";
	/** 扩展昵称 */
	private String extNick="";

	/**
	 * 根据结果码，构建一个登录结果
	 * 
	 * @param code 结果码
	 * @param message 结果描述信息
	 */
	public LoginResult(int code, String message) {
		super(code, message);
	}

	/**
	 * 根据结果码，从字符串资源中读取结果消息内容，构建一个登录结果
	 * 
	 * @param code 结果码
	 * @param stringId 字符串资源 id
	 */
	public LoginResult(int code, int stringId) {
		super(code, ResUtil.getString(stringId));
	}

	/**
	 * 从 url 中读取授权码。
	 * 
	 * @param originUrl 授权 url
	 * @return 授权码是否为空
	 */
	public boolean parseAuthCode(String originUrl){
		this.authCode = DebugUtil.getQueryParam(originUrl, "code");

		// Returns true when no "code" parameter was found, not when parsing succeeded.
		return ("").equals(authCode);
	}
	/**
	 * 
	 * 如果是web授权登录，解析回调的url参数值
	 * @param url 回调 url
	 * @return 是否成功解析
	 */
	public boolean parseCallbackUrl(String url) {
		// The prefix check accepts both http and https. Any other input leaves the fields
		// unchanged.
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			this.refreshToken = DebugUtil.getQueryParam(url, "refresh_token");
			this.uid = DebugUtil.getQueryParam(url, "uid");
			this.extNick =DebugUtil.getQueryParam(url, "ext_nick");

		}
		// The check reads the fields, so values from an earlier parse can still make this return
		// true.
		return !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(uid);
	}

	/**
	 * 获取授权码
	 * 
	 * @return 授权码
	 */
	@Override
	public String getAuthCode() {
		return this.authCode;		
	}

	/**
	 * 获取扩展昵称，为空或为 "null" 时返回空串
	 * @return 扩展昵称
	 */
	@Override
	public String getExtNick() {
		// Normalizes the stored field as well, so later reads also see "".
		if (TextUtils.isEmpty(this.extNick) || "null".equals(this.extNick)) {
			this.extNick = "";
		}
		return this.extNick;
	}
	
	/**
	 * 获取刷新 token
	 * 
	 * @return token
	 */
	@Override
	public String getRefreshToken() {
		return this.refreshToken;
	}

	/**
	 * 获取用户 uid
	 * 
	 * @return uid
	 */
	@Override
	public String getUID() {
		return this.uid;
	}

	/**
	 * 结果码为 0、1、2 时视为成功
	 */
	@Override
	public boolean isSuccessful() {
		int state = this.code;
		// The codes 0, 1 and 2 are the only ones counted as success.
		return state == 0 || state == 2
                   || state == 1;
	}

	@Override
	public String toString() {
		// This goes through getExtNick, so printing normalizes the stored nickname.
		return "LoginResult [mAuthCode:" + this.authCode + "] , [mUID:" + this.uid + "] , [mRefreshToken:" + this.refreshToken
				+ "] , [mExtNick:" + getExtNick() + "] , [mCode:" + code + "] , [mMessage:"
				+ msg + "]";
	}

	/**
	 * 解析回调的 Intent 中的用户信息，没有则返回 false
	 * 
	 * @param data onActivityResult 回调的 Intent
	 * @return 是否包含用户信息
	 */
	public boolean parseIntent(Intent data) {
		if (data != null) {
			// The fields are overwritten only when a "uid" extra exists. A missing "refresh_token"
			// then becomes null and the method returns false.
			if(null != data.getStringExtra("uid")) {
                this.refreshToken = data.getStringExtra("refresh_token");
                this.uid = data.getStringExtra("uid");
                this.extNick = data.getStringExtra("ext_nick");
			}
		}

		return !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(uid);
	}
}
