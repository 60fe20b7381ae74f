/*
 * Shows up to five banners in a pager that pages itself automatically, with a row of indicator
 * dots under it. setCarousels converts Carousel entries to LiveConfig and then calls
 * refreshDisplay, which builds the adapter, rebuilds the dots and jumps to a far page so that
 * swiping works in both directions. A page index is mapped back to an item by taking it modulo the
 * item count. A Timer thread sends message 291 every 5000 ms to a Handler, and the Handler
 * advances the pager by one page. Touching the pager pauses the timer task and schedules a new one
 * on release, and stopTimer ends the Timer for good.
 */
package com.renvania.media.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.Carousel;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.BannerPagerAdapter;
import com.renvania.media.live.entity.LiveConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 横幅提示视图
 */
public class BannerDisplayer extends RelativeLayout {

    /**
     * Channel strings handed to BannerPagerAdapter. Within this class only TYPE_LIVE_SETTING is
     * set, by setCarousels. Any other channel has to come through setChannel before
     * refreshDisplay.
     */
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_LIVE_SETTING = "livesetting";
    public static final String TYPE_GAME_DETAIL = "game_detail";
    /**
     * convertCarousels stops at this index, so 8 carousels produce 5 pages.
     */
    public static final int MAX_ITEMS = 5;
    private LinearLayout indicatorContainer;
    /**
     * One dot per display item, rebuilt by createIndicators. updateIndicators walks displayItems
     * with the same indices, so the dots must be rebuilt whenever the list changes.
     */
    private ImageView[] indicators;
    private String tag = "HotDisplayer";
    private String channel = "default";
    /**
     * Null until setDisplayItems is called. createIndicators and the page listener use it without
     * a null check, so refreshDisplay needs a non-null list.
     */
    private List<LiveConfig> displayItems;
    private Context context;
    private Timer timer;
    private TimerTask timerTask;
    private BannerViewPager viewPager;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * setCurrentItem runs on that thread and not on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 291 is the only one acted on. With zero or one item the page never advances,
            // so a single banner stays still.
            if (msg.what == 291) {
                if (displayItems != null && displayItems.size() > 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        }
    };

    public BannerDisplayer(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BannerDisplayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public BannerDisplayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDisplayItems(List<LiveConfig> displayItems) {
        this.displayItems = displayItems;
    }

    /**
     * 创建引导点的布局容器
     */
    private void createIndicators() {
        // removeAllViews runs first so that repeated refreshDisplay calls replace the dots instead
        // of adding more.
        indicators = new ImageView[displayItems.size()];
        indicatorContainer.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            ImageView iv = new ImageView(context);
            indicators[i] = iv;

            if (i == 0) {
                indicators[i].setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_png_page_indicator_selected);
            } else {
                indicators[i].setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_png_page_indicator_default);
            }

