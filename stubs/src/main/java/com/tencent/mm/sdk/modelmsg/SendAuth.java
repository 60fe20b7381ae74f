// Plain stand-in for the WeChat SDK (not served; an outside sign-in service not rebuilt), written
// from the app's callers.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;

        /** 1: the type of an auth response, which the callers test for. */
        @Override
        public int getType() {
            return 1;
        }
    }
}
