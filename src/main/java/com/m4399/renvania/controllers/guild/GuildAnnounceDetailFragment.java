/*
 * Shows one guild announcement and gives a menu to pin or unpin it, delete it, or open it for
 * editing. loadData sends the guild and announcement ids from the intent to the detail provider. A
 * reply of code 100 with data fills the title, author, time and content, and the menu button is
 * shown when the provider reports a manager. Pinning and deletion each use their own provider with
 * a progress dialog. A pin reply of code 100 flips the local flag, and a delete reply of code 100
 * closes the screen. EventBus actions for re-editing or logging out also close it.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildAnnounceDetailProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildAnnounce;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.view.GuildAnnouncePopupMenu;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.framework.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GuildAnnounceDetailFragment extends BaseFragment implements GuildAnnouncePopupMenu.AnnounceMenuListener {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ACTION = 1;

    private ColourTextView titleView;
    private TextView authorView;
    private TextView timeView;
    private TextView contentView;

    private GuildAnnouncePopupMenu moreMenu;

    private GuildAnnounceDetailProvider detailDataProvider;
    private GenericDataProvider topDataProvider;
    private GenericDataProvider deleteDataProvider;

    private String guildId;
    private String announceId;
    /**
     * Null until the detail loads. showMoreMenu, onTop and onReset read it, and the menu button
     * that leads to them stays hidden until showDetail runs.
     */
    private GuildAnnounce announce;


    private void showDetail() {

        // Only a reply that marks the user as a manager makes the menu button visible.
        titleBar.setCustomImageButtonVisibility(detailDataProvider.getManager() ? View.VISIBLE : View.GONE);

        announce = detailDataProvider.getAnnounce();

        fillAnnounce();
    }

    private void fillAnnounce() {
        updateTitle();
        authorView.setText(announce.getAuthorNick());
        timeView.setText(announce.getTime());
        contentView.setText(announce.getContent());
    }

    private void updateTitle() {
        String announceTitle = announce.getTitle();
        // A pinned title gets a bracketed tag in front, and ColourTextView paints just that tag in
        // the primary color.
        if (announce.isTop()) {
            titleView.setColourText("[置顶]" + announceTitle,
                    R.color.m4399youpai_primary_color, new String[]{"[置顶]"});
        } else {
            titleView.setText(announceTitle);
        }
    }

    private void showMoreMenu() {
        // The menu is created once and reused. Its pin label is refreshed on each show, so it
        // follows the current pin state.
        if (moreMenu == null) {
            moreMenu = new GuildAnnouncePopupMenu(getActivity());
            moreMenu.setListener(this);
        }
        moreMenu.setTopLabel(announce.isTop());
        moreMenu.showMenu(titleBar);
    }


    @Override
    protected void initData() {
        super.initData();

        detailDataProvider = new GuildAnnounceDetailProvider();
        detailDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String popError, ResponseStatus rs, JSONObject rawData) {
                // Every callback checks whether the activity has been destroyed before it touches
                // any views.
                if (ActivityUtil.isActivityDestroyed(GuildAnnounceDetailFragment.this.getActivity())) {
                    return;
                }
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(GuildAnnounceDetailFragment.this.getActivity())) {
                    return;
                }
                // Code 100 with data shows the announcement. Code 98 adds an EmptyView with a
                // notice to the content container. Any other code shows the server's message and
                // the network error view.
                if (detailDataProvider.getCode() == 100 && detailDataProvider.hasData()) {
                    showDetail();
                } else if (detailDataProvider.getCode() == 98) {
                    EmptyView emptyView = new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_empty, "该公告已删除");
                    emptyView.setVisibility(View.VISIBLE);
                    getContentContainer().addView(emptyView);
                } else {
                    ToastUtil.showToast(getActivity(), detailDataProvider.getMessage());
                    showNetworkAnomaly();
                }
                // The loading view is hidden on every branch once a reply arrives.
                hideLoading();
            }
        });

        topDataProvider = new GenericDataProvider(ApiType.Dynamic);
        topDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String popError, ResponseStatus rs, JSONObject rawData) {
                if (ActivityUtil.isActivityDestroyed(GuildAnnounceDetailFragment.this.getActivity())) {
                    return;
                }
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(GuildAnnounceDetailFragment.this.getActivity())) {
                    return;
                }
                if (topDataProvider.getCode() == 100) {
                    // The local flag is flipped instead of reloading the detail, so the title
                    // assumes the server applied the requested toggle.
                    announce.setTop(!announce.isTop());
                    updateTitle();
                } else {
                    ToastUtil.showToast(getActivity(), topDataProvider.getMessage());
                }
                hideProgressDialog();
            }
        });


        deleteDataProvider = new GenericDataProvider(ApiType.Dynamic);
        deleteDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String popError, ResponseStatus rs, JSONObject rawData) {
                if (ActivityUtil.isActivityDestroyed(GuildAnnounceDetailFragment.this.getActivity())) {
                    return;
                }
                hideProgressDialog();
            }

            @Override
            public void onBefore() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(GuildAnnounceDetailFragment.this.getActivity())) {
                    return;
                }
                // Code 100 closes the screen. The server's message is shown on every reply.
                if (deleteDataProvider.getCode() == 100) {
                    getActivity().finish();
                }
                ToastUtil.showToast(getActivity(), deleteDataProvider.getMessage());
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void initViews() {
        titleView = (ColourTextView) findViewById(R.id.tv_announce_title);
        authorView = (TextView) findViewById(R.id.tv_author);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);

        titleBar.setCustomImage(R.drawable.m4399_png_guild_member_more);
        titleBar.setOnCustomImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        titleBar.setCustomImageButtonVisibility(View.GONE);
        final View customImageButton = titleBar.getCustomImageButton();
        // The padding, 16 dp converted to pixels on the left and right, is posted so that it is
        // set on a later pass of the main thread.
        customImageButton.post(new Runnable() {
            @Override
            public void run() {
                customImageButton.setPadding(DensityUtil.dipToPx(RenvaNiaApplication.getContext(), 16.0f), 0,
                        DensityUtil.dipToPx(RenvaNiaApplication.getContext(), 16.0f), 0);
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("group_id", guildId);
        params.put("adid", announceId);
        // The same request serves both the first load and handleRefresh.
        detailDataProvider.request("group-addetail.html", 0, params);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_guild_announce_detail;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregistration in onDestroy, so events reach the
        // fragment only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }

        // Either action closes the screen, unless the activity is already destroyed.
        if (event.getAction().equals("guildAnnounceReEdit") || event.getAction().equals("loginOut")) {
            if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onTop() {
        RequestParams params = new RequestParams();
        params.put("group_id", guildId);
        params.put("adid", announceId);
        // Asks for the opposite of the current state: a pinned announcement sends 0 and an
        // unpinned one sends 1.
        params.put("top", announce.isTop() ? 0 : 1);
        topDataProvider.request("group-adtop.html", 1, params);
    }

    @Override
    public ViewGroup getContentContainer() {
        // Once the fragment's view exists, content such as the deleted-notice EmptyView goes into
        // its own container; before that, the base container is used.
        if (getView() != null) {
            return (ViewGroup) getView().findViewById(R.id.fl_container);
        }
        return super.getContentContainer();
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        // The values are taken exactly as GuildAnnounceDetailActivity.enterActivity stored them,
        // and they are null if the extras are missing.
        guildId = intent.getStringExtra(GuildAnnounceDetailActivity.EXTRA_GUILD_ID);
        announceId = intent.getStringExtra(GuildAnnounceDetailActivity.EXTRA_ANNOUNCE_ID);
    }

    @Override
    public void onDelete() {
        // The delete request is sent only after the user confirms the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示", "确定删除该条公告", "取消", "确定");
        confirmDialog.hideCloseButton();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                RequestParams params = new RequestParams();
                params.put("group_id", guildId);
                params.put("adid", announceId);
                deleteDataProvider.request("group-removeAd.html", 1, params);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onReset() {
        // The edit screen receives the currently loaded announcement object.
        GuildAnnounceEditActivity.startWithAnnounce(getActivity(), announce);
    }
}
