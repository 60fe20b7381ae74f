/*
 * Overlays a scrolling thumbnail track with two trim handles and a centered progress line, and
 * turns touches into seeking and trimming of video parts. The track scale under the view's
 * horizontal center picks the current part, and its start and end scales position the handles
 * whenever the track scrolls. Dragging a handle converts pixel movement into milliseconds, changes
 * that part's start or end time, recomputes its scale length, repacks all parts with fixed
 * spacing, shrinks the track's maximum scale and reports through OnPartRangeChangeListener.
 * Touches not on a handle go to the track, and a still tap jumps to the part under it.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.VideoPartInfo;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.List;

/**
 * 视频编辑滚动轨道
 */
public class VideoEditorTrackView extends FrameLayout {

    /**
     * Receives the part's index in the list, the part, and true when its start (left handle)
     * moved.
     */
    public interface OnPartRangeChangeListener {
        void onPartRangeChanged(int index, VideoPartInfo partInfo, boolean isFromVideoHead);
    }

    private Context context;

    private VideoThumbTrackView trackView;
    private ImageView leftThumb;
    private ImageView rightThumb;
    private ImageView progressIndicator;

    /**
     * 轨道拖动监听回调
     */
    private VideoThumbTrackView.OnTrackViewChangeListener trackViewListener;
    private OnPartRangeChangeListener partRangeListener;

    /**
     * Reused on every handle hit test.
     */
    private Rect leftThumbHitRect;
    private Rect rightThumbHitRect;

    /**
     * 当前所有时间段数据
     */
    private List<VideoPartInfo> partInfoList;
    /**
     * Handle pressed on ACTION_DOWN, or null when the touch began elsewhere; pressedPartInfo is
     * the part that was current at that moment and is the one being trimmed.
     */
    private ImageView draggingThumb;
    private VideoPartInfo pressedPartInfo;
    /**
     * Cache for getCurrentVideoPartInfo; can also be set from outside.
     */
    private VideoPartInfo currentPartInfo;

    private int touchSlop;
    /**
     * moveThreshold (1dp) decides whether an up event counts as a tap; touchSlop (system value)
     * decides when a handle press becomes a drag, and is also the per-event step used when the
     * finger leaves the handle range.
     */
    private int moveThreshold;
    private int hitPadding;
    /**
     * clickHandled keeps onDragStateChanged from firing after a tap; rangeAdjusted records that a
     * drag already reported a change, so ACTION_UP does not report it again.
     */
    private boolean clickHandled;
    private boolean hasMoved;

    private int partSpacing;
    /**
     * Horizontal finger range during a handle drag: from trailingMargin (70dp) to the width minus
     * the handle width minus trailingMargin, set in onSizeChanged.
     */
    private int minThumbX;
    private int maxThumbX;
    private int trailingMargin;
    /**
     * Total video length in milliseconds, used for every time-to-scale conversion; must be set
     * before any drag.
     */
    private long duration;
    private int downX;
    /**
     * lastX holds the x of the previous move, so each drag step uses only the delta since then.
     */
    private int lastX;
    private boolean isDragging;
    private boolean rangeAdjusted;

    /**
     * Left x of the progress line when it sits at the horizontal screen center.
     */
    private int indicatorStartX;

    public VideoEditorTrackView(@NonNull Context context) {
        this(context, null);
    }

