/*
 * Immutable carrier pairing a GuardianCardBuyInfo with an anchor uid; both are set together in the
 * constructor and neither has a setter.
 */
package com.renvania.media.live.player.event;

import com.renvania.media.im.entity.GuardianCardBuyInfo;

/**
 * 购买守护事件
 * */

public class BuyGuardianEvent {
   private GuardianCardBuyInfo guardianCardBuyInfo;
   private String anchorUid;

    /**
     * Stores both references as given, with no null checks.
     */
    public BuyGuardianEvent(GuardianCardBuyInfo guardianCardBuyInfo, String anchorUid) {
        this.guardianCardBuyInfo = guardianCardBuyInfo;
        this.anchorUid = anchorUid;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public GuardianCardBuyInfo getGuardianCardBuyInfo() {
        return guardianCardBuyInfo;
    }
}
