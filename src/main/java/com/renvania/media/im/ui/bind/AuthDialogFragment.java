/*
 * Shows a dialog anchored to the bottom of the screen where the user enters a name and an ID
 * number and submits them for real-name verification. Views are looked up in onCreateView and
 * wired with listeners in onActivityCreated. The window is sized in onStart using the width
 * computed in onAttach. Two text watchers keep the confirm button in step with the inputs, and
 * pressing it sends a request through the API service to a single observer created on first use.
 * That observer drives the button through requesting, failure and success states, and on success
 * it closes the dialog after one second.
 */
package com.renvania.media.im.ui.bind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.retrofit.observer.RealNameAuthObserver;
import com.renvania.media.im.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证弹窗
 */
public class AuthDialogFragment extends SafeDialogFragment {
    /**
     * View references set in onCreateView; the listeners added in onActivityCreated assume they
     * are already non-null, so that lifecycle order must hold.
     */
    private ImageView closeButton;
    private EditText nameInput;
    /**
     * Filled from getRealNameAuthInfo().getName() after a failed submit, and hidden again once the
     * user edits the name while the field is enabled.
     */
    private TextView nameTips;
    private EditText idInput;
    private TextView idTips;
    private Button confirmButton;
    private TextView explainText;

    /**
     * Created on the first submit and reused by every later one, so all requests report to the
     * same callbacks, which update this fragment's views.
     */
    private RealNameAuthObserver authObserver;

    /**
     * Set in onAttach to the screen height in landscape and the screen width otherwise, then used
     * as the window width in onStart; -1 equals MATCH_PARENT if onAttach never set it.
     */
    private int dialogWidth = -1;



