/*
 * Launch screen: shows the guide on the first start after install or a version change, and the
 * splash page otherwise. The versionCode stored in renvania_first_pref decides which: isFirstStart
 * compares it to the running version, and record writes the current one only on the guide path, so
 * the guide appears once per version.
 */
package com.m4399.renvania.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.receiver.NetworkChangeReceiver;
import com.m4399.renvania.util.SystemInfoUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

    /** 启动key */
    private static final String SHAREDPREFERENCES_NAME = "renvania_first_pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        //不以activity为单位统计,以app为单位统计
        MobclickAgent.openActivityDurationTrack(false);
        NetworkChangeReceiver.resetReconnectFlag();

        // The splash path also checks the network, but only with a toast; the splash page is shown
        // either way.
        if (isFirstStart()) {
            setContentFragment(new GuideFragment());
            record();
        } else {
            setContentFragment(new SplashFragment());
            checkNetState();
        }
    }
    
    /**
     * Tells the user when the splash starts without a network.
     */
    private void checkNetState() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_error);
        }
    }

    private void record(){
        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("versionCode", SystemInfoUtil.getVersionCode());
        editor.commit();
    }
    
    /**
     * 通过Preference来判断是第一次启动
     * 
     * @return
     */
    private boolean isFirstStart() {
        boolean first = false;
        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing entry reads as 0, so a fresh install counts as a first start unless the
        // running version code is 0.
        int versionCode = sp.getInt("versionCode", 0);
        if (versionCode != SystemInfoUtil.getVersionCode()) {
            //重置引导视频状态
            RenvaNiaApplication.setEnterGuideVideoStatus(0);
            // A version change also clears the hasEnter flag, so that state starts over with the
            // new version.
            SharedPreferences mySharedPreferences = getSharedPreferences("paidouShowKey", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("hasEnter", false);
			editor.commit();
			first = true;
        }
        return first;
    }
}
