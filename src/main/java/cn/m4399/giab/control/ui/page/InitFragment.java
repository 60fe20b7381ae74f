package cn.m4399.giab.control.ui.page;

import android.os.Bundle;

import cn.m4399.giab.api.GiabApp;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.control.ui.base.InitListener;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.model.GiabContext;
import cn.m4399.giab.model.PayResult;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResultCallback;

/**
 * The first page: it fetches the game's pay config and tells the listener how that went. Unlike
 * a payment in progress, it can be left with back.
 */
public class InitFragment extends ProgressFragment {
    private InitListener listener;

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page restored after the recharge ended has nothing to fetch for; the screen closes.
        if (!GiabContext.getInstance().isAvailable()) {
            return;
        }
        GiabApp app = RechargeManager.getInstance().getGiab().app();
        GiabSdk.getInstance().fetchPayConfig(app.key(), app.union(), new ResultCallback<PayConfig>() {
            @Override
            public void onResult(InternalResult<PayConfig> result) {
                if (listener != null) {
                    listener.onInitResult(new PayResult(result.getCode(), result.isSuccess(), result.message()));
                }
            }
        });
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }
}
