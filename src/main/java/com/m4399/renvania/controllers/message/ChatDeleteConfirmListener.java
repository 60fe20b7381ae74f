/*
 * Handles the second delete prompt: on confirm it removes the conversation at the wrapped
 * listener's position from that listener's fragment.
 */
package com.m4399.renvania.controllers.message;

import com.renvania.framework.widget.ConfirmDialog;

class ChatDeleteConfirmListener extends ConfirmDialog.OnConfirmListener {

    final ChatDeleteListener deleteListener;

    ChatDeleteConfirmListener(ChatDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onConfirm() {
        deleteListener.fragment.removeConversation(deleteListener.position);
    }
}
