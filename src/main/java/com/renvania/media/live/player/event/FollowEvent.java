package com.renvania.media.live.player.event;

/**
 * A user's follow state, posted on the EventBus: type 0 when followed, 1 when unfollowed, and 3
 * for the state as loaded (isHasFollowed).
 */
public class FollowEvent {
    private final int type;
    private final String uid;
    private boolean hasFollowed;

    public FollowEvent(int type, String uid) {
        this.type = type;
        this.uid = uid;
    }

    public FollowEvent(String uid, boolean hasFollowed) {
        this(3, uid);
        this.hasFollowed = hasFollowed;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }
}
