/*
 * Binds one chat-style row: a style icon, a name, a top-right mark image loaded asynchronously,
 * and a bottom-right icon that shows whether the style is selected or locked. bindStyle relies on
 * the four view fields that initView looks up. The type argument only chooses which default
 * drawable the icon loader is given.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.ChatStyleInfo;

public class ChatStyleHolder extends RefreshViewHolder {

    private ImageView styleIcon;
    private TextView styleNameText;
    private ImageView rightTopIcon;
    private ImageView rightBottomIcon;


    public ChatStyleHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        styleIcon = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_style_icon);
        styleNameText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_style_name);
        rightTopIcon = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_style_right_top_icon);
        rightBottomIcon = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_style_right_bottom_icon);
    }


    public void bindStyle(ChatStyleInfo styleInfo, int type) {
        // Type 1 and every other value differ only in the placeholder drawable passed to the
        // loader, so the bound icon URL is the same either way.
        if (type == 1) {
            ImageUtil.load(getContext(),
                    styleInfo.getIcon(), styleIcon,com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_pane_qipao_default_icon);
        } else {
            ImageUtil.load(getContext(),
                    styleInfo.getIcon(), styleIcon,com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_pane_danmaku_default_icon);
        }

        // The URL is stored as the view's tag so the async callback can tell whether the row still
        // shows this style when the bitmap arrives. A recycled row gets a new tag on its next
        // bind, which makes the late bitmap fail the check below.
        final String markIcon = styleInfo.getMarkIcon();
        rightTopIcon.setTag(markIcon);
        if (TextUtils.isEmpty(styleInfo.getMarkIcon())) {
            rightTopIcon.setVisibility(View.GONE);

        } else {
            ImageUtil.loadBitmap(getContext(), styleInfo.getMarkIcon(), new ImageLoader.RequestListener<Bitmap>() {
                @Override
                public void onBefore() {

                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, boolean isRound, boolean b1) {
                    // A recycled bitmap can no longer be drawn, so it is skipped.
                    if (bitmap.isRecycled()) {
                        return false;
                    }
                    // The row may have been rebound to another style meanwhile.
                    if (!markIcon.equals(rightTopIcon.getTag())) {
                        return false;
                    }
                    // Setting the bitmap's density makes the view scale it from that density to
                    // the screen's, instead of from the density the loader decoded it with.
                    bitmap.setDensity(480);
                    rightTopIcon.setImageBitmap(bitmap);
                    return false;
                }

                @Override
                public boolean onException(Exception e) {
                    return false;
                }
            });

            // The view is made visible as soon as the load starts; the bitmap is set later in the
            // callback.
            rightTopIcon.setVisibility(View.VISIBLE);
        }
        styleNameText.setText(styleInfo.getName());

        // Owned styles show the selected icon and highlighted background only when status is 1,
        // and neither otherwise. Styles not owned always show the lock icon. A background of 0
        // removes any highlight left from an earlier bind of the same row.
        if (styleInfo.isOwn()) {


            if (styleInfo.getStatus() == 1) {
                rightBottomIcon.setImageResource(com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_chat_style_selected_icon);
                rightBottomIcon.setVisibility(View.VISIBLE);
                styleIcon.setBackgroundResource(com.renvania.media.live.res.R2.drawable.m4399_ypsdk_xml_shape_chat_style_selected_bg);
            } else {
                rightBottomIcon.setVisibility(View.GONE);
                styleIcon.setBackgroundResource(0);
            }
        } else {
            rightBottomIcon.setImageResource(com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_chat_style_lock_icon);
            rightBottomIcon.setVisibility(View.VISIBLE);
            styleIcon.setBackgroundResource(0);
        }

    }


}
