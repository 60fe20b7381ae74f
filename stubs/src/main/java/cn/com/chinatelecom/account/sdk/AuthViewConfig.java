// Plain stand-in for the China Telecom one-click login SDK (not served; an outside sign-in service
// not rebuilt), written from the app's callers. The
// auth page is never shown, so the view settings are not kept.
package cn.com.chinatelecom.account.sdk;

public class AuthViewConfig {

    private AuthViewConfig() {
    }

    public static class Builder {

        public Builder setLogoView(int viewId, int drawableId, int width, int height,
                                   boolean hidden, int offsetY) {
            return this;
        }

        public Builder setPrivacyTextView(int viewId, String text, int color, int textSizeDp) {
            return this;
        }

        public Builder setCtAccountPrivacyProtocolLink(int start, int end, int color) {
            return this;
        }

        public Builder setCustomPrivacyProtocolLink(int start, int end, int color, String url,
                                                    String title) {
            return this;
        }

        public Builder setDialogView(int layoutId, int backgroundId, int color, int textSizeDp) {
            return this;
        }

        public Builder setDialogPrivacyText(int viewId, String text, int color, int textSizeDp) {
            return this;
        }

        public Builder setDialogCtAccountPrivacyProtocolLink(int start, int end, int color) {
            return this;
        }

        public Builder setDialogCustomPrivacyProtocolLink(int start, int end, int color,
                                                          String url, String title) {
            return this;
        }

        public AuthViewConfig build() {
            return new AuthViewConfig();
        }
    }
}
