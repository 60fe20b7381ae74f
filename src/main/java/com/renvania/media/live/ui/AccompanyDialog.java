/*
 * Runs a live room's accompaniment panel as a dialog docked to the right edge. The panel has two
 * tabs, a queue list and game info, plus overlay panels: a "more" menu, a cancel-queue sheet, a
 * price picker, and explanation and history pages that slide in from the right. onCreateView binds
 * every view field, and onActivityCreated then builds the pager and tab strip, wires the listeners
 * and animations, and requests the accompaniment config. A successful config fills the explanation
 * text, the unlock tip and the two price wheels, and passes the config to the game-info page. A
 * failed config request closes the dialog. History is loaded in pages through one reused observer,
 * keyed by a start key and steered by the shared loadingMore flag.
 */
package com.renvania.media.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.refresh.loadmore.LoadMoreHolder;
import com.renvania.framework.refresh.loadmore.LoadMoreListener;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.AccompanyConfigObserver;
import com.renvania.media.im.retrofit.observer.AccompanyHistoryObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.AccompanyQueueItemAdapter;
import com.renvania.media.live.widget.AccompanyHistoryTipsView;

import app.ui.click.SingleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Other code drives the dialog through showHistoryPage, showCancelQueue and showPriceSetting. The
 * last two dereference view fields directly, so they must only be called after onCreateView has
 * run.
 */
public class AccompanyDialog extends SafeDialogFragment {

    /**
     * Tab strip built in onActivityCreated and tied to viewPager through ViewPagerHelper, so
     * swiping and tapping stay in sync.
     */
    private MagicIndicator indicator;

    /**
     * Toggles the more-explain panel: it slides the panel out if it is open and in if it is not.
     */
    private View moreButton;

    /**
     * Holds the two child pages in TITLES order: the queue fragment at index 0 and the game-info
     * fragment at index 1.
     */
    private ViewPager viewPager;

    /**
     * Visibility of this container is how showCancelQueue tells whether the sheet is already open;
     * the end of slideOutAnim sets it back to GONE.
     */
    private View cancelQueueLayout;
    // the outside area of the cancel queue dialog
    private View cancelQueueOutside;
    // the main area of the cancel queue dialog
    private View cancelQueueMain;
    // the text of the cancel queue button
    private View cancelQueueText;

    /**
     * Tab labels for the navigator. The navigator counts TITLES.length while the pager counts its
     * fragment list, so both must hold two entries in the same order.
     */
    private static final String[] TITLES = {
            "排队列表",
            "游戏信息"
    };

    /**
     * Replaced in instantiateItem by whichever queue page the pager really attached; the
     * cancel-queue text and the config callback call into it.
     */
    private AccompanyQueueFragment queueFragment;

    /**
     * Game-info page that receives the loaded config and the price confirmed in the picker.
     */
    private AccompanyGameFragment historyFragment;

    // anim for slide in from bottom to top
    private Animation slideInAnim;
    // anim for slide out from top to bottom
    private Animation slideOutAnim;

    /**
     * Overlay shown by moreButton; like the other bottom sheets, it is hidden when slideOutAnim
     * ends.
     */
    private View moreExplainLayout;
    // the outside area of the more explain dialog
    private View moreExplainOutside;
    // the main area of the more explain dialog
    private View moreExplainMain;
    // the button of game rules
    private View accompanyExplainButton;
    // the button of game history
    private View accompanyHistoryButton;

    /**
     * Full page that slides in from the right; its text is filled with the config's explanation,
     * parsed as HTML.
     */
    private View explainDetailLayout;
    private View explainDetailBack;
    private TextView explainDetailText;

    /**
     * Full page listing accompaniment history; it is opened from the more panel and loads its
     * first page on every open.
     */
    private View historyDetailLayout;
    private View historyDetailBack;
    private RecyclerView historyList;
    private AccompanyHistoryTipsView historyTipsView;

