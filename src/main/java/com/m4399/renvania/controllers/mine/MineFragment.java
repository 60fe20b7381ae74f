/*
 * Builds the "mine" page from the stored user, plus a set of entries that open other screens. Most
 * entries, and every server-driven web entry, go through LoginClickListener, which asks for login
 * when no one is signed in. The page subscribes to EventBus from onCreate to onDestroy. Login and
 * logout events rebind the user row, and message, feedback and upgrade events raise the red dots.
 * Clicks clear those dots, and for the setting dot a stored pressed version decides when it may
 * return. handleRefresh redraws from local data and then checks the session with the server.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.feedback.entity.FeedbackMsg;
import com.m4399.renvania.R;
import com.m4399.renvania.appconfig.UpgradeEvent;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.privilege.PrivilegePropActivity;
import com.m4399.renvania.controllers.withdraw.MyEarningsActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.event.ReceiveMessageItem;
import com.m4399.renvania.listener.UserCallback;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ImageUtil;

import feedback.sdk.core.FeedbackSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fourth tab of MainActivity: the signed-in user and the entries to the pages of
 * controllers.mine, with the red dots MainActivity raises on the tab (messages, feedback, a new
 * version).
 */
public class MineFragment extends BaseFragment {

    /**
     * These views are null until initViews runs. Event handlers and bindUser test one of them
     * before touching any of them.
     */
    private ImageView avatarView;
    private TextView nickView;
    private TextView loginTipView;
    private View messageDot;
    private View feedbackDot;
    private View settingDot;

    /**
     * The newest version code an UpgradeEvent announced; 0 until one arrives.
     */
    private int lastVersionCode;

