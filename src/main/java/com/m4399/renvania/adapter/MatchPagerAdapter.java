package com.m4399.renvania.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.HotPageInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages of the hot page's matches, each with its start time and a subscribe button. With more than
 * one match the pages repeat, so the pager can run on in both directions; a page position is
 * folded back onto the list.
 */
public class MatchPagerAdapter extends PagerAdapter {

    private static final int LOOP_COUNT = 1000;

    private Context context;
    private List<HotPageInfo.Match> matches;
    private Set<Integer> subscribed = new HashSet<>();
    private OnMatchSubscribeListener subscribeListener;

    public MatchPagerAdapter(Context context, List<HotPageInfo.Match> matches) {
        this.context = context;
        this.matches = matches;
    }

    public void setOnMatchSubscribeListener(OnMatchSubscribeListener listener) {
        this.subscribeListener = listener;
    }

    /**
     * Marks the match at this list index; its page shows the subscribed state when drawn again.
     */
    public void setSubscribed(int position, boolean isSubscribed) {
        if (isSubscribed) {
            subscribed.add(position);
        } else {
            subscribed.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return matches.size() > 1 ? LOOP_COUNT : matches.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int index = position % matches.size();
        final HotPageInfo.Match match = matches.get(index);
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_hot_match_item, container, false);
        ((TextView) view.findViewById(R.id.tv_match_time)).setText(match.getSubTime());
        TextView subscribeView = (TextView) view.findViewById(R.id.tv_subscribe);
        boolean isSubscribed = subscribed.contains(index);
        subscribeView.setEnabled(!isSubscribed);
        subscribeView.setText(isSubscribed ? R.string.m4399_match_subscribed : R.string.m4399_match_subscribe);
        subscribeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (subscribeListener != null) {
                    subscribeListener.onSubscribeClick(index, match);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are drawn again on notifyDataSetChanged, so a subscription shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface OnMatchSubscribeListener {
        void onSubscribeClick(int position, HotPageInfo.Match match);
    }
}
