/*
 * Shows an entry badge with an ad game's icon and name, and opens an AdGameDialog for that game
 * when tapped. setAdPromoteEntryView stores the info and sets visibility. The dialog is built
 * lazily on the first click and kept until releaseAdDialog drops it. A configuration change
 * dismisses any open dialog and re-derives visibility, hiding the badge in landscape.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.AdGameInfo;
import com.renvania.media.live.player.widget.AdGameDialog;

public class VideoAdGameEntryView extends FrameLayout {

    /**
     * Created on the first click with the adGameInfo current at that moment. A later
     * setAdPromoteEntryView call does not reach an existing dialog; only a new one built after
     * releaseAdDialog does.
     */
    private AdGameDialog adGameDialog;

    private ImageView logoImage;
    private TextView nameText;

    private AdGameInfo adGameInfo;

    public VideoAdGameEntryView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoAdGameEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoAdGameEntryView(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Closes any open dialog whenever the configuration changes, for example on rotation.
        if (adGameDialog != null && adGameDialog.isShowing()) {
            adGameDialog.dismiss();
        }

        // Example: with info set and portrait orientation the badge is VISIBLE. With null info, or
        // in landscape, it is GONE.
        int visible =
                (adGameInfo == null || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ? GONE : VISIBLE;
        setVisibility(visible);

    }

    /**
     * Null hides the badge. Non-null loads the icon, sets the name and shows the badge without
     * checking orientation, so it stays visible in landscape until the next configuration change.
     */
    public void setAdPromoteEntryView(AdGameInfo adGameInfo) {
        this.adGameInfo = adGameInfo;
        if (adGameInfo != null) {
            ImageUtil.load(getContext(), adGameInfo.getIcon(), logoImage);
            nameText.setText(adGameInfo.getName());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * After this call the next click builds a fresh dialog. Listeners are released after dismissal
     * and before the reference is cleared.
     */
    public void releaseAdDialog() {
        if (adGameDialog != null) {
            if (adGameDialog.isShowing()) {
                adGameDialog.dismiss();
            }
            adGameDialog.releaseListener();
            adGameDialog = null;
        }
    }

    private void initView() {

        View.inflate(getContext(), R.layout.m4399_view_video_ad_game_entry, this);

        logoImage = (ImageView) findViewById(R.id.iv_game_logo);
        nameText = (TextView) findViewById(R.id.tv_game_name);

        // Clicks are debounced. The analytics event is tracked on each accepted click, even when
        // the dialog is already showing and show is skipped.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("promotion_video_entry_click");
                if (adGameDialog == null) {
                    adGameDialog = new AdGameDialog(getContext());
                    adGameDialog.setAdGameInfo(adGameInfo);
                }

                if (!adGameDialog.isShowing()) {
                    adGameDialog.show();
                }
            }
        });
    }
}
