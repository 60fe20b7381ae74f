/*
 * Shows the top gift contributors of the current live push in a list. onCreate takes the push id
 * from the host Intent's LiveParams, initView builds the adapter with its empty view, and
 * onActivityCreated starts the first load. onRefresh and the empty view's retry both reload. Each
 * load clears the list, requests contributors on an IO thread and fills the adapter on the main
 * thread, with the subscription ended at fragment destroy. Tapping a row opens a user info dialog
 * for that contributor.
 */
package com.renvania.media.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.LiveContributionItem;
import com.renvania.media.im.retrofit.observer.LiveContributionListObserver;
import com.renvania.media.im.widget.LiveUserInfoDialog;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.LiveContributionAdapter;
import com.renvania.media.live.adapter.holder.PlaceholderHolder;
import com.renvania.media.live.entity.LiveParams;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

public class LivingContributionFragment extends BaseFragment {
    private RecyclerView contributionRecyclerView;
    private LiveContributionAdapter contributionAdapter;
    private LiveParams liveParams;
    private LiveUserInfoDialog userInfoDialog;
    private String pushIdText;
    private boolean needRefreshToast;

    private void loadContributions() {
        // Cleared before the request so old rows do not stay visible while the new list loads.
        contributionAdapter.clear();
        Map<String, String> map = new HashMap<>();
        map.put("push_id", pushIdText);
        map.put("limit", String.valueOf(50));
        LiveManager.getInstance().getApiService().getLiveContributionData(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new LiveContributionListObserver() {
                    @Override
                    protected void onFailure(int code, String message) {
                        // The adapter and toasts are touched only while the context is alive.
                        if(ActivityUtil.isContextDestroyed(getContext())){
                            return;
                        }
                        super.onFailure(code, message);
                        contributionAdapter.setRefreshFailure(NetworkUtils.isNetworkAvailable(getContext()));
                        // Non-negative codes show the server message; negative codes show a
                        // generic request error that includes the code.
                        if (code >= 0) {
                            ToastUtil.showToast(getContext(), message);
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_request_error, code));
                        }
                    }

                    @Override
                    protected void onStart() {
                        contributionAdapter.setRefreshLoading();
                    }

                    @Override
                    protected void onSuccess() {
                        if(ActivityUtil.isContextDestroyed(getContext())){
                            return;
                        }
                        contributionAdapter.setRefreshSuccess();
                        // At most 50 rows are shown. For 57 items the footer is set and indices 50
                        // to 56 are removed in place, leaving 50; exactly 50 gives no footer.
                        if (getLiveContributionItems().size() > 50) {
                            contributionAdapter.setFooterViewHolder(createFooterHolder());
                            getLiveContributionItems().subList(50, getLiveContributionItems().size()).clear();
                        } else {
                            contributionAdapter.setFooterViewHolder(null);
                        }
                        contributionAdapter.replaceAll(getLiveContributionItems());
                        // The success toast is one-shot: the flag is cleared after the first
                        // success it covers.
                        if (needRefreshToast){
                            ToastUtil.showToast(getContext(), "刷新成功");
                            needRefreshToast = false;
                        }
                    }
                });
    }

    /**
     * Only arms the toast for the next successful load; it does not reload by itself.
     */
    public void setUserVisible(boolean needRefreshToast){
        this.needRefreshToast = needRefreshToast;
    }

    @Override
    protected int getLayoutId() {
        return LiveResources.layout.m4399_ypsdk_fragment_living_contribution_dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs contributionAdapter from initView and pushIdText from onCreate.
        loadContributions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push id is read only when the activity is alive and has an Intent; otherwise
        // pushIdText stays null.
        if (!ActivityUtil.isActivityDestroyed(getActivity()) && getActivity().getIntent() != null){
            liveParams = (LiveParams) getActivity().getIntent().getSerializableExtra("liveParams");
            pushIdText = String.valueOf(liveParams.getPushId());
        }
    }
    public void onRefresh() {
        loadContributions();
    }

    protected AbstractEmptyHolder createEmptyHolder() {
        EmptyHolder emptyHolder = EmptyHolder.create(contributionRecyclerView);
        TextView tvEmptyNote = (TextView) emptyHolder.itemView.findViewById(LiveResources.id.tv_empty_note);
        if (tvEmptyNote != null)
            tvEmptyNote.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyHolder.setEmptyImage(LiveResources.drawable.m4399_ypsdk_png_live_contribution_empty);
        emptyHolder.setEmptyNote("暂时没有收到礼物 \n 加油鸭~");
        emptyHolder.setEmptyNoteColor(getResources().getColor(LiveResources.color.renvania_framework_text_secondary_color));
        // 点击刷新按钮
        emptyHolder.setRetryListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LivingContributionFragment.this.onRefresh();
            }
        });
        return emptyHolder;
    }

    /**
     * A fixed 40 dp centred note, attached only when the response held more than 50 entries.
     */
    protected RefreshViewHolder createFooterHolder() {
        TextView chatInfoTextView = new TextView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 40.0f));
        chatInfoTextView.setLayoutParams(layoutParams);
        chatInfoTextView.setTextSize(14.0f);
        chatInfoTextView.setGravity(Gravity.CENTER);
        chatInfoTextView.setText("展示前50名粉丝");
        chatInfoTextView.setTextColor(getResources().getColor(LiveResources.color.m4399youpai_text_normal_color));
        return new PlaceholderHolder(getActivity(), chatInfoTextView);
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        contributionRecyclerView = (RecyclerView) findViewById(LiveResources.id.recycler_view);
        contributionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        contributionAdapter = new LiveContributionAdapter();
        contributionAdapter.setEmptyViewHolder(createEmptyHolder());
        contributionRecyclerView.setAdapter(contributionAdapter);
        contributionAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows without an item, such as the footer, are ignored.
                LiveContributionItem selectedItem = contributionAdapter.getItem(position);
                if (selectedItem != null){
                    showUserInfoDialog(selectedItem.getUid(), selectedItem.getNick());
                }
            }
        });
    }

    public void showUserInfoDialog(String uid, String userName)
    {
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        if (userInfoDialog == null){
            // The push id is parsed back to int once, when the dialog is first built, and the
            // dialog is reused afterwards.
            userInfoDialog = new LiveUserInfoDialog(getActivity(), Integer.parseInt(pushIdText), true);
        }
        userInfoDialog.showDialog(uid, userName, false);
    }
}
