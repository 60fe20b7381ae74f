/*
 * Builds the rows of a scrolling marquee of match notices: the MarqueeFactory base is given
 * GameMatchItem data, and generateMarqueeItemView turns one item into an inflated RelativeLayout
 * row with its title and description filled in.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.m4399.renvania.R;
import com.m4399.renvania.entity.GameMatchItem;

/**
 * 比赛公告
 *
 */

public class GameMatchMarqueeAdapter
        extends MarqueeFactory<RelativeLayout, GameMatchItem> {

    private LayoutInflater inflater;

    public GameMatchMarqueeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(GameMatchItem data) {
        // Inflated with a null parent, so the row is not attached here and the root's XML layout
        // params are not applied.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.m4399_view_game_match_item, null);

        TextView titleView = (TextView) layout.findViewById(R.id.tv_title);
        titleView.setText(data.getTitle());

        TextView desView = (TextView) layout.findViewById(R.id.tv_des);
        desView.setText(data.getDescription());
        return layout;
    }

}
