/*
 * Plain stand-in for ijkplayer's MediaInfo (the native player is not served and not rebuilt),
 * written from the app's callers, which only pass it on.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
}
