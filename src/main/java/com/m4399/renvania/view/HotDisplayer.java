/*
 * Shows a horizontally paged banner of DisplayItem pictures with a row of dot indicators, and
 * advances it by one page on a timer. A java.util.Timer task runs on its own thread and only sends
 * message 291 to the handler, which moves the pager on the thread that built the view. Touching
 * the pager cancels that task, and a new one is scheduled when the finger lifts. Callers set the
 * items and optionally the channel, then call refresh, which builds the adapter and the dots and
 * jumps to page 120. stopAutoScroll cancels the timer itself.
 */
package com.m4399.renvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HotDisplayPagerAdapter;
import com.m4399.renvania.entity.DisplayItem;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.widget.BannerViewPager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HotDisplayer extends RelativeLayout {

    // 状态
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_LIVE_SETTING = "livesetting";
    public static final String TYPE_GAME_DETAIL = "game_detail";

    private String TAG = HotDisplayer.class.getSimpleName();


    /**
     * One ImageView per display item, rebuilt by initIndicators; selectIndicator indexes it with
     * the same positions as displayItems, so both must keep the same size.
     */
    private ImageView[] indicators; // 指示器数组
    private BannerViewPager pager;  // 图片轮播 pager
    /**
     * The timer outlives any single task: tasks are cancelled and replaced on touch, while the
     * timer itself is only cancelled in stopAutoScroll.
     */
    private Timer timer;    // 自动滚动 timer
    private TimerTask timerTask;    // 自动滚动的 task

    private List<DisplayItem> displayItems;         // 图片数据
    private Context context;                        // 上下文
    private LinearLayout indicatorLayout;           // 指示器布局
    /**
     * Read only when refresh builds the adapter, so setChannel must come before refresh to take
     * effect.
     */
    private String channel = "default";

    //属性
    private int selectedIndicatorRes;   // 指示器选择图标
    private int normalIndicatorRes;     // 指示器普通图标
    private int indicatorSize;          // 指示器大小
    private int indicatorAlign;         // 指示器对齐方式，1--右边，其它--居中

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; the timer thread reaches the pager only through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // 自动滚动消息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 291 is the code both timer tasks send; with one item or none the page stays put.
            if (msg.what == 291) {
                if (displayItems != null && displayItems.size() > 1) {
                    // Moves to the next position without wrapping to 0; the dots follow through
                    // onPageSelected, which reduces the position modulo the item count.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }

        }
    };

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public HotDisplayer(Context context) {
        this(context, null);
    }

    /**
     * Only stores the list; nothing is rebuilt until refresh is called.
     */
    public void setDisplayItems(List<DisplayItem> displayItems) {
        this.displayItems = displayItems;
    }

    public HotDisplayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * 初始化指示器
     */
    private void initIndicators() {
        // displayItems must be non-null here; sizing the array to the item count lets
        // selectIndicator index it directly.
        indicators = new ImageView[this.displayItems.size()];
        // Without this, each refresh would append another full row of dots.
        indicatorLayout.removeAllViews();   // 清子View
        for (int i = 0; i < indicators.length; i++) {
            ImageView iv = new ImageView(context);
            indicators[i] = iv;
            // 设置要显示的内容
            if (i == 0) {
                // 初始状态第一项显示已选择
                indicators[i].setBackgroundResource(selectedIndicatorRes);
            } else {
                // 其它项显示未选择
                indicators[i].setBackgroundResource(normalIndicatorRes);
            }
            // 设置样式
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, indicatorSize));
            // 添加间隔
            params.leftMargin = DensityUtil.dip2px(getContext(), 2);
            // Each dot gets 2dp on both sides, so neighbouring dots sit 4dp apart; its height is
            // indicatorSize and its width wraps its background.
            params.rightMargin = DensityUtil.dip2px(getContext(), 2);
            // 添加子View
            indicatorLayout.addView(iv, params);

        }

        if (displayItems.size() <= 1) {
            // 若是少于两项，隐藏指示器
            indicatorLayout.setVisibility(View.GONE);
        } else {
            // 确保可见
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPager() {

        // Scrolling stays locked while the adapter is swapped in; the delayed runnable checks the
        // item count 500ms later, not now, before unlocking.
        pager.setScrollable(false);
        // 设置adapter
        pager.setAdapter(new HotDisplayPagerAdapter(context, displayItems, channel));
        // 延迟500ms放开滚动
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (displayItems != null && displayItems.size() > 1) {
                    pager.setScrollable(true);
                } else {
                    pager.setScrollable(false);
                }
            }
        }, 500);
        // A new listener is added on each call; it maps the adapter position back to an item
        // index, e.g. position 120 with 5 items selects dot 120 % 5 = 0.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 指示器跟随改变
                selectIndicator(position % displayItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        // 销毁
        timerTask.cancel();
        timer.purge();// 从定时器队列中移除所有已经被取消了的任务。
        // Once cancelled, the timer takes no new tasks, so later reschedules from the touch
        // listener fail and are ignored there.
        timer.cancel();
    }

    public HotDisplayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 初始化并处理属性
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.HotDisplayer);
        // Attributes are read by index into the HotDisplayer styleable: 2 the selected dot
        // drawable, 3 the normal one, 1 the dot size (default 7dp), 0 the alignment (default 0,
        // centred).
        selectedIndicatorRes = ta.getResourceId(2, R.drawable.m4399_ypsdk_png_page_indicator_selected);
        normalIndicatorRes = ta.getResourceId(3, R.drawable.m4399_ypsdk_png_page_indicator_default);
        indicatorSize = ta.getDimensionPixelSize(1, DensityUtil.dip2px(getContext(), 7));
        indicatorAlign = ta.getInt(0, 0);
        ta.recycle();


        // Must run after the attributes are read, because initView applies indicatorAlign.
        initView(context);
    }

    /**
     * 初始化 view
     */
    public void initView(Context context) {
        // Inflated with this view as parent, so the layout's children join this RelativeLayout and
        // can be found by id below.
        LayoutInflater.from(context).inflate(R.layout.m4399_view_hotdisplayer, this);
        pager = (BannerViewPager) findViewById(R.id.pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.lv_indicator);

        // 根据属性调整指示器 align
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
        // addRule adds to the rules already set by the layout file instead of replacing them.
        layoutParams.addRule(indicatorAlign == 1 ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(layoutParams);


        // The timer starts as soon as the view is built, before any items exist; the handler
        // ignores its ticks until there are at least two items.
        timer = new Timer();
        // Scheduled to fire first after 2000ms and then every 3500ms.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so it only posts a message and leaves the pager to the
                // handler.
                handler.sendEmptyMessage(291);
            }
        };
        // 定时滚动
        timer.schedule(timerTask, 2000, 3500);

        // 手动触摸控制停止自动滚动
        this.pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in every case, so the pager still receives the touch and can be
                // swiped by hand.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Pausing on down and on every move keeps a tick from moving the page
                        // under the finger.
                        timerTask.cancel();
                        timer.purge();// 从定时器队列中移除所有已经被取消了的任务。
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        timerTask.cancel();
                        timer.purge();// 从定时器队列中移除所有已经被取消了的任务。
                        // A cancelled TimerTask cannot be scheduled again, so release builds a new
                        // one, and the 2000ms delay restarts from the moment the finger lifts.
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(291);
                            }
                        };
                        try {
                            timer.schedule(timerTask, 2000, 3500);
                        } catch (IllegalStateException e) {
                            // stopAutoScroll has cancelled the timer, so auto-scroll stays off.
                        }
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * 切换指示器
     */
    private void selectIndicator(int index) {
        // index must lie in [0, size); onPageSelected ensures that with the modulo. Only the
        // matching dot gets the selected drawable.
        for (int i = 0; i < displayItems.size(); i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(selectedIndicatorRes);
            } else {
                indicators[i].setBackgroundResource(normalIndicatorRes);
            }
        }
    }

    /**
     * 刷新视图
     */
    public void refresh() {
        // Order matters: the dots must exist before setCurrentItem below fires onPageSelected,
        // which indexes indicators.
        initPager();
        initIndicators();
        if (displayItems != null && displayItems.size() > 1) {
            // 120 is a multiple of 2, 3, 4, 5 and 6, so for those counts it maps to item 0, the
            // dot initIndicators already marked; for other counts onPageSelected moves the
            // highlight to 120 % size.
            pager.setCurrentItem(120);
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            // Makes the adapter set in initPager re-read its data.
            adapter.notifyDataSetChanged();
        }
    }
}
