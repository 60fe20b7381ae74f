/*
 * Holds one live zone offered for the home tabs: its title, logo, zone key, the live count as a
 * string, and a checked flag. The flag is the only state meant to change while the list is shown.
 */
package com.m4399.renvania.entity;

/**
 * A live zone the user can add to the home tabs.
 */
public class LiveBlock {

    /**
     * Selection state, false for a newly built block until setChecked is called.
     */
    private boolean checked;
    /**
     * The live count is a display string, not a number.
     */
    private String livingCount;
    private String logo;
    private String title;
    /**
     * The key that identifies the zone, matching the zoneKey field of HotModule by name.
     */
    private String zoneKey;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLivingCount() {
        return livingCount;
    }

    public void setLivingCount(String livingCount) {
        this.livingCount = livingCount;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }
}
