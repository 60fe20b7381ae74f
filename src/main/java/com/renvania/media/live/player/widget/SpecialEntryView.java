/*
 * Shows a vertical strip of live-room feature entries (activities, sunshine, guess, carry,
 * lottery, accompany) in a RecyclerView that either cycles one entry at a time or lists them all,
 * toggled by an arrow above it. setConfig builds the shared entries list, and later calls add,
 * remove or update entries and then call refreshList or notify the adapter. A main-looper Handler
 * drives the carousel step, the one-second lottery countdown, the 30-second carry red-point poll,
 * the delayed personal sunshine fetch and hiding the sunshine animation. Network results arrive
 * through RxJava observers on the main thread. Clicks are dispatched by entry type to
 * OnEntryActionListener or ListenerUtil, and detaching cancels requests and clears every pending
 * message.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.renvania.framework.http.RetryWithDelay;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.LiveActiveInfo;
import com.renvania.media.im.entity.LotteryDrawMsg;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.entity.SunshineLevel;
import com.renvania.media.im.manager.MemoryCacheManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.SunshineProfitObserver;
import com.renvania.media.im.retrofit.observer.SunshineSettingObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.ImageDownloadUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.entity.SpecialEntryConfig;
import com.renvania.media.live.player.entity.SpecialEntryInfo;
import com.renvania.media.live.player.event.BuyGuardianEvent;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 特色功能入口
 * 包括阳光普照以及其他活动
 */
public class SpecialEntryView extends LinearLayout {

    /**
     * Start offset for carousel positions. In carousel mode the adapter reports Integer.MAX_VALUE
     * items and maps position p to entry p % size, so LOOP_BASE - LOOP_BASE % size is the largest
     * multiple of size not above 1000, and adding index i lands on entry i. Example with 3
     * entries: 1000 % 3 = 1, the base is 999, and index 2 gives 1001, where 1001 % 3 = 2.
     */
    private static final int LOOP_BASE = 1000;
    /**
     * Codes handled by the handler below: carousel step, delayed personal sunshine fetch, hiding
     * the sunshine animation, carry red-point poll, and the lottery tick.
     */
    private static final int MSG_SCROLL = 10;
    private static final int MSG_PERSONAL_SUNSHINE = 11;
    private static final int MSG_HIDE_SUNSHINE = 12;
    private static final int MSG_CARRY_POINT = 13;
    private static final int MSG_LOTTERY_COUNTDOWN = 14;
    /**
     * Pause between carousel steps; also the delay before auto-scroll resumes after a touch or
     * after refreshList.
     */
    private static final int SCROLL_INTERVAL_MS = 3000;
    /**
     * Period of the carry red-point poll; the poll keeps rescheduling itself even when
     * needsRefresh stops the request.
     */
    private static final int CARRY_POINT_INTERVAL_MS = 30 * 1000;

    private RecyclerView recyclerView;
    private ImageView arrowView;
    private EntryAdapter adapter;
    /**
     * Kept as SmoothLayoutManager so findFirstVisibleItemPosition is reachable and smooth scrolls
     * use its slowed scroller.
     */
    private SmoothLayoutManager layoutManager;
    /**
     * Null until setConfig runs; most click paths and fetches return early while it is null.
     */
    private SpecialEntryConfig config;
    /**
     * Holds the min, middle and max sunshine thresholds; set only through applySunshineConfig and
     * read by clicks and updateSunshineAnim.
     */
    private SunshineConfig sunshineConfig;
    private OnEntryActionListener listener;
    //为true时只显示一个入口并自动轮播
    private boolean expanded = true;
    /**
     * Supplied from outside through setSunshineAnimView and may stay null; each use checks it.
     */
    private SunshineAnimView sunshineAnimView;

    /**
     * Gates the carry poll request; starts true so the first poll asks the server, and is cleared
     * only when a reply's relation is not 1.
     */
    private boolean needsRefresh = true;
    /**
     * Created on the first personal sunshine fetch and reused; its gift list and hb count feed the
     * sunshine animation.
     */
    private SunshineProfitObserver profitObserver;
    private SDKBaseObserver carryPointObserver;
    //抽奖倒计时开始时间
    private long drawStartTime;
    /**
     * Pixel sizes computed once in init from dp values.
     */
    private int itemWidth;
    private int collapsedHeight;
    private int expandedHeight;
    /**
     * Attached only in carousel mode so each swipe or step settles on exactly one entry.
     */
    private PagerSnapHelper snapHelper;


    public SpecialEntryView(@NonNull Context context) {
        this(context, null);
    }

