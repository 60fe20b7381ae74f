/*
 * Fullscreen panel contract. It adds the screen-switch button and setters for author, follow,
 * collect, share and PaiDou state to the controller contract.
 */
package com.m4399.renvania.live.view;

import com.m4399.renvania.entity.User;
import com.m4399.renvania.player.base.BaseChgScreenBtn;

/**
 * 全屏面板接口
 */
public interface FullPlayerView extends PlayerController2 {
	BaseChgScreenBtn getChgScreenBtn();

	void setCollected(boolean collected);

	void setCollectCount(int count);

	void setShareCount(int count);

	void setAuthor(User user);

	void setPaiDouCount(int count);

	void setPaiDouSend(boolean sent);

	void setFollowed(boolean followed);

}
