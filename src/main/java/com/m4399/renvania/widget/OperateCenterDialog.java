/*
 * Centred dialog offering a list of text options with an optional title line. The constructors
 * chain down to the four-argument one, which builds the views at once from the given array.
 * Tapping a row passes that row's visible text to the listener and closes the dialog. Every
 * dismissal, including cancel, first calls the listener's onDismiss.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedItemClickListener;
import com.m4399.renvania.util.StringUtil;

import java.util.Arrays;

public class OperateCenterDialog extends Dialog {
    private String[] items;
    private String title;
    private ListView listView;
    private TextView tipView;
    private ArrayAdapter<String> adapter;
    private OperateListener listener;
    private boolean singleLine;

    public OperateCenterDialog(Context context, String[] items) {
        // Passes an empty title, so the tip view keeps the visibility its layout gives it.
        this(context, "", items);
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    public OperateCenterDialog(Context context, String title, String[] items) {
        this(context, title, items, false);
    }

    public OperateCenterDialog(Context context, String title, String[] items, boolean singleLine) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.title = title;
        this.items = items;
        this.singleLine = singleLine;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.m4399_widget_operate_center_dialog);
        tipView = (TextView) findViewById(R.id.tv_tip);
        listView = (ListView) findViewById(R.id.lv_operate);

        // Single-line mode cuts a long title off with an ellipsis at the end instead of wrapping
        // it.
        if (singleLine) {
            tipView.setEllipsize(TextUtils.TruncateAt.END);
            tipView.setSingleLine(true);
        }

        if (!StringUtil.isNullOrEmpty(title)) {
            tipView.setText(title);
            tipView.setVisibility(View.VISIBLE);
        }

        adapter = new ArrayAdapter<>(getContext(), R.layout.m4399_view_operate_more_list_item);
        // Arrays.asList needs a non-null array, so a null items array throws here.
        adapter.addAll(Arrays.asList(items));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value is read from the tapped row's text and trimmed rather than taken from
                // the items array, so leading or trailing spaces in an item are not passed on.
                String value = ((TextView) view.findViewById(R.id.tv_operate_name)).getText().toString().trim();
                if (listener != null) {
                    listener.onItemSelected(value);
                }
                dismiss();
            }
        });
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected must be implemented, while onDismiss is optional.
     */
    public abstract static class OperateListener {

        public abstract void onItemSelected(String value);

        public void onDismiss() {
        }

    }

}
