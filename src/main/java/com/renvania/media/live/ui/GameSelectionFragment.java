/*
 * Wires a search box, a hot-games grid, a result list and a tag panel, and returns one GameInfo to
 * the host activity. initData fills hotGames, which the grid's adapter reads. Each edit of the box
 * runs search, which swaps the grid for the result list and hands each reply to showResults to
 * fill results. A click in either list goes through pickGame, which either stores the game in
 * tagGame and opens the tag panel or ends at once through finishWith. The confirm button later
 * reads tagGame and tagAdapter, so pickGame must have set them first.
 */
package com.renvania.media.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.entity.GameInfo;
import com.renvania.media.im.entity.GameTag;
import com.renvania.media.im.retrofit.observer.HotGameObserver;
import com.renvania.media.im.retrofit.observer.SearchGameObserver;
import com.renvania.media.live.R;
import com.renvania.media.live.adapter.GameInfoAdapter;
import com.renvania.media.live.adapter.GameResultAdapter;
import com.renvania.media.live.adapter.GameTagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the game of a live: the hot games, or those a search finds; a game with tags then asks
 * for one of them. The pick goes back to the caller as the "game" extra (a GameInfo), and a
 * search that finds nothing offers its word as a game that was not found.
 */
public class GameSelectionFragment extends BaseFragment {
    private EditText searchEdit;
    private GridView hotGrid;
    private ListView resultList;
    private GridView tagGrid;
    private View tagPanel;
    /**
     * Handed to the grid's adapter in initView, then cleared and refilled in place, with
     * notifyDataSetChanged after each fill.
     */
    private final List<GameInfo> hotGames = new ArrayList<>();
    /**
     * Handed to the result list's adapter in initView and refilled in place by showResults.
     */
    private final List<GameInfo> results = new ArrayList<>();
    /**
     * The game waiting for a tag while the tag panel is open; pickGame sets it, and the confirm
     * button reads and changes it.
     */
    private GameInfo tagGame;
    /**
     * Made anew for each game that has tags; it stays null until pickGame opens the panel for the
     * first time.
     */
    private GameTagAdapter tagAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_game_selection;
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.et_game_search);
        hotGrid = findViewById(R.id.gv_hot_game);
        resultList = findViewById(R.id.lv_game_result);
        tagGrid = findViewById(R.id.gv_game_tag);
        tagPanel = findViewById(R.id.ll_game_tag);
        hotGrid.setAdapter(new GameInfoAdapter(getActivity(), hotGames));
        resultList.setAdapter(new GameResultAdapter(getActivity(), results));
        // One listener serves both lists, so a hot game and a search result take the same path
        // through pickGame.
        AdapterView.OnItemClickListener pick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickGame((GameInfo) parent.getItemAtPosition(position));
            }
        };
        hotGrid.setOnItemClickListener(pick);
        resultList.setOnItemClickListener(pick);
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tag click only marks the choice; nothing is returned until confirm is pressed.
                tagAdapter.setSelectedPosition(position);
            }
        });
        findViewById(R.id.btn_game_tag_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tag marked, the game still goes back, without a tag id or name. With one
                // marked, its id and name are written onto tagGame itself before it is returned.
                GameTag tag = tagAdapter.getSelectedItem();
                if (tag != null) {
                    tagGame.setTagId(tag.getId());
                    tagGame.setTagName(tag.getName());
                }
                finishWith(tagGame);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke may send a request. The word is trimmed,
                // so a box holding only spaces counts as empty.
                search(s.toString().trim());
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The hot list is loaded once per initData. On success it replaces the old entries instead
        // of adding to them.
        loadData(LiveManager.getInstance().getApiService().getLiveHotGame(), new HotGameObserver() {
            @Override
            protected void onSuccess() {
                hotGames.clear();
                hotGames.addAll(getHotGameList());
                ((GameInfoAdapter) hotGrid.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void search(final String word) {
        // An empty or blank word shows the hot grid again and sends no request. Any other word
        // hides the grid and shows the result list before the reply comes.
        boolean searching = !TextUtils.isEmpty(word);
        hotGrid.setVisibility(searching ? View.GONE : View.VISIBLE);
        resultList.setVisibility(searching ? View.VISIBLE : View.GONE);
        if (!searching) {
            return;
        }
        loadData(LiveManager.getInstance().getApiService().searchLiveGame(word), new SearchGameObserver() {
            @Override
            protected void onSuccess() {
                showResults(word, getGameList());
            }

            @Override
            protected void onFailure(int code, String msg) {
                // A failed search still passes whatever game list the observer holds to
                // showResults, after the base handling, so the list is refreshed either way.
                super.onFailure(code, msg);
                showResults(word, getGameList());
            }
        });
    }

    /**
     * Results of an older word that come late are dropped.
     */
    private void showResults(String word, List<GameInfo> games) {
        // Compares the reply's word with the box's current trimmed text. If the user typed "ab"
        // and then "abc", a late reply for "ab" no longer matches and leaves results untouched.
        if (!word.equals(searchEdit.getText().toString().trim())) {
            return;
        }
        results.clear();
        for (GameInfo game : games) {
            // The name is set on the reply's own GameInfo object, so that object carries the typed
            // word if it is picked.
            if (game.isNotFound()) {
                game.setName(word);
            }
            results.add(game);
        }
        ((GameResultAdapter) resultList.getAdapter()).notifyDataSetChanged();
    }

    private void pickGame(GameInfo game) {
        if (game == null) {
            return;
        }
        // A not-found game, or one whose tag list is null or empty, skips the tag step and is
        // returned at once.
        if (!game.isNotFound() && game.getGameTagList() != null && !game.getGameTagList().isEmpty()) {
            tagGame = game;
            tagAdapter = new GameTagAdapter(getActivity(), game.getGameTagList());
            tagGrid.setAdapter(tagAdapter);
            tagPanel.setVisibility(View.VISIBLE);
            return;
        }
        finishWith(game);
    }

    private void finishWith(GameInfo game) {
        Activity activity = getActivity();
        // With the fragment detached there is no activity to answer, so the pick is dropped.
        if (activity == null) {
            return;
        }
        // The caller reads the pick from the "game" extra; putExtra accepts a GameInfo only
        // because it is Serializable or Parcelable.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("game", game));
        activity.finish();
    }

    /**
     * Back closes the tag choice, then clears the search; only then does it leave.
     */
    public boolean handleBackPressed() {
        // True means the press was used here; false leaves it to the caller.
        if (tagPanel != null && tagPanel.getVisibility() == View.VISIBLE) {
            tagPanel.setVisibility(View.GONE);
            return true;
        }
        if (searchEdit != null && searchEdit.getText().length() > 0) {
            // Clearing the text fires afterTextChanged, so search runs with an empty word and the
            // hot grid returns.
            searchEdit.setText("");
            return true;
        }
        return false;
    }
}
