/*
 * Groups one Label with the list of Video items recommended under it. The list is stored and
 * returned as the same reference, with no copy, and is null until it is set.
 */
package com.m4399.renvania.entity;

import java.util.List;

/**
 * A label with the videos recommended under it.
 */
public class GameReferralEntity {

    private Label label;
    private List<Video> referralContents;

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public List<Video> getReferralContents() {
        return referralContents;
    }

    public void setReferralContents(List<Video> referralContents) {
        this.referralContents = referralContents;
    }
}