    /**
     * Created in initViews and shared by every listener that asks the user to log in.
     */
    private LoginManager loginManager;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_mine;
    }

    @Override
    protected View getTitleBarView() {
        // Relies on getView, so it only works once the fragment's view exists.
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    protected void initViews() {
        setPageTitle("我的");
        loginManager = new LoginManager(getActivity());
        avatarView = findViewById(R.id.iv_mine_avatar);
        nickView = findViewById(R.id.tv_mine_nick);
        loginTipView = findViewById(R.id.tv_mine_login);
        messageDot = findViewById(R.id.v_mine_message_dot);
        feedbackDot = findViewById(R.id.v_mine_feedback_dot);
        settingDot = findViewById(R.id.v_mine_setting_dot);

        // For a signed-in user a tap on the user row does nothing.
        findViewById(R.id.rl_mine_user).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!LoginManager.isLoggedIn()) {
                    loginManager.login();
                }
            }
        });
        findViewById(R.id.rl_mine_message).setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                // The dot is hidden at click time, before the category screen opens.
                messageDot.setVisibility(View.GONE);
                MessageCategoryActivity.start(getActivity());
            }
        });
        // History opens without a login check, unlike the entries around it.
        findViewById(R.id.rl_mine_history).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HistoryActivity.enterActivity(getActivity());
            }
        });
        findViewById(R.id.rl_mine_collect).setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                CollectActivity.enterActivity(getActivity());
            }
        });
        findViewById(R.id.rl_mine_level).setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                LevelTaskActivity.start(getActivity());
            }
        });
        findViewById(R.id.rl_mine_anchor).setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                AnchorCenterActivity.enterActivity(getActivity());
            }
        });
        findViewById(R.id.rl_mine_earnings).setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                MyEarningsActivity.enterActivity(getActivity());
            }
        });
        findViewById(R.id.rl_mine_privilege).setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                PrivilegePropActivity.enterActivity(getActivity());
            }
        });
        findViewById(R.id.rl_mine_feedback).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Feedback opens without login. Opening it clears the feedback dot raised by
                // FeedbackMsg events.
                feedbackDot.setVisibility(View.GONE);
                FeedbackSdk.getInstance().openFeedback(getActivity());
            }
        });
        findViewById(R.id.rl_mine_setting).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The red dot stays away until a newer version than this one is announced.
                if (lastVersionCode > SharedPreferencesUtil.getPressVersion()) {
                    SharedPreferencesUtil.setPressVersion(lastVersionCode);
                }
                settingDot.setVisibility(View.GONE);
                SettingActivity.enterActivity(getActivity());
            }
        });
        bindUser();
        bindWebEntries();
    }

    /**
     * Entries the server switches on: each shows when its page address is set.
     */
    private void bindWebEntries() {
        SwitchManager switches = SwitchManager.getInstance();
        bindWebEntry(R.id.tv_mine_sign_in, getString(R.string.mine_sign_in), switches.getMySignInUrl(), false);
        // The guess record and shop entries can also be hidden by their own switch flags, even
        // when their addresses are set.
        bindWebEntry(R.id.tv_mine_guess, switches.getMyGuessRecordText(), switches.getMyGuessRecordUrl(), switches.isGuessHidden());
        bindWebEntry(R.id.tv_mine_lottery, switches.getLotteryRecordText(), switches.getLotteryRecordUrl(), false);
        bindWebEntry(R.id.tv_mine_promotion, switches.getPromotionText(), switches.getPromotionUrl(), false);
        bindWebEntry(R.id.tv_mine_shop, switches.getMyShopText(), switches.getMyShopUrl(), switches.isPropShopHidden());
        bindWebEntry(R.id.tv_mine_auction, switches.getAuctionText(), switches.getAuctionUrl(), false);
    }

    private void bindWebEntry(int id, final String title, final String url, boolean hidden) {
        TextView entry = findViewById(id);
        // Returns before a listener is set, so a hidden entry gets no new click handler.
        if (hidden || TextUtils.isEmpty(url)) {
            entry.setVisibility(View.GONE);
            return;
        }
        entry.setVisibility(View.VISIBLE);
        entry.setText(title);
        entry.setOnClickListener(new LoginClickListener() {
            @Override
            void onLoggedInClick(View v) {
                // url and title are captured when the entry is bound. A later bindWebEntries call
                // replaces the listener with fresh values.
                ActiveDetailPageActivity.enterActivity(getActivity(), url, title);
            }
        });
    }

    private void bindUser() {
        // bindUser is reached from handleRefresh and from events, which can come before initViews.
        // A null avatarView means there are no views to fill yet.
        if (avatarView == null) {
            return;
        }
        if (LoginManager.isLoggedIn()) {
            User user = UserUtil.getUser();
            nickView.setText(user.getUserNick());
            // The second line shows the user id through the mine_uid format string instead of the
            // login hint.
            loginTipView.setText(getString(R.string.mine_uid, user.getId()));
            ImageUtil.load(getActivity(), user.getUserPhoto(), avatarView, R.drawable.m4399_png_mine_avatar_default);
        } else {
            nickView.setText(R.string.mine_login);
            loginTipView.setText(R.string.mine_login_tip);
            avatarView.setImageResource(R.drawable.m4399_png_mine_avatar_default);
        }
    }

    /**
     * Reloads the page: the stored user at once, then the server's view of the session.
     */
    @Override
    public void handleRefresh() {
        bindUser();
        // Web entries are rebound only once views exist, using the same avatarView test that
        // bindUser makes.
        if (avatarView != null) {
            bindWebEntries();
        }
        // The server is asked only when a user is stored locally. Otherwise the logged-out row
        // drawn above stands.
        if (!LoginManager.isLoggedIn()) {
            return;
        }
        LoginManager.checkLoginStatus(new UserCallback() {
            @Override
            public void onUserChanged(User user) {
                bindUser();
            }

            @Override
            public void onLogout() {
                // Posts "loginOut", which rebinds the page.
                LoginManager.logout();
            }

            @Override
            public void onLoginRequired() {
                // The page is redrawn from whatever login state is stored now.
                bindUser();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while its view exists, so events can
        // arrive with the view fields still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // messageDot stands for all the views. Without it the event is dropped, not kept for
        // later.
        if (event == null || messageDot == null) {
            return;
        }
        if ("loginSuccess".equals(event.getAction()) || "loginOut".equals(event.getAction())) {
            bindUser();
        } else if ("updateMessageUnread".equals(event.getAction())) {
            // A count of 0 never hides the dot. Only "hideMessageRemind" or a click on the message
            // entry does that.
            if (event.getData().getInt("sumUnread") > 0) {
                messageDot.setVisibility(View.VISIBLE);
            }
        } else if ("hideMessageRemind".equals(event.getAction())) {
            messageDot.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveMessageItem event) {
        // Only items whose isSelected is true raise the dot.
        if (event.isSelected() && messageDot != null) {
            messageDot.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackMsg event) {
        // The dot shows only when the feedback module switch is 2, the value SuggestActivity
        // treats as the feedback SDK.
        if (SwitchManager.getInstance().getFeedbackModule() == 2 && feedbackDot != null) {
            feedbackDot.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeEvent event) {
        // The version is recorded even before the views exist, so the setting click can later
        // store it. Bundle.getInt gives 0 when the key is missing.
        lastVersionCode = event.getBundle().getInt("extra.app.last.version.code");
        // The dot appears only for a version newer than the one last stored by a setting click.
        if (settingDot != null && SharedPreferencesUtil.getPressVersion() < lastVersionCode) {
            settingDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the entry for a signed-in user; anyone else is asked to log in first.
     */
    private abstract class LoginClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            // Login is checked at click time, so an entry bound while logged out works once the
            // user logs in.
            if (LoginManager.isLoggedIn()) {
                onLoggedInClick(v);
            } else {
                loginManager.login();
            }
        }

        abstract void onLoggedInClick(View v);
    }
}
