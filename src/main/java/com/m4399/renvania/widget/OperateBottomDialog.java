/*
 * Bottom sheet that lists operation items in a RecyclerView, optionally with a submit button. The
 * views and the adapter are built in onCreate, so they exist only after the dialog is first shown,
 * and setItems before that only stores the list. Selecting an item, submitting and cancelling all
 * end in dismiss, which notifies the callback's onDismiss before closing. As a result,
 * onItemSelected or onSubmit always arrives before onDismiss.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.OperateItemAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.OperateItem;

import java.util.ArrayList;
import java.util.List;

public class OperateBottomDialog extends Dialog {
    private List<OperateItem> items;
    /**
     * Only the value 1 is acted on: it shows the submit button and its divider. Other values leave
     * them as the layout defines them.
     */
    private int mode;
    private OperateItemAdapter adapter;
    private OperateCallback callback;

    public OperateBottomDialog(Context context, ArrayList<OperateItem> data, int mode) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.items = data;
        this.mode = mode;
    }

    /**
     * Cancelling through back or an outside touch also goes through dismiss, so onDismiss fires in
     * those cases too.
     */
    @Override
    public void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.DialogBottomAnim);  // 添加动画
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        initViews();

    }

    private void initViews() {
        setContentView(R.layout.m4399_widget_operate_bottom_dialog);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_operate);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OperateItemAdapter();
        adapter.setOnOperateItemClickListener(new OperateItemAdapter.OnOperateItemClickListener() {
            @Override
            public void onItemClick(OperateItem item) {
                if (callback != null) {
                    callback.onItemSelected(item.getId());
                }
                dismiss();
            }

        });
        rv.setAdapter(adapter);
        // Fills the adapter with the list passed to the constructor or with the list from the last
        // setItems call.
        adapter.replaceAll(items);

        // 模式为1时显示提交按钮
        if (mode == 1) {
            findViewById(R.id.view_line_vertical).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    // Sends the current list, plus whatever the adapter returns from
                    // getFooterPosition as the second argument.
                    callback.onSubmit(items, adapter.getFooterPosition());
                }
                dismiss();
            }
        });

    }

    public void setItems(List<OperateItem> items) {
        this.items = items;
        // The adapter is null until onCreate has run. In that case the stored list is used when
        // onCreate builds the adapter.
        if (adapter != null) {
            adapter.replaceAll(this.items);
        }
    }

    public void setCallback(OperateCallback callback) {
        this.callback = callback;
    }

    /**
     * Abstract with empty bodies, so callers override only the events they need.
     */
    public abstract static class OperateCallback {
        public void onItemSelected(int id) {

        }

        public void onSubmit(List<OperateItem> data, String userId) {

        }

        public void onDismiss(){

        }
    }

}
