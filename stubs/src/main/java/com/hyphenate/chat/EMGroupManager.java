// Plain stand-in for the hyphenate chat SDK (not served; an outside service not rebuilt), written
// from the app's callers. The local
// client keeps no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
