/*
 * Shows the user's chosen games in a four-column grid, with one button that switches between
 * entering manage mode and saving. bindGames resets the view to browse mode, stores the shared
 * list of checked ids and the total count, and refills the adapter. In manage mode, items can be
 * dragged or tapped away; each removal is posted on EventBus. Save sends the positive checked ids
 * as a comma-joined string, and a reply code of 100 leaves manage mode. updateViewVisibility
 * chooses the login, empty or add placeholder from the login state, the mode and whether the list
 * is empty.
 */
package com.m4399.renvania.controllers.game;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.MyGameAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.event.BooleanHolder;
import com.m4399.renvania.event.GameItem;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyGameManageModuleView extends FrameLayout implements MyGameAdapter.OnItemClickListener {

    private MyGameAdapter gameAdapter;
    private TextView operateButton;
    private TextView titleView;
    private RecyclerView gameRecyclerView;

    /**
     * The same list object given to bindGames and to the adapter through setGameIds. This view
     * never changes it; addGame and removeGame only read its size for the title.
     */
    private ArrayList<Integer> checkedGameIds;
    /**
     * The second count in the title text, stored by bindGames and reused by addGame and
     * removeGame.
     */
    private int totalGameCount = 0;
    /**
     * Decides whether the operate button saves or enters manage mode, and whether an empty list
     * shows the empty view or the add view.
     */
    private boolean manageMode = false;

    private BaseFragment parentFragment;

    private View emptyView, addView, loginView;

    /**
     * Set by addGame and removeGame and cleared only when manage mode is left. hasPendingChanges
     * combines it with the adapter's own changed flag.
     */
    private boolean hasChanges = false;

    private GenericDataProvider gameDataProvider;
    private LoginManager loginManager;

    /**
     * Both constructors build the view at once. initDataProvider casts the context to Activity, so
     * the view must be created with an Activity context.
     */
    public MyGameManageModuleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyGameManageModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    private void hideParentLoading() {
        if (parentFragment != null) {
            parentFragment.hideProgressDialog();
        }
    }

    /**
     * Joins only the ids above zero, with commas between them. For example, [5, 0, 12] gives
     * "5,12". An empty list, or one with no positive ids, gives an empty string.
     */
    private String getCheckedGameIdsString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < checkedGameIds.size(); i++) {
            if (checkedGameIds.get(i) > 0) {
                // While the builder is still empty this is the first id kept, so no comma goes
                // before it.
                if (sb.toString().equals("")) {
                    sb.append(checkedGameIds.get(i));
                } else {
                    sb.append(",");
                    sb.append(checkedGameIds.get(i));
                }
            }
        }

        return sb.toString();
    }

    /**
     * One provider serves the save request. onBefore shows the parent fragment's dialog, and
     * onError hides it and shows a network-error toast.
     */
    private void initDataProvider() {
        loginManager = new LoginManager((Activity) getContext());

        gameDataProvider = new GenericDataProvider(ApiType.Dynamic);
        gameDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String popError, ResponseStatus rs, JSONObject rawData) {
                hideParentLoading();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            }

            @Override
            public void onBefore() {
                showParentLoading();
            }

            @Override
            public void onSuccess() {
                // Without a parent fragment or a live activity, the reply is dropped before any
                // view or mode is touched.
                if (parentFragment == null || ActivityUtil.isActivityDestroyed(parentFragment.getActivity())) {
                    return;
                }
                hideParentLoading();
                // Code 100 counts as saved: manage mode is left, which clears both change flags,
                // and a "changeVideoTab" message is posted. Any other code shows the server's
                // message and keeps manage mode.
                if (gameDataProvider.getCode() == 100) {
                    ToastUtil.showToast(getContext(), "保存成功");
                    setManageMode(false);
                    EventBus.getDefault().post(new EventMessage("changeVideoTab"));
                } else {
                    ToastUtil.showToast(getContext(), gameDataProvider.getMessage());
                }
            }
        });
    }

    private void initView() {
        initDataProvider();

        // The layout is inflated into this FrameLayout before any findViewById below can find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_mygame_manage_section, this);

        operateButton = (TextView) findViewById(R.id.tv_operate);
        titleView = (TextView) findViewById(R.id.title);

        gameRecyclerView = (RecyclerView) findViewById(R.id.rv_my_game);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        gameRecyclerView.setLayoutManager(layoutManager);

        emptyView = findViewById(R.id.tv_empty);
        addView = findViewById(R.id.tv_add);
        loginView = findViewById(R.id.ll_login);

        gameAdapter = new MyGameAdapter();
        gameAdapter.getFooterPosition();
        gameAdapter.setOnItemClickListener(this);

        // The helper is built around the adapter, attached to the list, and then handed back to
        // the adapter, because long-press drag is off and the adapter must start drags itself.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new GameItemTouchCallback(gameAdapter));
        itemTouchHelper.attachToRecyclerView(gameRecyclerView);

        gameAdapter.setDragCallback(itemTouchHelper);
        gameRecyclerView.setAdapter(gameAdapter);

        operateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logged-out users get the login flow instead of any mode change.
                if (!LoginManager.isLoggedIn()) {
                    loginManager.login2();
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // In manage mode a tap saves, but only after bindGames has supplied ids, and
                    // the view leaves manage mode only when the server replies with success.
                    // Otherwise the tap enters manage mode. Both paths log the chosen action.
                    if (manageMode) {
                        params.put("action", "save");
                        if (checkedGameIds != null) {
                            saveCheckedGames();
                        }
                    } else {
                        params.put("action", "edit");
                        setManageMode(true);
                    }
                    AnalyticsUtil.trackEventWithParams("video_more_button_manage_click", params);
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
                setManageMode(true);
            }
        });

        // Starts as for an empty list until bindGames supplies games.
        updateViewVisibility(true);
    }

    private void showParentLoading() {
        if (parentFragment != null) {
            parentFragment.showDefaultProgressDialog();
        }
    }

    public void saveCheckedGames() {
        RequestParams params = new RequestParams();
        params.put("game_ids", getCheckedGameIdsString());
        // The result arrives in the callback set up in initDataProvider.
        gameDataProvider.request("game-saveMyGame.html", 1, params);
    }

    /**
     * enable means the list is empty. When it is, a logged-out user sees only the login prompt,
     * and a logged-in user sees the empty view in manage mode or the add view otherwise. When the
     * list is not empty, all three placeholders are hidden.
     */
    private void updateViewVisibility(boolean enable) {
        if (enable) {
            emptyView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);

            if (!LoginManager.isLoggedIn()) {
                loginView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(manageMode ? View.VISIBLE : View.GONE);
                addView.setVisibility(manageMode ? View.GONE : View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the button label and color, each switch posts a BooleanHolder with the new mode for
     * EventBus subscribers. Leaving manage mode also clears both change flags.
     */
    private void setManageMode(boolean flag) {
        if (flag) {
            manageMode = true;
            gameAdapter.setEditMode(true);
            operateButton.setText("保存");
            operateButton.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
            EventBus.getDefault().post(new BooleanHolder(true));
        } else {
            hasChanges = false;
            manageMode = false;
            gameAdapter.setChanged(false);
            gameAdapter.setEditMode(false);
            operateButton.setText("管理");
            operateButton.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
            EventBus.getDefault().post(new BooleanHolder(false));
        }
        // The placeholders are recomputed from the adapter's current count, so an empty grid shows
        // the right prompt for the new mode.
        updateViewVisibility(gameAdapter.getItemCount() <= 0);
    }

    /**
     * Calling setManageMode(false) first drops any unsaved edit state before the adapter contents
     * are replaced.
     */
    public void bindGames(List<Game> gameList, ArrayList<Integer> checkedGameIds, int totalGameCount) {
        setManageMode(false);
        this.totalGameCount = totalGameCount;
        this.checkedGameIds = checkedGameIds;

        gameAdapter.setGameIds(checkedGameIds);
        gameAdapter.clear();
        gameAdapter.addAll(gameList);

        if (LoginManager.isLoggedIn()) {
            // Here the title uses the size of gameList, while addGame and removeGame use the size
            // of checkedGameIds.
            titleView.setText(RenvaNiaApplication.getContext().getString(R.string.game_manage_conut, gameList.size(), this.totalGameCount));
        }
        // Placeholders appear only when the new list is empty.
        updateViewVisibility(gameList.size() > 0 ? false : true);
    }

    /**
     * Inserts at the top and hides the placeholders. It reads checkedGameIds, so bindGames must
     * have run first.
     */
    public void addGame(Game game) {
        hasChanges = true;

        updateViewVisibility(false);
        gameAdapter.add(0, game);
        titleView.setText(RenvaNiaApplication.getContext().getString(R.string.game_manage_conut, checkedGameIds.size(), totalGameCount));
    }

    /**
     * Scans the adapter for the first game with the same id and removes only that one, then shows
     * the placeholders if the list is now empty. If no game matches, only the flag and the title
     * change.
     */
    public void removeGame(Game game) {
        hasChanges = true;
        titleView.setText(RenvaNiaApplication.getContext().getString(R.string.game_manage_conut, checkedGameIds.size(), totalGameCount));
        for (int i = 0; i < gameAdapter.getItemCount(); i++) {
            Game subItem = gameAdapter.getItem(i);
            if (subItem != null && subItem.getId() == game.getId()) {
                gameAdapter.remove(i);
                if (gameAdapter.getItemCount() <= 0) {
                    updateViewVisibility(true);
                }
                return;
            }
        }
    }

    @Override
    public void onItemClick(final Game game, final int position) {
        // retry later while the list is still laying out
        if (gameRecyclerView.isComputingLayout()) {
            // RecyclerView throws when its adapter is changed during a layout pass, so the same
            // click is run again after 50 ms, and again until layout has finished.
            gameRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClick(game, position);
                }
            }, 50);
        } else {
            // The game is removed locally and unchecked, and the game is then posted on EventBus
            // for subscribers.
            removeGame(game);
            game.setChecked(false);
            EventBus.getDefault().post(new GameItem(game));

            Map<String, String> params = new HashMap<>();
            params.put("action", "delete");
            params.put("location", "mine");
            AnalyticsUtil.trackEventWithParams("video_more_operation_click", params);
        }
    }

    /**
     * True only in manage mode, and only when a game was added or removed or the adapter reports a
     * change of its own.
     */
    public boolean hasPendingChanges() {
        return manageMode && (hasChanges || gameAdapter.isChanged());
    }
}
