/*
 * Shows one emoji cell: bindModel first adjusts the cell width in audience mode. It then draws a
 * downloaded face, a remote picture while a download is requested, or the delete icon. Finally it
 * wires the tap to the adapter listener unless the cell is a spacer.
 */
package com.renvania.media.im.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.LiveEmojiAdapter;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.manager.ChatFaceManager;

import java.io.File;

public class LiveEmojiVewHolder extends RefreshViewHolder {

    private ImageView emojiImage;
    private Context appContext;
    private boolean isAudience;   // 为 true 时单独调整条目宽度
    private int originalWidth;
    /**
     * originalWidth holds the layout width seen on the first bind, so a widened cell can be
     * restored when it is reused at another position.
     */
    private boolean widthSaved;

    private View clickView;

    public LiveEmojiVewHolder(Context context, View viewItem, boolean isAudience) {
        super(context, viewItem);
        appContext = context;
        this.isAudience = isAudience;
    }

    /**
     * 处理item样式
     */
    private void fixItemDisplay() {
        if (isAudience) {
            if (!widthSaved) {
                originalWidth = itemView.getLayoutParams().width;
                widthSaved = true;
            }
            // The position is taken modulo 7 and then tested for evenness, so offsets 0, 2, 4 and
            // 6 in each block of 7 widen to 51 dp. For example, position 9 gives 2 and widens,
            // while position 8 gives 1 and keeps the original width.
            if (getAdapterPosition() % 7 % 2 == 0) {
                itemView.getLayoutParams().width = DensityUtil.dpToPx(appContext, 51);
                itemView.requestLayout();
            } else if (itemView.getLayoutParams().width != originalWidth) {
                itemView.getLayoutParams().width = originalWidth;
                itemView.requestLayout();
            }
        }
    }

    /**
     * 设置数据
     *
     * @param item 表情模型
     */
    public void bindModel(Face item, final LiveEmojiAdapter.OnEmojiItemClickListener clickListener) {
        fixItemDisplay();
        // Image and background are cleared first because a reused cell may still show another face
        // or the delete icon.
        emojiImage.setImageDrawable(null);
        emojiImage.setBackgroundResource(0);
        // Positive ids are faces. A downloaded local file is loaded through a file URI; otherwise
        // the remote picture is shown and a download is requested.
        if (item.getId() > 0) {  //显示表情图片
            File faceFile = ChatFaceManager.getInstance().getFaceFile(item.getId());
            if (faceFile != null && faceFile.exists()) {
                ImageUtil.load(appContext, "file://" + faceFile.getPath(), emojiImage);
            } else {
                ImageUtil.load(appContext, item.getPic(), emojiImage);
                //下载表情
                ChatFaceManager.getInstance().downloadFace(item);
            }
        } else if (item.isDelete()) {
            emojiImage.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_room_emoji_del);
        }

        // Spacer cells clear the listener so a reused cell stops reporting its previous item.
        if (item.isSpace()) {
            clickView.setOnClickListener(null);
        } else {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        emojiImage = (ImageView) itemView.findViewById(R.id.iv_emoji);
        clickView = itemView.findViewById(R.id.view_click);
    }
}
