/*
 * A FrameLayout that shows the user's chosen live sections in a four-column grid, lets the user
 * enter a manage mode to remove or drag-reorder them, and saves the result to the server. setData
 * loads the blocks and the key list and always leaves manage mode first. removeLive and addLive
 * edit the grid and mark it changed, and a block click removes that block and posts it on
 * EventBus. The operate button logs in, enters manage mode, or saves the keys through
 * saveProvider. On success the provider's callback leaves manage mode and posts a "changeHotTab"
 * event, and updateEmptyState picks which hint view shows.
 */
package com.m4399.renvania.controllers.home;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.LiveBlockAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.LiveBlock;
import com.m4399.renvania.event.BooleanHolder;
import com.m4399.renvania.event.LiveBlockHolder;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyLiveManageModuleView extends FrameLayout implements LiveBlockAdapter.BlockClickListener {

    private RecyclerView liveRecyclerView;
    private LiveBlockAdapter liveAdapter;

    private TextView titleView;
    private TextView operateView;

    private View emptyView;
    private View addView;
    private View loginView;


    /**
     * Key list received in setData and handed to the adapter through setTabKeys, so both share one
     * list. It is null until setData runs, so removeLive, addLive and saveCheckedLives need
     * setData to have been called first.
     */
    private ArrayList<String> checkedLiveIds;
    /**
     * Second number in the title text; only setData assigns it.
     */
    private int totalCount = 0;

    /**
     * True while editing. It drives the button text, the adapter's edit mode, which empty hint
     * shows, and isDirty.
     */
    private boolean manageMode = false;
    private LoginManager loginManager;
    private GenericDataProvider saveProvider;
    /**
     * Set by addLive and removeLive and cleared when manage mode ends; isDirty combines it with
     * the adapter's drag-order flag.
     */
    private boolean hasChanged = false;

    /**
     * Optional host. When it is null no progress dialog appears, and a successful save does
     * nothing: no toast and no exit from manage mode.
     */
    private BaseFragment parentFragment;

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private void showParentLoading() {
        if (parentFragment != null) {
            parentFragment.showDefaultProgressDialog();
        }
    }

    private void hideParentLoading() {
        if (parentFragment != null) {
            parentFragment.hideProgressDialog();
        }
    }

    /**
     * 初始化保存状态的provider和状态监听
     */
    private void initSaveProvider() {
        // Casts the context to Activity, so this view must be built with an Activity context or
        // construction throws ClassCastException.
        loginManager = new LoginManager((Activity) getContext());
        saveProvider = new GenericDataProvider(ApiType.Dynamic);
        saveProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable exception, String content, ResponseStatus status, JSONObject rawJsonData) {
                hideParentLoading();
                ToastUtil.showToast(
                        RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onBefore() {
                showParentLoading();
            }

            @Override
            public void onSuccess() {
                // A response is handled only while a parent fragment is set and its activity is
                // alive. A code of 100 means saved; any other code shows the server's message and
                // stays in manage mode.
                if (parentFragment != null && !ActivityUtil.isActivityDestroyed(parentFragment.getActivity())) {
                    hideParentLoading();
                    if (saveProvider.getCode() == 100) {
                        ToastUtil.showToast(getContext(), "保存成功");
                        // Leaving manage mode clears hasChanged and the adapter's order flag, so
                        // isDirty turns false once the save succeeds.
                        setManageMode(false);
                        EventMessage message = new EventMessage("changeHotTab");
                        EventBus.getDefault().post(message);
                    } else {
                        ToastUtil.showToast(getContext(), saveProvider.getMessage());
                    }
                }
            }
        });
    }

    public MyLiveManageModuleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyLiveManageModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        initSaveProvider();
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_live_mange_module, this);
        operateView = (TextView) findViewById(R.id.tv_operate);
        titleView = (TextView) findViewById(R.id.title);
        liveRecyclerView = (RecyclerView) findViewById(R.id.rv_my_live);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        liveRecyclerView.setLayoutManager(manager);
        emptyView = findViewById(R.id.tv_empty);
        addView = findViewById(R.id.tv_add);
        loginView = findViewById(R.id.ll_login);
        liveAdapter = new LiveBlockAdapter();
        liveAdapter.getFooterPosition();
        liveAdapter.setBlockClickListener(this);
        // The drag callback lets grid items be reordered. The adapter is given the helper through
        // setDragCallback so it can start drags itself.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(
                liveAdapter));
        itemTouchHelper.attachToRecyclerView(liveRecyclerView);
        liveAdapter.setDragCallback(itemTouchHelper);
        liveRecyclerView.setAdapter(liveAdapter);
        operateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The login check comes first, so a logged-out user gets the login flow whatever
                // the current mode.
                if (!LoginManager.isLoggedIn()) {
                    loginManager.login2();
                } else {
                    if (manageMode) {
                        // In manage mode a save happens only once setData has supplied a key list;
                        // otherwise the click just logs the analytics event.
                        if (checkedLiveIds != null) {
                            saveCheckedLives();
                        }
                    } else {
                        setManageMode(true);
                    }

                    AnalyticsUtil.trackEvent("hot_tab_more_manage_click");
                }
            }
        });
        loginView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!LoginManager.isLoggedIn()) {
                    loginManager.login2();
                }
            }
        });

        addView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("hot_tab_more_manage_click");
                setManageMode(true);
            }
        });
        // The view starts out as empty. A logged-out user sees the login hint, and a logged-in
        // user sees the add button because manageMode is still false.
        updateEmptyState(true);
    }

    /**
     * Both branches post a BooleanHolder carrying the new mode. The empty hints are then
     * recomputed from the adapter's current item count.
     */
    private void setManageMode(boolean manage) {
        if (manage) {
            manageMode = true;
            liveAdapter.setEditMode(true);
            operateView.setText("保存");
            operateView.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
            EventBus.getDefault().post(new BooleanHolder(true));
        } else {
            hasChanged = false;
            manageMode = false;
            liveAdapter.setOrderChanged(false);
            liveAdapter.setEditMode(false);
            operateView.setText("管理");
            operateView.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
            EventBus.getDefault().post(new BooleanHolder(false));
        }
        updateEmptyState(liveAdapter.getItemCount() <= 0);
    }

    /**
     * Joins the keys with commas and skips null or empty entries, for example ["a", "", "b"] gives
     * "a,b". An empty list gives an empty string. The builder being empty tells whether a
     * separator is needed yet.
     */
    private String getCheckedLiveIdsString() {
        StringBuilder liveBuilder = new StringBuilder();
        for (int i = 0; i < checkedLiveIds.size(); i++) {
            if (TextUtils.isEmpty(checkedLiveIds.get(i))) {
                continue;
            }
            if (liveBuilder.toString().equals("")) {
                liveBuilder.append(checkedLiveIds.get(i));
            } else {
                liveBuilder.append(",").append(checkedLiveIds.get(i));
            }
        }
        return liveBuilder.toString();
    }

    /**
     * 保存修改后的结果到服务器
     */
    public void saveCheckedLives() {
        // Sends the joined keys under "zone_keys". The result comes back through the callback set
        // in initSaveProvider, which shows and hides the parent's progress dialog.
        RequestParams requestParams = new RequestParams();
        requestParams.put("zone_keys", getCheckedLiveIdsString());
        saveProvider.request("tvNav-saveMyGame.html", 1, requestParams);
    }

    /**
     * For an empty grid all three hints are hidden first, then exactly one is shown. Logged out
     * shows login; logged in shows the empty text in manage mode and the add button outside it. A
     * non-empty grid hides all three.
     */
    private void updateEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(GONE);
            addView.setVisibility(GONE);
            loginView.setVisibility(GONE);

            if (!LoginManager.isLoggedIn()) {
                loginView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(manageMode ? VISIBLE : GONE);
                addView.setVisibility(manageMode ? GONE : VISIBLE);
            }

        } else {
            emptyView.setVisibility(GONE);
            addView.setVisibility(GONE);
            loginView.setVisibility(GONE);
        }
    }

    /**
     * Always drops back to non-manage mode first, which clears the change flags, then replaces the
     * adapter's items. The title count is set only for a logged-in user.
     */
    public void setData(ArrayList<LiveBlock> data, ArrayList<String> checked_keys, int totalCount) {
        setManageMode(false);
        this.totalCount = totalCount;
        checkedLiveIds = checked_keys;
        liveAdapter.setTabKeys(checkedLiveIds);
        liveAdapter.clear();
        liveAdapter.addAll(data);
        if (LoginManager.isLoggedIn()) {
            titleView.setText(RenvaNiaApplication.getContext().
                    getString(R.string.live_manage_conut, data.size(), totalCount));
        }
        updateEmptyState(data.size() <= 0);
    }

    /**
     * The title count is read from checkedLiveIds before the adapter row is removed. Blocks are
     * matched by zone key, and only the first match is removed; the empty hints are refreshed once
     * the grid runs out of items.
     */
    public void removeLive(LiveBlock live) {
        hasChanged = true;
        titleView.setText(RenvaNiaApplication.getContext().
                getString(R.string.live_manage_conut, checkedLiveIds.size(), totalCount));
        for (int i = 0; i < liveAdapter.getItemCount(); i++) {
            LiveBlock liveBlock = liveAdapter.getItem(i);
            if (liveBlock != null && liveBlock.getZoneKey().equals(live.getZoneKey())) {
                liveAdapter.remove(i);
                if (liveAdapter.getItemCount() <= 0) {
                    updateEmptyState(true);
                }
                break;
            }
        }
    }

    /**
     * Inserts the block at the front of the grid and hides the hints before the insert.
     */
    public void addLive(LiveBlock live) {
        hasChanged = true;
        updateEmptyState(false);
        liveAdapter.add(0, live);

        titleView.setText(RenvaNiaApplication.getContext().
                getString(R.string.live_manage_conut, checkedLiveIds.size(), totalCount));
    }

    /**
     * When layout is in progress the same call is retried every 50 ms until it can run. Then the
     * block is removed here, unchecked, and posted as a LiveBlockHolder so subscribers see it
     * deselected. The position is only passed along to the retry.
     */
    @Override
    public void onBlockClick(final LiveBlock block, final int position) {
        // 列表正在布局时延后处理，避免在布局过程中修改数据
        if (liveRecyclerView.isComputingLayout()) {
            liveRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBlockClick(block, position);
                }
            }, 50);
        } else {
            removeLive(block);
            block.setChecked(false);
            EventBus.getDefault().post(new LiveBlockHolder(block));
            Map<String, String> params = new HashMap<>();
            params.put("action", "delete");
            AnalyticsUtil.trackEventWithParams("hot_tab_more_operate_click", params);
        }

    }

    /**
     * True only in manage mode and only after an add, a remove or a drag reorder. A reorder
     * outside manage mode still returns false.
     */
    public boolean isDirty() {
        return manageMode && (hasChanged || liveAdapter.isOrderChanged());
    }
}