    // anim for slide in from right to left
    private Animation slideInRightAnim;
    // anim for slide out from left to right
    private Animation slideOutRightAnim;

    /**
     * Created on the first loadHistory call and reused for every later request, so its hasMore
     * flag and start key always describe the last page received.
     */
    private AccompanyHistoryObserver historyObserver;

    /**
     * Paged history list with a fixed text header and a load-more footer whose state the history
     * observer sets.
     */
    private AccompanyQueueItemAdapter historyAdapter;

    /**
     * Bottom sheet holding the price and unit wheels; showPriceSetting opens it only after config
     * has given both wheels an adapter.
     */
    private View priceSettingLayout;
    private View priceSettingOutside;
    private View priceSettingMain;
    /**
     * Integer prices from config, shown through ArrayWheelAdapter.
     */
    private WheelView priceWheel;
    /**
     * Unit labels from config, shown through PriceUnitAdapter, whose wheel indexes match its key
     * list.
     */
    private WheelView unitWheel;
    private View cancelPickPrice;
    private View confirmPickPrice;

    // selected price
    private int selectedPrice;
    // selected unit
    private int selectedUnit;

    /**
     * Shown only while the finished order count is below the next unlock threshold; otherwise it
     * is GONE.
     */
    private TextView priceUnlockTips;

    /**
     * Filled by the setArguments override and passed on to both child pages.
     */
    private String roomId;

    /**
     * True while the request in flight is a next-page load. The history observer reads it to
     * choose between updating the whole list and updating the load-more footer.
     */
    private boolean loadingMore = false;

    /**
     * Puts roomId into the arguments; the overridden setArguments copies it into the field at the
     * same time.
     */
    public static AccompanyDialog newInstance(String roomId) {
        AccompanyDialog dialog = new AccompanyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Runs after onCreateView, so every view field used below is already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both child fragments get the same Bundle instance holding this dialog's room id. The
        // fields are updated in instantiateItem, which returns the restored pages after a
        // recreation, so config, price and lazy-load calls reach the pages actually shown.
        final List<Fragment> fragments = new ArrayList<>();
        queueFragment = new AccompanyQueueFragment();
        historyFragment = new AccompanyGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        queueFragment.setArguments(bundle);
        historyFragment.setArguments(bundle);
        fragments.add(queueFragment);
        fragments.add(historyFragment);

        // Serves the pages from the local list, but keeps the fields pointed at the instances the
        // fragment manager actually attaches.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (item instanceof AccompanyQueueFragment) {
                    queueFragment = (AccompanyQueueFragment) item;
                } else if (item instanceof AccompanyGameFragment) {
                    historyFragment = (AccompanyGameFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // With a limit equal to the page count, neither page is destroyed when the user swipes
        // away from it.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }
        });

