/*
 * Modal single-choice dialog that builds one RadioButton per option under a title and reports the
 * chosen index on confirm. Each button's view id is its option index, so the RadioGroup's
 * checkedId can be stored directly as selectedIndex. The constructor builds everything immediately
 * and prechecks the button matching the initial index. Cancel and confirm each call the optional
 * listener and then dismiss.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;

/**
 * 单选框弹窗
 */

public class RadioChoiceDialog extends Dialog {

    private TextView titleView;
    private RadioGroup radioGroup;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * onConfirm is required; onCancel is an empty default that runs only for the cancel button,
     * not for other ways of closing.
     */
    public static abstract class ChoiceListener {
        public abstract void onConfirm(int selectedIndex);
        public void onCancel() {

        }
    }

    private Context context;
    private ChoiceListener choiceListener;

    /**
     * Holds the last checked option id, which is also its index. It starts as the constructor
     * argument.
     */
    private int selectedIndex;

    /**
     * If selectedIndex is outside 0..options.length-1, no button is prechecked. Confirming without
     * a tap then reports that value unchanged.
     */
    public RadioChoiceDialog(@NonNull Context context, String title, String[] optoins, int selectedIndex) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.context = context;
        this.selectedIndex = selectedIndex;
        initViews(title, optoins);
    }

    private void initViews(String title, String[] options) {
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_radio_button_dialog, null);
        setContentView(view);

        titleView = view.findViewById(R.id.tv_title);
        radioGroup = view.findViewById(R.id.rg);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        titleView.setText(title);

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (choiceListener != null) {
                    choiceListener.onCancel();
                }
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reports whatever selectedIndex holds at the moment of the tap. For example, with
                // options {A, B, C} and initial index 0, tapping C then confirm passes 2.
                if (choiceListener != null) {
                    choiceListener.onConfirm(selectedIndex);
                }
                dismiss();
            }
        });

        // This listener is set before the buttons are added, so each checked id maps straight into
        // selectedIndex.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedIndex = checkedId;
            }
        });

        for (int i = 0; i < options.length; i++) {
            RadioButton radioButton = new RadioButton(context);
            // Using the loop index as the id is what lets checkedId double as the option index in
            // the change listener.
            radioButton.setId(i);
            if (selectedIndex == i) {
                radioButton.setChecked(true);
            }

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, while setTextSize(14) on a TextView is in scaled
            // sp.
            layoutParams.setMargins(10, 10, 10, 10);
            radioButton.setLayoutParams(layoutParams);

            radioButton.setText(options[i]);
            radioButton.setTextSize(14);

            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPadding(10, 10, 10, 10);

            radioGroup.addView(radioButton);
        }
    }

    public void setOnChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }
}
