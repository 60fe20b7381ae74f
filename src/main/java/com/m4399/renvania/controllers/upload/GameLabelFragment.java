/*
 * Lets the user pick a game label for an upload, either by searching existing games or by creating
 * a new name with a category, and returns the choice to the caller as an activity result. A search
 * trims the input and sends it as "word" to "upload-PregGame.html" through gameDataProvider, whose
 * callback switches between loading, the result list and the no-result panel. Tapping a game
 * result saves it to the search history and returns its id, name and type; the create dialog
 * returns only a name and a type. The same provider supplies both the search results and the
 * category names shown in the create dialog.
 */
package com.m4399.renvania.controllers.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.GameLabelSearchAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.base.BasePageDataFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.catalog.GameTypeProvider;
import com.m4399.renvania.db.GameSearchHistoryDao;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.widget.VideoCategoryDialog;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GameLabelFragment extends BasePageDataFragment {

    private EditText gameNameInput;
    private RecyclerView resultRecyclerView;
    private TextView createNewGameButton;
    private RelativeLayout noResultLayout;
    private TextView searchButton;
    private LinearLayout searchResultLayout;
    private ImageView clearInputButton;
    /**
     * Created in initData; its entries back the result list and its type names fill the create
     * dialog.
     */
    private GameTypeProvider gameDataProvider;
    private GameLabelSearchAdapter gameAdapter;
    private String searchKeyword;
    /**
     * Created in initIntentData; stores every game picked from the search results.
     */
    private GameSearchHistoryDao recentGameHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_label;
    }

    private void hideNoResultTip() {
        noResultLayout.setVisibility(View.GONE);
    }

    private void hideSearchResult() {
        searchResultLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog starts with the current search text, caps names at 15 characters and only returns
     * a label when the confirmed name is non-empty.
     */
    private void showCreateGameDialog() {
        VideoCategoryDialog dialog = new VideoCategoryDialog(getActivity(),
                "新建游戏", "输入游戏名称", "取消", "确认");
        dialog.setInputText(gameNameInput.getText().toString());
        dialog.setMaxLength(15);
        dialog.setToastMessage("游戏名称为15字以内");
        dialog.setCategories(gameDataProvider.getTypeNameArray(), gameDataProvider.getTypeNames());
        dialog.setCallback(new VideoCategoryDialog.CategoryCallback() {
            @Override
            public void onConfirm(String name, int type) {
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(getActivity(), "请输入游戏名称");
                } else {
                    returnGameLabel(name, type);
                }
            }
        });
        dialog.show();
    }

    /**
     * Each of this pair of show methods hides the other panel first, so the result list and the
     * no-result tip are never visible together.
     */
    private void showNoResultTip() {
        hideSearchResult();
        noResultLayout.setVisibility(View.VISIBLE);
    }

    private void showSearchResult() {
        hideNoResultTip();
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    private void performSearch() {
        // Whitespace-only input counts as empty; input "  abc " searches for "abc" and names the
        // page "搜索结果[word=abc]".
        if (TextUtils.isEmpty(gameNameInput.getText().toString().trim())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入游戏名，再搜索哦~");
        } else {
            searchKeyword = gameNameInput.getText().toString().trim();
            requestSearchGames(searchKeyword);
            getPageTracer().setPageName("搜索结果[word=" + searchKeyword + "]");
            SoftInputUtils.hideSoftInput(getActivity(), gameNameInput);
        }
    }

    @Override
    protected void onLastPageReached() {

    }

    @Override
    protected void initData() {
        super.initData();
        gameDataProvider = new GameTypeProvider();
        // onBefore clears the list before each search; onSuccess shows results only when the
        // response code is 100 and entries exist, and anything else shows the no-result tip.
        gameDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable error, String message, ResponseStatus status, JSONObject result) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {
                showLoading();
                gameAdapter.clear();
            }

            @Override
            public void onSuccess() {
                hideLoading();
                if (gameDataProvider.getCode() == 100 && gameDataProvider.hasData()) {
                    showSearchResult();
                    gameAdapter.addAll(gameDataProvider.getEntries());
                } else {
                    showNoResultTip();
                }
            }
        });
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        return null;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        recentGameHelper = new GameSearchHistoryDao(getActivity());
    }

    @Override
    protected void initViews() {
        // Views are looked up through the activity rather than the fragment's own view.
        gameNameInput = (EditText) getActivity().findViewById(R.id.et_game_name);
        resultRecyclerView = (RecyclerView) getActivity().findViewById(R.id.rv_search_result);
        createNewGameButton = (TextView) getActivity().findViewById(R.id.tv_create_new_game);
        noResultLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_tip_no_result);
        searchButton = (TextView) getActivity().findViewById(R.id.btn_search);
        searchResultLayout = (LinearLayout) getActivity().findViewById(R.id.ll_search_result);
        clearInputButton = (ImageView) getActivity().findViewById(R.id.iv_clear_input);
        gameAdapter = new GameLabelSearchAdapter();
        // The keyboard's search action runs the same search as the button; returning true consumes
        // the action.
        gameNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        gameNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field has text.
                clearInputButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                performSearch();
                AnalyticsUtil.trackEvent("videoinfo_choosegame_button_search_click");
            }
        });
        clearInputButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                gameNameInput.setText("");
            }
        });
        setupFlexLayout(resultRecyclerView);
        resultRecyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only items of view type 12 are games; their adapter position is used directly as
                // an index into the provider's entries, so the two lists must stay in the same
                // order.
                if (gameAdapter.getItemViewType(position) == 12) {
                    Game game = (Game) gameDataProvider.getEntries().get(position);
                    selectGame(game);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", "search");
                    AnalyticsUtil.trackEventWithParams("videoinfo_game_class_item_click", map);
                }
            }
        });

        createNewGameButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showCreateGameDialog();
                AnalyticsUtil.trackEvent("videoinfo_choosegame_new_game_click");
            }
        });
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getActivity().findViewById(R.id.fl_container);
    }

    private void requestSearchGames(String word) {
        RequestParams params = new RequestParams();
        params.put("word", word);
        gameDataProvider.request("upload-PregGame.html", 0, params);
    }

    private void selectGame(Game game) {
        recentGameHelper.saveWithId(game.getId(), game.getGameName(), game.getType());
        // The activity's own launch intent is reused as the result intent, so the picked game's
        // extras are added to it.
        Intent intent = getActivity().getIntent();
        intent.putExtra("gameId", game.getId());
        intent.putExtra("gameLabel", game.getGameName());
        intent.putExtra("gameType", game.getType());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void returnGameLabel(String gameName, int gameType) {
        // No "gameId" extra is put here, unlike selectGame.
        Intent intent = getActivity().getIntent();
        intent.putExtra("gameLabel", gameName);
        intent.putExtra("gameType", gameType);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 设置流式布局到recycler view上
     */
    private void setupFlexLayout(RecyclerView rcv) {
        // Wraps items into left-aligned rows so the result labels flow line by line like tags.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getActivity());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        rcv.setLayoutManager(manager);
    }
}
