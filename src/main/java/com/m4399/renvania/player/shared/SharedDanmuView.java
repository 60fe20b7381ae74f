/*
 * Danmu view for the shared player. Each constructor runs the base setup, then clears the callback
 * and restarts the danmu. When the observed player reports state 109, the view turns on player
 * syncing, starts the danmu and loads its list.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.m4399.renvania.player.base.BaseDanmuView;

import java.util.Observable;

public class SharedDanmuView extends BaseDanmuView {

    public SharedDanmuView(Context context) {
        super(context);
        initDanmaku();
    }

    /**
     * Every constructor calls this after super, so the view starts with no callback and a fresh
     * run.
     */
    private void initDanmaku() {
        setCallback(null);
        restartDanmu();
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // The superclass handles the update first; arg must be a Bundle carrying an int "state",
        // otherwise the cast or the read throws.
        switch (((Bundle) arg).getInt("state")) {
            case 109:
                // Order here is sync flag, then start, then load list; other states are left to
                // the superclass alone.
                syncWithPlayer = true;
                startDanmu();
                loadDanmuList();
                break;

            default:
                break;
        }
    }

    public SharedDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDanmaku();
    }

    public SharedDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDanmaku();
    }
}
