/*
 * Fills one card of the accompany square list with the logo, anchor, title, game, price and unit
 * taken straight from the item. It then styles a queue line according to how many people are
 * waiting. bind writes to the fields cached by initView, so initView must have run first.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.R;
import com.renvania.media.live.player.entity.AccompanySquareItem;
import com.renvania.media.live.res.R2;

public class AccompanySquareViewHolder extends RefreshViewHolder {

    private RoundedImageView logoView;
    private TextView anchorView;
    private TextView titleView;
    private TextView gameNameView;
    private TextView priceView;
    private TextView unitView;
    private TextView queueCountView;

    public AccompanySquareViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bind(AccompanySquareItem item) {
        ImageUtil.load(context, item.getLogo(), logoView);
        anchorView.setText(item.getAuthor());
        titleView.setText(item.getTitle());
        gameNameView.setText(item.getGameName());

        // 设置价格
        priceView.setText(item.getAccompanyPrice());
        unitView.setText(item.getAccompanyUnit());

        // Both queue icons are fetched on every bind; the queue count below picks which one is
        // attached to the left of the text.
        Drawable queueDrawable = getContext().getResources().getDrawable(R2.drawable.m4399_ypsdk_png_accompany_square_queue_ic);
        Drawable queueEmptyDrawable = getContext().getResources().getDrawable(R2.drawable.m4399_ypsdk_png_accompany_square_queue_empty_ic);

        // A positive count such as 3 shows that number with a queue suffix, in the primary colour,
        // with the queue icon. Zero or a negative count shows the idle text in a fixed colour with
        // the empty icon. Both branches set the text, colour and icon, so a recycled card never
        // keeps the other state.
        if (item.getQueueCount() > 0) {
            queueCountView.setText(String.format("%d人排队", item.getQueueCount()));
            queueCountView.setTextColor(getContext().getResources().getColor(R.color.m4399youpai_primary_color));
            queueCountView.setCompoundDrawablesWithIntrinsicBounds(queueDrawable, null, null, null);
        } else {
            queueCountView.setText("空闲中");
            queueCountView.setTextColor(Color.parseColor("#37C46D"));
            queueCountView.setCompoundDrawablesWithIntrinsicBounds(queueEmptyDrawable, null, null, null);
        }
    }

    @Override
    protected void initView() {
        logoView = findViewById(R2.id.riv_logo);
        anchorView = findViewById(R2.id.tv_anchor);
        titleView = findViewById(R2.id.tv_title);
        gameNameView = findViewById(R2.id.tv_game_name);
        priceView = findViewById(R2.id.tv_price);
        unitView = findViewById(R2.id.tv_unit);
        queueCountView = findViewById(R2.id.tv_queue_count);
    }
}
