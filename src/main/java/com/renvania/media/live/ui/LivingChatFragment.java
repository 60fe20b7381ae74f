/*
 * Runs the anchor-side live chat panel: a message list, a join-status banner, a pinned top bar and
 * entrance effects. Callers drive it through joining, joinSuccess, joinError and messageReceived.
 * Each received message is added to the adapter and auto-scrolled unless the user is scrolling or
 * has left the bottom. It is also passed to the entrance effect view, and if pinned by identity
 * type 1 it is shown in the top bar or queued. Pinned messages rotate through stickHandler
 * timeouts. Outgoing text passes the input dialog's checks, then sendMessage posts signed
 * parameters whose result reaches forbidObserver.
 */
package com.renvania.media.live.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.CircularProgress;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.manager.ForbidManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.LiveChatTopMessageUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.LogcatSaveUtil;
import com.renvania.media.im.util.StringUtil;
import com.renvania.media.im.widget.ComeEffectView;
import com.renvania.media.im.widget.LiveUserInfoDialog;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.widget.CommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播详情界面聊天详情页面
 *
 */

public class LivingChatFragment extends BaseFragment{

    private TextView topMsgView, livingInfoView;
    // 加入聊天室失败提示文字
    private TextView rejoinButton,joinChatInfoView;
    private CircularProgress joinProgress;
    private LinearLayout joinErrorLayout;
    // 聊天消息列表
    private RecyclerView chatRecyclerView;
    private LiveChatAdapter chatAdapter;
    // 新消息提示
    private TextView newMessageView;
    /**
     * The three values below come from handleArguments and are sent with every outgoing chat
     * message in sendChatMsgToServer.
     */
    private IMInfo imInfo;
    private int pushId;
    private String roomId;
    private CommentDialog chatInputDialog;
    private ConfirmDialog anotherLoginDialog;
    // 发送消息的回调
    private SDKBaseObserver forbidObserver;
    // 是否已经入群聊
    private boolean chatJoined = false;
    // 记录最后发送的内容
    private String lastSentContent = "";
    /**
     * Only Message.what value that stickHandler acts on; its pending presence also means a pinned
     * message is currently on screen.
     */
    private static final int MSG_STICK_TIMEOUT = 100;   // 置顶消息到时的消息类型

