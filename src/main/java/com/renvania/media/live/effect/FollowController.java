/*
 * Keeps the follow state between the current user and one target user, backed by server calls that
 * are bound to the host Activity's lifecycle. loadFollowRelation fills followed and relationLoaded
 * through one reused observer. follow and unfollow share the requesting flag, so only one change
 * can be in flight, and toggleFollow picks between them from followed. Results reach the UI as
 * FollowEvent posts on EventBus in two shapes: (uid, state) reports the current state, and (0 or
 * 1, uid) reports a follow or an unfollow that succeeded. setNotifyEnabled arms one extra change
 * event for the next successful relation load only.
 */
package com.renvania.media.live.effect;

import android.text.TextUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.FollowRelation;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.FollowRelationObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.res.R2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 关注管理
 *
 * 加载关注关系 / 关注 / 取消关注，结果通过 EventBus 发送 FollowEvent。
 */
public class FollowController {

    /** 目标用户 id。*/
    private String targetUid;
    /** 关注关系是否已加载成功。*/
    private boolean relationLoaded = false;
    /** 当前关注状态。*/
    private boolean followed = false;
    /** 是否第一次进行关注请求，首次关注需要发送 site=tv 参数。*/
    private boolean firstFollowRequest = true;
    /** 当前是否有进行中的关注 / 取关请求，用于防止重复请求。*/
    private boolean requesting = false;
    /** 加载关注关系后，状态变化时是否发出关注变更通知；每次加载后重置。*/
    private boolean notifyEnabled;

    /** 上一次加载得到的关注状态。*/
    private boolean lastFollowed;

    /** 关注关系查询的 observer。*/
    private FollowRelationObserver relationObserver;

    /**
     * Used for lifecycle binding, the package name sent with requests and toast context; every
     * request path checks it is not destroyed first.
     */
    private BaseActivity activity;

    public FollowController(BaseActivity activity, String targetUid) {
        this.activity = activity;
        this.targetUid = targetUid;
        initRelationObserver();
    }

    private void initRelationObserver() {
        // A failed load leaves relationLoaded false and reposts the state already held, so
        // listeners still get an answer.
        relationObserver = new FollowRelationObserver() {
            @Override
            protected void onFailure(int code, String error) {
                EventBus.getDefault().post(new FollowEvent(targetUid,followed));
            }

            @Override
            protected void onSuccess() {
                // Only the entry for targetUid matters; relate 1 or 2 counts as followed and any
                // other value as not followed.
                List<FollowRelation> followRelations = getFollowRelations();
                for (FollowRelation relation : followRelations) {
                    if (relation.getUid().equals(targetUid)) {
                        followed = (relation.getRelate() == 1
                                || relation.getRelate() == 2);
                        // This runs before lastFollowed is updated, so it compares against the
                        // previous load.
                        notifyFollowChange();
                        relationLoaded = true;
                        EventBus.getDefault().post(new FollowEvent(targetUid, followed));
                        lastFollowed = followed;
                        notifyEnabled = false;
                        return;
                    }
                }
                // No matching entry means not followed. notifyFollowChange is not called on this
                // path, so no change event is posted even if the previous load found a follow.
                followed = false;
                lastFollowed = false;
                notifyEnabled = false;
                relationLoaded = true;
                EventBus.getDefault().post(new FollowEvent(targetUid, followed));
            }
        };
    }

    /**
     * 当前是否已经加载了关注关系。
     *
     * @return 如果已经加载了关注关系，返回 true；否则返回 false
     */
    public boolean isRelationLoaded() {
        return relationLoaded;
    }

