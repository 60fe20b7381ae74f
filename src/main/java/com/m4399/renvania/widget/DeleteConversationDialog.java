/*
 * Shows a delete button for a conversation that reports its first use differently. A
 * shared-preferences flag, true until the first click, decides whether the click calls
 * onFirstDelete or onDelete, and the dialog closes either way.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;

/**
 * 删除会话时,第一次删除数据二次确定
 */

public class DeleteConversationDialog extends Dialog {

    private SharedPreferences prefs;
    private boolean firstDelete;
    private DeleteListener listener;

    public DeleteConversationDialog(@NonNull Context context) {
        super(context, R.style.RenvaNia_Base_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_widget_conversation_delete_dialog);
        prefs = RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE);
        // Read in onCreate, which runs when the dialog is first shown; a missing key counts as the
        // first time.
        firstDelete = prefs.getBoolean("isFirstDeleteConversion", true);
        findViewById(R.id.tv_delete_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstDelete) {
                    // Written with apply, which saves in the background, and mirrored in the field
                    // so later clicks on this instance take the onDelete branch.
                    prefs.edit().putBoolean("isFirstDeleteConversion", false).apply();
                    firstDelete = false;
                    if (listener != null) {
                        listener.onFirstDelete();
                    }
                } else {
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
                dismiss();
            }
        });
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {

        void onFirstDelete();

        void onDelete();
    }

}
