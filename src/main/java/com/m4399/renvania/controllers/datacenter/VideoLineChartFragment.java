/*
 * Shows one video's statistics for a period picked by the page type: summary counts plus a line
 * chart for one data type, switchable through a popup menu. initIntentData must set pageType and
 * videoId before initData and initViews read them. initData builds the provider and its callback,
 * and initViews binds the views. lazyLoad and handleRefresh send the request, and a successful
 * callback fills the summary and draws the watch chart. The shared fields firstLoad and dataType
 * decide, in turn, whether loading and error views appear and whether a menu pick redraws the
 * chart. Chart selections and menu picks then update the date and value labels.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.statistics.VideoDetailProvider;
import com.m4399.renvania.entity.DcEntity;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.view.VideoDataDetailPopupMenu;
import com.m4399.renvania.view.VideoLineChartView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.github.mikephil.charting.highlight.Highlight;

/**
 * Description: 视频数据详情
 */
public class VideoLineChartFragment extends BaseDelayFragment implements OnChartValueSelectedListener, VideoDataDetailPopupMenu.OnMenuItemClickListener {

    /* 页面类型 */
    public static final String KEY_PAGE_TYPE = "page_type";

    /**
     * Page types; the value is also sent as the "type" request parameter and picks the section
     * title, and only PAGE_TYPE_TODAY (1) makes the chart scrollable.
     */
    public static final int PAGE_TYPE_TODAY = 1, PAGE_TYPE_WEEK = 2, PAGE_TYPE_MONTH = 3, PAGE_TYPE_HALF_YEAR = 4;

    /**
     * Data types; onMenuItemClick compares the chosen one against dataType so that picking the
     * shown type again does nothing.
     */
    public static final int DATA_TYPE_WATCH = 1, DATA_TYPE_PAIDOU = 2, DATA_TYPE_REWARD = 3, DATA_TYPE_SHARE = 4, DATA_TYPE_COLLECT = 5;


    private TextView videoNameView, watchCountView, paidouCountView, hebiCountView, shareCountView, collectCountView, dataTitleView,
            currentDataTypeView, dateView, dataTypeView, dataValueView;
    private VideoLineChartView lineChartView;
    private Group lineChartGroup, lineChartTypeGroup;
    private int pageType;
    private View contentView;
    private VideoDataDetailPopupMenu popupMenu;

    private VideoDetailProvider videoDetailProvider;

    /**
     * Starts as watch to match the watch chart drawn by bindVideoDetail and the "观看量：" label set
     * in initViews.
     */
    private int dataType = DATA_TYPE_WATCH;
    /**
     * Stays true until the first successful response; while true, onBefore shows the loading view
     * and onError shows the network error view, so later refreshes run silently. An error does not
     * clear it.
     */
    private boolean firstLoad = true;

    /**
     * Replaced by the "video_id" intent extra; the play click later runs Integer.parseInt on it,
     * so it has to hold a decimal integer or that click throws NumberFormatException.
     */
    private String videoId = "";

    @Override
    protected void initData() {
        // The constructor flag is true only on the today page, since 1 equals PAGE_TYPE_TODAY.
        videoDetailProvider = new VideoDetailProvider(pageType == 1);
        videoDetailProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
                if (firstLoad) {
                    // 首次加载失败时显示网络异常
                    showNetworkAnomaly();
                }
                hideLoading();
            }

