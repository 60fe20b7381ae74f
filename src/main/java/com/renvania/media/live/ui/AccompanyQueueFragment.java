/*
 * Shows the anchor's accompany-play queue in a RecyclerView whose header holds a refresh control,
 * a queue count and an order-taking switch. loadQueue fetches the queue through the shared
 * queueObserver, both on demand and from refreshHandler, which reloads once a minute has passed
 * since the last load. Delay and confirm actions from the adapter send a request and then reload
 * the queue, except after failures with a code of 0 or below. Cancelling takes two steps:
 * setOrderId stores the id and asks the parent dialog to show its cancel view, and tryLazyLoad
 * then sends the cancel for that stored id.
 */
package com.renvania.media.live.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonParseException;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.AccompanyQueueObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.AccompanyQueueAdapter;
import com.renvania.media.live.adapter.holder.AccompanyOrderHolder;
import com.renvania.media.live.adapter.holder.QueueHeaderHolder;
import com.renvania.media.live.holder.FlagHolder;

import java.util.HashMap;
import java.util.Map;

public class AccompanyQueueFragment extends BaseFragment {
    private RecyclerView queueView;
    private View emptyView;

    private QueueHeaderHolder queueHeader;
    private AccompanyQueueAdapter queueAdapter;
    private AccompanyQueueObserver queueObserver;
    private SDKBaseObserver statusObserver;
    private String roomId;
    /**
     * Written by setOrderId and read by tryLazyLoad; it is never cleared, so another tryLazyLoad
     * call sends the same id again.
     */
    private String orderId;

    /**
     * Set in the queue observer's onStart, so a manual refresh also pushes back the next automatic
     * one.
     */
    private long lastRefreshTime = 0;

