/*
 * Shows an overlay guide with an intro panel placed at a height passed in the launching intent.
 * The fragment reads that height from the intent, places the panel, and clears a stored preference
 * flag. Clicking the close button ends the hosting activity.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.prefs.PreferenceStore;
import com.m4399.renvania.controllers.BaseFragment;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ViewUtil;

public class MyEarningAuthGuideFragment extends BaseFragment {
    @BindView(R.id.ll_anth_intro)
    LinearLayout mLlAnthIntro;

    /**
     * Height read from the authIntroY extra; it is 0 when the extra is absent.
     */
    private int introY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_my_earnings_auth_guide, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        introY = intent.getIntExtra("authIntroY", 0);
    }

    @Override
    protected void initViews() {
        // The flag is cleared as soon as the views are set up, not on close, so it stays cleared
        // even if the user leaves without pressing close.
        PreferenceStore.getInstance().putBoolean("show_earning_auth_guide", false);
        // The panel is lifted by the status bar height plus the pixel value dip2px returns for 35.
        // For example, introY 500, a status bar of 72 and dip2px giving 105 put the panel at 500 -
        // 72 - 105 = 323.
        mLlAnthIntro.setY(introY - ViewUtil.getStatusBarHeightFromSystem(activity) - DensityUtil.dip2px(activity, 35.0F));
    }

    @OnClick(R.id.btn_close_guide)
    public void onViewClicked() {
        // Closing the guide ends the whole host activity; inside MyEarningGuideActivity this also
        // plays its fade-out exit.
        activity.finish();
    }
}
