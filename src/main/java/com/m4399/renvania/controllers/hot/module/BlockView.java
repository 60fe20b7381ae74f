/*
 * Fills the hot page's entry block, sorting a list of Block records by jump type into one activity
 * entry and two pairs of ranking cards, one pair for video talent and one for live anchors. The
 * constructor inflates the layout and binds the annotated fields with ButterKnife. setBlocks
 * dispatches each block, and bindRanking fills each card's avatars, icon, title and click handler.
 * Clicking the activity entry opens the activity list, saves a read time and hides the new marker.
 * setBlocks shows the marker again only for blocks whose scaled update time is later than that
 * saved time.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.OnViewClickListener;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.active.ActiveListPageActivity;
import com.m4399.renvania.controllers.live.LiveRankingListActivity;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.EventStats;
import com.m4399.renvania.util.PreferenceUtil;
import com.m4399.renvania.widget.StereoView;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;
import java.util.List;

public class BlockView extends FrameLayout {
    @BindView(R.id.sv_block_list)
    StereoView mStereoView;
    @BindView(R.id.iv_activity_icon)
    ImageView mIvActivityIcon;
    @BindView(R.id.tv_activity_title)
    TextView mTvActivityTitle;
    @BindView(R.id.tv_activity_new)
    TextView mTvActivityNew;
    @BindView(R.id.rank_anchor1)
    View mRankAnchor1;
    @BindView(R.id.rank_talent1)
    View mRankTalent1;
    @BindView(R.id.rank_anchor2)
    View mRankAnchor2;
    @BindView(R.id.rank_talent2)
    View mRankTalent2;
    /** 视频达人榜 */
    public static final int TYPE_VIDEO_RANK = 3;
    /** 活动 */
    public static final int TYPE_ACTIVITY = 4;
    /** 直播排行榜 */
    public static final int TYPE_LIVE_RANK = 10;

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_block, this);
        // Must run before setBlocks, because every annotated field stays null until this binding
        // fills it.
        ButterKnife.bind(this, view);
    }

    public void setBlocks(List<HotPageInfo.Block> blocks) {
        // A later block of the same jump type overwrites what an earlier one set, so the last one
        // wins. Unknown types are skipped. A null list throws NullPointerException in the enhanced
        // for loop.
        for (final HotPageInfo.Block block : blocks) {
            switch (block.getJumpType()) {
                case TYPE_VIDEO_RANK:
                    bindRanking(block, mRankTalent1, mRankTalent2);
                    break;
                case TYPE_ACTIVITY:
                    mTvActivityTitle.setText(block.getTitle());
                    ImageUtil.load(getContext(), block.getPicUrl(), mIvActivityIcon);
                    // Multiplying by the long literal 1000L keeps the product in long arithmetic,
                    // so a large update time cannot overflow int before the comparison. The marker
                    // is visible only when the scaled time is strictly greater than the stored
                    // read time. Otherwise INVISIBLE hides it but keeps its space in the layout.
                    mTvActivityNew.setVisibility(block.getUpdateTime() * 1000L > PreferenceUtil.getActivityListReadTime()?VISIBLE:INVISIBLE);
                    break;
                case TYPE_LIVE_RANK:
                    bindRanking(block, mRankAnchor1, mRankAnchor2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives both cards of one ranking type, and each card gets the same title, icon, avatars
     * and click handler from the single block.
     */
    private void bindRanking(final HotPageInfo.Block block, View ... views) {
        for (View rankView : views) {
            TextView rankingTextView = (TextView) rankView.findViewById(R.id.tv_ranking_text);
            TextView noRankTextView = (TextView) rankView.findViewById(R.id.tv_no_ranking);
            ImageView iconImageView = (ImageView) rankView.findViewById(R.id.iv_ranking_icon);
            RelativeLayout rankingUserLayout = (RelativeLayout) rankView.findViewById(R.id.rl_ranking_user);
            //设置头像， 若长度不对 ，改成没数据
            if (block.getData() != null && block.getData().size() < 3) {
                // A list with fewer than three users is emptied in place, which changes the block
                // itself. For example, two users become zero, so the empty branch below shows the
                // no-ranking text. The second card then sees the already-cleared list.
                block.getData().clear();
            }
            // The jump type is checked again here to pick the click target, and only the two
            // ranking types get a listener.
            switch (block.getJumpType()) {
                case TYPE_VIDEO_RANK:
                    rankView.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            ActiveDetailPageActivity.enterActivity(getContext(), block.getUrl(), block.getWebTitle());
                            //事件统计
                            HashMap<String, String> map = new HashMap<>();
                            map.put("排行榜类型", "视频达人榜");
                            EventStats.onEvent("hot_entry_newrank_click",map);
                        }
                    });
                    break;
                case TYPE_LIVE_RANK:
                    rankView.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            // TextUtils.isEmpty treats null and "" alike. Either one falls back to
                            // the native live ranking list, and any other URL opens in the web
                            // detail page.
                            if (TextUtils.isEmpty(block.getUrl())) {
                                LiveRankingListActivity.enterActivity(getContext());
                            } else {
                                ActiveDetailPageActivity.enterActivity(getContext(), block.getUrl(), block.getWebTitle());
                            }
                            //事件统计
                            HashMap<String, String> map = new HashMap<>();
                            map.put("排行榜类型", "直播排行榜");
                            EventStats.onEvent("hot_entry_newrank_click",map);
                        }
                    });
                    break;
                default:
                    break;
            }
            // Null or empty data hides the avatar row and shows the no-ranking text in its place.
            if (block.getData() == null || block.getData().isEmpty()) {
                rankingUserLayout.setVisibility(GONE);
                noRankTextView.setVisibility(VISIBLE);
            } else {
                rankingUserLayout.setVisibility(VISIBLE);
                noRankTextView.setVisibility(GONE);
                for (int i = 0; i < block.getData().size(); i++) {
                    // Users beyond the number of avatar slots are skipped rather than indexed out
                    // of range.
                    if (i < rankingUserLayout.getChildCount()) {
                        User user = (User) block.getData().get(i);
                        // Avatars fill the children in reverse order. With 3 children, i=0 maps to
                        // |1-3| = child 2, i=1 to child 1 and i=2 to child 0, so the first user
                        // lands in the last child.
                        ImageView avatar = (ImageView) rankingUserLayout.getChildAt(Math.abs(i + 1 - rankingUserLayout.getChildCount()));
                        ImageUtil.load(getContext(), user.getUserPhoto(), avatar);
                    }
                }

            }
            // The icon and title are set whether or not any ranking data exists.
            ImageUtil.load(getContext(), block.getPicUrl(), iconImageView, ImageUtil.DefaultImageType.ICON);
            rankingTextView.setText(block.getTitle());
        }
    }

    @OnClick(R.id.rl_activity)
    public void onClick() {
        ActiveListPageActivity.enterActivity(getContext());
        // Saving the read time when the list is opened means later setBlocks calls flag only
        // activity blocks updated after this point.
        PreferenceUtil.saveActivityListReadTime();
        // The marker is hidden at once, without waiting for the next setBlocks call.
        mTvActivityNew.setVisibility(INVISIBLE);
        EventStats.onEvent("hot_entry_activelist_click");

    }
}
