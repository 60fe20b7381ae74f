/*
 * Shows one live-stream module as a titled grid. The constructor inflates the layout and wires the
 * title click, and setLiveModuleInfo then fills the title, icon and grid from a module bean. The
 * last bean, a derived module id and a recommend flag are kept in fields that both click handlers
 * read when they fire, so the handlers follow later updates. A title click logs an analytics event
 * and opens the label screen; a grid click logs an event whose name depends on the recommend flag,
 * then opens the player for the tapped room.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.LiveModuleAdapter;
import app.ui.click.SingleClickListener;
import com.m4399.renvania.controllers.live.LiveLabelActivity;
import com.m4399.renvania.entity.LivePageInfo;
import com.umeng.analytics.MobclickAgent;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播列表模块View，区分"推荐直播"模块与其他模块
 */
public class LiveModuleView extends FrameLayout {

    private LinearLayout titleLayout;
    private ImageView titleLogo;
    private TextView titleView;
    private TextView moreView;

    private GridView liveGrid;
    private LiveModuleAdapter adapter;
    /**
     * True only when the current module title is exactly 推荐直播; it decides which analytics event a
     * grid click sends.
     */
    private boolean isRecommend;

    //模块信息，包含模块id和直播数据
    private LivePageInfo.ResultBean moduleInfo;
    /**
     * The id handed to the label screen. It is -100 for the 更多直播 and 全部直播 modules and the bean's
     * own id otherwise, and it is only set once setLiveModuleInfo has run.
     */
    private int moduleId;

    public LiveModuleView(Context context) {
        this(context, null);
    }

    public LiveModuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls in initViews only work after this line.
        LayoutInflater.from(context).inflate(R.layout.m4399_view_live_grid_layout, this);
        initViews();
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.ll_live_grid_title);
        titleLayout.setEnabled(true);
        moreView = (TextView) findViewById(R.id.tv_more_live);
        moreView.setVisibility(View.VISIBLE);
        titleLogo = (ImageView) findViewById(R.id.iv_live_grid_title_logo);
        titleView = (TextView) findViewById(R.id.tv_live_grid_title);
        liveGrid = (GridView) findViewById(R.id.gv_live);

        titleLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // moduleInfo starts null, so title clicks do nothing until a module has been set.
                if (moduleInfo != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("名称", moduleInfo.getTitle());
                    MobclickAgent.onEvent(getContext(), "livelist_module_more_click", params);
                    LiveLabelActivity.startWithBlock(getContext(), moduleId, moduleInfo.getType(), moduleInfo.getTitle());
                }
            }
        });
    }

    /**
     * Maps a module title to its logo. Unknown titles hide the logo, so a view that is given a new
     * module drops the earlier icon. content must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    private void updateModuleIcon(ImageView iv, String content) {
        switch (content) {
            case "推荐直播":
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.m4399_png_live_recommend_icon);
                break;
            case "甜美萌妹":
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.m4399_png_live_adorable_icon);
                break;
            case "全部直播":
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.m4399_png_live_all_icon);
                break;
            default:
                iv.setVisibility(View.GONE);
        }
    }

    /**
     * @param info 模块数据，包含模块直播列表
     */
    public void setLiveModuleInfo(LivePageInfo.ResultBean info) {
        // A null bean is ignored, and the view keeps showing the previous module.
        if (info == null) {
            return;
        }
        moduleInfo = info;
        // For example, a bean titled 全部直播 with id 7 gives moduleId -100, while one titled 甜美萌妹
        // with id 7 gives 7.
        moduleId = ("更多直播".equals(info.getTitle()) || "全部直播".equals(info.getTitle())) ? -100 : info.getId();
        isRecommend = "推荐直播".equals(info.getTitle());
        updateModuleIcon(titleLogo, info.getTitle());
        titleView.setText(info.getTitle());
        // The adapter and item listener are created only on the first call; later calls just pass
        // the new bean to the existing adapter.
        if (adapter == null) {
            adapter = new LiveModuleAdapter(getContext(), info);
            liveGrid.setAdapter(adapter);
            liveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast assumes the adapter's items are DataBean objects; a null item is
                    // skipped, with no event and no navigation.
                    LivePageInfo.ResultBean.DataBean item = (LivePageInfo.ResultBean.DataBean) parent.getItemAtPosition(position);
                    if (item != null) {
                        Map<String, String> params = new HashMap<String, String>();
                        if (isRecommend) {
                            // position is the zero-based index of the tapped cell in the grid.
                            params.put("position", "" + position);
                            MobclickAgent.onEvent(getContext(), "livelist_recommendlive_click", params);
                        } else {
                            params.put("名称", moduleInfo.getTitle());
                            params.put("模块直播位置", "" + position);
                            MobclickAgent.onEvent(getContext(), "livelist_module_live_click", params);
                        }
                        LivePlayerActivity.enterActivity(getContext(), "" + item.getRoom_id());
                    }
                }
            });
        } else {
            adapter.setModuleInfo(info);
        }
    }
}
