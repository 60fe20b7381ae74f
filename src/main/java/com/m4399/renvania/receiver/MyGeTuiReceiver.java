/*
 * Handles push broadcasts by their integer "action" extra. Action 10001 carries a byte payload,
 * which is decoded as UTF-8 and handed to PushMessageDispatcher when non-empty. Action 10002
 * carries the client id, which is stored with PushRegistrar and registered with the dispatcher.
 * Broadcasts without extras or with any other action are ignored.
 */
package com.m4399.renvania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.renvania.util.LogUtils;
import com.m4399.renvania.util.PushMessageDispatcher;
import com.m4399.renvania.util.PushRegistrar;

import java.io.UnsupportedEncodingException;

/**
 * 继承 BroadcastReceiver, 编写接收 广播的处理类。
 */
public class MyGeTuiReceiver extends BroadcastReceiver {

    private String logTag = "MyGeTuiReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing "action" key reads as 0 and falls to the default case.
            switch (bundle.getInt("action")) {
            // 获取到透传数据。
                case 10001:
                    byte[] payload = bundle.getByteArray("payload");
                    if (null != payload) {
                        String data = null;
                        try{
                            // UTF-8 is always available on Java, so the catch is not reached in
                            // practice; if it were, data would stay null and the isEmpty check
                            // would skip dispatch.
                            data = new String(payload, "UTF-8");
                        }catch (UnsupportedEncodingException e){
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(data)){ // 数据不为空
                            LogUtils.log(logTag, "数据： " + data);
                            PushMessageDispatcher.dispatch(context, data); // 分发推送消息
                        }
                    }
                    break;
                // client id
                case 10002:
                    // Null if the key is missing; the value is passed on unchecked.
                    String cid = bundle.getString("clientid");
                    LogUtils.log(logTag, "CID： " + cid);
                    PushRegistrar.setClientId(cid);
                    PushMessageDispatcher.registerClientId(cid);
                    break;
                default:
                    break;
            }
        }
    }
    
}
