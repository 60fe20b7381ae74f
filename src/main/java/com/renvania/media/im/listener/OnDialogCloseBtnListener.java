/*
 * One no-argument callback, onDismiss, for implementers to react to dismissal.
 */
package com.renvania.media.im.listener;

public interface OnDialogCloseBtnListener {
    void onDismiss();
}
