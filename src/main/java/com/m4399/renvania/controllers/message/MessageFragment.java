/*
 * Runs the message centre as two pages in a ViewPager with a MagicIndicator tab bar. initViews
 * picks the first page, hides the title bar of every page view created under this fragment, and
 * wires the adapter and the tabs. The tab labels live in tabTitles and are rebuilt from TAB_NAMES
 * by updateTabBadge, which pushes them to the same SimpleTabAdapter that initViews created.
 * updateTabBadge only refreshes the tabs after initViews has run.
 */
package com.m4399.renvania.controllers.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.mine.MessageCategoryFragment;
import com.m4399.renvania.manager.LoginManager;
import com.renvania.media.im.tab.SimpleTabAdapter;
import com.renvania.media.im.util.TabUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 消息中心：通知（消息分类，或 "type" 附加值所指一类消息的列表）和私信（聊天列表）两页；
 * 页签标题带未读数。
 */
public class MessageFragment extends BaseFragment {
    /**
     * Fixed base names. The badge text is always rebuilt from these, so a count never piles onto
     * an earlier count.
     */
    private static final String[] TAB_NAMES = {"通知", "私信"};

    /**
     * Both pages are created with the fragment. Slot 0 may be swapped in initViews before the
     * adapter first reads it.
     */
    private final Fragment[] pages = {new MessageCategoryFragment(), new ChatListFragment()};
    /**
     * A mutable copy holding the labels currently shown. It starts equal to TAB_NAMES.
     */
    private final String[] tabTitles = TAB_NAMES.clone();
    private SimpleTabAdapter tabAdapter;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_message, container, false);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.message_center);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The category page opens this page with a message category (1 to 4) as "type": the
        // notice tab then lists that category.
        int type = getActivity().getIntent().getIntExtra("type", 0);
        if (type > 0) {
            // The type is copied under "category", the key MessageListActivity.getCategory reads,
            // for the list page that replaces the category page in slot 0.
            getActivity().getIntent().putExtra("category", type);
            pages[0] = new MessageListFragment();
        }
        // A page that is also a screen of its own brings its own title bar; under the centre's bar it is hidden.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment page, View view, Bundle savedInstanceState) {
                View pageTitleBar = view.findViewById(R.id.title_bar);
                if (pageTitleBar != null) {
                    pageTitleBar.setVisibility(View.GONE);
                }
            }
        }, false);
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter hands back the same instances from pages rather than creating new
                // ones per position.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        tabAdapter = new SimpleTabAdapter(getActivity(), viewPager);
        TabUtil.init(getActivity(), indicator, tabAdapter, viewPager, tabTitles, true);
    }

    /**
     * 未登录时页内操作要求先登录
     */
    public void lazyLoad() {
        new LoginManager(getActivity()).login2();
    }

    /**
     * 页签标题后显示未读数，0 时只显示名称
     */
    public void updateTabBadge(int index, int count) {
        // Indexes outside 0..1 are ignored rather than throwing.
        if (index < 0 || index >= tabTitles.length) {
            return;
        }
        // Example: index 1 with count 3 gives "私信(3)". Count 0 or below gives plain "私信".
        tabTitles[index] = count > 0 ? TAB_NAMES[index] + "(" + count + ")" : TAB_NAMES[index];
        // tabAdapter is null until initViews runs. Titles set before that are kept in tabTitles
        // and used when TabUtil.init builds the tabs.
        if (tabAdapter != null) {
            tabAdapter.setTabTitles(tabTitles);
            tabAdapter.notifyDataSetChanged();
        }
    }
}
