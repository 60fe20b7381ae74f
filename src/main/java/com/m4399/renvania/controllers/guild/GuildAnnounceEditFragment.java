/*
 * Lets a user write a new guild announcement or edit an existing one, then submits it to
 * "group-adset.html". initIntentData picks the mode: a parcelable "guild_announce" extra means
 * edit mode, and otherwise the "guild_id" extra names the target guild. initViews fills the
 * editors in edit mode and wires the title bar's publish and back actions. checkAndPublish
 * validates the input and sends it, and the callback built in initData closes the screen when the
 * response code is 100. Leaving with unsaved input asks for confirmation first, and a "loginOut"
 * event finishes the screen.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildAnnounce;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 介绍：公会发布编辑Fragment
 */
public class GuildAnnounceEditFragment extends BaseFragment {
    private EditText titleEdit;

    private EditText contentEdit;

    private ToggleButton topToggle;

    private View editorLayout;

    /**
     * Limits are checked against the trimmed text. The toast messages in checkAndPublish repeat
     * the same numbers as literals, so changing a limit means changing its message too.
     */
    public static final int MAX_TITLE_LENGTH = 20;

    public static final int MAX_CONTENT_LENGTH = 1000;

    private GuildAnnounce guildAnnounce;

    /**
     * True exactly when a GuildAnnounce arrived in the intent. It decides which group id is sent,
     * whether "adid" is added, and how unsaved input is detected.
     */
    private boolean editMode;

    /**
     * Set only in create mode; in edit mode the group id is taken from guildAnnounce instead.
     */
    private String guildId;

    /**
     * 请求数据的数据提供者
     */
    private GenericDataProvider requestProvider;

