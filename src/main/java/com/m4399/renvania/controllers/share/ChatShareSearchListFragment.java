/*
 * Lists the users matching a keyword in a pull-to-refresh list and shares a stored item with the
 * one the user picks. searchUser, called by the search page, stores the keyword and queries
 * GuildInviteUserProvider. The reply list is shown through ChatShareAdapter. Tapping a row opens
 * ChatShareCheckDialog, and confirming it posts a share request built from the ShareEntity read
 * from the activity's intent. On success, "shareSuccess" events go out on the bus.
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
import com.m4399.renvania.dataprovider.guild.GuildInviteUserProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.widget.ChatShareCheckDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.event.WebViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description 分享到用户
 */
public class ChatShareSearchListFragment extends BasePullToRefreshRecyclerFragment {
    /**
     * Current search term. addRequestParams and handleRefresh reuse it, so a pull-to-refresh
     * repeats the same search.
     */
    private String keyword;
    private GuildInviteUserProvider searchProvider;
    private LoginManager loginManager;
    /**
     * Sends the share itself. Its callback below decides what each reply code does.
     */
    private GenericDataProvider shareRequest;
    private ShareEntity shareEntity;
    private ChatShareAdapter chatShareAdapter;
    @Override
    protected void initData() {
        super.initData();
        loginManager = new LoginManager(getActivity());
        shareRequest = new GenericDataProvider(ApiType.Dynamic);
        shareRequest.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject httpResponse) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(),R.string.network_error);
            }

            @Override
            public void onBefore() {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享中");
            }

            @Override
            public void onSuccess() {
                // Replies that arrive after the fragment has left its activity are dropped without
                // any toast or event.
                if(getActivity()!=null){

                    // Code 100 posts "shareSuccess" both as an EventMessage, which the search
                    // fragment uses to finish the activity, and as a WebViewEvent. Code 0 starts
                    // login, and any other code shows the server's message.
                    if (shareRequest.getCode() == 100) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "分享成功");
                        EventBus.getDefault().post(new EventMessage("shareSuccess"));
                        EventBus.getDefault().post(new WebViewEvent("shareSuccess"));
                    } else if (shareRequest.getCode() == 0) {
                        loginManager.login2();
                    } else {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), shareRequest.getMessage());
                    }
                }

            }
        });
    }

    /**
     * 执行查询
     *
     * @param word
     */
    protected void searchUser(String word) {
        // The keyword is stored before the null check, so a later refresh uses it even if this
        // request is not sent.
        keyword = word;
        if (searchProvider != null) {
            searchProvider.reset();
            RequestParams params = new RequestParams();
            params.put("word", word);
            searchProvider.request("group-SearchRelateUser.html", 0, params);
        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Kept in a field because searchUser, onItemClick, onLastPageReached and addRequestParams
        // read this provider directly.
        searchProvider = new GuildInviteUserProvider();
        return searchProvider;
    }

    @Override
    protected void onLastPageReached() {

        // The adapter's rows are replaced by the provider's whole user list, not appended to.
        chatShareAdapter.replaceAll(searchProvider.getUserList());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
       chatShareAdapter = new ChatShareAdapter();
        return chatShareAdapter;
    }

    @Override
    protected void handleRefresh() {
        searchUser(keyword);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions past the provider's list are ignored. For example, with five users, position 5
        // opens no dialog.
        if(position<searchProvider.getUserList().size()){
            showShareDialog((User) searchProvider.getUserList().get(position));
        }
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_guild_invite_search_empty_ic,
                "什么都没有搜到");
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // The share item is read from the hosting activity's intent, under "shareData" then
        // "shareEntity", not from the intent parameter.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent2 = getActivity().getIntent();
            Bundle bundleExtra = intent2.getBundleExtra("shareData");
            shareEntity = (ShareEntity) bundleExtra.getParcelable("shareEntity");
        }
    }

    @Override
    protected void addRequestParams(RequestParams requestParams) {
        requestParams.put("word", keyword);
        // Besides adding the stored keyword, this method also starts the request itself.
        searchProvider.request("group-SearchRelateUser.html", 0, requestParams);
    }

    private void showShareDialog(User user){
        ChatShareCheckDialog shareCheckDialog = new ChatShareCheckDialog(getActivity(),user,shareEntity);
        shareCheckDialog.setListener(new ChatShareCheckDialog.ShareCheckListener() {
            @Override
            public void onConfirm(String remarkName) {
                // The string the dialog confirms with is sent as to_uid.
                shareToUser(remarkName);

            }
        });
        shareCheckDialog.show();
    }

    private void shareToUser(String uid){
        RequestParams requestParams = new RequestParams();
        // Types 0 and 1 send the share id with tab equal to the type. Type 2 sends the id of the
        // share's video with tab 2. Any other type leaves the parameters empty, and the request is
        // still sent.
        switch (shareEntity.getShareType()) {
            case 0:
                requestParams.put("target_id", shareEntity.getShareId());
                requestParams.put("tab", 0);
                requestParams.put("to_uid", uid);
                requestParams.put("ypsafe", AppConfig.getDeviceId());
                break;
            case 1:
                requestParams.put("target_id", shareEntity.getShareId());
                requestParams.put("tab", 1);
                requestParams.put("to_uid", uid);
                requestParams.put("ypsafe", AppConfig.getDeviceId());
                break;

            case 2:
                requestParams.put("target_id", shareEntity.getShareVideo().getId());
                requestParams.put("tab", 2);
                requestParams.put("to_uid", uid);
                requestParams.put("ypsafe", AppConfig.getDeviceId());
                break;
            default:
                break;
        }
        shareRequest.request("group-shareMsg.html", 1,requestParams);
    }
}
