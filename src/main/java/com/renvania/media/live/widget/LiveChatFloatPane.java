/*
 * Shows a live-room chat pane as a floating overlay window that the pane adds to and removes from
 * the WindowManager itself. The constructor builds the window parameters, inflates the layout,
 * wires the views and adds the window, so callers get a visible pane at once. Incoming chat
 * messages feed two message adapters, and one banner line shows the newest message or a queued
 * pinned message. The main-thread handler times both the pinned-message queue and an auto-collapse
 * that docks the pane to a screen edge. The menu button and the chat layout share one touch
 * handler that drags the window, and most taps are reported to ListenerUtil as named events.
 */
package com.renvania.media.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.ChatMessageAdapter;
import com.renvania.media.live.adapter.LiveGuestAdapter2;
import com.renvania.media.live.adapter.holder.ChatMessageHolder;
import com.renvania.media.live.adapter.holder.EmptyHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 悬浮窗
 * </p>
 */

public class LiveChatFloatPane extends FrameLayout {

    /**
     * Handler message that docks the pane to the nearer horizontal edge; it is always sent with a
     * 3000 ms delay.
     */
    private static final int MSG_AUTO_COLLAPSE = 2;
    /**
     * Banner time in milliseconds for a pinned message whose own time is zero or negative.
     */
    private static final int DEFAULT_STICK_DURATION = 3000;

    public static final int MSG_SHOW_NEXT=1;

    /**
     * Compared against a message's anchor uid to decide whether a system type 3 guardian message
     * also goes to the gift tab; the constructor stores "" for null, so it is never null.
     */
    private String anchorUid;
    private View topLayout;
    private TextView onlineCountView;
    private LinearLayout chatListLayout;
    private RecyclerView msgList;
    private ColourTextView newMessageView;
    private TextView joinErrorView;
    private ImageView secretToggle;
    private ImageView audioToggle;
    private ImageView homeButton;
    private ImageView menuButton;
    private View chatLayout;
    private RadioGroup tabGroup;
    private CheckBox arrowToggle;
    private ImageView sendButton;

    private ChatMessageAdapter allAdapter;
    private ChatMessageAdapter giftAdapter;
    private LiveGuestAdapter2 guestAdapter;
    private AbstractEmptyHolder emptyHolder;
    private RefreshViewHolder footerHolder;
    private LinearLayoutManager layoutManager;

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private OnControllerClickListener controllerListener;

    /**
     * FIFO queue of pinned messages that arrived while another pinned message or text held the
     * banner; MSG_SHOW_NEXT drains it one entry at a time.
     */
    private List<ChatMsg> pendingStickMsgs;

    /**
     * screenHeight caps the vertical position, and usableWidth (from DensityUtil) caps the
     * horizontal position, the docking target and the left/right decision.
     */
    private int screenWidth;
    private int screenHeight;
    private int usableWidth;
    private int touchSlop;
    private boolean secretMode = false;
    private boolean micOn = false;
    /**
     * Starts true because initViews adds the window during construction; attach, detach and
     * release check it so addView and removeView are not repeated.
     */
    private boolean attached = true;
    /**
     * While true, the banner belongs to a pinned message or text: new non-pinned messages do not
     * replace it and new pinned messages are queued.
     */
    private boolean stickShowing = false;

    /**
     * Bound to the main looper so the delayed banner and collapse steps run on the UI thread that
     * owns the views.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_NEXT: {
                    // Each pinned message shown through showStickMsg schedules the next
                    // MSG_SHOW_NEXT, so the queue advances once per display time; an empty queue
                    // releases the banner.
                    if (pendingStickMsgs.size()>0){
                        ChatMsg chatMsg = pendingStickMsgs.get(0);
                        pendingStickMsgs.remove(0);
                        showStickMsg(chatMsg);
                    }else{
                        stickShowing=false;
                    }
                    break;
                }
                case MSG_AUTO_COLLAPSE:
                    // An open chat panel is never collapsed. Otherwise the pane snaps to the left
                    // edge when its centre is in the left half and to the right edge otherwise.
                    if (chatLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Compares the pane's centre with the middle of the usable width, e.g.
                    // usableWidth 1080, width 200, x 300: 300 + 100 = 400 <= 540, so it docks left
                    // at x = 0.
                    if (windowParams.x + getWidth() / 2 <= usableWidth / 2) {
                        menuButton.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_controller_side_left_icon);
                        onlineCountView.setVisibility(View.GONE);
                        snapToEdge(true);
                    } else {
                        menuButton.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_controller_side_right_icon);
                        onlineCountView.setVisibility(View.GONE);
                        snapToEdge(false);
                    }
                    break;
            }
        }
    };

    /**
     * Both toggle callbacks receive the state after the flip.
     */
    public interface OnControllerClickListener {
        void onMicToggled(boolean isOn);
        void onSecretToggled(boolean isSecret);
        void onHomeClick();
        void onSendClick();
    }

