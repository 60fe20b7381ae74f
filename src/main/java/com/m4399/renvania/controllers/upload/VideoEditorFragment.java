/*
 * Lets the user trim a local video into ordered segments on a timeline track, preview them in a
 * player, and pass the kept segments to an exporter. The segments live in partList. Each one has a
 * time range in milliseconds of the source video and a scale range in track units, and
 * neighbouring segments are separated on the track by a fixed spacing in scale units. Helpers
 * convert between source position, track scale and global time, which is the sum of the kept
 * durations. Cut, delete and handle drags push cloned snapshots onto historyStack, and revoke pops
 * one back. Player progress moves the track, while track and gesture callbacks seek the player,
 * with the seeking flag and pausedPosition linking the two; initViews reads videoPath and
 * duration, so intent data must be loaded first.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EditorStepState;
import com.m4399.renvania.entity.VideoPartInfo;
import com.m4399.renvania.live.VideoExporter;
import com.m4399.renvania.media.PreviewVideoPlayer;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.GestureController;
import com.m4399.renvania.util.TimeUtil;
import com.m4399.renvania.widget.VideoEditorTrackView;
import com.m4399.renvania.widget.VideoThumbTrackView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.NotchUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.live.player.window.LiveWindowManager;

import com.renvania.media.upload.event.UploadPageCloseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频编辑界面
 *
 */
public class VideoEditorFragment extends BaseFragment implements PreviewVideoPlayer.ProgressListener {


    private static final String LOG_TAG = "VideoEditorFragment";

    /**
     * 视频本地的id
     */
    private int videoId;
    /**
     * 视频的名字
     */
    private String videoName;
    /**
     * 视频的本地路径
     */
    private String videoPath;
    /**
     * 视频的时长，单位为毫秒
     */
    private long duration;
    /**
     * 视频的大小
     */
    private long videoSize;
    /**
     * 发布渠道，可以为空，默认为 "renvania";
     */
    private String channel;


    /**
     * All views are looked up in initViews, so nothing that touches them may run before it.
     */
    private PreviewVideoPlayer player;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private View backView;
    private View doneView;
    private View revokeView;
    private View cutView;
    private View deleteView;
    private VideoEditorTrackView trackView;


    /**
     * 视频的处理对象
     */
    private VideoExporter exporter;


    /**
     * 视频所有切割范围的集合
     */
    private List<VideoPartInfo> partList = new ArrayList<>();
    /**
     * 视频状态栈
     */
    private Stack<EditorStepState> historyStack = new Stack<>();

    /**
     * 监听单次点击事件的监听者
     * <p>为了防止用户多次快速点击，需要加一个单次点击事件的处理</p>
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Each branch performs its action and reports an analytics event; for the done button
            // the report is sent before exportVideo, so it is recorded even when export is refused
            // for being shorter than 10 seconds.
            switch (v.getId()) {
                case R.id.tv_revoke:
                    revokeEdit();
                    reportEditAction("cancel");
                    break;
                case R.id.tv_cut:
                    cutCurrentPart();
                    reportEditAction("cut");
                    break;

                case R.id.tv_del:
                    deleteCurrentPart();
                    reportEditAction("delete");

                    break;

                case R.id.tv_handle_video:
                    reportPreviewAction("done");
                    exportVideo();
                    break;
                // Back goes through the same discard confirmation as handleBackPressed.
                case R.id.tv_back:
                    reportPreviewAction("cancel");
                    handleBackPressed();
                    break;
            }
        }
    };

    /**
     * Back never leaves directly: the editor closes only from the dialog's onCancel callback.
     */
    public void handleBackPressed() {
        showDiscardDialog();
    }

    /**
     * Assigned near the end of initViews, after the play-state listener that reads it has been
     * registered, which is why that listener null-checks it.
     */
    private GestureController gestureController;

    /**
     * 代表当前是否是seek状态
     */
    private boolean seeking = false;

    /**
     * 暂停播放时保留当前位置
     */
    private long pausedPosition;
    /**
     * Sum in milliseconds of the kept parts' durations, starting as the full video length. It is
     * the denominator for time/scale conversion, the total shown in the label and the value
     * checked against the 10 second export minimum.
     */
    private long totalDuration;

    /**
     * Seeds partList with one part covering 0..duration in time and 0..max scale on the track,
     * called after the track view has received the list, path and duration.
     */
    private void addWholeVideoPart() {
        VideoPartInfo videoPartInfo = new VideoPartInfo();
        videoPartInfo.setStartTime(0);
        videoPartInfo.setEndTime(duration);
        videoPartInfo.setStartScale(0);
        videoPartInfo.setEndScale(trackView.getMaxScale());
        partList.add(videoPartInfo);
        refreshTrackView();
    }

