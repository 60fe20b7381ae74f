// Plain stand-in for the Alipay SDK (not served; an outside billing service not rebuilt), written
// from the app's callers. It answers unpaid: every payment comes back as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The result string as "resultStatus={..};memo={..};result={..}"; 6001 is user cancelled. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
