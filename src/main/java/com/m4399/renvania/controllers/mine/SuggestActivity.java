/*
 * Routes a feedback request. When the server's feedback module switch is 2, it hands off to the
 * feedback SDK and closes at once: record requests open the feedback session, and every other type
 * opens the SDK's question screen. Otherwise it shows its own layout, with a title taken from the
 * "title" extra or a default, and hosts SuggestFragment. The enterActivity overloads fill in
 * missing values: an empty title and active id, question id -1, and the question type.
 */
package com.m4399.renvania.controllers.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.feedback.controller.question.QuestionActivity;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.view.TipsView;
import com.m4399.renvania.widget.TitleBar;

import butterknife.ButterKnife;
import feedback.sdk.core.FeedbackSdk;

/**
 * 意见反馈入口。反馈模块开关为 2 时交给反馈 SDK（问题类先看常见问题，记录类直接进反馈会话），
 * 否则显示应用自己的反馈表单 SuggestFragment。
 */
public class SuggestActivity extends BaseActivity {
    /**
     * 问题反馈（H5 传来的 type 默认值 1）
     */
    public static final int TYPE_QUESTION = 1;
    /**
     * 查看/继续反馈记录
     */
    public static final int TYPE_RECORD = 2;
    /**
     * 反馈模块开关中表示反馈 SDK 的值
     */
    private static final int MODULE_SDK = 2;

    TitleBar mTbTitle;
    TipsView mTipView;

    public static void enterActivity(Context context) {
        // The empty title falls back to the suggest_title string in onCreate.
        enterActivity(context, "", "", -1, TYPE_QUESTION);
    }

    public static void enterActivity(Context context, String title, String activeId, int type) {
        enterActivity(context, title, activeId, -1, type);
    }

    public static void enterActivity(Context context, String title, String activeId, int questionId, int type) {
        Intent intent = new Intent(context, SuggestActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("activeId", activeId);
        intent.putExtra("questionId", questionId);
        intent.putExtra("type", type);
        // Starting an activity from a context that is not an Activity requires the new-task flag
        // on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" extra counts as a question.
        int type = getIntent().getIntExtra("type", TYPE_QUESTION);
        if (SwitchManager.getInstance().getFeedbackModule() == MODULE_SDK) {
            if (type == TYPE_RECORD) {
                FeedbackSdk.getInstance().openFeedback(this);
            } else {
                startActivity(new Intent(this, QuestionActivity.class));
            }
            // Closes before any layout is set, so this activity never shows on screen in SDK mode.
            finish();
            return;
        }
        setContentView(R.layout.m4399_activity_suggest);
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        // A null or empty "title" extra gives the default suggest title.
        mTbTitle.setTitle(TextUtils.isEmpty(title) ? getString(R.string.suggest_title) : title);
        mTipView.hideLoading();
        if (savedInstanceState == null) {
            setContentFragment(new SuggestFragment());
        }
    }
}