    public VideoEditorTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditorTrackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        leftThumbHitRect = new Rect();
        rightThumbHitRect = new Rect();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        moveThreshold = DensityUtil.dpToPx(context, 1);
        hitPadding = DensityUtil.dpToPx(context, 8);
        partSpacing = DensityUtil.dpToPx(this.context, 5);
        trailingMargin = DensityUtil.dpToPx(this.context, 70);
        minThumbX = trailingMargin;
        initLayout();
    }

    private boolean isTouchingRightThumb(int x, int y) {
        rightThumb.getHitRect(rightThumbHitRect);
        // Widened by hitPadding (8dp) on both sides, horizontally only, so the narrow handle is
        // easier to hit.
        rightThumbHitRect.left -= hitPadding;
        rightThumbHitRect.right += hitPadding;
        return rightThumbHitRect.contains(x, y);
    }

    /**
     * 按照传入x，y定位到对应当前点之前的位置
     * 选择对应的时间段作为播放区域
     * 备注:如果播放点在当前播放区域范围内，或点击的是左右滑块，不移动
     *
     * @param x 点击点
     * @param y 点击点
     */
    private void seekToPart(int x, int y) {
        // The view's horizontal center shows the current scale, so a tap maps by its distance from
        // center: width 1080, current scale 500 and a tap at x 740 give 500 + 200 = 700.
        int seekStartScale = getCurrentScale() + (x - getWidth() / 2);
        if (seekStartScale < 0 || seekStartScale > getMaxScale()) {
            return;
        }
        // A tap outside the track range, inside the already current part, or on a handle leaves
        // the position unchanged.
        VideoPartInfo part = getCurrentVideoPartInfo();
        if (part != null && part.inScaleRange(seekStartScale)) {
            return;
        }
        if (isTouchingLeftThumb(x, y) || isTouchingRightThumb(x, y)) {
            return;
        }
        for (int i = 0; i < partInfoList.size(); i++) {
            part = partInfoList.get(i);
            if (part.inScaleRange(seekStartScale)) {
                // Jumps to the start of the first part containing the tapped scale; a scale no
                // part contains changes nothing.
                scrollToScale(part.getStartScale(), true);
                if (trackViewListener != null) {
                    trackViewListener.onPartSelected(part);
                }
                break;
            }
        }
    }

    private void rebuildChildViews() {
        // Child order sets the z-order: the track at the bottom, then both handles, then the
        // progress line on top.
        removeAllViews();
        addView(trackView);
        addView(leftThumb);
        addView(rightThumb);
        addView(progressIndicator);
    }

    /**
     * 获取左右滑块高度
     *
     * @return 滑块高度
     */
    private int getThumbHeight() {
        // 50dp is rounded down to an even pixel count, e.g. 75 px becomes 74, before twice the 1dp
        // size is added.
        int thumbHeight = DensityUtil.dpToPx(context, 50);
        if (thumbHeight % 2 != 0) {
            thumbHeight -= 1;
        }
        return thumbHeight + DensityUtil.dpToPx(context, 1) * 2;
    }

    private void initChildViews() {
        int thumbHeight = getThumbHeight();
        int thumbWidth = DensityUtil.dpToPx(context, 14);
        LayoutParams lp = new LayoutParams(thumbWidth,
                thumbHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        leftThumb = new ImageView(context);
        leftThumb.setImageResource(R.drawable.m4399_png_video_editor_thumb_left);
        leftThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        leftThumb.setLayoutParams(lp);

        lp = new LayoutParams(thumbWidth, thumbHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        rightThumb = new ImageView(context);
        rightThumb.setImageResource(R.drawable.m4399_png_video_editor_thumb_right);
        rightThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        rightThumb.setLayoutParams(lp);
        //屏幕宽度减去接缝宽度再除以2
        indicatorStartX = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(context, 2)) / 2;
        // 2dp wide and 68dp tall, the same height onMeasure uses.
        lp = new LayoutParams(DensityUtil.dpToPx(context, 2), DensityUtil.dpToPx(context, 68));
        progressIndicator = new ImageView(context);
        progressIndicator.setBackgroundResource(R.drawable.m4399_xml_shape_video_editor_progress_indicator);
        progressIndicator.setLayoutParams(lp);
        progressIndicator.setX(indicatorStartX);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        trackView = new VideoThumbTrackView(context);
        trackView.setLayoutParams(lp);
        trackView.setOnScrollChangeListener(new VideoThumbTrackView.OnScrollChangeListener() {
            @Override
            public void onScrolled(int scrollX) {
                // During a drag the handle methods place the handles themselves, so scroll
                // callbacks must not move them back to the part edges.
                if (!isDragging) {
                    updateThumbPosition(scrollX);
                }
            }
        });
    }

    private void initLayout() {
        initChildViews();
        rebuildChildViews();
        // A ViewGroup skips onDraw by default; this enables it for the invalidate in
        // refreshThumbs.
        setWillNotDraw(false);
    }

    /**
     * 滚动到按下片段被拖动一端的刻度
     */
    private void snapPressedToEdge() {
        if (pressedPartInfo == null) {
            return;
        }
        // The left handle scrolls to the part's start scale and the right handle to its end scale;
        // the handles are then re-placed for the new scroll.
        if (draggingThumb == leftThumb) {
            scrollToScale(pressedPartInfo.getStartScale(), true);
        } else {
            scrollToScale(pressedPartInfo.getEndScale(), true);
        }
        refreshThumbs();
    }

    /**
     * 更新每段位置，长度，播放进度改变的时候，重新计算其他片段
     */
    private void relayoutParts() {
        VideoPartInfo previousInfo = null;
        // Repacks parts from scale 0, keeping each length: lengths 300 and 200 with spacing 15
        // give ranges 0 to 300 and 315 to 515, so a change in one part shifts every part after it.
        for (int i = 0; i < partInfoList.size(); i++) {
            VideoPartInfo info = partInfoList.get(i);
            int length = info.getLength();
            info.setStartScale(previousInfo == null ? 0 : previousInfo.getEndScale() + getPartSpacing());
            info.setEndScale(info.getStartScale() + length);
            previousInfo = info;
        }
    }

    /**
     * 获取屏幕中心线指向的刻度
     *
     * @return 刻度
     */
    public int getCurrentScale() {
        return trackView.getCurrentScale();
    }

    /**
     * 获取当前片段
     *
     * @return 视频片段信息
     */
    public VideoPartInfo getCurrentVideoPartInfo() {
        // Checks the cached part first, then scans the list in order and caches the first match;
        // returns null when the center scale lies in no part. partInfoList must already be set.
        int scale = trackView.getCurrentScale();
        if (currentPartInfo != null) {
            if (currentPartInfo.inScaleRange(scale)) {
                return currentPartInfo;
            }
        }
        for (int i = 0; i < partInfoList.size(); i++) {
            VideoPartInfo part = partInfoList.get(i);
            if (part.inScaleRange(scale)) {
                currentPartInfo = part;
                return currentPartInfo;
            }
        }
        return null;
    }

    public int getInitMaxScale() {
        return trackView.getInitMaxScale();
    }

    public int getMaxScale() {
        return trackView.getMaxScale();
    }

    public int getPartSpacing() {
        return partSpacing;
    }

    public int getThumbSize() {
        return trackView.getThumbSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = DensityUtil.dpToPx(context, 68);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rightmost finger x for a handle drag; it needs the handle's measured width, so it is
        // computed once the size is known.
        maxThumbX = getWidth() - leftThumb.getWidth() - trailingMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears every drag flag; a handle hit makes this a handle gesture
                // whose moves are not passed to the track.
                isDragging = false;
                rangeAdjusted = false;
                hasMoved = false;
                clickHandled = false;
                downX = x;
                lastX = x;
                draggingThumb = null;
                if (isTouchingLeftThumb(x, y)) {
                    draggingThumb = leftThumb;
                    pressedPartInfo = getCurrentVideoPartInfo();
                } else if (isTouchingRightThumb(x, y)) {
                    draggingThumb = rightThumb;
                    pressedPartInfo = getCurrentVideoPartInfo();
                }
                if (trackViewListener != null) {
                    // Reports true only when the press landed on a handle.
                    trackViewListener.onTouchStateChanged(draggingThumb != null);
                }
                if (draggingThumb != null) {
                    // Consumed here so the track does not start scrolling from a handle press.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch that did not start on a handle and never moved more than 1dp is a tap:
                // it may jump to another part, and clickHandled stops onDragStateChanged from
                // firing for it.
                if (draggingThumb == null && !hasMoved) {
                    seekToPart(x, y);
                    clickHandled = true;
                }
                if (isDragging) {
                    // A drag with no accepted step still reports the pressed part once.
                    if (!rangeAdjusted) {
                        notifyPartRangeChanged(pressedPartInfo, draggingThumb == leftThumb);
                    }
                    // The line returns to center and the track snaps to the dragged edge of the
                    // part.
                    progressIndicator.setX(indicatorStartX);
                    snapPressedToEdge();
                }
                if (trackViewListener != null && !clickHandled) {
                    trackViewListener.onDragStateChanged(isDragging);
                }
                hasMoved = false;
                clickHandled = false;
                // Handle gestures end here without reaching the track; other gestures fall through
                // so the track can finish its own scroll.
                if (draggingThumb != null) {
                    isDragging = false;
                    draggingThumb = null;
                    downX = 0;
                    pressedPartInfo = null;
                    logParts();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // hasMoved is recomputed from the total distance to the down point, so a finger
                // that returns near it counts as not moved.
                hasMoved = Math.abs(x - downX) > moveThreshold;
                if (!isDragging && draggingThumb != null && Math.abs(x - downX) > touchSlop) {
                    // A handle press becomes a drag only after it moves past the system touch
                    // slop.
                    isDragging = true;
                }
                if (isDragging) {
                    trackView.setTrackingByUser(false);
                    adjustPartByScroll(x);
                }
                if (draggingThumb != null) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Non-handle events, including the down that starts a scroll, go to the track.
        trackView.onTouchEvent(event);
        return true;
    }

    /**
     * 拦截全部触摸事件，统一由onTouchEvent处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps child views from receiving touches directly.
        return true;
    }

    public void setCurrentScale(int currentScale) {
        trackView.setCurrentScale(currentScale);
    }

    public void setCurrentVideoPartInfo(VideoPartInfo currentVideoPartInfo) {
        this.currentPartInfo = currentVideoPartInfo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxScale(int maxScale) {
        trackView.setMaxScale(maxScale);
    }

    public void setOnPartRangeChangeListener(OnPartRangeChangeListener partRangeListener) {
        this.partRangeListener = partRangeListener;
    }

    public void setOnTrackViewChangeListener(VideoThumbTrackView.OnTrackViewChangeListener changeListener) {
        this.trackViewListener = changeListener;
        // Also kept here for the touch, drag and part-selection callbacks this view sends itself.
        trackView.setOnTrackViewChangeListener(changeListener);
    }

    /**
     * 设置视频片段列表
     *
     * @param partInfoList 视频片段列表
     */
    public void setVideoPartInfoList(List<VideoPartInfo> partInfoList) {
        // The drag code later edits these parts in place.
        this.partInfoList = partInfoList;
        trackView.setVideoPartInfoList(partInfoList);
    }

    /**
     * 设置视频路径
     *
     * @param videoPath 视频路径
     */
    public void setVideoPath(String videoPath) {
        trackView.setVideoPath(videoPath);
    }

    private boolean isTouchingLeftThumb(int x, int y) {
        leftThumb.getHitRect(leftThumbHitRect);
        leftThumbHitRect.left -= hitPadding;
        leftThumbHitRect.right += hitPadding;
        return leftThumbHitRect.contains(x, y);
    }

    private void updateThumbPosition(int scrollX) {
        // The handles frame the part under the center: the left handle's right edge sits at its
        // start scale and the right handle's left edge at its end scale, both relative to scrollX.
        // With no part, both handles are hidden.
        VideoPartInfo part = getCurrentVideoPartInfo();
        if (part != null) {
            leftThumb.setVisibility(VISIBLE);
            rightThumb.setVisibility(VISIBLE);
            setLeftThumbX(part.getStartScale() - scrollX);
            setRightThumbX(part.getEndScale() - scrollX);
        } else {
            leftThumb.setVisibility(GONE);
            rightThumb.setVisibility(GONE);
        }
    }

    private boolean isValidEndTime(long endTime, VideoPartInfo part) {
        // Accepts a new start time only if it differs from the current start and leaves at least
        // 1000 ms before the end.
        return endTime != part.getStartTime()
                && part.getEndTime() - endTime >= 1000L;
    }

    /**
     * 拖动结束点
     *
     * @param x    拖动到的新x坐标
     * @param part 要拖动的对象
     */
    private void dragEndThumb(int x, VideoPartInfo part) {
        final boolean valid;
        // Milliseconds per scale unit, by integer division: 10000 ms over length 500 gives 20, so
        // a 10px move changes the end by 200 ms.
        long timePerPixel = part.getDuration() / part.getLength();
        long endTime = part.getEndTime();
        int offset;
        // Outside the allowed finger range the handle stays put and the end keeps moving by
        // touchSlop per event in that direction; valid marks whether the handle itself may move.
        if (x < minThumbX) {
            offset = -touchSlop;
            valid = false;
        } else if (x > maxThumbX) {
            offset = touchSlop;
            valid = false;
        } else {
            offset = x - lastX;
            valid = true;
        }
        // No step without movement, and none to the right once the end already equals the full
        // duration.
        if (offset == 0 || (endTime == duration && offset > 0)) {
            return;
        }
        endTime += timePerPixel * offset;
        // Clamped to the video length; the next check keeps it changed and at least 1000 ms after
        // the start.
        endTime = endTime > duration ? duration : endTime;
        if (!isValidStartTime(endTime, part)) {
            return;
        }
        if (valid) {
            // The handle moves by the same delta and the line sits just left of it.
            x = (int) (rightThumb.getX() + offset);
            setRightThumbX(x);
            progressIndicator.setX(x - progressIndicator.getWidth());
        }
        applyEndTime(part, endTime);
        // Re-placed because applyEndTime scrolls the track.
        setLeftThumbX(part.getStartScale() - trackView.getScrollX());

        rangeAdjusted = true;

        notifyPartRangeChanged(part, false);

    }

    private void scrollTrackTo(int newScale) {
        trackView.setScaleSilently(newScale);

    }

    /**
     * 拖动开始点
     *
     * @param x    拖动到的新x坐标
     * @param part 要拖动的对象
     */
    private void dragStartThumb(int x, VideoPartInfo part) {
        final boolean valid;
        long timePerPixel = part.getDuration() / part.getLength();
        long startTime = part.getStartTime();
        int offset;
        if (x < minThumbX) {
            offset = -touchSlop;
            valid = false;
        } else if (x > maxThumbX) {
            offset = touchSlop;
            valid = false;
        } else {
            offset = x - lastX;
            valid = true;
        }
        // No step without movement, and none to the left once the start is already 0; the result
        // is then clamped to 0.
        if (offset == 0 || (startTime == 0 && offset < 0)) {
            return;
        }
        startTime += timePerPixel * offset;
        startTime = startTime < 0 ? 0 : startTime;
        if (!isValidEndTime(startTime, part)) {
            return;
        }
        if (valid) {
            x = (int) (leftThumb.getX() + offset);
            // splitX is the handle's right edge, where the part's start sits; the track's minimum
            // position and scroll are set so that start scale lands there.
            int splitX = x + leftThumb.getWidth();
            leftThumb.setX(x);
            progressIndicator.setX(splitX);
            trackView.setMinPosition(part.getStartScale() - splitX);
            trackView.setScrollX(part.getStartScale() - splitX);
        }
        applyStartTime(part, startTime);
        // Re-placed from the part's end scale because the scroll has just changed.
        setRightThumbX(part.getEndScale() - trackView.getScrollX());
        rangeAdjusted = true;
        notifyPartRangeChanged(part, true);
    }

    private void adjustPartByScroll(int x) {
        // A zero length would divide by zero in the handle methods' per-pixel conversion.
        if (!isDragging || pressedPartInfo == null || pressedPartInfo.getLength() == 0) {
            return;
        }
        if (draggingThumb == leftThumb) {
            dragStartThumb(x, pressedPartInfo);
        } else {
            dragEndThumb(x, pressedPartInfo);
        }
        lastX = x;
    }


    public void refreshThumbs() {
        updateThumbPosition(trackView.getScrollX());
        invalidate();
    }

    private void applyEndTime(VideoPartInfo part, long newEndTime) {
        part.setEndTime(newEndTime);
        // The difference between the part's current length and the length its new time span maps
        // to: with a total of 60000 ms and an initial max scale of 3000, a 9000 ms part maps to
        // 450, so a length of 500 gives a difference of 50.
        int lengthDiff = calcLengthDelta(part);
        part.setEndScale(part.getEndScale() - lengthDiff);
        // Scrolls so the new end scale lines up with the right handle, and limits scrolling to
        // that position.
        int offsetX = (int) (part.getEndScale() - rightThumb.getX());
        trackView.setMaxPosition(offsetX);
        trackView.setScrollX(offsetX);
        // Repacks every part so those after this one move by the difference, then shrinks the
        // track's total scale by it.
        relayoutParts();
        trackView.setMaxScale(trackView.getMaxScale() - lengthDiff);
    }

    private void notifyPartRangeChanged(VideoPartInfo part, boolean isStart) {
        if (partRangeListener != null && part != null) {
            // Moves the track to the part's start without animation before the listener runs.
            scrollTrackTo(part.getStartScale());
            partRangeListener.onPartRangeChanged(partInfoList.indexOf(part), part, isStart);
        }
    }

    private void applyStartTime(VideoPartInfo part, long newStartTime) {
        part.setStartTime(newStartTime);
        int lengthDiff = calcLengthDelta(part);
        // Applies the difference to the start scale, then repacks the parts from scale 0.
        part.setStartScale(part.getStartScale() + lengthDiff);
        relayoutParts();

        // initOffset is the new start time as a scale on the untrimmed timeline; drawOffset is
        // that scale within one thumbnail.
        part.setInitOffset(timeToScale(part.getStartTime()));
        part.setDrawOffset(timeToOffset(part.getStartTime()));

        trackView.setMaxScale(trackView.getMaxScale() - lengthDiff);
    }

    private int timeToScale(long time) {
        // Maps time onto the untrimmed scale, rounded: 2000 ms of 60000 ms with an initial max
        // scale of 3000 gives 100.
        return Math.round(time / (float) duration * getInitMaxScale());
    }

    private void setRightThumbX(int x) {
        rightThumb.setX(x);
    }

    public void release() {
        // Stops any running fling of the track.
        trackView.stopFling();
    }

    private int calcLengthDelta(VideoPartInfo part) {
        int currPartOffset = Math.round(part.getDuration() / (float) this.duration * getInitMaxScale());
        return part.getLength() - currPartOffset;
    }

    private boolean isValidStartTime(long startTime, VideoPartInfo part) {
        // Accepts a new end time only if it differs from the current end and stays at least 1000
        // ms after the start.
        return startTime != part.getEndTime()
                && startTime - part.getStartTime() >= 1000L;
    }

    private int timeToOffset(long time) {
        // Truncates instead of rounding, then keeps the remainder within one thumbnail: scale 100
        // with thumb size 60 gives 40.
        return (int) (time / (float) this.duration * trackView.getInitMaxScale()) % getThumbSize();
    }

    private void setLeftThumbX(int x) {
        // Puts the left handle's right edge at x, so the handle sits just before the part's start.
        leftThumb.setX(x - leftThumb.getWidth());
    }

    public void scrollToScale(int scale, boolean animation) {
        // animation chooses between an animated and an immediate move.
        trackView.setScale(scale, animation);
    }

    public void logParts() {
        // Logs every part's times and scales; called after each handle gesture.
        LogUtil.i("part", "====================start=================");
        for (int i = 0; i < partInfoList.size(); i++) {
            VideoPartInfo part = partInfoList.get(i);
            LogUtil.i("part", "part:" + i + " ==> startT:" + part.getStartTime() + " endT:" + part.getEndTime()
                    + " startS:" + part.getStartScale() + " endS:" + part.getEndScale());
        }
        LogUtil.i("part", "=====================end==================");
    }


}
