/*
 * Shows the password-recovery web page inside a WebView. The URL is not fixed in the app: loadData
 * asks ForgetDataProvider for it, and only the provider's success callback calls initWeb with the
 * returned result, so initData must have created the provider before loadData runs. The page's
 * load progress drives a progress bar that is hidden once loading reaches 100.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.mine.ForgetDataProvider;
import com.m4399.renvania.util.ToastUtil;

import org.json.JSONObject;

public class ForgetFragment extends BaseFragment {
    private WebView wvForget;
    private ToastUtil mToast;
    private ForgetDataProvider mForgetDataProvider;
    private ProgressBar mLoadingProgress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_login_forget, container, false);
    }

    @Override
    protected void initViews() {
        mToast = new ToastUtil(getActivity());
        wvForget = (WebView) getView().findViewById(R.id.wv_forget);
        mLoadingProgress = (ProgressBar)getView().findViewById(R.id.pb_loading);

    }

    @Override
    protected void initData() {
        // The listener turns provider events into toasts before the request and on failure, and
        // into page loading on success.
        mForgetDataProvider = new ForgetDataProvider();              //forgetPwd
        mForgetDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                mToast.show("加载中，请稍后...");
            }

            @Override
            public void onSuccess() {
                initWeb(mForgetDataProvider.getResult());
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                mToast.show("连接失败，请重试...");
            }
        });
    }

    @Override
    protected void loadData() {
        //加载找回密码网页
        mForgetDataProvider.loadData("user-forgetPwd.html", 0, null);
    }

    private void  initWeb(String url){
        wvForget.loadUrl(url);
        wvForget.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is applied unless it is a jump to 100 while the bar still reads 0: for
                // reports of 30 then 100 the bar shows 30, then 100 and is hidden, but a first
                // report of 100 leaves the bar untouched and visible.
                if(newProgress!=100||mLoadingProgress.getProgress()!=0){
                    mLoadingProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
        wvForget.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Follow-up links load in this same WebView; returning true tells the WebView the
                // navigation is handled here, so no outside app is asked to open it.
                view.loadUrl(url);

                return true;
            }
        });
    }
}
