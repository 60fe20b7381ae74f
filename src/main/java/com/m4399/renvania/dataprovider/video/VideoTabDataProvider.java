package com.m4399.renvania.dataprovider.video;

/**
 * The video block tabs ("home-vbs.html") under the name the video tab page uses; VideoTabsProvider
 * parses them.
 */
public class VideoTabDataProvider extends VideoTabsProvider {
}
