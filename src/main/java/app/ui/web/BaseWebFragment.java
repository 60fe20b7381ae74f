package app.ui.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.m4399.common.view.webview.BaseWebView;

import app.sdk.core.util.ResUtil;

/**
 * A page with a navigation bar over a web view and its progress bar. Subclasses set the views up,
 * then load their content, both while the view is made.
 */
public abstract class BaseWebFragment extends BaseFragment {
    protected BaseWebView webView;
    protected ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(ResUtil.getLayout("m4399loginsdk_fragment_base_web"), container, false);
        webView = (BaseWebView) contentView.findViewById(ResUtil.getId("webview_base_view"));
        progressBar = (ProgressBar) contentView.findViewById(ResUtil.getId("webview_progress"));
        initViews();
        loadContent();
        return contentView;
    }

    protected abstract void initViews();

    protected abstract void loadContent();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the web view; it is made again if the page comes back.
        webView.removeAllViews();
    }
}
