/*
 * Binds one list of uploaded videos in two stacked sections: rows still in review or rejected come
 * first, then finished rows. Both lists share one position space, so a position below the audit
 * list's size reads the audit list and any other position reads the completed list at position
 * minus that size. Callers fill the lists and header counts with the add and set methods, which do
 * not refresh the view themselves. Deleting runs from a row's button through a confirm dialog and
 * a server request; the request's success callback removes the matching row and refreshes.
 */
package com.m4399.renvania.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.OnSingleClickListener;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.upload.VideoDeleteProvider;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.util.ImageUtil;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.SwitchCheckUtil;
import com.m4399.renvania.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 已上传视频的ListView Adapter，支持sectionHeader 所以实现StickyListHeadersAdapter
 *
 */
public class UploadedVideoAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {


    /**
     * Caches the child views of an audit row so a recycled view is rebound without repeated
     * findViewById lookups; it is stored as the row view's tag.
     */
    class AuditViewHolder {
        TextView videoTitleText;//视频标题
        ImageView videoImageView;//视频封面
        TextView videoStateText;//视频状态("审核中"/"审核失败")
        TextView createTimeOrResonText;// 视频创建时间 or// 审核失败原因
        ImageButton deleteBtn;//删除按钮
    }

    /**
     * Caches the child views of a completed row, stored as the row view's tag the same way as the
     * audit holder.
     */
    class CompletedViewHolder {
        TextView videoTitleText;//视频标题
        ImageView videoImageView;//视频封面
        TextView videoDuration;//视频时长
        TextView createTimeText;// 视频创建时间
        TextView paidouCount;//拍豆数
        ImageButton deleteBtn;//删除按钮

    }

    /**
     * View type for positions inside the audit list; getViewTypeCount reports two types so
     * ListView recycles audit and completed rows separately.
     */
    private static final int ITEM_VIEW_TYPE_AUDIT = 0;//审核列表

    private static final int ITEM_VIEW_TYPE_COMPLETED = 1;//已完成列表

    /**
     * Serves both as the section objects for SectionIndexer and as the header title text, which
     * getHeaderView joins with a count.
     */
    private String[] titleSections = {"审核情况", "上传完成"};

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Video> mAuditVideoList;//审核中和失败
    private List<Video> mCompletedVideoList;//完成的视频
    private ArrayList<Integer> mSectionIndices;
    /**
     * Header count for the audit section, set by the caller and not taken from the list size; a
     * confirmed delete lowers it by one.
     */
    private int mAuditVideoCount = 0;//审批的视频数
    private int mCompletedVideoCount = 0;//完成的视频数
    /**
     * Read by both row binders on every bind, so showDeleteButton and hideDeleteButton take effect
     * through their notifyDataSetChanged call.
     */
    private boolean mIsShowDeleteButton;//是否显示"删除"按钮
    private VideoDeleteProvider mVideoDeleteProvider;

    public UploadedVideoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAuditVideoList = new ArrayList<Video>();
        mCompletedVideoList = new ArrayList<Video>();
        mSectionIndices = new ArrayList<>();

