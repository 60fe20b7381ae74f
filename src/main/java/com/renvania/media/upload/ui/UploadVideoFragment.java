/*
 * Shows the user's uploading, auditing and published videos in one of two forms, chosen on each
 * call by whether the parent fragment implements PageLoadEvent. The standalone form puts three
 * child fragments in a ViewPager under a MagicIndicator tab bar whose titles carry item counts,
 * with buttons that hand off to UploadManager's callback. The embedded form fills one RecyclerView
 * through UploadVideoAdapter: the audit list request chains into the published list request, and a
 * third provider deletes items, with mLoadingMore and the delete fields shared between callbacks.
 * EventBus events, registered from onCreate to onDestroy, trigger refreshes in either form.
 */
package com.renvania.media.upload.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;
import com.renvania.media.upload.dataprovider.NoneReturnDataProvider;
import com.renvania.media.upload.dataprovider.ProviderCallback;
import com.renvania.media.upload.dataprovider.Video;
import com.renvania.media.upload.dataprovider.VideoDeleteProvider;
import com.renvania.media.upload.dataprovider.VideoListProvider;
import com.renvania.media.upload.event.UploadLoginSuccessEvent;
import com.renvania.media.upload.event.UploadPageCloseEvent;
import com.renvania.media.upload.event.UploadRefreshEvent;
import com.renvania.media.upload.event.UploadSuccessEvent;
import com.renvania.media.upload.ui.adapter.UploadVideoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import media.upload.callback.UploadCallback;

/**
 * 上传视频
 */
public class UploadVideoFragment extends BaseFragment {

    /**
     * Set only in the standalone branch of initData; in the embedded form these stay null.
     */
    private MagicIndicator mTabLayout;
    private ViewPager mViewPager;

    /**
     * The three tab pages are created only in the standalone branch of initData, so they stay null
     * in the embedded form, and each event handler checks them before use.
     */
    private UploadingFragment mUploadingFragment;
    private UploadedFragment mAuditingFragment;
    private UploadedFragment mPublishFragment;
    /**
     * Null until checkForbid runs; hasGrantUpload treats null as permission granted, so the
     * embedded form, which never calls checkForbid except on a login event, allows uploading.
     */
    private NoneReturnDataProvider mUploadPermissionProvider;

    /**
     * These three are read from the arguments in handleArguments; the defaults keep local
     * selection enabled and open on the first tab.
     */
    private boolean uploadLocalEnable = true;
    private String channel; //频道编号
    private boolean indexUploaded = false;

    /**
     * Order matches the fragments list, with 0 uploading, 1 auditing and 2 published; getTitleView
     * indexes this array with the pager position.
     */
    private static final String[] TAB_TITLE = {"上传中","审核中","已发布"};

    private CommonNavigatorAdapter mCommonNavigatorAdapter;

    /**
     * The embedded form, inside a host that implements PageLoadEvent: uploads, audits and published
     * videos in one list, under the host's own title and buttons.
     */
    private UploadVideoAdapter mVideoAdapter;
    /**
     * Both lists are shared by reference with UploadVideoAdapter, and being final they are only
     * cleared and refilled in place, so the adapter always reads the current contents.
     */
    private final List<Video> mAuditVideoList = new ArrayList<>();
    private final List<Video> mPublishVideoList = new ArrayList<>();
    private VideoListProvider mAuditProvider;
    private VideoListProvider mPublishProvider;
    private VideoDeleteProvider mDeleteProvider;
    /**
     * These two are copied into the adapter only inside initVideoList, so their setters must run
     * before the embedded list is built; a later call no longer reaches the adapter.
     */
    private int mBoutiqueNeedPaidouCount;
    private UploadVideoAdapter.OnPublishedVideoClickListener mOnPublishedVideoClickListener;
    private OnLoadErrorListener mOnLoadErrorListener;
    /**
     * True while a next page of the published list is in flight; it decides whether a published
     * answer appends or replaces, and whether a failure goes to the footer or to the host.
     */
    private boolean mLoadingMore;
    /**
     * Remembers that onNetworkError was reported, so the next loadData that finds a network calls
     * onNetworkNormal once and clears it.
     */
    private boolean mNetworkError;
    /**
     * These two hold the list and position of the pending delete, set just before the request and
     * read in its callback; only one pending delete is tracked, so a newer confirmation overwrites
     * them.
     */
    private int mDeleteType;
    private int mDeleteIndex;

