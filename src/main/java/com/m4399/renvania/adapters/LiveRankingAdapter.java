/*
 * Shows the live ranking, one row per entry, with a rank badge, nick with level icon, avatar, an
 * optional coin total, and a right-hand slot that shows a live tag, a detail arrow or a follow
 * button. Follow status arrives separately. addAll clears followLoaded, and a later
 * applyFollowStatus or setFollowLoaded(true) sets it and refreshes, so the follow button only
 * shows after status is known. A follow tap asks the LoginRequiredListener when logged out;
 * otherwise it calls FollowManager, whose callback updates that row's views directly. Every row
 * tap reports the rank, the selected list (rankType, periodType) and the row's state.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.LiveRankingItem;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.resource.ResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播排行榜Adapter
 */

public class LiveRankingAdapter extends SimpleRecyclerAdapter<LiveRankingItem> {

    // 当前选中的主榜
    private int rankType;
    // 当前选中的副榜
    private int periodType;

    private Context context;
    private LoginRequiredListener loginListener;
    /**
     * While false, unfollowed rows that are not live show nothing on the right instead of a follow
     * button.
     */
    private boolean followLoaded = false; // 关注状态是否加载完毕

    /**
     * One instance serves every row; followUser installs a new callback on it before each follow
     * request.
     */
    private FollowManager followManager;

    public LiveRankingAdapter(Context context) {
        this.context = context;
        this.followManager = new FollowManager(context);
    }

    @Override
    public void addAll(List<LiveRankingItem> items) {
        // 重置关注加载标志
        super.addAll(items);
        // The flag is cleared after new items are added, so their follow status must be applied
        // again.
        followLoaded = false;
    }

