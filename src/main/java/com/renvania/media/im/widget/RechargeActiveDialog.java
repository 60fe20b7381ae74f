/*
 * Shows a recharge promotion dialog built from a RechargeConfig. Each amount tab gets a pager page
 * holding a horizontal gift list, and an optional tab strip switches between pages. The
 * constructor decides from the tab count whether the strip is shown, and onCreate sizes the window
 * from that. initViews then wires the clicks and bindData fills the views, so the views must exist
 * before bindData runs. The pager's current page is the selected amount, which the recharge button
 * passes to the OnConfirmListener. Recharge taps, rule opens and every dismissal are reported
 * through reportEvent, tagged with the from source.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.RechargeGiftListAdapter;
import com.renvania.media.im.adapter.RechargeGiftPagerAdapet;
import com.renvania.media.im.adapter.RechargeOptionTabAdapter;
import com.renvania.media.im.adapter.holder.RechargeGiftViewHolder;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.RechargeConfig;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;

import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * @desc 充值活动弹窗
 **/
public class RechargeActiveDialog extends Dialog {
    /**
     * Log tag used when a configured color fails to parse.
     */
    public static final String TAG = "RechargeActiveDialog";
    /**
     * Values for from. FROM_RECHARGE selects the first branch of reportEvent; for any other value
     * the string itself is sent as "source".
     */
    public static final String FROM_RECHARGE = "recharge";
    public static final String FROM_GUARD = "guard";
    public static final String FROM_VIDEO = "video";
    public static final String FROM_LIVE = "live";
    private ImageView bgImage;
    private TextView ruleText;
    private TextView rechargeText;
    private ViewPager giftPager;
    private MagicIndicator tabIndicator;
    private List<View> pageViews;
    /**
     * Set once in the constructor and true only for more than one tab. It picks the window height
     * and whether the tab strip is shown.
     */
    private boolean hasMultipleTabs;
    private RechargeConfig config;
    // 点击确定事件回调
    private OnConfirmListener confirmListener;
    // 打点参数
    private String from;

    /**
     * Defaults the tracking source to FROM_RECHARGE.
     */
    public RechargeActiveDialog(@NonNull Context context, RechargeConfig config) {
        this(context, config, FROM_RECHARGE);
    }

    public RechargeActiveDialog(@NonNull Context context, RechargeConfig config, String from) {
        super(context, R.style.YPSDK_Theme_Base_Compat_Dialog);
        this.from = from;
        this.config = config;
        // A null tab list counts as a single tab here.
        hasMultipleTabs = this.config.getTabList() != null && this.config.getTabList().size() > 1;
    }