        // Builds one colored title per TITLES entry and a rounded line indicator under the
        // selected tab.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY draws the line at the fixed 24dp width rather than the width of the
                // title text.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtil.dp2px(context, 3.0F));
                indicator.setLineHeight(DensityUtil.dp2px(context, 4.0F));
                indicator.setLineWidth(DensityUtil.dp2px(context, 24.0F));
                indicator.setYOffset(DensityUtil.dp2px(context, 2.0F));
                indicator.setColors(Color.parseColor("#FDB300"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#666666"));
                titleView.setSelectedColor(Color.parseColor("#FDB300"));
                titleView.setText(TITLES[index]);
                // Tapping a title jumps the pager to that tab's index.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titleView.setTextSize(16);
                return titleView;
            }
        });

        // Adjust mode spreads the titles evenly across the strip instead of letting it scroll.
        commonNavigator.setAdjustMode(true);

        indicator.setNavigator(commonNavigator);

        // Binding forwards pager scroll and selection events to the indicator and the title
        // colors.
        ViewPagerHelper.bind(indicator, viewPager);

        // The config request is sent last, so the wheels and lists its callback touches are
        // already set up when it returns.
        initHistoryListeners();
        initPriceListeners();
        initCancelQueueListeners();
        initAnimations();
        loadAccompanyConfig();
    }

    /**
     * load accompany config
     */
    private void loadAccompanyConfig() {
        // The request runs on the io scheduler and is delivered on the main thread;
        // bindUntilEvent(DESTROY) drops the result once the fragment is destroyed.
        LiveManager.getInstance().getApiService()
                .getAccompanyConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AccompanyConfigObserver() {
                    @Override
                    protected void onFailure(int code, String msg) {
                        // Without config the panel cannot work, so the error message is shown as a
                        // toast and the whole dialog is dismissed.
                        super.onFailure(code, msg);
                        ToastUtil.showToast(getActivity(), msg);
                        dismiss();
                    }

                    @Override
                    protected void onSuccess() {
                        // Skips all UI updates if the host activity is already gone when the
                        // response arrives.
                        if (ActivityUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        if (getExplain() != null) {
                            explainDetailText.setText(Html.fromHtml(getExplain()));
                        }
                        // The tip shows only when the threshold is non-negative and not yet
                        // reached. With 3 finished and 10 needed, the text reads 完成3/10单…, and the
                        // span covers indexes 2 to 3, which colors just "3" after the
                        // two-character prefix. For 12 finished, the span covers indexes 2 to 4.
                        if (getNextUnlockCount() >= 0 && getFinishOrderCount() < getNextUnlockCount()) {
                            priceUnlockTips.setVisibility(View.VISIBLE);
                            String finishOrderCount = String.valueOf(getFinishOrderCount());
                            int length = finishOrderCount.length();
                            SpannableString spannableString = new SpannableString(
                                    "完成" + finishOrderCount + "/" + getNextUnlockCount() + "单，解锁更高价格设置");
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FDB300")), 2, 2 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            priceUnlockTips.setText(spannableString);
                        } else {
                            priceUnlockTips.setVisibility(View.GONE);
                        }
                        if (getPriceList() != null) {
                            priceWheel.setAdapter(new ArrayWheelAdapter<>(getPriceList()));
                            // set current item
                            if (getHb() > 0) {
                                int index = 0;
                                for (int price : getPriceList()) {
                                    if (price == getHb()) {
                                        selectedPrice = price;
                                        priceWheel.setCurrentItem(index);
                                        break;
                                    }
                                    index++;
                                }
                            }
                        }
                        // The SparseArray's index order is also the PriceUnitAdapter's list order,
                        // so the matching index i can be used directly as the wheel position.
                        if (getPriceUnits() != null) {
                            unitWheel.setAdapter(new PriceUnitAdapter(getPriceUnits()));
                            for (int i = 0; i < getPriceUnits().size(); i++) {
                                if (getPriceUnits().keyAt(i) == getUnit()) {
                                    selectedUnit = getUnit();
                                    unitWheel.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                        // Gives the game-info page the observer itself as its config source, and
                        // shows or hides the queue page according to the open-queue flag.
                        historyFragment.applyConfig(this);
                        queueFragment.setUserVisible(isOpenQueue());
                    }
                });
    }

    /**
     * A single slideOutAnim is shared by the more, price and cancel-queue sheets. Its end listener
     * hides all three layouts, so closing any one of them also leaves the other two GONE.
     */
    private void initAnimations() {
        slideInAnim = AnimationUtils.loadAnimation(getActivity(), LiveResources.AnimRes.m4399_ypsdk_xml_anim_dialog_slide_in_from_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(getActivity(), LiveResources.AnimRes.m4399_ypsdk_xml_anim_dialog_slide_out_to_bottom);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreExplainLayout.setVisibility(View.GONE);
                priceSettingLayout.setVisibility(View.GONE);
                cancelQueueLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The right-side pair is used for the explanation and history detail pages.
        slideInRightAnim = AnimationUtils.loadAnimation(getActivity(), LiveResources.AnimRes.m4399_ypsdk_xml_anim_dialog_slide_in_from_right);
        slideOutRightAnim = AnimationUtils.loadAnimation(getActivity(), LiveResources.AnimRes.m4399_ypsdk_xml_anim_dialog_slide_out_to_right);
    }

    /**
     * bind the confirm and cancel button for cancel queue
     */
    private void initCancelQueueListeners() {
        // Tapping outside the sheet only slides it out; the queue page is not called.
        cancelQueueOutside.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                cancelQueueMain.startAnimation(slideOutAnim);
            }
        });
        // Closes the sheet and then calls tryLazyLoad on the queue page that is currently
        // attached.
        cancelQueueText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                cancelQueueMain.startAnimation(slideOutAnim);
                queueFragment.tryLazyLoad();
            }
        });
    }

    /**
     * bind the more explain and detail listeners for history
     */
    private void initHistoryListeners() {
        // The slide-out branch only animates; the layout becomes GONE when slideOutAnim ends.
        moreButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (moreExplainLayout.getVisibility() == View.VISIBLE) {
                    moreExplainMain.startAnimation(slideOutAnim);
                } else {
                    moreExplainLayout.setVisibility(View.VISIBLE);
                    moreExplainMain.startAnimation(slideInAnim);
                }
            }
        });
        moreExplainOutside.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                moreExplainMain.startAnimation(slideOutAnim);
            }
        });
        // Clicks the outside area programmatically to close the more panel with its animation,
        // then brings in the explanation page from the right.
        accompanyExplainButton.setOnClickListener(new SingleClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            @Override
            public void onSingleClick(View view) {
                moreExplainOutside.callOnClick();
                explainDetailLayout.setVisibility(View.VISIBLE);
                explainDetailLayout.startAnimation(slideInRightAnim);
            }
        });
        // Reports the click through ListenerUtil under a fixed event name, closes the more panel,
        // opens the history page and requests its first page.
        accompanyHistoryButton.setOnClickListener(new SingleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            @Override
            public void onSingleClick(View view) {
                ListenerUtil.onReceive("accompany_anchor_record_btn_click", null);
                moreExplainOutside.callOnClick();
                historyDetailLayout.setVisibility(View.VISIBLE);
                historyDetailLayout.startAnimation(slideInRightAnim);
                loadHistory(false);
            }
        });
        explainDetailBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                explainDetailLayout.setVisibility(View.GONE);
                explainDetailLayout.startAnimation(slideOutRightAnim);
            }
        });
        // Lets long explanation text scroll inside its TextView.
        explainDetailText.setMovementMethod(ScrollingMovementMethod.getInstance());
        historyDetailBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                historyDetailLayout.setVisibility(View.GONE);
                historyDetailLayout.startAnimation(slideOutRightAnim);
            }
        });

        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 12dp below each history item.
        historyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtil.dp2px(getActivity(), 12.0F);
            }
        });

        // The tips view's refresh tap reloads the first page, which lets the user retry after a
        // network error.
        historyTipsView.setOnClickRefreshListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                loadHistory(false);
            }
        });

        // The header is a plain TextView with an empty initView and has no behavior of its own.
        historyAdapter = new AccompanyQueueItemAdapter();
        TextView headerTextView = new TextView(getActivity());
        headerTextView.setText("只显示本次开播");
        headerTextView.setTextSize(14);
        headerTextView.setTextColor(Color.parseColor("#999999"));
        headerTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerTextView.setPadding(0, DensityUtil.dp2px(getActivity(), 8.0F), 0, 0);
        historyAdapter.setHeaderViewHolder(new RefreshViewHolder(getActivity(), headerTextView) {

            @Override
            protected void initView() {

            }
        });
        // No observer yet or no further page means the footer is set to the end state. Otherwise a
        // next-page request starts, unless one is already in flight.
        historyAdapter.setLoadMoreViewHolder(LoadMoreHolder.create(historyList, new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (historyObserver == null || !historyObserver.isHasMore()) {
                    historyAdapter.setLoadMoreEnd();
                } else if (!loadingMore) {
                    loadHistory(true);
                }
            }
        }));
        historyList.setAdapter(historyAdapter);
    }

    /**
     * bind the confirm and cancel button for pick
     */
    private void initPriceListeners() {
        // Tapping outside acts as cancel: the sheet slides out and the wheels go back to the last
        // confirmed selection.
        priceSettingOutside.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                resetPriceWheels();
            }
        });

        // Both wheels share the same look: 20-size text, five visible rows, no wraparound and
        // full-width dividers.
        priceWheel.setTextSize(20);
        priceWheel.setLineSpacingMultiplier(2f);
        priceWheel.setCyclic(false);
        priceWheel.setItemsVisibleCount(5);
        priceWheel.setDividerType(WheelView.DividerType.FILL);

        unitWheel.setTextSize(20);
        unitWheel.setLineSpacingMultiplier(2f);
        unitWheel.setCyclic(false);
        unitWheel.setItemsVisibleCount(5);
        unitWheel.setDividerType(WheelView.DividerType.FILL);

        cancelPickPrice.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                resetPriceWheels();
            }
        });
        confirmPickPrice.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmPrice();
            }
        });
    }

    /**
     * Applies the right-docked theme and removes the dialog title before any view is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, LiveResources.StyleRes.YPSDK_Theme_RightDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature is requested before the content view exists, which is when
        // Window.requestFeature is allowed to be called.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 去掉Dialog的标题栏
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // 设置Dialog点击外部可关闭
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Every view field is bound here; onActivityCreated and the public show methods depend on
        // these assignments.
        View view = inflater.inflate(LiveResources.LayoutRes.m4399_ypsdk_fragment_accompany_dialog, container, false);

        indicator = (MagicIndicator) view.findViewById(LiveResources.IdRes.magic_indicator);

        moreButton = view.findViewById(LiveResources.IdRes.iv_more);

        viewPager = (ViewPager) view.findViewById(LiveResources.IdRes.view_pager);

        cancelQueueLayout = view.findViewById(LiveResources.IdRes.ll_cancel_queue);
        cancelQueueOutside = view.findViewById(LiveResources.IdRes.v_cancel_queue_outside);
        cancelQueueMain = view.findViewById(LiveResources.IdRes.ll_cancel_queue_main);
        cancelQueueText = view.findViewById(LiveResources.IdRes.tv_cancel_queue);

        moreExplainLayout = view.findViewById(LiveResources.IdRes.fl_more_explain);
        moreExplainOutside = view.findViewById(LiveResources.IdRes.v_more_explain_outside);
        moreExplainMain = view.findViewById(LiveResources.IdRes.ll_more_explain_main);
        accompanyExplainButton = view.findViewById(LiveResources.IdRes.tv_accompany_explain);
        accompanyHistoryButton = view.findViewById(LiveResources.IdRes.tv_accompany_history);

        explainDetailLayout = view.findViewById(LiveResources.IdRes.rl_accompany_explain_detail);
        explainDetailBack = view.findViewById(LiveResources.IdRes.iv_explain_detail_back);
        explainDetailText = (TextView) view.findViewById(LiveResources.IdRes.tv_explain_detail);

        historyDetailLayout = view.findViewById(LiveResources.IdRes.rl_accompany_history_detail);
        historyDetailBack = view.findViewById(LiveResources.IdRes.iv_history_detail_back);
        historyList = (RecyclerView) view.findViewById(LiveResources.IdRes.rv_history_list);
        historyTipsView = (AccompanyHistoryTipsView) view.findViewById(LiveResources.IdRes.tips_view_history);

        priceSettingLayout = view.findViewById(LiveResources.IdRes.fl_price_setting);
        priceSettingOutside = view.findViewById(LiveResources.IdRes.v_price_setting_outside);
        priceSettingMain = view.findViewById(LiveResources.IdRes.ll_price_setting_main);
        priceUnlockTips = (TextView) view.findViewById(LiveResources.IdRes.tv_price_unlock_tips);
        priceWheel = (WheelView) view.findViewById(LiveResources.IdRes.wv_price);
        unitWheel = (WheelView) view.findViewById(LiveResources.IdRes.wv_unit);
        cancelPickPrice = view.findViewById(LiveResources.IdRes.tv_cancel_pick_price);
        confirmPickPrice = view.findViewById(LiveResources.IdRes.tv_confirm_pick_price);

        return view;
    }

    /**
     * Sizes the window again on each start: 375dp wide, full height, docked to the right edge.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dp2px(getActivity(), 375.0F);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.RIGHT;
        // Plain assignment replaces any existing window flags with FLAG_FULLSCREEN alone.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
        // FLAG_SECURE stops the dialog's content from appearing in screenshots and on non-secure
        // displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * Keeps roomId in step with the arguments; null arguments leave the field unchanged.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (null != args) {
            roomId = args.getString("roomId");
        }
    }

    /**
     * loadingMore is set before subscribing, so the observer's onStart already sees which kind of
     * load this is. A first-page call sends an empty parameter map, while a next-page call sends
     * the start key the observer kept from the previous page.
     */
    private void loadHistory(final boolean loadMore) {
        this.loadingMore = loadMore;
        if (historyObserver == null) {
            historyObserver = new AccompanyHistoryObserver() {
                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // A first-page failure shows the network tip, which offers a retry; a
                    // next-page failure marks the footer as failed. The flag is cleared in both
                    // cases.
                    if (!loadingMore) {
                        historyTipsView.showNetworkTip();
                    } else {
                        historyAdapter.setLoadMoreFailure();
                    }
                    loadingMore = false;
                    ToastUtil.showToast(getActivity(), msg);

                }

                @Override
                protected void onStart() {
                    // A first-page load empties the list and shows the loading state; a next-page
                    // load only switches the footer to loading.
                    if (!loadingMore) {
                        historyAdapter.clear();
                        historyTipsView.showLoading();
                    } else {
                        historyAdapter.setLoadMoreLoading();
                    }
                }

                @Override
                protected void onSuccess() {
                    // On a first page, an empty or null result shows the empty state and any other
                    // result replaces the list. On a next page, non-empty results are appended. In
                    // both cases the footer then shows loading if more pages exist and the end
                    // state if not.
                    if (!loadingMore) {
                        historyTipsView.hideLoading();
                        if (getAccompanyHistoryList() == null || getAccompanyHistoryList().isEmpty()) {
                            historyTipsView.showEmptyState();
                        } else {
                            historyAdapter.replaceAll(getAccompanyHistoryList());
                        }
                    } else {
                        loadingMore = false;
                        if (getAccompanyHistoryList() != null && !getAccompanyHistoryList().isEmpty()) {
                            historyAdapter.addAll(getAccompanyHistoryList());
                        }
                    }
                    if (isHasMore()) {
                        historyAdapter.setLoadMoreLoading();
                    } else {
                        historyAdapter.setLoadMoreEnd();
                    }
                }
            };
        }
        Map<String, String> params = new HashMap<>();
        if (loadMore) {
            params.put("startKey", historyObserver.getStartKey());
        }
        LiveManager.getInstance().getApiService().getAccompanyHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(historyObserver);
    }

    /**
     * Slides the sheet out and scrolls both wheels back to the last confirmed selectedPrice and
     * selectedUnit. A value missing from its wheel, such as a selectedPrice of 0 before any match,
     * gives -1 and leaves that wheel where it is.
     */
    private void resetPriceWheels() {
        priceSettingMain.startAnimation(slideOutAnim);
        if (priceWheel.getAdapter() instanceof ArrayWheelAdapter) {
            int position = ((ArrayWheelAdapter) priceWheel.getAdapter()).indexOf(selectedPrice);
            if (position != -1) {
                priceWheel.setCurrentItem(position);
            }
        }
        if (unitWheel.getAdapter() instanceof PriceUnitAdapter) {
            int position = ((PriceUnitAdapter) unitWheel.getAdapter()).indexOfValue(selectedUnit);
            if (position != -1) {
                unitWheel.setCurrentItem(position);
            }
        }
    }

    /**
     * Saves the wheel positions as the new selection. For example, with prices [10, 20, 50] at
     * index 1 and units at index 0, this calls showPrice(20, the key at index 0, the label at
     * index 0). The call to the game-info page is made only when the price is non-zero and a unit
     * label was read.
     */
    private void confirmPrice() {
        priceSettingMain.startAnimation(slideOutAnim);
        String unit = null;
        if (priceWheel.getAdapter() instanceof ArrayWheelAdapter) {
            // The price adapter holds the boxed config ints, so the returned item is unboxed back
            // to int.
            selectedPrice = (int) priceWheel.getAdapter().getItem(priceWheel.getCurrentItem());
        }
        if (unitWheel.getAdapter() instanceof PriceUnitAdapter) {
            selectedUnit = ((PriceUnitAdapter) unitWheel.getAdapter()).prices.get(unitWheel.getCurrentItem());
            unit = ((PriceUnitAdapter) unitWheel.getAdapter()).units.get(unitWheel.getCurrentItem());
        }
        if (selectedPrice != 0 && unit != null) {
            historyFragment.showPrice(selectedPrice, selectedUnit, unit);
        }
    }

    /**
     * Index 1 is the game-info page. The null check lets this be called before the view exists, in
     * which case it does nothing.
     */
    public void showHistoryPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Returns early if the sheet is already visible, so repeated calls do not restart the
     * slide-in.
     */
    public void showCancelQueue() {
        if (cancelQueueLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        cancelQueueLayout.setVisibility(View.VISIBLE);
        cancelQueueMain.startAnimation(slideInAnim);
    }

    /**
     * Does nothing until config has set adapters on both wheels, and also does nothing if the
     * sheet is already open.
     */
    public void showPriceSetting() {
        if (priceSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (priceWheel.getAdapter() != null
                && unitWheel.getAdapter() != null) {
            priceSettingLayout.setVisibility(View.VISIBLE);
            priceSettingMain.startAnimation(slideInAnim);
        }
    }

    /**
     * Splits the config's SparseArray into two parallel lists in index order: keys in prices and
     * labels in units. The wheel shows the labels and maps a position back to its key. For
     * example, keys 1 and 2 with labels A and B give prices [1, 2] and units [A, B], and
     * indexOfValue(2) returns 1.
     */
    static class PriceUnitAdapter implements WheelAdapter<String> {

        private List<Integer> prices = new ArrayList<>();

        private List<String> units = new ArrayList<>();

        PriceUnitAdapter(SparseArray<String> priceUnits) {
            for (int i = 0; i < priceUnits.size(); i++) {
                int value = priceUnits.keyAt(i);
                prices.add(value);
                units.add(priceUnits.get(value));
            }
        }

        /**
         * Returns the key at a wheel position, or 0 for an index outside the list.
         */
        public int valueAt(int index) {
            if (index < 0 || index >= prices.size()) {
                return 0;
            }
            return prices.get(index);
        }

        /**
         * Returns -1 when the key is absent, and resetPriceWheels checks for that value.
         */
        public int indexOfValue(int value) {
            return prices.indexOf(value);
        }

        /**
         * Returns an empty label for out-of-range positions instead of throwing.
         */
        @Override
        public String getItem(int index) {
            if (index < 0 || index >= units.size()) {
                return "";
            }
            return units.get(index);
        }

        @Override
        public int getItemsCount() {
            return units.size();
        }

        /**
         * Looks up a position by label text, not by key.
         */
        @Override
        public int indexOf(String o) {
            return units.indexOf(o);
        }
    }
}
