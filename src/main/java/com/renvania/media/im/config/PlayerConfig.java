/*
 * Holds one process-wide mutable flag, off by default, for playback over mobile networks.
 */
package com.renvania.media.im.config;

public class PlayerConfig {

    //是否允许在移动网络下播放视频
    public static boolean sAllowMobileNetworkPlay = false;
}
