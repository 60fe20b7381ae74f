package cn.m4399.login.union.api;

import android.view.View;

import sdk.login.phone.core.Resources2;
import logging.core.Logger;

import java.util.Map;

/**
 * UI model base class for logging in by phone number.
 * User can custom the whole or partial UI style.
 */
public class LoginUiModel extends LoginModel {

    private int appLogo;
    // Use resource id to set a different app name.
    private int appNameRes = Resources2.StringRes.ct_account_default_app_name;
    // The full app name to display.
    private String appNameText;
    // Layouts of the login activity, the privacy dialog and the privacy content activity.
    private int loginActivityLayout = Resources2.LayoutRes.ct_account_auth_activity;
    private int privacyConfirmDialogLayout = Resources2.LayoutRes.ct_account_privacy_dialog;
    private int privacyContentActivityLayout = Resources2.LayoutRes.ct_account_privacy_webview_activity;

    // Extended views, at most 3 are supported.
    private ExtendViewHolder[] extendViewHolders;

    // Animation resources.
    private int startEnterAnimation;
    private int startExitAnimation;
    private int finishEnterAnimation;
    private int finishExitAnimation;

    /**
     * The logo of the application.
     *
     * @param appLogo The logo of the application.
     * @return It can call continuously.
     */
    public LoginUiModel appLogo(int appLogo) {
        this.appLogo = appLogo;
        return this;
    }

    /**
     * The name of the application.
     *
     * @param appNameRes The app name res id.
     * @return It can call continuously.
     */
    public LoginUiModel appName(int appNameRes) {
        this.appNameRes = appNameRes;
        return this;
    }

    public int appNameRes() {
        return appNameRes;
    }

    public String appNameText() {
        return appNameText;
    }

    /**
     * Add your own views. Only 3 extended views are supported, the excess is ignored.
     *
     * @param extendViewHolders The array of extend views.
     * @return It can call continuously.
     */
    public LoginUiModel extendView(ExtendViewHolder... extendViewHolders) {
        if (extendViewHolders != null && extendViewHolders.length > 3) {
            Logger.warn("Only 3 extended view supported, ignore the excess");
        }
        this.extendViewHolders = extendViewHolders;
        return this;
    }

    public ExtendViewHolder[] extendViewHolders() {
        return extendViewHolders;
    }

    /**
     * Customize the animation when finishing the activity.
     *
     * @param finishEnterAnim The enter animation resource id.
     * @param finishExitAnim The exit animation resource id.
     * @return It can call continuously.
     */
    public LoginUiModel finishActivityAnimation(int finishEnterAnim, int finishExitAnim) {
        this.finishEnterAnimation = finishEnterAnim;
        this.finishExitAnimation = finishExitAnim;
        return this;
    }

    /**
     * Customize the animation when finishing the activity.
     *
     * @param finishEnter The enter animation resource id.
     * @param finishExit The exit animation resource id.
     * @return It can call continuously.
     */
    public LoginUiModel finishEnterAnimation(int finishEnter, int finishExit) {
        this.finishEnterAnimation = finishEnter;
        this.finishExitAnimation = finishExit;
        return this;
    }

    public int finishEnterAnimation() {
        return finishEnterAnimation;
    }

    public int finishExitAnimation() {
        return finishExitAnimation;
    }

    public boolean hasExtendView() {
        return extendViewHolders != null && extendViewHolders.length > 0;
    }

    public LoginUiModel loginActivityLayout(int layout) {
        this.loginActivityLayout = layout;
        return this;
    }

    public LoginUiModel privacyConfirmDialogLayout(int layout) {
        this.privacyConfirmDialogLayout = layout;
        return this;
    }

    public LoginUiModel privacyContentActivityLayout(int layout) {
        this.privacyContentActivityLayout = layout;
        return this;
    }

    /**
     * Customize the animation when starting the activity.
     *
     * @param enterAnim The enter animation resource id.
     * @param exitAnim The exit animation resource id.
     * @return It can call continuously.
     */
    public LoginUiModel startActivityAnimation(int enterAnim, int exitAnim) {
        this.startEnterAnimation = enterAnim;
        this.startExitAnimation = exitAnim;
        return this;
    }

    public int startEnterAnimation() {
        return startEnterAnimation;
    }

    public int startExitAnimation() {
        return startExitAnimation;
    }

    public int appLogo() {
        return appLogo;
    }

    public LoginUiModel appName(String appNameText) {
        this.appNameText = appNameText;
        return this;
    }

    public int loginActivityLayout() {
        return loginActivityLayout;
    }

    public int privacyConfirmDialogLayout() {
        return privacyConfirmDialogLayout;
    }

    public int privacyContentActivityLayout() {
        return privacyContentActivityLayout;
    }

    @Override public LoginUiModel extraArg(String key, String value) {
        return (LoginUiModel) super.extraArg(key, value);
    }

    @Override public LoginUiModel extraArg(Map<String, String> extraArg) {
        return (LoginUiModel) super.extraArg(extraArg);
    }

    /**
     * For creating an extend-view.
     */
    public static final class ExtendViewHolder {

        public final int view;
        public final View.OnClickListener listener;

        public ExtendViewHolder(int view, View.OnClickListener listener) {
            this.view = view;
            this.listener = listener;
        }
    }
}
