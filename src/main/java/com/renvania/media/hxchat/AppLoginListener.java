/*
 * Single no-argument callback, onLoginSuccess, for reporting a successful login.
 */
package com.renvania.media.hxchat;

/**
 * App登陆监听
 */
public interface AppLoginListener {
	void onLoginSuccess();
}
