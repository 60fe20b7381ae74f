/*
 * Loads a level page into a WebView and links it to the host activity in both directions.
 * initIntentData builds the URL, and loadData loads it behind a loading view that hides when the
 * page finishes. Load errors swap in the network anomaly view, and handleRefresh retries only when
 * online. Resume and stop call the page's onStart() and onStop(), and notifyBack asks the page's
 * onBack. The page can close the activity through the ClientAPI bridge.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.LoadingDialogUtil;
import com.m4399.renvania.util.NameValidator;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.WebViewUtil;

public class LevelTaskFragment extends BaseFragment {


    @BindView(R.id.wv_content)
    WebView mWebContent;
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    /**
     * Stays empty until initIntentData runs, and loadData does nothing while it is empty.
     */
    private String url="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.m4399_fragment_level_task, container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        url= LoadingDialogUtil.getUrl("m/level.html");
      }

    @Override
    protected void initViews() {
        mWebContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetworkAnomaly();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        WebSettings ws = mWebContent.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setLoadWithOverviewMode(true);
        WebViewUtil.configure(mWebContent);
        //网页通知客户端返回，为false时关闭页面
        mWebContent.addJavascriptInterface(new Object(){
            // JavaScript calls this on a WebView bridge thread, not the main thread; passing true
            // keeps the activity open.
            @JavascriptInterface
            public void onClientBack(boolean win){
                if(!win){
                    getActivity().finish();
                }
            }
        }, "ClientAPI");
    }


    @Override
    protected void loadData() {
        if (!NameValidator.isEmpty(url)) {
            showLoading();
            WebViewUtil.prepareUrl(url);
            mWebContent.loadUrl(url);
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return mFlContent;
    }

    @Override
    protected void handleRefresh() {
        // An offline retry shows the anomaly view again instead of starting a load that would
        // fail.
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            loadData();
        }else{
            showNetworkAnomaly();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when the page may still be loading.
        callJs("onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        callJs("onStop()");
    }

    private void callJs(String js){
        if(mWebContent!=null){
            // A javascript: URL runs the snippet in the current page and discards its result.
            mWebContent.loadUrl("javascript:"+js);
        }
    }

    /**
     * Called by LevelTaskActivity on back press. The page answers through ClientAPI.onClientBack;
     * a page without onBack (one that failed to load or has not loaded yet) closes the activity.
     */
    public void notifyBack(){
        if(mWebContent==null){
            getActivity().finish();
            return;
        }
        // The snippet yields the string "true" only when onBack exists and has been called.
        // Otherwise it yields "false", and the activity closes.
        mWebContent.evaluateJavascript("typeof onBack==='function'&&(onBack(),true)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The callback arrives later on the main thread, so the fragment may already be
                // detached.
                if(!"true".equals(value)&&getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }
}
