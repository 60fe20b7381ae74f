// Plain stand-in for the Umeng feedback SDK (not served; an outside service not rebuilt), written
// from the app's callers.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onSendUserReply(List<Reply> replyList);

    void onReceiveDevReply(List<Reply> replyList);
}
