/*
 * Shows the login or, when schemaType is 3, the register screen inside a web fragment, either as a
 * native form or as the account web page. initViews sets up the navigation bar and, in form mode,
 * swaps the web view for the form; loadContent does the web path only. Both paths end in
 * postResult, which reports to LoginSdk's listener and then closes through the presenter. validate
 * reports a cancel with code 260. The pending form request is kept so onDestroy can cancel it.
 */
package cn.m4399.operate.controller.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import cn.m4399.common.view.webview.InterceptingWebViewClient;
import cn.m4399.common.view.webview.UrlInterceptor;
import cn.m4399.common.view.widget.NavigationBarView;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.session.LoginResult;
import cn.m4399.operate.session.LoginSdk;

import app.log2.util.JsonRequest;
import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;
import app.ui.web.BaseWebFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号登录页。When the server enables the user name and password login (LoginConfig.isUpLoginEnabled),
 * a form whose user name offers the names kept by UsernameHistory; else the account web page. Both
 * end with the redirect url that carries the user (uid, refresh_token, ext_nick), posted to the
 * listener as a LoginResult. Leaving by the back key posts a cancel.
 */
public class AccountLoginFragment extends BaseWebFragment {
    /**
     * The latest form login request; it stays null in web mode or before the first tap.
     */
    private JsonRequest request;

    /**
     * Where the account pages send the user once logged in or registered.
     */
    static String redirectUri() {
        return LoginSdk.getInstance().getConfig().getBaseUrl() + "/oauth2/callback.do";
    }

    /**
     * The authorize url filled for the action, or the login page that the server gave as it is.
     */
    private String authorizeUrl(String action) {
        String url = LoginSdk.getInstance().getConfig().getLoginUrl();
        // With no %s placeholder the server's url is used as it is and the action is ignored.
        if (!url.contains("%s")) {
            return url;
        }
        // The format receives, in order, the client id, the encoded redirect uri, the fixed
        // "TOKEN" and the action.
        return String.format(url, OperateCenter.getInstance().getConfig().getClientID(),
                Uri.encode(redirectUri()), "TOKEN", action);
    }

    protected boolean useForm() {
        return LoginSdk.getInstance().getConfig().isUpLoginEnabled();
    }

    private boolean isRegister() {
        // Any other schemaType shows the login screen.
        return schemaType == 3;
    }

