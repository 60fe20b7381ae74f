/*
 * Shows a privacy confirmation dialog whose layout comes from the login implementation's UI model.
 * It has a cancel button, a confirm button and a privacy prompt containing a clickable name.
 * Cancel only dismisses. Confirm runs onConfirm and then dismisses. Tapping the linked name runs
 * onPrivacyClick and leaves the dialog open. Subclasses supply those two hooks.
 */
package cn.m4399.login.union.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import app.union.R;
import cn.m4399.login.union.main.LoginManager;

abstract class PrivacyConfirmDialog extends Dialog {

    PrivacyConfirmDialog(@NonNull Context context) {
        super(context, R.style.ct_account_dialog_theme);
    }

    private String formatString(int templateId, Object... args) {
        return getContext().getString(templateId, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires LoginManager's current login implementation to be a WoSdkProvider; any
        // other implementation throws ClassCastException here, before any view is bound.
        setContentView(((WoSdkProvider) LoginManager.getInstance().getLoginImpl())
                .getUiModel()
                .privacyConfirmDialogLayout());

        findViewById(R.id.ct_account_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        findViewById(R.id.ct_account_dialog_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onConfirm runs before dismiss, so its work happens while the dialog is
                        // still attached.
                        onConfirm();
                        dismiss();
                    }
                });

        TextView privacy = (TextView) findViewById(R.id.ct_account_dialog_privacy);
        LinkTextHelper linker = new LinkTextHelper(privacy);
        String name = formatString(R.string.unicom_link_privacy_name);
        // The privacy name is formatted into the prompt template, and then both strings go to
        // LinkTextHelper together with the onPrivacyClick handler.
        String declaration = formatString(R.string.unicom_formatter_privacy_prompt, name);

        linker.setLinkText(declaration, name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrivacyClick();
            }
        });
    }

    abstract void onPrivacyClick();

    abstract void onConfirm();
}
