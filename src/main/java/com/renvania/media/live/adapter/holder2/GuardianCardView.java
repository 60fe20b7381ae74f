/*
 * Renders one purchasable guardian card: its image, a price button labelled with the hebi cost,
 * and an optional grid of notices. initView sets a single click handler. Each bind stores the card
 * on the button's tag and replaces the listener, and a click forwards the tagged card, so a
 * recycled row always reports its current card.
 */
package com.renvania.media.live.adapter.holder2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.GuardianCardInfo;
import com.renvania.media.im.widget.GridViewEx;
import com.renvania.media.live.sdk.R;
import com.renvania.media.live.adapter2.GuardianCardAdapter;
import com.renvania.media.live.adapter2.NoticeGridAdapter;

/**
 * 守护卡片项
 */
public class GuardianCardView extends RefreshViewHolder {

    private ImageView cardImage;
    private Button buyButton;
    private GridViewEx noticeGrid;

    private GuardianCardAdapter.CardListener cardListener;

    public GuardianCardView(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void initView() {
        cardImage = (ImageView) findViewById(R.id.iv_guardian_card);
        buyButton = (Button) findViewById(R.id.btn_guardian_card_buy);
        noticeGrid = (GridViewEx) findViewById(R.id.gv_guardian_card_notice);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any bind, or with no listener, are ignored because the tag must
                // already hold a GuardianCardInfo.
                if (cardListener != null && v.getTag() != null && v.getTag() instanceof GuardianCardInfo) {
                    cardListener.onCardClick((GuardianCardInfo) v.getTag());
                }
            }
        });
    }

    public void bind(GuardianCardInfo cardInfo, GuardianCardAdapter.CardListener listener) {
        cardListener = listener;
        ImageUtil.load(getContext(), cardInfo.getCardUrl(), cardImage);
        buyButton.setText(getContext().getString(R.string.ypsdk_hebi_count, cardInfo.getCostHebi()));
        buyButton.setTag(cardInfo);
        // A null or empty notice list hides the grid. Otherwise a new NoticeGridAdapter is built
        // from the card's guardian value, notices and icons each time the row is bound.
        if (cardInfo.getNoticeList() == null || cardInfo.getNoticeList().isEmpty()) {
            noticeGrid.setVisibility(View.GONE);
        } else {
            noticeGrid.setVisibility(View.VISIBLE);
            NoticeGridAdapter mAdapter = new NoticeGridAdapter(getContext(), cardInfo.getGuardianValue(),
                    cardInfo.getNoticeList(), cardInfo.getNoticeIconList());
            noticeGrid.setAdapter(mAdapter);
        }
    }

}
