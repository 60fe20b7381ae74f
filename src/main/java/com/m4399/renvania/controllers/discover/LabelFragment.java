/*
 * Shows the videos filed under one label group: a horizontal bar of label radio buttons plus an
 * "all" text item, above a paged video list. The intent's label id and type drive the first
 * request for the label set. When that request returns, fillLabel rebuilds the bar, preselects the
 * intent's label if it is present (otherwise "all"), and getList starts the first video page.
 * Picking a label, tapping "all" or refreshing goes back through getList, which stores the tag in
 * mTagId so that load-more repeats the same query with the provider's startKey. The shared flags
 * isFirst, mFirstKey and mLoadDataFirst decide when the checked-change listener reacts, when a
 * loading view shows and when a network change retries.
 */
package com.m4399.renvania.controllers.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.ListVideoDefaultAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.discover.LabelDataProvider;
import com.m4399.renvania.dataprovider.discover.LabelListDataProvider;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.OnNetworkChangeListener;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.view.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 某标签下视频列表页
 */
public class LabelFragment extends BaseFragment implements OnNetworkChangeListener {

    private String TAG = "LabelFragment";
    //标签ID
    private int labelId;
    //界面控件
    private RadioGroup group;
    private HorizontalScrollView hsvLable;
    private LoadMoreListView lvVideo;
    private TextView tvAll;
    private TextView tvTitle;

