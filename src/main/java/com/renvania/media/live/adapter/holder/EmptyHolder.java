/*
 * Empty-state holder whose loading, error, no-network and default hooks all do nothing, so it only
 * ever shows the fixed text set up by createEmpty.
 */
package com.renvania.media.live.adapter.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.media.live.R;

public class EmptyHolder extends AbstractEmptyHolder {

    public EmptyHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // nothing
    }

    @Override
    protected void showLoading() {
        // nothing
    }

    @Override
    protected void showError() {
        // nothing
    }

    @Override
    protected void showNoNetwork() {
        // nothing
    }

    @Override
    protected void showDefault() {
        // nothing
    }

    /**
     * Builds the holder around a new TextView that fills its parent and shows one centred 15sp
     * message in the framework white colour, the same for every state.
     */
    public static EmptyHolder createEmpty(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂无贵宾降临");
        textView.setTextColor(context.getResources().getColor(R.color.renvania_framework_white_color));
        return new EmptyHolder(context, textView);
    }

}
