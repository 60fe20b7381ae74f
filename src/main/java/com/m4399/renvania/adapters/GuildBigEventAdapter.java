/*
 * Lists guild events as a timeline: each row shows a creation time and its text, with the anchor
 * nick highlighted when there is one.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.GuildData;
import com.renvania.framework.widget.ColourTextView;

public class GuildBigEventAdapter extends SimpleRecyclerAdapter<GuildData.BigEvent> {

    @Override
    protected void convert(RecyclerViewHolder holder, GuildData.BigEvent bigEvent, int position) {
        holder.setText(R.id.tv_create_time, bigEvent.getCreateTime());
        ColourTextView colourTextView = (ColourTextView) holder.getView(R.id.tv_content);
        String anchorNick = bigEvent.getAnchorNick();
        String content = bigEvent.getContent();
        if (TextUtils.isEmpty(anchorNick)) {
            colourTextView.setText(content);
        } else {
            // The nick is placed before the content with one space, and ColourTextView colours
            // that nick in the primary colour.
            String textStr = String.format("%s %s", anchorNick, content);
            colourTextView.setHighlightedText(textStr, R.color.m4399youpai_primary_color, new String[]{anchorNick});
        }

        // The connector line is hidden above the first row and below the last data row, so a
        // single event shows neither line.
        holder.setVisible(R.id.view_line_top, position != 0)
                .setVisible(R.id.view_line_bottom, position != getDataSize()-1);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_gulid_big_event_list_item;
    }
}
