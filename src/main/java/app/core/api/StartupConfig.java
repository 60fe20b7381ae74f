/*
 * Read-only startup settings: app key and secret, channel, version, region, sample rate, and flags
 * for debug, logging, crash reports, tracking, encryption, offline and background work.
 */
package app.core.api;

public interface StartupConfig {

    String getAppKey();

    String getChannel();

    int getVersionCode();

    boolean isDebug();

    boolean isLogEnabled();

    boolean isCrashReportEnabled();

    /**
     * 采样率
     */
    int getSampleRate();

    String getRegion();

    boolean isAutoTrack();

    String getAppSecret();

    boolean isEncrypted();

    boolean isOfflineMode();

    boolean isBackgroundEnabled();

}
