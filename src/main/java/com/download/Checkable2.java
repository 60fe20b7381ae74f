/*
 * A single boolean query for whether the implementer is checked.
 */
package com.download;

public interface Checkable2 {
    boolean isChecked();
}
