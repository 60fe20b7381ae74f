/*
 * Two integer flag constants: FLAG_OFF is 0 and FLAG_ON is 1.
 */
package com.framework.net;

public class FlagValues {
    public static final int FLAG_OFF        = 0;
    public static final int FLAG_ON         = 1;
}
