/*
 * Broadcasts player events to java.util.Observer listeners. dispatchEvent writes the event code
 * under "state" and the current time under "time" into the given Bundle, then notifies every
 * observer with that same Bundle.
 */
package com.m4399.renvania.playback;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

public class PlayerEventNotifier extends Observable {

    public void dispatchEvent(int eventCode, Bundle data) {
        long eventTimestamp = System.currentTimeMillis();
        data.putInt("state", eventCode);
        data.putLong("time", eventTimestamp);
        // Without setChanged, notifyObservers would skip every observer.
        setChanged();
        notifyObservers(data);
    }

    public synchronized void removeListener(Observer listener) {
        if (listener != null) {
            deleteObserver(listener);
        }
    }

    public void dispatchSimpleEvent(int code) {
        dispatchEvent(code, new Bundle());
    }

    public void addListener(Observer listener) {
        addObserver(listener);
    }
}
