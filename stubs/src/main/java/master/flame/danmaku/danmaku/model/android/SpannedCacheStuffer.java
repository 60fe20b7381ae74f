/*
 * Plain stand-in for DanmakuFlameMaster's SpannedCacheStuffer (the library is not served and its
 * renderer is not rebuilt), written from the app's callers, which extend it to style the text and
 * draw backgrounds. Spans are drawn as their plain text.
 */
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends SimpleTextCacheStuffer {
}
