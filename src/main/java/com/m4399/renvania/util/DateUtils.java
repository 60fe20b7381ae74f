package com.m4399.renvania.util;

/**
 * The date and duration formats under the name its callers use; TimeUtil holds them all.
 */
public class DateUtils extends TimeUtil {
}
