/*
 * Plain stand-in for the Letv SDK's UIObserver (the vendor SDK is not served), written from the
 * app's callers: a java.util.Observer that the player controller notifies with a Bundle.
 */
package com.letv.universal.notice;

import java.util.Observer;

public interface UIObserver extends Observer {
}
