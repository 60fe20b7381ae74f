/*
 * Shows a floating live-stream control in its own WindowManager window, added as soon as it is
 * constructed and removed only through hide or release. A toggle button can be dragged; on release
 * it snaps to the left or right edge, and only the control set for that side is shown, since each
 * side has its own copy of every button. Tapping the toggle opens a pane with a home button, a
 * chat switch and a privacy-mode switch. Changes are reported to LiveManager's event listener and
 * to one ToggleListener. hideHandler's message 1 collapses the pane after 8 s at first, then 3 s
 * or 6 s after each touch.
 */
package com.renvania.media.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvania.media.im.LiveManager;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.live.R;
import com.renvania.media.live.ui.LivingActivity;

import java.util.HashMap;

/**
 * 直播的浮动控制器
 */
public class LiveFloatController extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = LiveFloatController.class.getName();

    private ImageView homeLeft;         //左侧直播按钮
    private ImageView homeRight;        //右侧直播按钮
    private ImageView toggleLeft;       //左边显示直播菜单的按钮
    private ImageView toggleRight;      //右边显示直播菜单的按钮
    private ImageView chatToggleLeft;   //左边关闭聊天按钮
    private ImageView chatToggleRight;  //右边关闭聊天按钮
    private ImageView secretToggleLeft; //左侧隐私模式开关
    private ImageView secretToggleRight;//右侧隐私模式开关
    private LinearLayout controllerPaneLeft;        //左边的菜单布局
    private LinearLayout controllerPaneRight;       //右边的菜单布局
    /**
     * Hold the left and right control sets; updatePosition shows exactly one of them, matching
     * isDockedRight.
     */
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;

    /**
     * The single listener for both chat and privacy changes, despite its setter's name; it is
     * called with the new state after the flip.
     */
    private ToggleListener toggleListener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Movement of more than this many pixels on either axis since ACTION_DOWN turns a touch into a
     * drag.
     */
    private int touchSlop;       //判断是滑动还是点击
    /**
     * Touch point inside the toggle at ACTION_DOWN. Subtracting it from raw screen coordinates
     * keeps the same grab point under the finger.
     */
    private float touchStartX;   //记录手指按下的横坐标和纵坐标
    private float touchStartY;
    /**
     * Last raw touch position; rawY already has statusBarHeight removed.
     */
    private float rawX;
    private float rawY;
    /**
     * 0 means not measured yet; onTouch measures it on first use and keeps any nonzero result.
     */
    private int statusBarHeight;
    /**
     * Read in initWindow and read again in onConfigurationChanged, since rotation swaps the two.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean isDragging; //此刻是否正在拖拽
    private boolean suppressClick;  //抑制手指抬起时的tap事件，手指抬起后拖拽不应该弹出菜单
    /**
     * Set when the menu opens and cleared on every ACTION_DOWN; resetHideTimer uses it to pick 6 s
     * or 3 s.
     */
    private boolean isPaneOpen;     //菜单弹出时间与手机所在位置有关，这是它的标记
    /**
     * Which side the control is docked to; it changes only when updatePosition snaps, not while
     * dragging.
     */
    private boolean isDockedRight;
    private boolean chatEnabled = true;
    private boolean secretMode = false;
    /**
     * Starts true because the constructor adds the window. hide, show and release check it, so
     * none of them adds the window twice or removes it while detached.
     */
    private boolean isAttached = true;

    /**
     * Both callbacks receive the state after the change.
     */
    public interface ToggleListener{
        void onChatToggle(boolean open);
        void onSecretToggle(boolean open);
    }


    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the
     * controller. Message 1 hides both panes and gives the docked side's toggle its edge
     * background back.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //消失
                    controllerPaneLeft.setVisibility(GONE);
                    controllerPaneRight.setVisibility(GONE);
                    if (isDockedRight) {
                        toggleRight.setBackgroundResource(R.drawable.m4399_xml_selector_live_controller_right);
                    } else {
                        toggleLeft.setBackgroundResource(R.drawable.m4399_xml_selector_live_controller_left);
                    }
                    break;
            }
        }
    };

    /**
     * Ignored right after a drag. Otherwise it shows or hides the pane on the docked side and sets
     * isPaneOpen to match; it does not restart the hide timer itself.
     */
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (suppressClick) {//拖拽控件后就不响应点击事件弹出菜单，单纯拖拽控件
                return;
            }

            // Each reported event is skipped when LiveManager has no event listener.
            if (LiveManager.getInstance().getOnEventListener() != null) {
                LiveManager.getInstance().getOnEventListener().onReceive("mylive_button_menu_click", null);
            }
            if (isDockedRight) {
                toggleRight.setBackgroundResource(R.drawable.m4399_xml_selector_live_controller_icon);
                if (controllerPaneRight.getVisibility() == VISIBLE) {
                    controllerPaneRight.setVisibility(GONE);
                    isPaneOpen = false;
                } else {
                    controllerPaneRight.setVisibility(VISIBLE);
                    isPaneOpen = true;
                }
            } else {
                toggleLeft.setBackgroundResource(R.drawable.m4399_xml_selector_live_controller_icon);
                if (controllerPaneLeft.getVisibility() == VISIBLE) {
                    controllerPaneLeft.setVisibility(GONE);
                    isPaneOpen = false;
                } else {
                    controllerPaneLeft.setVisibility(VISIBLE);
                    isPaneOpen = true;
                }
            }
        }
    };
    /**
     * Reports the change, then updates both sides' icons so a later dock change shows the same
     * state. Example: with chatEnabled true, the map value is the string false, both icons become
     * the close image, chatEnabled turns false and onChatToggle(false) runs.
     */
    private OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetHideTimer();
            HashMap<String,String> map = new HashMap<>();
            // The escaped key is sent as-is; the value is the state after this click.
            map.put("\u663e\u793a\u804a\u5929",!chatEnabled+"");

            if (LiveManager.getInstance().getOnEventListener() != null) {
                LiveManager.getInstance().getOnEventListener().onReceive("mylive_button_switch_chat_click", map);
            }

            //修改控件的UI
            if (chatEnabled) {
                chatToggleLeft.setImageResource(R.mipmap.m4399_png_live_chat_toggle_close);
                chatToggleRight.setImageResource(R.mipmap.m4399_png_live_chat_toggle_close);
            } else {
                chatToggleLeft.setImageResource(R.mipmap.m4399_png_live_chat_toggle_open);
                chatToggleRight.setImageResource(R.mipmap.m4399_png_live_chat_toggle_open);
            }

            chatEnabled = !chatEnabled;
            if (toggleListener != null) {
                toggleListener.onChatToggle(chatEnabled);
            }
        }
    };

    /**
     * Reports the intended new state, computed before toggleSecretMode runs, and leaves the flip,
     * the icons and the listener call to that method.
     */
    private OnClickListener secretClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetHideTimer();
            HashMap<String,String> map = new HashMap<>();
            map.put("\u5f00\u542f\u9690\u79c1\u6a21\u5f0f", !secretMode+"");

            if (LiveManager.getInstance().getOnEventListener() != null) {
                LiveManager.getInstance().getOnEventListener().onReceive("mylive_button_secret_click", map);
            }
            toggleSecretMode();
        }
    };

    private OnClickListener homeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LiveManager.getInstance().getOnEventListener() != null) {
                LiveManager.getInstance().getOnEventListener().onReceive("mylive_button_home_click", null);
            }
            //点击打开直播页面
            Intent intent = new Intent(getContext(), LivingActivity.class);
            // Needed to start an activity from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    };

    /**
     * Order matters. Inflation must come before initViews because it looks up the inflated
     * children, and initWindow must come before it because initViews adds the window using
     * layoutParams.
     */
    public LiveFloatController(Context context) {
        super(context);
        inflate(context, R.layout.m4399_widget_live_float_controller, this);
        initWindow();
        initViews();
    }

    /**
     * Public, so other code can flip the mode too. Below Android 5.0 it only shows a toast and
     * changes nothing; otherwise it flips secretMode, sets both icons to match and tells the
     * listener.
     */
    public void toggleSecretMode(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            ToastUtil.show(getContext(), "仅在android 5.0 及以上版本支持隐私模式！");
        }else{
            if(secretMode){
                secretToggleLeft.setImageResource(R.mipmap.m4399_png_live_secret_mode_close_icon);
                secretToggleRight.setImageResource(R.mipmap.m4399_png_live_secret_mode_close_icon);
            }else{
                secretToggleLeft.setImageResource(R.mipmap.m4399_png_live_secret_mode_open_icon);
                secretToggleRight.setImageResource(R.mipmap.m4399_png_live_secret_mode_open_icon);
            }

            secretMode = !secretMode;
            if(toggleListener != null){
                toggleListener.onSecretToggle(secretMode);
            }
        }
    }

    /**
     * Prepares the window parameters without attaching anything; the screen size is read here
     * once.
     */
    private void initWindow() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The window type depends on the API level: system alert below KitKat, toast type from
        // KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // Not focusable, so key input keeps going to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes layoutParams.x and y offsets from the top-left corner, which
        // updatePosition relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
    }

    private void initViews() {
        homeLeft = (ImageView) findViewById(R.id.btn_home_live_left);
        homeRight = (ImageView) findViewById(R.id.btn_home_live_right);

        toggleLeft = (ImageView) findViewById(R.id.btn_toggle_left);
        toggleRight = (ImageView) findViewById(R.id.btn_toggle_right);
        controllerPaneLeft = (LinearLayout) findViewById(R.id.ll_controller_pane_left);
        controllerPaneRight = (LinearLayout) findViewById(R.id.ll_controller_pane_right);

        leftFrame = (FrameLayout) findViewById(R.id.fl_left);
        rightFrame = (FrameLayout) findViewById(R.id.fl_right);

        chatToggleLeft = (ImageView) findViewById(R.id.iv_chat_toggle_left);
        chatToggleRight = (ImageView) findViewById(R.id.iv_chat_toggle_right);
        secretToggleLeft = (ImageView) findViewById(R.id.iv_secret_toggle_left);
        secretToggleRight = (ImageView) findViewById(R.id.iv_secret_toggle_right);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Each toggle gets both a touch and a click listener. onTouch returns false except for
        // moves, so a tap still reaches the click listener.
        toggleLeft.setOnTouchListener(this);
        toggleRight.setOnTouchListener(this);
        toggleLeft.setOnClickListener(menuClickListener);
        toggleRight.setOnClickListener(menuClickListener);
        homeLeft.setOnClickListener(homeClickListener);
        homeRight.setOnClickListener(homeClickListener);
        chatToggleLeft.setOnClickListener(chatClickListener);
        chatToggleRight.setOnClickListener(chatClickListener);
        secretToggleLeft.setOnClickListener(secretClickListener);
        secretToggleRight.setOnClickListener(secretClickListener);

        //窗口
        windowManager.addView(this, layoutParams);
        //视图在三分之一高度处
        layoutParams.y = screenHeight / 3;
        // Applies the new y, a third of the screen height: 640 on a 1920-pixel-high screen.
        windowManager.updateViewLayout(this, layoutParams);
        //8秒后自动消失
        hideHandler.sendEmptyMessageDelayed(1, 8000);
    }

    /**
     * 悬浮球拖动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //只有移动事件被消费，按下和抬起仍交给点击监听
        boolean handled = false;
        // Runs for both toggles. The status bar height is measured on the first touch, when the
        // window is attached, and measured again while it is still 0.
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeight();
        }

        // Every touch event switches both toggles to the icon background; only hide message 1
        // restores the edge background.
        toggleRight.setBackgroundResource(R.drawable.m4399_xml_selector_live_controller_icon);
        toggleLeft.setBackgroundResource(R.drawable.m4399_xml_selector_live_controller_icon);

        switch (event.getAction()) {
            // A new press clears the drag flags, so a suppressClick left over from an earlier drag
            // does not block this tap.
            case MotionEvent.ACTION_DOWN:
                //按下时初始化偏移量和拖拽标志
                isDragging = false;
                suppressClick = false;
                isPaneOpen = false;

                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: rawY 500 with a 60-pixel status bar and touchStartY 20 gives a window y
                // of 420 in updatePosition.
                rawX = event.getRawX();
                rawY = event.getRawY() - statusBarHeight;

                float mX = event.getX() - touchStartX;
                float mY = event.getY() - touchStartY;

                //如果有任意方向移动大于toucnSlop,进行拖拽
                if (!isDragging && (Math.abs(mX) > touchSlop || Math.abs(mY) > touchSlop)) {
                    isDragging = true;
                }
                if (isDragging) {
                    updatePosition();
                }
                // Only moves are consumed; down and up are left for the click handling.
                handled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated like up, so a cancelled drag still snaps to an edge.
            case MotionEvent.ACTION_UP:
                //拖拽操作修改标志位
                if (isDragging) {
                    // isDragging is cleared before updatePosition so the control snaps instead of
                    // following the finger. suppressClick blocks the click that this up would
                    // otherwise trigger.
                    isDragging = false;
                    suppressClick = true;
                    updatePosition();
                }
                //手指抬起，重置消失定时器
                resetHideTimer();
                break;
        }
        return handled;
    }

    /**
     * Either snaps to an edge or follows the finger. Example: with screenWidth 1080, a release at
     * rawX 700 is past 540, so x becomes 1080 and the control docks right; at rawX 300, x becomes
     * 0. While dragging, x is rawX minus touchStartX. y is always rawY minus touchStartY.
     */
    private void updatePosition() {
        if (!isDragging) {//正常情况下移动到两侧边界
            if (rawX > screenWidth / 2) {
                layoutParams.x = screenWidth;
                isDockedRight = true;
            } else {
                layoutParams.x = 0;
                isDockedRight = false;
            }
        } else {//拖拽时跟随手指移动
            layoutParams.x = (int) (rawX - touchStartX);
        }

        //更新y坐标
        layoutParams.y = (int) (rawY - touchStartY);
        // updateViewLayout throws IllegalArgumentException if the view is not attached; the error
        // is logged and the frames are still switched.
        try {
            windowManager.updateViewLayout(this, layoutParams);        // 更新最终位置
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "record controller update view layout error");
        }

        // During a drag isDockedRight keeps its old value, so the visible side changes only after
        // a snap.
        if (isDockedRight) {
            rightFrame.setVisibility(VISIBLE);
            leftFrame.setVisibility(GONE);
        } else {
            rightFrame.setVisibility(GONE);
            leftFrame.setVisibility(VISIBLE);
        }
    }

    /**
     * Removing pending message 1 first keeps a single hide scheduled: 6000 ms with the pane open,
     * 3000 ms otherwise.
     */
    private void resetHideTimer() {
        hideHandler.removeMessages(1);
        if (isPaneOpen) {
            hideHandler.sendEmptyMessageDelayed(1, 6000);
        } else {
            hideHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Reads the screen size again after rotation. A right-docked control is pinned to the new
     * width, and a left-docked one keeps its x and y. Any other orientation value leaves
     * layoutParams as it was before the update.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (isDockedRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if (isDockedRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }
    /****************************************内部功能方法******************************************/

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // The top of this view's visible display frame is taken as the status bar height.
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 移除控制器并清除消息
     */
    public void release(){
        // Removes the window only once, then drops every pending message so no hide runs
        // afterwards.
        if(isAttached){
            windowManager.removeView(this);
            isAttached = false;
        }
        hideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏控制器
     */
    public void hide(){
        // Detaches the window but keeps pending messages, so a scheduled hide still changes the
        // panes while detached.
        if(isAttached){
            windowManager.removeView(this);
            isAttached = false;
        }
    }

    public void show(){
        // Adds the window back with the last layoutParams, so it reappears where it was.
        if(!isAttached){
            windowManager.addView(this, layoutParams);;
            isAttached = true;
        }
    }

    /********************************************接口方法******************************************/
    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isSecretMode() {
        return secretMode;
    }

    public void setOnChatToggleClickListener(ToggleListener listener) {
        // Replaces any earlier listener; the new one receives both chat and privacy changes.
        toggleListener = listener;
    }


}
