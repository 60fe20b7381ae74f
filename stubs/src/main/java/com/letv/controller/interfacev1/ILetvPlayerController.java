/*
 * Plain stand-in for the Letv SDK's ILetvPlayerController (the vendor SDK is not served), written
 * from the app's caller.
 */
package com.letv.controller.interfacev1;

public interface ILetvPlayerController {
    ISplayerController getIsPlayerController();
}
