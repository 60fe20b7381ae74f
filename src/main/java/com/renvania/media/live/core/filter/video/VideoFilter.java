package com.renvania.media.live.core.filter.video;

/**
 * Stand-in base of the streamer's video filters (the GL drawing over captured frames is the
 * encoder's, which the stand-in LiveStreamer does not run): a filter only keeps what it would draw.
 */
public abstract class VideoFilter {
}
