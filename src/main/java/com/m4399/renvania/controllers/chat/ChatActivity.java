/*
 * Opens a one-to-one chat screen. enterActivity rejects an empty uid, nick or avatar with a toast;
 * otherwise it passes them, plus an optional draft, as intent extras. onCreate reads the extras
 * back, clears the unread count for that uid through ChatConnectManager and installs a
 * ChatFragment. onNewIntent replaces the fragment with one built from the new intent's extras.
 * Back presses go to the fragment first.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.chat.ChatConnectManager;
import com.m4399.renvania.controllers.BaseActivity;
import com.renvania.framework.util.ToastUtil;

/**
 * 聊天Activity
 */

public class ChatActivity extends BaseActivity {
    /**
     * Current content fragment, replaced on every new intent.
     */
    private ChatFragment chatFragment;
    /**
     * Taken from the launching intent in onCreate only.
     */
    private String uid;


    /**
     * Convenience overload with no draft text.
     */
    public static void enterActivity(Context context, String uid, String nick, String avatar) {
        enterActivity(context, uid, nick, avatar, null);
    }

    public String getUid() {
        return uid;
    }

    public static void enterActivity(Context context, String uid, String nick, String avatar, String content) {
        if (TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(nick)
                || TextUtils.isEmpty(avatar)) {
            ToastUtil.showToast(context, "用户信息获取失败");
            return;
        }

        Intent intentChat = new Intent(context, ChatActivity.class);
        intentChat.putExtra("uid", uid);
        intentChat.putExtra("userNick", nick);
        intentChat.putExtra("avatar", avatar);

        // The draft extra is omitted when empty, so the fragment then receives null for it.
        if (!TextUtils.isEmpty(content)) {
            intentChat.putExtra("draftText", content);
        }
        context.startActivity(intentChat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        uid = getIntent().getStringExtra("uid");
        // Unread messages for this user are cleared before the fragment is created.
        ChatConnectManager.getInstance().clearUnreadChat(uid);
        chatFragment = ChatFragment.newInstance(uid, getIntent().getStringExtra("avatar"), getIntent().getStringExtra("userNick"),getIntent().getStringExtra("draftText"));
        setContentFragment(chatFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chatFragment = ChatFragment.newInstance(intent.getStringExtra("uid"), intent.getStringExtra("avatar"), intent.getStringExtra("userNick"), intent.getStringExtra("draftText"));
        // Unlike onCreate, this path neither updates uid nor clears the unread count.
        setContentFragment(chatFragment);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment does not consume the back press.
        if (!chatFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
