// Plain stand-in for the Umeng feedback SDK (not served; an outside service not rebuilt), written
// from the app's callers. The conversation stays on the device: with no feedback server, a sync
// sends nothing and brings no developer reply.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

public class Conversation {

    public void sync(SyncListener listener) {
        listener.onSendUserReply(new ArrayList<Reply>());
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
