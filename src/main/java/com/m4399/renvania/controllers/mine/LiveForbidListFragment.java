/*
 * Fragment listing users muted in the live room, paged through ForbidListDataProvider. Adding a
 * user checks the nickname with CheckUserNickDataProvider, then opens a LiveForbidDialog whose
 * confirm calls ForbidManager. Tapping a row offers to lift the mute through a ConfirmDialog.
 * ForbidEvents from EventBus, delivered on the main thread, update the list afterwards. The shared
 * firstLoad flag decides whether a load shows the loading view and network error view and scrolls
 * to the top.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.ForbidUserAdapter;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.dataprovider.DataCallback;
import com.m4399.renvania.dataprovider.RequestResult;
import com.m4399.renvania.dataprovider.live.CheckUserNickDataProvider;
import com.m4399.renvania.dataprovider.live.ForbidListDataProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.listener.OnItemClickListener;
import com.m4399.renvania.util.StatisticsUtil;
import com.m4399.renvania.view.LoadMoreRecyclerView;
import com.renvania.media.library.listener.OnSingleClickListener;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.InputDialog;
import com.renvania.media.im.event.ForbidEvent;
import com.renvania.media.im.manager.ForbidManager;
import com.renvania.media.im.widget.LiveForbidDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播管理 禁言列表
 */

public class LiveForbidListFragment extends BaseDelayFragment implements OnItemClickListener {

    /**
     * Paged list; each page request after the first passes the provider's startKey.
     */
    private LoadMoreRecyclerView recyclerView;
    private LinearLayout emptyView, dataView;
    private InputDialog inputDialog;
    private LiveForbidDialog forbidDialog;
    private ForbidListDataProvider forbidListProvider;
    private CheckUserNickDataProvider addUserProvider;
    private ForbidUserAdapter adapter;

    /**
     * True for the first page and after handleRefresh; cleared only by a successful load, so a
     * failed first load keeps showing the loading and error views on retry.
     */
    private boolean firstLoad = true;

    @Override
    protected void initData() {
        forbidListProvider = new ForbidListDataProvider();
        forbidListProvider.setDataCallback(new DataCallback() {
            @Override
            public void onBefore() {
                if (firstLoad) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // When the provider has no data, the adapter keeps whatever it held; only the
                // empty and data views change.
                if (forbidListProvider.hasData()) {

                    adapter.setData(forbidListProvider.getUsers());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Runs only for the first page, so load-more pages keep the scroll position.
                    if (firstLoad) {
                        recyclerView.scrollToPosition(0);
                    }
                }

                emptyView.setVisibility(forbidListProvider.hasData() ? View.GONE : View.VISIBLE);
                dataView.setVisibility(forbidListProvider.hasData() ? View.VISIBLE : View.GONE);

                // Tells the list whether more pages remain, using the provider's hasMore flag.
                recyclerView.setLoadMoreComplete(forbidListProvider.hasMore());

                firstLoad = false;

                hideLoading();
                hideNetworkAnomaly();
                onPageHidden();
            }

            @Override
            public void onFailure(Throwable throwable, String message, RequestResult result, JSONObject errorTip) {
                if (firstLoad) {
                    showNetworkAnomaly();
                } else {
                    firstLoad = false;
                }
                hideLoading();
                recyclerView.setLoadMoreComplete(null);
                onPageHidden();
            }
        });

        addUserProvider = new CheckUserNickDataProvider();
        addUserProvider.setDataCallback(new DataCallback() {
            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                // Code 100 is the case that opens the mute dialog for the returned user; any other
                // code only shows the server's message as a toast.
                if (addUserProvider.getCode() == 100) {
                    if (inputDialog != null && activity != null) {
                        inputDialog.dismiss();
                    }

                    // Stops before building or showing the mute dialog on a destroyed activity;
                    // this return also skips the hideProgressDialog call below.
                    if (ActivityUtil.isActivityDestroyed(activity)) {
                        return;
                    }

                    // The dialog is built once and reused; setUserInfo below refreshes the id and
                    // nickname on every successful lookup, so a reused dialog targets the newest
                    // user.
                    if (forbidDialog == null) {
                        forbidDialog = new LiveForbidDialog(getActivity(),
                                addUserProvider.getUser().getUserNick(),
                                2, "");
                        forbidDialog.setDialogCallback(new LiveForbidDialog.DialogCallback() {
                            @Override
                            public void onConfirm(String value, int type) {
                                ForbidManager.getInstance().forbidUser(getActivity(), value, type);
                            }
                        });
                    }

                    forbidDialog.setUserInfo(addUserProvider.getUser().getId(), addUserProvider.getUser().getUserNick());
                    if (!forbidDialog.isShowing()) {
                        forbidDialog.show();
                    }

                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), addUserProvider.getMessage());
                }

                hideProgressDialog();
            }

