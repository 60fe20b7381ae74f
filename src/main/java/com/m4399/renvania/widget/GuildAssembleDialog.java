/*
 * Shows a guild assemble prompt with the guild icon, the user avatar, a title and an optional
 * highlighted tip, all built in the constructor from the values passed in. Back presses and
 * outside taps do nothing, so the dialog closes only through its close button or its submit
 * button. The submit button logs an analytics event, opens the live player for the stored guild id
 * and then closes.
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
import com.renvania.framework.widget.ColourTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 公会集结弹框
 */
public class GuildAssembleDialog extends Dialog {

    private String guildId;
    private String guildIcon;
    private String userAvatar;
    private String title;
    private String tipCount;

    public GuildAssembleDialog(@NonNull Context context, String guildId, String guildIcon, String userAvatar, String title, String tipCount) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.guildId = guildId;
        this.guildIcon = guildIcon;
        this.userAvatar = userAvatar;
        this.title = title;
        this.tipCount = tipCount;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    /**
     * Runs from the constructor, so the views are filled as soon as the dialog is created, before
     * show() is called.
     */
    private void initViews() {
        setContentView(R.layout.m4399_view_dialog_guild_assemble);
        CircleImageView guildIconImg = findViewById(R.id.civ_guild);
        CircleImageView userIconImg = findViewById(R.id.civ_user);
        ImageUtil.load(getContext(), guildIcon, guildIconImg);
        ImageUtil.load(getContext(), userAvatar, userIconImg);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        TextView tipText = findViewById(R.id.tv_tip);
        // tipCount must parse as a decimal integer or parseInt throws. For example "0" hides the
        // tip and "3" shows it. The highlight text below is set even when the tip is hidden.
        tipText.setVisibility(Integer.parseInt(tipCount) > 0 ? View.VISIBLE : View.GONE);
        ColourTextView colourTip = (ColourTextView) findViewById(R.id.tv_tip);
        // tv_tip is the same view found above, cast to ColourTextView. The formatted string embeds
        // tipCount, and the same text is passed as the part to colour.
        colourTip.setHighlightText(getContext().getString(R.string.guild_assemble_hebi_tip, tipCount), R.color.m4399youpai_assemble_color, new String[] {tipCount});

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.iv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.trackEvent("guild_assemble_dialog_btn_click");
                LivePlayerUtil.enterLivePlayer(getContext(), guildId);
                dismiss();
            }
        });
    }
}
