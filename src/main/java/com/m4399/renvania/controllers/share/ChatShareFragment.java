/*
 * Hosts two share-recipient lists, followed users and fans, in a pager with matching tabs, plus
 * cancel and search entries. initIntentData reads the ShareEntity from the activity intent and
 * prepares a LoginManager whose cancel or failure closes the screen. loadData starts a login
 * behind a progress dialog when no user is logged in. The fragment listens on the event bus from
 * onCreate to onDestroy: "shareSuccess" closes the screen, and "loginSuccess" hides the dialog and
 * refreshes both lists. Tab taps and page swipes both go through selectTab, which keeps the tab
 * styles and the pager page in step.
 */
package com.m4399.renvania.controllers.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.manager.LoginManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatShareFragment extends BaseFragment {

    private ViewPager viewPager;
    private ShareEntity shareEntity;
    private LoginManager loginManager;

    private TextView followTab;
    private TextView fansTab;

    private ChatShareListFragment followFragment , fansFragment;

    /**
     * The page order here has to match TAB_FOLLOW and TAB_FANS. getItem indexes this list by pager
     * position, and instantiateItem maps those same positions back to the fields.
     */
    private ArrayList<BaseFragment> fragments;

    /**
     * 关注 粉丝
     */
    public static final int TAB_FOLLOW = 0;
    /**
     * These values double as pager positions and as the selectTab cases.
     */
    public static final int TAB_FANS = 1;

    private void initViewPager() {

        viewPager = (ViewPager) getView().findViewById(R.id.vp_friend);

        // The "type" argument tells each ChatShareListFragment which relation to load, "follow" or
        // "fans".
        Bundle bundle = new Bundle();
        bundle.putString("type", "follow");

        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "fans");

        followFragment = new ChatShareListFragment();
        followFragment.setArguments(bundle);

        fansFragment = new ChatShareListFragment();
        fansFragment.setArguments(bundle2);

        fragments = new ArrayList<>();
        fragments.add(followFragment);
        fragments.add(fansFragment);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe restyles the tabs through selectTab. Its setCurrentItem call then
                // targets the page already showing, so no further selection is reported.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Pages are built once above and returned by index. Pages the pager restores replace them
        // in instantiateItem, so onEvent refreshes the attached instances.
        viewPager.setAdapter(new android.support.v4.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == TAB_FOLLOW) {
                    followFragment = (ChatShareListFragment) fragment;
                } else if (position == TAB_FANS) {
                    fansFragment = (ChatShareListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

    }

    /**
     * 选择tab栏目，确定页面显示和样式变化
     */
    private void selectTab(int type) {
        // Restyles both tabs and then moves the pager; any value other than the two tab constants
        // does nothing.
        switch (type) {
            case TAB_FOLLOW:
                followTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabSelectButtonStyle);
                followTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_select_bg);

                fansTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabDefaultButtonStyle);
                fansTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_default_bg);

                viewPager.setCurrentItem(TAB_FOLLOW);
                break;
            case TAB_FANS:
                followTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabDefaultButtonStyle);
                followTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_default_bg);

                fansTab.setTextAppearance(RenvaNiaApplication.getContext(), R.style.SimilarTabSelectButtonStyle);
                fansTab.setBackgroundResource(R.drawable.m4399_xml_shape_similar_tab_select_bg);

                viewPager.setCurrentItem(TAB_FANS);
                break;
        }

    }

    @Override
    protected void initViews() {
        getView().findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getActivity().finish();
            }
        });
        getView().findViewById(R.id.tv_search_entry).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Search needs a logged-in user. Otherwise login is started and the search screen
                // is not opened.
                if (LoginManager.isLoggedIn()) {
                    ChatShareSearchActivity.start(getActivity(), shareEntity);
                } else {
                    loginManager.login2();
                }
            }
        });
        followTab = (TextView) getView().findViewById(R.id.tv_follow);
        fansTab = (TextView) getView().findViewById(R.id.tv_fans);


        followTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectTab(TAB_FOLLOW);
            }
        });
        fansTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectTab(TAB_FANS);
            }
        });

        initViewPager();
    }


    @Override
    protected void loadData() {
        // With no user logged in, a progress dialog covers the screen until onEvent receives
        // "loginSuccess". Meanwhile the login listener closes the screen on cancel or failure.
        if(!LoginManager.isLoggedIn()){
            showDefaultProgressDialog();
            loginManager.login2();
        }
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.fl_top_view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_chat_share, container, false);
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent i) {
        // Reads the same "shareData" bundle that ChatShareActivity.start puts in the intent.
        shareEntity = ((Bundle)i.getBundleExtra("shareData")).getParcelable("shareEntity");
        loginManager = new LoginManager(getActivity());
        loginManager.setLoginListener(new LoginManager.LoginListener() {
            @Override
            public void onCancel() {
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views and the activity can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if(getActivity()==null){//页面关闭中
            return;
        }

        if (eventMessage != null) {
            // ChatShareListFragment posts "shareSuccess" after a share succeeds, and it closes the
            // whole share screen.
            if ("shareSuccess".equals(eventMessage.getAction())) {
                getActivity().finish();
            }else if("loginSuccess".equals(eventMessage.getAction())){
                // Removes the dialog shown by loadData, then reloads both lists for the logged-in
                // user.
                hideProgressDialog();
                followFragment.handleRefresh();
                fansFragment.handleRefresh();
            }
        }
    }
}
