/*
 * Holds four public string key constants as fixed literals for use elsewhere in the app.
 */
package com.renvania.media.im;

public class Constants {
    public static final String KEY_THIRD_LOGIN = "YOUR_THIRD_LOGIN_KEY";

    public static final String KEY_SUNSHINE = "YOUR_SUNSHINE_KEY";

    public static final String KEY_MSG = "YOUR_MSG_KEY";

    public static final String KEY_USER_CHANNEL = "YOUR_USER_CHANNEL_KEY";
}
