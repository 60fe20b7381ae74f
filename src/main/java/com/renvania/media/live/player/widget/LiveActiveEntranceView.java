/*
 * Floating entry icon for an activity, hidden until bindInfo supplies the activity's data. It
 * builds a rounded icon that fills the frame and a small close button in the top-right corner.
 * Close hides the view. Tapping the icon routes by the info's type to the ActiveClickListener, to
 * ListenerUtil.onActive, or into another live room. Both taps report a click event through
 * ListenerUtil.onReceive.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.LiveActiveInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.res.R2;

import java.util.HashMap;

public class LiveActiveEntranceView extends FrameLayout {

    private RoundedImageView iconImage;
    private ImageView closeButton;

    private LiveActiveInfo activeInfo;

    private ActiveClickListener clickListener;

    public LiveActiveEntranceView(Context context) {
        this(context, null);
    }

    public void setOnClickActiveListener(ActiveClickListener l) {
        this.clickListener = l;
    }

    public LiveActiveEntranceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveActiveEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Stays GONE until bindInfo; calling bindInfo after close shows the view again.
        setVisibility(GONE);
        iconImage = new RoundedImageView(context);
        iconImage.setCornerRadius(DensityUtil.dip2px(getContext(), 4));
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        iconImage.setLayoutParams(iconLp);
        addView(iconImage);

        closeButton = new ImageView(context);
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 12),
                DensityUtil.dip2px(getContext(), 12)
        );
        // A 12 dp square pinned top-right; it is drawn over the icon because FrameLayout stacks
        // later children above earlier ones.
        closeLp.gravity = Gravity.RIGHT;
        closeButton.setLayoutParams(closeLp);
        closeButton.setImageResource(R2.drawable.m4399_ypsdk_png_live_player_active_close_icon);
        addView(closeButton);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> data = new HashMap<>();
                data.put("btn","close");
                ListenerUtil.onReceive("livepage_active_button_click", data);
                setVisibility(GONE);
            }
        });

        iconImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> data = new HashMap<>();
                data.put("btn","entry");
                if (activeInfo != null) {
                    data.put("aid", activeInfo.getId());
                    String url = activeInfo.getUrl();
                    int type = activeInfo.getType();
                    // Types 1 and 3 hand the URL to the listener when currentOpen is 1 (type 1
                    // also needs a non-empty URL), and otherwise pass it to ListenerUtil.onActive.
                    // Type 2 enters the live room whose id is relateId. Other types only report
                    // the click.
                    switch (type) {
                        case 1:
                            if (activeInfo.getCurrentOpen() == 1 && !TextUtils.isEmpty(url)) {
                                if (clickListener != null) {
                                    clickListener.onActiveClick(activeInfo.getUrl());
                                }
                            } else {
                                // A null URL is sent as an empty string.
                                ListenerUtil.onActive(getContext(), activeInfo.getRelateId(), "", url == null ? "" : url);
                            }
                            break;
                        case 2:
                            //跳转直播间
                            LivePlayerActivity.enterActivity(getContext(), String.valueOf(activeInfo.getRelateId()));
                            break;
                        case 3:
                            if (activeInfo.getCurrentOpen() == 1) {
                                if (clickListener != null) {
                                    clickListener.onActiveClick(url);
                                }
                            } else {
                                ListenerUtil.onActive(getContext(), 0, "", url);
                            }
                            break;
                    }
                }
                // Sent for every icon tap; with no info bound, the data holds only the btn entry.
                ListenerUtil.onReceive("livepage_active_button_click", data);
            }
        });

    }

    public void bindInfo(LiveActiveInfo info) {
        this.activeInfo = info;

        // info must be non-null, since it is dereferenced before anything else.
        ImageUtil.load(getContext(), info.getIcon(), iconImage, ImageUtil.DefaultImageType.ICON);
        setVisibility(VISIBLE);
    }

    public interface ActiveClickListener {
        void onActiveClick(String url);
    }
}
