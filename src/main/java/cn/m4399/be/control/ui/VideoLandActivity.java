package cn.m4399.be.control.ui;

/**
 * The rewarded video ad in landscape (its orientation is set in the manifest).
 */
public class VideoLandActivity extends VideoPortActivity {
}
