package com.dialog;

/**
 * Contract for dialogs shown by priority. tryShow reports whether the dialog actually showed.
 */
public interface Showable {
    Priority getPriority();
    boolean tryShow();
    boolean isShowing();
}
