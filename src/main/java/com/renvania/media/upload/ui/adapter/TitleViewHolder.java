/*
 * Holds a section header row's title and tip text views, found once when the holder is created.
 */
package com.renvania.media.upload.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvania.media.upload.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleText;
    public TextView tipView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        mTitleText = (TextView) itemView.findViewById(R.id.tv_title_text);
        tipView = (TextView) itemView.findViewById(R.id.tv_tip);
    }
}
