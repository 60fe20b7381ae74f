package com.m4399.renvania.events;

import com.m4399.renvania.event.BooleanHolder;

/**
 * Switches the game lists into or out of manage mode. The lists subscribe to BooleanHolder, and
 * EventBus hands a subclass to them.
 */
public class ManageModeEvent extends BooleanHolder {

    public ManageModeEvent(boolean manageMode) {
        super(manageMode);
    }
}
