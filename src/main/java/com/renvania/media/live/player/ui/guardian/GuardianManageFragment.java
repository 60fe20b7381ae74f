/*
 * Shows the anchor's guardian management screen: the badge, today's new guardians, the total
 * guardian count, the task status and the badge-change hint, plus four entries that log a click
 * event and open detail screens. Every onResume calls loadGuardianManage, whose shared observer
 * drives the TipsView. It shows loading on start and the content on success. On failure it shows
 * an error with retry, or, for state 101, a panel offering to become an anchor. That panel's
 * button runs checkAnchorPermission, which shows a blocking progress dialog and then acts on the
 * permission result.
 */
package com.renvania.media.live.player.ui.guardian;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.TipsView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GuardianManage;
import com.renvania.media.im.retrofit.observer.GuardianManageObserver;
import com.renvania.media.im.retrofit.observer.LiveCheckObserver;
import com.renvania.media.im.ui.bind.AnchorAuthActivity;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.AnchorLicenseDialog;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

public class GuardianManageFragment extends BaseFragment {

    /**
     * Created in initData and reused by every load, including retries and the reloads after
     * permission checks. showGuardianManage reads the last response from it.
     */
    private GuardianManageObserver guardianManageObserver;

    private ImageView badgeImage;
    private TextView badgeTipText;
    private RelativeLayout userAvatarLayout;
    private ImageView userImage1;
    private ImageView userImage2;
    private ImageView userImage3;
    private TextView noUserText;
    private TextView numPointText;
    private TextView guardianNumText;
    private TextView taskTipText;
    private TextView modifyTimesText;
    private TextView applyAnchorText;
    private ScrollView scrollView;
    private View noAnchorView;

