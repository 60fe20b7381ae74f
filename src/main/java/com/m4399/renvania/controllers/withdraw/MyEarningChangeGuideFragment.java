/*
 * Shows an overlay guide that displays a passed-in hebi amount inside a tip panel placed at a
 * passed-in height. The height, the amount text and the status bar height are read when the intent
 * data is handled. initViews then styles the finish link, clears a stored preference flag, fills
 * in the text and places the panel. Clicking the finish link ends the hosting activity.
 */
package com.m4399.renvania.controllers.withdraw;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.prefs.PreferenceStore;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.ViewUtil;

public class MyEarningChangeGuideFragment extends BaseFragment {

    @BindView(R.id.tv_cur_hebi)
    TextView mTvCurHebi;
    @BindView(R.id.rl_tip)
    RelativeLayout mRlTip;
    @BindView(R.id.tv_finish_guide)
    TextView mTvFinish;
    private int statusBarHeight;
    /**
     * hebiY and hebiNumStr come from the extras that MyEarningGuideActivity.startChangeGuide puts.
     * hebiY defaults to 0 and hebiNumStr is null when its extra is absent.
     */
    private int hebiY;
    private String hebiNumStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_my_earnings_change_guide, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent intent) {
        // This needs activity, so it must run before initViews() uses it.
        statusBarHeight = ViewUtil.getStatusBarHeightFromSystem(activity);
        hebiY = intent.getIntExtra("hebiY", 0);
        hebiNumStr = intent.getStringExtra("hebiNumStr");
    }

    @Override
    protected void initViews() {
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing must
        // be switched back on afterwards. Swapping these two lines would leave the link
        // unsmoothed.
        mTvFinish.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mTvFinish.getPaint().setAntiAlias(true);//抗锯齿

        // The flag is cleared when the views are set up, so it stays cleared even if the user
        // never taps finish.
        PreferenceStore.getInstance().putBoolean("show_earning_change_guide", false);
        // A null hebiNumStr makes the TextView show empty text.
        mTvCurHebi.setText(hebiNumStr);
        // The tip is lifted by the status bar height. For example, hebiY 640 with a 72-pixel
        // status bar puts it at 568.
        mRlTip.setY(hebiY - statusBarHeight);
    }

    @OnClick(R.id.tv_finish_guide)
    public void onViewClicked() {
        // Ends the host activity; inside MyEarningGuideActivity this also plays its fade-out exit.
        activity.finish();
    }
}
