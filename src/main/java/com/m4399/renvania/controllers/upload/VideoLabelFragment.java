/*
 * Lets the user pick labels for a video upload from a grid fetched for one game type, and keeps a
 * running count of the selected labels on screen. The game type comes from the launching intent
 * and picks the heading, its icon and the request's type parameter. The adapter reports every
 * change in the checked count back to the count line. The picks reach the caller only when
 * setResult is called, which puts them into the activity's result.
 */
package com.m4399.renvania.controllers.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.LabelVideoAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.upload.VideoLabelDataProvider;
import com.m4399.renvania.view.ColourTextView;

import org.json.JSONObject;

public class VideoLabelFragment extends BaseFragment {

    private final static String TAG = "VideoLabelFragment";

    private TextView mTypeText;
    private ColourTextView mLabelCountText;
    private GridView mVideoLabelGridView;

    private LabelVideoAdapter mLabelVideoAdapter;

    private int mGameType;
    private int mLabelNum = 0;

    private VideoLabelDataProvider mVideoLabelDataProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_video_label, container, false);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // When the extra is absent, the type defaults to 1, which is the mobile-game case below.
        mGameType = intent.getIntExtra("gameType", 1);
    }

    @Override
    protected void initViews() {
        mTypeText = (TextView) getActivity().findViewById(R.id.tv_type);
        mVideoLabelGridView = (GridView) getActivity().findViewById(R.id.gv_video_labels);
        mLabelCountText = (ColourTextView) getActivity().findViewById(R.id.tv_label_count);

        mLabelVideoAdapter = new LabelVideoAdapter(getActivity());
        mLabelVideoAdapter.setOnLabelCheckedChangeListener(new LabelVideoAdapter.OnLabelCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedCount) {
                // The count is also passed on its own as text, for example "3" after three checks,
                // together with the colour resource for that part of the line.
                mLabelCountText.setColouredText("已选" + checkedCount + "个标签/最多可选5个", R.color.cheng_FDB300, "" + checkedCount);
            }
        });
        mVideoLabelGridView.setAdapter(mLabelVideoAdapter);

        Drawable drawable = null;
        // Types 1, 2 and 3 pick the mobile, PC and general heading, each with its own icon.
        switch (mGameType){
            case 1:
                mTypeText.setText("手机游戏标签");
                drawable = getActivity().getResources().getDrawable(R.drawable.m4399_png_video_label_category_mobile);
                break;
            case 2:
                mTypeText.setText("电脑游戏标签");
                drawable = getActivity().getResources().getDrawable(R.drawable.m4399_png_video_label_category_pc);
                break;
            case 3:
                mTypeText.setText("综合视频标签");
                drawable = getActivity().getResources().getDrawable(R.drawable.m4399_png_video_label_category_other);
                break;
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTypeText.setCompoundDrawables(drawable,null,null,null);

        // The starting count is read from the static label list on the adapter class, not from
        // this adapter instance. Because it is static, the same list is shared by every instance.
        mLabelCountText.setColouredText("已选"+LabelVideoAdapter.mLabels.size() +"个标签/最多可选5个", R.color.cheng_FDB300, ""+LabelVideoAdapter.mLabels.size());
    }

    @Override
    protected void initData() {
        mVideoLabelDataProvider = new VideoLabelDataProvider();
        mVideoLabelDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                // Loaded labels are appended to the adapter, and the grid is redrawn before the
                // loading view hides.
                mLabelVideoAdapter.addAll(mVideoLabelDataProvider.getLabels());
                mLabelVideoAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // Unlike the recommended-video list, this path does not check for cached data;
                // every failure shows the error view.
                showNetworkAnomaly();
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("type", mGameType);

        mVideoLabelDataProvider.loadData("upload-SelectTags.html", 0, params);
    }

    public void setResult(){
        Intent intent = getActivity().getIntent();
        // The result is OK whenever a non-null label list exists, even an empty one. Otherwise it
        // is CANCELED. Either way, the launching intent is sent back, so its own extras come back
        // with it.
        if (mLabelVideoAdapter != null && mLabelVideoAdapter.getLabels() != null){
            intent.putExtra("videoLabels",mLabelVideoAdapter.getLabels());
            getActivity().setResult(Activity.RESULT_OK,intent);
        }else {
            getActivity().setResult(Activity.RESULT_CANCELED,intent);
        }
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getActivity().findViewById(R.id.fl_content);
    }
}
