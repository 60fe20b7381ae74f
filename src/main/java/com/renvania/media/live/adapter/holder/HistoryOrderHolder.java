/*
 * Binds a read-only order row with the same avatar, nick, character, server and level fields as
 * the pending order row, without action buttons or countdown. Its only state is fromHistory, fixed
 * at construction, which picks the source tag sent on a copy click.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.AccompanyQueueInfo;
import com.renvania.media.im.util.ClipboardUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.R;

import java.util.HashMap;

public class HistoryOrderHolder extends RefreshViewHolder {

    private ImageView avatarView;
    private TextView nickText;
    private TextView characterText;
    private View copyView;
    private TextView serverText;
    private TextView levelText;
    /**
     * Only the three-argument constructor sets this. The two-argument one leaves it false, so
     * those rows report the source as "list".
     */
    private boolean fromHistory = false;

    public HistoryOrderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.civ_user_img);
        nickText = (TextView) findViewById(R.id.tv_user_nick);
        characterText = (TextView) findViewById(R.id.tv_game_character);
        copyView = findViewById(R.id.tv_game_character_copy);
        serverText = (TextView) findViewById(R.id.tv_game_server);
        levelText = (TextView) findViewById(R.id.tv_game_level);
    }

    public void bind(final AccompanyQueueInfo info) {
        ImageUtil.load(context, info.getUserAvatar(), avatarView, ImageUtil.DefaultImageType.USER);
        nickText.setText(info.getUserNick());
        if (!TextUtils.isEmpty(info.getGameShowNick())) {
            characterText.setText(info.getGameShowNick());
            copyView.setVisibility(View.VISIBLE);
            // Reports the copy event with this row's source tag, then copies the real game nick,
            // which may differ from the shown nick.
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("source", fromHistory ? "history" : "list");
                    ListenerUtil.onReceive("accompany_anchor_copy_btn_click", param);

                    ClipboardUtil.setClipboardText(v.getContext(), info.getGameRealNick());
                    ToastUtil.showToast(v.getContext(), "复制成功");
                }
            });
        } else {
            // Every field is set on both branches, so a recycled row never keeps a previous
            // order's values.
            characterText.setText("");
            copyView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getGameServer())) {
            serverText.setText(info.getGameServer());
        } else {
            serverText.setText("");
        }

        if (!TextUtils.isEmpty(info.getGameLevel())) {
            levelText.setText(info.getGameLevel());
        } else {
            levelText.setText("");
        }
    }

    /**
     * Pass true for history lists. The flag is read when the copy click happens.
     */
    public HistoryOrderHolder(Context context, View itemView, boolean isHistory) {
        super(context, itemView);
        fromHistory = isHistory;
    }
}
