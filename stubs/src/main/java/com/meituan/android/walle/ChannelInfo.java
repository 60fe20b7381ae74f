// Stand-in for walle's ChannelInfo (com.meituan.android.walle:library, not served), written from
// the app's callers: the channel that ChannelReader found.
package com.meituan.android.walle;

public class ChannelInfo {
    private final String channel;

    ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
