/*
 * Dialog that announces a badge level change. The constructor inflates the views and wires the
 * close icon. showUpgrade fills in the icon, the new level and a thank-you line, then shows the
 * dialog.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.live.res.R2;

/**
 * 守护勋章升级信息
 *
 */
public class BadgeUpgradeDialog extends Dialog {

    private ImageView badgeIcon;
    private TextView levelView;
    private ImageView closeView;
    private TextView tipView;

    public BadgeUpgradeDialog(@NonNull Context context) {
        super(context, R2.Styles.Framework_Theme_Common_Dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_widget_badge_upgrade_dialog, null);
        setContentView(rootView);

        badgeIcon = findViewById(R2.id.iv_badge);
        levelView = findViewById(R2.id.tv_badge_level);
        closeView = findViewById(R2.id.iv_badge_close);
        tipView = findViewById(R2.id.tv_tip);

        closeView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BadgeUpgradeDialog.this.dismiss();
            }
        });
    }

    public void showUpgrade(String badgeUrl, String tiperName, String oldLevel, String newLevel) {
        // An empty URL skips loading and leaves whatever the icon already shows. The image loads
        // with the no-cache type.
        if (!TextUtils.isEmpty(badgeUrl)) {
            ImageUtil.load(getContext(), badgeUrl, badgeIcon, ImageUtil.CacheType.NO_CACHE);
        }
        levelView.setText(newLevel);
        // The text is built by concatenation, so a null name or level appears as "null".
        tipView.setText("感谢你对"+tiperName+"的守护\n守护徽章从"+oldLevel+"升级为"+newLevel);
        // show() runs last, so the dialog first appears with its content already set.
        show();
    }
}
