/*
 * Holds the options for one player: the video's id, title and cover, flags for full screen,
 * auto-play, resume-on-attach, playability, mute and size lock, and the list of stream rates with
 * the selected one. The mute flag is read from SharedPreferencesUtil when an instance is built and
 * is written back only when it changes. The selected rate and the rate list are linked:
 * setRateTypes puts the selected rate at the front, getRateTypes falls back to it, and
 * setSelectedRate unmarks every listed rate before marking the new one.
 */
package com.m4399.renvania.playback;

import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerSettings {

    public static final int MODE_VOD = 11;
    public static final int MODE_LIVE = 12;
    public static final int MODE_PIP = 13;
    private int videoId;
    private String title;
    private String coverUrl;
    private int startPosition = 0;
    private boolean fullScreen = false;
    private boolean autoPlay;
    /**
     * Stays -1 until setSelectedRateIndex is called.
     */
    private int selectedRateIndex = -1;
    private boolean resumeOnAttach;
    private boolean playable = true;
    private boolean videoMute;
    private RateTypeItem selectedRate;
    private List<RateTypeItem> rateTypes = new ArrayList<>();
    private boolean sizeLocked;

    public PlayerSettings() {
        // Seeded from preferences, so a new player starts with the last stored mute choice.
        videoMute = SharedPreferencesUtil.isVideoMute();
    }

    public void setRateTypes(List<RateTypeItem> rateTypes) {
        // The items are copied into this object's own list, so the caller's list is not kept. A
        // null argument makes addAll throw.
        this.rateTypes.clear();

        this.rateTypes.addAll(rateTypes);
        // Index 0 holds the current selectedRate, ahead of the supplied items, once a rate has
        // been chosen.
        if (null != selectedRate) {
            this.rateTypes.add(0, selectedRate);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public List<RateTypeItem> getRateTypes() {
        // With an empty list and a chosen rate, the stored list gets that rate as its only entry.
        // Callers then always see at least the selected rate, and the list is changed as a side
        // effect.
        if (rateTypes.isEmpty() && null != selectedRate) {
            rateTypes.add(selectedRate);
        }
        return rateTypes;
    }

    public int getSelectedRateIndex() {
        return selectedRateIndex;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isSizeLocked() {
        return sizeLocked;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public boolean isResumeOnAttach() {
        return resumeOnAttach;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setSelectedRateIndex(int selectedRateIndex) {
        this.selectedRateIndex = selectedRateIndex;
    }

    public void setResumeOnAttach(boolean resumeOnAttach) {
        this.resumeOnAttach = resumeOnAttach;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public RateTypeItem getSelectedRate() {
        return selectedRate;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setSelectedRate(RateTypeItem selectedRate) {
        // Clears the select flag on every listed rate, so the new rate is the only marked one. The
        // argument must be non-null, or setSelect throws after the flags are already cleared.
        if (null != rateTypes && !rateTypes.isEmpty()) {

            for (int i = 0; i < rateTypes.size(); i++) {
                rateTypes.get(i).setSelect(false);
            }

        }
        selectedRate.setSelect(true);
        this.selectedRate = selectedRate;
    }

    public void setVideoMute(boolean videoMute) {
        // Writes to preferences only when the value really changes.
        if (this.videoMute != videoMute) {
            this.videoMute = videoMute;
            SharedPreferencesUtil.setVideoMute(this.videoMute);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setSizeLocked(boolean sizeLocked) {
        this.sizeLocked = sizeLocked;
    }
}