    /**
     * For parts lasting 4000 and 9000 ms, totalDuration becomes 13000.
     */
    private void updateTotalDuration() {
        long tempTotalTime = 0;
        for (int i = 0; i < partList.size(); i++) {
            VideoPartInfo videoPartInfo = partList.get(i);
            tempTotalTime += videoPartInfo.getDuration();
        }
        totalDuration = (int) tempTotalTime;
    }

    /**
     * Only an exact match with the maximum scale counts as the end of the track.
     */
    private void rewindIfAtEnd() {
        if (trackView.getCurrentScale() == trackView.getMaxScale()) {
            //当滑到最右边时 重置到第一段视频
            restartPlayback();
        }
    }

    /**
     * Each part is cloned rather than referenced, because cut, shift and delete change part
     * objects in place and would otherwise alter a saved snapshot.
     */
    private List<VideoPartInfo> copyPartList() {
        List<VideoPartInfo> videoPartInfos = new ArrayList<>();
        for (int i = 0; i < partList.size(); i++) {
            videoPartInfos.add(partList.get(i).clone());
        }
        return videoPartInfos;
    }

    /**
     * Reads the first part, so partList must not be empty; the next play starts at that part's
     * start time.
     */
    private void restartPlayback() {
        player.pausePlayback();
        player.setPlayFromStart(true);
        player.setStartTime(partList.get(0).getStartTime());
    }

