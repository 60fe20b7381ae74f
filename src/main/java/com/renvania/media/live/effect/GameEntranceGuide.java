/*
 * Shows the game-entrance guide banner on the first call ever, as kept in shared preferences, and
 * shows only the small entrance logo on later calls. A Handler removes the guide 5 seconds after
 * it is scheduled by starting a slide-out animation, and the animation's end hides the guide and
 * shows the logo. A tap on the guide cuts the wait short the same way; a tap on either view opens
 * the game page with the id and name from setGame. release clears the context, after which the
 * guarded public methods do nothing; hide and cancelHide remove any pending slide-out.
 */
package com.renvania.media.live.effect;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.live.res.R2;

/**
 * 游戏入口引导 UI 管理器。
 * <p>
 * 管理 {@code rl_game_entrance_guide} 引导与 {@code iv_game_entrance_logo} 游戏入口：
 * 首次显示时展示引导，5 秒后引导滑出并显示入口图标；点击任一处调用 {@link ListenerUtil#enterGamePage} 进入游戏页。
 * </p>
 */
public class GameEntranceGuide {

    /** 引导中的游戏名。*/
    private TextView gameNameView;
    /** 引导中的游戏图标。*/
    private ImageView gameLogo;
    /** 游戏入口图标。*/
    private ImageView entranceLogo;
    /** 引导向右滑出的动画。*/
    private TranslateAnimation slideAnimation;

    /** 用于 5 秒后自动收起引导。*/
    private Handler hideHandler;
    /** 游戏入口引导视图。*/
    private View guideView;

    /** 当前游戏 id，传给 ListenerUtil.enterGamePage 使用。*/
    private int gameId;
    /** 当前游戏名。*/
    private String gameName;
    /** 当前游戏图标地址。*/
    private String logoUrl;

    /**
     * Set to null by release; the click handlers, setGame and showGuide return early once it is
     * null.
     */
    private Context context;

    public GameEntranceGuide(View rootView) {
        context = rootView.getContext();

        guideView = rootView.findViewById(R2.id.rl_game_entrance_guide);
        gameLogo = (ImageView) rootView.findViewById(R2.id.iv_game_logo);
        gameNameView = (TextView) rootView.findViewById(R2.id.tv_game_name);
        entranceLogo = (ImageView) rootView.findViewById(R2.id.iv_game_entrance_logo);

        // 点击引导：取消自动收起，播放滑出动画并进入游戏页
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                if (hideHandler != null) {
                    hideHandler.removeCallbacksAndMessages(null);
                }
                guideView.startAnimation(slideAnimation);
                ListenerUtil.enterGamePage(context, gameId, gameName);
            }
        });

        entranceLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }
                ListenerUtil.enterGamePage(context, gameId, gameName);
            }
        });

        // 引导滑出动画，结束后隐藏引导并显示入口图标
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(800);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keeps the logo hidden while the guide slides out.
                entranceLogo.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A guide already hidden by hide() keeps the entrance logo hidden as well.
                if (guideView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Swapping only at the end keeps the logo and the guide from showing at the same
                // time.
                entranceLogo.setVisibility(View.VISIBLE);
                guideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 设置当前游戏，更新游戏名和图标。
     *
     * @param newGameId  游戏 id
     * @param newGameName 游戏名
     * @param newLogoUrl 游戏图标地址：显示在引导和入口图标
     */
    public void setGame(int newGameId, String newGameName, String newLogoUrl) {
        // The same image address is loaded into the guide's icon and the entrance logo, so both
        // show the same game.
        if (context == null) {
            return;
        }
        gameId = newGameId;
        gameName = newGameName;
        logoUrl = newLogoUrl;

        gameNameView.setText(newGameName);
        ImageUtil.load(context, newLogoUrl, gameLogo);
        ImageUtil.load(context, newLogoUrl, entranceLogo);

    }

    /**
     * 隐藏引导和入口图标。
     */
    public void hide() {
        // clearAnimation stops a slide in progress; the onAnimationEnd check then finds the guide
        // gone and leaves the logo hidden.
        cancelHide();
        guideView.clearAnimation();
        guideView.setVisibility(View.GONE);
        entranceLogo.setVisibility(View.GONE);
    }

    /**
     * 释放 context 并取消延迟任务。
     */
    public void release() {
        // Pending hide tasks are removed so none runs after release.
        context = null;
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 显示游戏入口。
     * <ul>
     *     <li>首次：显示引导，5 秒后滑出并显示游戏入口；</li>
     *     <li>不是首次，引导显示中：重新开始 5 秒延迟收起；</li>
     *     <li>不是首次，引导未显示：直接显示游戏入口。</li>
     * </ul>
     */
    public void showGuide() {
        if (context == null) {
            return;
        }
        // The flag is written right after the guide is shown, so every later call, also in a new
        // instance, takes the else branch.
        boolean hasShowed = SharedPreferencesUtil.getBoolean(context, "hasShowGameEntrance", false);
        if (!hasShowed) {
            // 第一次：显示引导
            guideView.setVisibility(View.VISIBLE);
            entranceLogo.setVisibility(View.INVISIBLE);
            SharedPreferencesUtil.putBoolean(context, "hasShowGameEntrance", true);
            // The Handler is created only once, on the first-time path, and binds to the calling
            // thread's looper; scheduleHide needs it to exist.
            if (hideHandler == null) {
                hideHandler = new Handler();
                scheduleHide();
            }
        } else {
            // 不是第一次
            if (guideView.getVisibility() == View.VISIBLE) {
                // 引导显示中：重新开始延迟收起
                scheduleHide();
            } else {
                // 引导不显示：显示图标
                guideView.setVisibility(View.GONE);
                entranceLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消引导的 5 秒延迟收起任务。
     */
    public void cancelHide() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removing queued tasks first keeps at most one hide pending. This does nothing until
     * showGuide has created hideHandler.
     */
    private void scheduleHide() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (guideView != null) {
                        guideView.startAnimation(slideAnimation);
                    }
                }
            }, 5000);
        }
    }
}
