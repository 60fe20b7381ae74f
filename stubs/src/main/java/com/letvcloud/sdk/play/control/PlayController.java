/*
 * Plain stand-in for the LeCloud SDK's live PlayController (the vendor engine is not served and not
 * rebuilt), written from the app's caller, LiveSeekBar, which only keeps a reference.
 */
package com.letvcloud.sdk.play.control;

public class PlayController {
}
