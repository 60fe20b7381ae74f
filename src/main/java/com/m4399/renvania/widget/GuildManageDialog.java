/*
 * Shows a bottom sheet of member management actions whose rows come from the operate list of the
 * GuildManage passed to the constructor. onCreate sets up the window and builds the rows. Each tap
 * records an analytics click, maps the row's operate code to one of four ManageListener callbacks,
 * and then cancels the dialog. The cancel row records its own click and cancels without a
 * callback.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 公会成员管理：取消任命、取消禁言、删除成员（踢掉）、任命
 */
public class GuildManageDialog extends Dialog {
    private ManageListener listener;
    /**
     * Must be non-null, because initViews reads its operate list when the dialog is created.
     */
    private GuildManage guildInfo;


    public interface ManageListener {

        //取消禁言
        void onUnforbid();

        //踢掉
        void onDelete();

        //任命
        void onAppoint();

        //取消任命
        void onUnappoint();
    }

    public GuildManageDialog(Context context, GuildManage guildInfo) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.guildInfo = guildInfo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m4399_view_dialog_guild_member_manage);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.DialogBottomAnim);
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

    public void setListener(ManageListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackClick("cancel");
                cancel();
            }
        });

        LinearLayout container = findViewById(R.id.ll_container);
        List<GuildManage.Operate> operateList = guildInfo.getOperateList();
        if (operateList != null) {
            for (int i = 0; i < operateList.size(); i++) {
                // The code is copied into a final local so that each click handler keeps its own
                // row's value.
                final int operate = operateList.get(i).getOperate();
                TextView itemView = createItemView(i, operateList.get(i).getOperateName());
                itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        onOperateSelected(operate);
                    }
                });
                // Rows are inserted at index i, so they appear in list order ahead of any children
                // the layout already holds. Starting from index 0 means no existing child is
                // needed.
                container.addView(itemView, i);
            }

        }
    }

    private TextView createItemView(int indexId, String title) {
        TextView result = new TextView(getContext());
        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 52F)));
        // Only the first row, index 0, gets the guild manage background. Every other row uses the
        // transparent press background.
        int bgResDrawable = indexId == 0 ?
                R.drawable.m4399_selector_guild_manage_dialog_press_bg :
                R.drawable.m4399_ypsdk_xml_selector_press_bg_with_transparent;
        result.setBackgroundResource(bgResDrawable);
        result.setText(title);
        result.setGravity(Gravity.CENTER);
        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        result.setTextColor(
                getContext().getResources().getColor(R.color.m4399youpai_text_normal_color));
        return result;
    }


    /**
     * 选择不同的操作
     */
    private void onOperateSelected(int operate) {
        if (listener != null) {
            // Only the four codes below trigger tracking and a callback. Any other code, or a null
            // listener, skips both, but the dialog is still cancelled afterwards.
            switch (operate) {
                case -5://取消任命
                    trackClick("unappoint");
                    listener.onUnappoint();
                    break;
                case 5://任命
                    trackClick("appoint");
                    listener.onAppoint();
                    break;
                case 6://取消禁言
                    trackClick("unforbid");
                    listener.onUnforbid();
                    break;
                case 4://踢掉
                    trackClick("delete");
                    listener.onDelete();
                    break;
            }
        }
        // cancel also fires any OnCancelListener set on the dialog, so callers see a cancel after
        // every selection as well.
        cancel();
    }

    /**
     * 点击统计
     */
    private void trackClick(String action) {
        // Each click builds a fresh one-entry map. For example, a tap on the appoint row sends the
        // event with the value "appoint".
        HashMap<String, String> params = new HashMap<>();
        params.put("actiong", action);
        AnalyticsUtil.trackEventWithParams("guild_member_dialog_setting_click", params);
    }
}
