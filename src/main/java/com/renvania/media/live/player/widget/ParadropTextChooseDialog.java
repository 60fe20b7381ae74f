/*
 * Lets the user pick one preset chat message from a list of radio buttons and returns it through
 * OnOptionChosenListener on confirm. onCreate sizes the window from the option count and caps it
 * at 80% of screen height. initViews then adds one 30 dp button per option. A checked change
 * records the chosen option and reports its one-based position. Confirming with nothing chosen
 * shows a toast and keeps the dialog open.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * 直播中刷屏聊天发送的内容选择弹窗
 */
public class ParadropTextChooseDialog extends Dialog {

    private RadioGroup optionGroup;
    /**
     * Must be non-null, since its size sets the window height and its entries become the buttons.
     */
    private List<String> options;
    /**
     * The option checked most recently; null until the user picks one.
     */
    private String selected;
    private OnOptionChosenListener listener;
    private TextView confirmView;

    public interface OnOptionChosenListener {

        void onChosen(String option);
    }

    public ParadropTextChooseDialog(@NonNull Context context, List<String> options) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layouts.m4399_ypsdk_view_paradrop_text_choose_dialog);
        Window w = getWindow();
        if (w != null) {
            // 30 dp per option plus 108 dp for the rest. At density 2 with five options this is
            // 300 + 216 = 516 px, and an empty list gives just 108 dp and no buttons.
            int windowHeight = DensityUtil.dpToPx(getContext(), 30) * options.size()
                    + DensityUtil.dpToPx(getContext(), 108);
            int maxWindowHeight = (int)(DensityUtil.screenHeight(getContext()) * 0.8);
            WindowManager.LayoutParams wl = w.getAttributes();
            ScrollView scrollContainer = (ScrollView) findViewById(R2.id.sv_content);
            // When too tall, the height is capped and the scroll bar never fades; otherwise the
            // vertical scroll bar is hidden.
            if (windowHeight > maxWindowHeight) {
                scrollContainer.setScrollbarFadingEnabled(false);
                wl.height = maxWindowHeight;
            } else {
                scrollContainer.setVerticalScrollBarEnabled(false);
                wl.height = windowHeight;
            }
            w.setAttributes(wl);
        }
        initViews();
    }

    public void setOnOptionChosenListener(OnOptionChosenListener li) {
        listener = li;
    }

    private void initViews() {
        optionGroup = (RadioGroup) findViewById(R2.id.rg);
        confirmView = (TextView) findViewById(R2.id.tv_confirm);
        confirmView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty-string option also counts as no choice, since TextUtils.isEmpty treats
                // it like null.
                if (TextUtils.isEmpty(selected)) {
                    ToastUtil.showToast(getContext(), "未选择刷屏聊天内容");
                    return;
                }
                if (listener != null) {
                    listener.onChosen(selected);
                }
                dismiss();
            }
        });
        // 动态添加数据
        for (int i = 0; i < options.size(); i++) {
            RadioButton r = new RadioButton(getContext());
            r.setButtonDrawable(R2.drawable.m4399_ypsdk_xml_paradrop_text_dialog_radio_button_btn_bg);
            r.setPadding(DensityUtil.dpToPx(getContext(), 8), 0, 0, 0);
            r.setHeight(DensityUtil.dpToPx(getContext(), 30));
            r.setText(options.get(i));
            r.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            r.setGravity(Gravity.CENTER_VERTICAL);
            // The tag holds the list index, which is read back when the check changes.
            r.setTag(i);
            r.setSingleLine(true);
            r.setEllipsize(TextUtils.TruncateAt.END);
            r.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_text_normal_color));
            // Each button spans the group width at the same 30 dp height used to compute the
            // window height.
            optionGroup.addView(r, LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(getContext(), 30));
        }
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup gives an added child without an id a generated one, so checkedId
                // finds the button, and its tag index maps back to the option.
                int pos = (int) ((RadioButton)findViewById(checkedId)).getTag();
                selected = options.get(pos);
                HashMap<String, String> vs = new HashMap<>();
                // The reported position is one-based, so the first option sends "1".
                vs.put("position", "" + (pos + 1));
                ListenerUtil.onReceive("livepage_dialog_paradrop_item_click", vs);
            }
        });
    }
}
