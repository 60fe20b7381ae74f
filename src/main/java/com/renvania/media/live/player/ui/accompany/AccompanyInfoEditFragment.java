/*
 * Lets the user edit three game profile fields for an accompany entry and save them to the server.
 * The fields are filled from an AccompanyInfo passed in through setAccompanyInfo. tryLazyLoad runs
 * both from there and from initData, so the fields get filled whichever of the two comes last.
 * Every edit reruns updateConfirmButton, which allows saving only when the form is complete and
 * changed. The confirm click sends the trimmed values through saveAccompanyUserInfo. The shared
 * saveObserver then drives a non-cancelable progress dialog, copies the saved values back into the
 * same AccompanyInfo object and posts AccompanyOperationEvent codes on success.
 */
package com.renvania.media.live.player.ui.accompany;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.player.entity.AccompanyInfo;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.res.R2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.ui.click.SingleClickListener;

/**
 * @file 陪玩信息修改编辑界面
 */
public class AccompanyInfoEditFragment extends BaseFragment {
    private EditText gameNickInput;
    private EditText gameAreaInput;
    private EditText gameDanInput;
    private TextView confirmButton;

    /**
     * Holds the caller's object by reference, so a successful save writes the new values into the
     * same instance the caller passed in.
     */
    private AccompanyInfo accompanyInfo;

    /**
     * Created the first time it is shown and reused for later saves.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once in initView and reused for every save, so submitUserInfo relies on initView
     * having run first.
     */
    private SDKBaseObserver saveObserver;

    /**
     * Calls tryLazyLoad at once, which reads the input views directly, so this relies on initView
     * having run unless the activity check in tryLazyLoad returns first.
     */
    public void setAccompanyInfo(AccompanyInfo accompanyInfo) {
        this.accompanyInfo = accompanyInfo;
        tryLazyLoad();
    }

    /**
     * Sends the entry's roomId with the current trimmed field values under the keys room_id,
     * game_nick, server_name and level. The request runs on the io scheduler and delivers on the
     * main thread, and bindUntilEvent(DESTROY) ends the stream when the fragment is destroyed.
     */
    private void submitUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", accompanyInfo.roomId);
        params.put("game_nick", gameNickInput.getText().toString().trim());
        params.put("server_name", gameAreaInput.getText().toString().trim());
        params.put("level", gameDanInput.getText().toString().trim());
        LiveManager.getInstance()
                .getApiService()
                .saveAccompanyUserInfo(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(saveObserver);
    }

    /**
     * Both cancel flags are false so the user cannot dismiss the dialog while the save runs; the
     * isShowing check stops a repeated start from calling show twice.
     */
    private void showProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Enables confirm only when all three trimmed fields are non-empty and at least one differs
     * from the stored value. Example: stored nick "A", area "S1", dan "Gold"; typing " A " trims
     * to "A", all three match, so the button stays disabled; changing dan to "Plat" enables it.
     * The trimming matches what submitUserInfo sends.
     */
    private void updateConfirmButton() {
        String gameNick = gameNickInput.getText().toString().trim();
        String gameArea = gameAreaInput.getText().toString().trim();
        String gameDan = gameDanInput.getText().toString().trim();
        if (TextUtils.isEmpty(gameNick)
                || TextUtils.isEmpty(gameArea)
                || TextUtils.isEmpty(gameDan)
                || (gameNick.equals(accompanyInfo.userGameNick) && gameArea.equals(accompanyInfo.userGameArea) && gameDan.equals(accompanyInfo.userGameDan))) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_accompany_info_modify;
    }

    @Override
    protected void initView(@Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        gameNickInput = (EditText) findViewById(R2.id.et_game_nick);
        gameAreaInput = (EditText) findViewById(R2.id.et_game_area);
        gameDanInput = (EditText) findViewById(R2.id.et_game_dan);
        confirmButton = (TextView) findViewById(R2.id.tv_confirm);
        // Hides the keyboard before posting operation code 4, the same code posted after a
        // successful save.
        findViewById(R2.id.iv_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity(), gameNickInput);
                EventBus.getDefault().post(new AccompanyOperationEvent(4));
            }
        });
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitUserInfo();
            }
        });
        // Each of the three watchers acts only after the text has changed, so every keystroke and
        // every setText in tryLazyLoad re-evaluates the button.
        gameNickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        gameAreaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        gameDanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        initSaveObserver();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tryLazyLoad();
    }

    /**
     * Returns early when the activity is gone, and fills nothing while no info is set. Each
     * setSelection puts the cursor after the prefilled text. The last updateConfirmButton call
     * runs with all three fields equal to the stored values, so the button ends disabled.
     */
    public void tryLazyLoad() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (null != accompanyInfo) {
            gameNickInput.setText(accompanyInfo.userGameNick);
            gameNickInput.setSelection(accompanyInfo.userGameNick.length());
            gameAreaInput.setText(accompanyInfo.userGameArea);
            gameAreaInput.setSelection(accompanyInfo.userGameArea.length());
            gameDanInput.setText(accompanyInfo.userGameDan);
            gameDanInput.setSelection(accompanyInfo.userGameDan.length());
            updateConfirmButton();
        }
    }

    private void initSaveObserver() {
        saveObserver = new SDKBaseObserver() {
            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Reads back the input fields instead of the response, so the shared AccompanyInfo
                // matches what was sent and later comparisons in updateConfirmButton use the new
                // values. This is done before code 6 is posted, so the object already holds the
                // new values by then.
                accompanyInfo.userGameNick = gameNickInput.getText().toString().trim();
                accompanyInfo.userGameArea = gameAreaInput.getText().toString().trim();
                accompanyInfo.userGameDan = gameDanInput.getText().toString().trim();
                EventBus.getDefault().post(new AccompanyOperationEvent(6));
                dismissProgressDialog();
                // The toast text is the message from the observer's own response object.
                ToastUtil.showToast(getContext(), getResponse().getMessage());
                EventBus.getDefault().post(new AccompanyOperationEvent(4));
            }

            @Override
            protected void onStart() {
                showProgressDialog();
            }

            @Override
            protected void onFailure(int code, String message) {
                // The base failure handling runs even when the activity is gone; only the UI steps
                // after it are skipped. When the server gives no message, the toast falls back to
                // a formatted request-error string that carries the code.
                super.onFailure(code, message);
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), TextUtils.isEmpty(message) ? getString(R2.ResourceStrings.ypsdk_request_error, code) : message);
            }
        };
    }
}
