/*
 * Carries one LiveBlock reference; it has no setter, so the reference is fixed when built.
 */
package com.m4399.renvania.event;

import com.m4399.renvania.entity.LiveBlock;

/**
 * 直播区块的简单持有者
 */
public class LiveBlockHolder {

    private LiveBlock block;

    public LiveBlockHolder(LiveBlock block) {
        this.block = block;
    }

    public LiveBlock getBlock() {
        return block;
    }

}
