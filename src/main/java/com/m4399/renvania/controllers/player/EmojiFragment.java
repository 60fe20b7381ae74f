/*
 * Shows emoji as a horizontally paged set of seven-column grids loaded from the file at filePath,
 * with a row of small dots under the pager, and reports taps to an EmojiListener. initViews builds
 * everything in a fixed order: it finds the pager and dot container, creates one grid per
 * emojiManager page between two blank pages, creates one dot per page, then attaches the adapter
 * and opens on the first grid. The page-change listener keeps currentPageIndex in step with the
 * pager and pushes the pager back off the blank end pages. onItemClick uses currentPageIndex to
 * find the tapped page's adapter. filePath is kept in the saved state so that a re-created
 * fragment can rebuild its parser.
 */
package com.m4399.renvania.controllers.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.EmojiAdapter;
import com.m4399.renvania.adapters.ViewPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.entity.Emoji;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.EmojiParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the class has a constructor with arguments. A re-created
 * fragment gets the no-argument constructor, so filePath comes back from the saved state (see
 * onSaveInstanceState and initIntentData) and the emojiManager is built from it again.
 */
@SuppressLint("ValidFragment")
public class EmojiFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ViewPager viewPager;
    private List<View> pageViews;
    private List<EmojiAdapter> emojiAdapters;
    /**
     * Index into emojiAdapters of the visible grid. It is the pager position minus one, because of
     * the leading blank page.
     */
    private int currentPageIndex = 0;
    private List<ImageView> indicatorViews;
    private LinearLayout indicatorContainer;
    private EmojiParser emojiManager;
    private EmojiListener listener;
    private String filePath;

    private static String TAG = "EmojiFragment";

    public EmojiFragment() {
    }

    public EmojiFragment(String filePath) {
        this.filePath = filePath;
        this.emojiManager = new EmojiParser(activity, filePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("filePath", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Runs only when the parser is missing, which is the case for a fragment re-created
        // through the no-argument constructor. A fragment built with a path keeps its parser.
        if (savedInstanceState != null && emojiManager == null) {
            filePath = savedInstanceState.getString("filePath");
            emojiManager = new EmojiParser(activity, filePath);
        }
    }

    @Override
    protected void initViews() {
        // Order matters: createIndicators makes its dots from pageViews, and the listener set in
        // initViewPager reads indicatorViews.
        findViews();
        createPageViews();
        createIndicators();
        initViewPager();
    }

    private void createIndicators() {
        indicatorViews = new ArrayList<ImageView>();
        // One dot per pager page, blanks included, so dot i always matches pager position i.
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundResource(R.drawable.m4399_png_emoji_page_indicator_default);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams.WRAP_CONTENT));

            // Each dot is 4dp square with 2.5dp on either side, converted to pixels for this
            // screen.
            layoutParams.leftMargin = DensityUtil.dip2px(getActivity(), 2.5f);
            Log.i(TAG, "activity:" + getActivity().getClass().getCanonicalName());
            layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 2.5f);
            layoutParams.width = DensityUtil.dip2px(getActivity(), 4f);
            layoutParams.height = DensityUtil.dip2px(getActivity(), 4f);

            indicatorContainer.addView(imageView, layoutParams);

            // Dots for the two blank pages exist but are hidden. Dot 1 starts highlighted because
            // the pager opens on position 1.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.m4399_png_emoji_page_indicator_current);
            }
            indicatorViews.add(imageView);
        }
    }

    public void updateIndicator(int index) {
        // Starts at 1 because dot 0 belongs to the hidden leading blank page. Only the dot whose
        // index equals the pager position is highlighted.
        for (int i = 1; i < indicatorViews.size(); i++) {
            if (index == i) {
                indicatorViews.get(i).setBackgroundResource(R.drawable.m4399_png_emoji_page_indicator_current);
            } else {
                indicatorViews.get(i).setBackgroundResource(R.drawable.m4399_png_emoji_page_indicator_default);
            }
        }
    }

    private void findViews() {
        viewPager = getView().findViewById(R.id.emojiPager);
        indicatorContainer = getView().findViewById(R.id.ll_indicator);
    }

    private void createPageViews() {
        pageViews = new ArrayList<View>();
        // Blank pages at both ends, the pager bounces back from them to the nearest emoji page
        View nullView = new View(activity);
        nullView.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView);
        emojiAdapters = new ArrayList<EmojiAdapter>();
        // Each parser page becomes a GridView with its own EmojiAdapter. Adapters are stored in
        // grid order, so adapter k sits at pager position k + 1.
        for (int i = 0; i < emojiManager.getPages().size(); i++) {
            GridView view = new GridView(activity);
            EmojiAdapter adapter = new EmojiAdapter(activity, emojiManager.getPages().get(i));
            view.setAdapter(adapter);
            emojiAdapters.add(adapter);

            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            // A transparent selector means a tapped cell shows no pressed highlight.
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        View nullView1 = new View(activity);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
    }

    private void initViewPager() {
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        // Opens on the first grid rather than the leading blank, so currentPageIndex 0 is that
        // grid's adapter.
        viewPager.setCurrentItem(1);
        currentPageIndex = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position - 1;
                updateIndicator(position);
                // Example: with three emoji pages there are five positions, 0 to 4. Landing on
                // position 4 moves the pager back to 3, and landing on 0 moves it forward to 1,
                // and the matching dot is highlighted.
                if (position == indicatorViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        indicatorViews.get(1).setBackgroundResource(R.drawable
                                .m4399_png_emoji_page_indicator_current);
                    } else {
                        viewPager.setCurrentItem(position - 1);
                        indicatorViews.get(position - 1).setBackgroundResource(R.drawable
                                .m4399_png_emoji_page_indicator_current);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_emoji, container, false);
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Reads from the page the pager currently shows; position is the cell within that
            // grid.
            Emoji emoji = (Emoji) emojiAdapters.get(currentPageIndex).getItem(position);
            // The delete cell is recognised by its image name and reported separately. Cells with
            // an empty description are not reported at all.
            if ("m4399_png_video_player_emoji_del_btn.png".equals(emoji.getEmojiName())) {
                listener.onDeleteClick();
            } else if (!TextUtils.isEmpty(emoji.getDescription())) {
                listener.onEmojiSelected(emoji);
            }
        }
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    public interface EmojiListener {
        void onEmojiSelected(Emoji emoji);

        void onDeleteClick();
    }

}