    private ComeEffectView comeEffectView;   // 入场消息效果View
    /**
     * Runs on the main looper, so its timeout handling can touch topMsgView directly.
     */
    private Handler stickHandler;
    /**
     * FIFO queue: index 0 is shown next. It is created in handleArguments, so it exists before any
     * pinned message can be queued or popped.
     */
    private List<ChatMsg> pendingStickMsgs;     // 等待显示的置顶消息
    private LiveUserInfoDialog userInfoDialog;
    /**
     * Set while the list is dragged or settling and cleared when it goes idle; messageReceived
     * neither scrolls nor shows the indicator while it is true.
     */
    private boolean userScrolling = false;      // 用户正在滚动
    /**
     * Recomputed only when scrolling stops, and forced to true by scrollToBottom; false makes new
     * messages show the indicator instead of scrolling.
     */
    private boolean atBottom = true;            // 是否在聊天消息底部

    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        // 顶部公告消息
        topMsgView = (TextView) findViewById(LiveResources.id.tv_top_chat_msg);
        // 顶部直播信息
        livingInfoView = (TextView) findViewById(LiveResources.id.tv_living_info);
        // 加入聊天室失败
        joinErrorLayout = (LinearLayout) findViewById(LiveResources.id.ll_living_chat_error_info);
        // 重新加入聊天室按钮
        rejoinButton = (TextView) findViewById(LiveResources.id.btn_rejoin_chat);
        // The click only reaches the host when it is a LivingActivity; under any other host the
        // button does nothing.
        rejoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof LivingActivity){
                    ((LivingActivity) getActivity()).toggleBeauty();
                }
            }
        });
        // 加入聊天室提示
        joinChatInfoView = (TextView) findViewById(LiveResources.id.tv_join_chat_info);
        // 加入聊天室进度条
        joinProgress = (CircularProgress) findViewById(LiveResources.id.loading_join_chat);

        // 新消息提示
        newMessageView = (TextView) findViewById(LiveResources.id.tv_new_message);
        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("mylive_chat_new_click",null);
                scrollToBottom();
            }
        });
        // 聊天内容
        chatRecyclerView = (RecyclerView) findViewById(LiveResources.id.chat_recycle_view);
        // Only ACTION_DOWN is reported, so one touch gives one event, and returning false leaves
        // the event to the RecyclerView so scrolling still works.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    ListenerUtil.onReceive("mylive_chat_list_click",null);
                }
                return false;
            }
        });
        chatRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: // 静止，没有滚动
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            // With 20 items, a last visible position of 19 equals 20 - 1 and
                            // counts as bottom. In an empty list both sides are -1 (NO_POSITION),
                            // so an empty list also counts as bottom.
                            if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                                // 当前在底部
                                newMessageView.setVisibility(View.GONE);
                                atBottom = true;
                            }else {
                                // 当前不在底部
                                atBottom = false;
                            }
                        }
                        // Clearing this on idle lets the next incoming message auto-scroll or
                        // raise the indicator again.
                        userScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 正在被外部拖拽,一般为用户正在用手指滚动
                        userScrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: // 自动滚动开始
                        userScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        chatRecyclerView.setItemAnimator(null);

        chatAdapter = new LiveChatAdapter(1);
        // 点击监听
        chatAdapter.setOnClickChatListener(new LiveChatAdapter.OnClickChatListener() {
            @Override
            public void onNickClick(ChatMsg msg) {
                ListenerUtil.onReceive("mylive_chat_user_click",null);
                showUserInfoDialog(msg.getUid(), msg.getUserNick(), true);
            }

            @Override
            public void onContentClick(ChatMsg msg) {

            }
        });
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatRecyclerView.setAdapter(chatAdapter);

        // 入场消息
        comeEffectView = (ComeEffectView) findViewById(LiveResources.id.come_effect_view);
        comeEffectView.setAnchor(true);

        initCommentDialog();
        // Each MSG_STICK_TIMEOUT ends the current pinned message. The next queued one is shown,
        // which schedules a new timeout, or the bar hides when the queue is empty.
        stickHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_STICK_TIMEOUT){
                    // 当前置顶消息显示到时，取下一条
                    if (pendingStickMsgs.size() == 0){
                        // 置顶消息已经完了，隐藏并返回
                        topMsgView.setVisibility(View.GONE);
                        return;
                    }
                    // Reading and removing index 0 keeps pinned messages in arrival order.
                    ChatMsg nextChatMsg = pendingStickMsgs.get(0);
                    pendingStickMsgs.remove(0);     // 删除当前要显示的置顶消息
                    // 显示置顶消息
                    showTopMessage(nextChatMsg);
                }
            }
        };
    }

    /**
     * 初始化发送消息的回调
     */

    private void initForbidObserver(){
        // On failure the server message is toasted and the last sent text is cleared, so the user
        // may resend the same text; success needs no action.
        forbidObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int errorCode, String message) {
                ToastUtil.showToast(getActivity(),message);
                lastSentContent = "";   // 允许重新发送相同内容
            }

            @Override
            protected void onSuccess() {

            }
        };
        ForbidManager.getInstance().getForbidSetting();
    }

    /**
     * 另一个设备登录啦
     */
    public void anotherLogin(){
        // 界面已销毁则不显示
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        // The dialog has no cancel button and cannot be cancelled, so confirming is the only way
        // out; dismissing it asks a LivingActivity host to start the live again.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(LiveResources.string.ypsdk_another_login_tips), "", getString(LiveResources.string.ypsdk_close_live));
        confirmDialog.hideCancelButton();
        confirmDialog.setUncancelable();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onDismiss() {
                // The dismiss can arrive after the activity has gone, so the check is repeated
                // here.
                if(ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                if (getActivity() instanceof LivingActivity){
                    ((LivingActivity) getActivity()).startLive();
                }
            }
        });
        confirmDialog.show();
    }


    public void anotherLoginShow(String message){
        // 界面已销毁则不显示
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        // The dialog is built once with the first message text; later calls show that same dialog
        // and their message argument is not used.
        if (anotherLoginDialog == null){
            anotherLoginDialog = new ConfirmDialog(getActivity(), message, "", getString(LiveResources.string.ypsdk_i_know));
            anotherLoginDialog.hideCancelButton();
            anotherLoginDialog.setUncancelable();
        }
        anotherLoginDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return LiveResources.layout.m4399_ypsdk_fragment_living_chat;
    }

    // 加入聊天室失败
    public void joinError()
    {
        // While false, the input dialog rejects every send with a waiting-to-join toast.
        chatJoined = false;
        // The views exist only after initViews, so an early call changes just the joined flag.
        if (joinErrorLayout != null)
        {
            joinErrorLayout.setVisibility(View.VISIBLE);
            joinChatInfoView.setText(LiveResources.string.ypsdk_join_chat_error_info);
            joinChatInfoView.setVisibility(View.VISIBLE);
            rejoinButton.setVisibility(View.VISIBLE);
            joinProgress.setVisibility(View.GONE);
        }
    }

    // 加入聊天室成功
    public void joinSuccess()
    {
        chatJoined = true;
        if (joinErrorLayout != null)
        {
            joinErrorLayout.setVisibility(View.GONE);
        }
        // 第一次加入聊天室成功，加入一条系统消息
        if (chatAdapter != null && chatAdapter.getItemCount() == 0)
        {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setSystem(3);
            chatMsg.setMessage(getString(LiveResources.string.ypsdk_join_anchor_chat_success));
            messageReceived(chatMsg);
        }

    }

    // 加入聊天室中
    public void joining()
    {
        if (joinErrorLayout != null)
        {
            joinErrorLayout.setVisibility(View.VISIBLE);
            joinChatInfoView.setText(LiveResources.string.ypsdk_joining_chat);
            joinChatInfoView.setVisibility(View.VISIBLE);
            rejoinButton.setVisibility(View.GONE);
            joinProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收到聊天消息
     *
     * @param chatMsg
     */
    public void messageReceived(ChatMsg chatMsg)
    {
        if (chatAdapter != null){
            // 加入消息
            chatAdapter.addMessages(chatMsg);
            // While not scrolling: off-bottom shows the indicator, and scrolling happens only
            // while the indicator is hidden. Once shown, the indicator stays until scrollToBottom
            // or an idle stop at the bottom, so later messages also stay put.
            if (!userScrolling){
                // 当前不在底部
                if (!atBottom){
                    newMessageView.setVisibility(View.VISIBLE);
                }

                // 展示在最底部
                if (newMessageView.getVisibility() != View.VISIBLE){
                    chatRecyclerView.scrollToPosition(chatRecyclerView.getLayoutManager().getItemCount() - 1);
                }
            }
        }
        if(comeEffectView != null){
            comeEffectView.addComingMsg(chatMsg);
        }

        // 是否需要启动置顶消息
        if (chatMsg.isStick() && chatMsg.getIdentityType() == 1 && topMsgView != null){
            if (stickHandler != null){        // handler事件已经初始化
                // A pending timeout means a pinned message is on screen, so the new one waits in
                // the queue; otherwise the bar is empty or hidden and it is shown at once.
                if (stickHandler.hasMessages(MSG_STICK_TIMEOUT)){     // 如果现在等待执行有置顶消息，请将它添加到队列中
                    pendingStickMsgs.add(chatMsg);
                } else {    // 消息队列中没有置顶消息，直接显示置顶消息
                    showTopMessage(chatMsg);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls only when items exist, which keeps scrollToBottom from targeting position -1.
        if (chatRecyclerView != null && chatRecyclerView.getAdapter() != null && chatRecyclerView.getAdapter().getItemCount() > 0){
            scrollToBottom();
        }
        if (comeEffectView != null){
            // Paired with stopEffect in onStop, so entrance effects pause while the fragment is
            // not visible.
            comeEffectView.resumeEffect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (comeEffectView != null){
            comeEffectView.stopEffect();
        }
    }

    public void scrollToBottom() {
        // Before initViews the views are null, so the call does nothing.
        if (newMessageView == null){
            return;
        }
        newMessageView.setVisibility(View.GONE);
        // Marking the list as at bottom makes the following messages auto-scroll again.
        atBottom = true;
        chatRecyclerView.scrollToPosition(chatRecyclerView.getLayoutManager().getItemCount() - 1);
    }

    public void initCommentDialog() {
        // 初始化聊天输入框对话框
        chatInputDialog = new CommentDialog(getActivity().getApplicationContext());
        chatInputDialog.setOnSendListener(new CommentDialog.OnSendListener() {
            // Returns true only when the text was sent or was a debug command; every rejection,
            // including empty text, returns false.
            @Override
            public boolean onSend(String content) {
                // 界面已销毁
                if (getActivity() == null || getActivity().isFinishing()){
                    return false;
                }
                // 如果没有加入聊天室
                if (!chatJoined){
                    ToastUtil.showToast(getActivity(), getActivity().getString(LiveResources.string.ypsdk_waiting_to_joining_chat));
                    return false;
                }
                // 聊天内容为空
                if (TextUtils.isEmpty(content)){
                    ToastUtil.showToast(getActivity(), getActivity().getString(LiveResources.string.ypsdk_can_not_send_empty), Toast.LENGTH_SHORT);
                }
                // 聊天内容超过 60 字
                else if(content.length() > 60){
                    ToastUtil.showToast(getActivity(), getActivity().getString(LiveResources.string.ypsdk_words_more_than_60), Toast.LENGTH_SHORT);
                }
                // 聊天内容和上次发送的相同
                else if(lastSentContent.equals(content)){
                    ToastUtil.showToast(getActivity(), getActivity().getString(LiveResources.string.ypsdk_can_not_send_the_same), Toast.LENGTH_SHORT);
                }else{
                    if (NetworkUtils.getNetworkState(getActivity()) == NetworkState.NETWORK_NONE)
                    {
                        ToastUtil.showToast(getActivity(), getActivity().getString(LiveResources.string.ypsdk_no_network_to_send));
                    }else{
                        // Stored before the debug checks, so a debug command also counts as the
                        // last content and cannot be repeated at once.
                        lastSentContent = content;
                        // 为了方便调试，手动打开日志保存模块
                        if (content.equals("-DEBUG LOGCAT LOCAL OPEN")){
                            ToastUtil.showToast(getActivity(), "开始记录日志模式！");
                            LogcatSaveUtil.getInstance().start();
                            return true;
                        }
                        if (content.equals("-DEBUG LOGCAT LOCAL CLOSE")){
                            ToastUtil.showToast(getActivity(), "关闭记录日志模式！");
                            LogcatSaveUtil.getInstance().stop();
                            return true;
                        }
                        // 为了方便调试，手动打开相机模块
                        if (content.equals("-DEBUG CAMERA MODE")){
                            startActivity(new Intent(getActivity(), CameraActivity.class));
                            return true;
                        }

                        sendMessage(content);
                        return true;
                    }
                }
                return false;
            }
        });
    }
    /**
     * 显示聊天输入面板
     */
    public void showChatInputDialog(){
        if (chatInputDialog != null){
            chatInputDialog.show();
        }
    }

    /**
     * 发送消息
     *
     * @param content
     */
    public void sendMessage(String content)
    {
        // 界面已销毁
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        // 网络不可用
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            ToastUtil.showToast(getActivity(),LiveResources.string.ypsdk_no_network_to_send);
            return;
        }
        // 替换换行符
        content = StringUtil.replaceNewLine(content);
        LogUtil.d("LivingChatFragment",String.format("发送消息: %s",content));
        // The message id is the user id followed by the current millis, e.g. uid 42 at time 1000
        // gives "421000".
        sendChatMsgToServer(content,0,LiveManager.getInstance().getUid() + "" + System.currentTimeMillis());
        // 确保当前聊天内容处于最底部
        scrollToBottom();
    }

    /**
     * 设置直播信息
     *
     * @param livingInfo 直播信息
     */
    public void setLivingInfo(String livingInfo)
    {
        if (livingInfoView == null){
            return;
        }
        // Empty or null info hides the view instead of showing blank text.
        if (TextUtils.isEmpty(livingInfo)){
            livingInfoView.setVisibility(View.GONE);
        }else{
            livingInfoView.setText(livingInfo);
            livingInfoView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Reads the room identity and IM info; arguments must be non-null, and the stick queue is
        // created here before any view or message can use it.
        pushId = arguments.getInt("pushId");
        roomId = arguments.getString("roomId");
        imInfo = (IMInfo) arguments.getSerializable("imInfo");
        pendingStickMsgs = new ArrayList<>();
    }

    @Override
    protected void initView(@Nullable ViewGroup rootView, @Nullable Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are built before the observer, and forbidObserver must exist before the first send
        // reaches loadData.
        initViews();
        // 发送消息回调
        initForbidObserver();
    }

    /**
     * 显示置顶消息
     *
     * @param chatMsg 聊天消息对象
     */
    private void showTopMessage(ChatMsg chatMsg)
    {
        topMsgView.setVisibility(View.VISIBLE);
        topMsgView.setTag(chatMsg);
        // 绘制背景 drawable
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getActivity(), LiveResources.drawable.m4399_ypsdk_xml_shape_living_top_msg_bg);
        // An empty color, or one that Color.parseColor rejects with an exception such as "#GG",
        // falls back to the default color.
        if (TextUtils.isEmpty(chatMsg.getStickBgColor())){
            drawable.setColor(Color.parseColor("#FFE7BD"));
        }else {
            try {
                drawable.setColor(Color.parseColor(chatMsg.getStickBgColor()));
            }catch (Exception e){
                drawable.setColor(Color.parseColor("#FFE7BD"));
            }

        }
        topMsgView.setBackgroundDrawable(drawable);
        // 绑定顶部消息界面
        LiveChatTopMessageUtil.bindChatMsgIntoTextView(topMsgView, chatMsg, new LiveChatAdapter.OnClickChatListener() {
            @Override
            public void onNickClick(ChatMsg msg) {
                showUserInfoDialog(msg.getUid(), msg.getUserNick(), true);
            }

            @Override
            public void onContentClick(ChatMsg msg) {

            }
        });
        // Any earlier timeout is removed first so only one is pending. A stick time of 0 or less
        // becomes 3000 ms, while 5000 keeps the message up for 5 seconds.
        stickHandler.removeMessages(MSG_STICK_TIMEOUT);
        stickHandler.sendEmptyMessageDelayed(MSG_STICK_TIMEOUT, chatMsg.getStickTime() <= 0 ? 3000 : chatMsg.getStickTime());
    }

    /**
     * 发送消息到服务器
     *
     * @param msg    消息内容
     * @param system 消息类型，0 为用户发送的消息
     * @param msgId  消息 id
     */
    private void sendChatMsgToServer(String msg, int system, String msgId)
    {
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", msgId);
        params.put("nickname", imInfo.getNickName());
        params.put("msg", msg);
        params.put("system", system + "");
        params.put("apkName", getActivity().getPackageName());
        params.put("apk_version", AppUtil.getVersionString(getActivity()));
        params.put("channel", imInfo.getPushChannel());
        params.put("push_id", "" + pushId);
        params.put("room_id", roomId);
        String oaId = LiveManager.getInstance().getIdentifiesId();
        // Uses the identifier from LiveManager when it is non-empty, else the device id.
        params.put("ypsafe", TextUtils.isEmpty(oaId) ? DeviceUtil.getDeviceId(getActivity()) : oaId);
        // MD5 over msg, nickname, system and a fixed suffix in that order. For "hi", "Tom" and 0
        // the input is "hiTom0" followed by the suffix, so any change to the order changes the
        // sign.
        params.put("sign", Md5Utils.md5(msg + imInfo.getNickName() + system + "YOUR_MSG_SIGN_SALT"));
        // Only system 0 is posted; any other value builds the parameters but sends nothing.
        if (system == 0)
        {
            loadData(LiveManager.getInstance().getApiService().sendChatMsg(params), forbidObserver);
        }
    }

    public void showUserInfoDialog(String uid, String userName , boolean isChat)
    {
        if(ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }

        // The dialog is created once with this pushId and reused for later users.
        if (userInfoDialog == null){
            userInfoDialog = new LiveUserInfoDialog(getActivity(), pushId, true);
        }
        userInfoDialog.showDialog(uid, userName, isChat);
    }
}
