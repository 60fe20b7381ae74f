/*
 * Shows banner images in a ViewPager that loops by reporting a huge page count and mapping each
 * position onto a fixed set of pre-built views. The constructor inflates every view, loads its
 * image and attaches a click action chosen by the banner's level. instantiateItem hands out those
 * views by position modulo their number, and clicks report the banner index before acting.
 */
package com.renvania.media.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.im.R;
import com.renvania.media.live.entity.LiveConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 轮播图片
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Built once in the constructor and reused, because destroyItem never removes them.
     */
    private View[] views;

    /**
     * Large enough to scroll for a long time in either direction; it is set to 1 for a single
     * banner so that it does not loop.
     */
    private int count = Integer.MAX_VALUE;

    private String source = "default";

    /**
     * @param context 上下文
     * @param banner  轮播图
     */
    @SuppressLint({"InflateParams", "NewApi"})
    public BannerPagerAdapter(Context context, List<LiveConfig> banner, String from) {
        this.context = context;
        source = from;
        if (banner.size() == 1) {
            count = 1;
        }
        int size = banner.size();
        if (banner.size() == 2) {
            // With two banners the views are doubled to four (banner indexes 0, 1, 0, 1) so a page
            // and both its neighbours map to different View objects; with only two views, the
            // pages on either side of the current one would need the same view.
            size = banner.size() + 2;
        }
        views = new View[size];
        for (int index = 0; index < views.length; index++) {
            View view = LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_view_banner_item, null);

            final LiveConfig item = banner.get(index % banner.size());
            // The source banner index, so a duplicated view reports the same position as the view
            // it copies.
            final int idx = index % banner.size();
            ImageView defaultPage = view.findViewById(R.id.iv_picture);

            ImageUtil.load(BannerPagerAdapter.this.context, item.getAvatarUrl(), defaultPage
                    , R.drawable.m4399_ypsdk_png_live_setting_bottom_ad_bg);

            // Levels 1 to 5 each get their own action; any other level leaves the banner without a
            // click listener.
            if (item.getLevel() == 1) {
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        reportBannerClick(idx);
                        YPReflexUtil.enterPlayVideoActivity(BannerPagerAdapter.this.context, item.getScore(), item.getTag(), item.getColor(), item.getAvatarUrl(), item.getExtra(), false);
                    }
                });
            } else if (item.getLevel() == 2) {
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        reportBannerClick(idx);
                        YPReflexUtil.enterGameTabActivity(BannerPagerAdapter.this.context, item.getTotal());
                    }
                });
            } else if (item.getLevel() == 4) {
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        reportBannerClick(idx);
                        ListenerUtil.onActive(BannerPagerAdapter.this.context, item.getPosition(), item.getSubtitle(), item.getSummary());
                    }
                });
            } else if (item.getLevel() == 5) {
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        reportBannerClick(idx);
                        YPReflexUtil.enterLivePlayerActivity(BannerPagerAdapter.this.context, String.valueOf(item.getStatus()));
                    }
                });
            } else if (item.getLevel() == 3) {
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        reportBannerClick(idx);
                        ListenerUtil.onActive(BannerPagerAdapter.this.context, 0, "", item.getLabel());
                    }
                });
            }
            views[index] = view;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position % views.length];
        // The cached view may still be attached from an earlier position because destroyItem is
        // empty; it is detached first, since adding a view that already has a parent throws.
        container.removeView(view);
        View _view = views[position % views.length];
        container.addView(_view);
        // Returns the view itself, which is why isViewFromObject compares identity.
        return views[position % views.length];
    }

    private void reportBannerClick(int index) {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", index + "");
        ListenerUtil.onReceive("mylive_carousel_click", map);
    }
}
