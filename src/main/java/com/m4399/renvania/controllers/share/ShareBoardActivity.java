/*
 * Shows a bottom-anchored grid of share channels for a ShareEntity passed in the "shareData"
 * bundle. A tap routes to in-app chat, group, post or game-center sharing, or to third-party
 * platforms through ShareUtil. onCreate registers with EventBus and runs initData before the
 * listener and view setup, since both read shareEntity; onDestroy releases ShareUtil and
 * unregisters. A "shareSuccess", "shareError" or "shareCancel" EventMessage closes the board. Each
 * handled tap logs analytics and stats and posts "toShare".
 */
package com.m4399.renvania.controllers.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.ShareBoardAdapter;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareBoardEntity;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.ViewUtil;
import com.umeng.socialize.UMShareListener;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.event.WebViewEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 分享板
 */
public class ShareBoardActivity extends BaseActivity {

    private UMShareListener shareListener;
    private ShareEntity shareEntity;
    private LoginManager loginManager;
    private List<ShareBoardEntity> platformList;
    /**
     * Copied from shareEntity; it chooses the platform list and is logged with each tapped
     * channel.
     */
    private int shareType;

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish means every close path plays the slide-out-to-bottom animation,
        // including cancel, channel handlers and onEvent.
        overridePendingTransition(R.anim.m4399_xml_anim_bottom_silent,R.anim.m4399_xml_anim_slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtil.onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any share can start so that result events reach onEvent; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.m4399_activity_shareboard);

        // Full width, content height and bottom gravity make the window sit as a sheet along the
        // bottom edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.BOTTOM);
        // Order matters: initShareListener and initView both use shareEntity and platformList,
        // which initData sets.
        initData();
        initShareListener();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareUtil.release(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        if ("shareSuccess".equals(message.getAction())
                || "shareError".equals(message.getAction())
                || "shareCancel".equals(message.getAction())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog left from shareToGroup when the board returns to the
        // foreground.
        hideProgressDialog();
    }

    /**
     * 按渠道分享并上报点击统计
     * @param channel 分享渠道(chat、guild、renvania、gamecenter、sina 、qq、qzone、weixin、weixincircle 、url)
     */
    private void shareToChannel(String channel){
        HashMap<String,String> map = new HashMap<>();
        map.put("channel",channel);
        AnalyticsUtil.trackEventWithParams("share_channel_click",map);
        switch (channel){
            case "chat":
                if (LoginManager.isLoggedIn()){
                    finish();
                    ChatShareActivity.start(this,shareEntity);
                }
                else {
                    loginManager.toLogin();
                }
                break;
            case "guild":
                if (LoginManager.isLoggedIn()) {
                    shareToGroup();
                }
                else {
                    loginManager.toLogin();
                }
                break;
            case "renvania":
                AnalyticsUtil.trackEvent("playvideo_share_to_renvania_click");
                // No preset text is passed, so the post screen opens with an empty box.
                RenvaNiaShareActivity.start(this,shareEntity.getShareVideo());
                finish();
                break;
            case "gamecenter":
                AnalyticsUtil.trackEvent("playvideo_share_to_gamecenter_click");
                GameCenterShareActivity.enterActivity(this,
                        shareEntity.getShareVideo().getId(),
                        shareEntity.getShareVideo().getVideoName(),
                        shareEntity.getShareVideo().getPictureURL(),shareEntity.getAuthor());
                finish();
                break;
            case "sina":
            case "qq":
            case "qzone":
            case "weixin":
            case "weixincircle":
                ShareUtil.shareToThird(this,shareEntity,channel,shareListener);
                break;
            case "url":
                ShareUtil.shareToThird(this,shareEntity,channel,shareListener);
                finish();
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new EventMessage("toShare"));
    }

    private void initData() {
        // The intent must carry a "shareData" bundle holding a parcelable "shareEntity".
        shareEntity = getIntent().getBundleExtra("shareData").getParcelable("shareEntity");
        shareType = shareEntity.getShareType();
        platformList = ShareUtil.getPlatformList(shareType);
        loginManager = new LoginManager(this);
    }

    private void initShareListener(){shareListener = ShareUtil.initListener(this,shareEntity);}

    private void initView(){
        RecyclerView rv = (RecyclerView)findViewById(R.id.rv_share);
        GridLayoutManager manager = new GridLayoutManager(this,5);
        rv.setLayoutManager(manager);
        ShareBoardAdapter adapter = new ShareBoardAdapter(this);
        adapter.setItems(platformList);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShareBoardAdapter.ShareItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Offline taps only show a toast; no share starts and no stat is logged.
                if (NetworkUtils.isNetworkAvailable(ShareBoardActivity.this)) {
                    // position indexes platformList, the same list given to the adapter, so the
                    // tapped item's shareType names the channel.
                    String channel = platformList.get(position).shareType;
                    shareToChannel(channel);
                    // Logged after shareToChannel returns, so it is still recorded when that call
                    // has already finished the activity.
                    StatLogger.logEvent(shareType,channel,shareEntity.getTitle(),shareEntity.getShareId());
                }
                else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.network_error);
                }
            }
        });
        TextView tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        if (DisplayUtils.isLandscape(this)) {
            ViewUtil.setImmersiveMode(this);
        }
    }

    /**
     * 游拍内部分享
     */
    private void shareToGroup() {
        final GenericDataProvider dataProvider = new GenericDataProvider(ApiType.Dynamic);
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String errorMessage, ResponseStatus status, JSONObject response) {
                hideProgressDialog();
                ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.network_error);
            }

            @Override
            public void onBefore() {
                showProgressDialog();
            }

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // Landscape immersive mode is applied again once the dialog is hidden, as initView
                // does.
                if (DisplayUtils.isLandscape(ShareBoardActivity.this)) {
                    ViewUtil.setImmersiveMode(ShareBoardActivity.this);
                }
                if(dataProvider.getCode() == 100) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),"分享成功");
                    // This EventMessage also reaches this activity's own onEvent, which calls
                    // finish as well.
                    EventBus.getDefault().post(new EventMessage("shareSuccess"));
                    EventBus.getDefault().post(new WebViewEvent("shareSuccess"));
                    finish();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(),dataProvider.getMessage());
                }
            }
        });
        RequestParams params = new RequestParams();
        switch (shareEntity.getShareType()) {
            case 1:
                params.put("target_id", shareEntity.getShareId());
                params.put("tab", 1);
                break;
            case 0:
                params.put("target_id", shareEntity.getShareId());
                params.put("tab", 0);
                break;
            case 2:
                params.put("target_id", shareEntity.getShareVideo().getId());
                params.put("tab", 2);
                break;
        }
        dataProvider.request("group-shareGroup.html", 1, params);
    }
}
