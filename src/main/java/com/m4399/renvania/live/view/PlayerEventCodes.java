/*
 * Player event codes as int constants, where each constant's name carries its own numeric value.
 */
package com.m4399.renvania.live.view;

/**
 * 播放器事件码
 */
public interface PlayerEventCodes {
	int EVENT_71 = 71;
	int EVENT_72 = 72;
	int EVENT_73 = 73;
	int EVENT_74 = 74;
	int EVENT_75 = 75;
	int EVENT_76 = 76;
	int EVENT_77 = 77;
	int EVENT_78 = 78;
	int EVENT_79 = 79;
	int EVENT_80 = 80;
	int EVENT_501 = 501;
	int EVENT_502 = 502;
	int EVENT_99 = 99;
}
