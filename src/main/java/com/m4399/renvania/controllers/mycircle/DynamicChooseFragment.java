/*
 * Shows recommended users in a grid and follows the selected ones with one request. initData wires
 * FollowListProvider so that each response fills the adapter and the count text, and loadData
 * requests the recommendations. The adapter's selection listener keeps the count text and the
 * follow button in step. A successful follow asks the parent DynamicFragment to switch to its list
 * tab, and a failed one shows the server message as a toast.
 */
package com.m4399.renvania.controllers.mycircle;

import com.renvania.media.library.listener.OnSingleClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.FollowAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiCallback;
import com.m4399.renvania.dataprovider.ApiResponse;
import com.m4399.renvania.dataprovider.mycircle.FollowListProvider;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.util.Analytics;
import com.renvania.media.library.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DynamicChooseFragment extends BaseFragment {

    private TextView chooseCountView;
    private GridView gridView = null;
    private Button followButton;
    private FollowAdapter followAdapter;
    private FollowManager followManager;
    private FollowListProvider followProvider;

    /**
     * True at first and after a failure without cache. onBefore shows the loading view only then,
     * so reloads after a success update quietly.
     */
    private boolean needRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_dynamic_choose, container, false);
        return view;
    }

    @Override
    protected void initViews() {
        // Views are looked up in the whole activity, not in this fragment's own view, so these ids
        // must be unique there.
        chooseCountView = (TextView) getActivity().findViewById(R.id.tv_chooseNum);
        gridView = (GridView) getActivity().findViewById(R.id.gv_choose_users);
        followButton = (Button) getActivity().findViewById(R.id.btn_all_follow);
        followButton.setEnabled(true);
        followButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //主动关注页面-关注按钮button
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("关注个数", followAdapter.getSelectedCount() + "");
                Analytics.onEvent("dynamicchoose_button_follow_click", params);

                // The activity is set again on each click, right before the follow request uses
                // it.
                followManager.setActivity(getActivity());
                followManager.follow(followAdapter.getSelectedIds());
            }
        });
        initManager();
        initAdapter();
    }

    private void initAdapter() {
        followAdapter = new FollowAdapter(getActivity());
        followAdapter.setOnFollowCountChangeListener(new FollowAdapter.OnFollowCountChangeListener() {
            @Override
            public void onFollowCountChanged(boolean hasSelected) {
                //更新选择个数
                chooseCountView.setText("已关注" + followAdapter.getSelectedCount() + "/" + followAdapter.getCount());
                // No selection disables the button, so it cannot send an empty follow request.
                followButton.setEnabled(hasSelected);
            }


        });
        gridView.setAdapter(followAdapter);
    }

    public void initManager() {
        followManager = new FollowManager(getActivity());
        followManager.setFollowListener(new FollowManager.FollowListener() {
            // The cast requires this fragment to be a child of DynamicFragment; any other parent
            // throws ClassCastException.
            @Override
            public void onSuccess() {
                //关注接口请求成功
                ((DynamicFragment) getParentFragment()).showTab(DynamicFragment.TAB_LIST);
            }

            @Override
            public void onFailure(String msg) {
                //关注接口请求失败
                ToastUtil.show(RenvaNiaApplication.getContext(), msg);
            }

            @Override
            public void onFinish() {
                //关注接口请求结束
            }
        });
    }

    @Override
    protected void initData() {
        followProvider = new FollowListProvider();
        followProvider.setCacheEnabled(false);
        followProvider.setApiCallback(new ApiCallback() {
            @Override
            public void onBefore() {
                if (needRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // With no data, the adapter and button keep their previous state, but loading
                // still ends below.
                if (followProvider.hasData()) {
                    //设置按钮是否可用
                    followButton.setEnabled(true);
                    //设置选择个数
                    int total = followProvider.getTotal();
                    // The count assumes every user starts selected: a total of 12 reads 已关注12/12.
                    chooseCountView.setText("已关注" + total + "/" + total);//默认全关注
                    //设置关注的数据
                    followAdapter.setData(followProvider.getData());
                }
                hideLoading();
                needRefresh = false;
                onPageHidden();
            }

            @Override
            public void onFailure(Throwable throwable, String s, ApiResponse apiResponse, JSONObject jsonObject) {
                // With a cached response the shown content stays. Without one the anomaly view
                // appears, and the next load shows loading again.
                if (!apiResponse.hasCache()) {
                    needRefresh = true;
                    showNetworkAnomaly();
                }
                onPageHidden();
            }
        });
    }


    @Override
    protected void loadData() {
        if (followProvider != null) {
            RequestParams params = new RequestParams();
            params.put("type", 1);
            // Requests page 0 with type 1; handleRefresh repeats this same request.
            followProvider.request("follow-recList.html", 0, params);
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Unlike the views above, the loading container comes from this fragment's own view, which
        // must exist when this is called.
        return (ViewGroup) getView().findViewById(R.id.fl_dynamic_choose_contain);
    }

}
