package com.renvania.media.upload.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.dataprovider.NoneReturnDataProvider;
import com.renvania.media.upload.event.UploadLoginSuccessEvent;
import com.renvania.media.upload.event.UploadPageCloseEvent;
import com.renvania.media.upload.event.UploadRefreshEvent;
import com.renvania.media.upload.event.UploadSuccessEvent;
import com.renvania.media.upload.listener.OnRouterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import common.view.click.listener.OnSingleClickListener;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上传视频
 */
public class UploadVideoFragment extends BaseFragment {

    private MagicIndicator mTabLayout;
    private ViewPager mViewPager;

    private UploadingFragment mUploadingFragment;
    private UploadedFragment mAuditingFragment;
    private UploadedFragment mPublishFragment;
    private NoneReturnDataProvider mUploadPermissionProvider;

    private boolean uploadLocalEnable = true;
    private String channel; //频道编号
    private boolean indexUploaded = false;

    /**
     * Order must match the fragments list and the index switch in getTitleView.
     */
    private static final String[] TAB_TITLE = {"上传中","审核中","已发布"};

    private CommonNavigatorAdapter mCommonNavigatorAdapter;

    /**
     * 检查上传权限
     */
    private void checkForbid(){
        // 检查上传权限
        mUploadPermissionProvider = new NoneReturnDataProvider();
        // Replaces any earlier provider, so hasGrantUpload reads only the latest check; rerun
        // after login.
        mUploadPermissionProvider.loadData("upload-isForbid.html", 0, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_upload_video;
    }

    public boolean hasGrantUpload(){
        // Only code 99 blocks uploading; before the first check, uploading is allowed.
        return mUploadPermissionProvider == null    //为空则可以上传
                || mUploadPermissionProvider.getCode() != 99;
    }

    @Override
    protected void initAllMember(@Nullable Bundle params) {
        super.initAllMember(params);

        StatusBarUtil.adjustTitleBar(getActivity(), findViewById(R.id.title_bar));

        mTabLayout = findViewById(R.id.magic_indicator_upload);
        mViewPager = findViewById(R.id.view_pager_upload);

        final List<Fragment> fragments = new ArrayList<>();

        mUploadingFragment = new UploadingFragment();
        // Argument 2 is the auditing list and 1 the published list, the same values
        // UploadRefreshEvent uses.
        mAuditingFragment = UploadedFragment.newInstance(2);
        mPublishFragment = UploadedFragment.newInstance(1);

        // Adding order sets the page index: 0 uploading, 1 auditing, 2 published.
        fragments.add(mUploadingFragment);
        fragments.add(mAuditingFragment);
        fragments.add(mPublishFragment);

        FragmentPagerAdapter mViewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };


        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps all three pages alive, so onRefresh and getItemCount reach created fragments.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(UmengEventUtil.getInstance().getOnEventListener() != null){
                    HashMap<String,String> map = new HashMap<>();
                    // Reports the tab index, 0 to 2.
                    map.put("location", String.valueOf(position));
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_tab_click", map);
                }
            }
        });

        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        mCommonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return TAB_TITLE.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtil.dp2px(context, 2f));
                indicator.setLineHeight(DensityUtil.dp2px(context, 4f));
                indicator.setLineWidth(DensityUtil.dp2px(context, 16f));
                indicator.setColors(Color.parseColor("#FDB300"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView color = new ColorTransitionPagerTitleView(context);
                color.setNormalColor(Color.parseColor("#333333"));
                color.setSelectedColor(Color.parseColor("#FDB300"));

                // Any index outside 0 to 2 shows a count of 0.
                int mTitleCount = 0;
                switch (index){
                    case 0:
                        mTitleCount = mUploadingFragment.getItemCount();
                        break;
                    case 1:
                        mTitleCount = mAuditingFragment.getItemCount();
                        break;
                    case 2:
                        mTitleCount = mPublishFragment.getItemCount();
                        break;
                }
                String text;
                // For example, 9999 shows "9999", 20000 shows "2万" and 12345 shows "1.23万". The
                // default locale may use a comma as the decimal separator.
                if(mTitleCount >= 10000){
                    if(mTitleCount % 10000 == 0){ //模10000等于0显示整数格式
                        text = mTitleCount / 10000 + "万";
                    }else{  //大于10000显示2位小数
                        text = String.format(Locale.getDefault(), "%.2f万", (float)mTitleCount/(float)10000);
                    }
                }else{
                    text = String.valueOf(mTitleCount);
                }
                color.setText(TAB_TITLE[index] + "(" + text + ")");

                color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                color.setTextSize(14f);
                return color;
            }
        };
        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        // Spreads the three titles evenly across the indicator width.
        commonNavigator.setAdjustMode(true);
        mTabLayout.setNavigator(commonNavigator);

        // Keeps the indicator in step with swipes as well as tab clicks.
        ViewPagerHelper.bind(mTabLayout, mViewPager);

        // indexUploaded opens on the published tab.
        if(indexUploaded){
            mViewPager.setCurrentItem(2);
        }

        findViewById(R.id.ll_select_local_video).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(UmengEventUtil.getInstance().getOnEventListener() != null){
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_button_choosevideo_click", null);
                }
                // When local upload is disabled, the tap only sends the analytics event.
                if (uploadLocalEnable) {
                    if (hasGrantUpload()) {
                        OnRouterListener listener = UploadManager.getInstance().getOnRouterListener();
                        if (listener != null) {
                            listener.selectLocalVideo(getActivity(), channel);
                        }
                    } else {
                        // The provider cannot be null here, because hasGrantUpload returned false.
                        // The dialog shows the message from the permission check.
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), mUploadPermissionProvider.getMessage(), "", "知道了");
                        confirmDialog.hideCancel();
                        confirmDialog.show();
                    }
                }
            }
        });

        findViewById(R.id.ll_record_video).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(UmengEventUtil.getInstance().getOnEventListener() != null){
                    HashMap<String , String> locationMap = new HashMap<>();
                    locationMap.put("入口位置" , "我的视频");
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("record_entrance_click" , locationMap);
                }
                OnRouterListener listener = UploadManager.getInstance().getOnRouterListener();
                if (listener != null) {
                    listener.recordVideo(getActivity());
                }
            }
        });

        // 检查上传权限
        checkForbid();
    }

    @Override
    protected void initData(Bundle params) {
        super.initData(params);

        // params must not be null. Local upload defaults to enabled and indexUploaded to false.
        uploadLocalEnable = params.getBoolean("uploadLocalEnable", true);
        channel = params.getString("channel");
        indexUploaded = params.getBoolean("indexUploaded");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard keeps unregister from running when the fragment was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The main thread is required because the handlers show toasts and touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadSuccessEvent event) {

        ToastUtil.show(getActivity(), "上传成功");
        // notifyDataSetChanged rebuilds the title views, so each tab count is read again.
        refreshTitleCount();

        if (mAuditingFragment != null) {
            mAuditingFragment.onRefresh();
        }
        if (mPublishFragment != null) {
            mPublishFragment.onRefresh();
        }
    }

    public void refreshTitleCount(){
        if(mCommonNavigatorAdapter != null){
            mCommonNavigatorAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPageCloseEvent event) {
        // Skips the call if the activity is already finishing.
        if (!ActivityUtil.isFinishing(getActivity())) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadLoginSuccessEvent event) {
        // Login can change the forbid state, so permission is checked again before the lists
        // reload.
        checkForbid();
        if(mAuditingFragment != null){
            mAuditingFragment.onRefresh();
        }
        if (mPublishFragment != null) {
            mPublishFragment.onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadRefreshEvent event) {
        // 1 is the published list and 2 the auditing list, matching the newInstance arguments.
        if (event.getToRefreshPageType() == 1) {
            if (mPublishFragment != null) {
                mPublishFragment.onRefresh();
            }
        }else if(event.getToRefreshPageType() == 2){
            if (mAuditingFragment != null) {
                mAuditingFragment.onRefresh();
            }
        }
    }

}
