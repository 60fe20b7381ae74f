/*
 * Horizontal, draggable timeline that tiles video thumbnails for a list of parts and reports the
 * scale under the view's horizontal center. setVideoPath reads the duration, picks the time per
 * thumb and sets the track length. updateBounds then maps scale 0..maxScale onto scroll positions
 * so that scale 0 sits at the center. Drags scroll directly, fast releases fling through an
 * OverScroller, and every scrollTo clamps the position and notifies listeners. onDraw tiles cached
 * frames and asks the extractor for missing ones, whose callback fills the cache and redraws.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.OverScroller;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.VideoPartInfo;
import com.m4399.renvania.media.VideoThumbExtractor;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

/**
 * 视频缩略图时间轴
 */
public class VideoThumbTrackView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * In the code here, scrollTo fires onScaleChanged during user-driven scrolls, and
     * computeScroll fires onScrollFinished once after a fling ends.
     */
    public interface OnTrackViewChangeListener {


        void onDragStateChanged(boolean isDragging);

        /**
         * 选取的部分
         */
        void onPartSelected(VideoPartInfo part);

        /**
         * @param currentScale  当前刻度
         * @param currentFactor 当前刻度占最大刻度的比例
         */
        void onScaleChanged(int currentScale, float currentFactor);

        /**
         * 惯性滑动完成后的回调
         */
        void onScrollFinished();


        void onTouchStateChanged(boolean down);
    }

    /**
     * onScrolled receives the clamped scroll x whenever it differs from the previous scrollTo
     * value.
     */
    public interface OnScrollChangeListener {

        /**
         * 滚动后的位置
         */
        void onScrolled(int scrollX);
    }

    // 滑动监听
    private OnScrollChangeListener scrollChangeListener;
    // 滑动事件
    private OnTrackViewChangeListener trackViewChangeListener;

    private OverScroller scroller;
    // 时间轴最小值
    private int minPosition;
    // 时间轴最大值
    private int maxPosition;

    // 屏幕最小滑动速度
    private int minFlingVelocity;
    // 屏幕最大滑动速度
    private int maxFlingVelocity;

    // 手指触摸点X
    private float lastTouchX;
    // 上次滑动的偏移量
    private float lastScrollX;

    // 缓存视频帧
    private SparseArray<Bitmap> thumbCache;
    // 视频帧画笔
    private Paint thumbPaint;
    // 遮罩画笔
    private Paint maskPaint;
    // 文字绘制画笔
    private Paint textPaint;

    // 视频帧缺省时使用的占位图
    private Bitmap placeholderBitmap;

    // 视频帧提取
    private VideoThumbExtractor frameExtractor;

    // 缩略图宽高，单位为px
    private int thumbSize;
    // 刻度偏移值
    private int offset;
    // 时间轴长度
    private int maxScale;
    // 当前选取的值
    private int currentScale;
    // 提前加载的边距
    private int preloadMargin;
    // 顶部和底部边距
    private int verticalPadding;
    // 时间单位，代表每个图片间隔多少时间
    private int timeUnit;
    // 初始化长度
    private int initMaxScale;
    // 视频帧回调
    private VideoThumbExtractor.FrameCallback frameCallback;

    // 上下文
    private Context context;
    // 长度
    private int length;

    // 手指拖动视频
    private boolean trackingByUser;
    // 快速滑动操作
    private boolean flinging;

    // 视频部分信息
    private List<VideoPartInfo> videoPartInfoList;
    // 手指移动速度
    private VelocityTracker velocityTracker;
    // 选中区域边框画笔
    private Paint borderPaint;

    /**
     * Time covered by one thumb, chosen from the video duration by unitForDuration. It is also the
     * divisor when a duration is converted to a length.
     */
    private static final int UNIT_SHORT = 1000;
    private static final int UNIT_MEDIUM = 2000;

    private static final int UNIT_LONG = 3000;

    public VideoThumbTrackView(Context context) {
        this(context, null);
    }

    public VideoThumbTrackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * thumbSize must be computed before the preload margin, the extractor and the paints, because
     * all three size themselves from it. currentScale starts at -1 until a scale is set.
     */
    public VideoThumbTrackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.offset = 0;
        this.maxScale = UNIT_SHORT;
        this.currentScale = -1;
        this.trackingByUser = false;
        this.flinging = false;
        this.context = context;

        thumbCache = new SparseArray<>();
        thumbSize = calcThumbSize();

        preloadMargin = thumbSize;

        verticalPadding = DensityUtil.dipToPx(context, 1.0F);

        initExtractor();
        initPaints();
    }

    /**
     * 绘制遮罩
     */
    private void drawMask(Canvas canvas, int leftMaskWidth, int rightMaskWidth) {
        // Both width arguments are used as the left and right x edges of one rectangle, which
        // spans the height between the vertical paddings.
        canvas.drawRect(leftMaskWidth, verticalPadding, rightMaskWidth, getHeight() - verticalPadding, maskPaint);
    }

    private void initExtractor() {
        frameExtractor = new VideoThumbExtractor();
        frameExtractor.setThumbSize(thumbSize, thumbSize);
        // Delivered frames are cached under their thumb index, and the invalidate makes the next
        // draw replace the placeholder for that slot.
        frameCallback = new VideoThumbExtractor.FrameCallback() {
            @Override
            public void onFrame(Bitmap bitmap, long timeUs, int index) {
                thumbCache.append(index, bitmap);
                invalidate();
            }
        };
    }

    private void initPaints() {
        scroller = new OverScroller(context);
        // This tracker is recycled after each gesture and obtained again lazily in onTouchEvent.
        velocityTracker = VelocityTracker.obtain();

        // 最小和最大滚动fling值
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();

        // 时间文字画笔（未使用）
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 选中区域边框
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(getResources().getColor(R.color.renvania_framework_primary_color));

        // 遮罩层
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(getResources().getColor(R.color.range_mask_color));

        // 视频缩略图
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 默认图
        placeholderBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.RGB_565);
        placeholderBitmap.eraseColor(getResources().getColor(R.color.m4399youpai_text_normal_color));

        // 注册全局布局回调
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while a fling or smooth scroll is running. Each step
        // goes through the clamping scrollTo and schedules another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (flinging && trackViewChangeListener != null) {
            flinging = false;
            trackViewChangeListener.onScrollFinished();
        }
    }

    public int getCurrentScale() {
        return currentScale;
    }

    public int getInitMaxScale() {
        return initMaxScale;
    }

    public int getLength() {
        return length;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawThumbs(canvas);
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so this runs only after the first layout, when the width
        // is known and updateBounds has set the bounds. Scale 0 is then applied without animation.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // 初始化完成后默认选中开始
        scrollToScale(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed to one thumb plus the padding strips above and below, where the
        // selection border is drawn.
        setMeasuredDimension(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(thumbSize + 2 * verticalPadding, MeasureSpec.EXACTLY)
        );

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds depend on half the width, so they are recomputed whenever the size changes.
        updateBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // The tracker is null after an up or cancel recycled it, so the next gesture gets a fresh
        // one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        ViewGroup parent = (ViewGroup) getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling, so the track stays under the finger.
                stopFling();
                lastTouchX = x;
                flinging = false;
                // 禁止scrollView 拦截事件
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动引起的滑动
                trackingByUser = true;

                // The sign is inverted so the content follows the finger. Moving right by 30 px
                // gives dx = -30, which lowers scrollX and so the scale.
                float dx = lastTouchX - x;
                // 更新手指位置
                lastTouchX = x;

                // 时间轴跟着手指移动
                scrollBy((int) dx, 0);
                break;
            case MotionEvent.ACTION_UP:
                // 计算当前指定的滑动速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // 计算手指抬起时的移动速度
                int velX = (int) velocityTracker.getXVelocity();
                // Velocity is in px per second, capped at the system maximum. It is negated so the
                // fling moves the same way as the drag, and slower releases just stop.
                if (Math.abs(velX) > minFlingVelocity) {
                    startFling(-velX);
                }
                recycleVelocityTracker();
                // 手指抬起后，恢复scrollView 拦截事件的能力，即重新设置为false
                parent.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopFling();
                recycleVelocityTracker();
                parent.requestDisallowInterceptTouchEvent(false);
                break;
        }

        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // 控制时间轴滑动最大和最小范围
        if (x < minPosition) {
            x = minPosition;
        }

        if (x > maxPosition) {
            x = maxPosition;
        }

        // x is clamped to minPosition..maxPosition first. super.scrollTo is skipped when nothing
        // changed, but the listener logic below still runs.
        if (x != getScrollX()) {
            super.scrollTo(x, y);
        }

        // The scale is only recomputed and reported while trackingByUser is true. Programmatic
        // moves through setScale and setCurrentScale clear it first.
        if (trackViewChangeListener != null && trackingByUser) {
            // 拖动事件
            currentScale = toScale(x);
            trackViewChangeListener.onScaleChanged(currentScale, currentScale / (float) maxScale);
        }

        if (scrollChangeListener != null && x != lastScrollX) {
            scrollChangeListener.onScrolled(x);
        }

        lastScrollX = x;
    }

    public void setCurrentScale(int scalePos) {
        // The flag is cleared so the move does not echo back through onScaleChanged.
        trackingByUser = false;
        scrollToScale(scalePos);
    }

    /**
     * updateBounds overwrites this on the next size change or setMaxScale.
     */
    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * Recomputes the scroll bounds from the new length and redraws. It does not move the current
     * scroll position.
     */
    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
        updateBounds();
        invalidate();
    }

    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setOnTrackViewChangeListener(OnTrackViewChangeListener trackViewChangeListener) {
        this.trackViewChangeListener = trackViewChangeListener;
    }

    public void setTrackingByUser(boolean trackingByUser) {
        this.trackingByUser = trackingByUser;
    }

    public void setVideoPartInfoList(List<VideoPartInfo> videoPartInfoList) {
        this.videoPartInfoList = videoPartInfoList;
    }

    /**
     * timeUnit must be set before durationToPx, which divides by it, and setMaxScale then applies
     * the new length.
     */
    public void setVideoPath(String videoPath) {
        // 设置视频源
        frameExtractor.setSource(videoPath);
        long duration = frameExtractor.getDuration();
        timeUnit = unitForDuration(duration);
        initMaxScale = durationToPx(duration);

        setMaxScale(initMaxScale);
    }

    private int unitForDuration(long duration) {
        // For example, 45,000 is not below 31,000 but is below 61,000, so UNIT_MEDIUM (2000) is
        // used.
        if (duration < 31 * 1000) {
            return UNIT_SHORT;
        } else if (duration < 61 * 1000) {
            return UNIT_MEDIUM;
        } else {
            return UNIT_LONG;
        }
    }

    /**
     * Works in scale units. For each part that overlaps the visible window, plus one thumb of
     * margin on each side, it tiles thumbs on that part's own grid, clipped to the visible
     * overlap.
     */
    private void drawThumbs(Canvas canvas) {
        if (videoPartInfoList == null) {
            return;
        }
        // The window spans the view width plus preloadMargin (one thumb) on each side, so
        // neighbouring frames are requested before they scroll into view.
        int visibleStart = getScrollX() - preloadMargin + offset;
        int visibleEnd = getScrollX() + preloadMargin + getWidth() + offset;

        if (visibleStart < offset) {
            visibleStart = 0;
        }

        for (int i = 0; i < videoPartInfoList.size(); i++) {
            VideoPartInfo partInfo = videoPartInfoList.get(i);

            // Parts entirely before or after the window are skipped.
            if (visibleStart > partInfo.getEndScale() || visibleEnd < partInfo.getStartScale()) {
                continue;
            }

            int visibleStartScale = Math.max(partInfo.getStartScale(), visibleStart);
            int visibleEndScale = Math.min(partInfo.getEndScale(), visibleEnd);

            canvas.save();
            // Clipping to the overlap keeps a part's partial first and last thumbs from bleeding
            // into neighbouring parts.
            canvas.clipRect(visibleStartScale, 0, visibleEndScale, getHeight());

            // drawTemp anchors the part's thumb grid, and the loop start snaps back to that grid.
            // For example, with thumbSize 100, start 250, drawOffset 0 and visible start 400: (400
            // - 250) % 100 = 50, so drawing starts at 350.
            int drawTemp = partInfo.getStartScale() - partInfo.getDrawOffset();

            int drawOffsetTemp = (visibleStartScale - drawTemp) % thumbSize;
            int drawStartScale = visibleStartScale - drawOffsetTemp;

            for (int scale = drawStartScale; scale <= visibleEndScale; scale += thumbSize) {

                int x = scale - offset;

                // A missing frame draws the placeholder and asks the extractor for it. The
                // callback later caches the frame and redraws.
                int thumbIndex = thumbIndex(partInfo, scale, drawTemp);
                Bitmap thumb = thumbCache.get(thumbIndex);
                if (thumb == null) {
                    thumb = placeholderBitmap;
                    // 请求提取该帧
                    requestFrame(thumbIndex);
                }

                canvas.drawBitmap(thumb, x, verticalPadding, thumbPaint);
            }

            // The border is drawn only on the part whose scale range contains currentScale.
            if (partInfo.inScaleRange(currentScale)) {
                drawSelectionBorder(canvas, visibleStartScale, visibleEndScale);
            }

            canvas.restore();
        }
    }

    private void startFling(int vX) {
        flinging = true;
        // The fling is bounded by the same min and max positions that scrollTo enforces.
        scroller.fling(getScrollX(), 0, vX, 0, minPosition, maxPosition, 0, 0);
        invalidate();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollToScale(int scalePos) {
        moveToScale(scalePos, false);
    }

    /**
     * 移动时间轴到指定位置
     *
     * @param scalePos  指定位置
     * @param immediate 是否立即移动
     */
    private void moveToScale(int scalePos, boolean immediate) {
        // Any running fling is stopped first, so it does not keep overriding the target position.
        stopFling();

        int dX = toViewX(scalePos) - getScrollX();
        currentScale = scalePos;
        // 平滑的形式移动
        if (scalePos != 0 && dX != 0 && !immediate) {
            // With the defaults, scale 0, no distance or immediate all jump through scrollTo, and
            // any other target animates via the scroller.
            scroller.startScroll(getScrollX(), 0, dX, 0);
            invalidate();
        } else {
            scrollTo(toViewX(scalePos), 0);
        }
    }

    /**
     * Inverse of toViewX. With width 1080, minPosition is -540, so viewX -40 maps to scale 500.
     */
    private int toScale(int viewX) {
        // 滑动位置转换为刻度
        return viewX - minPosition + offset;
    }


    private int calcThumbSize() {
        int size = DensityUtil.dipToPx(context, 50.0F);
        // Odd pixel sizes drop by one; for example, 137 becomes 136.
        return size % 2 == 0 ? size : size - 1;

    }

    private void requestFrame(int index) {
        // The frame time is the thumb index times timeUnit. For example, index 3 with unit 2000
        // gives 6000.
        final long timeUs = index * timeUnit;
        frameExtractor.extractFrameOnce(index, timeUs, frameCallback);
    }

    private void drawSelectionBorder(Canvas canvas, int selectionLeftEdge, int selectionRightEdge) {

        // 当前选中的位置
        canvas.drawRect(selectionLeftEdge, 0, selectionRightEdge, verticalPadding, borderPaint);
        canvas.drawRect(selectionLeftEdge, getHeight() - verticalPadding, selectionRightEdge, getHeight(), borderPaint);
    }

    private int thumbIndex(VideoPartInfo partInfo, int scale, int drawTemp) {
        // The position inside the part, shifted by the part's initial and draw offsets, divided by
        // thumbSize with integer division. For example, with both offsets 0, scale 350 and
        // drawTemp 250 give 100 / 100 = index 1.
        int time = partInfo.getInitOffset() - partInfo.getDrawOffset() + scale - drawTemp;
        return (time) / thumbSize;
    }

    public void stopFling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    private int durationToPx(long duration) {
        // The division is integer and happens before the multiply, so 45,000 with unit 2000 gives
        // 22 thumbs times thumbSize.
        return (int) (duration / timeUnit * thumbSize);
    }

    /**
     * Centers scale 0 and maxScale. For example, with width 1080 and maxScale 2000, scrollX runs
     * from -540 to 1460.
     */
    private void updateBounds() {
        int halfWidth = getWidth() / 2;
        length = maxScale;
        minPosition = -halfWidth;
        maxPosition = length - halfWidth;
    }

    private int toViewX(int scalePos) {
        return scalePos - offset + minPosition;
    }

    /**
     * Like setCurrentScale, but the caller chooses whether to jump or animate.
     */
    public void setScale(int scale, boolean immediate) {
        this.trackingByUser = false;
        moveToScale(scale, immediate);
    }

    /**
     * Only the field changes, with no scroll, callback or invalidate. The border follows on the
     * next redraw.
     */
    public void setScaleSilently(int scale) {
        this.currentScale = scale;
    }
}
