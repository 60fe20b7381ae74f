/*
 * Shows a level-up notice in a dialog that only its close button or its reward button can dismiss.
 * The constructor only stores the values. onCreate inflates the layout, binds the four views and
 * fills them, so the views exist only after the dialog is first shown. The reward button opens the
 * detail page for the stored activity id and then dismisses the dialog.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;

public class LevelUpgradeDialog extends Dialog {

    private int level;
    private String description;
    private String activityId;
    private String avatarUrl;
    private String rewardText;

    @BindView(R.id.civ_avatar)
    CircleImageView mCircleImageView;
    @BindView(R.id.tv_level)
    TextView mtvLevel;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.btn_view_reward)
    TextView mTvViewReward;

    public LevelUpgradeDialog(Context context, int level, String description, String activityId, String avatarUrl, String rewardText) {
        // The dialog takes its theme from the style passed to super. All five values are kept as
        // given, with no null checks.
        super(context, R.style.RenvaNia_Base_Dialog);
        this.level = level;
        this.description = description;
        this.activityId = activityId;
        this.avatarUrl = avatarUrl;
        this.rewardText = rewardText;
    }

    @OnClick(R.id.btn_close)
    public void onClick(){
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_view_dialog_level_upgrade);
        // Together these stop the back key and outside touches from closing the dialog, so the
        // close and reward buttons are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Binding must follow setContentView because the annotated fields are looked up in the
        // inflated layout. populateViews would find null fields if the order were swapped.
        ButterKnife.bind(this);
        populateViews();
    }

    private void populateViews() {
        // For level 5 the badge reads "Lv.5".
        mtvLevel.setText("Lv." + level);
        ImageUtil.load(getContext(), avatarUrl, mCircleImageView);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("恭喜你，游拍等级升到");

        // The colour span covers only the level digits, so inside the fixed message just the
        // number is tinted #fdb300.
        SpannableString spannableString = new SpannableString(level + "");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdb300")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(spannableString);

        sb.append("级了！");
        // A null or empty description adds nothing; otherwise it goes on its own line after the
        // message.
        if (!TextUtils.isEmpty(description)) {
            sb.append("\n" + description);
        }
        mTvContent.setText(sb);
        mTvViewReward.setText(rewardText);
        mTvViewReward.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ActiveDetailPageActivity.enterActivity(getContext(), activityId);
                dismiss();
            }
        });
    }
}
