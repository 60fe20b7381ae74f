/*
 * Header for the hot page's live section. It binds the title, icon and live count from a
 * HotModule. A tap anywhere on the section row opens the live label page and logs a statistics
 * event.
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
import com.m4399.renvania.controllers.listener.OnViewClickListener;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.util.EventStats;
import com.m4399.renvania.view.ColourTextView;
import com.renvania.framework.util.ImageUtil;

public class LiveSectionView extends FrameLayout {
    @BindView(R.id.iv_type_logo)
    ImageView mIvTypeLogo;
    @BindView(R.id.tv_type_title)
    TextView mTvTypeTitle;
    @BindView(R.id.ctv_live_num)
    ColourTextView mCtvLiveNum;

    public LiveSectionView(Context context) {
        this(context, null);
    }

    public LiveSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_view_hot_live_section_header, this);
        // Must run before bindData or setLiveNum, because those calls use the fields this binding
        // fills.
        ButterKnife.bind(this, view);
        // The click target does not depend on which module was bound, so the same page opens every
        // time.
        view.findViewById(R.id.ll_live_section).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                LiveLabelActivity.enterActivity(getContext());
                //事件统计
                EventStats.onEvent("hot_live_more_click");

            }
        });
    }

    public void bindData(HotModule module) {
        mTvTypeTitle.setText(module.getTitle());
        ImageUtil.load(getContext(), module.getBlockIcon(), mIvTypeLogo, ImageUtil.DefaultImageType.ICON);
        // getLivingNum returns a string that is parsed here. "12" gives 12, but null, empty or
        // non-numeric text such as "12a" throws NumberFormatException.
        setLiveNum(Integer.parseInt(module.getLivingNum()));
    }

    public void setLiveNum(int num) {
        // The count appears twice: inside the full text and alone as the last argument, next to
        // the primary colour resource. For example, 5 gives the text "5 场直播" and the part "5".
        mCtvLiveNum.setColouredText(num + " 场直播", R.color.m4399youpai_primary_color, String.valueOf(num));
    }
}
