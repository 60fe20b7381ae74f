/*
 * Loads gift data for a live room and sends gifts, with each request feeding one reusable observer
 * that updates a GiftControlPane. Requests run on the io scheduler and deliver on the main thread.
 * Every callback except the onStart hooks returns before touching the pane or toasts once the
 * context is destroyed. The hbNum and ytNum balances are shared: balance and send responses write
 * them, the pane shows them, and sendGift posts them back. Flags set in onStart and cleared on
 * success or failure report whether the gift list, the balance or a send is in flight.
 */
package com.renvania.media.live.gift.panel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GiftActivityInfo;
import com.renvania.media.im.entity.QuickHit;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.GiftListObserver;
import com.renvania.media.im.retrofit.observer.GiftPackageObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.YPBindUtil;
import com.renvania.media.im.widget.BindPhoneDialog;
import com.renvania.media.live.gift.R;
import com.renvania.media.live.player.event.NotEnoughHebiEvent;
import com.renvania.media.live.player.widget.GiftControlPane;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GiftPresenter {

    private Context context;
    private GiftControlPane controlPane;
    private GiftListObserver giftListObserver;
    private GiftPackageObserver packageObserver;
    private SDKBaseObserver hebiObserver;
    private SDKBaseObserver sendGiftObserver;
    private SDKBaseObserver packageGiftObserver;
    /**
     * Each is set in its observer's onStart and cleared in onSuccess and onFailure; sending also
     * makes sendGift drop new requests.
     */
    private boolean giftListLoading, hebiLoading, sending; //whether request in connection
    private int gameId;
    private String anchorUid;
    /**
     * -1 until a balance or send response supplies a value; sendGift posts it unchanged, so -1
     * goes out if no balance has loaded.
     */
    private int hbNum = -1;
    private int ytNum = -1;
    private int level;

    public GiftPresenter(Context context, GiftControlPane controlPane) {
        this.context = context;
        this.controlPane = controlPane;
        initObservers();
    }

    /**
     * Creates the five observers once; each request method subscribes the same instance again.
     */
    private void initObservers() {
        giftListObserver = new GiftListObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                giftListLoading = false;
                // The flag is cleared before the destroyed check, so isGiftListLoading stays
                // accurate even after the screen closes.
                if (ActivityUtil.isContextDestroyed(context)) return;
                ToastUtil.showToast(context, context.getString(R.string.ypsdk_get_gift_list_error));
            }

            @Override
            protected void onStart() {
                giftListLoading = true;
            }

            @Override
            protected void onSuccess() {
                giftListLoading = false;
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }
                // Refills the pane's own list in place rather than replacing it, then rebuilds the
                // pages from it.
                controlPane.getGiftList().clear();
                controlPane.getGiftList().addAll(getGiftList());
                controlPane.populateGiftPages();
            }

        };

        sendGiftObserver = new SDKBaseObserver() {

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                sending = false;
                if (ActivityUtil.isContextDestroyed(context)) return;
                // Non-negative codes come from the server and are handled by value; negative codes
                // get a generic send-failure toast.
                if (code >= 0) {
                    // Code 80 opens the phone-binding dialog. For 10004, onBindTPA is called
                    // inside the condition, and only when it returns false does the chain go on,
                    // ending in a toast of the server message.
                    if (code == 80) {
                        new BindPhoneDialog(context).show();
                    } else if (code == 10004 && ListenerUtil.onBindTPA(context)) {//未绑定TPA

                    } else if (code == 123) {//未绑定
                        // Code 123 hands the message and the full response to YPBindUtil.
                        YPBindUtil.parseResponseToBind(context, msg, getResponse());
                    } else if (code == 400 && getResponse().getResult() != null && getResponse().getResult().isJsonObject()) {
                        //余额不足
                        boolean isMulti = GsonUtil.optBoolean(getResponse().getResult().getAsJsonObject(), "is_multi");
                        // Code 400 with a JSON object result posts a NotEnoughHebiEvent whose
                        // single-click flag is the negation of is_multi. A missing or non-object
                        // result falls through to the plain toast.
                        EventBus.getDefault().post(new NotEnoughHebiEvent("送礼").setGiftSingleClick(!isMulti));
                    } else {
                        ToastUtil.showToast(context, msg);
                    }
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.ypsdk_give_gift_error));
                }
            }

            @Override
            public void onStart() {
                // Marks a send in flight, so sendGift drops further taps until this one succeeds
                // or fails.
                sending = true;
            }

            @Override
            protected void onSuccess() {
                sending = false;
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }
                // Reports the balance to listeners and the pane; hbNum and ytNum keep earlier
                // values when the response lacks hb or yt.
                ListenerUtil.onGiftGiving(hbNum);
                controlPane.updateHebiCounts(hbNum, ytNum);
            }

            @Override
            protected void parseResponseData(JsonObject json) throws JsonParseException {
                // level is read on every response, while hb, yt and djj_price are optional; a
                // djj_price shows a voucher tip with that amount during parsing.
                level = json.get("level").getAsInt();
                if (json.has("hb")) {
                    hbNum = json.get("hb").getAsInt();
                }
                if (json.has("yt")) {
                    ytNum = json.get("yt").getAsInt();
                }
                if (json.has("djj_price")) {
                    int i = json.get("djj_price").getAsInt();
                    controlPane.showVoucherTip(i);
                }
            }
        };

        hebiObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                hebiLoading = false;
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }
                if (code >= 0) {
                    ToastUtil.showToast(context, msg);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.ypsdk_load_hebi_error));
                }
                controlPane.setHebiAreaClickable(true);
            }

            @Override
            protected void onStart() {
                // The balance area is disabled while the request runs and re-enabled on both
                // success and failure.
                controlPane.showLoading();
                controlPane.setHebiAreaClickable(false);
                hebiLoading = true;
            }

            @Override
            protected void onSuccess() {
                hebiLoading = false;
                if (ActivityUtil.isContextDestroyed(context)) {
                    return;
                }
                ListenerUtil.onGiftGiving(hbNum);
                controlPane.updateHebiCounts(hbNum, ytNum);
                controlPane.setHebiAreaClickable(true);
            }

            @Override
            protected void parseResponseData(JsonObject json) throws JsonParseException {
                // The balance response uses the keys num and yt_num, while the send response uses
                // hb and yt.
                hbNum = json.get("num").getAsInt();
                ytNum = json.get("yt_num").getAsInt();
            }
        };

        packageObserver = new GiftPackageObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                if (ActivityUtil.isContextDestroyed(context)) return;
                controlPane.hideLoading();
                // The failed state shows only when the pane holds no package items, so a failed
                // refresh keeps earlier items visible.
                if (controlPane.getPackageList().isEmpty()) {
                    controlPane.showLoadFailed();
                }
                if (code >= 0) {
                    ToastUtil.showToast(context, msg);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.ypsdk_gift_package_request_error));
                }
            }

            @Override
            protected void onStart() {
                // The spinner shows only on a first load; a refresh with items already listed
                // loads quietly.
                if (controlPane.getPackageList().isEmpty()) {
                    controlPane.startLoading();
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isContextDestroyed(context)) return;

                controlPane.getPackageList().clear();
                controlPane.getPackageList().addAll(getGiftList());
                controlPane.hideLoading();
                controlPane.populatePackagePages();
            }

        };

        packageGiftObserver = new SDKBaseObserver() {

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (ActivityUtil.isContextDestroyed(context)) return;
                // Only server errors are shown; negative codes fail silently, and success needs no
                // UI update.
                if (code >= 0) {
                    ToastUtil.showToast(context, msg);
                }
            }

            @Override
            protected void onSuccess() {

            }

        };
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    /**
     * from is fixed to 1, and anchor_uid is sent only when set; game_id is whatever setGameId last
     * stored, 0 by default.
     */
    public void requestGiftList() {
        Map<String, String> body = new HashMap<>();
        body.put("from", "1");
        body.put("apkName", context.getPackageName());
        body.put("game_id", String.valueOf(gameId));
        if (!TextUtils.isEmpty(anchorUid)) body.put("anchor_uid", anchorUid);

        // Subscribing on io and observing on the main thread lets the observers touch views
        // directly.
        LiveManager.getInstance().getApiService()
                .getGiftList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(giftListObserver);
    }

    public void requestHebiNum() {
        Map<String, String> map = new HashMap<>();
        map.put("apkName", context.getPackageName());

        LiveManager.getInstance().getApiService()
                .getHebiNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hebiObserver);
    }

    public void requestGiftPackage() {
        Map<String, String> body = new HashMap<>();
        body.put("apkName", context.getPackageName());

        LiveManager.getInstance().getApiService()
                .getGiftPackage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packageObserver);
    }

    public boolean isGiftListLoading() {
        return giftListLoading;
    }

    public boolean isHebiLoading() {
        return hebiLoading;
    }

    public List<QuickHit> getQuickHitList() {
        if (giftListObserver != null) {
            return giftListObserver.getQuickHitList();
        }
        return null;
    }

    public int getPackageStatus() {
        if (giftListObserver != null) {
            return giftListObserver.getPackageStatus();
        } else {
            return 1;
        }
    }

    public long getPackageUpdateTime() {
        if (packageObserver != null) {
            return packageObserver.getPackageUpdateTime();
        } else {
            return 0;
        }
    }

    public GiftActivityInfo getGiftActivityInfo() {
        if (packageObserver != null) {
            return packageObserver.getGiftActivityInfo();
        }
        return null;
    }

    public int getHbNum() {
        return hbNum;
    }

    /**
     * 送普通礼物
     */
    public void sendGift(String anchor, int pushId, int gameId, String roomId, QuickHit quickHit, String payType, String carryMessage) {
        // The whole body is built before sending is checked, so a tap during an in-flight send is
        // dropped, not queued.
        Map<String, String> body = new HashMap<>();
        body.put("anchorUid", anchor);
        body.put("push_id", pushId + "");
        // gameId here is the parameter, not the field set by setGameId, and it goes out under the
        // key type.
        body.put("type", gameId + "");
        body.put("room_id", roomId);
        body.put("apkName", context.getPackageName());
        body.put("time", System.currentTimeMillis() + "");
        body.put("pay_type", payType);
        if (!TextUtils.isEmpty(carryMessage)) body.put("paradrop_msg", carryMessage);

        // ypsafe uses the live identity id and falls back to the device id when that is null or
        // empty.
        String safe = LiveManager.getInstance().getIdentifiesId();
        if (TextUtils.isEmpty(safe)) {
            safe = DeviceUtil.getDeviceId(context);
        }

        // num feeds both the num field and the sign: a quick hit sends its own id and count, and
        // otherwise a single gift is sent.
        int num;
        if (quickHit != null) {
            body.put("hit_type", quickHit.getId() + "");
            body.put("num", quickHit.getNum() + "");
            num = quickHit.getNum();
        } else {
            num = 1;
            body.put("num", "1");
        }

        // The sign is the MD5 of a plain concatenation: anchor a1, num 10, pushId 5 and gameId 3
        // give a11053 followed by the fixed suffix. All four must match the values in the body.
        body.put("sign", Md5Utils.md5(anchor + num + pushId + gameId + "YOUR_SIGN_SALT"));
        body.put("ypsafe", safe);
        body.put("ver", "v2.2");
        body.put("hb_num", String.valueOf(hbNum));
        body.put("yt_num", String.valueOf(ytNum));
        if (!sending) {//多个礼物同时点击多次问题--》出去后重复发送多次*/
            LiveManager.getInstance().getApiService()
                    .sendGift(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sendGiftObserver);
        }
    }

    /**
     * Sends gifts from the package with an explicit count; unlike sendGift, it has no in-flight
     * guard and no sign, time or balance fields.
     */
    public void sendPackageGift(String anchor, int num, int pushId, int gameId, String roomId, QuickHit quickHit) {
        Map<String, String> body = new HashMap<>();
        body.put("anchorUid", anchor);
        // hit_type is added only for a quick hit, but num always comes from the argument.
        if (quickHit != null) {
            body.put("hit_type", quickHit.getId() + "");
        }
        body.put("num", num + "");
        body.put("push_id", pushId + "");
        body.put("type", gameId + "");
        body.put("room_id", roomId);
        body.put("apkName", context.getPackageName());

        String safe = LiveManager.getInstance().getIdentifiesId();
        if (TextUtils.isEmpty(safe)) {
            safe = DeviceUtil.getDeviceId(context);
        }
        body.put("ypsafe", safe);

        LiveManager.getInstance().getApiService()
                .sendPackageGift(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packageGiftObserver);
    }

    /**
     * Calls cancel on all five observers, each guarded by a null check.
     */
    public void cancelRequests() {
        if (giftListObserver != null) giftListObserver.cancel();
        if (hebiObserver != null) hebiObserver.cancel();
        if (sendGiftObserver != null) sendGiftObserver.cancel();
        if (packageObserver != null) packageObserver.cancel();
        if (packageGiftObserver != null) packageGiftObserver.cancel();
    }
}