            @Override
            public void onFailure(Throwable throwable, String message, RequestResult result, JSONObject errorTip) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {

        setTitle("直播禁言列表");

        emptyView = (LinearLayout) getView().findViewById(R.id.ll_empty);
        dataView = (LinearLayout) getView().findViewById(R.id.ll_data);

        adapter = new ForbidUserAdapter(getActivity(), 1);
        adapter.setOnItemClickListener(this);

        recyclerView = (LoadMoreRecyclerView) getView().findViewById(R.id.user_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnRecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page from the provider's startKey with the same ver and type
                // as loadData; with no more pages it only calls onPageHidden.
                if (forbidListProvider.hasMore()) {
                    RequestParams params = new RequestParams();
                    params.put("startKey", forbidListProvider.getStartKey());
                    params.put("ver", "now");
                    params.put("type", "ban");
                    forbidListProvider.loadData("tvManager-list.html", 0, params);
                } else {
                    onPageHidden();
                }
            }
        });

        ((ImageView) getView().findViewById(R.id.iv_forbidAdd)).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "禁言");
                StatisticsUtil.onEvent("livemanage_button_add_click", map);


                // The input dialog is created lazily on the first tap; later taps clear its old
                // text before showing it again.
                if (inputDialog == null) {
                    showAddForbidDialog();
                } else {
                    inputDialog.setInputText("");
                }

                inputDialog.show();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_live_forbid_list, container, false);
    }

    private void showAddForbidDialog() {
        inputDialog = new InputDialog(getActivity(),
                "添加禁言用户",
                "输入昵称(个人主页长按昵称可复制)",
                "取消",
                "添加");
        inputDialog.setListener(new InputDialog.InputCallback() {
            @Override
            public void onConfirm(String nickName) {

                HashMap<String, String> map = new HashMap<>();
                map.put("类型", "禁言");
                StatisticsUtil.onEvent("livemanage_dialog_button_add_click", map);

                // An empty nickname only shows a toast; the dialog stays open and no request is
                // made.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入用户昵称");
                } else {
                    checkUserNick(nickName);
                }
            }
        });
    }


    @Override
    public void onItemClick(View v, int position) {
        // Positions at or past the provider's user count are ignored, so the get below cannot go
        // out of range.
        if (position >= forbidListProvider.getUsers().size()) {
            return;
        }

        final User user = (User) forbidListProvider.getUsers().get(position);

        HashMap<String, String> map = new HashMap<>();
        map.put("类型", "禁言");
        StatisticsUtil.onEvent("livemanage_button_cancel_click", map);

        String msg = "解除 " + user.getUserNick() + " 的直播间禁言";
        ConfirmDialog forbidCancelDialog;
        forbidCancelDialog = new ConfirmDialog(getActivity(), "解除禁言", msg);
        forbidCancelDialog.setHighlightText(R.color.m4399youpai_primary_color,user.getUserNick());
        forbidCancelDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The mute is lifted through ForbidManager; this fragment changes its list only
                // when the matching ForbidEvent arrives in onEvent.
                ForbidManager.getInstance().cancelForbidUser(getActivity(), user.getId());
            }
        });
        forbidCancelDialog.show();
    }

    private void checkUserNick(String nick) {
        RequestParams params = new RequestParams();
        params.put("nick", nick);
        addUserProvider.loadData("tvManager-checkUserNick.html", 0, params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach this fragment for
        // its whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForbidEvent event) {
        if (event.getType() == ForbidEvent.TYPE_FORBID) {
            // A new mute reloads the first page without setting firstLoad, so no loading view
            // appears and the scroll position is not reset.
            loadData();
        } else if (event.getType() == ForbidEvent.TYPE_FREEDOM) {

            // -1 means the user was not in the adapter, so no removal animation is sent.
            int position = adapter.removeUser(event.getUid());
            if (position != -1) {
                recyclerView.getAdapter().notifyItemRemoved(position);
            }
            // Rebinds the remaining rows so their positions match after the removal.
            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
            recyclerView.setLoadMoreComplete(null);

            // Example: removing the last shown user while more pages exist gives 0 items and
            // hasMore true, so the list reloads from the first page instead of showing the empty
            // view.
            if (adapter.getItemCount() == 0 && forbidListProvider.hasMore()) {
                handleRefresh();
            } else {
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                dataView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

            }
        }
    }

    @Override
    protected void handleRefresh() {
        // Setting firstLoad first makes the reload show the loading view and scroll back to the
        // top on success.
        firstLoad = true;
        loadData();
    }

    @Override
    protected void loadData() {
        // The provider is created in initData, so a call before that does nothing.
        if (forbidListProvider != null) {
            RequestParams params = new RequestParams();
            params.put("ver", "now");
            params.put("type", "ban");
            forbidListProvider.loadData("tvManager-list.html", 0, params);
        }
    }

    // 获取当前直播间禁言相关设置
    @Override
    public void onVisible() {
        super.onVisible();
        ForbidManager.getInstance().getForbidSetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public ViewGroup getContentContainer() {
        // Returns the fl_content layout, so it needs the fragment's view to exist.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }
}