            @Override
            public void onBefore() {
                if (firstLoad) {
                    // 首次加载时显示加载中
                    showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // Returning here leaves firstLoad true and touches no views after the host
                // activity is gone.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                firstLoad = false;
                hideLoading();
                // With no data, the provider's message is shown as a toast and the content view
                // stays hidden as initViews left it.
                if (videoDetailProvider.hasData()) {
                    bindVideoDetail();
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(getActivity(), videoDetailProvider.getMessage());
                }
            }
        });
    }

    /**
     * 数据详情
     */
    private void bindVideoDetail() {
        // Fills the summary counts, then draws the watch series without animation, highlighted at
        // its peak index.
        DcEntity entity = videoDetailProvider.getVideoInfo();
        videoNameView.setText(entity.getVideoName());
        watchCountView.setText(entity.getWatchCount());
        paidouCountView.setText(entity.getPaidouCount());
        shareCountView.setText(entity.getShareCount());
        collectCountView.setText(entity.getCollectCount());
        // The count gets the "盒币" unit appended, while the other counts are shown as returned.
        hebiCountView.setText(entity.getHebiCount() + "盒币");
        showChart(videoDetailProvider.getWatchRecords(), false, videoDetailProvider.getWatchPeakIndex());
    }


    /**
     * 页面类型标题
     */
    private String getPageTypeTitle() {
        switch (pageType) {
            case PAGE_TYPE_TODAY:
                return "今日新增数据";
            case PAGE_TYPE_WEEK:
                return "近7日新增数据";
            case PAGE_TYPE_MONTH:
                return "近30日新增数据";
            case PAGE_TYPE_HALF_YEAR:
                return "近半年新增数据";
            default:
                return "";
        }
    }


    /**
     * 数据折线图
     */
    private void showChart(List<DcEntity> records, boolean animation, int index) {
        // With no records the chart group is hidden. With exactly one record the chart keeps its
        // old data, but the labels still show that record and the group is made visible.
        int numberOfData = records.size();
        if (numberOfData > 0) {
            if (numberOfData > 1) {
                // New data is only set when there are at least two points, laid out with three
                // x-axis labels; on the today page the extra flag passed to setData is true.
                lineChartView.setXAxisLabelCount(3, true);
                lineChartView.setData(records, animation, pageType == PAGE_TYPE_TODAY);
            }
            // The labels start from the last record; for 7 records that is index 6, and a value of
            // 12.9 is shown as "12" because the cast to long drops the fraction.
            DcEntity entity = records.get(numberOfData - 1);
            dateView.setText(entity.getDate());
            dataValueView.setText((long) entity.getLineValue() + "");
            lineChartGroup.setVisibility(View.VISIBLE);
            // The requested index, usually the series peak, is highlighted after the group is made
            // visible.
            lineChartView.highlightIndex(index);
        } else {
            lineChartGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 数据类型标题
     */
    private String getDataTypeName() {
        switch (dataType) {
            case DATA_TYPE_WATCH:
                return "观看量";
            case DATA_TYPE_PAIDOU:
                return "拍豆";
            case DATA_TYPE_REWARD:
                return "打赏";
            case DATA_TYPE_SHARE:
                return "分享";
            case DATA_TYPE_COLLECT:
                return "收藏";
            default:
                return "";
        }
    }


    @Override
    protected void initViews() {
        contentView = findViewById(R.id.cl_content);
        lineChartGroup = (Group) findViewById(R.id.gp_line_chart);
        lineChartTypeGroup = (Group) findViewById(R.id.gp_line_chart_type);

        videoNameView = (TextView) findViewById(R.id.tv_video_name);
        watchCountView = (TextView) findViewById(R.id.tv_watch_count);
        paidouCountView = (TextView) findViewById(R.id.tv_paidou_count);
        hebiCountView = (TextView) findViewById(R.id.tv_hebi_count);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);
        collectCountView = (TextView) findViewById(R.id.tv_collect_count);
        dataTitleView = (TextView) findViewById(R.id.tv_data_title);
        currentDataTypeView = (TextView) findViewById(R.id.tv_current_data_type);
        dateView = (TextView) findViewById(R.id.tv_date);
        dataTypeView = (TextView) findViewById(R.id.tv_data_type);
        dataValueView = (TextView) findViewById(R.id.tv_data_value);
        lineChartView = (VideoLineChartView) findViewById(R.id.video_line_chart);

        // Scrolling is switched on only for the today page; other pages keep the chart's default.
        if (pageType == 1) {
            lineChartView.setChartScrollable(true);
        }

        lineChartView.setOnValueSelectedListener(this);
        // Opens the player only after a response has supplied video info. Taps are debounced so a
        // quick double tap does not start two players.
        findViewById(R.id.bg_view).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DcEntity entity = videoDetailProvider.getVideoInfo();
                if (entity != null) {
                    PlayVideoActivity.enterActivity(getActivity(), Integer.parseInt(videoId), entity.getVideoName(), entity.getVideoUrl(), entity.getVideoLogo(), entity.getGameName());
                }
            }
        });
        currentDataTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built once on first tap and reused, with this fragment receiving its
                // item clicks.
                if (popupMenu == null) {
                    popupMenu = new VideoDataDetailPopupMenu(getActivity());
                    popupMenu.setListener(VideoLineChartFragment.this);
                }
                popupMenu.showMenu(currentDataTypeView);
            }
        });

        // The content stays hidden until onSuccess receives data.
        contentView.setVisibility(View.GONE);
        dataTitleView.setText(getPageTypeTitle());
        // The label is fixed to the watch type so that it matches the initial dataType.
        dataTypeView.setText("观看量：");
    }

    @Override
    protected void lazyLoad() {
        // The request carries the video id and the page type; handleRefresh calls this too, so a
        // refresh repeats the same request.
        requestVideoDetail();
    }


    /**
     * 视频数据详情
     */
    private void requestVideoDetail() {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        params.put("type", pageType);
        videoDetailProvider.request("dC-videoDetail.html", 0, params);
    }


    @Override
    protected void handleRefresh() {
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_video_line_chart, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.fl_container);
    }

    @Override
    public void onNothingSelected() {
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // When e.getData() is an empty string and this is not the today page, the chart highlights
        // index (int) h.getX() again and the labels keep their current text.
        if ("".equals(e.getData()) && pageType != PAGE_TYPE_TODAY) {
            lineChartView.highlightIndex((int) h.getX());
            return;
        }
        // For any other entry the date label takes the entry's data as a String, and the value is
        // truncated to a whole number as in showChart.
        dateView.setText((String) e.getData());
        dataValueView.setText((long) e.getY() + "");
    }


    @Override
    public void onMenuItemClick(int itemId) {
        int currentType, peakIndex;
        String param;
        List<DcEntity> records;
        // Maps the tapped item to its data type, stored series, peak index and analytics name. An
        // unknown id keeps the current dataType, so the check below returns and nothing changes.
        switch (itemId) {
            case R.id.tv_watch:
                currentType = DATA_TYPE_WATCH;
                peakIndex = videoDetailProvider.getWatchPeakIndex();
                records = videoDetailProvider.getWatchRecords();
                param = "view";
                break;
            case R.id.tv_paidou:
                currentType = DATA_TYPE_PAIDOU;
                peakIndex = videoDetailProvider.getPrisePeakIndex();
                records = videoDetailProvider.getPriseRecords();
                param = "paidou";
                break;
            case R.id.tv_reward:
                currentType = DATA_TYPE_REWARD;
                peakIndex = videoDetailProvider.getGiftPeakIndex();
                records = videoDetailProvider.getGiftRecords();
                param = "gift";
                break;
            case R.id.tv_share:
                currentType = DATA_TYPE_SHARE;
                peakIndex = videoDetailProvider.getSharePeakIndex();
                records = videoDetailProvider.getShareRecords();
                param = "share";
                break;
            case R.id.tv_collect:
                currentType = DATA_TYPE_COLLECT;
                peakIndex = videoDetailProvider.getCollectPeakIndex();
                records = videoDetailProvider.getCollectRecords();
                param = "collection";
                break;
            default:
                currentType = dataType;
                peakIndex = videoDetailProvider.getWatchPeakIndex();
                records = videoDetailProvider.getWatchRecords();
                param = "";
                break;
        }
        // Picking the type already shown sends no analytics event and does not redraw.
        if (currentType == dataType) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", param);
        AnalyticsUtil.trackEventWithParams("datacenter_detail_data_switch", map);

        // dataType is updated before the labels so that getDataTypeName returns the new name; the
        // switch is animated and highlights the new series' peak.
        dataType = currentType;
        dataTypeView.setText(getDataTypeName() + "：");
        currentDataTypeView.setText(getDataTypeName());
        showChart(records, true, peakIndex);
    }

    /**
     * 构造方法
     */
    public static VideoLineChartFragment newInstance(int pageType) {
        VideoLineChartFragment fragment = new VideoLineChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_TYPE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState savedInstanceState
     * @param intent             intent
     */
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        // Falls back to the today page when the key is missing. getArguments() is null for an
        // instance not made through newInstance, and this line then throws.
        pageType = getArguments().getInt(KEY_PAGE_TYPE, PAGE_TYPE_TODAY);
        // The video id comes from the host activity's intent rather than from the fragment
        // arguments.
        videoId = intent.getStringExtra("video_id");
    }


}
