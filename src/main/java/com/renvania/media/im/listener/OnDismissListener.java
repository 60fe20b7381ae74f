/*
 * One no-argument callback, onDismiss, that implementers run on dismissal.
 */
package com.renvania.media.im.listener;

public interface OnDismissListener {
    
    void onDismiss();
}
