package cn.m4399.giab.model;

import android.content.Context;
import android.util.Pair;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.api.PayCallback;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.RechargeMarker;
import cn.m4399.giab.order.status.OrderStatus;
import cn.m4399.giab.support.SdkEnvironment;

import sdk.giab.common.pay.PayState;

/**
 * The recharge in progress as the gdui screen and its order read it. The recharge itself is kept
 * by RechargeManager and GiabSdk; this holds the result the screen dispatched until it closes.
 */
public final class GiabContext {
    private static final GiabContext INSTANCE = new GiabContext();

    private Pair<GiabResult, Object> result = new Pair<>(null, null);

    private GiabContext() {
    }

    public static GiabContext getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return SdkEnvironment.appContext();
    }

    public boolean isAvailable() {
        return RechargeManager.getInstance().isReady();
    }

    public GameConfig getGameConfig() {
        return new GameConfig();
    }

    /**
     * The theme and the closing transition chosen in GiabConfig; null before the SDK's init.
     */
    public PayState getPayState() {
        GiabConfig config = GiabSdk.getInstance().getConfig();
        return config == null ? null
                : new PayState(config.theme(), config.finishExitAnim() == R.anim.slide_out_right);
    }

    public GiabUser getAccount() {
        Giab giab = RechargeManager.getInstance().getGiab();
        return giab == null ? null : giab.user();
    }

    public RechargeMarker getMarkRequester() {
        return RechargeManager.getInstance().getMarker();
    }

    public DisplayConfig getDisplayConfig() {
        return new DisplayConfig();
    }

    /**
     * Keeps the result with its data, and makes it the status the recharge ends with.
     */
    public void dispatchResult(PayResult result, Object data) {
        this.result = new Pair<GiabResult, Object>(result, data);
        OrderStatus status = RechargeManager.getInstance().getOrderStatus();
        if (isAvailable() && status != null) {
            status.setStatus(result.getCode()).setDetails(result.getMessage());
        }
    }

    public Pair<GiabResult, Object> getResult() {
        return result;
    }

    public void clear() {
        result = new Pair<>(null, null);
    }

    /**
     * Closing the screen ends the recharge, which hands its status to the host's GiabCallback;
     * null when no recharge is in progress.
     */
    public PayCallback getCallback() {
        if (!isAvailable()) {
            return null;
        }
        return new PayCallback() {
            @Override
            public void onActivityFinished() {
                RechargeManager.getInstance().finishRecharge();
            }
        };
    }

    /**
     * What the pages show of an amount: the current version always shows it in the game's
     * currency beside the money.
     */
    public static final class DisplayConfig {
        public boolean showAppMoney() {
            return true;
        }
    }
}
