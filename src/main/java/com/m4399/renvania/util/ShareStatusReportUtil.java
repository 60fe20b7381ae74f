/*
 * Reports one completed share to the server as a fire-and-forget request through a
 * GenericDataProvider of the Dynamic API type. Failures are silent, because the error toast is off
 * and onError does nothing. A success with code 100 only writes a log line.
 */
package com.m4399.renvania.util;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.renvania.media.library.util.LogUtil;

import org.json.JSONObject;

public class ShareStatusReportUtil {
    private static final String TAG = "ShareStatusReportUtil";

    public static void reportShare(int category, String content, String platform) {
        final GenericDataProvider provider = new GenericDataProvider(ApiType.Dynamic);

        provider.setShowErrorToast(false);
        provider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                int code = provider.getCode();
                if (code == 100) {
                    LogUtil.i(TAG, "分享统计成功");
                }
            }

            @Override
            public void onError(Throwable error, String strResult, ResponseStatus status,
                                JSONObject extras) {
            }

        });

        RequestParams params = new RequestParams();
        params.put("", content);
        // The category number and the platform go out as request parameters alongside the shared
        // content.
        params.put("category", category);
        params.put("platform", platform);
        provider.request("share-suc.html", 0, params);
    }
}
