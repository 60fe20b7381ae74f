package com.m4399.renvania.entity;

/**
 * A video tag as play.VideoDetailDataProvider reads it; the same as VideoTag.
 */
public class VideoTAG extends VideoTag {
}
