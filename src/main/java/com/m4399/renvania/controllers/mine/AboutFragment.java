package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.account.AppInfo;
import com.m4399.renvania.util.AppConfig;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import org.json.JSONObject;

/**
 * 关于页面
 */
public class AboutFragment extends BaseFragment {
    /**
     * Measured in dp. A top area shorter than this switches the page to the scrolling layout.
     */
    public static final int SCROLL_HEIGHT_THRESHOLD = 400;

    private TextView detailText;
    private TextView detailScrollText;

    private AppInfo appInfoProvider;

    private View noScrollLayout;
    private View scrollLayout;

    private View topLayout;

    /**
     * Saved in onDestroy and read back in initViews, so a new page starts in the last mode until
     * the layout listener measures again.
     */
    private boolean pageScroll = false;

    @Override
    protected void initData() {
        appInfoProvider = new AppInfo();
        // Errors show no toast and onError is empty, so a failed request leaves the cached text in
        // place.
        appInfoProvider.setShowErrorToast(false);
        appInfoProvider.setCallback(new ProviderCallback() {
            @Override
            public void onSuccess() {
                // The response can arrive after the fragment is detached, in which case the views
                // are left alone.
                if (getActivity() == null) {
                    return;
                }

                // Views and cache are rewritten only when the server text differs from the cached
                // text.
                if (appInfoProvider.hasData()
                        && !TextUtils.equals(SharedPreferencesUtil.getRenvaNiaInfo(), appInfoProvider.getCopyright())) {
                    detailText.setText(Html.fromHtml(appInfoProvider.getCopyright()));
                    detailScrollText.setText(Html.fromHtml(appInfoProvider.getCopyright()));
                    SharedPreferencesUtil.setRenvaNiaInfo(appInfoProvider.getCopyright());
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject jsonObj) {

            }

            @Override
            public void onBefore() {

            }
        });
    }

    @Override
    protected void initViews() {
        topLayout = getView().findViewById(R.id.rl_top);
        scrollLayout = getView().findViewById(R.id.scroll_layout);
        noScrollLayout = getView().findViewById(R.id.no_scroll_layout);
        detailText = (TextView) getView().findViewById(R.id.tv_detail);
        detailScrollText = (TextView) getView().findViewById(R.id.tv_detail_scroll);
        setPageTitle("关于页面");
        bindVersionText((TextView) getView().findViewById(R.id.tv_versionName));
        bindVersionText((TextView) getView().findViewById(R.id.tv_versionName_scroll));

        String cashInfo = SharedPreferencesUtil.getRenvaNiaInfo();
        if (!TextUtils.isEmpty(cashInfo)) {
            detailText.setText(Html.fromHtml(cashInfo));
            detailScrollText.setText(Html.fromHtml(cashInfo));
        }
        setPageScroll(SharedPreferencesUtil.isAboutPageScroll());

        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass. For example, a top area 1050 px tall at density 3
                // is about 350 dp, below 400, so the scrolling layout is shown.
                boolean shouldScroll = DensityUtil.px2dip(getActivity(), topLayout.getHeight()) < SCROLL_HEIGHT_THRESHOLD;
                setPageScroll(shouldScroll);
            }
        });
    }

    /**
     * 绑定版本号，连续点击可显示Tinker信息
     */
    private void bindVersionText(final TextView textView) {
        String versionName = AppConfig.getVersionName();
        if (AppConfig.getVersionName() != null) {
            textView.setText("版本：V" + versionName);
        }
        // Each label gets its own listener, so the two labels count clicks independently.
        textView.setOnClickListener(new View.OnClickListener() {
            // clickCount相当于单击次数计数器 lastClickTime 记录上一次单击时间大于1.5秒也是计算器重置为1
            int clickCount = 0;
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                // The very first click, or any click within 1500 ms of the previous one, adds one;
                // a slower click restarts at 1. Five clicks 1 s apart give counts 1 to 5, toasts
                // of 2 and 1 after the third and fourth clicks, and the dialog on the fifth.
                if (lastClickTime == 0
                        || System.currentTimeMillis() - lastClickTime < 1500) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                lastClickTime = System.currentTimeMillis();
                if (clickCount == 5) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(v.getContext(), "TinkerId : "
                            + TinkerManager.getTinkerId()
                            + "\nNewTinkerId : "
                            + TinkerManager.getNewTinkerId());
                    confirmDialog.hideCancelButton();
                    confirmDialog.hideTitle();
                    confirmDialog.show();
                    // Reset to 0 so the next burst needs five clicks. lastClickTime is kept, so a
                    // quick click right after counts as 1.
                    clickCount = 0;
                } else if (clickCount > 2) {
                    ToastUtil.showToast(v.getContext(), "再点击" + (5 - clickCount) + "次 显示Tinker信息");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Page 0 of app-info.html with no parameters. The callback set in initData handles the
        // result.
        appInfoProvider.request("app-info.html", 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_mine_setting_about, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferencesUtil.setAboutPageScroll(pageScroll);
    }

    private void setPageScroll(boolean userPageScroll) {
        pageScroll = userPageScroll;
        // INVISIBLE rather than GONE keeps the hidden layout's space in the hierarchy.
        if (userPageScroll) {
            scrollLayout.setVisibility(View.VISIBLE);
            noScrollLayout.setVisibility(View.INVISIBLE);
        } else {
            scrollLayout.setVisibility(View.INVISIBLE);
            noScrollLayout.setVisibility(View.VISIBLE);
        }
    }
}
