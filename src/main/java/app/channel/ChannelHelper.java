/*
 * Static entry points for the app's channel name: the two getters delegate to ChannelReader, while
 * getLegacyInfo always returns an empty string and requestLegacyInfo does nothing.
 */
package app.channel;

import android.content.Context;

import app.channel.reader.ChannelReader;

public class ChannelHelper {


    public static String getChannel(Context context) {
        return ChannelReader.readChannel(context);
    }

    /**
     * 获取渠道名。当前App的渠道名
     */
    @Deprecated
    public static String getLegacyChannel(Context context) {
        return ChannelReader.readLegacyChannel(context);
    }

    @Deprecated
    public static String getLegacyInfo(String name, String value, Context context) {
        return "";
    }

    /**
     * Returns at once, so the callback is never invoked.
     */
    @Deprecated
    public static void requestLegacyInfo(final String name, final String defval,
                                         final Context con, final ResultCallback callback) {

        return;
    }


}
