/*
 * Shows the certification status of one user, whose id arrives as the "uid" intent extra. initData
 * wires a UserInfoProvider callback, and loadData (also run by handleRefresh) posts the uid and
 * device id to the vipWall endpoint. A successful reply flows into bindUserInfo, which fills the
 * avatar, headgear, nickname and the anchor and up certification rows. isSelf, derived from the
 * extra and the logged-in id, picks the title text and the avatar source. It is recomputed when a
 * loginSuccess event arrives on the EventBus, which is registered from onCreate to onDestroy.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserInfoProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.widget.UserAvatarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 认证页
 */

public class CertificationFragment extends BaseFragment {

    /**
     * Id of the user whose certification page this is; it is compared with the logged-in id to
     * derive isSelf.
     */
    private String userId;

    private UserInfoProvider vipWallProvider;
    private LoginManager authManager;
    /**
     * True when the page belongs to the logged-in user; it decides the title and whether the
     * avatar comes from local preferences.
     */
    private boolean isSelf;


    @Override
    protected void initData() {
        vipWallProvider = new UserInfoProvider();
        // The callback drives the loading UI: onBefore shows it, onSuccess binds the fetched user
        // and hides it, and onError swaps in the network-anomaly state.
        vipWallProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                bindUserInfo(vipWallProvider.getUser());
                hideLoading();
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());

        // The result is read back through vipWallProvider.getUser in the callback set in initData,
        // so initData must have run before this request.
        vipWallProvider.request("user-vipWall.html", 0, params);
    }


    @Override
    protected void handleRefresh() {
        // A refresh repeats the same request, so the callback redraws the whole page from the new
        // reply.
        loadData();
    }

    @Override
    protected void initViews() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it onEvent would never receive
        // loginSuccess.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_certification, container, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // After a login the logged-in id may now match userId, e.g. a visitor who logs in as the
        // page owner sees "TA的认证" turn into "我的认证"; only the title is refreshed here.
        if (eventMessage != null && "loginSuccess".equals(eventMessage.getAction())) {
            isSelf = userId.equals(UserUtil.getUserId());
            TextView tvCertification = (TextView) findViewById(R.id.tv_certification);
            tvCertification.setText(isSelf ? "我的认证" : "TA的认证");
        }
    }


    @Override
    public ViewGroup getContentContainer() {
        // Content area under fl_content, handed to BaseFragment as this page's container.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }


    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        userId = intent.getStringExtra("uid");
        authManager = new LoginManager(getActivity());
        isSelf = userId.equals(UserUtil.getUserId());
    }


    private void bindUserInfo(User user) {
        // The reply may arrive after the activity is gone, so binding stops rather than touching
        // its views.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (null == user) {
            return;
        }
        String userPhoto;
        // For the owner the avatar comes from local preferences, which EditInfoFragment updates
        // after an upload, so a new avatar shows even if the server reply still has the older one.
        if (isSelf) {
            userPhoto = SharedPreferencesUtil.getAvatar();
        } else {
            userPhoto = user.getUserPhoto();
        }

        //头像
        UserAvatarView userAvatarView = (UserAvatarView) findViewById(R.id.uiv_user_photo);
        userAvatarView.loadUserAvatar(userPhoto);

        // 展示头像挂件
        if (!TextUtils.isEmpty(user.getHeadgearZip())) {
            // An animated zip headgear takes precedence over a static image; with neither, the
            // overlay is hidden and playback stopped so nothing from an earlier bind remains.
            userAvatarView.loadHeadGearZip(user.getHeadgearZip());
        } else if (!TextUtils.isEmpty(user.getHeadgear())) {
            userAvatarView.loadHeadGearPng(user.getHeadgear());
        } else {
            userAvatarView.showHeadGear(false);
            userAvatarView.stopPlayHeadGear();
        }

        userAvatarView.setTalentFlag(user.getCertificationType());

        TextView tvUserNick = (TextView) findViewById(R.id.tv_user_nick);
        tvUserNick.setText(user.getUserNick());

        TextView tvCertification = (TextView) findViewById(R.id.tv_certification);
        tvCertification.setText(isSelf ? "我的认证" : "TA的认证");


        //主播认证
        //badge
        ImageUtil.load(activity, user.getCertificationAnchorBadge(), (ImageView) findViewById(R.id.iv_certification_anchor_badge_ic));
        //msg
        TextView tvCertificationAnchorMsg = (TextView) findViewById(R.id.tv_certification_anchor_msg);
        tvCertificationAnchorMsg.setText(user.getCertificationAnchorMsg());
        // Certified rows get the darker #4d4d4d text and uncertified ones the lighter #808080; the
        // up row below follows the same rule.
        tvCertificationAnchorMsg.setTextColor(Color.parseColor(user.isCertificationAnchor() ? "#4d4d4d" : "#808080"));
        //up主认证
        //badge
        ImageUtil.load(activity, user.getCertificationUpBadge(), (ImageView) findViewById(R.id.iv_certification_up_badge_ic));
        //msg
        TextView tvCertificationUpMsg = (TextView) findViewById(R.id.tv_certification_up_msg);
        tvCertificationUpMsg.setText(user.getCertificationUpMsg());
        tvCertificationUpMsg.setTextColor(Color.parseColor(user.isCertificationUp() ? "#4d4d4d" : "#808080"));


        //立即前往
        View button = findViewById(R.id.tv_certification_go);
        // The listener is attached on each successful bind, replacing the previous one; before the
        // first bind the button has none.
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("user_certification_wall_go_click");
                // Logged-in users go to the certification flow; others are sent to login first
                // through the manager created in initIntentData.
                if (LoginManager.isLoggedIn()) {
                    SwitchManager.getInstance().openCertification(CertificationFragment.this);
                } else {
                    authManager.login2();
                }

            }
        });
    }


}
