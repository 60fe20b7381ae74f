package com.m4399.renvania.util;

/**
 * The signed-in user under the name some pages use; UserUtil holds it.
 */
public class UserUtils extends UserUtil {
}