    /**
     * 检查上传权限
     */
    private void checkForbid(){
        // 检查上传权限
        mUploadPermissionProvider = new NoneReturnDataProvider();
        // A new provider on each call means hasGrantUpload reads only the result of the latest
        // permission request.
        mUploadPermissionProvider.request("upload-isForbid.html", 0, null);
    }

    @Override
    protected int getLayoutId() {
        // The layout follows the same test as initData, so the embedded layout must hold
        // recycler_view and the standalone one the tab bar, pager and buttons.
        return isEmbedded() ? R.layout.m4399_ypsdk_fragment_upload_video_list : R.layout.m4399_ypsdk_fragment_upload_video;
    }

    public boolean hasGrantUpload(){
        // Upload is refused only when a permission answer came back with code 99; a null provider
        // or any other code allows it.
        return mUploadPermissionProvider == null    //为空则可以上传
                || mUploadPermissionProvider.getCode() != 99;
    }

    @Override
    protected void initData(@Nullable Bundle params) {
        super.initData(params);
        // The embedded form builds only the list and returns, skipping the tabs, buttons and
        // permission check below.
        if (isEmbedded()) {
            initVideoList();
            return;
        }

        StatusBarUtil.setImmersiveStatusBar(getActivity(), findViewById(R.id.title_bar));

        mTabLayout = findViewById(R.id.magic_indicator_upload);
        mViewPager = findViewById(R.id.view_pager_upload);

        final List<Fragment> fragments = new ArrayList<>();

        // UploadedFragment type 2 is the auditing list and 1 the published list, the same values
        // UploadRefreshEvent uses to pick a page.
        mUploadingFragment = new UploadingFragment();
        mAuditingFragment = UploadedFragment.newInstance(2);
        mPublishFragment = UploadedFragment.newInstance(1);

        fragments.add(mUploadingFragment);
        fragments.add(mAuditingFragment);
        fragments.add(mPublishFragment);

        FragmentPagerAdapter mViewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };


