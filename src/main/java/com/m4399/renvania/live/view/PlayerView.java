package com.m4399.renvania.live.view;

/**
 * 播放层界面
 */

public interface PlayerView extends PlayerViewBase {
}
