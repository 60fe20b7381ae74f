package app.channel.reader;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;

import java.io.File;

/**
 * Reads the channel that walle wrote into the installed APK; null when it holds none.
 */
public class ChannelReader {

    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        ChannelInfo info = apk == null ? null : com.meituan.android.walle.ChannelReader.get(new File(apk));
        return info == null ? null : info.getChannel();
    }

    /** The same channel; older builds kept no other. */
    @Deprecated
    public static String readLegacyChannel(Context context) {
        return readChannel(context);
    }
}
