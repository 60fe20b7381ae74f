/*
 * Hosts one game's detail page. It reads the game id and the from-search flag from the activity
 * intent and wires the back button and title. It then adds a GameDetailFragment for that game as a
 * child and marks both itself and the child as visible and running.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.widget.TitleBar;

public class GameTabFragment extends BaseFragment {

    /**
     * From the "gameId" extra, or -1 when the extra is missing.
     */
    private int gameId;
    private boolean fromSearch;

    @Override
    protected void initViews() {
        // The back button is looked up in the activity's views, not in this fragment's.
        getActivity().findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        GameDetailFragment fragment = GameDetailFragment.newInstance(gameId, fromSearch);
        // commitAllowingStateLoss lets the add go ahead even after the activity state was saved.
        // In that case the add can be lost if that state is restored.
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
        setUserVisibleHint(true);
        setPageRunning(true);
        // The child's visible hint is set by hand because it is added directly, not through a
        // pager.
        fragment.setUserVisibleHint(true);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        gameId = intent.getIntExtra("gameId", -1);
        fromSearch = intent.getBooleanExtra("fromSearch", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_game_tab, container, false);
    }

}
