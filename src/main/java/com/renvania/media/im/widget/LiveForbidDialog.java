/*
 * Lets the user pick a forbid type for a user from a radio list, then sends the choice to
 * DialogCallback.onConfirm with the user id and the selected type. The options come from
 * ForbidManager's setting for forbidScope, with each option's type as its tag. If that setting is
 * null, built-in day and week options tagged 2 and 3 are added, plus an option tagged 4 for scopes
 * 1 and 2. selectedType follows the tag of the checked radio. Both buttons send an analytics event
 * under reportKey through ListenerUtil.onReceive before dismissing.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.ForbidInfo;
import com.renvania.media.im.manager.ForbidManager;
import com.renvania.media.im.util.ListenerUtil;

import app.ui.click.SingleClickListener;

import java.util.HashMap;

public class LiveForbidDialog extends Dialog {

    private ColourTextView contentText;
    private DialogCallback callback;
    private int forbidScope;
    /**
     * Tag of the checked radio. It starts at 2, which matches the first built-in option.
     */
    private int selectedType;
    private Button cancelButton;
    private Button confirmButton;
    private String reportKey;
    /**
     * Set only by setUserInfo. Confirm passes it unchanged, so it is null if setUserInfo was never
     * called.
     */
    private String userId;
    private String userName;
    private RadioGroup radioGroup;
    private TextView titleText;

    public LiveForbidDialog(Context context, String userName, int forbidScope, String reportKey) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        selectedType = 2;
        this.userName = userName;
        this.reportKey = reportKey;
        this.forbidScope = forbidScope;
        initViews(context);
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Only updates the highlighted name text. Its visibility is changed only in initViews.
     */
    public void setUserInfo(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        if (!TextUtils.isEmpty(userName)) {
            String ypsdk_forbid_someone = getContext().getString(R.string.ypsdk_forbid_someone, userName);
            contentText.setColourText(ypsdk_forbid_someone, R.color.renvania_framework_primary_color, new String[]{userName});
        }
    }

    private void initViews(Context context) {
        this.setContentView(R.layout.m4399_ypsdk_widget_radio_group_dialog);

        // Outside touches don't close the dialog.
        this.setCanceledOnTouchOutside(false);

        this.titleText = findViewById(R.id.tv_title);
        this.contentText = findViewById(R.id.tv_content);
        this.cancelButton = findViewById(R.id.btn_cancel);
        this.confirmButton = findViewById(R.id.btn_confirm);
        this.titleText.setText(R.string.ypsdk_forbid_select);

        RadioButton radioButton;
        if (!TextUtils.isEmpty(userName)) {
            String ypsdk_forbid_someone = getContext().getString(R.string.ypsdk_forbid_someone, userName);
            contentText.setColourText(ypsdk_forbid_someone, R.color.renvania_framework_primary_color, new String[]{userName});
            contentText.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Cancel reports a button=取消 parameter and dismisses without calling the callback.
                HashMap<String, String> params = new HashMap<>();
                params.put("按钮", "取消");
                ListenerUtil.onReceive(reportKey, params);
                dismiss();
            }
        });

        this.radioGroup = findViewById(R.id.rg);

        // Registered before any radio is added, so the first radioGroup.check already updates
        // selectedType. Each tag must be an Integer for the cast.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                selectedType = (int) radioButton.getTag();
            }
        });

        // 最少会有该两个radio
        if (ForbidManager.getInstance().getForbidSetting(this.forbidScope) == null) {
            ForbidManager.getInstance().getForbidSetting();
            RadioButton firstButton = createRadioButton();
            firstButton.setText(getContext().getString(R.string.ypsdk_forbid_day));
            firstButton.setTag(2);
            // RadioGroup gives an added button with no id a generated one, so getId is read only
            // after addView.
            radioGroup.addView(firstButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioGroup.check(firstButton.getId());

            RadioButton secondButton = createRadioButton();
            secondButton.setText(getContext().getString(R.string.ypsdk_forbid_week));
            secondButton.setTag(3);
            radioGroup.addView(secondButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (this.forbidScope == 2 || this.forbidScope == 1) {
                radioButton = createRadioButton();
                radioButton.setText(getContext().getString(R.string.ypsdk_forbid_forever));
                radioButton.setTag(4);
                radioGroup.addView(radioButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // Only the first option is checked, which sets selectedType to its type. An empty list
            // checks nothing, and selectedType stays 2.
            int position = 0;
            RadioButton button;
            for (ForbidInfo forbidInfo : ForbidManager.getInstance().getForbidSetting(this.forbidScope)) {
                button = createRadioButton();
                button.setText(forbidInfo.getMessage());
                button.setTag(forbidInfo.getType());
                radioGroup.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (position == 0) radioGroup.check(button.getId());
                position++;
            }
        }

        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!TextUtils.isEmpty(reportKey)) {
                    HashMap<String, String> params = new HashMap<>();
                    // Example: tag 3 reports 时间=一周. Types from settings other than 2, 3 and 4
                    // report the checked button's label instead.
                    switch (selectedType) {
                        case 2:
                            params.put("时间", "24小时");
                            break;
                        case 3:
                            params.put("时间", "一周");
                            break;
                        case 4:
                            params.put("时间", "永久");
                            break;
                        default:
                            RadioButton button = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                            if (button != null && button.getText() != null) {
                                params.put("时间", button.getText().toString());
                            }
                            break;
                    }
                    ListenerUtil.onReceive(reportKey, params);
                }
                // callback is used with no null check, so setDialogCallback must be called before
                // the user can confirm.
                callback.onConfirm(userId, selectedType);
                dismiss();
            }
        });
    }

    /**
     * Gives every option the same selector drawable, a 15dp left padding, a 38dp height and the
     * normal text colour.
     */
    private RadioButton createRadioButton() {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_dialog_radio_button_btn_bg);
        radioButton.setPadding(DensityUtil.dip2px(getContext(),15), 0, 0, 0);
        radioButton.setHeight(DensityUtil.dip2px(getContext(),38));
        radioButton.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_text_normal_color));
        return radioButton;
    }

    /**
     * Only onConfirm must be implemented. onDismiss and onCancel are empty by default.
     */
    public abstract static class DialogCallback {
        public void onDismiss() {

        }

        public void onCancel() {

        }

        public abstract void onConfirm(String userId, int type);
    }
}
