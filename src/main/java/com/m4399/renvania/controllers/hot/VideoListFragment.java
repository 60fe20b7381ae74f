/*
 * Shows a pull-to-refresh list of videos of one type, loaded page by page from
 * video-listByType.html. The title and type come from the launching intent. requestVideoList
 * builds fresh request params and loads the first page through fullLoadCallback, which drives the
 * loading and error views. loadNextPage reuses those params, adds the provider's start key and
 * swaps in a quieter callback that only updates the list. needRefresh stays true until a full load
 * succeeds, and a network change away from NONE reloads while it is set. Tapping a row opens the
 * player for that video.
 */
package com.m4399.renvania.controllers.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.VideoAdapter;
import com.m4399.renvania.controllers.BasePullToRefreshFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.video.VideoListProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.EventStatistics;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 视频列表  pc精品，手游精品，娱乐精品
 */

public class VideoListFragment extends BasePullToRefreshFragment implements NetworkStateListener {

    private ListView listView = null;
    private VideoAdapter adapter = null;
    /**
     * Its data, start key and hasMore state are read by both callbacks and by loadNextPage; its
     * callback is swapped depending on whether a full load or a page load is running.
     */
    private VideoListProvider dataProvider = null;
    private TextView titleView = null;
    private ImageView headerImage = null;
    // 以下是从Intent传来的参数
    private String title = null;
    // 提交的序列号，用于获取需要的视频列表
    private int submitNumber = 1;
    // 网络访问参数
    private RequestParams requestParams = null;

    private String tag = VideoListFragment.class.getSimpleName();

    // 是否需下载数据
    private boolean needRefresh = true;

    // 完整加载使用的回调
    private DataCallback fullLoadCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_videolist, container, false);
    }

    @Override
    protected void readIntentArgs(Bundle bundle, Intent intent) {
        // getExtras() is used without a null check, so the fragment expects to be started through
        // VideoListActivity.launch or with the same extras.
        title = intent.getExtras().getString("name");
        submitNumber = intent.getExtras().getInt("submitNumber");
    }

    @Override
    protected void initViews() {
        // contentView is cast to ListView, so the fragment's content view must be a ListView.
        listView = (ListView) contentView;
        listView.setVerticalScrollBarEnabled(true);
        adapter = new VideoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position;
                if (position > 0) { // 第一项之后的位置减一以对应适配器数据
                    index--;
                }
                EventStatistics.onEvent("videolist_videos_click");
                // The item must be a Video whose game is non-null, since getGameName is called on
                // it directly.
                Video video = (Video) adapter.getItem(index);
                PlayVideoActivity.launch(getActivity(), video.getId(),
                        video.getVideoName(),
                        video.getVideoPath(),
                        video.getPictureURL(),
                        video.getGame().getGameName());
            }
        });

        titleView = (TextView) getView().findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    @Override
    protected void setupDataProvider() {
        dataProvider = new VideoListProvider();
        // The callback is also stored in fullLoadCallback so requestVideoList can restore it after
        // loadNextPage has replaced it.
        dataProvider.setCallback(fullLoadCallback = new DataCallback() {
            @Override
            public void onBefore() {
                // The loading view appears only before the first successful load or after a failed
                // one, so pull-to-refresh reloads keep the current list on screen.
                if (needRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // If the provider has no data, the adapter keeps its old contents, but loading is
                // still hidden and the refresh indicator is still stopped.
                if (dataProvider.hasData()) {
                    adapter.setData(dataProvider.getData());
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
                // Clearing the flag stops onNetworkChanged from reloading, and keeps later reloads
                // from showing the loading view.
                needRefresh = false;
                // setNoMoreData receives true when the provider reports no further pages.
                setNoMoreData(!dataProvider.hasMore() ? true : false);// 没有更多内容
                onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable throwable, String content, ApiResponse response, JSONObject jsonObject) {
                // A failure the response has already handled leaves needRefresh and the current
                // view unchanged; in either case the pull indicator is stopped.
                if (!response.isHandled()) {
                    needRefresh = true;
                    showNetworkError();
                }
                onRefreshComplete();
            }
        });
    }

    @Override
    protected void requestVideoList() {
        // A new params object for each full load drops any startKey left over from paging, so the
        // request starts from the first page.
        requestParams = new RequestParams();
        requestParams.put("type", submitNumber);
        // Reinstates the full-load callback, because loadNextPage may have left its paging
        // callback on the provider.
        dataProvider.setCallback(fullLoadCallback);
        dataProvider.loadData("video-listByType.html", 0, requestParams);
    }

    @Override
    protected void reload() {
        requestVideoList();
    }

    // 读取下一页面
    private void loadNextPage() {
        EventStatistics.onEvent("videolost_list_load");
        // When there is no further page, only the refresh indicator is stopped, so the pull
        // gesture does not stay pending.
        if (dataProvider.hasMore()) {
            // startKey is added to the params built by the last full load, so requestVideoList
            // must have run before paging.
            requestParams.put("startKey", dataProvider.getStartKey());
            // Paging uses its own callback that never shows the loading or error views; a failed
            // page just ends the pull.
            dataProvider.setCallback(new DataCallback() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    if (dataProvider.hasData()) {
                        adapter.setData(dataProvider.getData());
                        adapter.notifyDataSetChanged();
                    }
                    onRefreshComplete();
                }

                @Override
                public void onFailure(Throwable throwable, String content, ApiResponse response, JSONObject jsonObject) {
                    onRefreshComplete();
                }
            });
            dataProvider.loadData("video-listByType.html", 0, requestParams);
        } else
            onRefreshComplete();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    // 网络状态改变，需重新下载数据
    @Override
    public void onNetworkChanged(NetworkState state) {
        // Reloads only when some network is available and no full load has succeeded yet, or the
        // last one failed.
        if (state != NetworkState.NONE && needRefresh) {
            reload();
        }
    }

    @Override
    protected boolean onPullUpToRefresh(PullToRefreshBase<?> refreshView, boolean fromStart) {
        // The return value is the provider's hasMore, read right after the next-page load has been
        // started.
        loadNextPage();
        return dataProvider.hasMore();
    }

    @Override
    public void onDestroy() {
        // Logs a page_out event with the page name before the base class tears the fragment down.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("页面", "视频列表页");
        EventStatistics.onEvent("page_out", map);
        super.onDestroy();
    }
}
