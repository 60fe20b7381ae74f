/*
 * Shows the user's games in a list with a browse mode and an edit mode. In browse mode a tap posts
 * a changeVideoTab event with the game id. In edit mode each row shows a delete icon, and a touch
 * listener either starts a drag through the ItemTouchHelper or reports a tap to
 * OnItemClickListener. Drags end in moveItem, which reorders items and gameIds in step and sets
 * the flag that isChanged reports.
 */
package com.m4399.renvania.adapters;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.AnalyticsUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MyGameAdapter extends SimpleRecyclerAdapter<Game> {
    private List<Integer> gameIds;
    private boolean editMode = false;
    private OnItemClickListener clickListener;
    private ItemTouchHelper dragCallback;
    private boolean changed = false;
    /**
     * Set only by getFooterPosition, to a quarter of the system touch slop; until then it is 0, so
     * any movement in edit mode starts a drag.
     */
    private int touchSlop;

    //限制100ms以内点击一次才有效
    private long lastClickTime2;

    /**
     * Returns true only when more than 100ms have passed since the previous call, and the time is
     * stored on every call; calls at t, t+50 and t+200ms give true, false, true.
     */
    private boolean shouldHandleClick() {
        long time = System.currentTimeMillis();
        boolean result = time - lastClickTime2 > 100;
        lastClickTime2 = time;
        return result;
    }

    public void getFooterPosition(){
        touchSlop = ViewConfiguration.get(RenvaNiaApplication.getContext())
                .getScaledTouchSlop()/4;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_my_game_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final Game game, final int position) {

        // Rows whose game id is 0 or less are left unbound.
        if (game.getId() > 0) {
            holder.setVisible(R.id.iv_del, editMode);
            holder.setText3(R.id.tv_game_name, game.getGameName());
            if (!editMode) {
                // Each mode clears the other mode's listener, because holders are reused across
                // setEditMode switches.
                holder.setOnTouchListener2(holder.getItemView().getId(), null);
                holder.setOnClickListener2(holder.getItemView().getId(), new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        HashMap<String, String> params = new HashMap<>();
                        // This logs the position from bind time, not the row's current adapter
                        // position.
                        params.put("position ", String.valueOf(position));
                        AnalyticsUtil.trackEventWithParams("video_more_mygame_click", params);
                        EventBus.getDefault().post(new EventMessage("changeVideoTab", game.getId()));
                    }
                });
            } else if (dragCallback != null) {
                // Only reached when a drag callback is set; in edit mode without one, neither
                // listener is changed.
                holder.setOnClickListener2(holder.getItemView().getId(), null);
                holder.setOnTouchListener2(holder.getItemView().getId(), new View.OnTouchListener() {
                    private boolean dragging;
                    private float downX;
                    private float downY;
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                dragging = false;
                                // Returning true on down keeps the later move and up events of the
                                // gesture coming to this listener.
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                float deltaX = event.getX() - downX;
                                float deltaY = event.getY() - downY;
                                // A drag starts at most once per gesture, when either axis first
                                // moves past touchSlop.
                                if (!dragging && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)){
                                    dragging = true;
                                    dragCallback.startDrag(holder);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                dragging = false;
                                break;
                            case MotionEvent.ACTION_UP    :
                                if (dragging){
                                    dragging = false;
                                }else if (clickListener != null && shouldHandleClick()){
                                    // getAdapterPosition gives the row's current place, which can
                                    // differ from the bound position after moves.
                                    clickListener.onItemClick(game,holder.getAdapterPosition());
                                }
                                break;
                        }
                        return false;
                    }
                });
            }
        }
    }


    /**
     * 移动item
     */
    public void moveItem(int fromPosition, int toPosition) {
        // The item moves by adjacent swaps, shifting the items in between by one; moving from 1 to
        // 3 on [A,B,C,D] swaps 1-2, then 2-3, giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
                // gameIds must be set and match items in order and length, or the swaps throw or
                // leave the two lists out of step.
                Collections.swap(gameIds, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
                Collections.swap(gameIds, i, i - 1);

            }
        }
        setChanged(true);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setGameIds(List<Integer> gameIds) {
        this.gameIds = gameIds;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setDragCallback(ItemTouchHelper dragCallback){
        this.dragCallback = dragCallback;
    }

    public interface OnItemClickListener{
        void onItemClick(Game game,int position);
    }
}