    private void initViews() {
        bgImage = (ImageView)findViewById(R.id.iv_bg);
        ruleText = (TextView)findViewById(R.id.tv_rule);
        rechargeText = (TextView)findViewById(R.id.tv_to_recharge);
        giftPager = (ViewPager)findViewById(R.id.vp_gift);
        tabIndicator = (MagicIndicator)findViewById(R.id.tab_layout);
        // Taps outside the card land on the root view and close the dialog.
        findViewById(R.id.root_view).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        //背景图消费点击事件，不设置事件穿透
        bgImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //不做处理
            }
        });
        rechargeText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Without a listener the button only dismisses. With one, the amount string is
                // parsed to an int, e.g. "30" gives 30, and a "recharge" event is reported. The
                // following dismiss also reports "turnoff", so a confirm sends both events.
                if(confirmListener != null){
                    String amount = getSelectedAmount();
                    confirmListener.onConfirm(Integer.valueOf(amount));
                    reportEvent("recharge");
                }
                dismiss();
            }
        });
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button label in step with the page; e.g. tab "50" gives 立即充值(50元).
                rechargeText.setText("立即充值("+config.getTabList().get(position)+"元)");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs on every way of closing (root tap, button, back), so each close reports "turnoff".
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reportEvent("turnoff");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // bindData uses the fields it assigns.
        setContentView(R.layout.m4399_ypsdk_widget_recharge_active_dialog);
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Height is 418dp with the tab strip and 380dp without, capped at the screen height.
            // E.g. 418dp at density 3 is 1254px, which is cut to 1200px on a 1200px-tall screen.
            attributes.height = DensityUtil.dpToPx(getContext(), hasMultipleTabs ? 418F : 380F);
            int screenHeight = DensityUtil.getScreenHeight(getContext());
            if(attributes.height > screenHeight){
                attributes.height = screenHeight;
            }
            window.setAttributes(attributes);
        }
        initViews();
        bindData();
    }

    /**
     * Relies on the views found in onCreate, so it must not run before that. The label starts with
     * the first tab, matching the pager's first page.
     */
    public void bindData(){
        // 设置背景图
        ImageUtil.load(getContext(),config.getBgImage(),bgImage);
        rechargeText.setText("立即充值("+config.getTabList().get(0)+"元)");
        // One mutated drawable, with the configured fill and a 2dp stroke, is shared by every gift
        // list adapter.
        Drawable giftBgDrawable = createBackgroundDrawable(R.drawable.m4399_ypsdk_xml_shape_recharge_dialog_gift_item_bg,
                config.getGiftBgColor(),
                config.getGiftStrokeColor());
        pageViews = new ArrayList<>();
        for(int i=0;i<config.getTabList().size();i++){
            // Only the first three tabs get a page.
            if(i < 3) {
                View pageView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_ypsdk_view_recharge_active_dialog_vp_page, null);
                RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.rv_gift);
                String tabTitle = config.getTabList().get(i);
                // Gifts are looked up by the tab's title string as the key in the gift map.
                List<Gift> gifList = config.getGiftMap().get(tabTitle);
                // With four or more gifts the list gets 8dp side padding that items scroll over,
                // since clipping to padding is off. Shorter lists disable the overscroll effect
                // instead.
                if (gifList.size() >= 4) {
                    int offsetH = DensityUtil.dpToPx(getContext(), 8);
                    recyclerView.setClipToPadding(false);
                    recyclerView.setPadding(offsetH, 0, offsetH, 0);
                } else {
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                BaseRefreshAdapter<Gift, RechargeGiftViewHolder> adapter = new RechargeGiftListAdapter(giftBgDrawable, config.getGiftTextColor());
                adapter.replaceAll(gifList);
                recyclerView.setAdapter(adapter);
                pageViews.add(pageView);
            }
        }
        // Pages are index-aligned with the tab list, which getSelectedAmount and onPageSelected
        // rely on.
        giftPager.setAdapter(new RechargeGiftPagerAdapet(pageViews));
        // 需要显示多个充值选项
        if(hasMultipleTabs){
            tabIndicator.setVisibility(View.VISIBLE);
            CommonNavigator navigator = new CommonNavigator(getContext());
            Drawable tabSelectBgDrawable = createBackgroundDrawable(R.drawable.m4399_ypsdk_xml_shape_recharge_active_dialog_tab_selected_bg,
                    config.getTabSelectedBgColor(),
                    null);
            navigator.setAdapter(new RechargeOptionTabAdapter(giftPager,config.getTabList(),tabSelectBgDrawable,config));
            // Non-adjust mode lets tabs keep their own width instead of being stretched to fill
            // the strip.
            navigator.setAdjustMode(false);
            tabIndicator.setNavigator(navigator);
            // Links the indicator to the pager so page changes move the selected tab.
            ViewPagerHelper.bind(tabIndicator,giftPager);
        }else{
            tabIndicator.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the rule link's space in the layout when there are no
        // rules.
        ruleText.setVisibility(TextUtils.isEmpty(config.getRules()) ? View.INVISIBLE : View.VISIBLE);
        if(ruleText.getVisibility() == View.VISIBLE){
            ruleText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(getWindow() == null){
                        return;
                    }
                    // The rule dialog takes this window's height so both appear the same size.
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    Dialog dialog = new RechargeActiveRuleDialog(getContext(),config.getRules(),attributes.height);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ruleText.setVisibility(View.VISIBLE);
                        }
                    });
                    // The rule link stays hidden while the rule dialog is open and is shown again
                    // when that dialog is dismissed.
                    ruleText.setVisibility(View.INVISIBLE);
                    dialog.show();
                    reportEvent("rules");
                }
            });
        }
        // 以下设置对应控件的颜色和样式
        applyTextColor(ruleText,config.getRuleTextColor());
        applyTextColor(rechargeText,config.getRechargeBtnTextColor());
        applyBackground(rechargeText,R.drawable.m4399_ypsdk_xml_shape_recharge_dialog_recharge_btn_bg,config.getRechargeBtnBgColor());
        // The tab strip gets its background even when it is hidden.
        applyBackground(tabIndicator,R.drawable.m4399_ypsdk_xml_shape_recharge_active_dialog_tab_bg,config.getTabBannerBgColor());
    }

    /**
     * 当前选中的充值金额，为空时返回"0"
     */
    private String getSelectedAmount(){
        // Reads the tab at the pager's current page, so the amount follows whichever page the user
        // swiped to.
        String amount = config.getTabList().get(giftPager.getCurrentItem());
        if(TextUtils.isEmpty(amount)){
            amount = "0";
        }
        return amount;
    }

    private void reportEvent(String position){
        HashMap<String,String> data = new HashMap<String,String>();
        // The first branch is taken when from refers to the FROM_RECHARGE constant, as with the
        // two-argument constructor. Its event name depends on whether the config marks a first
        // recharge.
        if(from == FROM_RECHARGE){
            data.put("position",position);
            ListenerUtil.onReceive(config.isFirstRecharge() ? "recharge_dialog_first_charge_click" : "recharge_dialog_preferential_click",data);
        }else{
            // Other sources also send the selected amount and the source string.
            data.put("position",position);
            data.put("value", getSelectedAmount());
            data.put("source",from);
            ListenerUtil.onReceive("livepage_dialog_first_charge_click",data);
        }
    }

    private void applyTextColor(TextView textView,String colorText){
        try{
            // Any parse failure, including null or empty text, is caught and logged, and the
            // layout's color is kept.
            int color = Color.parseColor(colorText);
            textView.setTextColor(color);
        }catch (Exception ex){
            LogUtil.d(TAG,"text color parse error -- "+colorText);
        }
    }

    private void applyBackground(View view,@DrawableRes int shapeResId,@Nullable String bgColorText){
        Drawable drawable = createBackgroundDrawable(shapeResId,bgColorText,null);
        // The background is replaced even when the color is missing or invalid; the shape then
        // keeps its resource color.
        view.setBackgroundDrawable(drawable);
    }

    private Drawable createBackgroundDrawable(@DrawableRes int shapeResId,@Nullable String bgColorText,@Nullable String strokeColorText){
        // The resource must be a shape so the cast to GradientDrawable holds. mutate keeps color
        // changes off other drawables loaded from the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable)ContextCompat.getDrawable(getContext(),shapeResId).mutate();
        try{
            // Empty values leave the shape's own fill or stroke. A bad fill color throws before
            // the stroke step, so neither change is applied in that case.
            if(!TextUtils.isEmpty(bgColorText)) {
                int bgColor = Color.parseColor(bgColorText);
                gradientDrawable.setColor(bgColor);
            }
            if(!TextUtils.isEmpty(strokeColorText)) {
                // Stroke width is fixed at 2dp.
                int strokeWidth = DensityUtil.dpToPx(getContext(), 2);
                int strokeColor = Color.parseColor(strokeColorText);
                gradientDrawable.setStroke(strokeWidth, strokeColor);
            }
        }catch (Exception ex){
            LogUtil.d(TAG,"bg color parse error -- "+bgColorText+"--"+strokeColorText);
        }
        return gradientDrawable;
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        confirmListener = listener;
    }

    /**
     * Receives the amount of the tab shown when the recharge button is tapped, or 0 if that tab's
     * text was empty.
     */
    public interface OnConfirmListener{
        void onConfirm(int selectAmount);
    }
}
