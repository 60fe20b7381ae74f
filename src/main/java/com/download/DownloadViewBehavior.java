/*
 * Wraps an AppInfoProvider target with visible, level and priority-level state, which together
 * decide isEnabled. Context-based hooks and lifecycle callbacks are meant for subclasses to
 * override; the base versions return fixed defaults or do nothing. getTargetTotal reads the
 * target's file size.
 */
package com.download;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.storage.StorageVolume;

public class DownloadViewBehavior<T extends AppInfoProvider> implements LifecycleCallback {
    private Boolean visible;
    private int priorityLevel;
    protected T target;
    private int level;

    public DownloadViewBehavior(T target) {
        visible = true;
        // Defaults: visible true, priority level -1 and level 0, so a new instance is enabled.
        priorityLevel = -1;
        level = 0;
        this.target = target;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public T getTarget() {
        return target;
    }

    public int getLevel() {
        return level;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public Boolean isEnabled() {
        // Enabled only when visible is true and level is 0; a hidden wrapper, or any nonzero
        // level, gives false.
        return !visible || level != 0 ? false : true;
    }

    public void setTarget(T target) {
        this.target = target;
    }

    protected boolean isVisible() {
        return true;
    }

    @Deprecated
    protected boolean isReady(Context context) {
        return true;
    }

    @Deprecated
    public boolean canShow(Context context) {
        return true;
    }

    protected boolean isCompatibleWith(Context context, DownloadViewBehavior other) {
        return true;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * For a DownloadTask this is its total file size, read through getFileSize. Returns 0
     * without a target.
     */
    public long getTargetTotal() {
        if (target != null) return target.getFileSize();
        else return 0;
    }

    public int getOffset(Context context) {
        return 0;
    }


    protected void adjustBounds(Context none, View view, Rect ignored) {

    }

    @Deprecated
    public int getStorageType(Context context, StorageVolume s) {
        // Returns -1 when no volume is given, otherwise the volume's own type.
        return s != null ? s.getType() : -1;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
