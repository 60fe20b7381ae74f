/*
 * Holds one hot-word row: initView finds the single text view and setHotWord writes the given word
 * into it.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.media.live.sdk.R;

/**
 * 热词
 */
public class GuardianHotWordViewHolder extends RefreshViewHolder {
    private TextView hotWordText;

    public GuardianHotWordViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Needs initView to have run first, because hotWordText is only assigned there.
     */
    public void setHotWord(String word) {
        hotWordText.setText(word);
    }

    @Override
    protected void initView() {
        hotWordText = findViewById(R.id.tv_hot_word);
    }
}
