/*
 * Asks the user to confirm before a shared item is sent to another user in a private chat. The
 * dialog shows the recipient's photo and nickname next to the share's title and author. Confirm
 * passes the recipient id to the listener. Every close path ends in the overridden dismiss, which
 * calls the listener's onDismiss. The listener is optional and can be set after construction,
 * because it is read only when a button is tapped.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;

/**
 * 私信分享发送对话消息框
 */

public class ChatShareCheckDialog extends Dialog {

    private User user;
    private ShareEntity share;
    private ShareCheckListener listener;

    /**
     * Only onConfirm must be implemented; onDismiss is an empty default hook.
     */
    public static abstract class ShareCheckListener{
        public abstract void onConfirm(String hostId);

        public void onDismiss() {

        }
    }

    /**
     * Views are built here from user and share, so both must be non-null when the dialog is
     * constructed.
     */
    public ChatShareCheckDialog(Context context, User user, ShareEntity share) {
        super(context, R.style.Framework_Theme_Common_Dialog);

        this.user = user;
        this.share = share;
        initViews();
    }

    /**
     * Every close path, cancel and confirm alike, runs through here, so onDismiss fires after
     * onConfirm on the confirm path.
     */
    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    private void initViews() {
        setContentView(R.layout.m4399_widget_chat_share_check_dialog);

        CircleImageView civUser = (CircleImageView) findViewById(R.id.civ_user);
        ImageUtil.load(getContext(), user.getUserPhoto(), civUser, ImageUtil.DefaultImageType.USER);
        TextView tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        tvUserNick.setText(user.getUserNick());

        TextView tvTitle = (TextView) findViewById(R.id.tv_content);
        tvTitle.setText(share.getTitle());

        TextView tvAuthor = (TextView) findViewById(R.id.tv_author);
        // A share type of 0 shows a fixed label in place of the author. Any other type shows
        // getAuthor().
        tvAuthor.setText(share.getShareType() == 0?"活动":share.getAuthor());

        findViewById(R.id.btn_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        // The debounced listener keeps a fast double tap from reporting the confirm twice.
        findViewById(R.id.btn_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onConfirm(user.getId());
                }
                dismiss();
            }
        });
    }

    public void setListener(ShareCheckListener listener) {
        this.listener = listener;
    }
}