    /**
     * Only stores the main list type: 1 shows coin totals in convert, and 0 is reported as the
     * host list. Nothing is refreshed here, so rows change only when they are next bound.
     */
    public void notifyIfAtSize(int index) {
        this.rankType = index;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public void setFollowLoaded(boolean followLoaded) {
        this.followLoaded = followLoaded;
        // Refreshes every row so the follow button appears or disappears at once.
        notifyDataSetChanged();
    }

    // 未关注
    private static final int STATE_UNFOLLOWED = 1;
    // 直播中
    private static final int STATE_LIVE = 2;
    // 已关注
    private static final int STATE_FOLLOWED = 0;
    // 未登录
    private static final int STATE_LOGIN_REQUIRED = 3;

    @Override
    protected void convert(RecyclerViewHolder holder, final LiveRankingItem item, int position) {
        // 排名
        final int rank = item.getRank();

        // The text is cleared first because the top three show only a badge image, while a
        // recycled row could still hold a numeral.
        holder.setText3(R.id.tv_rank, "");
        switch (rank) {
            case 1:
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.m4399_ypsdk_png_live_contribute_rank_1);
                break;
            case 2:
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.m4399_ypsdk_png_live_contribute_rank_2);
                break;
            case 3:
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.m4399_ypsdk_png_live_contribute_rank_3);
                break;
            default:
                holder.setBackgroundColor2(R.id.tv_rank, android.R.color.transparent);
                holder.setText3(R.id.tv_rank, rank + "");
                break;
        }

        // 呢称
        holder.setText3(R.id.tv_user_nick, item.getUserNick());
        // Attaches the level image to the right of the nick.
        ResourceManager.setTextViewLevelImg((TextView) holder.getView(R.id.tv_user_nick), item.getLevel(), ResourceManager.Direction.right);

        // 头像
        CircleImageView civ = (CircleImageView) holder.getView(R.id.civ_user_img);
        ImageUtil.load(context, item.getUserImg(), civ, ImageUtil.DefaultImageType.USER);
        // Marks the avatar with the user's certification type.
        civ.setFlag(item.getCertificationType());

        // Default row tap, kept only for unfollowed, non-live rows. The live and followed branches
        // below replace it, so this must be set before them.
        holder.getItemView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logged-out users are reported as login required whatever the follow flag says.
                int status = LoginManager.isLoggedIn() ? (item.isFollowed() ? STATE_FOLLOWED : STATE_UNFOLLOWED) : STATE_LOGIN_REQUIRED;
                reportUserClick(rank, status);
                PersonalActivity.enterActivity(context, item.getUid());
            }
        });

        holder.getView(R.id.civ_user_img).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A live user is reported as live when the avatar is tapped, but the tap still
                // opens the profile, not the player.
                int status = item.isLiving() ? STATE_LIVE : (LoginManager.isLoggedIn() ? (item.isFollowed() ? STATE_FOLLOWED : STATE_UNFOLLOWED) : STATE_LOGIN_REQUIRED);
                reportUserClick(rank, status);
                PersonalActivity.enterActivity(context, item.getUid());
            }
        });

        // 如果是贡献榜，显示盒币
        if (rankType == 1) {
            holder.setVisible(R.id.tv_hebi, true);
            holder.setText3(R.id.tv_hebi, "送出盒币 " + (item.getHebi() >= 10000 ? String.format("%.1f万", ((float) item.getHebi() / 10000)) : item.getHebi()));
        } else {
            holder.setVisible(R.id.tv_hebi, false);
        }

        // A live entry shows only the live tag, and a row tap opens the player for the entry's
        // room id.
        if (item.isLiving()) {
            holder.setVisible(R.id.tv_living, true);
            holder.setVisible(R.id.iv_go_to_detail, false);
            holder.setVisible(R.id.iv_follow, false);

            holder.getItemView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    reportUserClick(rank, STATE_LIVE);
                    LivePlayerUtil.enterLivePlayer(context, String.valueOf(item.getRoomId()));
                }
            });
        } else if (item.isFollowed()) {
            holder.setVisible(R.id.tv_living, false);
            holder.setVisible(R.id.iv_go_to_detail, true);
            holder.setVisible(R.id.iv_follow, false);

            holder.getItemView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    reportUserClick(rank, STATE_FOLLOWED);
                    PersonalActivity.enterActivity(context, item.getUid());
                }
            });
        } else {
            // 如果关注状态加载完毕才显示关注按钮
            if (followLoaded) {
                holder.setVisible(R.id.tv_living, false);
                holder.setVisible(R.id.iv_go_to_detail, false);
                holder.setVisible(R.id.iv_follow, true);

                holder.setOnClickListener2(R.id.iv_follow, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (!LoginManager.isLoggedIn()) {
                            // setLoginRequiredListener must be called before a logged-out user can tap
                            // follow.
                            loginListener.onLoginRequired();
                        } else {
                            // The holder's position is read at tap time and passed on, so the
                            // success callback marks the item that is in this row then.
                            followUser(item.getUid(), holder.getItemView(), holder.getPosition());
                        }
                    }
                });
            } else {
                holder.setVisible(R.id.tv_living, false);
                holder.setVisible(R.id.iv_go_to_detail, false);
                holder.setVisible(R.id.iv_follow, false);
            }
        }
    }

    /**
     * 应用关注状态
     * @param map 关注状态Map
     */
    public void applyFollowStatus(HashMap<String, String> map) {

        // A null map leaves every item and followLoaded unchanged.
        if (map == null) {
            return;
        }

        for (int i = 0; i < getItemCount(); ++i) {
            LiveRankingItem item = getItem(i);
            // 如果是当前用户，设置关注
            if (item.getUid().equals(UserUtil.getUid())) {
                item.setFollowed(true);
                continue;
            }

            // A value of "0" means not followed, any other value means followed, and an uid
            // missing from the map means not followed. Example: {"a":"1","b":"0"} follows a, not
            // b, and not c.
            String value = map.get(item.getUid());
            if (value != null) {
                item.setFollowed(!value.equals("0"));
                continue;
            }
            item.setFollowed(false);
        }

        followLoaded = true;
        notifyDataSetChanged();
    }

    /**
     * 加关注
     *
     * @param followedId 关注的uid
     */
    private void followUser(String followedId, View itemView, final int position) {
        final ImageView followIcon = itemView.findViewById(R.id.iv_follow);
        final LinearLayout progressView = itemView.findViewById(R.id.view_progress);
        final ImageView detailIcon = itemView.findViewById(R.id.iv_go_to_detail);

        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                LiveRankingItem item = getItem(position);
                item.setFollowed(true);

                followIcon.setVisibility(View.GONE);
                detailIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError(int err, String errMsg) {
                progressView.setVisibility(View.GONE);
                followIcon.setVisibility(View.VISIBLE);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), errMsg);
            }

            @Override
            public void onFailure() {
                progressView.setVisibility(View.GONE);
                followIcon.setVisibility(View.VISIBLE);
            }
        });
        followIcon.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        this.followManager.follow(followedId);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_live_ranking_item;
    }

    public interface LoginRequiredListener {
        void onLoginRequired();
    }

    /**
     * Must be set before a logged-out user taps follow, because the follow handler calls it
     * without a null check.
     */
    public void setLoginRequiredListener(LoginRequiredListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 上报数据, login_required 表示未登录
     * @param rank 排名
     * @param state 类型
     */
    private void reportUserClick(int rank, int state) {
        // Example: rank 4 with rankType 1, periodType 0 and STATE_UNFOLLOWED gives 第4名, 贡献榜, 日榜
        // and 未关注. Any periodType other than 0 is reported as weekly.
        Map<String, String> map = new HashMap<>();
        map.put("排名", "第" + rank + "名");
        map.put("主榜", rankType == 0 ? "主播榜" : "贡献榜");
        map.put("副榜", periodType == 0 ? "日榜" : "周榜");
        switch (state) {
            case STATE_FOLLOWED:
                map.put("状态", "已关注");
                break;
            case STATE_UNFOLLOWED:
                map.put("状态", "未关注");
                break;
            case STATE_LIVE:
                map.put("状态", "直播中");
                break;
            case STATE_LOGIN_REQUIRED:
                map.put("状态", "未登录");
                break;
            default:
                break;
        }
        AnalyticsUtil.trackEventWithParams("liverank_list_user_click", map);
    }
}
