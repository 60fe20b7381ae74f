/*
 * Shows a modal dialog with a streamer's avatar, name and game, and opens that streamer's live
 * room when the user confirms. The constructor stores the four values and builds the views at
 * once. The dialog cannot be cancelled, so it can only be closed with the close icon or the submit
 * button.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 陪玩弹窗
 */

public class AccompanyDialog extends Dialog {

    private String targetId;
    private String avatarUrl;
    private String anchorName;
    private String gameName;

    /**
     * Builds the content immediately, so the values passed here are the ones shown. Null strings
     * reach the image loader and text views unchanged.
     */
    public AccompanyDialog(@NonNull Context context, String targetId, String avatarUrl, String anchorName, String gameName) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.targetId = targetId;
        this.avatarUrl = avatarUrl;
        this.anchorName = anchorName;
        this.gameName = gameName;
        // Together with the next line, this blocks both outside taps and the back key. Only the
        // two buttons wired in initViews can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.m4399_view_dialog_accompany);

        CircleImageView civAnchor = (CircleImageView) findViewById(R.id.civ_anchor);
        ImageUtil.load(getContext(), avatarUrl, civAnchor);

        TextView tvAnchor = (TextView) findViewById(R.id.tv_anchor);
        tvAnchor.setText(anchorName);

        TextView tvGame = (TextView) findViewById(R.id.tv_game_name);
        tvGame.setText(gameName);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before navigation, then the player is opened
                // with targetId, and the dialog is dismissed last.
                AnalyticsUtil.trackEvent("accompany_dialog_btn_click");
                LivePlayerUtil.enterLivePlayer(getContext(), targetId);
                dismiss();
            }
        });
    }
}