    @Override
    protected void initViews() {
        NavigationBarView navigationBarView = (NavigationBarView) contentView.findViewById(ResUtil.getId("webview_navigation_bar"));
        navigationBarView.setTitle(ResUtil.getLabel(isRegister()
                ? "m4399loginsdk_login_account_register" : "m4399loginsdk_login_account_login"));
        navigationBarView.setCloseListener(new NavigationBarView.OnCloseListener() {
            @Override
            public void onClose() {
                // The close button takes the same route as the back key.
                presenter.onBackPressed();
            }
        });
        if (!useForm()) {
            // In web mode the navigation bar is all that is set up here; loadContent loads the
            // page.
            return;
        }

        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Since attachToRoot is true, inflate returns the webview_content container, not the
        // form's root, so the lookups below search the whole container.
        ViewGroup form = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout("m4399loginsdk_view_account_login"),
                (ViewGroup) contentView.findViewById(ResUtil.getId("webview_content")), true);
        final AutoCompleteTextView username = (AutoCompleteTextView) form.findViewById(ResUtil.getId("account_username"));
        final EditText password = (EditText) form.findViewById(ResUtil.getId("account_password"));
        // The latest name comes first in the history.
        String history = LoginSdk.getInstance().getAccountStore().getUsernameHistory();
        if (history != null) {
            // The history is comma separated; for "b,a" the field is prefilled with b and the
            // dropdown offers b and a.
            String[] names = history.split(",");
            username.setText(names[0]);
            username.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, names));
        }
        form.findViewById(ResUtil.getId("account_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; spaces in the password are sent as typed.
                login(username.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    /**
     * The server answers code 100 with the redirect url, or another code with a message that is
     * shown, and the form stays for another try.
     */
    private void login(final String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.show(getActivity(), ResUtil.getString("m4399loginsdk_login_empty"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        // The form posts to the same authorize url the web page would load for LOGIN.
        request = new JsonRequest(authorizeUrl("LOGIN"), form, new JsonRequest.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                LoginResult result = new LoginResult(0, ResUtil.getString("m4399loginsdk_login_success"));
                // The result is posted only when the code is 100 and the callback url parses;
                // otherwise the server's message, or the default failure text, is shown and the
                // form stays.
                if (json.optInt("code") == 100 && result.parseCallbackUrl(json.optString("callback"))) {
                    // The username joins the history only after a successful login.
                    LoginSdk.getInstance().getAccountStore().saveUsername(username);
                    postResult(result);
                } else {
                    ToastUtil.show(getActivity(), json.optString("message", ResUtil.getString("m4399loginsdk_login_failure")));
                }
            }

            @Override
            public void onFailure() {
                // A network failure leaves the form open for another try.
                ToastUtil.show(getActivity(), ResUtil.getString("m4399loginsdk_please_check_network"));
            }
        });
    }

    @Override
    protected void loadContent() {
        if (useForm()) {
            // In form mode the web view stays hidden and no page is loaded.
            return;
        }
        webView.getWebView().setWebViewClient(new InterceptingWebViewClient() {
            @Override
            public HashMap<String, UrlInterceptor> createInterceptors() {
                HashMap<String, UrlInterceptor> interceptors = new HashMap<>();
                // The interceptor registered for the redirect uri hands that url to onRedirect as
                // its page starts.
                interceptors.put(redirectUri(), new UrlInterceptor() {
                    @Override
                    public void onPageStart(WebView view, String url) {
                        onRedirect(url);
                    }

                    @Override
                    public void onPageEnd(WebView view, String url) {
                    }
                });
                return interceptors;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once a page finishes, the spinner is hidden and the back button is updated to
                // the web view's history.
                progressBar.setVisibility(View.GONE);
                webView.updateBackButton();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error replaces this page with NetworkErrorFragment.
                showNetworkError(errorCode);
            }
        });
        webView.loadUrl(authorizeUrl(isRegister() ? "REGISTER" : "LOGIN"));
    }

    private void onRedirect(String url) {
        // Registering reports code 1 and logging in code 0.
        LoginResult result = isRegister()
                ? new LoginResult(1, ResUtil.getString("m4399loginsdk_register_success"))
                : new LoginResult(0, ResUtil.getString("m4399loginsdk_login_success"));
        if (!result.parseCallbackUrl(url)) {
            // If the url does not yield the user, failure code 259 is posted instead, and the page
            // still closes.
            result = new LoginResult(259, ResUtil.getString("m4399loginsdk_login_failure"));
        }
        postResult(result);
    }

    /**
     * NetworkErrorFragment tells the error (2 timeout, 3 proxy, 1 the others) and comes back here.
     */
    private void showNetworkError(int errorCode) {
        // The arguments are copied, so this fragment's own bundle is not changed.
        Bundle args = arguments == null ? new Bundle() : new Bundle(arguments);
        // For example, ERROR_TIMEOUT gives error_type 2, ERROR_PROXY_AUTHENTICATION 3, and any
        // other code 1.
        args.putInt("error_type", errorCode == WebViewClient.ERROR_TIMEOUT ? 2
                : errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION ? 3 : 1);
        NetworkErrorFragment page = new NetworkErrorFragment();
        page.setArguments(args);
        presenter.onResult(page, 0);
    }

    private void postResult(LoginResult result) {
        // The listener hears the result before the page is closed.
        notifyListener(result);
        presenter.onClose();
    }

    private void notifyListener(LoginResult result) {
        OperateCenter.ValidateListener listener = LoginSdk.getInstance().getListener();
        // With no listener, the result is dropped.
        if (null != listener) {
            listener.onValidateFinished(result);
        }
    }

    @Override
    public void validate() {
        // The cancel text follows the screen: register or login.
        notifyListener(new LoginResult(260, ResUtil.getString(isRegister()
                ? "m4399loginsdk_login_cancled_register" : "m4399loginsdk_login_cancled")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops a form login still in flight from delivering a result after the page is gone.
        if (request != null) {
            request.cancel();
        }
    }
}
