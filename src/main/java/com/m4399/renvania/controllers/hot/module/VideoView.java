/*
 * A home-page block that inflates a titled video grid, shows four videos at a time from the list a
 * subclass returns through getVideos, and lets the user cycle to the next four. bindData sets the
 * header text and builds a fresh HotVideoAdapter. It hands that adapter to the shared item click
 * listener and installs the change-row handler, which advances startIndex and swaps the adapter
 * data. Params passed to setAdapterParams are stored, so each later bindData reapplies them to its
 * new adapter. Taps on grid items go through VideoItemClickListener, which logs them and opens the
 * player only when an event id is set.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.HotVideoAdapter;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.HomePageInfo;
import com.m4399.renvania.util.StringUtils;
import com.m4399.renvania.view.ColourTextView;
import com.umeng.analytics.MobclickAgent;
import com.renvania.media.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  abstract   class VideoView extends FrameLayout {

    public static final String CATEGORY_PC     = "PC精品";
    public static final String CATEGORY_MOBILE = "手游精品";
    public static final String CATEGORY_ENTERTAINMENT = "娱乐精品";


    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;

    /**
     * Created once in setupViews and kept across bindData calls; each bind points it at that
     * bind's new adapter.
     */
    protected VideoItemClickListener itemClickListener;

    @BindView(R.id.iv_type_logo)
    ImageView         mIvTypeLogo;
    @BindView(R.id.tv_type)
    TextView          mTvType;
    @BindView(R.id.ctv_hot_pc_more)
    ColourTextView    mCtvHotPcMore;
    @BindView(R.id.gv_pcVideo)
    GridView          mGvPcVideo;
    @BindView(R.id.iv_change)
    ImageView         mIvChange;
    @BindView(R.id.ll_change)
    LinearLayout      mLlChange;
    @BindView(R.id.ll_pcVideo_title)
    LinearLayout      mLlPcVideoTitle;

    private HotVideoAdapter adapter;

    /**
     * A 300 ms full turn of the change icon around its own centre; its listener keeps the change
     * row unclickable while the turn runs.
     */
    private RotateAnimation refreshAnimation;

    /**
     * Offset of the first shown video in getVideos(). It is reset to 0 on each bind, grows by 4
     * per change tap and is always read modulo the list size, so it wraps.
     */
    private int             startIndex;

    /**
     * Kept because the adapter is replaced on every bind, and bindData applies these params to
     * each new one.
     */
    private Map<String, Integer> adapterParams;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    protected void setupViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_video, this);
        ButterKnife.bind(this, view);
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        refreshAnimation.setDuration(300);
        refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Touch taps on the change row are ignored until the spin ends, so each spin
                // belongs to one tap.
                mLlChange.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlChange.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        itemClickListener = new VideoItemClickListener();
        // The grid height follows the screen width. For example, a 1080 px screen at density 3
        // gives imageWidth 1080 - 60 = 1020, and the height is 1020 × 0.56 ≈ 571 plus 66 dp in
        // pixels, truncated to int.
        float width = DensityUtil.getScreenWidth(getContext());
        float density = DensityUtil.getDensity(getContext());
        int imageWidth = (int) (width - 20.0f * density);
        int imageHeight = (int) (imageWidth * 0.56 + DensityUtil.dip2px(getContext(), 66f));
        ViewGroup.LayoutParams layoutParams = mGvPcVideo.getLayoutParams();
        layoutParams.height = imageHeight;
        mGvPcVideo.setLayoutParams(layoutParams);
    }

    public void bindData(HomePageInfo homePageInfo, HomePageInfo.BlockMessage blockMessage) {
        startIndex = 0;

        // A positive update count is shown with just the number coloured in the primary colour;
        // zero or less falls back to the plain label.
        if (blockMessage.getTodayUpdate() > 0) {
            mCtvHotPcMore.setColouredText("今日更新" + blockMessage.getTodayUpdate() + "个", R.color.m4399youpai_primary_color, String
                    .valueOf
                    (blockMessage.getTodayUpdate()));
        } else {
            mCtvHotPcMore.setText("查看更多");
        }
        // Captured as final so the change handler below keeps cycling through this same list until
        // the next bind.
        final List<HomePageInfo.HotVideo> videos = getVideos();
        adapter = new HotVideoAdapter(getContext());
        List<HomePageInfo.HotVideo> showVideos = new ArrayList<>();
        // Lists of more than 4 get a 4-item window, e.g. indices 0,1,2,3 of 6 videos. Lists of 4
        // or fewer, including an empty one, are shown whole and the window never moves.
        if (videos.size() > 4) {
            for (int i = startIndex; i < startIndex + 4; i++) {
                showVideos.add(videos.get(i % videos.size()));
            }
        } else {
            showVideos = videos;
        }
        adapter.setData(showVideos);
        if (adapterParams != null) {
            adapter.setParams(adapterParams);
        }

        mGvPcVideo.setAdapter(adapter);
        itemClickListener.setAdapter(adapter);
        mGvPcVideo.setOnItemClickListener(itemClickListener);

        if (blockMessage.isChange()) {
            mLlChange.setVisibility(View.VISIBLE);
            mLlChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's view tag serves as the analytics event id and is logged only when
                    // it is not empty.
                    String eventId = String.valueOf(mLlChange.getTag());
                    if (!StringUtils.isEmpty(eventId)) {
                        MobclickAgent.onEvent(getContext(), eventId);
                    }
                    // With 4 or fewer videos the tap only logs the event; nothing spins or
                    // changes.
                    if (videos.size() > 4) {
                        mIvChange.startAnimation(refreshAnimation);

                        List<HomePageInfo.HotVideo> showVideos = new ArrayList<>();
                        // Continuing with 6 videos: startIndex 4 shows 4,5,0,1 (6 and 7 wrap to 0
                        // and 1), and the next tap, at 8, shows 2,3,4,5.
                        startIndex = startIndex + 4;
                        for (int i = startIndex; i < startIndex + 4; i++) {
                            showVideos.add(videos.get(i % videos.size()));
                        }
                        // The current adapter gets new data, so the grid and the item listener
                        // keep pointing at the same adapter.
                        adapter.setData(showVideos);
                        adapter.setParams(adapterParams);
                    }
                }
            });
        } else {
            mLlChange.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_pcVideo_title)
    public void onViewClicked() {
        // Title click does nothing.
    }

    /**
     * 设置适配器参数，传递到item adapter中
     */
    public void setAdapterParams(Map<String, Integer> adapterParams){
        // The params are stored so later binds reapply them. The call below needs bindData to have
        // run first, because the adapter is created there.
        this.adapterParams = adapterParams;
        adapter.setParams(adapterParams);
    }

    /**
     * Supplies the full list this block cycles through. It is called once per bindData, and its
     * size is read right away.
     */
    public abstract List<HomePageInfo.HotVideo> getVideos();


    /**
     * Handles taps on grid items. It acts only when both an adapter and a non-empty event id are
     * set.
     */
    class VideoItemClickListener implements AdapterView.OnItemClickListener {
        private HotVideoAdapter adapter;

        private String eventId;

        /**
         * Optional analytics params. On every click this same map receives the clicked position
         * under a fixed key, replacing the previous value.
         */
        private HashMap<String, String> extraParams;

        public void setAdapter(HotVideoAdapter adapter) {
            this.adapter = adapter;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setExtraParams(HashMap<String, String> extraParams) {
            this.extraParams = extraParams;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null && !StringUtils.isEmpty(eventId)) {
                if (extraParams != null) {
                    extraParams.put("视频位置", "" + position);
                    MobclickAgent.onEvent(VideoView.this.getContext(), eventId, extraParams);
                } else {
                    MobclickAgent.onEvent(VideoView.this.getContext(), eventId);
                }
                // position indexes the adapter's current data, so after a change tap it points
                // into the new four-item window.
                HomePageInfo.HotVideo hotVideo = (HomePageInfo.HotVideo) adapter.getItem(position);
                PlayVideoActivity.start(VideoView.this.getContext(), hotVideo.getVideo_id(), hotVideo
                                .getVideo_name(), hotVideo.getVideo_url(), hotVideo.getVideo_logo(),
                        hotVideo.getGame_name());
            }
        }
    }
}
