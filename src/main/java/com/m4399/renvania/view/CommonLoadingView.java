/*
 * A LinearLayout that switches a page between a loading state and error states by toggling the
 * visibility of a progress image, message text, error image, hint text and two buttons. When a
 * BaseTaskLoader is attached, entering and leaving the loading state also forces or cancels that
 * loader. Taps on the retry button or the layout call the OnRetryListener only while the progress
 * image is hidden, so retries are accepted only after an error state has stopped loading.
 */
package com.m4399.renvania.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.loader.BaseTaskLoader;

import java.util.HashMap;

/**
 * 封装页面载入 loading，设置错误等视图以及触发重新加载的方案
 *
 */
public class CommonLoadingView extends LinearLayout implements View.OnClickListener {

    private Button primaryButton;
    private Button secondaryButton;
    private TextView hintText;

    private ImageView progressBar;

    private ImageView errorImage;
    private TextView messageText;
    private BaseTaskLoader loader;
    private HashMap<String, OnRetryListener> viewClickListeners;
    private OnRetryListener loadingListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public ImageView getProgressBar() {
        return progressBar;
    }

    /**
     * just does this load have a animation loader.
     */
    public void setAnimationLoader(BaseTaskLoader loader) {
        this.loader = loader;
    }

    /**
     * The loader's flag is set to false before forceLoad here and to true before cancelLoad in
     * stopLoading, keeping the flag in step with each call.
     */
    private void startLoading() {
        if (loader != null) {
            loader.setCanseled(false);
            loader.forceLoad();
        }
        progressBar.setVisibility(View.VISIBLE);

    }

    public void stopLoading() {
        if (loader != null) {
            loader.setCanseled(true);
            loader.cancelLoad();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the field itself, so callers change the map this view holds.
     */
    public HashMap<String, OnRetryListener> getViewClickListenerMap() {
        return viewClickListeners;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btn_result_execute || resId == R.id.layout_loading) {
            // Taps are ignored while the progress image is visible, which prevents a second retry
            // during a load.
            if (progressBar.getVisibility() != View.VISIBLE && loadingListener != null) {
                loadingListener.onRetry();
            }
        } else if (resId == R.id.btn_result_networksetting) {

        }
    }

    public void setLoadingStyle(boolean showAnimation) {
        // With showAnimation false, the loader is left alone, but the progress image is still
        // shown below.
        if (showAnimation) {
            startLoading();
        }
        progressBar.setVisibility(VISIBLE);
        messageText.setVisibility(VISIBLE);
        messageText.setText(R.string.loading);
        errorImage.setVisibility(GONE);
        primaryButton.setVisibility(GONE);
        hintText.setVisibility(GONE);
        secondaryButton.setVisibility(GONE);
    }

    public void setServerAPIErrorStyle(String message) {
        showErrorState(message,null);
    }

    public void showErrorState(String message,String operation) {
        // stopLoading cancels any loader and hides the progress image, which lets the click
        // handler accept retries again.
        stopLoading();
        errorImage.setVisibility(VISIBLE);
        primaryButton.setVisibility(VISIBLE);
        secondaryButton.setVisibility(GONE);
        hintText.setVisibility(GONE);
        errorImage.setImageResource(R.drawable.m4399_png_network_request_server_error);
        messageText.setText(message);
        primaryButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_green);
        // A null or empty operation falls back to the default refresh label.
        if(TextUtils.isEmpty(operation)){
            primaryButton.setText(R.string.refresh);
        }else{
            primaryButton.setText(operation);
        }
    }

    public void setNetworkErrorStyle(String message) {
        stopLoading();
        errorImage.setVisibility(VISIBLE);
        secondaryButton.setVisibility(VISIBLE);
        // The primary button is hidden in this state, so the retry listener can only be reached by
        // tapping the layout.
        primaryButton.setVisibility(GONE);
        errorImage.setImageResource(R.drawable.m4399_png_network_request_network_error);
        messageText.setText(message);
        secondaryButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_orange);
        secondaryButton.setText(R.string.net_error_status_bar_setting);
    }

    public void setLoadingViewClickListener(OnRetryListener listener) {
        this.loadingListener = listener;
    }

    protected CommonLoadingView() {
        super(null);
    }
}
