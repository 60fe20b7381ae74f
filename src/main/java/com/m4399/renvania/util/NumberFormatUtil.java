package com.m4399.renvania.util;

/**
 * Count formatting under the name some pages use; CountFormatUtil holds it.
 */
public class NumberFormatUtil extends CountFormatUtil {
}
