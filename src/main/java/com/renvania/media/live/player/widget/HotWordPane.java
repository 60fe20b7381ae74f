/*
 * Shows a pop-up list of hot words that slides in from the bottom and passes the chosen word to a
 * HotWordListener. setData fills the adapter and sizes the list. show animates the list in only
 * when it is hidden and there is data. A tap on an item, or on the pane around the list, calls
 * hide, whose out animation hides the list and then the pane. outAnimating keeps a second hide
 * from restarting the slide.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.adapter2.HotWordAdapter;
import com.renvania.media.live.res.R2;

import java.util.HashMap;
import java.util.List;

public class HotWordPane extends RelativeLayout {

    private RecyclerView recyclerView;
    private HotWordAdapter adapter;
    private List<String> hotWords;

    private HotWordListener callback;

    public HotWordPane(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordPane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R2.Layouts.m4399_ypsdk_widget_hot_word_pane, this);
        recyclerView = findViewById(R2.id.rv_hot_word);
        adapter = new HotWordAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HashMap<String,String> data = new HashMap<>();
                data.put("position",position + "");
                ListenerUtil.onReceive("livepage_hot_word_item_click", data);
                // The word is read from hotWords at the adapter's position, so the list given to
                // setData must be the one the adapter shows. The pane hides whether or not a
                // callback is set.
                if (callback != null && hasData()) {
                    callback.onWordSelected(hotWords.get(position));
                }
                hide();
            }
        });

        inAnimation = AnimationUtils.loadAnimation(getContext(), R2.anim.m4399_ypsdk_xml_anim_hot_word_in_bottom);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R2.anim.m4399_ypsdk_xml_anim_hot_word_out_bottom);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                outAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list is hidden only after the slide finishes, so show, which checks for
                // GONE, does nothing while the slide runs.
                recyclerView.setVisibility(GONE);
                outAnimating = false;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Taps on the pane outside the list close it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setPaneCallback(HotWordListener l) {
        this.callback = l;
    }

    public void setData(List<String> data) {
        // Null or empty data is stored but leaves the adapter's current items and the list height
        // alone.
        hotWords = data;

        if (hasData()) {
            adapter.replaceAll(hotWords);

            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Allows 35 dp per row, capped at five rows: 3 words give 105 dp, and 8 words give 175
            // dp with the rest scrolling.
            if (hotWords.size() > 5) {
                params.height = DensityUtil.dip2px(getContext(), 35 * 5);
            } else {
                params.height = DensityUtil.dip2px(getContext(), 35 * hotWords.size());
            }
            recyclerView.setLayoutParams(params);
        }
    }

    private boolean hasData() {
        return hotWords != null && hotWords.size() > 0;
    }

    private Animation inAnimation;
    private Animation outAnimation;

    private boolean outAnimating = false;

    public void show() {
        if (recyclerView.getVisibility() == GONE && hasData()) {
            setVisibility(View.VISIBLE);

            // The cast requires the list's parent in the inflated layout to be a ConstraintLayout.
            // The left margin is 110 dp in landscape and 12 dp otherwise.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();

            params.leftMargin = DensityUtil.dip2px(getContext(),
                    ScreenUtil.isLandscape(getContext()) ? 110 : 12);

            recyclerView.setLayoutParams(params);

            recyclerView.startAnimation(inAnimation);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Ignored while the list is hidden or already sliding out.
        if (recyclerView.getVisibility() == View.VISIBLE && !outAnimating) {
            recyclerView.startAnimation(outAnimation);
        }
    }

    public static abstract class HotWordListener {
        public abstract void onWordSelected(String word);
    }
}
