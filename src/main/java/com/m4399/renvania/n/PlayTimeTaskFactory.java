/*
 * Builds a PlayTimeTask whose period in seconds comes from the play_exp_period switch, passing 60
 * as the fallback.
 */
package com.m4399.renvania.n;

import com.m4399.renvania.manager.SwitchManager;

public class PlayTimeTaskFactory {
    public static PlayTimer create() {
        SwitchManager instance = SwitchManager.getInstance();
        long periodSeconds = instance.getLongSwitch("play_exp_period", 60L);
        return new PlayTimeTask(periodSeconds);
    }
}
