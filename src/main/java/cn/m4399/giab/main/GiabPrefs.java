package cn.m4399.giab.main;

import cn.m4399.giab.support.storage.PrefsStore;

/**
 * The choices the SDK remembers between recharges: the last channel that paid or is paying, and
 * whether the pay protocol was ticked.
 */
public final class GiabPrefs {
    private static final String KEY_LATEST_CHANNEL = "latest_channel";
    private static final String KEY_PROTOCOL_CHECKED = "protocol_checked";

    public static void setLatestChannel(String channel) {
        PrefsStore.set(KEY_LATEST_CHANNEL, channel);
    }

    public static String getLatestChannel() {
        return PrefsStore.get(KEY_LATEST_CHANNEL, "");
    }

    public static boolean isProtocolChecked(boolean defaultValue) {
        return PrefsStore.get(KEY_PROTOCOL_CHECKED, defaultValue);
    }

    public static void setProtocolChecked(boolean checked) {
        PrefsStore.putBoolean(KEY_PROTOCOL_CHECKED, checked);
    }
}
