/*
 * Answers the delete-conversation dialog for one list position. onFirstDelete asks for
 * confirmation before removing, and onDelete removes straight away.
 */
package com.m4399.renvania.controllers.message;

import com.m4399.renvania.widget.DeleteConversationDialog;
import com.renvania.framework.widget.ConfirmDialog;

class ChatDeleteListener implements DeleteConversationDialog.DeleteListener {

    /**
     * Both fields are read by ChatDeleteConfirmListener, so they stay package-visible and are
     * fixed at construction.
     */
    final ChatListFragment fragment;
    final int position;

    ChatDeleteListener(ChatListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onFirstDelete() {
        ConfirmDialog dialog = new ConfirmDialog(fragment.getContext(), "删除该聊天后，将不再保留与该用户的聊天记录");
        dialog.setOnConfirmListener(new ChatDeleteConfirmListener(this));
        dialog.show();
    }

    @Override
    public void onDelete() {
        fragment.removeConversation(position);
    }
}
