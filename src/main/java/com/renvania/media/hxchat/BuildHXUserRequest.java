/*
 * Background thread that asks the server for a chat account and hands the outcome to LiveManager.
 * run() requests the base URL plus "chat-buildUser.html" and reads the body through readStream. A
 * JSON body with code 100 supplies username, password, nickname and isVisitor to
 * LiveManager.loginHxAccount. Every other path ends in onBuildHxUserError: an IO error, a non-200
 * status, an unreadable body, bad JSON or any other code. Call start(), not run(), to keep the
 * network work off the caller's thread.
 */
package com.renvania.media.hxchat;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建环信帐号
 */
public class BuildHXUserRequest extends Thread {
	private static final String LOG_TAG = BuildHXUserRequest.class.getName();

	private String url;
	private String mauth;
	private String mauthCode;
	
	public BuildHXUserRequest(String url, String mauth, String mauthCode) {
		this.mauth = mauth;
		this.mauthCode = mauthCode;
		// The suffix is appended as is, so a base of "x/" becomes "x/chat-buildUser.html" and the
		// base must already end with its separator.
		this.url = url + "chat-buildUser.html";
	}

	@Override
	public void run() {
		super.run();

		HttpURLConnection connection = null;
		InputStream stream = null;

		try {
			URL getUrl = new URL(url);
			connection = (HttpURLConnection) getUrl.openConnection();
			connection.setConnectTimeout(5000);
			// Both headers are sent together or not at all; if either value is null the request
			// goes out without them.
			if(mauth != null && mauthCode != null){
				connection.addRequestProperty("MAUTH", mauth);
				connection.addRequestProperty("MAUTHCODE", mauthCode);
			}
			connection.connect();

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				stream = connection.getInputStream();
				String result = readStream(stream);
				// 响应中含有密码，不记录内容
				LogUtil.i(LOG_TAG, "BuildHXUserRequest response received");
				// readStream returns null on a read failure. In that case the error callback runs.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						// Code 100 is the only success value. Any other code reads the message
						// field, and if that field is missing the JSONException path reports the
						// exception text instead.
						if(code == 100){
							JSONObject resultJson = json.getJSONObject("result");
							String username = resultJson.getString("username");
							String pwd = resultJson.getString("password");
							String nickName = resultJson.getString("nickname");
							boolean isVisitor = resultJson.getBoolean("isVisitor");
							LiveManager.getInstance().loginHxAccount(username, pwd, nickName, isVisitor);
						}else{
							String message = json.getString("message");
							LiveManager.getInstance().onBuildHxUserError(message);
						}
					} catch (JSONException e) {
						LiveManager.getInstance().onBuildHxUserError(e.getMessage());
					}
				} else {
					LiveManager.getInstance().onBuildHxUserError("BuildHXUserRequest read response failed");
				}
			} else {
				LiveManager.getInstance().onBuildHxUserError("BuildHXUserRequest responseCode : " + responseCode);
			}
		} catch (IOException e) {
			LiveManager.getInstance().onBuildHxUserError(e.getMessage());
		} finally {
			// Runs on every path, including exceptions, so the connection is always released once
			// opened.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 字节转字符串
	 * 
	 * @param is
	 * @return
	 */
	private String readStream(InputStream is) {
		// Copies 1024-byte chunks until end of stream and decodes them with the platform default
		// charset. Any exception is printed and turned into null, which run reports as a read
		// failure.
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int i = -1;
			while ((i = is.read(buffer)) != -1) {
				bo.write(buffer, 0, i);
			}
			bo.close();
			is.close();
			byte[] bytes = bo.toByteArray();
			return new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
