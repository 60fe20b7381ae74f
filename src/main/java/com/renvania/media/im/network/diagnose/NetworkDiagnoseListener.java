package com.renvania.media.im.network.diagnose;

/**
 * What NetworkDiagnoseService reports, on the main thread.
 */
public interface NetworkDiagnoseListener {

    /**
     * A line of the check has been written.
     */
    void onDiagnoseUpdated(String log);

    /**
     * Every domain has been checked; log is the whole text.
     */
    void onDiagnoseFinished(String log);
}
