/*
 * Declares four callbacks for RecyclerView add and remove item animations: one when each kind
 * starts, taking the view holder, and one while it runs, also taking its
 * ViewPropertyAnimatorCompat.
 */
package com.renvania.media.live.gift.animator.listener;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;

public interface ItemAnimatorListener {

    /**
     * 新增item动画开始
     */
    void onAddStarting(RecyclerView.ViewHolder item);

    /**
     * 新增item动画执行
     */
    void onAddAnimating(RecyclerView.ViewHolder item, ViewPropertyAnimatorCompat animator);

    /**
     * 移除item动画开始
     */
    void onRemoveStarting(RecyclerView.ViewHolder item);

    /**
     * 移除item动画执行
     */
    void onRemoveAnimating(RecyclerView.ViewHolder item, ViewPropertyAnimatorCompat animator);

}
