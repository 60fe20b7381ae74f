/*
 * Contract for dialogs that report a priority, attempt showing and say whether they are shown.
 */
package com.dialog;

import com.m4399.dialog.Priority;

public interface Showable {
    Priority getPriority();
    boolean tryShow();
    boolean isShowing();
}
