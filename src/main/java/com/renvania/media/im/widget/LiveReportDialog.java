/*
 * A dialog that lists report reasons as radio buttons, keeps the chosen one and hands it with the
 * report target to a DialogCallback. setInfo builds the buttons, stores the target and installs
 * every click listener, so it must run before the dialog is used. The button listeners call
 * dialogCallback directly, so a callback must be set before either button is tapped. Each radio
 * button's tag holds its reason's type, which becomes selectedReportId when checked and is passed
 * as onConfirm's first argument.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.manager.ReportManager;

import com.renvania.media.library.listener.OnSingleClickListener;

import java.util.List;

public class LiveReportDialog extends Dialog {

    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private RadioGroup reportRadioGroup;

    private int reportType;
    private String reportUid;
    private String reportContent;
    private int customId;
    /**
     * -1 means no reason is chosen yet; confirm will not proceed while it holds this value.
     */
    private int selectedReportId = -1;

    private DialogCallback dialogCallback;

    public LiveReportDialog(Context context) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.m4399_ypsdk_widget_radio_group_dialog);
        // Tapping outside does nothing; the back key still dismisses the dialog, without calling
        // onCancel.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.tv_title);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        reportRadioGroup = findViewById(R.id.rg);
        confirmButton.setText(R.string.ypsdk_submit);
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }


    public void setInfo(List<ReportInfo> list, int type, String uid) {
        // Uses empty content and customId 0, the values ReportManager.report leaves out of its
        // request.
        setInfo(list, type, uid, "", 0);
    }

    public void setInfo(List<ReportInfo> list, int type, String uid, String reportContent, int customId) {
        // Clears old buttons and the previous choice so the same dialog can be filled again for
        // another target.
        reportRadioGroup.removeAllViews();
        selectedReportId = -1;
        reportType = type;
        reportUid = uid;
        this.reportContent = reportContent;
        this.customId = customId;

        // USER and MSG share the user title; every other code, unknown ones included, gets the
        // generic title.
        switch (type) {
            case ReportManager.REPORT_TYPE_ANCHOR:
                titleView.setText(R.string.ypsdk_report_anchor);
                break;
            case ReportManager.REPORT_TYPE_USER:
            case ReportManager.REPORT_TYPE_MSG:
                titleView.setText(R.string.ypsdk_report_user);
                break;
            default:
                titleView.setText(R.string.ypsdk_report_other);
                break;
        }

        // list must not be null; an empty list leaves no choices, so confirm can only show the
        // please-select toast.
        for (ReportInfo reportInfo : list) {
            RadioButton button = new RadioButton(getContext());
            button.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_dialog_radio_button_btn_bg);
            // Padding and height are given in dp and converted to pixels for the current screen.
            button.setPadding(DensityUtil.dip2px(getContext(), 15), 0, 0, 0);
            button.setText(reportInfo.getTitle());
            button.setTag(reportInfo.getType());
            button.setHeight(DensityUtil.dip2px(getContext(), 38));
            button.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_text_normal_color));
            // RadioGroup gives an id to each added child that has none, which lets
            // findViewById(checkedId) find the button below.
            reportRadioGroup.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialogCallback.onCancel();
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedReportId == -1) {
                    ToastUtil.show(getContext(), getContext().getString(R.string.ypsdk_please_select_report_item));
                } else {
                    dialogCallback.onConfirm(selectedReportId, reportType, reportUid, reportContent, customId);
                    dismiss();
                }
            }
        });

        reportRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
                // Unboxes the tag set from getType, giving the reason id that confirm sends.
                selectedReportId = (int) rb.getTag();
            }
        });
    }

    /**
     * Only onConfirm has to be overridden; onCancel does nothing by default.
     */
    public abstract static class DialogCallback {
        public void onCancel(){}
        public abstract void onConfirm(int type, int reportType, String reportUid, String extra, int customId);
    }
}
