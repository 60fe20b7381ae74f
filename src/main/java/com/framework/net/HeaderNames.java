/*
 * Collects the literal HTTP header names as string constants, so code that sets or reads these
 * headers shares one spelling. The values keep their exact mixed casing, such as one all-uppercase
 * session name beside lowercase ones, and are meant to be used exactly as written.
 */
package com.framework.net;

public class HeaderNames {
    public static final String A_ID         = "a-id";
    public static final String M_ID         = "m-id";
    public static final String E_ID         = "e-id";
    public static final String S_ID         = "s-id";
    public static final String CURRENT_ENV  = "current-env";
    public static final String PAUTH        = "pauth";
    public static final String AREA_CODE    = "mareacode";
    public static final String DEVICE_ID    = "mdeviceId";
    public static final String LANG         = "mlang";
    public static final String SESSION_ID   = "MSESSIONID";
    public static final String SM_DEVICE_ID = "SM-DEVICEID";
    public static final String AUTH         = "mauth";
    public static final String AUTH_CODE    = "mauthcode";
    public static final String UDID         = "mudid";
    public static final String DMODE        = "dmode";
}
