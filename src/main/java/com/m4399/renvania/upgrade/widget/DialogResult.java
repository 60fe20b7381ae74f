/*
 * Two outcomes that the button dialog records and its callbacks return.
 */
package com.m4399.renvania.upgrade.widget;

public enum DialogResult {
    OK, Cancel;
}
