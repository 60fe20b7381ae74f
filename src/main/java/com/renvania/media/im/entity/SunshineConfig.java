/*
 * Holds three integer thresholds and two texts, all set once by the constructor. Only getters
 * follow, so an instance does not change after it is built.
 */
package com.renvania.media.im.entity;

import java.io.Serializable;

/**
 * The sunshine thresholds and texts from tvReward-sunshineSetting.html. Serializable, because it
 * travels in fragment arguments.
 */
public class SunshineConfig implements Serializable {

    /**
     * min, middle and max are stored as given. The constructor does not check that they are in
     * order, so readers cannot assume min <= middle <= max.
     */
    private int min;
    private int middle;
    private int max;
    private String anchorDescription;
    private String userDescription;

    public SunshineConfig(int min, int middle, int max, String anchorDescription, String userDescription) {
        this.min = min;
        this.middle = middle;
        this.max = max;
        this.anchorDescription = anchorDescription;
        this.userDescription = userDescription;
    }

    public int getMin() {
        return min;
    }

    public int getMiddle() {
        return middle;
    }

    public int getMax() {
        return max;
    }

    public String getAnchorDescription() {
        return anchorDescription;
    }

    public String getUserDescription() {
        return userDescription;
    }
}