    public SpecialEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor funnels here, so the child views are always built the same way.
     */
    public SpecialEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // At a density of 3, 44dp becomes 132 px; the arrow and the list share this width.
        itemWidth = DensityUtil.dip2px(context, 44.0F);
        // 54dp fits one entry in carousel mode; 160dp caps the full list when it has more than two
        // entries.
        collapsedHeight = DensityUtil.dip2px(context, 54.0F);
        expandedHeight = DensityUtil.dip2px(context, 160.0F);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        arrowView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 4.0F));
        arrowView.setLayoutParams(layoutParams);
        arrowView.setVisibility(GONE);
        arrowView.setImageResource(R2.drawable.m4399_ypsdk_png_entry_arrow_up_icon);
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                // Stops the carousel before switching mode so a pending step cannot scroll during
                // the relayout.
                handler.removeMessages(MSG_SCROLL);
                if (expanded) { //当前为轮播状态, 展开全部
                    // Reports the toggle direction for analytics before the layout changes.
                    params.put("action", "unfold");
                    ListenerUtil.onReceive("livepage_active_more_button_click", params);

                    arrowView.setImageResource(R2.drawable.m4399_ypsdk_png_entry_arrow_down_icon);
                    // Detaches snapping so the full list scrolls freely.
                    snapHelper.attachToRecyclerView(null);
                    // More than two entries are capped at the 160dp height and scroll inside it;
                    // with two, wrapping the content shows both.
                    if (entries.size() > 2) {
                        recyclerView.getLayoutParams().height = expandedHeight;
                    } else { //展开不需要设置高度
                        recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    recyclerView.requestLayout();
                    // Rebinds everything because the item count and position-to-entry mapping
                    // depend on the mode.
                    adapter.notifyDataSetChanged();
                    // Position 0 is the first entry, drawn at the bottom because the layout is
                    // reversed.
                    recyclerView.getLayoutManager().scrollToPosition(0);

                } else { //收起为轮播
                    params.put("action", "fold");
                    ListenerUtil.onReceive("livepage_active_more_button_click", params);

                    arrowView.setImageResource(R2.drawable.m4399_ypsdk_png_entry_arrow_up_icon);
                    recyclerView.getLayoutParams().height = collapsedHeight;
                    recyclerView.requestLayout();
                    adapter.notifyDataSetChanged();
                    if (entries.size() > 1) {
                        // Keeps the same entry visible when returning to the carousel: with 3
                        // entries and list position 1 first visible, 999 + 1 = 1000, and 1000 % 3
                        // = 1.
                        int curPos = LOOP_BASE - LOOP_BASE % entries.size() + layoutManager.findFirstVisibleItemPosition();
                        recyclerView.getLayoutManager().scrollToPosition(curPos);
                        handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL_MS);
                    }
                    //布局完成后再绑定吸附
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            snapHelper.attachToRecyclerView(recyclerView);
                        }
                    });
                }
                // Toggled last because both branches above test the old value.
                expanded = !expanded;
            }
        });

        // The list starts at the collapsed height, showing one entry for the initial carousel.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(itemWidth, collapsedHeight));
        // No item animator, so the per-second countdown rebinds redraw in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new SmoothLayoutManager(context);
        // Reverse layout with stack-from-end puts position 0 at the bottom and higher positions
        // above it, so each carousel step brings in the entry above.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntryAdapter();
        recyclerView.setAdapter(adapter);

        // Snapping is bound only in carousel mode; the arrow click detaches it and binds it again.
        snapHelper = new PagerSnapHelper();
        // expanded starts true, so snapping is bound here for the initial carousel.
        if (expanded) {
            snapHelper.attachToRecyclerView(recyclerView);
        }

        // Pauses the carousel while a finger is down and resumes it after the gesture ends.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(MSG_SCROLL);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //抬起或取消时
                        handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL_MS);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the gesture to the RecyclerView's own scrolling and to
                // the item clicks.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });


        // Routes item clicks by entry type; the type codes used in this class are 0 activity, 1
        // sunshine, 2 guess, 3 carry, 4 lottery and 5 accompany.
        adapter.entryClickListener = new OnEntryClickListener() {
            @Override
            public void onEntryClick(View view, SpecialEntryInfo info) {
                int type = info.getType();
                switch (type) {
                    case 0: //活动
                        String activeActionUrl = info.getActiveUrl();
                        int activeType = info.getActiveType();
                        // Activity type 1 opens in place through the listener only if it is
                        // currently open and has a URL; otherwise it goes to ListenerUtil.onActive
                        // with the relate id.
                        switch (activeType) {
                            case 1:
                                if (info.isActiveCurrentOpen() &&
                                        !TextUtils.isEmpty(activeActionUrl)
                                ) {
                                    if (listener != null) {
                                        listener.onActiveOpen(info.getActiveId(), info.getActiveUrl());
                                    }
                                } else {
                                    // A null URL is passed as an empty string.
                                    ListenerUtil.onActive(getContext(), info.getRelateId(), "", activeActionUrl == null ? "" : activeActionUrl);
                                }
                                break;
                            case 2: //跳房间
                                // Activity type 2 treats the relate id as a room id and enters
                                // that room.
                                LivePlayerActivity.enterActivity(getContext(), String.valueOf(info.getRelateId()));
                                break;
                            case 3:
                                // Activity type 3 needs no URL to open in place, and its fallback
                                // passes relate id 0.
                                if (info.isActiveCurrentOpen()) {
                                    if (listener != null) {
                                        listener.onActiveOpen(info.getActiveId(), info.getActiveUrl());
                                    }
                                } else {
                                    ListenerUtil.onActive(getContext(), 0, "", activeActionUrl);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1://阳光普照
                        // Visitors are sent to login and nothing else happens; the carry, lottery
                        // and accompany entries do the same.
                        if (LiveManager.getInstance().isVisitor()) {
                            ListenerUtil.onLogin(getContext());
                            return;
                        }
                        // Both configs are needed below for the anchor uid, the room id and the
                        // minimum threshold.
                        if (config == null
                                || sunshineConfig == null) {
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        // The countdown view is looked up inside the clicked item to choose the
                        // analytics label.
                        SunshineXiaoYouView yyView =
                                ((SunshineXiaoYouView) view.findViewById(R2.id.sunshine_xiaoyou_view));
                        if (yyView != null && yyView.isAnimating()) {
                            params.put("按钮状态", "倒计时");
                        } else {
                            // With a minimum of 100, a count of 120 is reported as meeting the
                            // condition and 80 as not meeting it.
                            if (info.getSunshineNum() >= sunshineConfig.getMin()) {
                                params.put("按钮状态", "满足普照");
                            } else {
                                params.put("按钮状态", "不满足普照");
                            }
                        }

                        boolean isAnchor = false;
                        // An empty anchor uid leaves isAnchor false, so the user is reported as an
                        // ordinary user.
                        if (!TextUtils.isEmpty(config.getAnchorUid())) {
                            isAnchor = config.getAnchorUid().equals(LiveManager.getInstance().getUid());
                        }
                        if (isAnchor) {
                            params.put("用户类型", "主播");
                        } else {
                            params.put("用户类型", "普通用户");
                        }
                        ListenerUtil.onReceive("livepage_button_welfareactive_click", params);
                        if (listener != null) {
                            listener.onSunshineClick(config.getAnchorUid(), config.getRoomId(), info.getSunshineNum(), sunshineConfig);
                        }
                        break;
                    case 2: //竞猜
                        // Logged before the checks, so a click counts even when no URL can be
                        // opened.
                        ListenerUtil.onReceive("livepage_guess_button_click", null);
                        if (config == null ||
                                TextUtils.isEmpty(ConfigManager.getInstance().getGuessUrl()) ||
                                listener == null)
                            return;
                        // The guess URL is the configured base plus the anchor uid query
                        // parameter; the type passed to onOpenUrl is the entry type.
                        String guessUrl = ConfigManager.getInstance().getGuessUrl() +
                                "?anchorUid=" + config.getAnchorUid();

                        listener.onOpenUrl(2, guessUrl);
                        break;
                    case 3:
                        ListenerUtil.onReceive("livepage_button_entry_c_click", null);
                        if (LiveManager.getInstance().isVisitor()) {
                            ListenerUtil.onLogin(getContext());
                            return;
                        }
                        if (config == null ||
                                TextUtils.isEmpty(ConfigManager.getInstance().getCarryUrl()))
                            return;

                        String carryUrlParam = "";
                        // When the red point is showing, the URL gains the extra tab parameter,
                        // for example base?anchor_uid=X&tab=pick.
                        if (info.isShowRedPoint()) {
                            carryUrlParam = "&tab=pick";
                        }
                        if (listener != null) {
                            String carryUrl = ConfigManager.getInstance().getCarryUrl() + "?anchor_uid=" + config.getAnchorUid() + carryUrlParam;
                            listener.onOpenUrl(3, carryUrl);
                        }
                        break;
                    case 4://抽奖
                        if (LiveManager.getInstance().isVisitor()) {
                            ListenerUtil.onLogin(getContext());
                            return;
                        }

                        if (config == null ||
                                TextUtils.isEmpty(ConfigManager.getInstance().getLuckUrl())
                        ) {
                            return;
                        }

                        if (listener != null) {
                            // The lottery URL carries both the anchor uid and the entry's draw id.
                            String drawIdParam = "&draw_id=" + info.getDrawId();
                            String url = ConfigManager.getInstance().getLuckUrl() +
                                    "?anchor_uid=" + config.getAnchorUid() + drawIdParam;
                            listener.onOpenUrl(4, url);
                        }
                        //判断倒计时还是已开奖
                        HashMap<String, String> paramsLuck = new HashMap<>();
                        // Draw statuses 0 and 1 count as a running countdown, matching bind; any
                        // other status counts as a result.
                        if (info.getDrawStatus() == 0 ||
                                info.getDrawStatus() == 1) {
                            paramsLuck.put("state", "countdown");
                        } else {
                            paramsLuck.put("state", "result");
                        }
                        ListenerUtil.onReceive("livepage_luckydraw_entry_click", paramsLuck);
                        break;
                    case 5:
                        if (LiveManager.getInstance().isVisitor()) {
                            ListenerUtil.onLogin(getContext());
                            return;
                        }

                        // Accompany clicks need a config and a listener but send no arguments.
                        if (config != null
                                && listener != null) {
                            listener.onAccompanyClick();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The single backing list for the adapter; every add, remove and lookup in this class goes
        // through it.
        entries = new ArrayList<>();
        // Added in this order, so the arrow sits above the list in the vertical layout.
        addView(arrowView);
        addView(recyclerView);
    }

    /**
     * Decides how the sunshine entry refreshes by user role. Visitors refresh and play the
     * animation, and the anchor refreshes without it. Other users fetch their personal profit
     * first, and that fetch's observer then refreshes with the animation. Returns early until
     * setConfig has run.
     */
    public void scheduleSunshine(int nextRequest) {
        if (config == null) {
            return;
        }
        if (LiveManager.getInstance().isVisitor()) { //游客
            refreshSunshineView(true);
        } else if (LiveManager.getInstance().getUid() != null &&
                LiveManager.getInstance().getUid().equals(config.getAnchorUid())
        ) { //主播
            refreshSunshineView(false);
        } else { //普通用户
            if (nextRequest > 0 && nextRequest < 10) {
                // nextInt(n) gives whole seconds from 0 to n - 1, so nextRequest 5 yields a delay
                // of 0, 1000, 2000, 3000 or 4000 ms, spreading requests out.
                int delay = new Random().nextInt(nextRequest) * 1000;
                handler.removeMessages(MSG_PERSONAL_SUNSHINE);
                handler.sendEmptyMessageDelayed(MSG_PERSONAL_SUNSHINE, delay);
            } else {
                // Zero, negative or values of 10 and above fetch immediately.
                getPersonalSunshine();
            }
        }
    }

    /**
     * Scrolls to the sunshine entry, plays its countdown animation once laid out, then zeroes the
     * stored count; with showAnim it also prepares the full-screen animation and hides it after 10
     * s.
     */
    private void refreshSunshineView(boolean showAnim) {
        int sunshineIndex = findEntryIndex(1);
        if (sunshineIndex == -1 || sunshineIndex >= entries.size()) {
            return;
        }
        int targetPos = sunshineIndex;
        if (expanded) { //轮播状态
            handler.removeMessages(MSG_SCROLL);
            // Holds the next carousel step for 13 s so the sunshine entry stays on screen while it
            // animates.
            handler.sendEmptyMessageDelayed(MSG_SCROLL, 13000);
            // Maps to the sunshine entry, counting from entry 0 as described for LOOP_BASE.
            targetPos = LOOP_BASE - LOOP_BASE % entries.size() + sunshineIndex;
        }

        recyclerView.getLayoutManager().scrollToPosition(targetPos);
        final int position = targetPos;
        // Posted so the scroll has been laid out and findViewByPosition can return the item view.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
                if (null != itemView) {
                    SunshineXiaoYouView yyView =
                            ((SunshineXiaoYouView) itemView.findViewById(R2.id.sunshine_xiaoyou_view));
                    if (yyView != null) {
                        yyView.playAndReset();
                    }
                }
                // Looked up again because the list may change before the posted runnable runs.
                int sunshineIndex = findEntryIndex(1);
                if (sunshineIndex == -1 || sunshineIndex >= entries.size()) {
                    return;
                }
                entries.get(sunshineIndex).setSunshineNum(0);
            }
        });


        if (showAnim) {
            // Reads the count here, before the posted runnable sets it to 0.
            updateSunshineAnim(entries.get(sunshineIndex).getSunshineNum());
            handler.sendEmptyMessageDelayed(MSG_HIDE_SUNSHINE, 10 * 1000);
        }
    }

    /**
     * Picks the animation image by count level and hands the room id and any profit data to the
     * animation view; does nothing without the view or both configs.
     */
    private void updateSunshineAnim(int sunshineNum) {
        if (null == sunshineAnimView || config == null || sunshineConfig == null)
            return;


        int level = 0;
        // With middle 50 and max 100, a count of 120 is level 2, 70 is level 1 and 10 is level 0.
        if (sunshineNum >= sunshineConfig.getMiddle()) {
            level = 1;
        }
        if (sunshineNum >= sunshineConfig.getMax()) {
            level = 2;
        }

        String url = null;
        // The level image is used only if the cached level list has that index; otherwise the URL
        // stays null.
        if (MemoryCacheManager.getInstance().getSunshineLevels() != null && MemoryCacheManager.getInstance().getSunshineLevels().size() > level) {
            url = MemoryCacheManager.getInstance().getSunshineLevels().get(level).getImage();
        }

        sunshineAnimView.setSunshineImageUrl(url);
        if (profitObserver != null) {
            // Gifts and hb count come from the last personal profit fetch; before any fetch, null
            // and 0 are passed.
            sunshineAnimView.prepare(config.getRoomId(), profitObserver.getSunshineGifts(), profitObserver.getHbNum());
        } else {
            sunshineAnimView.prepare(config.getRoomId(), null, 0);
        }
    }

    /**
     * 设置阳光普照动画控件
     *
     * @param sunshineAnimView SunshineAnimView
     */
    public void setSunshineAnimView(SunshineAnimView sunshineAnimView) {
        this.sunshineAnimView = sunshineAnimView;
    }

    /**
     * Bound to the main looper, so every message updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL:
                    if (expanded) {
                        // Advances one adapter position, for example from 1000 to 1001, which is
                        // the next entry modulo the size.
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                        // Removes any queued step first so only one step is ever pending.
                        removeMessages(MSG_SCROLL);
                        sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL_MS);
                    }
                    break;
                case MSG_PERSONAL_SUNSHINE:
                    getPersonalSunshine();
                    break;
                case MSG_HIDE_SUNSHINE:
                    if (null != sunshineAnimView) {
                        sunshineAnimView.finish();
                    }
                    break;
                case MSG_CARRY_POINT:
                    if (needsRefresh) {
                        requestCarryPoint();
                    }
                    // The poll reschedules itself every 30 s until the carry entry is removed or
                    // the view detaches.
                    removeMessages(MSG_CARRY_POINT);
                    sendEmptyMessageDelayed(MSG_CARRY_POINT, CARRY_POINT_INTERVAL_MS);
                    break;
                case MSG_LOTTERY_COUNTDOWN:
                    int drawIndex = findEntryIndex(4);
                    // With no lottery entry the tick stops without rescheduling.
                    if (drawIndex == -1 || drawIndex >= entries.size()) { //不需要显示倒计时
                        return;
                    }
                    removeMessages(MSG_LOTTERY_COUNTDOWN);
                    SpecialEntryInfo drawInfo = entries.get(drawIndex);

                    // Whole seconds since the countdown started. With a drawTime of 60 and 45.4 s
                    // elapsed, count is 45, so showTime becomes 15.
                    long count = (SystemClock.elapsedRealtime() - drawStartTime) / 1000;
                    // Once time is up, showTime is 0 and no further tick is queued.
                    if (count >= drawInfo.getDrawTime()) {
                        drawInfo.setShowTime(0);
                    } else {
                        drawInfo.setShowTime((int) (drawInfo.getDrawTime() - count));
                        sendEmptyMessageDelayed(MSG_LOTTERY_COUNTDOWN, 1000);
                    }
                    if (expanded) { //轮播时只在当前显示抽奖入口时刷新
                        // In carousel mode the item is rebound only when the visible position maps
                        // to the lottery entry; with 3 entries, position 1001 maps to index 2.
                        if (layoutManager.findFirstVisibleItemPosition() % entries.size() == drawIndex) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // In list mode adapter positions equal entry indexes, so only that item is
                        // rebound.
                        adapter.notifyItemChanged(drawIndex);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded so repeated attaches do not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (profitObserver != null) {
            profitObserver.cancel();
        }
        if (carryPointObserver != null) {
            carryPointObserver.cancel();
        }
        // A null token clears every message, stopping the carousel, the countdown, the poll and
        // the pending sunshine work.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A guardian purchase for this room's anchor makes the next carry poll request the red point
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyGuardianEvent e) {
        if (config != null &&
                e.getAnchorUid().equals(config.getAnchorUid())) {
            needsRefresh = true;
        }
    }

    public void setOnShowEntryDialogCallback(OnEntryActionListener listener) {
        this.listener = listener;
    }

    /**
     * Entries are appended in arrival order; lookups take the first entry of a type.
     */
    private List<SpecialEntryInfo> entries;

    /**
     * Appends entries in the fixed order lottery, guess, sunshine, carry, accompany without
     * clearing earlier ones, starts the lottery countdown and carry poll when needed, fetches
     * sunshine thresholds, and starts the carousel on the sunshine entry when more than one entry
     * exists.
     */
    public void setConfig(@NonNull SpecialEntryConfig config) {
        this.config = config;
        int sunshinePosition = -1;
        // A lottery entry needs a non-zero id and a positive time.
        if (config.isShowLuck() && config.getLuckId() != 0 && config.getLuckTime() > 0) {
            SpecialEntryInfo drawInfo = new SpecialEntryInfo(4);
            drawInfo.setLogoUrl(config.getLuckLogo());
            drawInfo.setDrawId(config.getLuckId());
            drawInfo.setDrawStatus(config.getLuckState());
            // Only state 0 starts a countdown; other states show zero time.
            if (config.getLuckTime() > 0 && config.getLuckState() == 0) {
                drawInfo.setDrawTime(config.getLuckTime());
                drawInfo.setShowTime(drawInfo.getDrawTime());
                drawStartTime = SystemClock.elapsedRealtime();
                handler.sendEmptyMessageDelayed(MSG_LOTTERY_COUNTDOWN, 1000);
            } else {
                drawInfo.setDrawTime(0);
                drawInfo.setShowTime(0);
            }
            entries.add(drawInfo);
        }
        if (config.isShowGuess()) {
            SpecialEntryInfo guessInfo = new SpecialEntryInfo(2);
            guessInfo.setLogoUrl(config.getGuessLogo());
            guessInfo.setGuessStatus(config.getGuessStatus());

            entries.add(guessInfo);
        }
        if (config.isShowSunshine()) {
            SpecialEntryInfo sunshineInfo = new SpecialEntryInfo(1);
            sunshineInfo.setSunshineNum(config.getSunshineNum());
            entries.add(sunshineInfo);
            // Remembers the sunshine index for the starting carousel position below.
            sunshinePosition = entries.size() - 1;
            getSunshineSetting();
        }
        if (config.isShowCarry()) {
            SpecialEntryInfo carryInfo = new SpecialEntryInfo(3);
            carryInfo.setLogoUrl(config.getCarryLogo());
            entries.add(carryInfo);
            // Sent without delay, so the first red-point request goes out on the next loop.
            handler.sendEmptyMessage(MSG_CARRY_POINT);
        }

        if (config.isShowAccompany()) {
            SpecialEntryInfo accompanyInfo = new SpecialEntryInfo(5);
            accompanyInfo.setLogoUrl(config.getAccompanyLogo());
            accompanyInfo.setAccompanyTip(config.getAccompanyTip());
            entries.add(accompanyInfo);

        }
        adapter.notifyDataSetChanged();
        // With a single entry, the arrow stays hidden and no carousel starts.
        if (entries.size() > 1) {
            arrowView.setVisibility(VISIBLE);
            int firstPosition = 0;
            if (expanded) {
                // If no sunshine entry exists, sunshinePosition is -1 and the start lands on the
                // last entry; with 3 entries, 999 - 1 = 998, and 998 % 3 = 2.
                firstPosition = LOOP_BASE - LOOP_BASE % entries.size() + sunshinePosition;
            }
            recyclerView.getLayoutManager().scrollToPosition(firstPosition);
            handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL_MS);
        }
    }

    /**
     * Asks the server whether the carry entry needs a red point for this anchor; one lazily
     * created observer is reused for every poll. It reads config without a null check, which holds
     * because the poll starts only after an entry exists.
     */
    private void requestCarryPoint() {
        if (carryPointObserver == null) {
            carryPointObserver = new SDKBaseObserver() {
                int relation;
                boolean hasPoint;

                @Override
                protected void parseResponseData(com.google.gson.JsonObject result) throws JsonParseException {
                    super.parseResponseData(result);
                    // Missing fields default to relation 0 and point false.
                    relation = GsonUtil.optInt(result, "relation");
                    hasPoint = GsonUtil.optBoolean(result, "point", false);
                }

                @Override
                protected void onSuccess() {
                    // Relation 1 keeps requests going on each poll; any other value stops them
                    // until a guardian event or a failure sets needsRefresh again.
                    if (relation == 1) {
                        needsRefresh = true;
                    } else {
                        needsRefresh = false;
                    }
                    int index = findEntryIndex(3);
                    if (index != -1 && index < entries.size()) {
                        entries.get(index).setShowRedPoint(hasPoint);
                        // Skips the rebind once the hosting context is destroyed.
                        if (!ActivityUtil.isContextDestroyed(SpecialEntryView.this.getContext())) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // After a failure the red point is cleared and the next tick requests again.
                    needsRefresh = true;
                    int index = findEntryIndex(3);
                    if (index != -1 && index < entries.size()) {
                        entries.get(index).setShowRedPoint(false);
                        if (!ActivityUtil.isContextDestroyed(SpecialEntryView.this.getContext())) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
        }

        Map<String, String> params = new HashMap<>();
        params.put("anchor_uid", config.getAnchorUid());
        LiveManager.getInstance().getApiService().getCarryPoint(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(carryPointObserver);
    }

    /**
     * Adds, updates or removes the lottery entry from a draw message, then refreshes the list.
     * Does nothing unless the config allows the lottery.
     */
    public synchronized void updateLuckDraw(boolean show, LotteryDrawMsg drawMsg) {
        if (config == null || !config.isShowLuck()) {
            return;
        }
        int drawId = 0;
        try {
            // A missing or non-numeric id leaves drawId at 0.
            drawId = Integer.parseInt(drawMsg.getId());
        } catch (Exception e) {
        }
        if (show) {
            SpecialEntryInfo stateInfo;
            int index = findEntryIndex(4);
            // A new entry is created only for a valid id and is appended to the end.
            if (index == -1 && drawId != 0) {
                stateInfo = new SpecialEntryInfo(4);
                stateInfo.setLogoUrl(config.getLuckLogo());
                stateInfo.setDrawId(drawId);
                entries.add(stateInfo);
                applyLotteryDraw(stateInfo, drawMsg);
            } else if (index != -1 && index < entries.size()) {
                stateInfo = entries.get(index);
                stateInfo.setDrawId(drawId);
                applyLotteryDraw(stateInfo, drawMsg);
            }
        } else {
            int index = findEntryIndex(4);
            // Hiding removes the entry only when its draw id matches the message, and stops the
            // countdown.
            if (index != -1 && index < entries.size() && entries.get(index).getDrawId() == drawId) {
                entries.remove(index);
                handler.removeMessages(MSG_LOTTERY_COUNTDOWN);
            }
        }

        refreshList();

    }


    /**
     * A running draw (status 0 with time left) restarts the countdown from now; drawStartTime is
     * shared, so it tracks whichever lottery entry was updated last. Otherwise the times are
     * zeroed.
     */
    private void applyLotteryDraw(SpecialEntryInfo entryInfo, LotteryDrawMsg drawMsg) {
        if (drawMsg.getRemainTime() > 0 && drawMsg.getStatus() == 0) { //倒计时
            entryInfo.setDrawStatus(drawMsg.getStatus());
            entryInfo.setDrawTime(drawMsg.getRemainTime());
            entryInfo.setShowTime(entryInfo.getDrawTime());

            drawStartTime = SystemClock.elapsedRealtime(); //记录起始时间
            handler.removeMessages(MSG_LOTTERY_COUNTDOWN);
            handler.sendEmptyMessageDelayed(MSG_LOTTERY_COUNTDOWN, 1000);
        } else {
            entryInfo.setDrawTime(0);
            entryInfo.setShowTime(0);
        }
    }


    /**
     * Returns the index of the first entry of the given type, or -1. Locking on this is
     * re-entrant, so synchronized callers can use it.
     */
    private int findEntryIndex(int type) {
        synchronized (this) {
            if (entries.isEmpty()) return -1;
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getType() == type) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Shows or hides the guess entry, keeping at most the first one found.
     */
    public synchronized void setGuessVisible(boolean visible) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getType() == 2) {
                if (visible) {
                    // Already present and visible: resets the status to 0 and returns without
                    // refreshList.
                    if (entries.get(i).getGuessStatus() != 0) {
                        entries.get(i).setGuessStatus(0);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                try {
                    // Removes the first guess entry; the loop breaks right after, so the index
                    // shift does not matter.
                    entries.remove(i);
                } catch (Exception e) {
                }
                break;
            }
        }
        // Reached only when no guess entry existed; the new one has no logo if config is null.
        if (visible) {
            SpecialEntryInfo specialEntryInfo = new SpecialEntryInfo(2);
            if (config != null) {
                specialEntryInfo.setLogoUrl(config.getGuessLogo());
                specialEntryInfo.setGuessStatus(0);

            }
            entries.add(specialEntryInfo);
        }
        refreshList();
    }

    /**
     * Updates only the first guess entry; without one, nothing happens.
     */
    public void updateGuessStatus(int status) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getType() == 2) {
                entries.get(i).setGuessStatus(status);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Adds, updates or removes the accompany entry. Adding reads config without a null check, so
     * setConfig must have run first.
     */
    public void setAccompanyVisible(boolean visible, String tip) {
        int type = 5;
        int index = findEntryIndex(type);
        if (visible) {
            if (index == -1) {
                SpecialEntryInfo entryInfo = new SpecialEntryInfo(type);
                entryInfo.setLogoUrl(config.getAccompanyLogo());
                entryInfo.setAccompanyTip(tip);
                entries.add(entryInfo);
            } else if (index < entries.size()) {
                entries.get(index).setAccompanyTip(tip);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (index != -1 && index < entries.size()) {
                entries.remove(index);
            }
        }
        refreshList();
    }

    /**
     * Changes the tip of the first accompany entry only.
     */
    public void updateAccompanyTip(String tip) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getType() == 5) {
                entries.get(i).setAccompanyTip(tip);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Adds or removes the carry entry and starts or stops the poll to match. An existing entry
     * keeps its logo when made visible again; a new one prefers the given logo over the config's.
     */
    public synchronized void setCarryVisible(boolean visible, String logoUrl) {
        int index = findEntryIndex(3);
        if (visible) {
            if (index == -1) {
                SpecialEntryInfo specialEntryInfo = new SpecialEntryInfo(3);
                if (!TextUtils.isEmpty(logoUrl)) {
                    specialEntryInfo.setLogoUrl(logoUrl);
                } else if (config != null) {
                    specialEntryInfo.setLogoUrl(config.getCarryLogo());
                }
                entries.add(specialEntryInfo);
            }
        } else {
            if (index != -1 && index < entries.size()) {
                entries.remove(index);
            }
        }
        if (findEntryIndex(3) == -1) {
            handler.removeMessages(MSG_CARRY_POINT);
        } else {
            // Immediate send; the handler removes any queued poll before scheduling the next, so
            // repeated calls do not stack polls.
            handler.sendEmptyMessage(MSG_CARRY_POINT);
        }
        refreshList();

    }

    /**
     * Rebinds all items and fits the arrow and list height to the entry count and mode, restarting
     * the carousel timer when it applies; the scroll position and snapping are left as they are.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        handler.removeMessages(MSG_SCROLL);

        if (entries.size() <= 1) {
            arrowView.setVisibility(GONE);
            // One entry or none always uses the collapsed height, whatever the mode.
            recyclerView.getLayoutParams().height = collapsedHeight;

        } else { //entries.size() > 1
            arrowView.setVisibility(VISIBLE);

            if (!expanded) { //展开显示全部

                arrowView.setImageResource(R2.drawable.m4399_ypsdk_png_entry_arrow_down_icon);
                if (entries.size() > 2) {
                    recyclerView.getLayoutParams().height = expandedHeight;
                } else { //展开不需要设置高度
                    recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else { //轮播状态

                arrowView.setImageResource(R2.drawable.m4399_ypsdk_png_entry_arrow_up_icon);

                // In carousel mode the height is left as set and the next step is scheduled.
                handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL_MS);
            }

        }
    }

    /**
     * Stores a new sunshine count and rebinds only when no personal fetch is pending, since that
     * fetch refreshes the entry itself.
     */
    public synchronized void updateSunshineNum(int sunshineNum) {
        int index = findEntryIndex(1);
        if (index == -1 || index >= entries.size()) {
            return;
        }

        entries.get(index).setSunshineNum(sunshineNum);
        if (!handler.hasMessages(MSG_PERSONAL_SUNSHINE)) { //没有待执行的阳光查询时才刷新
            // Carousel positions map many-to-one onto entries, so every item is rebound; in list
            // mode the index is the position.
            if (expanded) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Copies the thresholds into the sunshine entry so bind can configure its progress view. The
     * config passed in must not be null.
     */
    public void applySunshineConfig(SunshineConfig config) {
        synchronized (this) {
            sunshineConfig = config;
            int sunshineIndex = findEntryIndex(1);
            if (sunshineIndex != -1 && sunshineIndex < entries.size()) {
                SpecialEntryInfo entryInfo = entries.get(sunshineIndex);

                entryInfo.setSunshineMin(sunshineConfig.getMin());
                entryInfo.setSunshineMiddle(sunshineConfig.getMiddle());
                entryInfo.setSunshineMax(sunshineConfig.getMax());
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Appends one activity entry per item after the existing entries, copying its fields, then
     * refreshes the list.
     */
    public void addActiveEntries(List<LiveActiveInfo> infos) {
        SpecialEntryInfo entryInfo;
        for (LiveActiveInfo info : infos) {
            entryInfo = new SpecialEntryInfo(0);
            entryInfo.setLogoUrl(info.getIcon());
            entryInfo.setActiveType(info.getType());
            entryInfo.setActiveUrl(info.getUrl());
            entryInfo.setActiveId(info.getId());
            entryInfo.setRelateId(info.getRelateId());


            // Only a value of exactly 1 counts as currently open.
            entryInfo.setActiveCurrentOpen(info.getCurrentOpen() == 1);
            entries.add(entryInfo);
        }

        refreshList();
    }


    /**
     * 获取阳光普照配置
     */
    private void getSunshineSetting() {
        // The cache is used only when both the thresholds and the level list are present, since
        // the animation needs the levels.
        if (MemoryCacheManager.getInstance().getSunshineConfig() != null
                && MemoryCacheManager.getInstance().getSunshineLevels() != null) {
            applySunshineConfig(MemoryCacheManager.getInstance().getSunshineConfig());
        } else {
            LiveManager.getInstance().getApiService().getSunshineSetting()
                    .retryWhen(new RetryWithDelay(2, 100))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SunshineSettingObserver() {
                        @Override
                        protected void onSuccess() {
                            // Cached before the context check, so later views can reuse it even if
                            // this one is gone.
                            MemoryCacheManager.getInstance().setSunshineConfig(getSunshineConfig());
                            MemoryCacheManager.getInstance().setSunshineLevels(getSunshineLevels());

                            if (ActivityUtil.isContextDestroyed(SpecialEntryView.this.getContext())) {
                                return;
                            }
                            SpecialEntryView.this.applySunshineConfig(getSunshineConfig());
                            if (getSunshineLevels() != null) {
                                for (SunshineLevel level : getSunshineLevels()) {
                                    // Preloads each level image so the animation can show it
                                    // without waiting.
                                    ImageDownloadUtil.getBitmap(SpecialEntryView.this.getContext(),
                                            level.getImage());
                                }
                            }
                        }
                    });

        }

    }

    /**
     * Fetches this user's sunshine profit for the room and then refreshes the sunshine entry with
     * the animation; skipped without a config or once the context is destroyed.
     */
    private void getPersonalSunshine() {
        if (ActivityUtil.isContextDestroyed(getContext()) || config == null) {
            return;
        }
        if (profitObserver == null) {
            profitObserver = new SunshineProfitObserver() {
                @Override
                protected void onFailure(int code, String msg) {
                    // A failure still refreshes, using whatever count is stored.
                    refreshSunshineView(true);
                }

                @Override
                protected void onSuccess() {
                    refreshSunshineView(true);
                }

            };
        }
        LiveManager.getInstance().getApiService().getSunshineProfit(config.getRoomId())
                .retryWhen(new RetryWithDelay(2, 100))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(profitObserver);
    }

    /**
     * Internal hook from the adapter: receives the clicked item view and the entry bound to it.
     */
    interface OnEntryClickListener {
        void onEntryClick(View view, SpecialEntryInfo info);
    }

    /**
     * Host callbacks; for onOpenUrl, type is the entry type (2 guess, 3 carry, 4 lottery).
     */
    public interface OnEntryActionListener {


        /**
         * 活动页面打开时回调
         */
        void onActiveOpen(String id, String url);

        void onOpenUrl(int type, String url);

        void onAccompanyClick();

        /**
         * 阳光普照点击
         */
        void onSunshineClick(String anchorUid, String roomId, int sunNum, SunshineConfig sunshineConfig);
    }

    /**
     * Maps adapter positions onto entries by modulo so the carousel can step forward without end.
     */
    class EntryAdapter extends RecyclerView.Adapter<EntryViewHolder> {
        OnEntryClickListener entryClickListener;

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE makes the carousel effectively endless; with one entry or in list
            // mode, positions equal indexes.
            if (expanded && entries.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return entries.size();
        }

        @Override
        @NonNull
        public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView;

            // View types are entry types: 1 and 5 have their own layouts, and all others share the
            // activity layout.
            if (viewType == 1) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R2.Layouts.m4399_ypsdk_view_entry_item_sunshine, parent, false);
            } else if (viewType == 5) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R2.Layouts.m4399_ypsdk_view_entry_item_accompany,
                        parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R2.Layouts.m4399_ypsdk_view_entry_item_active,
                        parent, false);
            }
            return new EntryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
            // With 3 entries, position 1001 binds entry 2.
            int index = position % entries.size();

            holder.bind(entries.get(index));

            // The click reads the entry from the view tag, which bind sets, so it always matches
            // the last bind.
            holder.itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (entryClickListener != null) {
                        entryClickListener.onEntryClick(v, (SpecialEntryInfo) v.getTag());
                    }
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            if (entries.size() > 1) {
                int index = position % entries.size();

                return entries.get(index).getType();
            } else if (entries.size() == 1) {
                return entries.get(0).getType();
            }
            // With no entries the default view type 0 is returned, which uses the activity layout.
            return super.getItemViewType(position);
        }
    }

    /**
     * Lookups may return null when a layout lacks an id; bind checks the sunshine view and the
     * logo view before using them.
     */
    class EntryViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView, titleView;
        TextView infoView;
        View redPointView;
        SunshineXiaoYouView sunshineView;

        public EntryViewHolder(View itemView) {
            super(itemView);
            logoView = ((ImageView) itemView.findViewById(R2.id.iv_logo));
            infoView = ((TextView) itemView.findViewById(R2.id.tv_bottom_info));
            redPointView = itemView.findViewById(R2.id.v_red_point);
            sunshineView = (SunshineXiaoYouView) itemView.findViewById(R2.id.sunshine_xiaoyou_view);
            titleView = (ImageView) itemView.findViewById(R2.id.iv_title);

        }

        /**
         * Fills the holder from one entry; a null logo view skips the generic branch entirely.
         */
        void bind(SpecialEntryInfo info) {

            if (info.getType() == 1) {
                if (null != sunshineView) {
                    sunshineView.configure(info.getSunshineMin(), info.getSunshineMiddle(), info.getSunshineMax());
                    sunshineView.setProgress(info.getSunshineNum());
                }
            } else if (info.getType() == 5) { //陪伴
                ImageUtil.load(getContext(), info.getLogoUrl(), logoView, ImageUtil.DefaultImageType.ICON);

                if (!TextUtils.isEmpty(info.getAccompanyTip())) {
                    titleView.setVisibility(GONE);
                    infoView.setText(info.getAccompanyTip());
                    infoView.setVisibility(VISIBLE);
                } else {
                    infoView.setVisibility(GONE);
                    titleView.setVisibility(VISIBLE);
                }

            } else if (null != logoView) {
                // Reset on every bind because holders are recycled between entry types.
                infoView.setVisibility(GONE);
                redPointView.setVisibility(GONE);
                switch (info.getType()) {
                    case 0: //活动
                        ImageUtil.load(getContext(), info.getLogoUrl(), logoView, ImageUtil.DefaultImageType.ICON);
                        break;
                    case 2: //竞猜
                        ImageUtil.load(getContext(), info.getLogoUrl(), logoView, R2.drawable.m4399_ypsdk_png_entry_guess_icon);
                        int status = info.getGuessStatus();
                        switch (status) {
                            // Guess statuses 4 and 5 share one label and 6 has another; all other
                            // statuses show no text.
                            case 4:
                            case 5:
                                infoView.setText("流盘");
                                infoView.setVisibility(VISIBLE);
                                break;
                            case 6:
                                infoView.setText("已公布");
                                infoView.setVisibility(VISIBLE);
                                break;
                            default:

                                break;
                        }
                        break;
                    case 3:
                        ImageUtil.load(getContext(), info.getLogoUrl(), logoView, R2.drawable.m4399_ypsdk_png_entry_carry_icon);
                        if (info.isShowRedPoint()) {
                            redPointView.setVisibility(VISIBLE);
                        }
                        break;
                    case 4: //抽奖
                        ImageUtil.load(getContext(), info.getLogoUrl(), logoView, R2.drawable.m4399_ypsdk_png_entry_draw_icon);

                        infoView.setVisibility(VISIBLE);

                        int drawStatus = info.getDrawStatus();

                        switch (drawStatus) {
                            case 0:
                            case 1:
                                // A showTime of 125 shows 02:05; minutes wrap at 60, so 3725 also
                                // shows 02:05.
                                if (info.getShowTime() > 0) {
                                    int second = (info.getShowTime()) % 60;
                                    int min = (info.getShowTime()) / 60 % 60;

                                    infoView.setText(String.format(Locale.getDefault(), "%02d:%02d", min, second));
                                } else {
                                    infoView.setText("已开奖");
                                }
                                break;
                            case 2:
                            case 3:
                                infoView.setText("已开奖");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            // The tag is read by the click listener set in onBindViewHolder.
            itemView.setTag(info);

        }


    }

    /**
     * 控制平滑滚动速度的LayoutManager
     */
    class SmoothLayoutManager extends LinearLayoutManager {
        /**
         * Vertical LinearLayoutManager whose only change is a slower smooth scroll.
         */
        SmoothLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView RecyclerView, RecyclerView.State state, int position) {

            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(RecyclerView.getContext()) {
                //控制移动速度
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel, ten times slower than the default of 25 per inch; at
                    // 480 dpi that is about 0.52 ms per pixel, so a 132 px item takes about 69 ms.
                    return 250f / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
