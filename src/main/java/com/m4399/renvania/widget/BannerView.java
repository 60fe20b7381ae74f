/*
 * Shows a list of image URLs as an endlessly looping pager with dot indicators and timed
 * auto-advance. setImageList builds imageCount + 2 page views, with a copy of the last image in
 * front and a copy of the first at the end, and the pager starts on page 1. When the pager reaches
 * either copy, onPageScrollStateChanged jumps without animation to the real page holding the same
 * image, so scrolling never meets an end. currentPage, written by onPageSelected and by the
 * auto-scroll runnable, is the position these parts share; indicator and click positions are
 * mapped back to 0-based image indices.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import app.ui.click.SingleClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环轮播图
 *
 */

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Milliseconds between auto-advances, and the wait after a touch ends before auto-play
     * resumes.
     */
    private static final long delayMillis = 5000;
    /**
     * One indicator view per image, in image order; rebuilt by refreshIndicators and indexed
     * directly by updateIndicators.
     */
    private ImageView[] indicators;
    private BannerViewPager viewPager;
    // 当前页(添加头尾后)
    private int currentPage = 1;
    /**
     * Pager pages in pager order, including the two edge copies; the adapter shows these prebuilt
     * views instead of inflating its own.
     */
    private List<View> pageViews;
    private BannerPagerAdapter adapter;
    private LinearLayout indicatorLayout;
    private SafeHandler autoPlayHandler = new SafeHandler();

    private OnItemClickListener onItemClickListener;

    // 源图片数量
    private int imageCount;

    private int itemLayoutId;
    // 图片地址集合
    private List<String> imageUrls;

    // 指示器大小
    private int indicatorWidth, indicatorHeight;
    private int selectedIndicatorWidth, selectedIndicatorHeight;

    private int indicatorBgResId;
    private int selectedIndicatorRes, normalIndicatorRes;

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attribute indexes 3, 2, 0 and 1 supply the item layout, indicator background, selected
        // and normal indicator drawables; each falls back to a default resource when unset.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BannerView);

        itemLayoutId = typedArray.getResourceId(3, R.layout.m4399_view_banner_item_default);
        indicatorBgResId = typedArray.getResourceId(2, R.drawable.m4399_xml_shape_widget_banner_indicator_bg_default);
        selectedIndicatorRes = typedArray.getResourceId(0, R.drawable.m4399_ypsdk_png_page_indicator_selected);
        normalIndicatorRes = typedArray.getResourceId(1, R.drawable.m4399_ypsdk_png_page_indicator_default);

        typedArray.recycle();

        // initView runs after the attributes are read because it applies indicatorBgResId to the
        // indicator background.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_widget_banner, this);

        viewPager = (BannerViewPager) findViewById(R.id.pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.lv_indicator);

        findViewById(R.id.indicator_bg).setBackgroundResource(indicatorBgResId);

        pageViews = new ArrayList<>();
        adapter = new BannerPagerAdapter();
        // The adapter starts with no pages; they appear when setImageList fills pageViews and
        // notifies it.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch event other than a release, cancel or outside event stops auto-play, so a
        // finger on the banner holds the page; releasing restarts the full delay. The event is
        // always passed on to normal dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoPlay();
                break;
            default:
                stopAutoPlay();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页面选中时更新指示器
     */
    @Override
    public void onPageSelected(int position) {
        // currentPage keeps the raw pager position, edge copies included, so the scroll-state
        // handler can tell when it lands on one.
        currentPage = position;
        // Edge copies map to the image they duplicate, then the 1-based page becomes a 0-based
        // index. With 3 images: page 0 becomes 3 and index 2; page 4 becomes 1 and index 0; page 2
        // gives index 1.
        if (position == 0) {
            position = imageCount;
        }
        if (position > imageCount) {
            position = 1;
        }
        // With no images there are no indicators to update, and the check keeps the modulo below
        // from dividing by zero.
        if (imageCount == 0) {
            return;
        }
        updateIndicators((position - 1 + imageCount) % imageCount);
    }

    /**
     * 当前状态改变时触发改变轮播图index
     *
     * @param state 当前状态
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Jumps from an edge copy to the real page showing the same image, without animation, so
        // the switch is not seen. Doing it when a drag starts as well as at rest lets the user
        // keep dragging past the end. With 3 images, page 4 jumps to 1 and page 0 jumps to 3.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:// 正在拖拽中
                if (currentPage == imageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPage == 0) {
                    viewPager.setCurrentItem(imageCount, false);
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:// 无任何动作
                if (currentPage == 0) {
                    viewPager.setCurrentItem(imageCount, false);
                } else if (currentPage == imageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
        }
    }

    /**
     * 根据资源文件刷新指示器状态
     */
    private void refreshIndicators() {
        // inJustDecodeBounds reads only the drawable's dimensions without allocating a bitmap. The
        // same options object is reused, so the second decode overwrites outWidth and outHeight
        // after the first values are copied.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), selectedIndicatorRes, options);
        // Indicator sizes are half the decoded pixel size; createIndicatorParams and
        // updateIndicators then pass these numbers to dip2px as dp values.
        selectedIndicatorWidth = options.outWidth / 2;
        selectedIndicatorHeight = options.outHeight / 2;

        BitmapFactory.decodeResource(getContext().getResources(), normalIndicatorRes, options);
        indicatorWidth = options.outWidth / 2;
        indicatorHeight = options.outHeight / 2;

        // One indicator per image; old ones are removed first so a new image list replaces them
        // instead of adding to them.
        indicators = new ImageView[imageUrls.size()];
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(getContext());
            indicators[i] = imageView;
            LinearLayout.LayoutParams params;
            // 默认选中第一项
            if (i == 0) {
                indicators[i].setBackgroundResource(selectedIndicatorRes);
                params = createIndicatorParams(selectedIndicatorWidth, selectedIndicatorHeight);
            } else {
                indicators[i].setBackgroundResource(normalIndicatorRes);
                params = createIndicatorParams(indicatorWidth, indicatorHeight);
            }
            params.leftMargin = DensityUtil.dip2px(getContext(), 2.0F);
            params.rightMargin = DensityUtil.dip2px(getContext(), 2.0F);
            indicatorLayout.addView(imageView, params);
        }
        // A single image gets no indicator row.
        if (imageUrls.size() <= 1) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 轮播图切换时更新图片指示器选中状态
     */
    private void updateIndicators(int position) {
        // Loops over imageUrls, so it relies on indicators having been built for the same list by
        // refreshIndicators. Every indicator gets its drawable and size reset, since selected and
        // normal sizes may differ.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (i == position) {
                indicators[i].setBackgroundResource(selectedIndicatorRes);
                ViewGroup.LayoutParams params = indicators[i].getLayoutParams();
                params.width = DensityUtil.dip2px(getContext(), selectedIndicatorWidth);
                params.height = DensityUtil.dip2px(getContext(), selectedIndicatorHeight);
                indicators[i].setLayoutParams(params);
            } else {
                indicators[i].setBackgroundResource(normalIndicatorRes);
                ViewGroup.LayoutParams params = indicators[i].getLayoutParams();
                params.width = DensityUtil.dip2px(getContext(), indicatorWidth);
                params.height = DensityUtil.dip2px(getContext(), indicatorHeight);
                indicators[i].setLayoutParams(params);
            }
        }
    }

    /**
     * 开始自动播放
     */
    public void startAutoPlay() {
        // Removing before posting keeps only one pending run, so repeated touches or calls restart
        // the delay instead of stacking timers.
        autoPlayHandler.removeCallbacks(autoScrollRunnable);
        autoPlayHandler.postDelayed(autoScrollRunnable, delayMillis);
    }

    /**
     * 停止播放
     */
    public void stopAutoPlay() {
        autoPlayHandler.removeCallbacks(autoScrollRunnable);
    }

    // 自动滚动
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With one image there is nothing to scroll; the runnable then does not repost itself,
            // so auto-play stays idle until startAutoPlay is called again.
            if (imageCount > 1) {
                // Advances one page and wraps past the end copy. With 3 images: 1 to 2, 2 to 3, 3
                // to 4 (the first image's copy, animated), and 4 or 0 to 1.
                currentPage = currentPage % (imageCount + 1) + 1;
                // From the end copy, page 1 shows the same image, so the jump is silent and the
                // runnable reposts at once; that next run animates on to page 2 and goes back to
                // the normal delay.
                if (currentPage == 1) {
                    viewPager.setCurrentItem(currentPage, false);
                    autoPlayHandler.post(autoScrollRunnable);
                } else {
                    viewPager.setCurrentItem(currentPage);
                    autoPlayHandler.postDelayed(autoScrollRunnable, delayMillis);
                }
            }
        }
    };

    /**
     * 轮播图点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Adds the prebuilt view for this position; pageViews keeps each view, so the same one
            // is added again whenever the pager recreates the page.
            final View view = pageViews.get(position);
            container.addView(view);

            // The listener captures the pager position and reports it as a 0-based image index, so
            // both copies of an image report the same index.
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getRealPosition(position));
                    }
                }
            });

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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which is how a new image list replaces the old views.
            return POSITION_NONE;
        }
    }

    /**
     * 设置图片集
     */
    public void setImageList(List<String> images) {
        // Null or empty input is ignored and keeps the current images, pages and auto-play state.
        if (images == null || images.size() == 0) {
            return;
        }

        // 图片集合
        imageCount = images.size();
        imageUrls = images;

        pageViews.clear();
        // With 3 images [a, b, c] the pages are [c, a, b, c, a].
        for (int i = 0; i < imageCount + 2; i++) {
            // The page is the ImageView found in the inflated item layout, which is inflated
            // without a parent.
            ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(itemLayoutId, null)
                    .findViewById(R.id.iv_picture);

            String url;
            if (i == 0) {// 第一项放置最后一张图片
                url = images.get(imageCount - 1);
            } else if (i == imageCount + 1) {// 最后一项放置第一张图片
                url = images.get(0);
            } else {
                url = images.get(i - 1);
            }

            // Only the round item layout loads without a placeholder; other layouts show a default
            // background while the image loads.
            if (itemLayoutId == R.layout.m4399_view_banner_item_round) {
                ImageUtil.load(getContext(), url, iv);
            } else {
                ImageUtil.load(getContext(), url, iv, R.drawable.m4399_ypsdk_patch9_background_default_big);
            }

            pageViews.add(iv);
        }

        // Indicators are built before the adapter is notified and the pager moved, because
        // setCurrentItem can trigger onPageSelected, which indexes them.
        refreshIndicators();

        adapter.notifyDataSetChanged();
        // Swiping is disabled for a single image; setCurrentItem(1) starts on the first real image
        // instead of its leading copy.
        viewPager.setScrollable(imageCount > 1);
        viewPager.setCurrentItem(1);

        startAutoPlay();
    }

    private LinearLayout.LayoutParams createIndicatorParams(int width, int height) {
        return new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                DensityUtil.dip2px(getContext(), width),
                DensityUtil.dip2px(getContext(), height)));
    }

    /**
     * 获取原始的position
     *
     * @param position 当前viewPager的位置
     * @return 原始的位置
     */
    public int getRealPosition(int position) {
        // Maps a pager position to a 0-based image index; Java's remainder keeps the sign, so a
        // negative result is shifted up. With 3 images: position 0 gives -1, then 2; position 4
        // gives 0. imageCount must be non-zero.
        int realPosition = (position - 1) % imageCount;
        return realPosition >= 0 ? realPosition : realPosition + imageCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
