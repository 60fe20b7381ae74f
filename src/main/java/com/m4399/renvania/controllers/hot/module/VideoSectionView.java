/*
 * Header for a video category block on the home page. It shows the block's title and icon, and
 * tapping the header row opens the video tab screen for that block's key. setModule stores the
 * module so the click handler can read it later, and showDivider reveals the divider line.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m4399.renvania.R;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.m4399.renvania.controllers.video.VideoTabActivity;
import com.m4399.renvania.entity.HotModule;
import com.renvania.media.library.util.ImageUtil;

public class VideoSectionView extends FrameLayout {

    @BindView(R.id.iv_type_logo)
    ImageView mIvTypeLogo;
    @BindView(R.id.tv_type_title)
    TextView mTvTypeTitle;
    @BindView(R.id.view_list_divider)
    View mViewDivider;

    /**
     * Null until setModule runs. The click handler checks it, so a tap before any data arrives
     * does nothing.
     */
    private HotModule module;

    public VideoSectionView(Context context) {
        this(context, null);
    }

    public VideoSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_view_hot_video_section_header, this);
        ButterKnife.bind(this, view);

        // The listener is attached to the row container found by id, which needs no bound field.
        findViewById(R.id.ll_video_section).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (module != null) {
                    VideoTabActivity.enterActivity(getContext(), module.getBlockKey());
                }
            }
        });
    }

    public void setModule(HotModule module) {
        this.module = module;

        // 设置分类标题
        mTvTypeTitle.setText(module.getTitle());
        // 设置分类入口的图片
        ImageUtil.displayImage(getContext(), module.getBlockIcon(), mIvTypeLogo);
    }

    public void showDivider() {
        // Only makes the divider visible. Nothing here hides it again, so a reused view keeps it.
        mViewDivider.setVisibility(VISIBLE);
    }
}
