/*
 * Stand-in for the mozillaonline download provider's Constants (not served), written from the
 * app's caller UploadProvider, which logs unknown URIs only when verbose logging is on.
 */
package com.mozillaonline.providers.downloads;

public class Constants {
    public static final boolean LOGV = false;
}
