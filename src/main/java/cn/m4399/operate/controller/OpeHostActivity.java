/*
 * Concrete host that maps page codes to fragments, applies the dialog theme unless the config asks
 * for full screen, and makes the window resize for soft input. Codes 1 and 3 pick the gbox oauth
 * page when the login config is ready and GboxUtil reports gbox available. When the config is
 * ready without gbox, they pick the account login or register page. Otherwise they pick the
 * loading LoginFragment, which fetches the config and routes again. Code 5 gives the foreign-user
 * web page and code 4 the network error page.
 */
package cn.m4399.operate.controller;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.m4399.common.callback.CodedEnum;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.controller.fragment.AccountLoginFragment;
import cn.m4399.operate.controller.fragment.AccountRegisterFragment;
import cn.m4399.operate.controller.fragment.ForeignUserFragment;
import cn.m4399.operate.controller.fragment.GboxOauthFragment;
import cn.m4399.operate.controller.fragment.LoginFragment;
import cn.m4399.operate.controller.fragment.NetworkErrorFragment;
import cn.m4399.operate.session.LoginSdk;

import app.ui.web.BaseFragment;

import app.sdk.core.util.GboxUtil;
import app.sdk.core.util.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 托管 Fragment 流程的 Activity，支持横竖屏模式和全屏模式。
 */
public class OpeHostActivity extends BaseActivity {

    @Override
    protected BaseFragment createPage(CodedEnum schema) {
        // The ready flag is read on each call, so a config that becomes ready later only matters
        // to the next createPage call or to LoginFragment's own routing.
        boolean configReady = LoginSdk.getInstance().getConfig().isReady();
        switch (schema.getCode()) {
            case 1:
                if (configReady) {
                    if (GboxUtil.isGboxAvailable()) {
                        return new GboxOauthFragment();
                    }
                    return new AccountLoginFragment();
                }
                return new LoginFragment();
            case 3:
                if (configReady) {
                    if (GboxUtil.isGboxAvailable()) {
                        return new GboxOauthFragment();
                    }
                    return new AccountRegisterFragment();
                }
                return new LoginFragment();
            case 5:
                return new ForeignUserFragment();
            case 4:
                return new NetworkErrorFragment();
            default:
                // Any other code, including an unknown value in the schema extra, throws out of
                // the activity's onCreate.
                throw new IllegalArgumentException("Unexpected schmea value: " + schema.getCode());
        }
    }

    // Mark the hidden API warning of the activity thread as already shown.
    private void disableHiddenApiWarning() {
        try {
            Class packageClass = Class.forName("android.content.pm.PackageParser$Package");
            if (packageClass != null) {
                packageClass.getDeclaredConstructor(String.class).setAccessible(true);
            }

            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            if (activityThreadClass != null) {
                // currentActivityThread is static, so it is invoked with a null receiver to get
                // the process-wide instance whose field is then set.
                Method declaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
                if (declaredMethod != null) {
                    declaredMethod.setAccessible(true);
                    Object activityThread = declaredMethod.invoke(null);
                    Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
                    declaredField.setAccessible(true);
                    declaredField.setBoolean(activityThread, true);
                }
            }
        } catch (Exception e) {
            // A reflection failure on a given platform build is only printed, and the activity
            // carries on normally.
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContentView() {
        if (!OperateCenter.getInstance().getConfig().isFullScreen()) {
            // The theme has to be set before setContentView so that the dialog style applies to
            // the inflated layout.
            setTheme(ResUtil.getStyle("m4399DialogStyle"));
        }
        setContentView(ResUtil.getLayout("m4399loginsdk_activity_base"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate adds the first page, so the window already resizes
        // when that page's fields take input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

        // This runs after the first page is added, and only on API levels above O_MR1, which is
        // 27.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            disableHiddenApiWarning();
        }
    }

    @Override
    protected void onResume() {
        // GboxOauthFragment hides the activity with setVisible(false) on every pause. Showing it
        // again here, before super.onResume, undoes that when the user comes back.
        setVisible(true);
        super.onResume();
    }
}
