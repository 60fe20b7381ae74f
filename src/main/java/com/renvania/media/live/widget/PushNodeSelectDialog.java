/*
 * Shows a right-side panel that lists push nodes in a grid and reports the node the user taps. The
 * layout is built in the constructor, so showNodes and setListener can be called before show, and
 * onCreate only sizes and places the window. showNodes installs a fresh adapter with the first
 * node preselected. A tap logs an event, marks the tapped cell, hands its node to the listener and
 * closes the dialog.
 */
package com.renvania.media.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.PushNodeInfo;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.HotGameAdapter;

import java.util.HashMap;
import java.util.List;

public class PushNodeSelectDialog extends Dialog {

    /**
     * Replaced on each showNodes call and null until the first one, which is why the click handler
     * checks it before use.
     */
    private HotGameAdapter adapter;

    private GridView nodeGrid;

    private TextView tipsText;

    private PushNodeSelectListener listener;

    public PushNodeSelectDialog(@NonNull Context context) {
        super(context, LiveResources.StyleRes.Framework_Theme_Common_Dialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Width is 80% of the screen, truncated to int: a 1080 px screen gives 864 px. Height
            // fills the screen, and gravity pins the panel to the right edge.
            params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.8);
            window.setAttributes(params);
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(LiveResources.StyleRes.GameTagSelectionAnimation);
        }
    }

    private void initView(Context context) {
        setContentView(LiveResources.LayoutRes.m4399_ypsdk_dialog_push_node_select);
        nodeGrid = findViewById(LiveResources.IdRes.gv_push_node);
        tipsText = findViewById(LiveResources.IdRes.tv_push_node_tips);

        nodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                // Reports a 1-based position, so tapping the first cell logs "1".
                map.put("action", String.valueOf(position + 1));
                ListenerUtil.onReceive("mylive_node_click", map);
                if (adapter != null) {
                    // The selection is set before it is read back, so getSelectedItem returns the
                    // tapped node rather than the previous one.
                    adapter.setSelectedPosition(position);
                    if (listener != null) {
                        listener.onNodeSelected(adapter.getSelectedItem());
                    }
                    dismiss();
                }
            }
        });
    }

    public void setListener(PushNodeSelectListener listener) {
        this.listener = listener;
    }

    public void showNodes(List<PushNodeInfo> nodes, String defaultSelected) {
        adapter = new HotGameAdapter(getContext(), nodes);
        nodeGrid.setAdapter(adapter);
        adapter.setSelectedPosition(0);
        // An empty or null string leaves the tips text as it was.
        if (!TextUtils.isEmpty(defaultSelected)) {
            tipsText.setText(defaultSelected);
        }
    }


    public interface PushNodeSelectListener {
        void onNodeSelected(PushNodeInfo node);
    }
}
