// Plain stand-in for the China Telecom one-click login SDK (not served; an outside sign-in service
// not rebuilt), written from the app's callers. The
// auth page is never shown, so the layout and view ids are not kept.
package cn.com.chinatelecom.account.sdk;

import android.view.View;

public class AuthPageConfig {

    private AuthPageConfig() {
    }

    public static class Builder {

        public Builder setAuthActivityLayoutId(int layoutId) {
            return this;
        }

        public Builder setAuthActivityViewIds(int navReturnId, int phoneId, int brandId,
                                              int loginButtonId, int loadingId, int loginTextId,
                                              int otherLoginId, int privacyCheckboxId,
                                              int privacyTextId) {
            return this;
        }

        public Builder setPrivacyDialogLayoutId(int layoutId) {
            return this;
        }

        public Builder setPrivacyDialogViewIds(int privacyTextId, int cancelId, int confirmId) {
            return this;
        }

        public Builder setWebviewActivityLayoutId(int layoutId) {
            return this;
        }

        public Builder setWebviewActivityViewIds(int returnId, int progressBarId, int webViewId) {
            return this;
        }

        public Builder setExtendView1(int viewId, View.OnClickListener listener) {
            return this;
        }

        public Builder setExtendView2(int viewId, View.OnClickListener listener) {
            return this;
        }

        public Builder setExtendView3(int viewId, View.OnClickListener listener) {
            return this;
        }

        public Builder setStartActivityTransition(int enterAnim, int exitAnim) {
            return this;
        }

        public Builder setFinishActivityTransition(int enterAnim, int exitAnim) {
            return this;
        }

        public AuthPageConfig build() {
            return new AuthPageConfig();
        }
    }
}
