/*
 * Shows the user's current accompany order built from an AccompanyInfo. It shows either a queue
 * position or an entry tip, either the game info fields or an add-info prompt, and the finish and
 * cancel/refund buttons. setAccompanyInfo stores the info and calls refreshViews only once the
 * views exist; otherwise initData does the first refresh. refreshViews builds the two confirm
 * dialogs, whose confirms start the finish or cancel request. Each request's observer shows a
 * blocking progress dialog and, on success, posts AccompanyOperationEvent(5) on the EventBus. A
 * child edit fragment sits in infoModifyContainer, which the modify button and the info background
 * open and an EventBus event of type 4 closes. The fragment stays registered on the EventBus from
 * onCreate to onDestroy.
 */
package com.renvania.media.live.player.ui.accompany;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.player.entity.AccompanyInfo;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.player.widget.AccompanyMorePopup;

import java.util.HashMap;

import app.ui.click.SingleClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccompanyUserFragment extends BaseFragment {

    private ImageView infoBackground;
    private TextView addInfoText;
    private TextView addInfoTipText;

    private TextView myGameLabel;
    private TextView modifyButton;
    private View divider;
    private TextView gameNickLabel;
    private TextView gameNickView;
    private TextView gameAreaLabel;
    private TextView gameAreaView;
    private TextView gameDanLabel;
    private TextView gameDanView;
    private TextView confirmButton;
    private TextView refundButton;

    private TextView accompanyTipView;
    private ImageView moreButton;
    private AccompanyMorePopup moreMenu;
    private ColourTextView queueTipView;
    private TextView entryTipView;

    private FrameLayout infoModifyContainer;
    /**
     * Added as a child in initView, and given the current accompanyInfo each time the edit
     * container is opened or the views are refreshed.
     */
    private AccompanyInfoEditFragment infoEditFragment;
    private AccompanyInfo accompanyInfo;
    /**
     * These stay null until refreshViews first runs with non-null info, and each later refresh
     * replaces them with dialogs carrying the current tip texts.
     */
    private ConfirmDialog finishDialog;
    private ConfirmDialog cancelDialog;

    /**
     * Created once in initObservers and reused by every cancel and finish request.
     */
    private SDKBaseObserver cancelObserver;
    private SDKBaseObserver finishObserver;

    /**
     * Created on first use and reused after that.
     */
    private ProgressDialog progressDialog;

    /**
     * Mirrors the last value given to setUserVisible, and decides whether tapping the info
     * background opens the editor.
     */
    private boolean hasGameInfo = false;

    private void initObservers() {
        // The finish and cancel observers behave the same way, so either request ends with the
        // same dialog handling and the same success event.
        finishObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                // After the activity is destroyed the callback does nothing. Otherwise it closes
                // the progress dialog and toasts the server message, or the request-error string
                // formatted with errorCode when the message is empty.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), TextUtils.isEmpty(message) ? getString(R2.ResourceStrings.ypsdk_request_error, errorCode) : message);
            }

            @Override
            protected void onStart() {
                // The progress dialog goes up as the request starts and cannot be cancelled by the
                // user, so only the success or failure callbacks close it.
                showProgressDialog();
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                // Success updates no views here and only posts operation type 5 for EventBus
                // subscribers.
                EventBus.getDefault().post(new AccompanyOperationEvent(5));
            }
        };
        cancelObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), TextUtils.isEmpty(message) ? getString(R2.ResourceStrings.ypsdk_request_error, errorCode) : message);
            }

            @Override
            protected void onStart() {
                showProgressDialog();
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                EventBus.getDefault().post(new AccompanyOperationEvent(5));
            }
        };
    }

    private void showProgressDialog() {
        // Built lazily. It cannot be cancelled by the back key or by an outside touch.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // The isShowing check keeps an overlapping request from calling show twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void cancelAccompanyOrder() {
        HashMap<String, String> params=new HashMap<>();
        // Needs accompanyInfo to be non-null. This method is reached only from cancelDialog, which
        // refreshViews builds after its null check.
        params.put("room_id",accompanyInfo.roomId);
        params.put("order_id",accompanyInfo.orderId);
        // The request runs on the io scheduler and delivers to the main thread. RxLifecycle ends
        // the stream at the fragment's DESTROY event, so callbacks stop once the fragment is
        // destroyed.
        LiveManager.getInstance().getApiService().cancelAccompanyOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(cancelObserver);
    }

    private void finishAccompanyOrder() {
        // The finish request sends only the room id, whereas the cancel request sends both room_id
        // and order_id.
        LiveManager.getInstance().getApiService().finishAccompanyOrder(accompanyInfo.roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(finishObserver);
    }

    private void dismissProgressDialog() {
        // The null and isShowing checks let this be called when no dialog was ever created or
        // shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_accompany_user;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the finish dialog is dismissed on a configuration change; the cancel dialog is left
        // as it is.
        if (finishDialog != null) {
            finishDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matched with the register call in onCreate, and the isRegistered check skips
        // unregistering when it was never done.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccompanyOperationEvent event) {
        // Only operation type 4 is handled here, and it just hides the edit container. Every other
        // type is ignored.
        if (event.getOperationType() == 4) {
            infoModifyContainer.setVisibility(View.GONE);
        }
    }

    public void refreshViews() {
        // Returns early when no info has arrived yet, and setAccompanyInfo calls this again once
        // it does.
        if (ActivityUtil.isActivityDestroyed(getActivity()) || accompanyInfo == null) {
            return;
        }

        // The dialogs are rebuilt on every refresh so their tip texts match the latest info. The
        // old instances are simply replaced.
        finishDialog = new ConfirmDialog(getContext(), "确认完成", accompanyInfo.orderConfirmTip);
        finishDialog.initViews();
        finishDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finishAccompanyOrder();
            }
        });
        cancelDialog = new ConfirmDialog(getContext(), "取消排队", accompanyInfo.orderCancelTip);
        cancelDialog.initViews();
        cancelDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                cancelAccompanyOrder();
            }
        });

        // Both tips are hidden first. A queueStatus other than 2 or 3 therefore shows neither tip,
        // and the buttons keep their previous enabled state and text.
        queueTipView.setVisibility(View.GONE);
        entryTipView.setVisibility(View.GONE);
        if (infoEditFragment != null) {
            infoEditFragment.setAccompanyInfo(accompanyInfo);
        }
        // 2: 排队中，3: 可进入
        if (accompanyInfo.queueStatus == 2) {
            // Example: a userCurrentQueue of "3" is formatted into the queue-position string, and
            // that "3" is highlighted in the primary color.
            queueTipView.setHighlightText(getString(R2.ResourceStrings.ypsdk_accompany_queue_position, accompanyInfo.userCurrentQueue), R2.Colors.m4399youpai_primary_color, new String[]{accompanyInfo.userCurrentQueue});
            queueTipView.setVisibility(View.VISIBLE);
            // Finishing is disabled while queued, and the refund button switches to cancelling the
            // queue.
            confirmButton.setEnabled(false);
            refundButton.setText("取消排队");
        } else if (accompanyInfo.queueStatus == 3) {
            entryTipView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
            refundButton.setText("申请退款");
        }
        accompanyTipView.setText(accompanyInfo.accompanyTip);

        // Only a non-empty userGameNick decides whether the game info block shows, whatever the
        // area and dan values are.
        setUserVisible(!TextUtils.isEmpty(accompanyInfo.userGameNick));
    }

    private void setUserVisible(boolean visible) {
        addInfoText.setVisibility(visible ? View.GONE : View.VISIBLE);
        addInfoTipText.setVisibility(visible ? View.GONE : View.VISIBLE);

        myGameLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        modifyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        gameNickLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        gameNickView.setVisibility(visible ? View.VISIBLE : View.GONE);
        gameAreaLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        gameAreaView.setVisibility(visible ? View.VISIBLE : View.GONE);
        gameDanLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        gameDanView.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The texts are set even when the block is hidden.
        gameNickView.setText(accompanyInfo.userGameNick);
        gameAreaView.setText(accompanyInfo.userGameArea);
        gameDanView.setText(accompanyInfo.userGameDan);

        hasGameInfo = visible;
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        queueTipView = (ColourTextView) findViewById(R2.id.tv_queue_tip);
        entryTipView = (TextView) findViewById(R2.id.tv_entry_tip);
        moreButton = (ImageView) findViewById(R2.id.iv_more);
        accompanyTipView = (TextView) findViewById(R2.id.tv_accompany_tip);
        infoBackground = (ImageView) findViewById(R2.id.iv_info_bg);
        addInfoText = (TextView) findViewById(R2.id.tv_add_info);
        addInfoTipText = (TextView) findViewById(R2.id.tv_add_info_tip);
        myGameLabel = (TextView) findViewById(R2.id.tv_my_game_label);
        modifyButton = (TextView) findViewById(R2.id.tv_modify);
        divider = findViewById(R2.id.view_divider);
        gameNickLabel = (TextView) findViewById(R2.id.tv_game_nick_label);
        gameNickView = (TextView) findViewById(R2.id.tv_game_nick);
        gameAreaLabel = (TextView) findViewById(R2.id.tv_game_area_label);
        gameAreaView = (TextView) findViewById(R2.id.tv_game_area);
        gameDanLabel = (TextView) findViewById(R2.id.tv_game_dan_label);
        gameDanView = (TextView) findViewById(R2.id.tv_game_dan);
        confirmButton = (TextView) findViewById(R2.id.tv_confirm);
        refundButton = (TextView) findViewById(R2.id.tv_refund);
        infoModifyContainer = (FrameLayout) findViewById(R2.id.fl_info_modify);

        // The container starts hidden while the editor fragment is attached at once.
        // commitAllowingStateLoss keeps the commit from throwing if the state was already saved.
        infoModifyContainer.setVisibility(View.GONE);
        infoEditFragment = new AccompanyInfoEditFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R2.id.fl_info_modify, infoEditFragment)
                .commitAllowingStateLoss();

        modifyButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (infoEditFragment != null) {
                    infoEditFragment.setAccompanyInfo(accompanyInfo);
                }
                infoModifyContainer.setVisibility(View.VISIBLE);
            }
        });
        moreButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The popup is not shown again while it is already open, or when the fragment has
                // no activity.
                if (getActivity() == null || moreMenu.isShowing()) {
                    return;
                }
                // The popup opens below the button, shifted 90dp to the left and 1dp down.
                moreMenu.showAsDropDown(moreButton, -DensityUtil.dpToPx(getActivity(), 90), DensityUtil.dpToPx(getActivity(), 1));
            }
        });
        infoBackground.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The background opens the editor only while no game info is shown; once it is
                // shown, the modify button does it instead.
                if (!hasGameInfo) {
                    if (infoEditFragment != null) {
                        infoEditFragment.setAccompanyInfo(accompanyInfo);
                    }
                    infoModifyContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("accompany_page_finish_btn_click", null);
                if (finishDialog != null) {
                    finishDialog.show();
                }
            }
        });
        refundButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (accompanyInfo == null) {
                    return;
                }
                // The branch depends on the queueStatus at click time: 2 opens the cancel
                // confirmation, and 3 opens the refund screen for this order.
                if (accompanyInfo.queueStatus == 2) {
                    ListenerUtil.onReceive("accompany_page_cancel_btn_click", null);
                    if (cancelDialog != null) {
                        cancelDialog.show();
                    }
                } else if (accompanyInfo.queueStatus == 3) {
                    //  统计
                    ListenerUtil.onReceive("accompany_page_refund_apply_btn_click", null);
                    UserApplyRefundActivity.startActivity(v.getContext(), accompanyInfo.orderId, false);
                }
            }
        });

        // Created after the click listener is set, which is fine because the listener reads
        // moreMenu only when clicked.
        moreMenu = new AccompanyMorePopup(getActivity());

        // The observers exist before any request can start, since requests start only from the
        // confirm dialogs.
        initObservers();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // This first refresh covers info that setAccompanyInfo stored before the views existed.
        refreshViews();
    }

    public void setAccompanyInfo(AccompanyInfo info) {
        // Stored first, so refreshViews sees the new info. Before the view exists, the refresh
        // is left to initData.
        this.accompanyInfo = info;
        if (queueTipView != null) {
            refreshViews();
        }
    }
}
