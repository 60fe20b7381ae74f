/*
 * Holds the settings used to open a floating window: window type, gravity, policy, flags, size,
 * position and whether the window accepts touches. Each setter returns the same instance, so calls
 * can be chained, as LiveWindowManager does when it builds its FloatWindow. Defaults are a
 * phone-type, non-focusable window anchored top-left at position 0,0 with wrap-content size and
 * touch enabled.
 */
package com.renvania.media.live.player.window;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * <p>悬浮窗属性信息
 */
public class FloatWindowParams {

    /**
     * LiveWindowManager replaces this with TYPE_APPLICATION_OVERLAY on Android O and later.
     */
    private int windowType = WindowManager.LayoutParams.TYPE_PHONE;

    /**
     * With left and top gravity, posX and posY are offsets from the screen's left and top edges.
     */
    private int gravity = Gravity.LEFT | Gravity.TOP;

    private int policy = 1;

    /**
     * A non-focusable window takes no key input, so the app behind it keeps keyboard focus.
     */
    private int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int posX;

    private int posY;

    private boolean touchable = true;

    public int getFlags() {
        return flags;
    }

    public int getPolicy() {
        return policy;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getWindowType() {
        return windowType;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public FloatWindowParams setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public FloatWindowParams setPolicy(int policy) {
        this.policy = policy;
        return this;
    }

    public FloatWindowParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public FloatWindowParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public FloatWindowParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public FloatWindowParams setWindowType(int windowType) {
        this.windowType = windowType;
        return this;
    }

    public FloatWindowParams setPosX(int posX) {
        this.posX = posX;
        return this;
    }

    public FloatWindowParams setPosY(int posY) {
        this.posY = posY;
        return this;
    }

    public FloatWindowParams setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }
}
