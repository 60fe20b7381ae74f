/*
 * Plain stand-in for the Letv SDK's PlayObservable (the vendor SDK is not served), written from the
 * app's callers: the player's observable, which tells its observers a state as a Bundle with an int
 * "state".
 */
package com.letv.universal.notice;

import android.os.Bundle;

import java.util.Observable;

public class PlayObservable extends Observable {

    public void notifyObserverState(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        setChanged();
        notifyObservers(bundle);
    }

    public void deleteUIObserver(UIObserver observer) {
        deleteObserver(observer);
    }
}
