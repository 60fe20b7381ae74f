/*
 * Kind codes set on the listener: TYPE_PRIMARY is 1 and TYPE_SECONDARY is 2.
 */
package com.framework.net;

public class KindValues {
    public static final int TYPE_PRIMARY    = 1;
    public static final int TYPE_SECONDARY  = 2;
}