    /**
     * 更新确认按钮状态
     */
    private void updateConfirmButton() {
        // The name is trimmed but the ID is not, so name "  " with ID "1" disables the button,
        // while name "a" with ID " " enables it.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim()) || TextUtils.isEmpty(idInput.getText())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 隐藏键盘并关闭弹窗
     */
    private void hideKeyboardAndDismiss() {
        // An exception from either keyboard call also skips dismiss(), and nothing is reported.
        try {
            KeyboardUtils.hideSoftInput(getActivity(), nameInput);
            KeyboardUtils.hideSoftInput(getActivity(), idInput);
            dismiss();
        } catch (Exception ignored) {

        }
    }

    /**
     * 提交
     */
    private void submitAuth() {
        if (authObserver == null) {
            authObserver = new RealNameAuthObserver() {
                @Override
                protected void onStart() {
                    super.onStart();
                    // Swaps the button background for a looping animation and shows the
                    // in-progress label; onFailure and onSuccess later replace this background.
                    AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.m4399_ypsdk_xml_anim_list_auth_confirm_btn_requesting);
                    confirmButton.setBackgroundDrawable(animationDrawable);
                    animationDrawable.start();
                    confirmButton.setText("认证中");
                }

                @Override
                protected void onFailure(int errorCode, String errorMsg) {
                    super.onFailure(errorCode, errorMsg);
                    // The response can arrive after the dialog closed or the activity died, so UI
                    // updates are skipped in that case.
                    if (ActivityUtil.isActivityDestroyed(getActivity()) ||
                            getDialog() == null || !getDialog().isShowing()) {
                        return;
                    }

                    confirmButton.setBackgroundResource(R.drawable.m4399_ypsdk_xml_selector_auth_confirm_btn_bg);
                    confirmButton.setText("提交认证");

                    // When the observer holds per-field messages, they are shown under the
                    // matching inputs and the button stays off until an edit runs
                    // updateConfirmButton again.
                    if (getRealNameAuthInfo() != null) {
                        if (!TextUtils.isEmpty(getRealNameAuthInfo().getName())) {
                            nameTips.setText(getRealNameAuthInfo().getName());
                            nameTips.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(getRealNameAuthInfo().getIDCard())) {
                            idTips.setText(getRealNameAuthInfo().getIDCard());
                            idTips.setVisibility(View.VISIBLE);
                        }
                        confirmButton.setEnabled(false);
                    } else {
                        // Without field messages, the button state is recomputed from the inputs
                        // and the server's message is shown as a toast.
                        updateConfirmButton();
                        ToastUtil.showToast(getActivity(), errorMsg);
                    }
                }

                @Override
                protected void onSuccess() {
                    super.onSuccess();
                    if (ActivityUtil.isActivityDestroyed(getActivity()) ||
                            getDialog() == null || !getDialog().isShowing()) {
                        return;
                    }

                    confirmButton.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_auth_confirm_btn_success_bg);
                    confirmButton.setText("认证成功");
                    // Closes the dialog after 1000 ms, checking again because it may have been
                    // dismissed or the activity destroyed during the delay.
                    confirmButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtil.isActivityDestroyed(getActivity()) ||
                                    getDialog() == null || !getDialog().isShowing()) {
                                return;
                            }

                            hideKeyboardAndDismiss();
                        }
                    }, 1000);
                }
            };
        }

        // The action is always "sid", and both values are trimmed, so a name typed as " Ann " is
        // sent as "Ann".
        Map<String, String> map = new HashMap<>();
        map.put("action", "sid");
        map.put("name", nameInput.getText().toString().trim());
        map.put("id_number", idInput.getText().toString().trim());

        // The request runs on the io scheduler and delivers on the main thread so the observer can
        // touch views; it is disposed when the fragment reaches DESTROY.
        LiveManager.getInstance().getApiService()
                .authAdd(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(authObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardAndDismiss();
            }
        });

        // 姓名框内容变化监听
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Tips are hidden only while the input is enabled, so a disabled field keeps its
                // message on screen.
                if (nameInput.isEnabled()) {
                    nameTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit to either field, keeping the button in step with both
                // inputs.
                updateConfirmButton();
            }
        });

        // 身份证框内容更新
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (idInput.isEnabled()) {
                    idTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButton();
            }
        });

        // 认证按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(getActivity(), nameInput);
                KeyboardUtils.hideSoftInput(getActivity(), idInput);

                // Disabling before the request blocks repeat taps while it is in flight; only the
                // failure path can enable the button again.
                confirmButton.setEnabled(false);
                submitAuth();
            }
        });

        // 认证说明
        String authExplain = ConfigManager.getInstance().getBindRealNameDialogExplain();
        // The explanation stays hidden unless the config supplies non-empty text.
        if (!TextUtils.isEmpty(authExplain)) {
            explainText.setText(authExplain);
            explainText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (ScreenUtil.isLandscape(context)) {
            dialogWidth = DensityUtil.getScreenHeight(context);
        } else {
            dialogWidth = DensityUtil.getScreenWidth(context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title and applies the bottom-dialog theme; onStart also pins the window to
        // the bottom.
        setStyle(STYLE_NO_TITLE, R.style.YPSDK_Theme_BottomDialog);

        LiveManager.getInstance().getUrl();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tapping outside the dialog cancels it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }

        View root = inflater.inflate(R.layout.m4399_ypsdk_fragment_auth_dialog, container, false);

        closeButton = root.findViewById(R.id.iv_close);
        nameInput = root.findViewById(R.id.et_name);
        nameTips = root.findViewById(R.id.tv_name_tips);
        idInput = root.findViewById(R.id.et_id);
        idTips = root.findViewById(R.id.tv_id_tips);
        confirmButton = root.findViewById(R.id.btn_confirm);
        explainText = root.findViewById(R.id.tv_explain);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each guard returns early and leaves the window at its default size.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wLayoutParams = window.getAttributes();
        // Applies the width from onAttach, a height that fits the content, and bottom-centre
        // placement.
        wLayoutParams.width = dialogWidth;
        wLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        wLayoutParams.dimAmount = 0; // 窗口背景变暗的程度,设为0的话窗口背景没有变化
        window.setAttributes(wLayoutParams);
    }
}
