/*
 * Plain stand-in for the Letv SDK's PlayObservable (the vendor SDK is not served), written from the
 * app's callers, which only test for it.
 */
package com.letv.universal.notice;

import java.util.Observable;

public class PlayObservable extends Observable {
}
