/*
 * Shows the logged-in user's follow or fans list and shares an item to a tapped user in a chat
 * message. The list kind comes from the "type" argument, and the ShareEntity comes from the host
 * activity's "shareData" intent bundle. Pages come from follow-newList.html through
 * UserPageProvider. A tap opens ChatShareCheckDialog, whose confirm calls shareToUser, which posts
 * to group-shareMsg.html through a separate GenericDataProvider. That provider's callback toasts
 * progress and result, and on success posts the "shareSuccess" events that close the share screen.
 */
package com.m4399.renvania.controllers.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.ChatShareAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.bank.UserPageProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.widget.ChatShareCheckDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.event.WebViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatShareListFragment extends BasePullToRefreshRecyclerFragment {
    private ChatShareAdapter shareAdapter;
    private ShareEntity shareEntity;
    private UserPageProvider followProvider;
    /**
     * Kept apart from the list provider so a share request leaves the loaded pages alone. It is
     * built together with its callback in initData.
     */
    private GenericDataProvider shareProvider;

    private LoginManager loginManager;

    /**
     * Decides both the "type" request parameter and the empty-view text.
     */
    private boolean isFollowList = true;

    private void shareToUser(String toUid){
        RequestParams requestParams = new RequestParams();
        // Share types 0 and 1 send the entity's share id as target_id and the type as tab, while
        // type 2 sends the shared video's id with tab 2. Each of these also sends the recipient as
        // to_uid and the device id as ypsafe.
        switch(shareEntity.getShareType()){
            case 0:
                requestParams.put("target_id", shareEntity.getShareId());
                requestParams.put("tab", 0);
                requestParams.put("to_uid", toUid);
                requestParams.put("ypsafe", DeviceInfoUtils.getDeviceId());
                break;
            case 1:
                requestParams.put("target_id", shareEntity.getShareId());
                requestParams.put("tab", 1);
                requestParams.put("to_uid", toUid);
                requestParams.put("ypsafe", DeviceInfoUtils.getDeviceId());
                break;
            case 2:
                requestParams.put("target_id", shareEntity.getShareVideo().getId());
                requestParams.put("tab", 2);
                requestParams.put("to_uid", toUid);
                requestParams.put("ypsafe", DeviceInfoUtils.getDeviceId());
                break;
            default:
                break;
        }
        shareProvider.request("group-shareMsg.html", 1, requestParams);
    }

    @Override
    protected void initData() {
        super.initData();
        loginManager = new LoginManager(getActivity());
        shareProvider = new GenericDataProvider(ApiType.Dynamic);
        shareProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable t, String strMsg, ResponseStatus code, JSONObject responseData) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onBefore() {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享中");
            }

            @Override
            public void onSuccess() {
                if(getActivity()!=null) {
                    // Code 100 counts as shared and posts "shareSuccess" twice: as an
                    // EventMessage, which closes ChatShareFragment's screen, and as a
                    // WebViewEvent. Code 0 starts a new login, and any other code shows the
                    // server's message.
                    if (shareProvider.getCode() == 100) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享成功");
                        EventBus.getDefault().post(new EventMessage("shareSuccess"));
                        EventBus.getDefault().post(new WebViewEvent("shareSuccess"));
                    } else if(shareProvider.getCode() == 0) {
                        loginManager.login2();
                    } else{
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), shareProvider.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // followProvider is created by createDataProvider; until then there is nothing to load
        // into.
        if(followProvider!=null) {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid());
            params.put("type", isFollowList?"follow":"fans");
            followProvider.request("follow-newList.html", 0, params);
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        followProvider = new UserPageProvider();
        return followProvider;
    }

    @Override
    protected void onLastPageReached() {
        shareAdapter.replaceAll(followProvider.getUsers());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        shareAdapter = new ChatShareAdapter();
        return shareAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Reloads with the current uid. ChatShareFragment calls this after a login succeeds.
        loadData();
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps past the end of the provider's user list are ignored.
        if(position < followProvider.getUsers().size()) {
            showShareDialog((User) followProvider.getUsers().get(position));
        }
    }

    @Override
    protected View getEmptyView() {
        // The empty message follows the list kind set in initIntentData.
        return new EmptyView(getActivity(), R.drawable.m4399_png_empty_2, getResources().getString(isFollowList ? R.string.blank_follow_word : R.string.blank_fans_word));
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent i) {
        // Any type other than "follow" makes this the fans list.
        isFollowList = "follow".equals(getArguments().getString("type"));
        if(getActivity()!=null && getActivity().getIntent()!=null) {
            // Read from the host activity's intent rather than the fragment arguments, so the list
            // depends on the "shareData" bundle that ChatShareActivity.start builds.
            shareEntity = ((Bundle) getActivity().getIntent().getBundleExtra("shareData")).getParcelable("shareEntity");
        }
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        //加载下一页
        params.put("uid", UserUtil.getUid());
        params.put("type", isFollowList?"follow":"fans");
        // Adds the same uid and type as loadData to the params the base supplies.
        followProvider.request("follow-newList.html", 0, params);
    }

    private void showShareDialog(User user){
        ChatShareCheckDialog dialog = new ChatShareCheckDialog(getActivity(), user, shareEntity);
        dialog.setListener(new ChatShareCheckDialog.ShareCheckListener(){

            @Override
            public void onConfirm(String userId) {
                // Sharing runs only after the user confirms in the dialog, and it uses the id the
                // dialog returns.
                shareToUser(userId);
            }
        });
        dialog.show();
    }
}
