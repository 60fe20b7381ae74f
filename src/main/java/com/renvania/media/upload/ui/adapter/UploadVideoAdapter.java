/*
 * Feeds a RecyclerView one flat list built from three source lists: upload tasks, videos under
 * audit and published videos. Each non-empty section is preceded by a title row, and a single
 * load-more footer follows them. Every getItemCount call rebuilds two parallel lists:
 * mItemTypeList gives each position's view type, and mItemIndexList gives the item's index within
 * its source list, with -1 for titles. getItemViewType and onBindViewHolder read both by adapter
 * position. Upload rows register progress, speed, status and completion callbacks on their task,
 * and deletion, clicks and paging are handed to listeners set through the setters.
 */
package com.renvania.media.upload.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.R;
import com.renvania.media.upload.UmengEventUtil;
import com.renvania.media.upload.core.UploadInfo;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.core.UploadTask;
import com.renvania.media.upload.dataprovider.Video;
import com.renvania.media.upload.ui.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = UploadVideoAdapter.class.getSimpleName();
    /**
     * View types stored in mItemTypeList. TYPE_GROUP_TITLE equals the local TYPE_TITLE (0) used
     * while building the list, so title rows reach TitleViewHolder.
     */
    private static final int TYPE_GROUP_TITLE = 0;
    public static final int TYPE_ITEM_UPLOAD = 1;
    public static final int TYPE_ITEM_AUDIT = 2;
    public static final int TYPE_ITEM_PUBLISH = 3;
    private static final int TYPE_FOOTER = 4;
    /**
     * Values matched against Video.getAuditState() in audit rows. Any other value leaves the state
     * text, colour and icon as the recycled view last had them.
     */
    private static final int STATE_AUDIT_ING = 1;
    private static final int STATE_AUDIT_FAIL = 2;

    private Context mContext;

    private List<UploadTask> mUploadTaskList;
    private List<Video> mAuditVideoList;
    private List<Video> mPublishVideoList;

    /**
     * Entry i is the view type of adapter position i, rebuilt by calcItemCountAndSetupItemIndex.
     */
    private List<Integer> mItemTypeList;
    /**
     * Entry i is the index into the matching source list for position i, or -1 for a title row;
     * the footer adds no entry.
     */
    private List<Integer> mItemIndexList;

    /**
     * Applied to every row's delete button on bind. It changes only through
     * setDeleteBtnVisibility, which rebinds all rows.
     */
    private int mDeleteBtnVisibility = View.GONE;

    /**
     * One footer holder, created up front and returned for every TYPE_FOOTER request. The
     * load-more status set on it persists across rebinding, and the setLoadMore* methods change it
     * directly.
     */
    private FooterViewHolder mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Used to inflate the footer in the constructor and for the visible-range check in
     * disableLoadMoreIfNotFullPage.
     */
    private RecyclerView mRecyclerView;

    private OnItemDeleteListener mOnItemDeleteListener;
    private OnPublishedVideoClickListener mOnPublishedVideoClickListener;

    private OnUploadCompletedListener mOnUploadCompletedListener;

    private boolean mHasMore;
    /**
     * Shown in the published-section tip dialog. Below 1, the dialog uses a message without a
     * count.
     */
    private int mBoutiqueNeedPaidouCount;

    private LayoutInflater mLayoutInflater;
    /**
     * The published title shows this value, not mPublishVideoList.size(). It is set from outside
     * through setPublishedVideoCount.
     */
    private int mPublishedVideoCount;

    /**
     * The three lists are stored as references, so changes made to them show up at the next
     * getItemCount call. The footer is inflated against recyclerView with attachToRoot false,
     * which gives it layout params without adding it.
     */
    public UploadVideoAdapter(Context context, List<UploadTask> uploadTaskList,
                              List<Video> auditVideoList, List<Video> publishVideoList, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        mUploadTaskList = uploadTaskList;
        mAuditVideoList = auditVideoList;
        mPublishVideoList = publishVideoList;
        mItemTypeList = new ArrayList<>();
        mItemIndexList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(mContext);
        mLoadMoreView = new FooterViewHolder(mLayoutInflater.inflate(R.layout.m4399_ypsdk_view_recycler_footer,mRecyclerView,false));
    }

    /**
     * Builds the position maps and returns the row count. Example: 2 upload tasks, no audit videos
     * and 3 published videos give types [title, upload, upload, title, publish, publish, publish,
     * footer], indexes [-1, 0, 1, -1, 0, 1, 2] and a count of 8. An empty section adds nothing,
     * not even its title.
     */
    private int calcItemCountAndSetupItemIndex() {
        final int TYPE_TITLE = 0;
        int count = 0;

        // A null upload list returns 0 before the maps are cleared, so they keep their previous
        // contents.
        if (mUploadTaskList == null) {
            return count;
        }
        mItemTypeList.clear();
        mItemIndexList.clear();

        if (mUploadTaskList.size() != 0) {
            // uploadCount includes the title row, so the loop stops at uploadCount - 1.
            int uploadCount = mUploadTaskList.size() + 1;
            count += uploadCount;
            mItemTypeList.add(TYPE_TITLE);
            mItemIndexList.add(-1);
            for (int i = 0; i < uploadCount - 1; i++) {
                mItemTypeList.add(TYPE_ITEM_UPLOAD);
                mItemIndexList.add(i);
            }
        }

        if (mAuditVideoList.size() != 0) {
            int auditCount = mAuditVideoList.size() + 1;
            count += auditCount;
            mItemTypeList.add(TYPE_TITLE);
            mItemIndexList.add(-1);
            for (int i = 0; i < auditCount - 1; i++) {
                mItemTypeList.add(TYPE_ITEM_AUDIT);
                mItemIndexList.add(i);
            }
        }

        if (mPublishVideoList.size() != 0) {
            int publishCount = mPublishVideoList.size() + 1;
            count += publishCount;
            mItemTypeList.add(TYPE_TITLE);
            mItemIndexList.add(-1);
            for (int i = 0; i < publishCount - 1; i++) {
                mItemTypeList.add(TYPE_ITEM_PUBLISH);
                mItemIndexList.add(i);
            }
        }

        // The footer is counted and typed last, whenever the upload list is non-null.
        ++count;
        mItemTypeList.add(TYPE_FOOTER);

        return count;
    }

    /**
     * Each row type inflates its own layout against parent without attaching. The footer case
     * returns the shared mLoadMoreView and installs the current load-more listener on it, so a
     * listener set after construction still reaches it. Unknown types fall back to a title row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GROUP_TITLE:
                return new TitleViewHolder(mLayoutInflater.inflate(R.layout.m4399_ypsdk_view_title_item, parent, false));
            case TYPE_ITEM_UPLOAD:
                return new UploadItemViewHolder(mLayoutInflater.inflate(R.layout.m4399_ypsdk_view_upload_item, parent, false));
            case TYPE_ITEM_AUDIT:
                return new AuditItemViewHolder(mLayoutInflater.inflate(R.layout.m4399_ypsdk_view_audit_item, parent, false));
            case TYPE_ITEM_PUBLISH:
                return new PublishItemViewHolder(mLayoutInflater.inflate(R.layout.m4399_ypsdk_view_publish_item, parent, false));
            case TYPE_FOOTER:
                mLoadMoreView.setOnLoadMoreListener(mOnLoadMoreListener);
                return mLoadMoreView;
            default:
                return new TitleViewHolder(mLayoutInflater.inflate(R.layout.m4399_ypsdk_view_title_item, parent, false));

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Reads the map rebuilt by the most recent getItemCount call.
        return mItemTypeList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            // A title's label comes from the type of the row after it. Titles are only added
            // directly before a non-empty section, so that row is the section's first item.
            int type = mItemTypeList.get(holder.getAdapterPosition() + 1);
            switch (type) {
                case TYPE_ITEM_UPLOAD:
                    TitleViewHolder titleViewHolder;
                    titleViewHolder = (TitleViewHolder) holder;
                    // Counts come from the live list sizes, except for the published title, which
                    // uses mPublishedVideoCount.
                    titleViewHolder.mTitleText.setText("上传中  (" + mUploadTaskList.size() + ")");
                    // The tip is hidden for every section, and the published case still attaches
                    // its click handler.
                    titleViewHolder.tipView.setVisibility(View.GONE);
                    break;
                case TYPE_ITEM_AUDIT:
                    titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.mTitleText.setText("审核中  (" + mAuditVideoList.size() + ")");
                    titleViewHolder.tipView.setVisibility(View.GONE);
                    break;
                case TYPE_ITEM_PUBLISH:
                    titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.mTitleText.setText("已发布  (" + mPublishedVideoCount + ")");
                    titleViewHolder.tipView.setVisibility(View.GONE);
                    titleViewHolder.tipView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            String message;
                            // mBoutiqueNeedPaidouCount is read at click time, so a value set after
                            // binding still appears. Under 1, the message omits the number.
                            if (mBoutiqueNeedPaidouCount < 1) {
                                message = "当视频收到一定的拍豆时，即可展示到精品页！可以分享视频，让小伙伴给你送拍豆！";
                            } else {
                                message = "当视频收到" + mBoutiqueNeedPaidouCount + "颗拍豆时，即可展示到精品页！可以分享视频，让小伙伴给你送拍豆！";
                            }
                            // Empty cancel text combined with hideCancelButton leaves a single
                            // acknowledge button.
                            ConfirmDialog dialog = new ConfirmDialog(mContext, "如何上精品推荐", message, "", "我知道啦");
                            dialog.hideCancelButton();
                            dialog.show();
                        }
                    });
                    break;
                default:
            }
        } else if (holder instanceof UploadItemViewHolder) {
            // Maps the adapter position to the task's index in mUploadTaskList. In the example
            // above, position 2 gives index 1.
            int index = mItemIndexList.get(holder.getAdapterPosition());
            final UploadTask uploadTask = mUploadTaskList.get(index);
            UploadItemViewHolder VH = (UploadItemViewHolder) holder;
            renderUploadItem(VH, uploadTask);
        } else if (holder instanceof AuditItemViewHolder) {
            int index = mItemIndexList.get(holder.getAdapterPosition());
            final Video video = mAuditVideoList.get(index);
            final AuditItemViewHolder VH = (AuditItemViewHolder) holder;
            // Cleared first so a recycled row does not keep the previous video's thumbnail while
            // this one loads, or when this video has no URL.
            VH.videoThumbnailView.setImageBitmap(null);
            if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
                ImageUtil.load(mContext, video.getThumbnailUrl(),VH.videoThumbnailView);
            }
            VH.titleText.setText(video.getTitle());
            VH.deleteBtn.setVisibility(mDeleteBtnVisibility);

            switch (video.getAuditState()) {
                case STATE_AUDIT_ING:
                    VH.auditStateText.setText(video.getAuditStateText());
                    // Removes the failure icon a recycled row may still carry from a failed-audit
                    // binding.
                    VH.auditStateText.setCompoundDrawables(null, null, null, null);
                    VH.uploadDateOrFailText.setText(video.getUploadDate());
                    VH.uploadDateOrFailText.setTextColor(Color.parseColor("#888888"));
                    break;
                case STATE_AUDIT_FAIL:
                    VH.auditStateText.setText("审核未通过");
                    VH.uploadDateOrFailText.setText(video.getFailReason());
                    VH.uploadDateOrFailText.setTextColor(Color.parseColor("#FB383C"));
                    // Bounds are set by hand because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, uses the drawable's existing bounds. The icon
                    // is placed above the text.
                    Drawable auditFail = mContext.getResources().getDrawable(R.drawable.m4399_ypsdk_png_audit_fail);
                    auditFail.setBounds(0, 0, auditFail.getMinimumWidth(), auditFail.getMinimumHeight());
                    VH.auditStateText.setCompoundDrawables(null, auditFail, null, null);
                    break;
                default:
            }

            VH.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDeleteListener != null) {
                        // The source index is looked up again at click time from the holder's
                        // current adapter position rather than captured at bind, while the video
                        // id is the one captured at bind.
                        mOnItemDeleteListener.onItemDelete(video.getVideoId(), TYPE_ITEM_AUDIT, mItemIndexList.get(holder.getAdapterPosition()));
                    }
                }
            });

        } else if (holder instanceof PublishItemViewHolder) {
            int index = mItemIndexList.get(holder.getAdapterPosition());
            final Video video = mPublishVideoList.get(index);
            PublishItemViewHolder VH = (PublishItemViewHolder) holder;
            ImageUtil.load(mContext, video.getThumbnailUrl(), VH.videoThumbnailView);
            VH.deleteBtn.setVisibility(mDeleteBtnVisibility);
            VH.titleText.setText(video.getTitle());
            VH.videoDurationText.setText(video.getVideoTime());
            VH.uploadDateText.setText(video.getUploadDate());
            // A zero count shows a placeholder label instead of the number.
            if (video.getPaidouCount() == 0) {
                VH.paiDouView.setText("收集中");
            } else {
                VH.paiDouView.setText("" + video.getPaidouCount());
            }

            VH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent only if a listener is registered on
                    // UmengEventUtil.
                    if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                        UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_finishvideo_click", null);
                    }
                    // With no click listener registered, the video opens in VideoPlayerActivity by
                    // its path. A registered listener replaces that default.
                    if (mOnPublishedVideoClickListener == null) {
                        VideoPlayerActivity.start(mContext, video.getVideoPath());
                    } else {
                        mOnPublishedVideoClickListener.onVideoClick(video);
                    }
                }
            });

            VH.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDeleteListener != null) {
                        mOnItemDeleteListener.onItemDelete(video.getVideoId(), TYPE_ITEM_PUBLISH, mItemIndexList.get(holder.getAdapterPosition()));
                    }
                }
            });
            VH.videoDataIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mOnPublishedVideoClickListener != null) {
                        // The numeric id is turned into a String by concatenating it with an empty
                        // string.
                        mOnPublishedVideoClickListener.onVideoDataIconClick(video.getVideoId() + "");
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).convert();
        }
    }

    /**
     * Builds the path of the default frame image beside the video: "/a/b/clip.mp4" gives
     * "/a/b/clip.default.png". The path needs a '.' after its last '/', or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String getDefaultFrameSavePath(String videoPath) {
        String dirPath = videoPath.substring(0, videoPath.lastIndexOf('/') + 1);
        String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
        return dirPath + fileName + ".default.png";
    }

    /**
     * Returns progress in thousandths: 250 of 1000 bytes gives 250, and 1 of 3 gives 333 after
     * truncation. A total of -1 returns 0.
     */
    private int getProgressValue(long totalBytes, long uploadBytes) {
        if (totalBytes == -1) return 0;
        //进度按千分制计算
        return (int) (((double) uploadBytes / (double) totalBytes) * 1000);
    }


    /**
     * Binds one upload row and registers this holder's callbacks on the task. The holder's tag is
     * set to the task first, and the progress, speed and status callbacks compare the tag with
     * their task. They return early once the row has been rebound to a different task.
     */
    private void renderUploadItem(final UploadItemViewHolder VH, final UploadTask uploadTask) {
        final UploadInfo uploadInfo = uploadTask.getInfo();
        VH.itemView.setTag(uploadTask);

        // Thumbnail fallback order is the cover picture if its file exists, then the default frame
        // beside the video, then the video file itself. Each is cached in memory only.
        if (uploadInfo.coverPic != null && new File(uploadInfo.coverPic).exists()) {
            ImageUtil.load(mContext, uploadInfo.coverPic, VH.videoThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
        } else {
            File defaultFile = new File(getDefaultFrameSavePath(uploadInfo.path));
            if (defaultFile.exists()) {
                ImageUtil.load(mContext, defaultFile.getPath(), VH.videoThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            } else {
                ImageUtil.load(mContext, uploadInfo.path, VH.videoThumbnailView, ImageUtil.CacheType.CACHE_MEMORY_ONLY);
            }
        }
        VH.titleText.setText(uploadInfo.videoTitle);
        VH.uploadProgress.setProgress(getProgressValue(uploadInfo.totalBytes, uploadInfo.uploadBytes));
        VH.deleteBtn.setVisibility(mDeleteBtnVisibility);
        VH.uploadSizeText.setText(TimeFormatUtils.formatFileSize(uploadInfo.uploadBytes) + "/" + TimeFormatUtils.formatFileSize(uploadInfo.totalBytes));
        VH.setUploadStatus(uploadInfo.status, uploadInfo);

        VH.videoThumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUmengEvent(uploadInfo);
                // A tap calls toggleState directly on Wi-Fi. On mobile data it asks for
                // confirmation first, unless UploadManager reports a task already running. With no
                // network it only shows a toast.
                switch (NetworkUtils.getNetworkType(mContext)) {
                    case NETWORK_WIFI:
                        uploadTask.toggleState();
                        break;
                    case NETWORK_MOBILE:
                        if (UploadManager.getInstance().isTaskRunning()) {
                            uploadTask.toggleState();
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(mContext, "当前处于非WIFI网络，上传将产生流量费用，建议在Wi-Fi网络下上传", "取消", "继续上传");
                            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    uploadTask.toggleState();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case NETWORK_NONE:
                        // The toast uses UploadManager's context rather than mContext.
                        ToastUtil.showToast(UploadManager.getInstance().getContext(), "当前网络不可用，请检测网络");
                        break;
                    default:
                }
            }
        });

        uploadTask.setProgressListener(new UploadTask.ProgressListener() {
            @Override
            public void onProgress(final long uploadBytes, final long totalBytes) {
                // Stale-callback guard: the holder may now be showing another task.
                if (VH.itemView.getTag() != uploadTask) return;
                VH.uploadProgress.setProgress(getProgressValue(totalBytes, uploadBytes));
                VH.uploadSizeText.setText(TimeFormatUtils.formatFileSize(uploadBytes) + "/" + TimeFormatUtils.formatFileSize(uploadInfo.totalBytes));
            }
        });

        uploadTask.setSpeedListener(new UploadTask.SpeedListener() {
            @Override
            public void onSpeed(long speed) {
                if (VH.itemView.getTag() != uploadTask) return;
                VH.speedText.setText(TimeFormatUtils.formatFileSize(speed) + "/s");
            }
        });

        uploadTask.setCompletionListener(new UploadTask.CompletionListener() {
            @Override
            public void onCompleted() {
                // Completion has no tag check. It rebuilds every row, re-runs the footer check and
                // then notifies the completion listener.
                notifyDataSetChanged();
                disableLoadMoreIfNotFullPage();

                if (mOnUploadCompletedListener != null) {
                    mOnUploadCompletedListener.onCompleted();
                }

                // The edited files are removed unless videoSaveLocal is 1.
                if (uploadInfo.videoSaveLocal != 1) {
                    clearCropFile(uploadInfo.path);
                }
            }
        });

        uploadTask.setStatusListener(new UploadTask.StatusListener() {
            @Override
            public void onStateChanged(int status) {
                if (VH.itemView.getTag() != uploadTask) return;
                // Reads the status from uploadInfo rather than from the callback argument.
                VH.setUploadStatus(uploadInfo.status, uploadInfo);
            }
        });

        VH.deleteBtn.setOnClickListener(
                new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Sends the delete-click event with a "way" attribute before the confirm
                        // dialog appears.
                        if (UmengEventUtil.getInstance().getOnEventListener() != null) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("way", "正在上传");
                            UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_item_delete_click", hashMap);
                        }
                        //弹出提示框
                        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "确认删除吗？");
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The index in the upload list is looked up when deletion is
                                // confirmed.
                                int position = mUploadTaskList.indexOf(uploadTask);
                                // indexOf returns -1 when the task has already left the list. In
                                // that case only the refresh and the file cleanup run.
                                if (position >= 0) {
                                    UploadManager.getInstance().removeUpload(position);
                                }
                                notifyDataSetChanged();
                                disableLoadMoreIfNotFullPage();
                                clearCropFile(uploadInfo.path);
                            }
                        });
                        confirmDialog.show();
                    }
                }
        );
    }

    /**
     * Maps the task's status code to an analytics event key before the tap is handled. Codes 4 and
     * 32 share one key, and any other code sends nothing.
     */
    private void setUmengEvent(UploadInfo uploadInfo) {
        if (UmengEventUtil.getInstance().getOnEventListener() != null) {
            switch (uploadInfo.status) {
                case 1:
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_wait_click", null);
                    break;
                case 16:
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_resume_click", null);
                    break;
                case 2:
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_uploading_click", null);
                    break;
                case 4:
                case 32:
                    UmengEventUtil.getInstance().getOnEventListener().onReceive("upload_status_pause_click", null);
                    break;
                default:
            }
        }
    }

    /**
     * Deletes the files in the directory containing videoPath and then the directory itself, but
     * only for paths containing the segment checked below. Delete results are ignored, and
     * File.delete removes a directory only when it is empty.
     */
    public void clearCropFile(String videoPath) {
        if (!videoPath.contains("/4399YouPai/VideoEditor/")) {
            return;
        }

        String dirPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
        File dir = new File(dirPath);
        String[] files = dir.list();
        // File.list returns null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        if (files == null) return;
        for (String file : files) {
            File filePath = new File(dir, file);
            filePath.delete();
        }
        dir.delete();
    }

    @Override
    public int getItemCount() {
        // Every call rebuilds both position maps, so a change to any list appears at the next
        // count query.
        return calcItemCountAndSetupItemIndex();
    }


    /**
     * Sets the shared footer's status to 1 when there is more and to 3 otherwise, without
     * notifying the RecyclerView.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        if (mHasMore) {
            mLoadMoreView.setLoadMoreStatus(1);
        } else {
            mLoadMoreView.setLoadMoreStatus(3);
        }
    }

    public void setLoadMoreCompleted() {
        mLoadMoreView.setLoadMoreStatus(3);
        // The payload lets the item animator reuse the single footer holder.
        notifyItemChanged(getLoadMoreViewPosition(), true);
    }

    public void setLoadMoreDefault() {
        mLoadMoreView.setLoadMoreStatus(0);
        notifyItemChanged(getLoadMoreViewPosition(), true);
    }

    public void setLoadMoreLoading() {
        mLoadMoreView.setLoadMoreStatus(1);
        notifyItemChanged(getLoadMoreViewPosition(), true);
    }

    public void setLoadMoreFail() {
        mLoadMoreView.setLoadMoreStatus(2);
        notifyItemChanged(getLoadMoreViewPosition(), true);
    }

    /**
     * The footer is the last row. Calling getItemCount here also rebuilds the maps.
     */
    private int getLoadMoreViewPosition() {
        return getItemCount() - 1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Rebinds every row so each delete button takes the new visibility, then re-runs the footer
     * check.
     */
    public void setDeleteBtnVisibility(int visibility) {
        mDeleteBtnVisibility = visibility;
        notifyDataSetChanged();
        disableLoadMoreIfNotFullPage();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    public void setOnUploadCompletedListener(OnUploadCompletedListener listener) {
        mOnUploadCompletedListener = listener;
    }

    public void setOnPublishedVideoClickListener(OnPublishedVideoClickListener listener) {
        mOnPublishedVideoClickListener = listener;
    }

    public void setBoutiqueNeedPaidouCount(int needPaidouCount) {
        mBoutiqueNeedPaidouCount = needPaidouCount;
    }

    /**
     * 检测是否能加载更多
     */
    public void disableLoadMoreIfNotFullPage() {
        if (mLoadMoreView == null) {
            return;
        }
        // Acts only when the footer status is 3. It resets the footer to 0, then checks the
        // visible range 50 ms later and sets it back to 3, unless the first row and the footer are
        // both visible. When every row fits on one screen, the status stays 0.
        if (mLoadMoreView.getLoadMoreStatus() == 3) {

            setLoadMoreDefault();
            // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass; any
            // other manager throws ClassCastException.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!(lastItemPosition == getLoadMoreViewPosition() && firstItemPosition == 0)) {
                        mRecyclerView.clearAnimation();

                        setLoadMoreCompleted();
                    }
                }
            }, 50);
        }
    }

    /**
     * Only stored here; the published title shows it at its next bind.
     */
    public void setPublishedVideoCount(int videoCount) {
        mPublishedVideoCount = videoCount;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemDeleteListener {         // type 指定存在的Item的类型
        /**
         * The index is the item's position in the audit or publish source list, not the adapter
         * position. The shown callers pass TYPE_ITEM_AUDIT or TYPE_ITEM_PUBLISH.
         */
        void onItemDelete(long uniqueId, int type, int index);
    }

    public interface OnUploadCompletedListener {
        void onCompleted();
    }

    public interface OnPublishedVideoClickListener {
        void onVideoClick(Video video);

        /**
         * Receives the video id as a String.
         */
        void onVideoDataIconClick(String video);

    }

    /**
     * Unlike getItemCount, this accepts null for each list. It returns true only when none of the
     * three holds an item.
     */
    public boolean isEmpty() {
        if ((mUploadTaskList == null || mUploadTaskList.isEmpty()) &&
                (mAuditVideoList == null || mAuditVideoList.isEmpty()) &&
                (mPublishVideoList == null || mPublishVideoList.isEmpty())) {
            return true;
        }
        return false;
    }

    public int getPublishedVideoCount() {
        return mPublishedVideoCount;
    }
}
