/*
 * Shows a modal single-choice dialog. The constructor builds one radio button per option string
 * and tags each with its index, and a checked-change listener copies that tag into selectedIndex.
 * Confirm passes the index to the OptionListener and closes, or reports that nothing is chosen and
 * stays open; cancel only closes. The options list is read once while building, so later changes
 * to it are not shown.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

/**
 * 选项弹框（单选）, 包含的Option选项无变化
 */

public class OptionDialog extends Dialog {

    /**
     * -1 means nothing chosen yet; any other value is an index into options.
     */
    private int selectedIndex = -1;

    private String title;
    private List<String> options;

    private TextView titleView;
    private RadioGroup optionGroup;
    private Button cancelButton;
    private Button confirmButton;

    private OptionListener listener;

    public OptionDialog(@NonNull Context context, String title, List<String> options) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.title = title;
        this.options = options;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    private void initView() {
        setContentView(R.layout.m4399_widget_common_option_dialog);

        titleView = (TextView) findViewById(R.id.tv_title);
        optionGroup = (RadioGroup) findViewById(R.id.rg);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    if (selectedIndex == -1) {
                        // The dialog stays open here so the user can still pick an option.
                        listener.onNothingSelected();
                    } else {
                        listener.onConfirm(selectedIndex);
                        dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Closes without notifying the listener.
                dismiss();
            }
        });


        titleView.setText(title);
        for (int i = 0; i < options.size(); i++) {
            RadioButton rb = new RadioButton(getContext());

            // 设置样式
            rb.setButtonDrawable(R.drawable.m4399_xml_common_option_dialog_radio_button_btn_bg);
            rb.setPadding(DensityUtil.dp2px(getContext(), 8.0f), 0, 0, 0);
            rb.setText(options.get(i));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            rb.setGravity(Gravity.CENTER_VERTICAL);
            // The index tag is how the checked listener maps a button back to its option; e.g. the
            // third option carries tag 2.
            rb.setTag(i);
            rb.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_text_normal_color));

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 7.5 dp above and below each option, converted to pixels for the screen density.
            params.topMargin = DensityUtil.dp2px(getContext(), 7.5f);
            params.bottomMargin = DensityUtil.dp2px(getContext(), 7.5f);
            optionGroup.addView(rb, params);
        }
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup gives an id to each added button that lacks one, so the checked id
                // can be found among the dialog's views.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // Unboxes the Integer index tag set while building.
                selectedIndex = (int) radioButton.getTag();

            }
        });
    }

    public interface OptionListener {
        void onNothingSelected();

        void onConfirm(int index);
    }

}