    /**
     * initWindowParams must run before initViews, because initViews adds this view to
     * windowManager using windowParams.
     */
    public LiveChatFloatPane(Context context, String anchorUid) {
        super(context);
        this.anchorUid=anchorUid==null?"":anchorUid;
        pendingStickMsgs=new ArrayList<>();
        inflate(context, LiveResources.LayoutRes.m4399_ypsdk_widget_live_chat_float_pane, this);
        initWindowParams();
        initViews();
    }

    /**
     * Re-measures the screen, restores the full menu icon (which also cancels a pending collapse)
     * and re-clamps, since the old position may lie outside the rotated screen.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        resetMenuIcon();
        clampWindowPosition();
    }

    public void setOnClickReJoinListener(OnClickListener clickReJoinListener) {
        if (joinErrorView != null) {
            joinErrorView.setOnClickListener(clickReJoinListener);
        }
    }

    public void setOnControllerClickListener(OnControllerClickListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Removing any pending MSG_SHOW_NEXT before scheduling keeps a single timer running; a stick
     * time of 0 or less falls back to 3000 ms.
     */
    private void showStickMsg(ChatMsg msg){
        showNewMessage(msg);
        stickShowing=true;
        uiHandler.removeMessages(MSG_SHOW_NEXT);
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT,msg.getStickTime()<=0?DEFAULT_STICK_DURATION:msg.getStickTime());
    }

    private void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        usableWidth = DensityUtil.getDisplaySize(getContext()).first;
    }

    /**
     * Looks up the views, installs every listener and the three adapters, then adds the window and
     * places it near the top-left.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        topLayout = findViewById(LiveResources.IdRes.rl_chat_top_layout);
        onlineCountView = findViewById(LiveResources.IdRes.tv_online_count);
        chatListLayout = findViewById(LiveResources.IdRes.ll_chat_list_layout);
        msgList = findViewById(LiveResources.IdRes.rv_msg_list);
        newMessageView = findViewById(LiveResources.IdRes.tv_newMessage);
        joinErrorView = findViewById(LiveResources.IdRes.tv_joinChatError);
        setupJoinErrorLink();
        secretToggle = findViewById(LiveResources.IdRes.iv_secret_toggle);
        audioToggle = findViewById(LiveResources.IdRes.iv_audio_toggle);
        homeButton = findViewById(LiveResources.IdRes.btn_home_live);
        menuButton = findViewById(LiveResources.IdRes.btn_main);
        chatLayout = findViewById(LiveResources.IdRes.ll_chat_layout);
        tabGroup = findViewById(LiveResources.IdRes.rg_chat_tab);
        arrowToggle = findViewById(LiveResources.IdRes.cb_top_arrow);
        sendButton = findViewById(LiveResources.IdRes.iv_comment_send);

        // The gift and all tabs scroll to their newest entry and only the all tab shows the send
        // button; the guest tab leaves "location" unset, so its event carries an empty map.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                HashMap<String, String> data = new HashMap<>();
                boolean needScroll=false;
                if (checkedId == LiveResources.IdRes.rb_chat_gift) {
                    msgList.setAdapter(giftAdapter);
                    sendButton.setVisibility(GONE);
                    needScroll=true;
                    data.put("location", "receive");
                } else if (checkedId == LiveResources.IdRes.rb_chat_all) {
                    msgList.setAdapter(allAdapter);
                    sendButton.setVisibility(VISIBLE);
                    needScroll=true;
                    data.put("location", "all");
                }else if (checkedId == LiveResources.IdRes.rb_chat_guest) {
                    msgList.setAdapter(guestAdapter);
                    sendButton.setVisibility(GONE);
                }
                // Posting lets the list lay out with the swapped adapter before scrolling to the
                // last index.
                if (needScroll&&msgList.getAdapter().getItemCount()>1){
                    msgList.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                msgList.scrollToPosition(msgList.getAdapter().getItemCount()-1);
                            }catch(Exception e){

                            }
                        }
                    });
                }
                ListenerUtil.onReceive("mylive_floating_tab_click", data);
            }
        });
        // Returns false so the list still receives the touch and scrolls; it only reports a finger
        // lift.
        msgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ListenerUtil.onReceive("mylive_list_scroll_click", null);
                }
                return false;
            }
        });
        allAdapter = new ChatMessageAdapter();
        giftAdapter = new ChatMessageAdapter();
        guestAdapter = new LiveGuestAdapter2();
        emptyHolder = EmptyHolder.createEmpty(getContext());
        guestAdapter.setEmptyViewHolder(emptyHolder);

        layoutManager = new LinearLayoutManager(getContext());
        msgList.setLayoutManager(layoutManager);

        // Binds the adapter of whichever tab the layout has checked at start, with the guest list
        // as the fallback.
        if (tabGroup.getCheckedRadioButtonId()== LiveResources.IdRes.rb_chat_gift){
            msgList.setAdapter(giftAdapter);
        }else if (tabGroup.getCheckedRadioButtonId()==LiveResources.IdRes.rb_chat_all){
            msgList.setAdapter(allAdapter);
        }else {
            msgList.setAdapter(guestAdapter);
        }

        // One drag handler shared by the menu button and the chat layout. deltaX/deltaY are
        // view-local and serve only the touch-slop test; lastX/lastY are raw screen coordinates
        // because local coordinates shift as the window itself moves.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            float deltaX;
            float deltaY;
            boolean scrolling = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing restores the full icon and count and cancels a pending
                        // collapse, so a docked pane comes back while it is handled.
                        resetMenuIcon();
                        scrolling = false;
                        deltaX = event.getX();
                        deltaY = event.getY();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float xDiff = event.getX() - deltaX;
                        float yDiff = event.getY() - deltaY;

                        // Once the finger has moved past the slop on either axis, the gesture
                        // stays a drag until the next press.
                        if (!scrolling && (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop)) {
                            scrolling = true;
                        }
                        if (scrolling) {
                            currentX = event.getRawX();
                            currentY = event.getRawY();

                            // Moves the window by the raw delta since the last event, e.g. raw x
                            // 100 then 130 adds 30 to windowParams.x, and then clamps it.
                            windowParams.x += (int) (currentX - lastX);
                            windowParams.y += (int) (currentY - lastY);
                            clampWindowPosition();

                            lastX = currentX;
                            lastY = currentY;
                        }
                        // Every move is consumed, so the view's own touch handling never sees a
                        // move.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    // After a drag, returning true keeps the view's click from firing on lift;
                    // after a plain tap, returning false lets the menu click run.
                    case MotionEvent.ACTION_UP:
                        if (scrolling) {
                            return true;
                        }
                        break;
                    default:
                        return true;
                }
                return false;
            }

            float lastY;
            float lastX;
            float currentX;
            float currentY;
        };

        menuButton.setOnTouchListener(touchListener);
        chatLayout.setOnTouchListener(touchListener);
        // Checking the arrow opens the message list with its tabs and hides the top row; the
        // scroll applies only to the two message tabs.
        arrowToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HashMap<String, String> arrowData = new HashMap<String, String>();
                    arrowData.put("点击箭头", "展开");
                    ListenerUtil.onReceive("mylive_chat_arrow_click", arrowData);
                    chatListLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    tabGroup.setVisibility(View.VISIBLE);
                    if ((tabGroup.getCheckedRadioButtonId()==LiveResources.IdRes.rb_chat_gift
                        ||tabGroup.getCheckedRadioButtonId()==LiveResources.IdRes.rb_chat_all)&&msgList.getAdapter().getItemCount()>1){
                        msgList.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    msgList.scrollToPosition(msgList.getAdapter().getItemCount()-1);
                                }catch (Exception e){

                                }
                            }
                        });

                    }
                } else {
                    HashMap<String, String> aruData = new HashMap<String, String>();
                    aruData.put("点击箭头", "收缩");
                    ListenerUtil.onReceive("mylive_chat_arrow_click", aruData);
                    chatListLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    tabGroup.setVisibility(View.GONE);
                }
            }
        });

        // The logged value is the secret state after this click, since it is read before
        // toggleSecret flips it.
        secretToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> secretData = new HashMap<String, String>();
                secretData.put("开启隐私模式", String.valueOf(!secretMode));
                ListenerUtil.onReceive("mylive_button_secret_click", secretData);
                toggleSecret();
            }
        });

        // "state" reflects the mic state before toggleMic flips it: "off" while micOn is still
        // false.
        audioToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> micData = new HashMap<String, String>();
                micData.put("state", !micOn ? "off" : "on");
                micData.put("location", "floating");
                ListenerUtil.onReceive("mylive_close_mic_button_click", micData);
                toggleMic();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controllerListener != null) {
                    controllerListener.onHomeClick();
                }
            }
        });

        // Cancelling first makes opening the chat stop any pending collapse; closing it schedules
        // a new collapse after 3000 ms.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uiHandler.removeMessages(MSG_AUTO_COLLAPSE);
                HashMap<String, String> menuData = new HashMap<>();
                if (chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                    menuData.put("action", "收起");
                    uiHandler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE, 3000);
                } else {
                    chatLayout.setVisibility(View.VISIBLE);
                    menuData.put("action", "展开");
                }
                ListenerUtil.onReceive("mylive_button_menu_click", menuData);
            }
        });

        // Jumps to the newest entry of the current tab before notifying the listener.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("mylive_btn_chat_click",null);
                if (msgList.getAdapter().getItemCount() > 1) {
                    try {
                        msgList.scrollToPosition(msgList.getAdapter().getItemCount() - 1);
                    } catch (Exception e) {

                    }
                }

                if (controllerListener != null) {
                    controllerListener.onSendClick();
                }
            }
        });

        // The window is added before the screen is measured and the first position is set; x = 5
        // is within 10 px of the left edge, so clampWindowPosition schedules the first
        // auto-collapse.
        windowManager.addView(this, windowParams);
        updateScreenSize();

        windowParams.x = 5;
        windowParams.y = DensityUtil.dip2px(getContext(), 40);
        if (!attached) {
            return;
        }
        clampWindowPosition();
    }

    /**
     * Uses the application context's WindowManager. The overlay type is chosen by API level, and
     * both types need the overlay permission to be added.
     */
    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_NOT_FOCUSABLE leaves key input with the windows behind the pane; LEFT|TOP
            // gravity makes x and y offsets from the top-left corner, which the clamp and dock
            // arithmetic rely on.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Colours and underlines the last three characters of the layout's error text; setSpan needs
     * the text to have at least three characters.
     */
    private void setupJoinErrorLink() {
        if (joinErrorView == null) {
            return;
        }
        String errorText = joinErrorView.getText().toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(errorText);

        CharacterStyle clickableSpan = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(0xFF24CAFF);
                tp.setUnderlineText(true);
            }
        };
        spannable.setSpan(clickableSpan, errorText.length() - 3, errorText.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        joinErrorView.setMovementMethod(LinkMovementMethod.getInstance());
        joinErrorView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Cancels a pending collapse and restores the centred icon and online count that docking
     * hides.
     */
    private void resetMenuIcon() {
        uiHandler.removeMessages(MSG_AUTO_COLLAPSE);
        menuButton.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_controller_icon);
        onlineCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Clamps x to [0, usableWidth - width] and y to [0, screenHeight - height], e.g. usableWidth
     * 1080, width 200, x 950 becomes 880. A position within 10 px of either side schedules a
     * collapse, and any other position cancels it. updateViewLayout throws
     * IllegalArgumentException when the view is not in the window manager, and that case is
     * caught.
     */
    private void clampWindowPosition() {
        int halfViewWidth = getWidth();
        int halfViewHeight = getHeight();

        windowParams.x = windowParams.x > (usableWidth - halfViewWidth) ? (usableWidth - halfViewWidth) : windowParams.x;
        windowParams.x = windowParams.x < 0 ? 0 : windowParams.x;

        windowParams.y = windowParams.y > (screenHeight - halfViewHeight) ? (screenHeight - halfViewHeight) : windowParams.y;
        windowParams.y = windowParams.y < 0 ? 0 : windowParams.y;
        try {
            windowManager.updateViewLayout(this, windowParams);
            uiHandler.removeMessages(MSG_AUTO_COLLAPSE);
            if (windowParams.x <= 10 || windowParams.x >= usableWidth - halfViewWidth - 10) {
                uiHandler.sendEmptyMessageDelayed(MSG_AUTO_COLLAPSE, 3000);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public boolean isSecretMode() {
        return secretMode;
    }

    /**
     * Swaps the icon, flips micOn and passes the new value to the listener; nothing happens when
     * there is no context.
     */
    public void toggleMic() {

        if(getContext()==null){
            return;
        }
        if (micOn) {
            audioToggle.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_audio_record_open_icon);
        } else {
            audioToggle.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_audio_record_close_icon);
        }
        micOn = !micOn;
        if (controllerListener != null) {
            controllerListener.onMicToggled(micOn);
        }
    }

    /**
     * Works like toggleMic, for secretMode and its icon.
     */
    public void toggleSecret() {

        if(getContext()==null){
            return;
        }
        if (secretMode) {
            secretToggle.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_secret_mode_close_icon);
        } else {
            secretToggle.setImageResource(LiveResources.Drawable2.m4399_ypsdk_png_live_secret_mode_open_icon);
        }
        secretMode = !secretMode;
        if (controllerListener != null) {
            controllerListener.onSecretToggled(secretMode);
        }
    }

    /**
     * Re-measures first, since the screen may have rotated while the pane was off screen.
     */
    public void attachToWindow() {
        if (!attached) {
            updateScreenSize();
            windowManager.addView(this, windowParams);
            attached = true;
        }
    }

    /**
     * The error line and the banner share one slot, so showing one hides the other.
     */
    public void showJoinError() {
        if (joinErrorView != null) {
            joinErrorView.setVisibility(View.VISIBLE);
            newMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears stickShowing so the next message can take the banner, and re-binds the adapter of the
     * checked tab.
     */
    public void showJoinSuccess() {
        if (newMessageView != null) {
            newMessageView.setText(LiveResources.StringRes.ypsdk_join_anchor_chat_success);
            stickShowing=false;
            if (tabGroup.getCheckedRadioButtonId()==LiveResources.IdRes.rb_chat_gift){
                msgList.setAdapter(giftAdapter);
            }else if (tabGroup.getCheckedRadioButtonId()==LiveResources.IdRes.rb_chat_all){
                msgList.setAdapter(allAdapter);
            }else {
                msgList.setAdapter(guestAdapter);
            }
        }

    }

    /**
     * Expects initViews to have found both views; there is no null check here.
     */
    public void showJoining() {
        joinErrorView.setVisibility(View.GONE);
        newMessageView.setVisibility(View.VISIBLE);
        newMessageView.setText(LiveResources.StringRes.ypsdk_joining_chat);
    }

    private void showNewMessage(ChatMsg chatMessage) {
        ChatMessageHolder.renderMessage(newMessageView, chatMessage);
    }

    /**
     * Docking only sets x, to 0 or to usableWidth minus the pane width; y is kept.
     */
    private void snapToEdge(boolean toLeft) {
        if (toLeft) {
            windowParams.x = 0;
        } else {
            windowParams.x = usableWidth - getWidth();
        }
        try {
            windowManager.updateViewLayout(LiveChatFloatPane.this, windowParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    public void detachFromWindow() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    public boolean isMicOn() {
        return micOn;
    }

    /**
     * Highlights the whole text in the primary colour and holds the banner for duration ms (3000
     * when 0 or less); when the hold ends, MSG_SHOW_NEXT shows a queued pinned message or frees
     * the banner.
     */
    public void showStickText(String text,int duration){
        if (newMessageView != null) {
            stickShowing=true;
            newMessageView.setHighlightText(text, LiveResources.Color2.renvania_framework_primary_color, new String[]{text});
            int _duration=duration;
            if (duration<=0){
                _duration=DEFAULT_STICK_DURATION;
            }
            uiHandler.removeMessages(MSG_SHOW_NEXT);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT,_duration);
        }
    }
    /**
     * Passing null removes every pending banner and collapse message, so no timer reaches the
     * views after removal.
     */
    public void release() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置观众人数
     *
     * @param count 观众人数
     */
    public void setOnlineCount(int count) {
        if (onlineCountView == null || getContext() == null) return;
        // Only counts above one million show "999999+"; exactly 1000000 is shown as "1000000".
        if (count > 1000000) {
            onlineCountView.setText("999999+");
        } else {
            onlineCountView.setText(String.valueOf(count));
        }
    }

    /**
     * 聊天消息
     *
     * @param chatMessage 聊天消息
     */
    public void addChatMessage(ChatMsg chatMessage) {
        // With no message adapters, the message is not stored; only the joined state is shown.
        if (allAdapter==null||giftAdapter==null){
            showJoinSuccess();
            return;
        }
        // Decided before the insert: the list follows new messages only on a message tab with more
        // than one entry whose last row is visible, so a reader scrolled up is not moved.
        boolean canScrollToLast = false;
        if (msgList.getAdapter() != guestAdapter){
            if (msgList.getAdapter().getItemCount() > 1 && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                canScrollToLast = true;
            }
        }
        // Every message goes to the all tab; the switch below decides whether the gift tab also
        // gets it.
        allAdapter.addMessages(chatMessage);
        // these system message types are also listed in the gift tab
        switch (chatMessage.getSystem()) {
            case 2:
            case 15:
            case 45:
                giftAdapter.addMessages(chatMessage);
                break;
            // System type 3 goes to the gift tab only for a guardian message about this pane's
            // anchor.
            case 3:
                if (chatMessage.isGuardianMsg() && anchorUid.equals(chatMessage.getAnchorUid())) {
                    giftAdapter.addMessages(chatMessage);
                }
                break;
        }
        if (canScrollToLast) {
            msgList.smoothScrollToPosition(msgList.getAdapter().getItemCount() - 1);
        }
        // When the banner is free, a pinned message starts the timed queue and any other message
        // just shows. When the banner is held, pinned messages wait their turn and other messages
        // appear only in the lists.
        if (!stickShowing){
            if (chatMessage.isStick()){
                showStickMsg(chatMessage);
            }else {
                showNewMessage(chatMessage);
            }
        }else {
            if (chatMessage.isStick()){
                pendingStickMsgs.add(chatMessage);
            }
        }

    }

    /**
     * Always replaces the guest list, but the footer is only changed while the guest tab is
     * checked.
     */
    public void updateGuestList(List<LiveGuest> guestList, int onlineCount, int guestCount, String hint) {
        if (guestAdapter != null) {
            guestAdapter.replaceAll(guestList);
        }
        if (tabGroup.getCheckedRadioButtonId() == LiveResources.IdRes.rb_chat_guest) {
            boolean isEmpty = guestList == null || guestList.isEmpty();
            // The footer appears only for a non-empty list with fewer guests than online viewers,
            // e.g. 20 guests of 35 online.
            if (!isEmpty && guestCount < onlineCount) {
                // The footer is built once and reused, so only the first hint passed is ever
                // shown.
                if (footerHolder == null) {
                    TextView hintView = new TextView(getContext());
                    hintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    hintView.setTextSize(12);
                    hintView.setGravity(Gravity.CENTER);
                    int padding = DensityUtil.dip2px(getContext(), 8);
                    hintView.setPadding(0, padding, 0, padding);
                    hintView.setText(hint);
                    hintView.setTextColor(getResources().getColor(LiveResources.Color2.m4399youpai_color_cccccc));
                    // The hint view is fully set up above, so initView has nothing to add.
                    footerHolder = new RefreshViewHolder(getContext(), hintView) {
                        @Override
                        protected void initView() {

                        }
                    };
                }
                guestAdapter.setFooterViewHolder(footerHolder);
            } else {
                guestAdapter.setFooterViewHolder(null);
            }
        }
    }
}
