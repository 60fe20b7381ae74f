/*
 * Turns a LoginUiModel into the two configurations the telecom account SDK takes for its login
 * screens. buildPageConfig sets layouts, fixed view id sets, up to three extension views and
 * activity transitions. buildViewConfig inflates detached copies of the login and privacy dialog
 * layouts to read sizes, colors and visibility, and combines them with operator-specific logo and
 * privacy strings. The carrier is looked up once and cached, and hasOtherLoginWay only holds a
 * meaningful value after buildViewConfig has run.
 */
package app.login.telecom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.main.LoginViewUtils;
import cn.m4399.login.union.main.MNC;

import app.login.auth.core.Resources2;
import lib.union.core.common.util.AppContextHelper;

class CtAuthConfigBuilder {

  /**
   * Cached result of MNC.current(); stays null until currentOperator is first called.
   */
  private MNC operator;
  // 是否有更多登录方式
  boolean hasOtherLoginWay;
  // 用于加载布局资源文件
  private final LayoutInflater inflater;

  CtAuthConfigBuilder(LayoutInflater inflater) {
    this.inflater = inflater;
  }

  /**
   * Only layouts and view ids are set here; logo, privacy text and dialog styling come from
   * buildViewConfig.
   */
  AuthPageConfig buildPageConfig(LoginUiModel customUi) {
    AuthPageConfig.Builder builder =
        new AuthPageConfig.Builder()
            .setAuthActivityLayoutId(customUi.loginActivityLayout())
            .setAuthActivityViewIds(
                Resources2.IdRes.ct_account_nav_return,
                Resources2.IdRes.ct_account_insensitive_phone,
                Resources2.IdRes.ct_account_brand_view,
                Resources2.IdRes.ct_account_login_btn,
                Resources2.IdRes.ct_account_login_loading,
                Resources2.IdRes.ct_account_login_text,
                Resources2.IdRes.ct_account_other_login_way,
                Resources2.IdRes.ct_auth_privacy_checkbox,
                Resources2.IdRes.ct_auth_privacy_text)
            .setPrivacyDialogLayoutId(customUi.privacyConfirmDialogLayout())
            .setPrivacyDialogViewIds(
                Resources2.IdRes.ct_account_dialog_privacy,
                Resources2.IdRes.ct_account_dialog_cancel,
                Resources2.IdRes.ct_account_dialog_confirm)
            .setWebviewActivityLayoutId(customUi.privacyContentActivityLayout())
            .setWebviewActivityViewIds(
                Resources2.IdRes.ct_account_webview_return,
                Resources2.IdRes.ct_account_progressbar_gradient,
                Resources2.IdRes.ct_account_webview);

    applyExtendViews(builder, customUi);

    builder.setStartActivityTransition(customUi.startEnterAnimation(),
        customUi.startExitAnimation())
        .setFinishActivityTransition(customUi.finishEnterAnimation(),
            customUi.finishExitAnimation());

    return builder.build();
  }

  /**
   * The inflated copy is never attached or shown; it only serves to read values.
   */
  public AuthViewConfig buildViewConfig(LoginUiModel customUi) {
    ViewGroup layout = (ViewGroup) inflater.inflate(customUi.loginActivityLayout(), null);

    AuthViewConfig.Builder viewBuilder = new AuthViewConfig.Builder();

    applyLogo(viewBuilder, customUi, layout);
    applyPrivacyText(viewBuilder, customUi, layout);
    applyPrivacyDialog(viewBuilder, customUi);

    // The flag is set only when the button exists and is visible, and is never cleared, so once
    // true it stays true for this builder.
    View otherLoginButton = layout.findViewById(Resources2.IdRes.ct_account_other_login_way);
    if (otherLoginButton != null && otherLoginButton.getVisibility() == View.VISIBLE) {
      hasOtherLoginWay = true;
    }
    return viewBuilder.build();
  }

  /**
   * A non-zero model.appLogo() always wins; with zero, the operator's default logo is set only
   * when the layout's ImageView has no drawable, otherwise the layout's own image stays. Width and
   * height come from the ImageView's layout params.
   */
  private void applyLogo(AuthViewConfig.Builder builder, LoginUiModel model, ViewGroup layout) {
    ImageView logoView = (ImageView) layout.findViewById(Resources2.IdRes.ct_account_app_logo);
    ViewGroup.LayoutParams lp = logoView.getLayoutParams();
    if (model.appLogo() != 0) {
      builder.setLogoView(Resources2.IdRes.ct_account_app_logo,
          model.appLogo(), lp.width, lp.height,
          false, 0);
    } else {
      if (logoView.getDrawable() == null) {
        builder.setLogoView(Resources2.IdRes.ct_account_app_logo,
            currentOperator().defaultAppLogo(), lp.width, lp.height,
            false, 0);
      }
    }
  }