    //选中标签的位置
    private int locationCheck;
    //标签类型
    private int labelType;
    //当前选中的标签ID
    private int nowCheckId = -1;
    //去标签列表接口
    private LabelDataProvider mLabelDataProvider;
    //点击标签或标签全部类型刷新数据
    private boolean isFirst = true;
    //去标签视频列表接口
    private LabelListDataProvider mLabelListDataProvider;
    //适配器
    private ListVideoDefaultAdapter mListVideoDefaultAdapter;
    //标签ID
    private int mTagId;
    //是否第一次加载
    private boolean mLoadDataFirst = true;
    //是否首次加载startKey
    private boolean mFirstKey = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.m4399_fragment_label, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // A missing extra reads as 0, and a labelId of 0 means no label is preselected, so
        // loadData sends no tagId and fillLabel falls back to "all".
        labelId = intent.getIntExtra("labelId", 0);
        labelType = intent.getIntExtra("labelType", 0);
        // nowCheckId holds the label whose videos are shown, with -1 meaning "all"; handleRefresh
        // reloads from it.
        nowCheckId = labelId;
    }

    @Override
    protected void initViews() {
        tvAll = (TextView) getView().findViewById(R.id.tv_all);
        tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        group = (RadioGroup) getView().findViewById(R.id.rg);
        lvVideo = (LoadMoreListView) getView().findViewById(R.id.lv_labelvideo);
        hsvLable = (HorizontalScrollView)getView().findViewById(R.id.horizontalScrollView);

        if(getActivity() != null)
        {
            //视频列表
            mListVideoDefaultAdapter = new ListVideoDefaultAdapter(getActivity());
            lvVideo.setAdapter(mListVideoDefaultAdapter);
        }


        // Button ids are the label ids set in fillLabel, so checkedId is a label id; clearCheck
        // reports -1, which is ignored. isFirst is true while the bar is changed in code (the
        // first fill, the "all" tap), so those changes do not start a second load; getList sets it
        // back to false.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId != -1 && isFirst == false)
                {
                    tvAll.setTextColor(getResources().getColor(R.color.hui_888888));

                    // Finds the checked label's index for the scroll position and logs its name;
                    // if no label has this id, locationCheck keeps its previous value.
                    for (int i = 0; i < mLabelDataProvider.getLabels().size(); i++) {
                        if (((Label) mLabelDataProvider.getLabels().get(i)).getId() == checkedId) {
                            locationCheck = i;
                            nowCheckId = checkedId;
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("labelName", ((Label) mLabelDataProvider.getLabels().get(i)).getName());
                            MobclickAgent.onEvent(getActivity(), "label_labelbar_labels_click", map);
                        }
                    }

                    initLocation(locationCheck);

                    //通过标签id获取视频列表
                    getList(checkedId);
                }

            }
        });

        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(getActivity() != null)
                {
                    // Positions at or past the provider's video count are ignored, so only rows
                    // backed by a loaded video open the player.
                    if(position < mLabelListDataProvider.getVideos().size())
                    {
                        MobclickAgent.onEvent(getActivity(), "label_videos_click");
                        Video video = (Video) mLabelListDataProvider.getVideos().get(position);
                        PlayVideoActivity.enterActivity(getActivity(), video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGameName());
                    }
                }
            }
        });

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "label_labelbar_all_click");
                // Setting isFirst before clearCheck keeps the checked-change listener from acting
                // on the cleared group; getList(-1) then sets it back to false and loads the list
                // by type alone.
                isFirst = true;

                group.clearCheck();
                nowCheckId = -1;

                tvAll.setTextColor(getResources().getColor(R.color.cheng_FDB300));

                getList(-1);
            }
        });

        lvVideo.setOnLoadMoreListener(new LoadMoreListView.OnListLoadMoreListener() {
            @Override
            public void onLoadMore() {
                MobclickAgent.onEvent(getActivity(), "label_list_load");
                //获取列表下一页数据，首次加载完成初始化DataProvider之后，初始化了startKey值，拿到该值加载下一页数据
                if(mLabelListDataProvider.hasMore())
                {
                    // Repeats the query of the last getList: an mTagId of -1 means "all", so the
                    // type is sent instead of a tag, and startKey asks the provider for the page
                    // after those already loaded.
                    RequestParams params = new RequestParams();
                    if (mTagId != -1) {
                        params.put("tagId", mTagId);
                    } else {
                        params.put("type", labelType);
                    }
                    params.put("startKey", mLabelListDataProvider.getStartKey());
                    mLabelListDataProvider.loadData("video-listBytag.html", 0, params);
                }
                else
                {
                    lvVideo.setNoMoreData();
                }


            }
        });

    }

    @Override
    protected void initData() {
        initLabelDataProvider();
        initLabelListDataProvider();
    }

    private void initLabelDataProvider() {
        mLabelDataProvider = new LabelDataProvider();

        mLabelDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                //赋值给标签的标题
                tvTitle.setText(mLabelDataProvider.getTitle());
                //向标签列表填充数据
                if (getActivity() != null) {
                    // fillLabel inflates views with the activity, so it is skipped when the
                    // fragment is detached.
                    fillLabel();
                }
                hideLoading();
                onPageHidden();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // Only a failure without cached data shows the network-error view; when a cache
                // exists the page is left as it is.
                if(!failureType.hasCache())
                {
                    showNetworkAnomaly();
                }
                onPageHidden();
            }
        });
    }

    private void initLabelListDataProvider() {
        mLabelListDataProvider = new LabelListDataProvider();

        mLabelListDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                // mFirstKey is true until a list load succeeds and again after a failed first
                // page, so the loading view appears only for those requests and not for later
                // pages.
                if(mFirstKey)
                {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                //如果有数据，填充数据到列表里
                if (mLabelListDataProvider.hasData()) {
                    //向列表填充数据
                    fillDataLabelList();
                    lvVideo.finishLoading();
                } else {
                    // An empty result hides the list and marks it finished, so load-more does not
                    // fire on it.
                    lvVideo.setVisibility(View.GONE);
                    lvVideo.setNoMoreData();
                }

                hideLoading();
                // Clearing both flags stops onBefore from showing the loading view for later pages
                // and stops onNetworkChange from retrying.
                mFirstKey = false;
                mLoadDataFirst = false;
                onPageHidden();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // mLoadDataFirst is true from getList until a success, so a failed first page of a
                // new selection always hides the list and shows the error view, even with a cache;
                // a failed later page with a cache leaves the list untouched.
                if(!failureType.hasCache() || mLoadDataFirst)
                {
                    mFirstKey = true;
                    lvVideo.setVisibility(View.GONE);
                    showNetworkAnomaly();
                    lvVideo.setNoMoreData();
                }
                onPageHidden();
            }
        });
    }

    @Override
    protected void loadData() {
        //加载标签
        RequestParams paramsType = new RequestParams();
        // The type is always sent; tagId is sent only when the intent named a label.
        paramsType.put("type", labelType);
        if (labelId != 0)
        {
            paramsType.put("tagId",labelId);
        }

        mLabelDataProvider.loadData("tags-tagsByBlock.html", 0, paramsType);
    }

    //向标签列表填充数据
    public void fillLabel() {
        // The group is emptied and rebuilt on every label load, and labelType is replaced by the
        // type the server returned, which getList(-1) and load-more send for "all".
        group.clearCheck();
        group.removeAllViews();
        labelType = mLabelDataProvider.getType();
        locationCheck = -1;

        for (int i = 0; i < mLabelDataProvider.getLabels().size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_label_radiobutton, null);

            if(labelId != 0)
            {
                if (((Label) mLabelDataProvider.getLabels().get(i)).getId() == labelId) {
                    locationCheck = i;
                }
            }

            // Each button's view id is its label id, which is how the checked-change listener and
            // group.check(labelId) identify labels.
            rb.setId(((Label) mLabelDataProvider.getLabels().get(i)).getId());
            rb.setText(((Label) mLabelDataProvider.getLabels().get(i)).getName());
            rb.setHeight(DensityUtil.dip2px(getActivity(), 45));
            group.addView(rb);
        }

        // When the intent's label is in the set, it is checked, scrolled into view and loaded;
        // otherwise "all" is highlighted and the list is loaded by type. With isFirst still true
        // on the first fill, check does not trigger a second load.
        if (locationCheck != -1) {
            group.check(labelId);
            initLocation(locationCheck);

            getList(labelId);
        } else {
            nowCheckId = -1;
            tvAll.setTextColor(getResources().getColor(R.color.cheng_FDB300));
            getList(-1);
        }

    }

    //标签该去那个位置
    private void initLocation(final int location)
    {
        // Runs after a 10 ms delay, so the buttons added or checked just before can be laid out
        // and getLeft and getWidth report real positions; the null checks cover a fragment that is
        // detached in between.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(getActivity() != null && group != null && hsvLable != null)
                {
                    if(group.getChildAt(location) != null)
                    {
                        int screenWidth = DensityUtil.getScreenWidth(getActivity());//屏幕宽度
                        float density = DensityUtil.getDensity(getActivity());//屏幕density密度
                        int locationToLeft =((RadioButton)group.getChildAt(location)).getLeft();//该标签距离左边的距离
                        // groupWidth is the visible part of the bar: screen width less 20 dp of
                        // margins and the "all" label. Example: a 1080 px screen at density 3 with
                        // a 150 px "all" gives 1080 - 60 - 150 = 870, half 435.
                        int groupWidth = (int) (screenWidth - 20 * density - tvAll.getWidth());//该区域显示内容的宽度(屏幕宽度-左右距离-全部的宽度)
                        int groupAllWidth = group.getWidth();//该区域的所有宽度

                        //如果该标签距离左边的距离小于该区域显示内容宽度的1/2，那么滚动到最开始
                        if(locationToLeft < groupWidth / 2 && locationToLeft != 0)
                        {
                            // With that example, a label at left 300 lies within the first half,
                            // so the bar scrolls to the start; a left of 0 skips this branch and
                            // is handled below.
                            hsvLable.smoothScrollTo(0, 100);
                            Log.i(TAG, "移到最开始");
                        }
                        //右侧剩余内容足够时，将该标签滚动到中间
                        else if(groupAllWidth - locationToLeft > groupWidth && locationToLeft > groupWidth / 2)
                        {
                            // A label at left 1000 in a 3000 px group has 2000 px to its right,
                            // more than 870, and 1000 exceeds 435, so scrolling to 1000 - 435 =
                            // 565 centres it.
                            Log.i(TAG, "移到中间");
                            hsvLable.smoothScrollTo(locationToLeft - groupWidth / 2, 100);
                        }
                        //右侧剩余内容足够时，滚动到该标签的位置
                        else if(groupAllWidth - locationToLeft > groupWidth)
                        {
                            // Reached only when the label's left is 0 or exactly half the visible
                            // width and enough content lies to its right; the bar scrolls so the
                            // label starts at the left edge.
                            Log.i(TAG, "左移我想要的位置");
                            hsvLable.smoothScrollTo(locationToLeft, 100);
                        }
                        //其他情况都是向左滑动最大限度
                        else
                        {
                            // A label at left 2500 in a 3000 px group leaves only 500 px to its
                            // right, so the bar scrolls to its end, 3000 - 870 = 2130.
                            Log.i(TAG, "左移最大限度");
                            hsvLable.smoothScrollTo(groupAllWidth - groupWidth, 100);
                        }
                    }
                }
            }
        },10);
    }

    //向列表填充数据
    protected void fillDataLabelList() {
        if(getActivity() != null)
        {
            // The adapter is handed the provider's video list on every success, for the first page
            // and for load-more pages alike.
            mListVideoDefaultAdapter.setmVideos(mLabelListDataProvider.getVideos());
            mListVideoDefaultAdapter.notifyDataSetChanged();
            lvVideo.setVisibility(View.VISIBLE);
        }
    }

    private void getList(int tagId) {
        if(mLabelListDataProvider != null)
        {
            // Prepares a new selection. isFirst false lets user taps on the bar load again,
            // mLoadDataFirst true marks the first page as not yet loaded, and mTagId is kept for
            // load-more. The list's load state is reset and it scrolls to the top before the
            // request.
            isFirst = false;
            mLoadDataFirst = true;
            mTagId = tagId;
            lvVideo.resetLoadState();
            lvVideo.setSelection(0);
            showLoading();

            if (tagId != -1) {
                RequestParams paramsTag = new RequestParams();
                paramsTag.put("tagId", tagId);
                mLabelListDataProvider.loadData("video-listBytag.html",0, paramsTag);

            } else {
                RequestParams paramsTag = new RequestParams();
                paramsTag.put("type", labelType);
                mLabelListDataProvider.loadData("video-listBytag.html", 0, paramsTag);
            }
        }
    }

    @Override
    protected void handleRefresh() {
        if(getActivity() != null)
        {
            mFirstKey = true;

            // If labels are already loaded, only the video list for the current selection is
            // reloaded, and the bar is scrolled back to a selected label. With no labels yet, the
            // page starts again from the label request.
            if(mLabelDataProvider.getLabels().size() > 0)
            {
                if (nowCheckId == -1) {
                    //通过标签id获取视频列表
                    getList(nowCheckId);
                } else {
                    initLocation(locationCheck);
                    //通过标签id获取视频列表
                    getList(nowCheckId);
                }
            }
            else
            {
                loadData();
            }


        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    public void onNetworkChange(NetworkState networkState) {
        //有网络且尚未加载成功时刷新界面
        if (networkState != NetworkState.NONE && mLoadDataFirst) {
            // mLoadDataFirst stays true until a video page succeeds, so regaining any network
            // retries only a page that has not loaded yet.
            handleRefresh();
        }
    }
}
