/*
 * Drives a banner carousel on a ViewPager from a list of display items. The constructor builds one
 * page view per item up front and loads each picture. It wires a click that reports the banner
 * position for the given source and then opens a video, game page, activity page or live room
 * according to the item type. For two or more items the pager sees a huge page count, and each
 * position reuses the view at position modulo the view count, so the banner keeps scrolling. One
 * item gives a count of one and none gives zero.
 */
package com.m4399.renvania.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.DisplayItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.renvania.framework.util.ImageUtil;
import app.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotDisplayPagerAdapter extends PagerAdapter {

    private Context context;
    // 页面数量
    private int count = Integer.MAX_VALUE;
    /**
     * These are the page views built in the constructor, one per item. The exception is two items,
     * which are built twice into four views.
     */
    private View[] itemViews;
    /**
     * Chooses the analytics event that reportBannerClick sends. Any value other than the four
     * handled sources sends nothing.
     */
    private String source = "default";

    @SuppressLint({"InflateParams", "NewApi"})
    public HotDisplayPagerAdapter(Context context, List<DisplayItem> itemList, String source) {
        // -1 makes the main constructor fall back to the default banner item layout.
        this(context, itemList, source, -1);
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        // This is Integer.MAX_VALUE for two or more items, so the pager can keep moving forward
        // through the repeated views.
        return count;
    }

    /**
     * 对view的实例化的调用
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One view serves many positions, so it is first taken out of the container and then added
        // for this position. For example, with 3 items, position 7 uses view 7 % 3 = 1.
        container.removeView(itemViews[position % itemViews.length]);
        container.addView(itemViews[position % itemViews.length]);
        return itemViews[position % itemViews.length];
    }

    /**
     * Nothing is removed here, because instantiateItem detaches and re-adds each shared view
     * itself.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * 完成对item视图的调用
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager re-create every page on notifyDataSetChanged instead of
        // keeping its cached ones.
        return POSITION_NONE;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    public HotDisplayPagerAdapter(final Context context, final List<DisplayItem> itemList, String source, int resId) {
        this.context = context;
        this.source = source;

        if (itemList.isEmpty()) {
            this.count = 0;
        }

        /** 只有一张图片时，只显示 一张图片 */
        if (itemList.size() == 1) {
            this.count = 1;
        }

        /** 两张图片时，也需要重复数据 */
        this.itemViews = new View[itemList.size() == 2 ? itemList.size() + 2
                : itemList.size()];

        if (resId == -1) {
            resId = R.layout.m4399_view_hot_display_item;
        }
        // Two items are built into four views in the order 0, 1, 0, 1, so the previous, current
        // and next positions never map to the same view. Three or more items get one view each.
        for (int i = 0; i < itemViews.length; i++) {

            // The view is inflated with the application context and no parent; instantiateItem
            // adds it to the pager later.
            View view = LayoutInflater.from(RenvaNiaApplication.getContext())
                    .inflate(resId, null);
            // With two items and i = 3, the item index is 3 % 2 = 1 and the reported banner
            // position is 2.
            final DisplayItem item = itemList.get(i % itemList.size());
            // 统计的“轮播位置”的值从1开始
            final int position = (i % itemList.size()) + 1;
            final ImageView picture = (ImageView) view.findViewById(R.id.iv_picture);
            ImageUtil.load(context, item.getPictureURL(), picture, new ImageLoader.RequestListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The image view's background is cleared once the picture is ready.
                    // setBackground needs API 16, so older versions use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        picture.setBackground(null);
                    } else {
                        picture.setBackgroundDrawable(null);
                    }
                    return false;
                }

                @Override
                public boolean onException(Exception e) {
                    return false;
                }
            });
            /**
             * 处理点击事件，根据类型跳转到视频、游戏、活动或直播页面
             */
            if (item.getType() == 1) {
                // Type 1 opens video playback with the item's video fields. Types 2, 4 and 5 below
                // open a game tab page, an activity page and a live room. Any other type leaves
                // the banner with no click action.
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // In every branch the click is reported before the new screen is opened.
                        reportBannerClick(position);
                        // 跳转到视频详情
                        PlayVideoActivity.enterActivity(HotDisplayPagerAdapter.this.context,
                                item.getVideoId(), item.getVideoName(), item.getVideoPath(), item
                                        .getPictureURL(), item.getGameName());
                    }
                });
            } else if (item.getType() == 2) {
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        reportBannerClick(position);
                        GameTabActivity.enterActivity(HotDisplayPagerAdapter.this.context, item.getGameId());
                    }
                });
            } else if (item.getType() == 4) {
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        reportBannerClick(position);
                        // 跳转到活动页面
                        ActiveDetailPageActivity.enterActivity(context, item.getActiveId());
                    }
                });
            } else if (item.getType() == 5) { // 跳转到直播间
                view.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        reportBannerClick(position);
                        // The numeric room id is passed on as a string.
                        LivePlayerUtil.enterLivePlayer(context, String.valueOf(item.getRoomId()));
                    }
                });
            }
            itemViews[i] = view;
        }
    }

    /**
     * 上报轮播图片点击数据事件
     */
    private void reportBannerClick(int position) {
        // Each handled source sends the same key with the 1-based banner position and differs only
        // in the event name.
        switch (source) {
            case "hot":
                HashMap<String, String> parms = new HashMap<>();
                parms.put("轮播图位置", position + "");
                AnalyticsUtil.trackEventWithParams("hot_hotdisplayer_click", parms);
                break;
            case "video":
                HashMap<String, String> videoparms = new HashMap<>();
                videoparms.put("轮播图位置", position + "");
                AnalyticsUtil.trackEventWithParams("videopage_hotdisplayer_click", videoparms);
                break;
            case "livesetting":
                HashMap<String, String> livesetParams = new HashMap<>();
                livesetParams.put("轮播图位置", position + "");
                AnalyticsUtil.trackEventWithParams("livesetting_hotdisplayer_click", livesetParams);
                break;
            case "game_detail":
                Map<String, String> eventKeyValue = new HashMap<>();
                eventKeyValue.put("轮播图位置", position + "");
                AnalyticsUtil.trackEventWithParams("gamedetail_hotdisplayer_click", eventKeyValue);
                break;
            default:
                break;
        }
    }

}
