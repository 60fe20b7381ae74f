/*
 * Shows a web page in a full-window dialog fragment with an optional navigation bar and a retry
 * panel for load errors. Builder collects the entry URL and title in an arguments bundle and
 * creates the fragment through AbsFragment. prepareArguments reads the URL in onCreate, initViews
 * builds the bar and the page client, and onViewCreated starts loading with this fragment as the
 * error listener. At each page start the client chooses between the bar, when a title exists and
 * the URL is not on the no-title list, and the web view's own close control. A load error swaps
 * the web view for a lazily inflated error view with retry and settings actions.
 */
package cn.m4399.giab.component.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;

import cn.m4399.giab.R;
import cn.m4399.giab.component.NavigationBar;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.webview.AlWebView;
import cn.m4399.giab.support.webview.AlWebViewClient;
import cn.m4399.giab.support.webview.WebErrorListener;

public class HtmlFragment extends AbsFragment implements WebErrorListener {
    private static final String KEY_ENTRY_URL = "HtmlFragment.KEY_ENTRY_URL";
    /**
     * This key holds either an int resource id or a String, depending on which Builder setter was
     * used; getTitle reads both forms.
     */
    private static final String KEY_FRAGMENT_TITLE = "HtmlFragment.KEY_FRAGMENT_TITLE";

    protected String entryUrl;
    private View networkErrorView;
    private NavigationBar navBar;
    protected AlWebView webView;

    public static HtmlFragment.Builder newBuilder() {
        return new HtmlFragment.Builder();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_html_fragment;
    }

    @Override
    protected boolean prepareArguments() {
        // Missing arguments and a missing key both give an empty URL.
        entryUrl = getArguments() != null ? getArguments().getString(KEY_ENTRY_URL, "") : "";
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here as well as from onCreateView, so entryUrl is set before the dialog and the
        // views are built.
        prepareArguments();
        setStyle(STYLE_NORMAL, R.style.Giab_Theme_Activity_Basic);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Denied to cancel navigation.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            ThemeHelper.setLightStatusBar(window);
            // The window animation comes from the SDK config held by the recharge manager, so the
            // manager must be set up before the dialog is built.
            window.setWindowAnimations(getGiab().config().dialogAnim());
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Loading starts only after initViews has found webView; passing this routes load failures
        // to onLoadError.
        webView.loadUrlWithHandlers(entryUrl, this);
    }

    @Override
    protected void initViews() {
        navBar = new NavigationBar(rootView);
        // hasTitle is fixed when the views are built and is captured by the page client below.
        boolean hasTitle = !TextUtils.isEmpty(getTitle());
        if (hasTitle) {
            navBar.setTitle(getTitle());
        } else {
            navBar.setVisible(false);
        }

        webView = (AlWebView) findViewById(R.id.support_alwebview);
        webView.setWebClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This is checked again on every page start, so the bar can appear or hide as the
                // web view moves between URLs.
                if (hasTitle && !shouldHideTitle(url)) {
                    navBar.setVisible(true);
                    navBar.setReturnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Return first steps back through the web history and closes the
                            // fragment only when no history is left.
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                closeFragment();
                            }
                        }
                    });
                    webView.hideNavButtons();
                } else {
                    // Without the bar, closing goes through the web view's own close control
                    // instead.
                    navBar.setVisible(false);
                    webView.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeFragment();
                        }
                    });
                }
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private String getTitle() {
        if (getArguments() == null) {
            return "";
        }

        // Example: setTitleRes stores a nonzero int, which getString resolves; setTitle("Pay")
        // stores a String, so getInt returns the default 0 and the String is read instead.
        int resId = getArguments().getInt(KEY_FRAGMENT_TITLE, 0);
        return resId == 0 ? getArguments().getString(KEY_FRAGMENT_TITLE, "") : getString(resId);
    }

    private boolean shouldHideTitle(String url) {
        // A URL hides the title when it contains any keyword from the resource array anywhere in
        // its text.
        for (String keyword : ResourceHelper.getResources().getStringArray(R.array.support_webview_without_title)) {
            if (url.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * When shown as a dialog the fragment dismisses itself; when embedded without a dialog it asks
     * the activity to go back.
     */
    protected void closeFragment() {
        if (getDialog() != null) {
            dismiss();
        } else {
            goBack();
        }
    }

    @Override
    public void onLoadError(String url, String errorMsg) {
        webView.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the inflated view is kept and reused for later
        // errors.
        if (networkErrorView == null) {
            networkErrorView = ((ViewStub) findViewById(R.id.support_alwebview_stub_network_error)).inflate();
        }
        networkErrorView.setVisibility(View.VISIBLE);
        // On the error view, return always closes the fragment instead of stepping back through
        // web history, and the close button is hidden.
        navBar.setReturnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeFragment();
                    }
                }).
                hideCloseButton();

        networkErrorView.findViewById(R.id.support_component_ll_network_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restores the web view and reloads the entry URL, not the page that failed.
                webView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
                webView.loadUrl(entryUrl);
            }
        });

        networkErrorView.findViewById(R.id.support_component_tv_set_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system settings so the user can change the network before retrying.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }

    public static class Builder {
        /**
         * Bundle handed to the created fragment as its arguments.
         */
        final Bundle arguments = new Bundle();
        Class<? extends HtmlFragment> fragmentClass = HtmlFragment.class;

        Builder() {
        }

        public Builder setFragmentClass(Class<? extends HtmlFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public AbsFragment build() {
            return AbsFragment.createWithArguments(fragmentClass, arguments);
        }

        public void show(FragmentActivity activity) {
            // The class name serves as the fragment transaction tag.
            build().show(activity.getSupportFragmentManager(), fragmentClass.getName());
        }

        public Builder setEntryUrl(String url) {
            arguments.putString(KEY_ENTRY_URL, url);
            return this;
        }

        public Builder setTitle(String title) {
            arguments.putString(KEY_FRAGMENT_TITLE, title);
            return this;
        }

        public Builder setTitleRes(Integer titleRes) {
            // Stored under the same key as setTitle, so whichever of the two setters runs last
            // decides the title.
            arguments.putInt(KEY_FRAGMENT_TITLE, titleRes);
            return this;
        }
    }
}
