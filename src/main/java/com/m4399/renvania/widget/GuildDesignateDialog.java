/*
 * Presents a bottom sheet that lists the job positions a member can be designated to, with one
 * text row per DesignateType plus a cancel row. The rows are built in onCreate from the list
 * handed to the constructor. Tapping a row passes that DesignateType to the listener, if one is
 * set, and then cancels the dialog. Rows for full positions are drawn in a secondary text colour
 * but stay clickable.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.GuildManage;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

/**
 * 成员-->指定（分配岗位）
 */
public class GuildDesignateDialog extends Dialog {
    private DesignateListener listener;
    /**
     * Kept by reference and read only when onCreate builds the rows, so later changes to the list
     * are not shown.
     */
    List<GuildManage.DesignateType> designateTypes;

    public interface DesignateListener {
        void onDesignate(GuildManage.DesignateType designateType);
    }

    public GuildDesignateDialog(@NonNull Context context,
                                List<GuildManage.DesignateType> designateTypes) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.designateTypes = designateTypes;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m4399_view_dialog_guild_member_designate);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.DialogBottomAnim);
        // Clearing the decor padding and setting MATCH_PARENT width lets the sheet span the screen
        // edge to edge at the bottom, using the slide animation style.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    /**
     * The listener is read at click time, not when the rows are built, so it can be set before or
     * after show.
     */
    public void setListener(DesignateListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                cancel();
            }
        });

        LinearLayout container = findViewById(R.id.ll_container);
        // A null or empty list leaves only the cancel row.
        if (designateTypes != null) {
            for (int i = 0; i < designateTypes.size(); i++) {
                final GuildManage.DesignateType designate = designateTypes.get(i);
                TextView itemView = createItemView(designate.getJobName(), designate.isFull());
                itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        onDesignateSelected(designate);
                    }
                });
                // Inserting at i + 1 keeps the container's first existing child ahead of the rows
                // and keeps the rows in list order. The container must already hold at least one
                // child, or addView throws IndexOutOfBoundsException.
                container.addView(itemView, i + 1);
            }
        }
    }

    private TextView createItemView(String title, boolean isFull) {
        TextView result = new TextView(getContext());
        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 52F)));
        result.setBackgroundResource(R.drawable.m4399_ypsdk_xml_selector_press_bg_with_transparent);
        result.setText(title);
        result.setGravity(Gravity.CENTER);
        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        result.setTextColor(getContext().getResources()
                .getColor(isFull ? R.color.m4399youpai_text_secondary_color_light :
                        R.color.m4399youpai_text_normal_color));
        return result;
    }

    /**
     * 选择岗位
     */
    private void onDesignateSelected(GuildManage.DesignateType designate) {
        if (listener != null) {
            listener.onDesignate(designate);
        }
        // cancel rather than dismiss, so any OnCancelListener set on the dialog also fires after a
        // selection.
        cancel();
    }
}
