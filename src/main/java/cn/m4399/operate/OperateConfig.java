package cn.m4399.operate;

import java.util.Map;

/**
 * SDK 配置参数: the client id given by the account server, the screen orientation of the SDK's pages
 * (an ActivityInfo.SCREEN_ORIENTATION_ value), full screen or dialog pages, and extra settings (e.g.
 * "entry_control").
 */
public class OperateConfig {
	private final String clientID;
	private final int orientation;
	private final boolean fullScreen;
	private final Map<String, String> extra;

	public OperateConfig(String clientID, int orientation, boolean fullScreen, Map<String, String> extra) {
		this.clientID = clientID;
		this.orientation = orientation;
		this.fullScreen = fullScreen;
		this.extra = extra;
	}

	public String getClientID() {
		return clientID;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public Map<String, String> getExtra() {
		return extra;
	}
}