    /**
     * For message 66: if a minute has passed since the last load it reloads and waits a full
     * minute, else it waits out the rest, e.g. a load 20000 ms ago reschedules after 40000 ms.
     * Math.abs keeps a clock set backwards from making the wait longer than a minute.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stops the loop without loading once the fragment is detached.
            if (isDetached()) {
                return;
            }

            long del = Math.abs(System.currentTimeMillis() - lastRefreshTime);
            if (del >= 60 * 1000) {
                loadQueue();
                sendEmptyMessageDelayed(66, 60 * 1000);
            } else {
                sendEmptyMessageDelayed(66, 60 * 1000 - del);
            }
        }
    };

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        roomId = arguments.getString("roomId");
    }

    @Override
    protected int getLayoutId() {
        return LiveResources.LayoutRes.m4399_ypsdk_fragment_accompany_queue;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        queueView = (RecyclerView) findViewById(LiveResources.IdRes.rv_queue);
        emptyView = findViewById(LiveResources.IdRes.ll_empty);

        queueView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Puts a 12 dp gap below every row.
        queueView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtil.dip2px(getActivity(), 12.0F);
            }
        });

        View headerView = LayoutInflater.from(getActivity())
                .inflate(LiveResources.LayoutRes.m4399_ypsdk_view_item_accompany_queue_header, queueView, false);
        queueHeader = new QueueHeaderHolder(getActivity(), headerView);
        queueHeader.setListener(new QueueHeaderHolder.QueueHeaderListener() {
            @Override
            public void onRefresh() {
                ListenerUtil.onReceive("accompany_anchor_refresh_btn_click", null);
                loadQueue();
            }

            @Override
            public void onSwitchChanged(boolean open) {
                changeDriveStatus(open);
            }
        });

        // The adapter is built around the header holder; setData later supplies the queue entries
        // and avatars.
        queueAdapter = new AccompanyQueueAdapter(queueHeader);
        queueAdapter.setListener(new AccompanyOrderHolder.OrderActionListener() {
            @Override
            public void onDelay(String orderId) {
                delayUser(orderId);
            }

            // No request is sent here; the id is only stored until tryLazyLoad runs.
            @Override
            public void onCancel(String orderId) {
                setOrderId(orderId);
            }

            @Override
            public void onConfirm(String orderId) {
                confirmUser(orderId);
            }
        });
        queueView.setAdapter(queueAdapter);

        // 拉取陪玩队列
        queueObserver = new AccompanyQueueObserver() {
            @Override
            protected void onStart() {
                lastRefreshTime = System.currentTimeMillis();
                queueHeader.startRefresh();
            }

            @Override
            protected void onSuccess() {
                // Skips all view updates once the activity is gone, since the response can arrive
                // after it closes.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                queueHeader.stopRefresh();
                queueHeader.setQueueSize(getCount());
                // 后台数据更新，刷新队列
                queueAdapter.setData(getAccompanyQueueInfoList(), getUserAvatarList());
                // The empty view is shown only when the adapter reports exactly one item after
                // setData.
                if (queueAdapter.getItemCount() == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                queueHeader.stopRefresh();
                ToastUtil.showToast(getActivity(), msg);
            }
        };

        // Loads once now and arms the first automatic check a minute later.
        loadQueue();

        refreshHandler.sendEmptyMessageDelayed(66, 60 * 1000);
    }

    /**
     * Posts the visibility as a FlagHolder event and, once the header exists, sets the switch to
     * match.
     */
    public void setUserVisible(boolean visible) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(visible));
        if (queueHeader != null) {
            queueHeader.setSwitchChecked(visible);
        }
    }

    private void loadQueue() {
        loadData(LiveManager.getInstance().getApiService().getAccompanyQueue(), queueObserver);
    }

    // 切换当前主播接单状态
    private void changeDriveStatus(boolean open) {
        // Cancels any earlier status request so only the newest toggle's response changes the
        // switch.
        if (statusObserver != null) {
            statusObserver.cancel();
        }

        statusObserver = new SDKBaseObserver() {
            // Stays -1 when drive_switch is absent; onSuccess ignores any value other than 0 or 1,
            // leaving the switch as it is.
            int driveSwitch;

            @Override
            protected void parseResponseData(com.google.gson.JsonObject dataJsonElement) throws JsonParseException {
                driveSwitch = GsonUtil.optInt(dataJsonElement, "drive_switch", -1);
            }

            @Override
            protected void onSuccess() {
                // The switch follows the status the server returns, not the one requested, and
                // that status is broadcast as a FlagHolder event.
                if (driveSwitch == 1) {
                    queueHeader.setSwitchChecked(true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(true));
                } else if (driveSwitch == 0) {
                    queueHeader.setSwitchChecked(false);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(false));
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                ToastUtil.showToast(getActivity(), msg);

                // A code of 0 or below flips the switch back to its state before the tap.
                if (code <= 0) {
                    queueHeader.setSwitchChecked(!open);
                    return;
                }

                // Code 102 also opens the parent dialog's history page, then falls through to the
                // checks below.
                if (code == 102 && getParentFragment() instanceof AccompanyDialog) {
                    ((AccompanyDialog) getParentFragment()).showHistoryPage();
                }

                // Without a JSON object result carrying drive_switch, the switch is reverted to
                // its previous state.
                if (getResponse() == null || getResponse().getResult() == null || !getResponse().getResult().isJsonObject()) {
                    queueHeader.setSwitchChecked(!open);
                    return;
                }

                com.google.gson.JsonObject json = getResponse().getResult().getAsJsonObject();
                if (!json.has("drive_switch")) {
                    queueHeader.setSwitchChecked(!open);
                    return;
                }

                // 失败结果中带有接单状态时，按该状态更新开关
                driveSwitch = GsonUtil.optInt(json, "drive_switch", -1);
                // Reuses the success path so the switch and the event follow the status the server
                // reported.
                onSuccess();
            }
        };

        // Sends 1 to start taking orders and 0 to stop.
        loadData(LiveManager.getInstance().getApiService().changeAccompanyStatus(open ? 1 : 0), statusObserver);
    }

    /**
     * Second step of cancelling: sends the roomId and the orderId stored by setOrderId.
     */
    public void tryLazyLoad() {
        Map<String, String> param = new HashMap<>();
        param.put("room_id", roomId);
        param.put("order_id", orderId);

        // On success, or on a failure with a positive code, the queue is reloaded to show the
        // server's state; a code of 0 or below only shows the toast.
        loadData(LiveManager.getInstance().getApiService().cancelAccompanyUser(param), new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
                loadQueue();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                ToastUtil.showToast(getActivity(), msg);

                if (code <= 0) {
                    return;
                }

                loadQueue();
            }
        });
    }

    // 延时订单
    private void delayUser(String orderId) {
        // Takes the order id directly and follows the same reload rule as cancelling.
        loadData(LiveManager.getInstance().getApiService().delayAccompanyUser(orderId), new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
                loadQueue();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                ToastUtil.showToast(getActivity(), msg);

                if (code <= 0) {
                    return;
                }

                loadQueue();
            }
        });
    }

    // 确认订单开始陪玩
    private void confirmUser(String orderId) {
        // Takes the order id directly and follows the same reload rule as cancelling.
        loadData(LiveManager.getInstance().getApiService().confirmAccompanyUser(orderId), new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
                loadQueue();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                ToastUtil.showToast(getActivity(), msg);

                if (code <= 0) {
                    return;
                }

                loadQueue();
            }
        });
    }

    /**
     * First step of cancelling: the id is kept for tryLazyLoad and the parent dialog is asked to
     * show its cancel view.
     */
    private void setOrderId(String orderId) {
        this.orderId = orderId;

        if (getParentFragment() instanceof AccompanyDialog) {
            ((AccompanyDialog) getParentFragment()).showCancelQueue();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending refresh messages so the one-minute loop ends with the view.
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