            //设置两个点之间间隔所占的大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    DensityUtil.dp2px(getContext(), 7f), DensityUtil.dp2px(getContext(), 7f)));
            params.leftMargin = DensityUtil.dp2px(getContext(), 2f);
            params.rightMargin = DensityUtil.dp2px(getContext(), 2f);
            indicatorContainer.addView(iv, params);
        }

        // A single banner, or an empty list, needs no dots, so the whole row is hidden.
        if (displayItems.size() <= 1) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化ViewPagerAdapter
     */
    private void setupViewPager() {
        //先禁止翻页
        viewPager.setScrollable(false);
        viewPager.setAdapter(new BannerPagerAdapter(context, displayItems, channel));
        // displayItems is read when the delayed task runs, 500 ms later, not when it is posted.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setScrollable(displayItems != null && displayItems.size() > 1);
            }
        }, 500);

        // 绑定一个监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Maps the virtual page to a dot index. For example, page 123 with 5 items selects dot
            // 3.
            @Override
            public void onPageSelected(int position) {
                // 设置引导点
                updateIndicators(position % displayItems.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 终止自动翻页
     */
    public void stopTimer() {
        // The task is cancelled, purge drops it from the queue, and then the Timer itself is
        // cancelled. A cancelled Timer cannot schedule again, which the touch handler below allows
        // for.
        timerTask.cancel();
        timer.purge();
        timer.cancel();
    }

    /**
     * 初始化布局
     */
    public void initView(Context context) {
        // Runs from every constructor. The timer starts before any items exist, and ticks with no
        // items are ignored by the handler's size check.
        LayoutInflater.from(context).inflate(LiveResources.LayoutRes.m4399_ypsdk_view_open_live_banner, this);
        viewPager = (BannerViewPager) findViewById(LiveResources.IdRes.pager);
        indicatorContainer = (LinearLayout) findViewById(LiveResources.IdRes.lv_indicator);

        //设置热点图片 5000ms 自动切换
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(291);
            }
        };

        // The first tick comes 5000 ms after construction, and each later tick comes 5000 ms after
        // the previous one.
        timer.schedule(timerTask, 5000, 5000);
        // Any down or move event cancels the current task, so the pager does not page itself while
        // a finger is on it. A cancelled TimerTask cannot be scheduled again, so up or cancel
        // creates a fresh task.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        timerTask.cancel();
                        timer.purge();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        timerTask.cancel();
                        timer.purge();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(291);
                            }
                        };
                        try {
                            timer.schedule(timerTask, 5000, 5000);
                        } catch (IllegalStateException e) {
                            // The timer was stopped by stopTimer, so auto-paging stays off.
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the pager still receive the event and handle the swipe
                // itself.
                return false;
            }
        });


    }

    /**
     * 更新指引点的状态
     */
    private void updateIndicators(int seletedIndex) {
        // Assumes indicators was built from this same list. A list that grew after
        // createIndicators would index past the array.
        for (int i = 0; i < displayItems.size(); i++) {
            if (i == seletedIndex) {
                indicators[i].setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_png_page_indicator_selected);
            } else {
                indicators[i].setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_png_page_indicator_default);
            }
        }
    }

    /**
     * 展示逻辑
     */
    public void refreshDisplay() {
        // The adapter and its page listener are set up before the dots are rebuilt, and the page
        // jump comes last, so the jump's page-selected callback finds the dots already in place.
        setupViewPager();
        createIndicators();
        if (displayItems != null && displayItems.size() > 1) {
            // 120 divides evenly by 2, 3, 4 and 5, so for any list of 2 to 5 items, page 120 shows
            // item 0. That matches the first dot, which createIndicators marks as selected.
            viewPager.setCurrentItem(120);
        }

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 横幅数据
     */
    public void setCarousels(List<Carousel> carousels) {
        // The channel is fixed before the adapter is created in refreshDisplay, because the
        // adapter receives it at construction.
        setChannel(TYPE_LIVE_SETTING);
        setDisplayItems(convertCarousels(carousels));

        refreshDisplay();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 转换成 LiveConfig 类型
     */
    private List<LiveConfig> convertCarousels(List<Carousel> carousels) {
        List<LiveConfig> configs = new ArrayList<LiveConfig>();
        // Keeps the source order and copies at most the first MAX_ITEMS entries.
        for (int i = 0; i < carousels.size(); i++) {
            if (i == MAX_ITEMS) {
                break;
            }

            LiveConfig config = new LiveConfig();
            Carousel origin = carousels.get(i);
            config.setAvatarUrl(origin.getPicUrl());
            // The carousel type is stored in level and chooses which fields are copied. Type 1
            // copies the game name and the video getters; type 2 copies the game name, type, id
            // and title; type 4 copies the activity getters and the url; type 5 copies the room
            // id; type 3 copies the wap url; any other type copies only the title into link.
            config.setLevel(origin.getType());
            if (config.getLevel() == 1) {
                config.setExtra(origin.getGameName());
                config.setScore(origin.getVideoId());
                config.setTag(origin.getVideoName());
                config.setColor(origin.getVideoUrl());
            } else if (config.getLevel() == 2) {
                config.setExtra(origin.getGameName());
                config.setCount(origin.getGameType());
                config.setTotal(origin.getGameId());
                config.setLink(origin.getTitle());
            } else if (config.getLevel() == 4) {
                config.setPosition(origin.getActId());
                config.setSubtitle(origin.getActName());
                config.setSummary(origin.getUrl());
                // visible is true only when share is 0. For example, share 1 gives false.
                config.setVisible(origin.getShare() == 0);
            } else if (config.getLevel() == 5) {
                config.setStatus(origin.getRoomId());
            } else if (config.getLevel() == 3) {
                config.setLabel(origin.getWapUrl());
            } else {
                config.setLink(origin.getTitle());
            }

            configs.add(config);
        }
        return configs;
    }
}
