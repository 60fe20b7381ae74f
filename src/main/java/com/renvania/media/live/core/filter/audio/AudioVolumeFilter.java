package com.renvania.media.live.core.filter.audio;

/**
 * Stand-in: scales the pushed sound by a volume (0 mutes it).
 */
public class AudioVolumeFilter {
    private float volume = 1f;

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
