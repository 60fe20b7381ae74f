/*
 * Binds a list of gifts into grid cells for a gift panel, in one of two modes fixed at
 * construction: a cost mode that prints each gift's price, and a package mode that dims gifts that
 * cannot be sent and runs a marquee of count and tags. Each bind first sizes the cell to a share
 * of the screen width. It then shows either a static image or, for the selected gift, an animated
 * SVGA preview. The preview is parsed asynchronously, and the shared selectedType field lets a
 * late parse result be dropped when another gift type has been bound as selected since.
 */
package com.renvania.media.live.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.SimpleMarqueeFactory;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.player.util.SvgaCache;
import com.renvania.media.live.res.R2;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    /**
     * 消耗模式
     */
    public static final int MODE_COST = 0;
    /**
     * 包裹模式
     */
    public static final int MODE_PACKAGE = 1;

    /**
     * Used for inflation, resource strings, image loading and screen measurement; adjustItemWidth
     * skips sizing when it is null.
     */
    private Context context;
    /**
     * Either MODE_COST or MODE_PACKAGE; any other value binds only the name, the flag and the
     * image.
     */
    private int mode;
    /**
     * One parser instance serves every preview request from this adapter.
     */
    private SVGAParser svgaParser;
    /**
     * Type of the last gift bound while selected; SVGA parse callbacks compare against it so only
     * the current selection's preview gets attached.
     */
    private int selectedType;
    /**
     * Held by reference from setGifts; null means zero items.
     */
    private List<Gift> gifts;

    public GiftAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.svgaParser = new SVGAParser(context);

        // The stable ids here are the positions returned by getItemId.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    /**
     * 指定数据绑定位置和View
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {

        // Width is reset on every bind, whether the holder is new or recycled.
        adjustItemWidth(holder);

        final Gift gift = gifts.get(position);
        // 1.礼物名字
        holder.nameText.setText(gift.getName());
        // 2.标签
        if (!TextUtils.isEmpty(gift.getFlagImage())
                && gift.getFlagExpireTime() > System.currentTimeMillis()
        ) {
            // The flag shows only when it has an image and its expiry, compared in milliseconds
            // with System.currentTimeMillis, is still ahead; in package mode the branch below
            // overrides this choice.
            holder.flagImage.setVisibility(View.VISIBLE);
            ImageUtil.load(context, gift.getFlagImage(), holder.flagImage);
        } else {
            holder.flagImage.setVisibility(View.GONE);
        }

        switch (mode) {
            case MODE_COST: {// 消耗模式
                String costStr;
                // Category 3 gifts show their ytCost with the youtiao string; every other category
                // shows getCost with the hebi string.
                if (gift.getCategory() == 3) {
                    costStr = context.getString(R2.ResourceStrings.ypsdk_youtiao_count, gift.getYtCost());
                } else {
                    costStr = context.getString(R2.ResourceStrings.ypsdk_hebi_count, gift.getCost());
                }
                holder.costText.setText(costStr);
                break;
            }
            case MODE_PACKAGE: {// 包裹模式
                // Gifts that cannot be sent stay non-clickable and are drawn with a grey name and
                // half alpha, 128 of 255.
                holder.itemView.setClickable(gift.canSend());
                holder.nameText.setTextColor(Color.parseColor(gift.canSend() ? "#ffffff" : "#999999"));
                SVGAImageView svgaImageView = holder.svgaImage;
                svgaImageView.setAlpha(gift.canSend() ? 255 : 128);
                if (gift.isNew()) {
                    // Package mode replaces the expiring flag with a fixed new-package badge, or
                    // hides it, whatever the first check decided.
                    holder.flagImage.setImageResource(R2.drawable.m4399_ypsdk_png_live_new_package);
                    holder.flagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.flagImage.setVisibility(View.GONE);
                }

                holder.costText.setVisibility(View.GONE);
                // 跑马灯处理
                holder.marqueeView.setVisibility(View.VISIBLE);
                holder.marqueeView.setTextColor(Color.parseColor(gift.canSend() ? "#fdb300" : "#996b00"));
                // A fresh factory on each bind replaces any entries left by the previous gift in
                // this recycled view.
                MarqueeFactory marqueeFactory = new SimpleMarqueeFactory<>(context);
                List<String> hots = new ArrayList<>();
                hots.add(context.getString(R2.ResourceStrings.ypsdk_gift_count, gift.getCount()));
                // Tags join the marquee only for the selected gift: a selected gift with two tags
                // yields three entries and flips, while an unselected one has only the count and
                // is stopped.
                boolean canScroll = gift.isSelected() && gift.getDisplayTags() != null;
                if (canScroll) {
                    hots.addAll(gift.getDisplayTags());
                }
                marqueeFactory.setData(hots);
                holder.marqueeView.setMarqueeFactory(marqueeFactory);
                if (hots.size() > 1) {
                    // Checking isFlipping avoids restarting a marquee that is already running on
                    // rebind.
                    if (!holder.marqueeView.isFlipping()) {
                        holder.marqueeView.startFlipping();
                    }
                } else {
                    holder.marqueeView.stopFlipping();
                }
                break;
            }
        }
        // Recorded before the preview parse starts so that its callback can compare against it.
        if (gift.isSelected()) {
            selectedType = gift.getType();
        }
        // Clears any animation left from the gift this recycled holder showed before.
        holder.svgaImage.stopAnimation(true);
        if (gift.isSelected()) {
            holder.itemView.setBackgroundResource(R2.drawable.m4399_ypsdk_xml_shape_gift_item_selected_bg);
            if (!TextUtils.isEmpty(gift.getEffectSvgaPreviewUrl())) {
                // 加载svga预览
                Glide.with(context)
                        .clear(holder.svgaImage);
                // The pending Glide load for this view is cancelled just before, and the drawable
                // is emptied here. This stops a late static image from covering the preview and
                // keeps the old picture from showing while parsing runs.
                holder.svgaImage.setImageDrawable(null);
                SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                        // If the selection moved to a gift of another type while parsing, the
                        // result is dropped.
                        if (gift.getType() == selectedType) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            holder.svgaImage.setImageDrawable(drawable);
                            holder.svgaImage.startAnimation();
                        }
                    }

                    // Parse failures are ignored, leaving the image empty.
                    @Override
                    public void onError() {

                    }
                };
                // A locally cached copy of the preview is preferred; a null stream means there is
                // no cached copy, so the file is fetched from its URL instead.
                InputStream is = SvgaCache.openSvgaStream(context, gift.getEffectSvgaPreviewUrl());
                if (is == null) {
                    try {
                        svgaParser.parse(
                                new URL(gift.getEffectSvgaPreviewUrl()),
                                parseCompletion);
                    } catch (MalformedURLException e) {
                        // A malformed URL leaves the image view empty, since it was cleared above.
                        e.printStackTrace();
                    }
                } else {
                    // The MD5 of the preview URL serves as the key for this parse, so the same URL
                    // always gives the same key.
                    svgaParser.parse(is, Md5Utils.md5(gift.getEffectSvgaPreviewUrl()), parseCompletion, true);
                }
            } else {
                // 加载静态图
                loadImage(gift.getImageUrl(), holder.svgaImage);
            }
        } else {
            // Unselected cells lose any selection background set on an earlier bind of this
            // holder.
            holder.itemView.setBackgroundDrawable(null);
            // 礼物图
            loadImage(gift.getImageUrl(), holder.svgaImage);
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   All views will be children of the given RecyclerView
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so RecyclerView adds it itself and the
        // params are RecyclerView.LayoutParams, which adjustItemWidth casts to.
        return new GiftViewHolder(LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_live_gift_item, parent, false));
    }

    /**
     * Caches the five child views of a gift cell, looked up once per inflated layout.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        private SVGAImageView svgaImage;
        private TextView nameText;
        private TextView costText;
        private ImageView flagImage;
        private SimpleMarqueeView<String> marqueeView;

        public GiftViewHolder(View itemView) {
            super(itemView);

            svgaImage = (SVGAImageView) itemView.findViewById(R2.id.civ_gift_image);
            nameText = (TextView) itemView.findViewById(R2.id.tv_gift_name);
            costText = (TextView) itemView.findViewById(R2.id.tv_gift_cost);
            flagImage = (ImageView) itemView.findViewById(R2.id.iv_flag);
            marqueeView = (SimpleMarqueeView) itemView.findViewById(R2.id.mqv_gift_cost);
        }
    }

    /**
     * 加载礼物图片，地址未变且已有位图时不重复加载
     */
    private void loadImage(String imgUrl, ImageView imgView) {
        // Only a BitmapDrawable counts as loaded; an SVGA preview drawable or an empty view forces
        // a reload.
        boolean hasLoaded = imgView.getDrawable() != null && imgView.getDrawable() instanceof BitmapDrawable;
        // The tag stored under civ_gift_image holds the last URL requested for this view, so
        // rebinding the same gift while a bitmap is already shown skips the load.
        if (!imgUrl.equals(imgView.getTag(R2.id.civ_gift_image))
                ||
                !hasLoaded
        ) {
            ImageUtil.load(context, imgUrl, imgView);
            imgView.setTag(R2.id.civ_gift_image, imgUrl);
        }
    }

    /**
     * 当 item view刚attached到Window的时候，无论是新的view还是被复用的旧view都会被调用，表示该view已经与
     * window绑定，在此处重新播放未在播放的svga动画
     *
     * @param holder ViewHolder
     */
    @Override
    public void onViewAttachedToWindow(@NonNull final GiftViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 该item需要显示svga
        if (holder.svgaImage.getDrawable() != null
                && holder.svgaImage.getDrawable() instanceof SVGADrawable
                && !holder.svgaImage.isAnimating()
        ) {
            // Restarts a preview whose animation stopped while the view was off the window; static
            // bitmaps are skipped by the instanceof check.
            holder.svgaImage.startAnimation();
        }
    }

    public void setGifts(List<Gift> gifts) {
        // The list is kept as passed, so later changes to it need another notify call.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * 动态设置每个item的宽度，使一行显示四个或者七个
     *
     * @param viewHolder ViewHolder
     */
    private void adjustItemWidth(RecyclerView.ViewHolder viewHolder) {
        // The cast relies on params created by RecyclerView, as onCreateViewHolder ensures.
        ViewGroup.MarginLayoutParams originParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        if (context == null) {
            return;
        }
        int innerWidth = 0;
        if (context instanceof Activity) {
            // Only an exact SCREEN_ORIENTATION_PORTRAIT request gives four per row; unspecified or
            // sensor orientations fall through to seven.
            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // 竖屏的activity中显示4个
                innerWidth = DensityUtil.getScreenWidth(context) / 4;
            } else {
                // 其他方向显示7个
                innerWidth = DensityUtil.getScreenWidth(context) / 7;
            }
        } else {
            // Without an Activity, ScreenUtil.isLandscape on the current context decides.
            if (ScreenUtil.isLandscape(context)) {
                innerWidth = DensityUtil.getScreenWidth(context) / 7;
            } else {
                innerWidth = DensityUtil.getScreenWidth(context) / 4;
            }
        }
        // Cells never drop below 90dp: at density 3 the floor is 270px, so a 1920px-wide screen at
        // seven per row gives 274px and keeps it, while a 1280px-wide one gives 182px and is
        // raised to 270px.
        if (innerWidth < DensityUtil.dip2px(context, 90)) {
            innerWidth = DensityUtil.dip2px(context, 90);
        }
        originParams.width = innerWidth;
        viewHolder.itemView.setLayoutParams(originParams);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }


}
