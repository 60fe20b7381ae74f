/*
 * Edits a live room's title and game, then saves them to the server. Launch arguments supply the
 * push id, the current title and game, and whether to check the accompany queue. Saving trims and
 * validates the title, requires a game, and sends the edit request. On success the choice is
 * written to shared preferences, a GameHolder event is posted, and the activity is finished. The
 * game picker result comes back through onActivityResult; a game reported as not found offers a
 * feedback prompt and falls back to a generic mobile-game entry.
 */
package com.renvania.media.live.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.AccompanyQueueObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.util.StringUtil;
import com.renvania.media.live.LiveResources.ColorRes;
import com.renvania.media.live.LiveResources.IdRes;
import com.renvania.media.live.LiveResources.LayoutRes;
import com.renvania.media.live.LiveResources.StringRes;
import com.renvania.media.live.holder.GameHolder;

import app.ui.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LiveInfoEditFragment extends BaseFragment   {

    /**
     * Request code that ties the game picker launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_GAME = 2;
    private ColourTextView overCountView;
    private Button saveButton;
    private EditText titleEdit;
    private String title;
    private TextView gameNameText;
    private View gameNameLayout;
    private GameInfo gameInfo;
    /**
     * Live push id from the arguments; it is -1 when the argument is absent.
     */
    private int pushId;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * When true, initData queries the accompany queue and may show a game-change tip.
     */
    private boolean needCheckAccompany;


    /**
     * Sends the edit request. Callers have already validated title and gameInfo, because this
     * method reads both without null checks. It first reports a "liveedit_button_save_click" event
     * with the title and game name. tab_type is added only when the game has a non-empty tag id.
     */
    private void tryLazyLoad() {
        HashMap<String,String> value = new HashMap<>();
        value.put("liveTitle",title);
        value.put("gameName" ,gameInfo.getName());
        ListenerUtil.onReceive("liveedit_button_save_click" , value);
        Map<String, String> map = new HashMap<>();
        map.put("push_id", pushId + "");
        map.put("title", title);
        map.put("game_id", gameInfo.getId() + "");
        map.put("game_name", gameInfo.getName());
        if (!TextUtils.isEmpty(gameInfo.getTagId()))
            map.put("tab_type" , gameInfo.getTagId());
        loadData(LiveManager.getInstance().getApiService().editLiving(map), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), message);
                // Re-enables Save so the user can retry after a failure.
                saveButton.setEnabled(true);
                progressDialog.dismiss();
            }

            // Disables Save for the duration of the request to prevent duplicate submits. The
            // progress dialog is created on first use and reused for later saves.
            @Override
            protected void onStart() {
                saveButton.setEnabled(false);
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(StringRes.ypsdk_revising));
                }
                progressDialog.show();
            }

            @Override
            protected void onSuccess() {
                if(ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("title", title);
                // Stores the last saved title and game. Tag id and tag name are stored only when
                // both are non-empty; for example, tag id "5" with an empty tag name stores "" for
                // both, so the preferences never hold half a tag.
                preferences.edit().putString("liveTitle" , title).apply();
                if (gameInfo != null) {
                    intent.putExtra("game", gameInfo);
                    if (!TextUtils.isEmpty(gameInfo.getTagId()) && !TextUtils.isEmpty(gameInfo.getTagName()))
                        preferences.edit().putString("liveGameName", gameInfo.getName()).putInt("liveGameId",gameInfo.getId())
                                .putString("liveGameTagId",gameInfo.getTagId())
                                .putString("liveGameTagName" ,gameInfo.getTagName()).apply();
                    else
                        preferences.edit().putString("liveGameName", gameInfo.getName()).putInt("liveGameId",gameInfo.getId())
                                .putString("liveGameTagId","")
                                .putString("liveGameTagName" ,"").apply();

                }
                progressDialog.dismiss();
                ToastUtil.showToast(getActivity(),getString(StringRes.ypsdk_modify_success));
                // Broadcasts the new title and game to subscribers, then closes the editing
                // activity.
                EventBus.getDefault().post(new GameHolder(title,gameInfo));
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.m4399_ypsdk_fragment_live_info_reset;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results for REQUEST_CODE_GAME that carry data are handled; the picked game
        // replaces gameInfo.
        if (requestCode == REQUEST_CODE_GAME && data!=null){
            gameInfo = (GameInfo) data.getSerializableExtra("game");
            if (gameInfo != null){
                // 未找到的游戏：可提交反馈，并改为通用的手机游戏
                if (gameInfo.isNotFound()) {
                    final String gameName = gameInfo.getName();
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(StringRes.ypsdk_tell_editor),
                            this.getString(StringRes.ypsdk_can_not_find_game, gameName),
                            this.getString(StringRes.ypsdk_cancel),
                            this.getString(StringRes.ypsdk_submit));
                    confirmDialog.setHighlightText(ColorRes.renvania_framework_primary_color, gameName);
                    confirmDialog.showTitle();
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            submitFeedback(gameName);
                        }
                    });
                    confirmDialog.show();
                    gameInfo.setName(getString(StringRes.ypsdk_mobile_phone_game));
                    gameInfo.setId(0);
                }
                // Labels the game as "name-tag" when a tag name exists, for example "Foo-Ranked";
                // otherwise the name alone.
                if (!TextUtils.isEmpty(gameInfo.getTagName())){
                    gameNameText.setText(gameInfo.getName() + "-" + gameInfo.getTagName());
                }else
                gameNameText.setText(gameInfo.getName());
            }
        }
    }

    /**
     * Sends the name of a game the picker could not find as feedback and toasts the outcome,
     * unless the activity has been destroyed.
     */
    private void submitFeedback(String gameName) {
        loadData(LiveManager.getInstance().getApiService().getFeedbackGame(gameName), new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String message) {
                if(ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), message);
            }

            @Override
            protected void onSuccess() {
                if(ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ToastUtil.showToast(getActivity(), getString(StringRes.ypsdk_submit_feedback_successfully));
            }
        });
    }


    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Reads the launch arguments; title and game may be null when not supplied.
        pushId = arguments.getInt("pushId", -1);
        title = arguments.getString("title");
        gameInfo = (GameInfo) arguments.getSerializable("game");
        needCheckAccompany = arguments.getBoolean("needCheckAccompany", false);
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        YPTitleBar titleBar = (YPTitleBar) findViewById(IdRes.title_bar);
        titleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("liveedit_button_back_click" ,null);
                if (ActivityUtil.isActivityDestroyed(getActivity()))
                    return;
                // Hides the keyboard before finishing so it does not remain open over the previous
                // screen.
                KeyboardUtils.hideSoftInput(getActivity(), titleEdit);
                getActivity().finish();
            }
        });
        titleEdit = (EditText) findViewById(IdRes.et_live_title);
        overCountView = (ColourTextView) findViewById(IdRes.tv_over_count);
        gameNameLayout = findViewById(IdRes.rl_game_name_layout);
        gameNameText = (TextView) findViewById(IdRes.tv_game_name);
        saveButton = (Button) findViewById(IdRes.btn_save_game_and_title);

        StatusBarUtil.setImmersiveStatusBar(getActivity(), titleBar);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        preferences = SharedPreferencesUtil.getSDKSharedPreferences(getActivity());
        // Pre-fills a supplied title and puts the cursor at its end.
        if (title != null) {
            titleEdit.setText(title);
            titleEdit.setSelection(title.length());
        }
        titleEdit.setHorizontallyScrolling(true);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the trimmed title against a 20-character limit. For example, 23 trimmed
                // characters give num 3, and the overflow label shows 3 in the highlight color. At
                // 20 or fewer the label is hidden.
                int length = 0;
                if (titleEdit.getText() != null) {
                    length = titleEdit.getText().toString().trim().length();
                }
                int num = length - 20;
                if (num > 0) {
                    overCountView.setVisibility(View.VISIBLE);
                    overCountView.setColourText(getString(StringRes.ypsdk_more_than_word,num), ColorRes.m4399youpai_color_f74c31, num + "");
                } else {
                    overCountView.setVisibility(View.GONE);
                }
                // Warns about emoji on every edit; the save handler then blocks saving while any
                // remain.
                if(StringUtil.containsEmoji(titleEdit.getText().toString())){
                    ToastUtil.showToast(getContext() , getString(StringRes.ypsdk_title_can_not_contains_emoji));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        gameNameLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the game picker for a result; SingleClickListener guards against rapid
                // repeat taps.
                GameSelectionDialogActivity.launch(LiveInfoEditFragment.this,REQUEST_CODE_GAME);
            }
        });

        if (gameInfo != null){
            if (!TextUtils.isEmpty(gameInfo.getTagName()))
                gameNameText.setText(gameInfo.getName() + "-" + gameInfo.getTagName());
            else
            gameNameText.setText(gameInfo.getName());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first check sees untrimmed text, so an all-space title such as "   " passes
                // it. The trimmed length check below then rejects it.
                if (TextUtils.isEmpty(titleEdit.getText())) {
                        ToastUtil.showToast(getContext(), getString(StringRes.ypsdk_title_can_not_empty));
                        return;
                    }
                    title = titleEdit.getText().toString().trim();
                if (StringUtil.containsEmoji(title)){
                    ToastUtil.showToast(getContext(), getString(StringRes.ypsdk_title_can_not_contains_emoji));
                    return;
                }
                if (title.length() == 0) {
                    ToastUtil.showToast(getContext(), getString(StringRes.ypsdk_title_can_not_empty));
                } else if (title.length() > 20) {
                    ToastUtil.showToast(getContext(), getString(StringRes.ypsdk_title_more_than_twenty));
                } else if (gameInfo == null) {
                    ToastUtil.showToast(getContext(), getString(StringRes.ypsdk_select_game_name));
                } else tryLazyLoad();
            }
        });
        // Asks the server about the accompany queue; a tip dialog is shown only when the queue
        // count is positive and the server supplied tip text.
        if (needCheckAccompany) {
            loadData(LiveManager.getInstance().getApiService().getAccompanyQueue(), new AccompanyQueueObserver() {
                @Override
                protected void onSuccess() {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    if (getCount() > 0 && !TextUtils.isEmpty(getChangeGameTips())) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getChangeGameTips(), "", "我知道了");
                        confirmDialog.hideTitle();
                        confirmDialog.hideCancelButton();
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ListenerUtil.onReceive("accompany_game_change_dialog_btn_click" , null);
                            }
                        });
                        confirmDialog.show();
                        // Records when the tip was last shown, under "lastAccompanyTips".
                        SharedPreferencesUtil.putLong(getActivity(), "lastAccompanyTips", System.currentTimeMillis());
                    }
                }
            });
        }
    }
}
