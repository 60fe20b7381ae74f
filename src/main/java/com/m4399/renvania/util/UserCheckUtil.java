/*
 * Restores login status from the "user" preferences. With no stored uid the status becomes 0.
 * Otherwise it is set to 2 and a login-check request is sent with the stored token and auth code.
 * The server's reply either refreshes the stored profile or, for an expired session, logs the user
 * out. A null context does nothing.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.application.LoginCheckProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCheckUtil {

    public static void checkUser(Context context){
        if(context!=null){
            SharedPreferences mySharedPreferences= context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String uid=mySharedPreferences.getString("uid","");
            if(uid!=""){
                // Status 2 is set before the server answers, so the app treats the user as logged
                // in until onSuccess downgrades it.
                RenvaNiaApplication.setLoginStatus(2);
                checkLogin(context);
            }else{
                RenvaNiaApplication.setLoginStatus(0);
            }
        }
    }

    private static void checkLogin(final Context context) {
        final LoginCheckProvider mLoginCheckProvider = new LoginCheckProvider();
        final SharedPreferences mySharedPreferences= context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Map<String, String> headers=new HashMap<String, String>();
        // A missing token or auth code is sent as an empty header value rather than being left
        // out.
        headers.put("MAUTH", mySharedPreferences.getString("token",""));
        headers.put("MAUTHCODE", mySharedPreferences.getString("authCode",""));
        mLoginCheckProvider.addHeaders(headers);

        mLoginCheckProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                int code=mLoginCheckProvider.getCode();
                // Code 100 confirms the session and refreshes uid, nickname and avatar through
                // changeUser. Code 799 cancels the push id, sets status 1, shows a timeout toast
                // and clears every key in "user". Any other code leaves state unchanged.
                if(code==100){
                    UserInfoUtil.changeUser(context,mLoginCheckProvider.getUser());
                    RenvaNiaApplication.setLoginStatus(2);
                }else if(code==799){
                    PushUtil.cancelPushId(context);
                    RenvaNiaApplication.setLoginStatus(1);
                    if(context!=null){
                        Toast.makeText(context,context.getResources().getString(R.string.login_time_out),Toast.LENGTH_SHORT).show();
                    }
                    mySharedPreferences.edit().clear().commit();
                }
            }

            // A failed request changes nothing, so the status 2 set in checkUser stays in place.
            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {

            }
        });

        mLoginCheckProvider.loadData("user-checkLoginApp.html", 0, null);
    }



}
