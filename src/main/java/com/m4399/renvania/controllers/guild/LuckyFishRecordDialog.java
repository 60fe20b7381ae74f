/*
 * Shows a bottom-anchored dialog with two ranking pages in a ViewPager and a tab indicator above
 * them. The dialog is full width and 467 dp tall. onCreate makes the page list, and onCreateView
 * appends one LuckyFishRankFragment and one LuckyFishThrowRankFragment to it. The pager adapter
 * reads that list and tabTitles, and the tab strip reads tabTitles, so both must keep the same
 * length and order. Each page change sends an analytics event. The same stop and resume toggling
 * of window animations as the other bottom dialogs stops the window from animating when it
 * returns.
 */
package com.m4399.renvania.controllers.guild;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LuckyFishRecordDialog extends com.renvania.framework.base.SafeDialogFragment {

    /**
     * Becomes false at the first stop; after that every resume schedules the bottom-dialog
     * animations to be put back.
     */
    private boolean animationEnabled = true;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private LuckyFishRankFragment rankFragment;
    private LuckyFishThrowRankFragment throwRankFragment;
    /**
     * List order is page order: index 0 is the rank page and index 1 the throw rank page.
     */
    private List<Fragment> fragments;

    private FragmentPagerAdapter pagerAdapter;
    private SimpleTabAdapter tabAdapter;

    /**
     * Titles by page position, used by getPageTitle and by TabUtil.init; there must be one entry
     * per fragment in the list.
     */
    private String[] tabTitles = new String[]{"上期瓜分榜", "上期抛出榜"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: 无标题样式
        setStyle(1, R.style.YPSDK_Theme_BottomDialog);
        // Created once per fragment instance, before any view exists; onCreateView fills it.
        fragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View v = inflater.inflate(R.layout.m4399_fragment_lucky_fish_record_dialog, container, false);

        magicIndicator = (MagicIndicator) v.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);

        // FragmentPagerAdapter calls getItem only when the child FragmentManager has no fragment
        // for that position, so after restoration the pages come from the manager rather than from
        // these new instances.
        rankFragment = new LuckyFishRankFragment();
        throwRankFragment = new LuckyFishThrowRankFragment();
        fragments.add(rankFragment);
        fragments.add(throwRankFragment);

        // The child FragmentManager makes the pages belong to this dialog, so they go away with
        // it.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Valid positions are 0 and 1; a position at or past tabTitles.length would throw
                // ArrayIndexOutOfBoundsException.
                return tabTitles[position];
            }
        };
        tabAdapter = new SimpleTabAdapter(getContext(), viewPager);
        viewPager.setAdapter(pagerAdapter);

        // Selected tabs use the gold color and 16 dp text, and unselected tabs use white 15 dp
        // text. The indicator line is 24 dp wide and 3 dp high, with every size converted to
        // pixels by DensityUtil.
        tabAdapter.getTabConfig()
                .setIndicatorColor(Color.parseColor("#A67200"))
                .setTextSelectColor(Color.parseColor("#A67200"))
                .setTextSelectSize(DensityUtil.dpToPx(getContext(), 16.0f))
                .setTextUnSelectColor(getResources().getColor(R.color.m4399youpai_white_color))
                .setTextUnSelectSize(DensityUtil.dpToPx(getContext(), 15.0f))
                .setIndicatorLineWidth(DensityUtil.dpToPx(getContext(), 24.0f))
                .setIndicatorLineHeight(DensityUtil.dpToPx(getContext(), 3.0f));
        TabUtil.init(getContext(), magicIndicator, tabAdapter, viewPager, tabTitles, true);


        // The close icon dismisses the dialog; a tap outside does the same because
        // setCanceledOnTouchOutside(true) is set above.
        v.findViewById(R.id.iv_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 sends type putin and any other position sends devide, so a third page
                // would also report devide.
                HashMap<String, String> params = new HashMap<>();
                if (position == 0) {
                    params.put("type", "putin");
                } else {
                    params.put("type", "devide");
                }
                // Sent only on a real page change: ViewPager does not call onPageSelected for the
                // page shown when the adapter is first set.
                AnalyticsUtil.trackEventWithParams("guild_lucky_fish_button_accumulated_click", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a stop has cleared the animations; the 500 ms delay lets the dialog
        // reappear before the style is put back.
        if (getView() != null && !animationEnabled) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the dialog may be gone when the delayed task runs.
                    if (!animationEnabled && getDialog() != null) {
                        Window window = getDialog().getWindow();
                        if (window != null) {
                            window.setWindowAnimations(R.style.YPSDK_Theme_BottomDialog);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Set in onStart, once the dialog window exists: full width, 467 dp high, anchored to the
        // bottom, with the background dimmed by half.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtil.dpToPx(getContext(), 467.0f);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Clearing animations here keeps the hide on stop and the next show from animating;
            // the flag changes only when a window exists.
            window.setWindowAnimations(0);
            animationEnabled = false;
        }
    }
}