  /**
   * Caching keeps every string and logo of one builder on the same MNC value.
   */
  private MNC currentOperator() {
    if (operator == null) {
      operator = MNC.current();
    }

    return operator;
  }

  private void applyPrivacyText(AuthViewConfig.Builder builder, LoginUiModel model,
      ViewGroup layout) {
    // The operator name formatted into the span template is embedded in the full text and passed
    // again to setCustomPrivacyProtocolLink.
    String privacySpan = AppContextHelper.getString(
        Resources2.StringRes.ct_account_fmt_link_privacy_span,
        AppContextHelper.getString(currentOperator().displayName()));
    final String privacyText = AppContextHelper.getString(
        Resources2.StringRes.ct_account_fmt_link_privacy_activity, privacySpan,
        LoginViewUtils.getAppName(model));

    TextView privacyView = (TextView) layout.findViewById(Resources2.IdRes.ct_auth_privacy_text);
    int color = LoginViewUtils.parseTextColor(privacyView);
    // Body text keeps the view's current color, while both protocol links use the color parsed by
    // LoginViewUtils and the same fixed arguments 5 and 18.
    builder.setPrivacyTextView(Resources2.IdRes.ct_auth_privacy_text,
        privacyText, privacyView.getCurrentTextColor(), textSizeToDp(privacyView))
        .setCtAccountPrivacyProtocolLink(5, 18, color)
        .setCustomPrivacyProtocolLink(5, 18, color,
            AppContextHelper.getString(currentOperator().privacyProtocol()), privacySpan);
  }

  /**
   * Same wording as applyPrivacyText but with the dialog format, styled from a separately inflated
   * dialog layout; the confirm button's text size goes to setDialogView.
   */
  private void applyPrivacyDialog(AuthViewConfig.Builder builder, LoginUiModel model) {
    String privacySpan = AppContextHelper.getString(
        Resources2.StringRes.ct_account_fmt_link_privacy_span,
        AppContextHelper.getString(currentOperator().displayName()));
    final String text = AppContextHelper.getString(
        Resources2.StringRes.ct_account_fmt_link_privacy_dialog, privacySpan,
        LoginViewUtils.getAppName(model));

    ViewGroup dialogLayout = (ViewGroup) inflater.inflate(model.privacyConfirmDialogLayout(),
        null);
    TextView privacyView =
        (TextView) dialogLayout.findViewById(Resources2.IdRes.ct_account_dialog_privacy);
    int wrapColor = LoginViewUtils.parseTextColor(privacyView);

    TextView yesButton = (TextView) dialogLayout.findViewById(Resources2.IdRes.ct_account_dialog_confirm);

    builder.setDialogView(Resources2.IdRes.ct_account_dialog_layout,
        Resources2.DrawableRes.ct_account_dialog_conner_bg, wrapColor,
        textSizeToDp(yesButton))
        .setDialogPrivacyText(Resources2.IdRes.ct_account_dialog_privacy, text,
            privacyView.getCurrentTextColor(), textSizeToDp(privacyView))
        .setDialogCtAccountPrivacyProtocolLink(5, 18, wrapColor)
        .setDialogCustomPrivacyProtocolLink(5, 18, wrapColor,
            AppContextHelper.getString(currentOperator().privacyProtocol()), privacySpan);
  }

  /**
   * Holders at indices 0, 1 and 2 fill the three extension slots; extra holders are ignored, and a
   * missing or null one leaves its slot unset.
   */
  private void applyExtendViews(AuthPageConfig.Builder builder, LoginUiModel model) {
    LoginUiModel.ExtendViewHolder[] extendViewHolders = model.extendViewHolders();
    if (extendViewHolders == null) return;
    LoginUiModel.ExtendViewHolder hold = getHolder(extendViewHolders, 0);
    if (hold != null) {
      builder.setExtendView1(hold.view, hold.listener);
    }
    hold = getHolder(extendViewHolders, 1);
    if (hold != null) {
      builder.setExtendView2(hold.view, hold.listener);
    }
    hold = getHolder(extendViewHolders, 2);
    if (hold != null) {
      builder.setExtendView3(hold.view, hold.listener);
    }
  }

  /**
   * Divides the pixel text size by scaledDensity and rounds to nearest, e.g. 45 px at 3.0 gives
   * 15.0 + 0.5, truncated to 15.
   */
  private int textSizeToDp(TextView textView) {
    float scale = AppContextHelper.getContext().getResources().getDisplayMetrics().scaledDensity;
    return (int) (textView.getTextSize() / scale + 0.5f);
  }

  /**
   * With two holders, idx 2 gives 2 < 3, so null.
   */
  private LoginUiModel.ExtendViewHolder getHolder(LoginUiModel.ExtendViewHolder[] holders,
      int idx) {
    return holders.length < idx + 1 ? null : holders[idx];
  }
}