    /**
     * 当前是否已经关注。
     *
     * @return 如果已经关注，返回 true；否则返回 false
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * 发送关注请求。已有请求进行中时不会重复发送。
     *
     * @return 已经发送关注请求，返回 true；否则返回 false
     */
    public boolean follow() {
        // A destroyed Activity or a request in flight returns false without a network call.
        if (ActivityUtil.isActivityDestroyed(activity) || requesting) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("follow_uid", targetUid);
        // The flag is cleared when the request is built, so only the first follow call of this
        // instance sends site=tv, whether or not that call succeeds.
        if (firstFollowRequest) {
            firstFollowRequest = false;
            params.put("site", "tv");
        }
        params.put("apkName", activity.getPackageName());
        LiveManager.getInstance().getApiService()
                .addFollow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        requesting = false;
                        if (ActivityUtil.isActivityDestroyed(activity)) {
                            return;
                        }
                        // 这两个错误码视为已关注
                        if (code == 0x61 || code == 0x65) {
                            followed = true;
                            EventBus.getDefault().post(new FollowEvent(targetUid, true));
                            return;
                        }
                        // 其他错误
                        if (code > 0 && !TextUtils.isEmpty(error)) {
                            ToastUtil.showToast(activity, error);
                        } else {
                            ToastUtil.showToast(activity, activity.getString(R2.ResourceStrings.ypsdk_connect_fail_no_network));
                        }
                        // 失败标记
                        EventBus.getDefault().post(new FollowEvent(targetUid, false));
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // requesting is set when the observer starts, and every terminal callback
                        // shown clears it again.
                        requesting = true;
                    }

                    @Override
                    protected void onSuccess() {
                        requesting = false;
                        followed = true;
                        // 成功关注
                        EventBus.getDefault().post(new FollowEvent(0, targetUid));
                    }

                });
        return true;
    }

    /**
     * 发送取关请求。已有请求进行中时不会重复发送。
     *
     * @return 已经发送取关请求，返回 true；否则返回 false
     */
    public boolean unfollow() {
        // Same guards as follow. Unfollow sends the package name but never the site parameter.
        if (ActivityUtil.isActivityDestroyed(activity) || requesting) {
            return false;
        }
        LiveManager.getInstance().getApiService()
                .cancelFollow(targetUid,  activity.getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SDKBaseObserver() {
                    @Override
                    protected void onFailure(int code, String error) {
                        super.onFailure(code, error);
                        requesting = false;
                        if (ActivityUtil.isActivityDestroyed(activity)) {
                            return;
                        }
                        // 其他错误
                        if (code > 0 && !TextUtils.isEmpty(error)) {
                            ToastUtil.showToast(activity, error);
                        } else {
                            ToastUtil.showToast(activity, activity.getString(R2.ResourceStrings.ypsdk_connect_fail_no_network));
                        }
                        // 失败标记
                        EventBus.getDefault().post(new FollowEvent(targetUid, true));
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        requesting = true;
                    }

                    @Override
                    protected void onSuccess() {
                        requesting = false;
                        followed = false;
                        // Code 1 marks a successful unfollow.
                        EventBus.getDefault().post(new FollowEvent(1, targetUid));
                    }

                });
        return true;
    }

    /**
     * 关注状态下调用取关请求，或者未关注时调用关注请求。
     *
     * @return 已经发送关注 / 取关请求，返回 true；否则返回 false
     */
    public boolean toggleFollow() {
        // Visitors are sent to the login flow and no request is made, so this returns false.
        if (LiveManager.getInstance().isVisitor()) {
            ListenerUtil.onLogin(activity);
            return false;
        }
        if (followed) {
            return unfollow();
        } else {
            return follow();
        }
    }

    /**
     * 加载关注关系，获取当前是否已经关注。
     */
    public void loadFollowRelation() {
        // There is no in-flight guard here; overlapping loads all report through the same observer
        // and the fields it writes.
        if (ActivityUtil.isActivityDestroyed(activity)) {
            return;
        }
        LiveManager.getInstance().getApiService()
                .getFollowRelation(targetUid, activity.getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(relationObserver);
    }

    /**
     * 设置下次加载关注关系时，若状态发生变化是否发出关注变更事件。
     *
     * @param notifyEnabled 发出开关
     */
    public void setNotifyEnabled(boolean notifyEnabled) {
        // Takes effect only on the next successful load that finds a matching entry; that load
        // resets it to false.
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * 当状态发生变更且开关打开时，发出关注 / 取关事件。
     */
    private void notifyFollowChange() {
        // Example: lastFollowed false, followed true and notify enabled posts FollowEvent(0, uid);
        // with equal states nothing is posted.
        if (lastFollowed != followed && notifyEnabled) {
            if (followed) {
                EventBus.getDefault().post(new FollowEvent(0, targetUid));
            } else {
                EventBus.getDefault().post(new FollowEvent(1, targetUid));
            }
        }
    }

}
