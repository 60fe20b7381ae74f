/*
 * Shows the four message categories, each with its count, and opens the matching message list on
 * tap. Counts come from MessageCountDao2 and are redrawn in refreshMessageCounts, which runs on
 * every onResume and on every EventBus event whose action is "messageCountUpdate". The fragment
 * subscribes in onCreate and unsubscribes in onDestroy, so it receives events for its whole
 * lifetime. A tap maps the row to type 1–4, opens MessageActivity with it and logs an analytics
 * event. The same 1–4 numbering matches the count types read from the store.
 */
package com.m4399.renvania.controllers.mine;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.message.MessageActivity;
import com.m4399.renvania.db.greendao.entity.MessageCount;
import com.m4399.renvania.db.greendao.message.MessageCountDao2;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息分类列表
 */
public class MessageCategoryFragment extends BaseFragment {

    /**
     * These four count views line up with count types 1 to 4 in refreshMessageCounts.
     */
    @BindView(R.id.tv_paidou_count)
    TextView mTvPaidouCount;
    @BindView(R.id.tv_follow_count)
    TextView mTvFollowCount;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.tv_system_count)
    TextView mTvSystemCount;
    @BindView(R.id.rl_message_paidou)
    RelativeLayout mRlMessagePaidou;
    @BindView(R.id.rl_message_follow)
    RelativeLayout mRlMessageFollow;
    @BindView(R.id.rl_message_comment)
    RelativeLayout mRlMessageComment;
    @BindView(R.id.rl_message_system)
    RelativeLayout mRlMessageSystem;

    /**
     * EventBus throws if the same subscriber is registered twice, so this must run exactly once
     * per instance, paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 消息数变更回调
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_category, container, false);
        // This fills every @BindView field through MessageCategoryFragment_ViewBinding, and it
        // throws if any of the eight ids is missing from the layout; initViews and
        // refreshMessageCounts rely on these fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // One debounced listener serves all four rows and tells them apart by view id.
        DebouncedClickListener onClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The value stays 0 and the map stays empty only for an id outside the four cases;
                // all four rows attached below hit a case.
                int messageType = 0;
                HashMap<String, String> map = new HashMap<>();
                switch (v.getId()) {
                    case R.id.rl_message_paidou://收到的拍豆
                        map.put("列表类型", "收到的拍豆");
                        messageType = 1;
                        break;
                    case R.id.rl_message_follow://关注我的人
                        map.put("列表类型", "关注我的人");
                        messageType = 2;
                        break;
                    case R.id.rl_message_comment://视频评论
                        map.put("列表类型", "视频评论");
                        messageType = 3;
                        break;
                    case R.id.rl_message_system://系统通知
                        map.put("列表类型", "系统通知");
                        messageType = 4;
                        break;
                    default:
                }
                // For example, tapping the comment row opens MessageActivity with type 3 and logs
                // "message_type_click" with 列表类型 = 视频评论.
                MessageActivity.enterActivity(getActivity(), messageType);
                MobclickAgent.onEvent(getActivity(), "message_type_click", map);
            }
        };
        mRlMessagePaidou.setOnClickListener(onClickListener);
        mRlMessageFollow.setOnClickListener(onClickListener);
        mRlMessageComment.setOnClickListener(onClickListener);
        mRlMessageSystem.setOnClickListener(onClickListener);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here keeps the counts current whenever the screen comes back to the
        // foreground, not only when an update event is posted.
        refreshMessageCounts();
    }

    //消息数变更回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        //更新各类消息数
        if (message == null) {
            // ThreadMode.MAIN delivers events on the main thread, so refreshMessageCounts can
            // touch the views directly; a null event is dropped.
            return;
        }
        String action = message.getAction();
        // Any other action posted on the shared bus as an EventMessage is ignored here.
        if (action.equals("messageCountUpdate")) {
            refreshMessageCounts();
        }
    }

    /**
     * Walks every stored count record and writes its count into the view for its type. Types
     * outside 1–4 are skipped. A type with no record keeps the count it showed before, and if a
     * type appears twice, the later record wins.
     */
    private void refreshMessageCounts() {
        List<MessageCount> list = MessageCountDao2.getInstance().getMessageCounts();
        for (int i = 0; i < list.size(); i++) {
            MessageCount messageCount = list.get(i);
            // The type is narrowed to int so it can be switched on; the values 1–4 follow the same
            // numbering initViews passes to MessageActivity.
            switch ((int) messageCount.getType()) {
                //收到的拍豆消息数
                case 1:
                    ViewUtils.setCount(mTvPaidouCount, messageCount.getCount());
                    break;
                //关注我的人消息数
                case 2:
                    ViewUtils.setCount(mTvFollowCount, messageCount.getCount());
                    break;
                //评论消息数
                case 3:
                    ViewUtils.setCount(mTvCommentCount, messageCount.getCount());
                    break;
                //系统通知消息数
                case 4:
                    ViewUtils.setCount(mTvSystemCount, messageCount.getCount());
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
