/*
 * Callback for a numeric result code and message, accepted by ChannelHelper.requestLegacyInfo.
 */
package app.channel;

public interface ResultCallback {

    void onResult(int code, String message);

}