    /**
     * 放弃视频编辑的提示对话框
     */
    private void showDiscardDialog() {
        // Leaving happens only in onCancel, which deletes the exporter's work files and finishes
        // the activity; onConfirm leaves the editor open.
        ConfirmDialog dialog = new ConfirmDialog(activity, "确定放弃视频编辑？", "放弃", "继续编辑");
        dialog.hideTitle();
        dialog.setConfirmTextColor(R.color.m4399youpai_primary_color);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                //删除视频文件
                cancelExport();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * 取消已经进行的视频压缩
     */
    private void cancelExport() {
        // The exporter exists only after the done button has been pressed, so before any export
        // there is nothing to delete.
        if (exporter != null)
            exporter.deleteWorkFiles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_video_editor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy; the subscriber finishes the host activity when an
        // upload page close event arrives.
        EventBus.getDefault().register(this);
        LiveWindowManager.getInstance().closeFloatWindowByLiveList();
    }

    @Override
    protected void initViews() {
        applyNotchPadding();
        player = (PreviewVideoPlayer) findViewById(R.id.player);
        trackView = (VideoEditorTrackView) findViewById(R.id.editor_track_view);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        backView = findViewById(R.id.tv_back);
        doneView = findViewById(R.id.tv_handle_video);
        revokeView = findViewById(R.id.tv_revoke);
        cutView = findViewById(R.id.tv_cut);
        deleteView = findViewById(R.id.tv_del);
        updateTimeLabels(0);
        clickListener.setIntervalMillis(500);
        backView.setOnClickListener(clickListener);
        doneView.setOnClickListener(clickListener);
        revokeView.setOnClickListener(clickListener);
        cutView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        // Playback progress is delivered to onProgress, which drives the track position and
        // labels.
        player.setOnProgressUpdateListener(this);
        player.setAutoPlay(false);
        player.setVideoPath(videoPath);
        // The player's end time is the full source length, not totalDuration.
        player.setEndTime(duration);
        player.setOnPlayStateChangeListener(new PreviewVideoPlayer.PlayStateListener() {

            // On replay the track scrolls back to the start of the first part and selects it.
            @Override
            public void onReplay() {

                // 滚动Timeline
                VideoPartInfo partInfo = partList.get(0);
                trackView.setCurrentScale(partInfo.getStartScale());
                trackView.setCurrentVideoPartInfo(partInfo);
            }

            @Override
            public void onPlayStateChanged(boolean playing) {
                // Gesture seeking is allowed only while playback is paused.
                if (gestureController != null) {
                    gestureController.setSeekEnabled(!playing);
                }
            }
        });
        trackView.setVideoPartInfoList(partList);
        trackView.setVideoPath(videoPath);
        trackView.setDuration(duration);

        trackView.setOnTrackViewChangeListener(new VideoThumbTrackView.OnTrackViewChangeListener() {

            // Snapshot taken when a touch starts and compared with the current parts when the drag
            // is released.
            private EditorStepState currentStepState;

            /**
             * 当前滚动状态变化时的调用
             */
            @Override
            public void onScrollFinished() {
                // Applies the last seek target once scrolling settles.
                finishSeeking();
            }

            /**
             * 监听微移Timeline时的监听回调
             */
            @Override
            public void onScaleChanged(int scale, float delta) {
                // 找到当前时间对应的视频分段信息
                long seekPosition = scaleToTime(scale);
                // scaleToTime returns -1 for a scale that falls in the spacing between parts; then
                // the seek, label and cut-button updates are skipped, while the delete button is
                // still refreshed.
                if (seekPosition >= 0) {
                    // 跳转到指定位置
                    seekTo(seekPosition);
                    // The label shows edited-timeline time (kept durations before the current part
                    // plus the offset inside it), not the source position.
                    updateTimeLabels(toCurrentPartTime(seekPosition));
                    updateCutButton();
                }
                updateDeleteButton();
                // 上报滑动
                reportSliderAction("slide");
            }

            @Override
            public void onPartSelected(VideoPartInfo partInfo) {
                // Seeks with player.seekTo and leaves the seeking flag unset, so finishSeeking
                // will not reapply an older target.
                player.seekTo(partInfo.getStartTime());
                updateTimeLabels(toCurrentPartTime(partInfo.getStartTime()));
                updateCutButton();
            }

            /**
             * 监听触摸状态变化的方法
             */
            @Override
            public void onTouchStateChanged(boolean touching) {
                // Any touch on the track pauses playback, whether it starts or ends.
                if (player.isPlaying()) {
                    player.pausePlayback();
                }

                if (touching) {
                    // May be null when no part is current, in which case a later release pushes
                    // nothing.
                    currentStepState = createEditorState();
                }
            }

            // Looks up the part at the snapshot's selected index in both the snapshot and the live
            // list; only start or end time changes count, so a drag that moves nothing on the
            // timeline adds no undo step. The live list must still have that index.
            private boolean hasRangeChanged(EditorStepState oldState) {
                int partIndex = oldState.getCurrentIndex();
                VideoPartInfo oldPartInfo = oldState.getVideoPartInfoList().get(partIndex);
                VideoPartInfo newPartInfo = partList.get(partIndex);
                boolean result = oldPartInfo.getStartTime() != newPartInfo.getStartTime() || oldPartInfo.getEndTime() != newPartInfo.getEndTime();
                return result;
            }

            @Override
            public void onDragStateChanged(boolean released) {
                // Only a release can push a snapshot, and only when it differs from the current
                // parts.
                if (released) {
                    // 松手就推入当前的栈
                    // 这里检查是否真的对时间范围有改动
                    if (currentStepState != null) {

                        // 判断是否可以加入数组
                        if (hasRangeChanged(currentStepState)) {
                            // 加入数组
                            pushState(currentStepState);
                        }
                        // 上报滚动
                        reportSliderAction("drage_clip");
                    }
                }
                // Cleared on every drag state change so a snapshot is never reused by a later
                // drag.
                currentStepState = null;
                finishSeeking();
            }
        });
        // Fired after a part's start or end handle is dragged: totalDuration is recomputed first
        // because the label conversion below depends on it, then the player seeks to the moved
        // edge.
        trackView.setOnPartRangeChangeListener(new VideoEditorTrackView.OnPartRangeChangeListener() {
            @Override
            public void onPartRangeChanged(int partIndex, VideoPartInfo changedPartInfo, boolean startChanged) {

                updateTotalDuration();
                // 滚动到改变的位置
                long partTime = startChanged ? changedPartInfo.getStartTime() : changedPartInfo.getEndTime();
                seekTo(partTime);
                // When the start moved, the label time is the global time at which this part
                // begins. For parts 0–4000 and 6000–15000, moving the second part's start gives
                // toGlobalTime(first part, 4000) = 4000. For the first part the previous part is
                // null and the time is 0.
                partTime = startChanged ? endTimeOfPartBefore(partIndex) : partTime;

                long globalTime = 0;
                if (startChanged) {
                    globalTime = toGlobalTime(partBefore(partIndex), partTime);
                } else {
                    // When the end moved, the edge time is converted against the current part.
                    globalTime = toCurrentPartTime(partTime);
                }
                updateTimeLabels(globalTime);
                // 修改完时间之后 当前播放进度就在编辑时间范围上 故无法剪切
                cutView.setEnabled(false);
            }

            /**
             * 获取指定切换段落前面一段的结束时间
             */
            private long endTimeOfPartBefore(int currentIndex) {
                // Returns 0 for the first part, which has no predecessor.
                VideoPartInfo partBefore = partBefore(currentIndex);
                return partBefore != null ? partBefore.getEndTime() : 0;
            }

            private VideoPartInfo partBefore(int index) {
                // Returns null for index 0 or for an index past the end of the list.
                return index > 0 && index - 1 < partList.size() ? partList.get(index - 1) : null;
            }
        });

        // seek 对话框初始化
        gestureController = new GestureController(activity, player, player.getTextureView());
        gestureController.setGestureCallback(new GestureController.GestureCallback() {
            @Override
            public void onSeekStart() {
                player.hidePlayButton();
            }

            @Override
            public void onSeek(long selectTime) {

                // Moves the track to the clamped scale, shows global time in the overlay and
                // labels, and seeks the player to the source time of that scale.
                int selectScale = deltaToScale(selectTime);

                trackView.scrollToScale(selectScale, true);
                long showTime = scaleToTimeOf(selectScale);
                gestureController.showSeekProgress(showTime, totalDuration);
                seekTo(scaleToTime(selectScale));
                updateTimeLabels(showTime);
                updateCutButton();
                updateDeleteButton();
            }

            // One scale unit is 20 ms of gesture delta, so from scale 100 a delta of +1000 gives
            // 150. The result is clamped to 0..max scale, and a scale that lands in a gap is
            // snapped according to the drag direction.
            private int deltaToScale(long selectTime) {
                int scale = (int) (trackView.getCurrentScale() + selectTime / 20);

                if (scale < 0) {
                    scale = 0;
                } else if (scale > trackView.getMaxScale()) {
                    scale = trackView.getMaxScale();
                } else if (!isInAnyPart(scale)) {
                    scale = clampScaleForDelta(scale, selectTime);
                }

                return scale;
            }

            private long scaleToTimeOf(int scale) {
                // Removes the spacing scale units, then scales proportionally: with max scale
                // 1040, 3 parts and spacing 20, content is 1000 units, so scale 500 with
                // totalDuration 20000 gives 10000 ms. The result is capped at totalDuration.
                long time = Math.round(1f * scale / (trackView.getMaxScale() - (partList.size() - 1) * getPartSpacing()) * totalDuration);
                if (time > totalDuration) {
                    time = totalDuration;
                }
                return time;
            }

            // True when the scale lies within the scale range of at least one part.
            private boolean isInAnyPart(int scale) {
                for (int i = 0; i < partList.size(); i++) {
                    VideoPartInfo partInfo = partList.get(i);
                    if (partInfo.inScaleRange(scale)) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * 当前播放时间不在视频范围内
             * @return 调整后的范围
             */
            private int clampScaleForDelta(int originScale, long delta) {
                // Forward drags jump to the start of the part after the gap and backward drags
                // jump to the end of the part before it. The gap is searched at the track's
                // current scale, not at originScale, and originScale is kept when no gap is found
                // there.
                VideoPartInfo partInfo = null;
                if (delta > 0) {
                    partInfo = findPartAfterGap();
                    if (partInfo != null) {
                        // 找到前面第一个位置
                        return partInfo.getStartScale();
                    } else {
                        return originScale;
                    }
                } else {
                    partInfo = findPartBeforeGap();
                    if (partInfo != null) {
                        return partInfo.getEndScale();
                    } else {
                        return originScale;
                    }
                }
            }

            @Override
            public void onSeekEnd() {
                // Restores the play button, then applies the final seek target through
                // finishSeeking.
                player.showPlayButton();
                finishSeeking();
                PreviewVideoPlayer.reportOperation("slide");
            }
        });
        // Runs last, once all track listeners are in place.
        addWholeVideoPart();
    }

    /**
     * 查找当前刻度之后的Part
     * <p/>
     * <p>根据当前刻度，寻找之后的Part分段</p>
     *
     * @return 符合条件的 {@link VideoPartInfo} 对象
     */
    private VideoPartInfo findPartAfterGap() {
        // A scale strictly between one part's end scale and the next part's start scale is in a
        // gap; the later part is returned. Returns null when the scale is inside or on the edge of
        // a part, or when only one part exists.
        for (int i = 0; i < partList.size(); i++) {
            VideoPartInfo partInfo = partList.get(i);
            // 确定下一个元素
            if (i + 1 < partList.size()) {
                VideoPartInfo nextPart = partList.get(i + 1);
                int currentScale = trackView.getCurrentScale();
                if (currentScale > partInfo.getEndScale() && currentScale < nextPart.getStartScale()) {
                    return nextPart;
                }
            }
        }

        return null;
    }

    /**
     * 获取间隔大小对应的刻度距离
     * <p/>
     * <p>获取Part之间间隔的刻度距离</p>
     *
     * @return 间隔大小对应的刻度距离
     */
    private int getPartSpacing() {
        return trackView.getPartSpacing();
    }

    /**
     * 查找当前刻度之前的Part
     * <p/>
     * <p>根据当前刻度，寻找之前的Part分段</p>
     *
     * @return 符合条件的 {@link VideoPartInfo} 对象
     */
    private VideoPartInfo findPartBeforeGap() {
        // Uses the same strict gap test but returns the part before the gap.
        for (int i = 1; i < partList.size(); i++) {
            VideoPartInfo nextPart = partList.get(i);
            VideoPartInfo currentPartInfo = partList.get(i - 1);
            int currentScale = trackView.getCurrentScale();
            if (currentScale > currentPartInfo.getEndScale() && currentScale < nextPart.getStartScale()) {
                return currentPartInfo;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // The player is released before the superclass teardown; the registration check avoids
        // unregistering twice.
        player.release();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadPageCloseEvent model) {
        // The UploadPageCloseEvent is ignored when the host activity is already destroyed.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            // Finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }

    /**
     * Returns null when no part is current; otherwise records cloned parts, totalDuration, max
     * scale and the index of the current part, which is what restoreState and hasRangeChanged read
     * back.
     */
    private EditorStepState createEditorState() {
        VideoPartInfo currentPart = getCurrentPart();
        if (currentPart == null) {
            return null;
        }
        EditorStepState stepState = new EditorStepState();
        stepState.setVideoPartInfoList(copyPartList());
        stepState.setTotalTime(totalDuration);
        stepState.setMaxScale(trackView.getMaxScale());
        stepState.setCurrentIndex(partList.indexOf(currentPart));
        return stepState;
    }

    /**
     * 将当前编辑状态压入栈
     */
    private void pushCurrentState() {
        EditorStepState state = createEditorState();
        // With no current part there is nothing to snapshot, and revoke could not restore null.
        if (state != null) {
            pushState(state);
        }
    }

    /**
     * Splits the current part at the player position, after snapshotting for undo. Example with
     * spacing 20: part 0–10000 ms at scale 0–500, cut at 4000 ms with track scale 200. The new
     * part gets 4000–10000 ms and scale 220–520, the old part becomes 0–4000 ms at 0–200, later
     * parts move right by 20, max scale grows by 20, and the track scrolls to 220.
     */
    private void cutCurrentPart() {
        pausePlayerAndTrack();
        pushCurrentState();
        VideoPartInfo currentPart = getCurrentPart();
        if (currentPart != null) {
            VideoPartInfo newPart = new VideoPartInfo();
            newPart.setStartTime(player.getCurrentPosition());
            newPart.setEndTime(currentPart.getEndTime());
            newPart.setStartScale(trackView.getCurrentScale() + getPartSpacing());
            newPart.setEndScale(currentPart.getEndScale() + getPartSpacing());
            // The draw offset is the thumbnail index at the new start, and the init offset is that
            // start's position on the unedited track.
            newPart.setDrawOffset(thumbIndexAt(newPart.getStartTime()));
            newPart.setInitOffset(timeToInitOffset(newPart.getStartTime()));
            currentPart.setEndTime(player.getCurrentPosition());
            currentPart.setEndScale(trackView.getCurrentScale());
            int index = partList.indexOf(currentPart);
            // The pre-increment inserts right after the current part and leaves index pointing at
            // the new part, so shifting starts with the part after it.
            partList.add(++index, newPart);
            shiftPartsFrom(index);
            trackView.setMaxScale(trackView.getMaxScale() + getPartSpacing());
            trackView.scrollToScale(trackView.getCurrentScale() + getPartSpacing(), true);
            trackView.refreshThumbs();
            updateDeleteButton();
            // Cut is disabled because the playhead now sits on a part boundary.
            cutView.setEnabled(false);
        }
        refreshTrackView();
    }

    /**
     * Removes the current part after snapshotting. The new max scale drops by the part's length
     * plus one spacing, so max 1040 with a part of length 300 and spacing 20 becomes 720. The
     * removed part's start scale is the fallback position.
     */
    private void deleteCurrentPart() {
        pausePlayerAndTrack();
        pushCurrentState();
        VideoPartInfo currentPartInfo = getCurrentPart();
        if (currentPartInfo != null) {
            int index = partList.indexOf(currentPartInfo);
            int maxScale = trackView.getMaxScale() - currentPartInfo.getLength() - getPartSpacing();
            int currentScale = currentPartInfo.getStartScale();
            partList.remove(currentPartInfo);
            updateTotalDuration();
            // Pulls later parts left to close the hole; restoreSelection then selects whichever
            // part now holds the index.
            updatePartScales(currentPartInfo, index);
            restoreSelection(index, currentScale, maxScale);
            updateDeleteButton();
        }
        refreshTrackView();
    }

    /**
     * The revoke button is enabled only while historyStack has entries; see updateRevokeButton.
     */
    private void revokeEdit() {
        pausePlayerAndTrack();
        restoreState();
    }

    /**
     * 处理视频并上传
     */
    private void exportVideo() {
        // 若全部片段的时长加起来小于 10秒
        if (totalDuration < 10000) {
            ToastUtil.showToast(activity, "视频不能小于10秒哦~");
            return;
        }

        // Created once and reused, so cancelExport can later delete the work files of an export
        // that was started.
        if (exporter == null) {
            exporter = new VideoExporter(activity);
        }

        // 如果视频编辑后没有改动的话，则不需要裁切用原来的视频
        if (historyStack.isEmpty()) {
            // Only the emptiness of the stack is tested, so edits that were all revoked count as
            // no change.
            exporter.prepareExisting(videoId, videoName, videoPath, totalDuration);
        } else {
            exporter.beginProcessing(partList, videoId, videoName, videoPath, totalDuration);
        }
    }

    private void refreshTrackView() {
        trackView.logParts();
    }

    /**
     * Replaces the list contents with the snapshot's cloned parts, then restores totalDuration and
     * max scale, selects the part that was current when the snapshot was taken, and seeks to its
     * start. Revoke, delete and cut availability is then recomputed.
     */
    private void restoreState() {
        EditorStepState oldState = historyStack.pop();
        List<VideoPartInfo> savedParts = oldState.getVideoPartInfoList();
        VideoPartInfo currentPartInfo = savedParts.get(oldState.getCurrentIndex());
        totalDuration = oldState.getTotalTime();
        partList.clear();
        partList.addAll(savedParts);
        trackView.setCurrentVideoPartInfo(currentPartInfo);
        trackView.setMaxScale(oldState.getMaxScale());
        trackView.setCurrentScale(currentPartInfo.getStartScale());
        trackView.refreshThumbs();
        player.seekTo(currentPartInfo.getStartTime());
        updateTimeLabels(toCurrentPartTime(currentPartInfo.getStartTime()));
        updateRevokeButton();
        updateDeleteButton();
        updateCutButton();
    }

    /**
     * If a part now occupies the deleted index, it is selected at its start. If the deleted part
     * was last (index equals size), the new last part is selected at its end and the label shows
     * totalDuration. Example: deleting index 2 of 3 selects index 1 at its end scale. With an
     * empty list only the fallback scale is applied.
     */
    private void restoreSelection(int part, int currentScale, int maxScale) {
        VideoPartInfo restoredPartInfo = null;
        if (part >= 0 && part < partList.size()) {
            restoredPartInfo = partList.get(part);
            currentScale = restoredPartInfo.getStartScale();
            player.seekTo(restoredPartInfo.getStartTime());
            trackView.setCurrentVideoPartInfo(restoredPartInfo);
            updateTimeLabels(toCurrentPartTime(restoredPartInfo.getStartTime()));
        }
        // Exclusive with the branch above, since that branch needs part < size.
        if (part == partList.size()) {
            part = part - 1;
            if (part >= 0) {
                restoredPartInfo = partList.get(part);
                currentScale = restoredPartInfo.getEndScale();
                player.seekTo(restoredPartInfo.getEndTime());
                trackView.setCurrentVideoPartInfo(restoredPartInfo);
                updateTimeLabels(totalDuration);
            }
        }
        trackView.setMaxScale(maxScale);
        trackView.setCurrentScale(currentScale);
        trackView.refreshThumbs();
    }

    /**
     * The revoke button is re-evaluated on each push.
     */
    private void pushState(EditorStepState state) {
        historyStack.push(state);
        updateRevokeButton();
    }

    /**
     * Acts only after seekTo has set the flag. It re-seeks with player.seekTo to the last target,
     * which seekTo uses player.seekToPosition for while dragging, and then rewinds if the track
     * sits at its end.
     */
    private void finishSeeking() {
        if (seeking) {
            seeking = false;
            player.seekTo(pausedPosition);
            rewindIfAtEnd();
        }
    }

    private void pausePlayerAndTrack() {
        if (player.isPlaying()) {
            player.pausePlayback();
        }

        trackView.release();
    }

    /**
     * Selection is owned by the track view and may be null.
     */
    private VideoPartInfo getCurrentPart() {
        return trackView.getCurrentVideoPartInfo();
    }

    /**
     * Cut is allowed only when the playhead is at least 1000 ms from both ends of the current
     * part. For part 2000–8000, position 2500 gives a start margin of 500, so it is disabled. With
     * no current part the button is left unchanged.
     */
    private void updateCutButton() {
        VideoPartInfo currentPart = getCurrentPart();
        if (currentPart != null) {
            long timePosition = player.getCurrentPosition();
            long start = timePosition - currentPart.getStartTime();
            long end = currentPart.getEndTime() - timePosition;
            cutView.setEnabled(start >= 1000 && end >= 1000);
        }
    }

    private void updateDeleteButton() {
        // Deleting needs at least two parts, so the last remaining part can never be removed.
        deleteView.setEnabled(partList.size() > 1 && getCurrentPart() != null);
    }

    private void updateRevokeButton() {
        revokeView.setEnabled(!historyStack.isEmpty());
    }

    private void applyNotchPadding() {
        NotchUtil.adaptNotch(findViewById(R.id.v_notch_padding));
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Missing extras default to 0. channel falls back to "renvania", and totalDuration starts as
        // the full video length.
        videoId = intent.getIntExtra("videoId", 0);
        // Every field read here is used by initViews.
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        duration = intent.getLongExtra("duration", 0);
        videoSize = intent.getLongExtra("videoSize", 0);
        channel = intent.getStringExtra("channel");

        // 渠道默认是 renvania
        if (channel == null) {
            channel = "renvania";
        }
        totalDuration = duration;
        LogUtil.i(LOG_TAG, "videoPath: " + videoPath);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pausePlayback();
        player.setPlayFromStart(false);
        // Remembers the position and clears play-from-start; resumePlayback seeks back here.
        pausedPosition = player.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    private void resumePlayback() {
        // The saved position is reapplied only when the player reports ready.
        if (player != null && player.isReady()) {
            player.seekTo(pausedPosition);
        }
    }

    /**
     * Records the target so finishSeeking and resumePlayback can reapply it; the flag stays set
     * until finishSeeking runs.
     */
    private void seekTo(long time) {
        seeking = true;
        pausedPosition = time;
        player.seekToPosition(time);
    }

    /**
     * 更新进度
     *
     * @param currentTime 进度时间 （毫秒）
     */
    private void updateTimeLabels(long currentTime) {
        // Negative times are shown as 0.
        if (currentTime < 0) {
            currentTime = 0;
        }

        currentTimeView.setText(TimeUtil.formatDurationClock(currentTime));
        totalTimeView.setText(TimeUtil.formatDurationClock(totalDuration));
        // An exact match with totalDuration, from playback, gestures, handle drags or delete,
        // rewinds playback to the first part and disables cut.
        if (currentTime == totalDuration) {
            // 如果当前滑到了视频末位 则重置为从头播放
            restartPlayback();
            cutView.setEnabled(false);
        }
    }

    /**
     * 移动指定的Part分段
     * <p/>
     * <p>切割后，将其后的Part分段向后移动一个间隔</p>
     *
     * @param startIndex 需要移动的起始索引
     */
    private void shiftPartsFrom(int startIndex) {
        // Parts after startIndex move right by one spacing. The length is read before the start
        // moves, and the end is rebuilt from the new start, so each part keeps its scale length.
        for (int i = startIndex + 1; i < partList.size(); i++) {
            VideoPartInfo part = partList.get(i);
            int length = part.getLength();
            part.setStartScale(part.getStartScale() + getPartSpacing());
            part.setEndScale(part.getStartScale() + length);
        }
    }

    /**
     * Linear within the part whose scale range contains the scale. For scale 200–500 mapped to
     * 4000–10000 ms, scale 350 gives 150/300·6000 + 4000 = 7000. Returns -1 when no part contains
     * the scale.
     */
    private long scaleToTime(int scale) {
        for (int i = 0; i < partList.size(); i++) {
            VideoPartInfo partInfo = partList.get(i);
            if (partInfo.inScaleRange(scale)) {
                return (long) (1f * (scale - partInfo.getStartScale()) / partInfo.getLength() * partInfo.getDuration()) + partInfo.getStartTime();
            }
        }
        return -1;
    }

    /**
     * Moves both track and player to the part's start and returns that time so callers can use it
     * as the new position.
     */
    private long seekToPart(VideoPartInfo partInfo) {
        trackView.setCurrentScale(partInfo.getStartScale());
        trackView.setCurrentVideoPartInfo(partInfo);
        player.seekTo(partInfo.getStartTime());
        return partInfo.getStartTime();
    }

    /**
     * 获取播放时间对应的Part分段的缩略图索引
     * <p/>
     * <p>根据某一Part片段的播放时间，获取Part片段对应的缩略图的索引</p>
     *
     * @param time Part片段的播放时间
     * @return 缩略图索引
     */
    private int thumbIndexAt(long time) {
        // Maps time onto the initial track length and wraps by the thumbnail count. Example:
        // duration 20000, initial length 1000 and time 4000 give 200, and with 60 thumbnails the
        // index is 20.
        int thunbSize = trackView.getThumbSize();
        int initLenght = (int) trackView.getInitMaxScale();
        int visibleTimeLen = Math.round(1f * time / duration * initLenght);
        int thumbIndex = visibleTimeLen % thunbSize;
        return thumbIndex;
    }

    /**
     * Same mapping without wrapping: 4000 ms of 20000 on a 1000-unit track gives 200.
     */
    private int timeToInitOffset(long time) {
        int init = (int) trackView.getInitMaxScale();
        int offset = Math.round(1f * time / duration * init);
        return offset;
    }

    /**
     * With more than one part, playback jumps over cut-out ranges. In a gap it jumps to the part
     * after the gap. Within 150 ms of the current part's end, or past it, it jumps to the next
     * part's start, unless that part starts exactly where this one ends. A single part is never
     * snapped.
     */
    private long snapToPartBoundary(long time) {
        if (partList.size() > 1) {
            VideoPartInfo currentPart = getCurrentPart();
            if (currentPart == null) {
                VideoPartInfo part = findPartAfterGap();
                if (part != null) {
                    time = seekToPart(part);
                }
            } else {
                VideoPartInfo part = findNextPart(currentPart);
                if (part != null) {
                    if (currentPart.getEndTime() == part.getStartTime()) {
                        // Don't snap
                    } else if (currentPart.getEndTime() - time <= 150) {
                        // Snap to start position of next part
                        time = seekToPart(part);
                    }
                }
            }
        }
        return time;
    }

    /**
     * 上报预览界面事件，点击返回和编辑发布按钮
     *
     * @param action cancel:点击取消按钮，done:点击编辑完成
     */
    public static void reportPreviewAction(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);

        // Every report sends one "action" parameter under a fixed event name.
        AnalyticsUtil.trackEventWithParams("upload_preview_button_click", map);
    }

    /**
     * 上报编辑操作事件
     */
    private static void reportEditAction(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        AnalyticsUtil.trackEventWithParams("upload_edit_operate_click", map);
    }

    /**
     * 上报滑动条事件，操作行为
     */
    private static void reportSliderAction(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        AnalyticsUtil.trackEventWithParams("upload_edit_slider_operate", map);
    }

    /**
     * Returns null when the part is last.
     */
    private VideoPartInfo findNextPart(VideoPartInfo part) {
        int index = partList.indexOf(part) + 1;
        if (index < partList.size()) {
            return partList.get(index);
        }
        return null;
    }

    /**
     * Maps global time onto the content length, adds one spacing per part before the current one,
     * then clamps into the current part. Example: total 13000, max 680, 2 parts and spacing 20
     * give 660 content units, so 6500 ms maps to 330, plus 20 for index 1 = 350. clampScale reads
     * the current part, so one must be selected.
     */
    private int timeToScale(long time) {
        int scale = Math.round((1f * time / totalDuration) * (trackView.getMaxScale() - (partList.size() - 1) * getPartSpacing()));
        VideoPartInfo currentPart = getCurrentPart();
        int dividers = partList.indexOf(currentPart);
        int spacing = dividers * getPartSpacing();
        scale += spacing;
        return clampScale(currentPart, scale);
    }

    /**
     * A scale past the part's end is pushed one spacing beyond it, the start of the next part's
     * region; onProgress treats a result at or above max scale as the end.
     */
    private int clampScale(VideoPartInfo currentPart, int scale) {
        if (scale < currentPart.getStartScale()) {
            scale = currentPart.getStartScale();
        } else if (scale > currentPart.getEndScale()) {
            scale = currentPart.getEndScale() + getPartSpacing();
        }
        return scale;
    }

    @Override
    public boolean onProgress(long position, long duration) {
        position = snapToPartBoundary(position);
        long globalTime = toCurrentPartTime(position);

        int currentScale = timeToScale(globalTime);
        if (currentScale >= trackView.getMaxScale()) {
            currentScale = trackView.getMaxScale();
            globalTime = totalDuration;

            // 如果播放到了末位的话 则重置为从头播放
            restartPlayback();
        }
        trackView.setCurrentScale(currentScale);
        updateTimeLabels(globalTime);
        updateCutButton();
        updateDeleteButton();
        return true;
    }

    /**
     * Converts using whatever part the track currently has selected.
     */
    private long toCurrentPartTime(long position) {
        VideoPartInfo currentPartInfo = getCurrentPart();
        return toGlobalTime(currentPartInfo, position);
    }

    /**
     * Adds the elapsed time inside the given part, with negative offsets clamped to 0, to the
     * durations of all parts before it. Example: parts of 4000 and 9000 ms with the second
     * starting at 6000; position 7500 gives 1500 + 4000 = 5500. A null part returns the position
     * unchanged.
     */
    private long toGlobalTime(VideoPartInfo currentPartInfo, long position) {
        long time = position;
        if (currentPartInfo != null) {
            int index = partList.indexOf(currentPartInfo);
            // 若小于0 为其他画面，不进行检测。 大于0的情况下，去计算总长度
            long deltaTime = position - currentPartInfo.getStartTime();
            int partTime = (int) (deltaTime <= 0 ? 0 : deltaTime);
            // 然后看当前是其间第几个
            for (int i = 0; i < index; i++) {
                VideoPartInfo savedPart = partList.get(i);
                partTime += savedPart.getDuration();
            }
            time = partTime;
        }
        return time;
    }

    /**
     * 更新其后的Part分段的缩放信息
     * <p/>
     * <p>当Part分段被删除后，其后的Part分段的缩放信息可能会被更改</p>
     *
     * @param part  移除的Part分段信息
     * @param index Part分段的Index
     */
    private void updatePartScales(VideoPartInfo part, int index) {
        // The part now at the removed index takes the removed part's start scale, and each later
        // part starts one spacing after its predecessor ends, keeping its length. Example: removed
        // part 220–520 and next part 540–700; the next part becomes 220–380.
        VideoPartInfo lastPart = part;
        for (int i = index; i < partList.size(); i++) {
            part = partList.get(i);
            int length = part.getLength();
            if (i == index) {
                part.setStartScale(lastPart.getStartScale());
            } else {
                part.setStartScale(lastPart.getEndScale() + getPartSpacing());
            }
            part.setEndScale(part.getStartScale() + length);
            lastPart = part;
        }
    }
}