        // The listener is attached once here, so every delete request sent through handleDelete
        // reports back to the same success and failure handlers.
        initVideoDeleteProvider();
    }

    /**
     * This is the id of the video whose delete request is pending.
     */
    private long mDelVideoId;

    /**
     * Wires the delete provider's callbacks; onBefore does nothing, a success with code 100
     * removes the row, and any other code or a request failure only shows a retry toast.
     */
    private void initVideoDeleteProvider() {
        mVideoDeleteProvider = new VideoDeleteProvider();
        mVideoDeleteProvider.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as a deleted video; any other code is treated like a failed
                // request.
                if (mVideoDeleteProvider.getCode() == 100) {
                    // The row is found by the id of the video whose delete was confirmed, in the
                    // audit list first and then in the completed list. Nothing is removed if the
                    // video is in neither list.
                    int auditIndex = indexOfVideo(mAuditVideoList, mDelVideoId);
                    int completedIndex = indexOfVideo(mCompletedVideoList, mDelVideoId);
                    if (auditIndex >= 0 || completedIndex >= 0) {
                        if (auditIndex >= 0) {
                            mAuditVideoList.remove(auditIndex);
                            // The header counter drops together with the list, so the title "审核情况
                            // (n)" shows n-1 after the row is gone.
                            mAuditVideoCount--;
                        } else {
                            mCompletedVideoList.remove(completedIndex);
                            mCompletedVideoCount--;
                        }
                        // Refreshes row positions and both header titles; without it the removed
                        // video would stay on screen until the next rebind.
                        notifyDataSetChanged();
                        Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(mContext, "删除失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject result) {
                // Network or parse failures leave both lists and counters unchanged and only ask
                // the user to retry.
                Toast.makeText(mContext, "删除失败，请重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Linear scan comparing ids; returns the first matching index, or -1 for an empty list or an
     * id that is not present.
     */
    private static int indexOfVideo(List<Video> list, long videoId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == videoId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With 3 audit videos, positions 0 to 2 give type 0 and position 3 onward give type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return (position < mAuditVideoList.size()) ? ITEM_VIEW_TYPE_AUDIT : ITEM_VIEW_TYPE_COMPLETED;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * The total spans both lists; with 3 audit and 5 completed videos it is 8.
     */
    @Override
    public int getCount() {
        return mAuditVideoList.size() + mCompletedVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches on the same boundary as getItemViewType, so the type passed on always matches the
     * binder chosen.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        LogUtil.i("getView","type:"+type);
        return (position < mAuditVideoList.size()) ? getAuditVideoItemView(position, convertView, type) : getCompletedVideoItemView(position, convertView, type);


    }

    /**
     * 获取审核列表视频 item的view
     */
    private View getAuditVideoItemView(final int position, View convertView, int type) {
        // A new row is inflated when nothing is recycled; otherwise the cached holder is reused
        // and every field below is rebound.
        AuditViewHolder mAuditItem;
        if (convertView == null || type != ITEM_VIEW_TYPE_AUDIT) {
            convertView = mLayoutInflater.inflate(R.layout.m4399_view_video_audit_item, null, false);
            mAuditItem = new AuditViewHolder();
            mAuditItem.videoTitleText = (TextView) convertView.findViewById(R.id.tv_video_title);
            mAuditItem.videoImageView = (ImageView) convertView.findViewById(R.id.riv_video);
            mAuditItem.videoStateText = (TextView) convertView.findViewById(R.id.tv_video_audit_state);
            mAuditItem.createTimeOrResonText = (TextView) convertView.findViewById(R.id.tv_create_time_or_fail_reason);
            mAuditItem.deleteBtn = (ImageButton) convertView.findViewById(R.id.ibtn_delete);
            convertView.setTag(mAuditItem);
        } else {
            mAuditItem = (AuditViewHolder) convertView.getTag();
        }
        mAuditItem.videoTitleText.setText(mAuditVideoList.get(position).getVideoName());


        // An empty URL clears the image to transparent so a recycled row does not keep the
        // previous video's cover.
        if (!TextUtils.isEmpty(mAuditVideoList.get(position).getPictureURL())) {
            ImageUtil.displayImage(mAuditVideoList.get(position).getPictureURL(), mAuditItem.videoImageView, false);
        } else {
            mAuditItem.videoImageView.setImageResource(android.R.color.transparent);
        }

        // State 1 shows "审核中" with the creation time in the first color resource; any other state
        // shows "审核失败" with the failure reason in the second color.
        if (mAuditVideoList.get(position).getAuditState() == 1) {
            mAuditItem.videoStateText.setText("审核中");
            mAuditItem.createTimeOrResonText.setText(mAuditVideoList.get(position).getCreateTime());
            mAuditItem.createTimeOrResonText.setTextColor(mContext.getResources().getColor(R.color.hui_888888));
        } else {
            mAuditItem.videoStateText.setText("审核失败");
            mAuditItem.createTimeOrResonText.setText(mAuditVideoList.get(position).getAuditFailReason());
            mAuditItem.createTimeOrResonText.setTextColor(mContext.getResources().getColor(R.color.hong_FB383C));
        }
        // Visibility is set on every bind because a recycled row may carry the other state.
        if (mIsShowDeleteButton) {
            mAuditItem.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            mAuditItem.deleteBtn.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind since it captures this row's final position; a
        // recycled view would otherwise delete the video at its old position.
        mAuditItem.deleteBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Map<String, String> event = new HashMap<>();
                event.put("way", "审核中");
                MobclickAgent.onEvent(mContext, "upload_item_delete_click", event);
                // The video is read from the list at click time and only its id is passed on, so
                // removal later matches by id, not by position.
                Video video = mAuditVideoList.get(position);
                chooseDeleteOrNot(video.getId());
            }
        });
        return convertView;
    }

    /**
     * 获取已完成的视频列表item的view
     */
    private View getCompletedVideoItemView(final int position, View convertView, int type) {
        CompletedViewHolder mCompletedItem;
        if (convertView == null || type != ITEM_VIEW_TYPE_COMPLETED) {
            convertView = mLayoutInflater.inflate(R.layout.m4399_view_video_completed_item, null, false);
            mCompletedItem = new CompletedViewHolder();
            mCompletedItem.videoTitleText = (TextView) convertView.findViewById(R.id.tv_video_title);
            mCompletedItem.videoImageView = (ImageView) convertView.findViewById(R.id.riv_video);
            mCompletedItem.videoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            mCompletedItem.createTimeText = (TextView) convertView.findViewById(R.id.tv_create_time);
            mCompletedItem.deleteBtn = (ImageButton) convertView.findViewById(R.id.ibtn_delete);
            mCompletedItem.paidouCount = (TextView) convertView.findViewById(R.id.tv_paidou);

            convertView.setTag(mCompletedItem);
        } else {
            mCompletedItem = (CompletedViewHolder) convertView.getTag();
        }

        // Completed rows are indexed as position minus the audit list size; with 3 audit videos,
        // position 4 reads completed index 1.
        mCompletedItem.videoTitleText.setText(mCompletedVideoList.get(position - mAuditVideoList.size()).getVideoName());
        mCompletedItem.videoDuration.setText((mCompletedVideoList.get(position -
                mAuditVideoList.size()).getVideoDuration()));
        mCompletedItem.createTimeText.setText(mCompletedVideoList.get(position - mAuditVideoList.size()).getCreateTime());

        // setCompoundDrawables draws with the drawable's own bounds, so each is given bounds of
        // its minimum size first, or it would not appear.
        Drawable drawableOff = mContext.getResources().getDrawable(R.drawable.m4399_png_list_pd_false);
        drawableOff.setBounds(0, 0, drawableOff.getMinimumWidth(), drawableOff.getMinimumHeight());
        Drawable drawableOn = mContext.getResources().getDrawable(R.drawable.m4399_png_list_pd_true);
        drawableOn.setBounds(0, 0, drawableOn.getMinimumWidth(), drawableOn.getMinimumHeight());
        // A count of 0 shows "收集中" with the off icon; any other count shows the number with the on
        // icon.
        if (mCompletedVideoList.get(position - mAuditVideoList.size()).getPaidouCount() == 0) {
            mCompletedItem.paidouCount.setText("收集中");
            mCompletedItem.paidouCount.setCompoundDrawables(drawableOff, null, null, null);
        } else {
            mCompletedItem.paidouCount.setText("" + mCompletedVideoList.get(position - mAuditVideoList.size()).getPaidouCount());
            mCompletedItem.paidouCount.setCompoundDrawables(drawableOn, null, null, null);
        }

        // Same cover rule as audit rows: an empty URL clears the recycled image.
        if (!TextUtils.isEmpty(mCompletedVideoList.get(position - mAuditVideoList.size()).getPictureURL())) {
            ImageUtil.displayImage(mCompletedVideoList.get(position - mAuditVideoList.size()).getPictureURL(),
                    mCompletedItem.videoImageView, false);
        } else {
            mCompletedItem.videoImageView.setImageResource(android.R.color.transparent);

        }
        if (mIsShowDeleteButton) {
            mCompletedItem.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            mCompletedItem.deleteBtn.setVisibility(View.GONE);
        }
        // Rebound per bind for the same reason as the audit row's listener, using the
        // completed-list offset.
        mCompletedItem.deleteBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Map<String, String> event = new HashMap<>();
                event.put("way", "已完成");
                MobclickAgent.onEvent(mContext, "upload_item_delete_click", event);
                Video video = mCompletedVideoList.get(position - mAuditVideoList.size());
                chooseDeleteOrNot(video.getId());
            }
        });
        // Tapping a completed row logs an analytics event and opens the player with the video's
        // id, name, path, cover, game name and the uu and vu values; audit rows get no row click
        // listener.
        convertView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                MobclickAgent.onEvent(mContext,"upload_finishvideo_click");
                Video video = mCompletedVideoList.get(position - mAuditVideoList.size());
                PlayVideoActivity.enterActivity(mContext, video.getId(), video.getVideoName(), video.getVideoPath(),
                        video.getPictureURL(), video.getGameName(), video.getUu(), video.getVu());
            }
        });


        return convertView;
    }


    @Override
    public Object[] getSections() {
        return titleSections;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionIndices.get(sectionIndex);
    }

    /**
     * Section 0 for audit positions and 1 for all others; with an empty audit list every position
     * falls in section 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        return (position < mAuditVideoList.size()) ? 0 : 1;
    }

    /**
     * The header view is reused by the sticky header list, so both branches set the visibility of
     * the question link and the divider every time.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.m4399_view_upload_list_title, null);

        }
        switch (getSectionForPosition(position)) {
            case 0: {

                // The audit header hides the question link and the divider, and its title uses
                // mAuditVideoCount.
                convertView.findViewById(R.id.ll_question).setVisibility(View.GONE);
                ((TextView) (convertView.findViewById(R.id.tv_title))).setText(titleSections[0] + "  (" +
                        mAuditVideoCount + ")");
                convertView.findViewById(R.id.section_divider).setVisibility(View.GONE);


                break;
            }
            case 1: {
                // Only the completed header shows the question link, which opens a one-button
                // dialog about how to get featured.
                convertView.findViewById(R.id.ll_question).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ll_question).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
                        // Casting the context to Activity requires this adapter to be built with
                        // an Activity; the show call is skipped while that Activity is finishing.
                        if (!((Activity) mContext).isFinishing() && !myDialog.isShowing())
                            myDialog.show();
                        // The layout is set on the dialog window after show(), since an
                        // AlertDialog sets up its own content when it is first shown.
                        myDialog.getWindow().setContentView(R.layout.m4399_view_dialog_with_singlebutton);
                        ((TextView) (myDialog.getWindow().findViewById(R.id.tv_title))).setText("如何上精品");
                        TextView tvContent = ((TextView) (myDialog.getWindow().findViewById(R.id.tv_content)));
                        tvContent.setText(SwitchCheckUtil.getPaiDouContent(mContext));
                        Button btn = ((Button) (myDialog.getWindow().findViewById(R.id.btn)));
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myDialog.dismiss();
                            }
                        });
                    }
                });

                ((TextView) (convertView.findViewById(R.id.tv_title))).setText(titleSections[1] + "  (" +
                        mCompletedVideoCount + ")");
                // The divider above the completed header shows only when audit rows sit above it.
                if (mAuditVideoList.size() == 0) {
                    convertView.findViewById(R.id.section_divider).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.section_divider).setVisibility(View.VISIBLE);

                }
                break;


            }
        }

        return convertView;
    }

    /**
     * Returns the section number, so every row of one section shares a header id and gets one
     * sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return getSectionForPosition(position);
    }

    /**
     * Appends without refreshing; the caller must call notifyDataSetChanged after adding, and set
     * the header count separately.
     */
    public void addAuditVideos(List<Video> mAuditList) {
        mAuditVideoList.addAll(mAuditList);
    }

    public void addCompletedVideos(List<Video> mCompleteList) {
        mCompletedVideoList.addAll(mCompleteList);
    }


    /**
     * Sets only the number shown in the audit header; the list and this count are kept apart.
     */
    public void setAuditVideoCount(int auditVideoCount) {
        this.mAuditVideoCount = auditVideoCount;
    }

    public void setCompletedVideoCount(int completedVideoCount) {
        this.mCompletedVideoCount = completedVideoCount;
    }

    /**
     * Both toggles refresh at once so every visible row rebinds its delete button.
     */
    public void showDeleteButton() {
        this.mIsShowDeleteButton = true;
        notifyDataSetChanged();
    }

    public void hideDeleteButton() {
        this.mIsShowDeleteButton = false;
        notifyDataSetChanged();
    }

    /**
     * 点击删除按钮，让用户选择是否删除
     */
    private void chooseDeleteOrNot(final long videoId) {
        // The request goes out only from onConfirm; dismissing the dialog sends nothing and leaves
        // mDelVideoId as it was.
        PromptDialog promptDialog = new PromptDialog(mContext, "删除后，该视频下线并将无法恢复，\n确认删除吗？");
        promptDialog.setDialogCallback(new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                // Stored before the request is sent because the success handler uses it to find
                // the row; it holds the id from the latest confirmation.
                mDelVideoId = videoId;
                handleDelete(videoId);
            }
        });
        promptDialog.show();

    }


    /**
     * 向服务器请求删除视频
     */
    public void handleDelete(long videoId) {
        // Posts the id as "videoId" to the remove endpoint; only chooseDeleteOrNot sets
        // mDelVideoId, which the success handler uses to pick the row to remove.
        RequestParams params = new RequestParams();
        params.put("videoId", videoId);
        mVideoDeleteProvider.loadData("upload-removeVideo.html", 0, params);
    }

    /**
     * Clears the list only; the header count and the view stay as they were until the caller
     * updates them.
     */
    public void clearAuditList() {
        mAuditVideoList.clear();
    }

    public void clearCompletedList() {
        mCompletedVideoList.clear();
    }

    /**
     * Empties both lists but leaves both header counts and the delete-button flag as they were,
     * and does not refresh the view.
     */
    public void clear(){
        clearAuditList();
        clearCompletedList();
    }
}