    /**
     * Created lazily on the first permission check and kept for later ones.
     */
    private ProgressDialog progressDialog;
    private TipsView tipsView;

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_guardian_manage;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGuardianManage();
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        scrollView = (ScrollView) findViewById(R2.id.content_view);
        badgeImage = (ImageView) findViewById(R2.id.iv_badge);
        badgeTipText = (TextView) findViewById(R2.id.tv_badge_tip);
        userAvatarLayout = (RelativeLayout) findViewById(R2.id.rl_user_avatar);
        userImage1 = (ImageView) findViewById(R2.id.user_img1);
        userImage2 = (ImageView) findViewById(R2.id.user_img2);
        userImage3 = (ImageView) findViewById(R2.id.user_img3);
        noUserText = (TextView) findViewById(R2.id.tv_no_user);
        numPointText = (TextView) findViewById(R2.id.tv_num_point);
        guardianNumText = (TextView) findViewById(R2.id.tv_guardian_num);
        taskTipText = (TextView) findViewById(R2.id.tv_task_tip);
        modifyTimesText = (TextView) findViewById(R2.id.tv_modify_times);
        noAnchorView = findViewById(R2.id.no_anchor_view);
        applyAnchorText = (TextView) findViewById(R2.id.tv_apply_anchor);
        tipsView = (TipsView) findViewById(R2.id.tips_view);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Retry from the error state re-runs the same request with the same observer.
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGuardianManage();
            }
        });
        // Each of the four entries reports guardian_manage_entry_click with its own label under
        // the 入口点击 key before opening its screen.
        findViewById(R2.id.rl_today_open).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> listenerParam = new HashMap<>();
                listenerParam.put("入口点击", "今日开通守护");
                ListenerUtil.onReceive("guardian_manage_entry_click", listenerParam);
                GuardianLogActivity.startActivity(getActivity());
            }
        });
        findViewById(R2.id.ll_guardian_count).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> listenerParam = new HashMap<>();
                listenerParam.put("入口点击", "守护人数");
                ListenerUtil.onReceive("guardian_manage_entry_click", listenerParam);
                GuardianCountActivity.startActivity(getActivity());
            }
        });
        findViewById(R2.id.ll_task_and_profit).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> listenerParam = new HashMap<>();
                listenerParam.put("入口点击", "任务与收益");
                ListenerUtil.onReceive("guardian_manage_entry_click", listenerParam);
                TaskAndProfitActivity.startActivity(getActivity());
            }
        });
        findViewById(R2.id.ll_badge_modify).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> listenerParam = new HashMap<>();
                listenerParam.put("入口点击", "徽章定制");
                ListenerUtil.onReceive("guardian_manage_entry_click", listenerParam);
                BadgeModifyActivity.startActivity(getActivity());
            }
        });

        // loadGuardianManage passes this observer to loadData, so it has to exist before any load
        // runs.
        initObserver();
    }

    private void initObserver() {
        guardianManageObserver = new GuardianManageObserver() {

            @Override
            protected void onFailure(int state, String message) {
                super.onFailure(state, message);
                // The loading indicator is hidden on any failure before one of the two failure
                // views is chosen.
                tipsView.hide();
                // 101: the current user is not an anchor yet
                if(state==101) {
                    tipsView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    noAnchorView.setVisibility(View.VISIBLE);
                    // The listener is set again on each 101 failure. setOnClickListener replaces
                    // the previous listener, so repeated failures do not stack handlers.
                    applyAnchorText.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            HashMap<String, String> listenerParam = new HashMap<>();
                            listenerParam.put("入口点击", "申请主播");
                            ListenerUtil.onReceive("guardian_manage_entry_click", listenerParam);
                            checkAnchorPermission();
                        }
                    });
                }else {
                    // Any other state keeps the current layout and shows the error view, whose
                    // refresh click reloads.
                    tipsView.showError();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                tipsView.showLoading();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                tipsView.hide();
                // Success always switches back to the content, which undoes a previous not-anchor
                // state.
                scrollView.setVisibility(View.VISIBLE);
                noAnchorView.setVisibility(View.GONE);
                showGuardianManage();
            }

        };
    }

    private void loadGuardianManage() {
        Map<String, String> param = new HashMap<>();
        // unAuth is sent as 1 on every load.
        param.put("unAuth","1");
        loadData(LiveManager.getInstance().getApiService().getGuardianManager(param), guardianManageObserver);
    }

    /**
     * Shared entry point for onResume and for the permission flow's reloads.
     */
    private void refreshGuardianManage() {
        loadGuardianManage();
    }

    private void showProgressDialog() {
        // The dialog cannot be closed by back or by an outside touch, so it stays up until a
        // permission callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        // Skips show when the dialog is already visible, so repeated starts do not open it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showGuardianManage() {
        // Leaves the views untouched if the activity is gone by the time the response arrives.
        if (ActivityUtil.isContextDestroyed(getActivity()))
            return;
        GuardianManage manage = guardianManageObserver.getGuardianManage();

        ImageUtil.load(getActivity(), manage.getBadgeInfo().getBadge(), badgeImage);
        badgeTipText.setText(manage.getUser().getUserNick() + "的守护徽章");
        if (manage.getToday().getCount() > 0) {
            numPointText.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = numPointText.getLayoutParams();
            // the count badge grows by 7dp for every extra digit
            int lenght = ("" + manage.getToday().getCount()).length();
            if (lenght > 1) {
                params.width = DensityUtil.dip2px(getActivity(), 17 + 7 * (lenght-1));
            } else {
                params.width = DensityUtil.dip2px(getActivity(), 17);
            }
            numPointText.setLayoutParams(params);
            numPointText.setText(String.valueOf(manage.getToday().getCount()));
        } else {
            numPointText.setVisibility(View.GONE);
        }
        // A null or empty list shows the no-user text instead of the avatar row.
        if (manage.getToday().getUserList() != null && manage.getToday().getUserList().size() > 0) {
            userAvatarLayout.setVisibility(View.VISIBLE);
            noUserText.setVisibility(View.GONE);
            // Avatars are filled in reverse list order, so the first entry lands in the
            // highest-numbered visible slot. That is userImage1 with one user, userImage2 with
            // two, and userImage3 with three or more. Entries past the third are not shown.
            if (manage.getToday().getUserList().size() == 1) {
                userImage1.setVisibility(View.VISIBLE);
                userImage2.setVisibility(View.GONE);
                userImage3.setVisibility(View.GONE);
                ImageUtil.load(getActivity(), manage.getToday().getUserList().get(0).getUserHeadImg(), userImage1, ImageUtil.DefaultImageType.USER);
            } else if (manage.getToday().getUserList().size() == 2) {
                userImage1.setVisibility(View.VISIBLE);
                userImage2.setVisibility(View.VISIBLE);
                userImage3.setVisibility(View.GONE);
                ImageUtil.load(getActivity(), manage.getToday().getUserList().get(1).getUserHeadImg(), userImage1, ImageUtil.DefaultImageType.USER);
                ImageUtil.load(getActivity(), manage.getToday().getUserList().get(0).getUserHeadImg(), userImage2, ImageUtil.DefaultImageType.USER);
            } else {
                userImage1.setVisibility(View.VISIBLE);
                userImage2.setVisibility(View.VISIBLE);
                userImage3.setVisibility(View.VISIBLE);
                ImageUtil.load(getActivity(), manage.getToday().getUserList().get(2).getUserHeadImg(), userImage1, ImageUtil.DefaultImageType.USER);
                ImageUtil.load(getActivity(), manage.getToday().getUserList().get(1).getUserHeadImg(), userImage2, ImageUtil.DefaultImageType.USER);
                ImageUtil.load(getActivity(), manage.getToday().getUserList().get(0).getUserHeadImg(), userImage3, ImageUtil.DefaultImageType.USER);
            }
        } else {
            noUserText.setVisibility(View.VISIBLE);
            userAvatarLayout.setVisibility(View.GONE);
        }
        // The total is shown with the 人 suffix, so 12 becomes 12人.
        guardianNumText.setText(manage.getTotalCount() + "人");
        taskTipText.setText(manage.getTask().isFinish() ? "已完成" : "未完成");
        modifyTimesText.setText(manage.getBadgeInfo().getHint());
    }

    /**
     * Asks the server whether the user may act as an anchor. The progress dialog covers the
     * request from onStart until either callback dismisses it.
     */
    private void checkAnchorPermission() {
        loadData(LiveManager.getInstance().getApiService().checkAnchorPermission(), new LiveCheckObserver() {
            @Override
            protected void onFailure(int state, String message) {
                super.onFailure(state, message);
                // Dismissed before the destroyed check, so the dialog is closed even when the
                // screen is going away.
                dismissProgressDialog();

                if (ActivityUtil.isContextDestroyed(getActivity()))
                    return;

                // A non-negative state with a message shows the server's own text. A negative
                // state or an empty message falls back to the generic request-error string.
                if (state >= 0 && !TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getActivity(), message);
                } else {
                    ToastUtil.showToast(getActivity(), R2.ResourceStrings.ypsdk_request_error);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                dismissProgressDialog();
                if (ActivityUtil.isContextDestroyed(getActivity()))
                    return;
                // With permission the screen reloads, so the not-anchor panel can give way to the
                // content.
                if (isHasPermission()) {
                    refreshGuardianManage();
                } else {
                    // Authenticated adults get the license dialog, and authenticated users who are
                    // not adults get a message-only dialog. Users who are not authenticated are
                    // sent to the auth screen.
                    if (isAuthSuccess()) {
                        if (isAdult()) {
                            final AnchorLicenseDialog licenseDialog = new AnchorLicenseDialog(getActivity(), getAnchorLicense());
                            licenseDialog.setOnAgreeLicenseListener(new AnchorLicenseDialog.OnAgreeLicenseListener() {
                                @Override
                                public void onAgree() {
                                    // Agreeing to the license reloads the screen.
                                    refreshGuardianManage();
                                }
                            });
                            licenseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Back on key-down closes the license dialog and consumes the
                                    // event. Every other key or action returns false and falls
                                    // through.
                                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (licenseDialog.isShowing()) {
                                            licenseDialog.dismiss();
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            licenseDialog.show();
                        } else {
                            // One button, no title and a centered message taken from the
                            // response's auth message.
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getAuthMessage(), "", "知道了");
                            confirmDialog.hideTitle();
                            confirmDialog.hideCancelButton();
                            confirmDialog.centerMessage();
                            confirmDialog.show();
                        }
                    } else {
                        AnchorAuthActivity.enterActivity(getActivity());
                    }
                }
            }
        });
    }
}
