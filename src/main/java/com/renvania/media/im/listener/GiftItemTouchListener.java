/*
 * Watches touches on a RecyclerView without ever taking them over, and turns them into item click,
 * item long-press and release callbacks for a subclass. onInterceptTouchEvent records the down
 * point, posts a delayed long-press task and tracks whether the finger moved past a fixed slop.
 * The task and the ACTION_UP branch read the same shared flags to decide which callback, if any,
 * fires. After a long press, dragging onto another child fires the long-press callback again for
 * that child.
 */
package com.renvania.media.im.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 礼物列表滑动监听
 */
public abstract class GiftItemTouchListener implements RecyclerView.OnItemTouchListener {
    
    /**
     * Movement threshold in raw pixels on either axis; past it, neither click nor long press
     * fires. Example: down at (100,100) and move to (125,105) gives |25| > 20, so moved becomes
     * true.
     */
    private static final int TOUCH_SLOP = 20;
    private int downX;
    private int downY;
    
    private View pressedView;
    private int pressedPosition;
    
    private boolean cancelled;
    private boolean moved;
    private boolean longPressTriggered;
    private boolean longPressHandled;
    // 已投递但尚未执行的长按任务数, 只有最后一次按下的任务才会触发长按
    private int pendingLongPressCount;
    
    /**
     * Posted once per ACTION_DOWN and never removed. The counter lets only the task from the
     * latest down act, and cancelled, set on up or cancel, stops a stale one. Example: two quick
     * downs post two tasks; the first drops the count from 2 to 1 and returns, and the second
     * reaches 0 and then checks the flags.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            pendingLongPressCount--;
            if (pendingLongPressCount <= 0 && !cancelled && !moved) {
                if (pressedView != null && pressedPosition >= 0) {
                    onItemLongPress(pressedView, pressedPosition, null);
                    longPressTriggered = true;
                    longPressHandled = true;
                }
            }
        }
    };
    
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View view = rv.findChildViewUnder(e.getX(), e.getY());
        if (view != null) {
            // 长按后滑动到另一个条目时, 对新条目再次触发长按
            if (longPressTriggered && e.getAction() == MotionEvent.ACTION_MOVE && view != pressedView) {
                pressedView = view;
                pressedPosition = rv.getChildAdapterPosition(pressedView);
                longPressTriggered = true;
                onItemLongPress(view, pressedPosition, e);
                return false;
            }
            pressedView = view;
            pressedPosition = rv.getChildAdapterPosition(pressedView);
        }
        int x = (int) e.getX();
        int y = (int) e.getY();
        
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                cancelled = true;
                longPressHandled = false;
                longPressTriggered = false;
                onUpEvent();
                break;
            
            case MotionEvent.ACTION_MOVE:
                if (!moved && (Math.abs(downX - x) > TOUCH_SLOP
                        || Math.abs(downY - y) > TOUCH_SLOP)) {
                    moved = true;
                }
                break;
            
            case MotionEvent.ACTION_UP:
                // A long press already delivered in this gesture suppresses the click, as does
                // movement past the slop or a cancel.
                if (!longPressHandled && !moved && !cancelled && pressedView != null && pressedPosition >= 0) {
                    onItemClick(pressedView, pressedPosition, e);
                }
                cancelled = true;
                longPressHandled = false;
                longPressTriggered = false;
                onUpEvent();
                break;
            
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                pendingLongPressCount++;
                cancelled = false;
                moved = false;
                rv.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
        }
        return false;
    }
    
    protected abstract void onItemClick(View itemView, int position, MotionEvent e);
    
    public abstract void onItemLongPress(View itemView, int position, MotionEvent e);
    
    public abstract void onUpEvent();
    
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    
    }
    
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    
    }
}
