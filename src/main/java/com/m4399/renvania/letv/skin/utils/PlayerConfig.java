/*
 * Holds what the Letv skin's views share about the video being played, as plain fields read
 * through getters. Only the pending pause, play completion, center play button and danmaku flags
 * can be changed through this class. Nearly every getter returns its field as stored;
 * getRateTypeItem searches the list, and isShowCenterPlayBtn combines two flags.
 */
package com.m4399.renvania.letv.skin.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.m4399.renvania.letv.skin.model.RateTypeItem;

import java.util.List;

/**
 * What the Letv skin is told about the video it plays and the state it shares between its views.
 * Play types: 11 a video with danmaku, 12 a plain video, 13 the Letv loading only. Screen types:
 * 2000 portrait (small), 2001 landscape (full screen).
 */
public class PlayerConfig {

    private int playType;
    private String title;
    /**
     * Starts as an empty Bundle and is never replaced here, so getExtras never returns null and
     * callers can put values straight into it.
     */
    private Bundle extras = new Bundle();
    /**
     * May be null; getRateTypeItems returns it as stored, while getRateTypeItem checks for null
     * first.
     */
    private List<RateTypeItem> rateTypeItems;
    private int currentRateTypeId;
    private boolean onlyFullScreen;
    private boolean topTitleHidden;
    /**
     * Network listening starts on, and so do the center play button and the danmaku switch, unlike
     * the other flags, which start false.
     */
    private boolean networkListenEnabled = true;
    private boolean playWithoutNetwork;
    private boolean prepared;
    private boolean userPaused;
    private boolean pendingPause;
    private boolean playCompleted;
    private boolean showCenterPlayBtn = true;
    private boolean danmakuLoaded;
    private boolean danmakuOpen = true;
    private boolean collected;
    private boolean paidouChecked;
    private int paidouCount;

    public int getScreenType(Context context) {
        // Only ORIENTATION_LANDSCAPE gives 2001; portrait, square and undefined orientations all
        // give 2000.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2001 : 2000;
    }

    public int getPlayType() {
        return playType;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return extras;
    }

    public List<RateTypeItem> getRateTypeItems() {
        return rateTypeItems;
    }

    public RateTypeItem getRateTypeItem(int typeId) {
        // A linear search in list order, so with duplicate ids the first match wins; null when the
        // list is null or holds no such id, for example id 3 in a list of 1 and 2.
        if (rateTypeItems != null) {
            for (RateTypeItem item : rateTypeItems) {
                if (item.getTypeId() == typeId) {
                    return item;
                }
            }
        }
        return null;
    }

    public int getCurrentRateTypeId() {
        return currentRateTypeId;
    }

    public boolean isOnlyFullScreen() {
        return onlyFullScreen;
    }

    public boolean isTopTitleHidden() {
        return topTitleHidden;
    }

    public boolean isNetworkListenEnabled() {
        return networkListenEnabled;
    }

    public boolean isPlayWithoutNetwork() {
        return playWithoutNetwork;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public boolean isPendingPause() {
        return pendingPause;
    }

    public void setPendingPause(boolean pendingPause) {
        this.pendingPause = pendingPause;
    }

    public void setPlayCompleted(boolean playCompleted) {
        this.playCompleted = playCompleted;
    }

    public boolean isShowCenterPlayBtn() {
        // Completion overrides the stored flag: if showCenterPlayBtn is true and playCompleted is
        // true the answer is false, and setPlayCompleted(false) brings it back without touching
        // showCenterPlayBtn.
        return showCenterPlayBtn && !playCompleted;
    }

    public void setShowCenterPlayBtn(boolean showCenterPlayBtn) {
        this.showCenterPlayBtn = showCenterPlayBtn;
    }

    public void setDanmakuLoaded(boolean danmakuLoaded) {
        this.danmakuLoaded = danmakuLoaded;
    }

    public boolean isDanmakuShown() {
        // Returns the open switch from setDanmakuOpen, true by default; the loaded flag plays no
        // part in the answer.
        return danmakuOpen;
    }

    public void setDanmakuOpen(boolean danmakuOpen) {
        this.danmakuOpen = danmakuOpen;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isPaidouChecked() {
        return paidouChecked;
    }

    public int getPaidouCount() {
        return paidouCount;
    }
}
