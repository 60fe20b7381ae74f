/*
 * Holds two integer type constants, one and two.
 */
package framework.common;

public class StatusCodes {

    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

}
