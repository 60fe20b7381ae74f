/*
 * Requests the chat styles of pane 1 and pane 2 on an IO thread and handles the results on the
 * main thread. A ChatStyleUpdateEvent is posted on EventBus only when a pane's list changes. The
 * constructor builds one observer per pane, and every request for that pane reuses it. The
 * observer's onStart and onFinish-style callbacks keep a per-pane loading flag, which both loadAll
 * and the single-pane loaders read, so the Activity and Fragment paths share one guard against
 * concurrent requests. clearStyles empties both lists and posts an empty event for each pane.
 */
package com.renvania.media.live.effect;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.ChatStyleInfo;
import com.renvania.media.im.retrofit.observer.ChatStyleInfoObserver;
import com.renvania.media.live.player.event.ChatStyleUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 聊天样式加载器。
 * <p>
 * 分别请求窗格 1 和窗格 2 的聊天样式，样式有变化时通过 EventBus 发送 {@link ChatStyleUpdateEvent}。
 * </p>
 */
public class ChatStyleLoader {

    /** 窗格 1 是否正在请求，防止重复请求。 */
    private boolean pane1Loading = false;
    /** 窗格 2 是否正在请求，防止重复请求。 */
    private boolean pane2Loading = false;
    private boolean flag = false;

    /** 窗格 1 的样式列表。 */
    private List<ChatStyleInfo> pane1Styles;
    /** 窗格 2 的样式列表。 */
    private List<ChatStyleInfo> pane2Styles;

    /** 窗格 1 的请求 Observer。 */
    private ChatStyleInfoObserver pane1Observer;
    /** 窗格 2 的请求 Observer。 */
    private ChatStyleInfoObserver pane2Observer;

    /**
     * The observers must exist before any load call subscribes them.
     */
    public ChatStyleLoader() {
        initObservers();
    }

    private void initObservers() {
        // onStart sets the flag and both the failure and the success paths clear it. A failed
        // request leaves the old pane1Styles in place and posts no event.
        pane1Observer = new ChatStyleInfoObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                pane1Loading = false;
            }

            @Override
            protected void onStart() {
                super.onStart();
                pane1Loading = true;
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                pane1Loading = false;
                // 样式未变化时不重复通知
                if (chatStyleInfoEquals(pane1Styles)) {
                    return;
                }
                // The stored list is replaced by the new result. The event's boolean is true when
                // the pane ended up with no styles, the same value clearStyles posts.
                pane1Styles = getChatStyleInfoList();
                if (pane1Styles == null || pane1Styles.size() == 0) {
                    EventBus.getDefault().post(new ChatStyleUpdateEvent(1, true));
                } else {
                    EventBus.getDefault().post(new ChatStyleUpdateEvent(1, false));
                }
            }
        };
        // Mirrors the pane 1 observer and posts events tagged with pane 2.
        pane2Observer = new ChatStyleInfoObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                pane2Loading = false;
            }

            @Override
            protected void onStart() {
                super.onStart();
                pane2Loading = true;
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                pane2Loading = false;
                // 样式未变化时不重复通知
                if (chatStyleInfoEquals(pane2Styles)) {
                    return;
                }
                pane2Styles = getChatStyleInfoList();
                if (pane2Styles == null || pane2Styles.size() == 0) {
                    EventBus.getDefault().post(new ChatStyleUpdateEvent(2, true));
                } else {
                    EventBus.getDefault().post(new ChatStyleUpdateEvent(2, false));
                }
            }
        };
    }

    /**
     * @return 窗格 1 的样式列表，可能为空
     */
    public List<ChatStyleInfo> getPane1Styles() {
        // Returns the stored list itself, so a later clearStyles empties any list a caller still
        // holds.
        return pane1Styles;
    }

    /**
     * 窗格 2 的样式列表，可能为空。
     *
     * @return 窗格 2 的样式列表
     */
    public List<ChatStyleInfo> getPane2Styles() {
        return pane2Styles;
    }

    /**
     * 加载两个窗格，绑定 Activity 的生命周期。
     *
     * @param activity BaseActivity，用于绑定 RxLifecycle 和判断销毁状态
     * @param uid      请求参数 id
     */
    public void loadAll(BaseActivity activity, String uid) {
        // Checks a destroyed Activity first so no request is started for it. Each pane is skipped
        // on its own while its request is running, so one busy pane does not block the other.
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        if (!pane1Loading) {
            LiveManager.getInstance().getApiService().getChatStylePane(1, uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(pane1Observer);
        }
        if (!pane2Loading) {
            LiveManager.getInstance().getApiService().getChatStylePane(2, uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(pane2Observer);
        }
    }

    /**
     * 加载窗格 1，绑定 Fragment 的生命周期。
     *
     * @param lifecycleProvider RxLifecycle 提供者；通过 bindUntilEvent 绑定 FragmentEvent.DESTROY
     * @param uid               请求参数 id
     */
    public void loadPane1(LifecycleProvider<FragmentEvent> lifecycleProvider, String uid) {
        // Unlike loadAll, there is no destroyed check here; the Fragment lifecycle binding alone
        // ends the request.
        if (pane1Loading) {
            return;
        }
        LiveManager.getInstance().getApiService().getChatStylePane(1, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(pane1Observer);
    }

    /**
     * 加载窗格 2，绑定 Fragment 的生命周期。
     *
     * @param lifecycleProvider RxLifecycle 提供者；通过 bindUntilEvent 绑定 FragmentEvent.DESTROY
     * @param uid               请求参数 id
     */
    public void loadPane2(LifecycleProvider<FragmentEvent> lifecycleProvider, String uid) {
        if (pane2Loading) {
            return;
        }
        LiveManager.getInstance().getApiService().getChatStylePane(2, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(pane2Observer);
    }

    /**
     * 清空两个窗格的样式列表，并通过 EventBus 通知更新。
     */
    public void clearStyles() {
        // The lists are cleared in place, not replaced, and both events are posted even when a
        // list was never loaded.
        if (pane1Styles != null) {
            pane1Styles.clear();
        }
        if (pane2Styles != null){pane2Styles.clear();}
        EventBus.getDefault().post(new ChatStyleUpdateEvent(1, true));
        EventBus.getDefault().post(new ChatStyleUpdateEvent(2, true));
    }
}
