/*
 * Plain stand-in for the Letv SDK's player controller interface (the vendor SDK is not served),
 * written from the app's callers.
 */
package com.letv.controller.interfacev1;

import com.letv.universal.notice.UIObserver;

public interface ISplayerController {
    void attachObserver(UIObserver observer);

    void pause();
}
