/*
 * Fills one published-video row with thumbnail, title, upload date and three counters, the
 * counters shortened by formatCount. initView resolves the child views, bindData writes them, and
 * the delete, divider and data-center entry views are exposed for the adapter to wire and toggle.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.upload.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.upload.dataprovider.Video;

import java.util.Locale;

public class PublishViewHolder extends RefreshViewHolder {
    private RoundedImageView thumbnailView;
    private TextView titleView;//视频标题
    private TextView uploadDateView;//上传日期
    private ImageView deleteView;//删除
    private TextView watchCountView;//观看量
    private TextView collectCountView;//收藏量
    private TextView paidouCountView;//拍豆数
    /**
     * Shown only on the last row; the adapter sets its visibility on each bind.
     */
    private View dividerView;//底部分割线
    private View dateEntryView;//视频数据中心入口

    public PublishViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public View getDeleteView() {
        return deleteView;
    }

    public View getDividerView() {
        return dividerView;
    }

    public View getDateEntryView() {
        return dateEntryView;
    }

    @Override
    protected void initView() {
        thumbnailView = findViewById(R.id.riv_video_thumbnail);
        titleView = findViewById(R.id.tv_video_title);
        uploadDateView = findViewById(R.id.tv_upload_date);
        deleteView = findViewById(R.id.iv_delete);
        watchCountView = findViewById(R.id.tv_watch_count);
        paidouCountView = findViewById(R.id.tv_paidou_count);
        collectCountView = findViewById(R.id.tv_collect_count);
        dateEntryView = findViewById(R.id.v_video_date_entry);
        dividerView = findViewById(R.id.v_divider_bottom);
    }

    /**
     * 定义单位，万
     */
    private String formatCount(int count) {
        // Counts of 10000 and up are divided by 10000 and shown with two decimals and the 万
        // suffix, so 15000 becomes "1.50万" while 9999 stays "9999"; the default locale decides the
        // decimal separator.
        if (count >= 10000) {
            return String.format(Locale.getDefault(), "%.2f万", count / 10000f);
        }
        return String.valueOf(count);
    }

    public void bindData(Video video) {
        ImageUtil.load(getContext(), video.getThumbnailUrl(), thumbnailView);
        titleView.setText(video.getTitle());
        uploadDateView.setText(video.getUploadDate());
        // All three counters go through the same formatting, so large values appear in units of
        // ten thousand.
        watchCountView.setText(formatCount(video.getWatchCount()));//观看量
        paidouCountView.setText(formatCount(video.getPaidouCount()));//拍豆数
        collectCountView.setText(formatCount(video.getCollectCount()));//收藏量
    }
}
