package app.sdk.core.util;

import android.content.Intent;

public final class GboxUtil {
    private GboxUtil() {
    }

    /** Whether an installed game box answers its OAuth action (GboxOauthFragment starts it). */
    public static boolean isGboxAvailable() {
        Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");
        return !ResUtil.context().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