        mViewPager.setAdapter(mViewPagerAdapter);
        // The limit equals the page count, so the pager keeps all three pages alive instead of
        // destroying off-screen ones.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(UmengEventUtil.getInstance().getOnEventListener() != null){
                    HashMap<String,String> map = new HashMap<>();
                    // Logs the tab index as the location, 0 for uploading through 2 for published.
                    map.put("location", String.valueOf(position));
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_tab_click", map);
                }
            }
        });

        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // This adapter is asked again on each refreshTitleCount, so every title reads its child
        // fragment's current item count at that moment.
        mCommonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return TAB_TITLE.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtil.dp2px(context, 2f));
                indicator.setLineHeight(DensityUtil.dp2px(context, 4f));
                indicator.setLineWidth(DensityUtil.dp2px(context, 16f));
                indicator.setColors(Color.parseColor("#FDB300"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView color = new ColorTransitionPagerTitleView(context);
                color.setNormalColor(Color.parseColor("#333333"));
                color.setSelectedColor(Color.parseColor("#FDB300"));

                int mTitleCount = 0;
                // getCount is 3, so index never leaves 0..2 and the count is always set by one of
                // the cases.
                switch (index){
                    case 0:
                        mTitleCount = mUploadingFragment.getItemCount();
                        break;
                    case 1:
                        mTitleCount = mAuditingFragment.getItemCount();
                        break;
                    case 2:
                        mTitleCount = mPublishFragment.getItemCount();
                        break;
                }
                String text;
                // Counts of 10000 and above are shown in units of 万, for example 30000 as "3万" and
                // 25000 as "2.50万"; 9999 stays "9999". The decimal separator follows the default
                // locale.
                if(mTitleCount >= 10000){
                    if(mTitleCount % 10000 == 0){ //模10000等于0显示整数格式
                        text = mTitleCount / 10000 + "万";
                    }else{  //大于10000显示2位小数
                        text = String.format(Locale.getDefault(), "%.2f万", (float)mTitleCount/(float)10000);
                    }
                }else{
                    text = String.valueOf(mTitleCount);
                }
                color.setText(TAB_TITLE[index] + "(" + text + ")");

                color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                color.setTextSize(14f);
                return color;
            }
        };
        commonNavigator.setAdapter(mCommonNavigatorAdapter);
        commonNavigator.setAdjustMode(true);
        mTabLayout.setNavigator(commonNavigator);

        // Binding makes the indicator follow both swipes and programmatic page changes.
        ViewPagerHelper.bind(mTabLayout, mViewPager);

        // With indexUploaded the pager opens on index 2, the published tab.
        if(indexUploaded){
            mViewPager.setCurrentItem(2);
        }

        findViewById(R.id.ll_select_local_video).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(UmengEventUtil.getInstance().getOnEventListener() != null){
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_button_choosevideo_click", null);
                }
                // When local selection is disabled by the arguments, the click only logs the
                // analytics event and does nothing else.
                if (uploadLocalEnable) {
                    // Granted: UploadManager's callback receives the channel through onCancel.
                    // Refused: the provider is surely non-null here, since null would count as
                    // granted, so its message shows in a dialog with one button.
                    if (hasGrantUpload()) {
                        UploadCallback listener = UploadManager.getInstance().getCallback();
                        if (listener != null) {
                            listener.onCancel(getActivity(), channel);
                        }
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), mUploadPermissionProvider.getMessage(), "", "知道了");
                        confirmDialog.hideCancelButton();
                        confirmDialog.show();
                    }
                }
            }
        });

        findViewById(R.id.ll_record_video).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(UmengEventUtil.getInstance().getOnEventListener() != null){
                    HashMap<String , String> locationMap = new HashMap<>();
                    locationMap.put("入口位置" , "我的视频");
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("record_entrance_click" , locationMap);
                }
                // Unlike local selection, recording checks neither uploadLocalEnable nor the
                // upload permission before calling onStart.
                UploadCallback listener = UploadManager.getInstance().getCallback();
                if (listener != null) {
                    listener.onStart(getActivity());
                }
            }
        });

        // 检查上传权限
        checkForbid();
    }

    @Override
    protected void handleArguments(Bundle params) {
        super.handleArguments(params);

        uploadLocalEnable = params.getBoolean("uploadLocalEnable", true);
        // The channel is null when the argument is absent, and it is passed unchanged to onCancel.
        channel = params.getString("channel");
        indexUploaded = params.getBoolean("indexUploaded");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so the handlers below run in both forms.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadSuccessEvent event) {

        // In the embedded form only the toast has an effect, because the navigator adapter and
        // both tab pages are null there.
        ToastUtil.showToast(getActivity(), "上传成功");
        refreshTitleCount();

        if (mAuditingFragment != null) {
            mAuditingFragment.onRefresh();
        }
        if (mPublishFragment != null) {
            mPublishFragment.onRefresh();
        }
    }

    public void refreshTitleCount(){
        if(mCommonNavigatorAdapter != null){
            mCommonNavigatorAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPageCloseEvent event) {
        // Finishes the host activity only while it is still alive.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadLoginSuccessEvent event) {
        // Runs checkForbid in either form, so after a login event the embedded form also has a
        // permission provider.
        checkForbid();
        if(mAuditingFragment != null){
            mAuditingFragment.onRefresh();
        }
        if (mPublishFragment != null) {
            mPublishFragment.onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadRefreshEvent event) {
        // Type 1 reloads only the published page and 2 only the auditing page; any other value is
        // ignored.
        if (event.getToRefreshPageType() == 1) {
            if (mPublishFragment != null) {
                mPublishFragment.onRefresh();
            }
        }else if(event.getToRefreshPageType() == 2){
            if (mAuditingFragment != null) {
                mAuditingFragment.onRefresh();
            }
        }
    }

    /**
     * Host of the embedded form; it shows the loading and network tips over the list.
     */
    public interface PageLoadEvent {
        void onLoadingStart();

        void onLoadingEnd();

        void onNetworkError();

        void onNetworkNormal();
    }

    /**
     * A list or delete answer other than code 100; errno 0 means the user is not logged in.
     */
    public interface OnLoadErrorListener {
        void onError(int errno, String msg);
    }

    private boolean isEmbedded() {
        // Checked afresh on each call, so the form depends on the parent fragment at that time.
        return getParentFragment() instanceof PageLoadEvent;
    }

    private PageLoadEvent getPageLoadEvent() {
        // Unchecked cast, used only on the embedded path, that is, from loadData after the adapter
        // exists and from callbacks of providers created in initVideoList.
        return (PageLoadEvent) getParentFragment();
    }

    private void initVideoList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<UploadTask> tasks = UploadManager.getInstance().getTasks();
        // The adapter gets UploadManager's task list, or an empty list when that returns null.
        mVideoAdapter = new UploadVideoAdapter(getActivity(), tasks != null ? tasks : new ArrayList<UploadTask>(),
                mAuditVideoList, mPublishVideoList, recyclerView);
        mVideoAdapter.setBoutiqueNeedPaidouCount(mBoutiqueNeedPaidouCount);
        mVideoAdapter.setOnPublishedVideoClickListener(mOnPublishedVideoClickListener);
        mVideoAdapter.setOnLoadMoreListener(new UploadVideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer asks on every bind while it shows loading, so one page is asked at a time.
                if (!mLoadingMore) {
                    mLoadingMore = true;
                    // A next page continues from the published provider's start key and runs as a
                    // non-first page, so its answer is appended.
                    requestVideos(mPublishProvider, UploadedFragment.PAGE_TYPE_PUBLISH, mPublishProvider.getStartKey());
                }
            }
        });
        mVideoAdapter.setOnItemDeleteListener(new UploadVideoAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(long uniqueId, int type, int index) {
                // A delete request goes out only after the user confirms in confirmDelete's
                // dialog.
                confirmDelete(uniqueId, type, index);
            }
        });
        mVideoAdapter.setOnUploadCompletedListener(new UploadVideoAdapter.OnUploadCompletedListener() {
            @Override
            public void onCompleted() {
                // A finished upload goes on to the audit list.
                refresh();
            }
        });
        recyclerView.setAdapter(mVideoAdapter);

        mAuditProvider = new VideoListProvider();
        mAuditProvider.setCallback(new VideoListCallback() {
            @Override
            public void onSuccess() {
                // Code 100 is the only success; any other code ends the load through onLoadError,
                // and the published request is not made.
                if (mAuditProvider.getCode() != 100) {
                    onLoadError(mAuditProvider.getCode(), mAuditProvider.getMessage());
                    return;
                }
                // The audit list is replaced in place but not yet redrawn; the redraw and
                // onLoadingEnd wait for the published answer.
                mAuditVideoList.clear();
                mAuditVideoList.addAll(mAuditProvider.getVideos());
                // The published list follows the audit list, so the page ends once, with both.
                requestVideos(mPublishProvider, UploadedFragment.PAGE_TYPE_PUBLISH, null);
            }
        });
        mPublishProvider = new VideoListProvider();
        mPublishProvider.setCallback(new VideoListCallback() {
            @Override
            public void onSuccess() {
                if (mPublishProvider.getCode() != 100) {
                    onLoadError(mPublishProvider.getCode(), mPublishProvider.getMessage());
                    return;
                }
                // A next page is added to the list; a refresh replaces it.
                if (!mLoadingMore) {
                    mPublishVideoList.clear();
                }
                // Cleared only after the append check above, so a next page's answer appends while
                // the flag is still true.
                mLoadingMore = false;
                mPublishVideoList.addAll(mPublishProvider.getVideos());
                // The server's published total goes to the adapter apart from how many items are
                // loaded, so paging can stop before all of them arrive.
                mVideoAdapter.setPublishedVideoCount(mPublishProvider.getCount());
                mVideoAdapter.setHasMore(mPublishProvider.hasMore());
                mVideoAdapter.notifyDataSetChanged();
                mVideoAdapter.disableLoadMoreIfNotFullPage();
                // The loading state started in loadData ends here, after both lists, or in
                // onLoadError or onFailure.
                getPageLoadEvent().onLoadingEnd();
            }
        });
        mDeleteProvider = new VideoDeleteProvider();
        mDeleteProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (mDeleteProvider.getCode() != 100) {
                    onLoadError(mDeleteProvider.getCode(), mDeleteProvider.getMessage());
                    return;
                }
                // Any type other than TYPE_ITEM_AUDIT removes from the published list.
                List<Video> videos = mDeleteType == UploadVideoAdapter.TYPE_ITEM_AUDIT ? mAuditVideoList : mPublishVideoList;
                // The list may have been reloaded meanwhile, so the index is checked again.
                if (mDeleteIndex < videos.size()) {
                    videos.remove(mDeleteIndex);
                    if (videos == mPublishVideoList) {
                        // Only published deletes lower the total, and it is clamped at 0, so a
                        // total of 0 stays 0.
                        mVideoAdapter.setPublishedVideoCount(Math.max(0, mVideoAdapter.getPublishedVideoCount() - 1));
                    }
                    mVideoAdapter.notifyDataSetChanged();
                    mVideoAdapter.disableLoadMoreIfNotFullPage();
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable, String msg, JSONObject result) {
                // On failure the lists are left unchanged and only a toast is shown.
                ToastUtil.showToast(getActivity(), "视频删除失败，请重试");
            }
        });
        // Runs last, so all three providers and their callbacks exist before the first request.
        loadData();
    }

    private void requestVideos(VideoListProvider provider, int type, String startKey) {
        // Auth headers from UploadManager are added on every request, including next pages.
        provider.addParams(UploadManager.getInstance().getAuthHeaders());
        RequestParams params = new RequestParams();
        params.put("type", type);
        // A null start key asks for the first page; a next page passes the key from the previous
        // answer.
        if (startKey != null) {
            params.put("startKey", startKey);
        }
        provider.request("upload-list.html", 0, params);
    }

    private void confirmDelete(final long videoId, final int type, final int index) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除后，该视频下线并将无法恢复，确认删除吗？");
        dialog.setHighlightText(R.color.renvania_framework_primary_color, "该视频下线并将无法恢复");
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // When offline, the dialog closes without touching the delete fields or sending a
                // request.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.showToast(getActivity(), "当前网络不可用，请检查网络");
                    return;
                }
                // Stored before the request so the delete callback can find the item; the index is
                // counted within its own list.
                mDeleteType = type;
                mDeleteIndex = index;
                RequestParams params = new RequestParams();
                params.put("videoId", videoId);
                mDeleteProvider.request("upload-removeVideo.html", 0, params);
            }
        });
        dialog.show();
    }

    private void onLoadError(int errno, String msg) {
        // An error during a next page turns the footer to its failed state and frees the flag for
        // a retry.
        if (mLoadingMore) {
            mLoadingMore = false;
            mVideoAdapter.setLoadMoreFail();
        }
        // The host's loading ends on every error, while the error itself goes to the listener only
        // when one is set.
        getPageLoadEvent().onLoadingEnd();
        if (mOnLoadErrorListener != null) {
            mOnLoadErrorListener.onError(errno, msg);
        }
    }

    /**
     * Loads the audit and published lists again, from their first page. Before the embedded list
     * exists this does nothing; the list loads when it is made.
     */
    public void loadData() {
        // Before initVideoList the adapter is null, so this call does nothing in the standalone
        // form.
        if (mVideoAdapter == null) {
            return;
        }
        // Each offline call reports the error again, and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mNetworkError = true;
            getPageLoadEvent().onNetworkError();
            return;
        }
        if (mNetworkError) {
            mNetworkError = false;
            getPageLoadEvent().onNetworkNormal();
        }
        // The host's loading tip shows only when the list is empty, so a refresh over existing
        // items has no tip.
        if (mVideoAdapter.isEmpty()) {
            getPageLoadEvent().onLoadingStart();
        }
        // Clearing the flag makes the coming published answer replace the list, even if a next
        // page was in flight.
        mLoadingMore = false;
        // The load starts with the audit list; its success callback chains the published request.
        requestVideos(mAuditProvider, UploadedFragment.PAGE_TYPE_AUDITING, null);
    }

    public void refresh() {
        // Same as loadData; the adapter calls it when an upload finishes.
        loadData();
    }

    public boolean isEmpty() {
        // True in the standalone form as well, where the adapter is always null.
        return mVideoAdapter == null || mVideoAdapter.isEmpty();
    }

    public void setDeleteBtnVisibility(int visibility) {
        // The value is not stored, so a call made before the list exists is lost.
        if (mVideoAdapter != null) {
            mVideoAdapter.setDeleteBtnVisibility(visibility);
        }
    }

    /**
     * Takes effect only if called before initVideoList.
     */
    public void setBoutiqueNeedPaidouCount(int boutiqueNeedPaidouCount) {
        mBoutiqueNeedPaidouCount = boutiqueNeedPaidouCount;
    }

    public void setOnPublishedVideoClickListener(UploadVideoAdapter.OnPublishedVideoClickListener listener) {
        // Takes effect only if called before initVideoList.
        mOnPublishedVideoClickListener = listener;
    }

    public void setOnLoadErrorListener(OnLoadErrorListener listener) {
        mOnLoadErrorListener = listener;
    }

    /**
     * Failure of a list request: a failed next page shows on the footer, a failed load on the host.
     */
    private abstract class VideoListCallback implements ProviderCallback {
        @Override
        public void onBefore() {
        }

        @Override
        public void onFailure(int code, Throwable throwable, String msg, JSONObject result) {
            // The host's loading ends first. A failed next page then marks the footer as failed;
            // any other failure makes the host show its network tip.
            getPageLoadEvent().onLoadingEnd();
            if (mLoadingMore) {
                mLoadingMore = false;
                mVideoAdapter.setLoadMoreFail();
            } else {
                getPageLoadEvent().onNetworkError();
            }
        }
    }
}
