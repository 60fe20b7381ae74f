/*
 * Bottom-anchored menu that lists operation descriptions and reports the chosen OperateItem. The
 * constructor only stores the items and the optional preselected item. onCreate styles the window
 * as a full-width, content-high bottom sheet and then builds the list. List rows follow the items
 * order, so a clicked position indexes straight into items. After the list has laid out its rows,
 * the row whose item id matches the preselected one gets the highlight style. Selecting a row and
 * cancelling both close through the overridden dismiss, which always calls the listener's
 * onDismiss.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.listener.DebouncedItemClickListener;
import com.m4399.renvania.entity.OperateItem;

import java.util.ArrayList;

/**
 * 更多对话框
 */

public class OperateMoreDialog extends Dialog {

    /**
     * onItemSelected is required; onDismiss is an empty default that runs on every close,
     * including right after a selection.
     */
    public static abstract class OperateItemSelectListener {

        public abstract void onItemSelected(OperateItem item);

        public void onDismiss() {

        }
    }

    private ListView listView;
    private ArrayList<OperateItem> items;
    private ArrayAdapter<String> adapter;
    private OperateItemSelectListener itemSelectListener;
    private OperateItem selectedItem;

    /**
     * Delegates with a null selection, so no row is highlighted.
     */
    public OperateMoreDialog(Context context, ArrayList<OperateItem> operateItems) {
        this(context, operateItems, null);
    }

    private void initViews() {
        setContentView(R.layout.m4399_widget_bottom_operate_more_dialog);
        listView = (ListView) findViewById(R.id.lv_operate);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.m4399_view_bottom_operate_more_list_item);

        // Descriptions are added in list order, which keeps adapter position i equal to items
        // index i for the click handler.
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i).getDesc());
        }

        listView.setAdapter(adapter);
        // Rows do not exist as child views until the ListView lays out, so highlighting is posted
        // to run afterwards.
        listView.post(new Runnable() {
            @Override
            public void run() {
                highlightSelected(selectedItem);
            }
        });

        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(items.get(position));
                }
                dismiss();
            }
        });

        View tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogBottomAnim);
        // Clearing the decor padding together with MATCH_PARENT width lets the sheet span the full
        // screen width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        initViews();
    }

    /**
     * Stores the references only. The layout is built in onCreate, so items must be set and
     * non-null before the dialog is shown.
     */
    public OperateMoreDialog(Context context, ArrayList<OperateItem> operateItems, OperateItem selectedItem) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        items = operateItems;
        this.selectedItem = selectedItem;
    }

    @Override
    public void dismiss() {
        if (itemSelectListener != null) {
            itemSelectListener.onDismiss();
        }

        super.dismiss();
    }

    public void setOnOperateItemSelectListener(OperateItemSelectListener operateItemSelectListener) {
        this.itemSelectListener = operateItemSelectListener;
    }

    /**
     * Styles each laid-out row by comparing ids. A null selection leaves every row in its layout
     * default.
     */
    private void highlightSelected(OperateItem selectedItem) {
        if (selectedItem == null) {
            return;
        }

        for (int i = 0; i < listView.getChildCount(); i++) {
            boolean isSelectedId = selectedItem.getId() == items.get(i).getId();
            ((TextView)listView.getChildAt(i)).setTextAppearance(RenvaNiaApplication.getContext(), isSelectedId?
                    R.style.BottomOperateSelectButtonStyle: R.style.BottomOperateDefaultButtonStyle);
        }
    }
}
