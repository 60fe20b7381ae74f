/*
 * Shows the detail page of one zone whose key comes from the hosting activity's zone_key extra.
 * initData builds a ZoneInfoProvider whose callback drives the screen. It shows loading before the
 * request and a network-anomaly view on error. On success it puts a child fragment into
 * fl_container: GameLiveFragment when the provider reports a game, ZoneLiveFragment otherwise.
 * loadData, also reached through handleRefresh, sends the zone_key to the zone info endpoint, so
 * initData has to have created the provider first.
 */
package com.m4399.renvania.controllers.live;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.home.GameLiveFragment;
import com.m4399.renvania.controllers.home.ZoneLiveFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.datacenter.ZoneInfoProvider;
import com.m4399.renvania.entity.HomeTabEntity;
import com.renvania.framework.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 分区详情Fragment
 */

public class LiveGameDetailFragment extends BaseFragment {
    private ZoneInfoProvider zoneInfoProvider;


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_live_game_detail;
    }

    @Override
    protected void initData() {
        zoneInfoProvider = new ZoneInfoProvider();
        zoneInfoProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                // The response can land after the activity is gone. Returning early avoids reading
                // its intent or using child fragments then.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                HomeTabEntity tabEntity = new HomeTabEntity();
                tabEntity.setZoneKey(getActivity().getIntent().getStringExtra("zone_key"));
                FragmentManager fragmentManager = getChildFragmentManager();
                BaseDelayFragment fragment;
                if (zoneInfoProvider.isGame()) {
                    fragment = GameLiveFragment.newInstance(tabEntity);
                } else {
                    fragment = ZoneLiveFragment.newInstance(tabEntity,0);
                }
                // The visible hint is set before the transaction so the child is already marked
                // visible when added.
                fragment.setUserVisibleHint(true);
                // replace swaps out any earlier child, so a refresh does not stack fragments.
                // commitAllowingStateLoss lets the swap go through even if the response arrives
                // after state was saved.
                fragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
                hideLoading();
            }

            @Override
            public void onError(Throwable e, String message, ResponseStatus rs, JSONObject headers) {
                showNetworkAnomaly();
            }
        });
    }

    @Override
    protected void initViews() {
        if (titleBar != null) {
            titleBar.setBackBtnImg(R.drawable.m4399_xml_selector_titlebar_back_btn_bg_new);
        }
    }


    @Override
    protected void loadData() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Without a zone_key extra no request is sent, so neither the loading view nor any result
        // callback appears.
        if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("zone_key")) {
            RequestParams params = new RequestParams();
            params.put("zone_key", getActivity().getIntent().getStringExtra("zone_key"));
            zoneInfoProvider.request("tvNav-zoneInfo.html", 0, params);
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        // The same container the child fragment is placed into.
        return (ViewGroup) findViewById(R.id.fl_container);
    }


}
