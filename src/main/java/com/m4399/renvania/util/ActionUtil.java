package com.m4399.renvania.util;

/**
 * Counts the user's acceptance of the privacy agreement.
 */
public class ActionUtil {

    public static void onPrivacyConfirm() {
        AnalyticsUtil.trackEvent("privacy_protocol_confirm_click");
    }
}