    /**
     * Checks run in this order: empty title, too-long title, empty content, too-long content. The
     * first failure shows a toast and sends nothing. Lengths count characters after trim, so a
     * 21-character title whose last character is a space passes as 20.
     */
    private void checkAndPublish() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (title.length() == 0) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公告标题不可为空");
            return;
        } else if (title.length() > MAX_TITLE_LENGTH) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公告标题不可超过20字");
            return;
        }

        if (content.length() == 0) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公告内容不可为空");
            return;
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "公告内容不可超过1000字");
            return;
        }

        RequestParams params = new RequestParams();
        // In edit mode the id comes from the announcement being edited; in create mode it comes
        // from the intent's guild_id.
        params.put("group_id", editMode ? guildAnnounce.getGuildId() : guildId);
        params.put("title", title);
        params.put("content", content);
        // The toggle is sent as the integer 1 or 0, not as a boolean.
        params.put("top", topToggle.isChecked() ? 1 : 0);
        if (editMode) {
            // "adid" is sent only when editing, so a new announcement goes out without it. The
            // local copy is updated only once the response reports success, and the success
            // handler broadcasts this same object.
            params.put("adid", guildAnnounce.getId());
        }
        // The reply is handled by the callback installed in initData, which must therefore run
        // before publish can be tapped.
        requestProvider.request("group-adset.html", 1, params);
    }

    /**
     * 返回时，给出提示按钮
     */
    private boolean hasUnsavedInput() {
        // In edit mode, only a change to the trimmed title or content counts; flipping the top
        // toggle alone does not trigger the prompt. In create mode, any non-blank field counts.
        boolean needTips = false;
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (editMode) {
            if (!guildAnnounce.getTitle().equals(title) || !guildAnnounce.getContent().equals(content)) {
                needTips = true;
            }
        } else {
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                needTips = true;
            }
        }
        return needTips;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        // getParcelableExtra returns null when the extra is absent, and that null is what selects
        // create mode.
        guildAnnounce = intent.getParcelableExtra("guild_announce");
        if (guildAnnounce == null) {
            guildId = intent.getStringExtra("guild_id");
        }
        editMode = guildAnnounce != null;
    }

    @Override
    protected void initData() {
        requestProvider = new GenericDataProvider(ApiType.Dynamic);

        requestProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String responseBody, ResponseStatus status, JSONObject data) {
                // The timeout is reset before the destroyed check, so the 15-second value set in
                // onBefore is undone even when the screen is already gone.
                HttpUtil.resetTimeout();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                // Raises the HTTP timeout to 15000 ms for this request; both onError and onSuccess
                // restore it.
                HttpUtil.setTimeout(15000);
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                HttpUtil.resetTimeout();
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Only code 100 is treated as success. The local copy is updated and the screen
                // closed only then, while the server message toast below is shown for every code.
                if (requestProvider.getCode() == 100) {
                    if (editMode) {
                        guildAnnounce.setTitle(titleEdit.getText().toString().trim());
                        guildAnnounce.setContent(contentEdit.getText().toString().trim());
                        guildAnnounce.setTop(topToggle.isChecked());
                        // The new time string uses the pattern month-day hour:minute in the
                        // device's default time zone, taken from the moment the response arrives.
                        SimpleDateFormat inputTime = new SimpleDateFormat("MM-dd HH:mm");
                        guildAnnounce.setTime(inputTime.format(new java.util.Date(System.currentTimeMillis())));

                        // 发出广播通知UI修改
                        EventMessage eventMessage = new EventMessage("guildAnnounceReEdit",
                                guildAnnounce);
                        EventBus.getDefault().post(eventMessage);
                    }

                    // 退出Activity
                    getActivity().finish();
                }

                // Runs after finish() has been called on success, but before the activity is
                // destroyed, so getActivity() still returns it.
                ToastUtil.showToast(getActivity(), requestProvider.getMessage());
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        enableKeyboardAdjust();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_guild_announce_edit;
    }

    @Override
    protected void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        topToggle = (ToggleButton) findViewById(R.id.tbtn_top);
        editorLayout = findViewById(R.id.ll_editor);

        // Toggle changes are only tracked here; the checked state itself is read when publishing.
        topToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackModifyClick("topping");
            }
        });

        titleBar.setCustomText("发布");
        titleBar.setCustomTextViewVisibility(View.VISIBLE);
        titleBar.setCustomTextColor(getActivity().getResources().getColor(R.color.m4399youpai_primary_color));
        // The debounced listener keeps rapid repeated taps from sending several publish requests.
        titleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackModifyClick("put_out");
                checkAndPublish();
            }
        });
        titleBar.setBackPressListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                handleBackPressed();
            }
        });
        // A tap anywhere in the editor area opens the keyboard on the content field with no delay.
        editorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.showSoftInputWithDelay(contentEdit, getActivity(), 0);
            }
        });

        // 编辑模式下，初始化显示的数据
        if (editMode) {
            // Prefills the saved values, then moves the cursor to the end of the title so typing
            // continues the existing text.
            titleEdit.setText(guildAnnounce.getTitle());
            contentEdit.setText(guildAnnounce.getContent());
            topToggle.setChecked(guildAnnounce.isTop());

            // 将焦点移动到titleEdit的最后面
            titleEdit.setSelection(guildAnnounce.getTitle().length());
        }
    }

    /**
     * With unsaved input it shows a dialog without a close button. The confirm callback does
     * nothing, which keeps the user on the screen, and the cancel callback finishes the activity.
     * Without unsaved input it finishes at once.
     */
    public void handleBackPressed() {
        if (hasUnsavedInput()) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", "公告信息还未发布", "不发了", "继续编辑");
            dialog.hideCloseButton();
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    getActivity().finish();
                }
            });
            dialog.show();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only "loginOut" is acted on. Any other action is ignored here, including the
     * "guildAnnounceReEdit" message this fragment posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getAction().equals("loginOut")) {
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }

    /**
     * Every modify-click event is logged under one event name, with the specific control passed in
     * the "action" parameter.
     */
    private void trackModifyClick(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        AnalyticsUtil.trackEventWithParams("guild_announce_modify_click", map);
    }
}
