/*
 * Reusable report dialog. setInfo sets the title from the report type, builds one radio button per
 * key of the label-to-id map, and wires the buttons. Picking a radio button looks up its text in
 * the map and stores the report id. Confirm passes the type, that id and the uid to the
 * DialogCallback, or shows a toast while nothing is picked. setDialogCallback must be called
 * before either button is clicked, since both buttons use the callback without a null check.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvania.media.library.listener.OnSingleClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.live.player.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Description:举报对话框，可复用
 */
public class LiveReportDialog extends Dialog {
    public static final int REPORT_ANCHOR = 1;  //举报主播
    public static final int REPORT_USER = 2;    //举报用户
    public static final int REPORT_CHAT = 3;    //举报聊天内容

    /**
     * One of REPORT_ANCHOR, REPORT_USER or REPORT_CHAT; any other value only switches the title to
     * the generic one.
     */
    private int mType;
    private Button mCancelBtn, mConfirmBtn;
    private RadioGroup mChooseRg;
    private TextView mTitle;
    private DialogCallback mDialogCallback;
    private HashMap<String, Integer> mChooseMap = new HashMap<>();
    /**
     * Report id of the checked option, or -1 while none is checked; -1 keeps Confirm from calling
     * back.
     */
    private int reportType = -1;

    private Context mContext;

    public LiveReportDialog(Context context) {
        super(context, R.style.LiveUserInfoDialog);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(mContext)
                .inflate(R.layout.m4399_ypsdk_widget_live_report_dialog, null));
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
        mChooseRg = (RadioGroup) findViewById(R.id.rg);
        reportType = -1;
    }


    /**
     * Can be called again on the same dialog: the old options are removed and the choice is reset
     * before the new map is laid out, so options never pile up.
     */
    public void setInfo(Context context, HashMap<String, Integer> chooseMap, int type, final String uid) {
        mContext = context;
        mChooseMap = chooseMap;
        mType = type;
        mChooseRg.removeAllViews();
        reportType = -1;
        switch (mType) {
            case REPORT_ANCHOR:
                mTitle.setText(R.string.report_anchor);
                break;
            case REPORT_USER:
            case REPORT_CHAT:
                mTitle.setText(R.string.report_user);
                break;
            default:
                mTitle.setText(R.string.report_other);
                break;
        }
        mCancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mDialogCallback.onCancel();
                dismiss();
            }
        });
        mConfirmBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (reportType == -1) {
                    ToastUtil.show(mContext, getContext().getString(R.string.please_select_report_item));
                } else {
                    mDialogCallback.onConfirm(mType, reportType, uid);
                    dismiss();
                }
            }
        });

        mChooseRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons are added without ids, so the RadioGroup gives each one a generated
                // id, which findViewById resolves back to the button; the button's label is the
                // map key.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                reportType = mChooseMap.get(radioButton.getText().toString());
            }
        });

        // HashMap keys come out in no fixed order, so the options may not appear in the order they
        // were put into the map.
        Iterator<String> iterator = mChooseMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setButtonDrawable(R.drawable.m4399_ypsdk_xml_selector_live_report_btn_bg);
            // 15dp of left padding and a 38dp height, converted to pixels for the current screen
            // density.
            radioButton.setPadding(DensityUtil.dip2px(mContext, 15), 0, 0, 0);
            radioButton.setText(key);
            radioButton.setHeight(DensityUtil.dip2px(mContext, 38));
            radioButton.setTextColor(Color.parseColor("#333333"));

            mChooseRg.addView(radioButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }


    /**
     * Only onConfirm is required; onCancel does nothing by default.
     */
    public static abstract class DialogCallback {
        public abstract void onConfirm(int type, int reportType, String uid);

        public void onCancel() {
        }
    }
}
