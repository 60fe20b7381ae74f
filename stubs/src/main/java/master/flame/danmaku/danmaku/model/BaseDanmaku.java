/*
 * Plain stand-in for DanmakuFlameMaster's BaseDanmaku (the library is not served and its renderer
 * is not rebuilt), written from the app's callers: one comment with its text, style and time, and
 * the bounds it was last drawn at.
 */
package master.flame.danmaku.danmaku.model;

import android.util.SparseArray;

public abstract class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    /** Milliseconds on the danmaku clock at which the comment appears. */
    public long time;
    public CharSequence text;
    /** Free for the app's own data. */
    public Object tag;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int borderColor;
    public int padding;
    public byte priority;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;
    public boolean isLive;
    public int userId;

    private final SparseArray<Object> tags = new SparseArray<>();
    private float left;
    private float top;

    public abstract int getType();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    public Object getTag(int key) {
        return tags.get(key);
    }

    /** Where the renderer drew the comment last; its size is paintWidth by paintHeight. */
    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return left + paintWidth;
    }

    public float getBottom() {
        return top + paintHeight;
    }
}
