package com.renvania.media.live.holder;

/**
 * 一个占位的Model
 */
public class PlaceholderHolder {
}
