/*
 * Builds a movable text label from a stroked text view and a resize handle placed at its right
 * edge. A touch on the text that travels no farther than the touch slop counts as a tap and
 * selects the label, which shows the handle and a border. A longer touch moves the whole view with
 * setX/setY, hiding the handle and border until release. Dragging the handle changes the layout
 * width, with a lower limit of minWidth. DragListener receives finger-down, drag-start, finger-up
 * and selection events from these gestures.
 */
package com.renvania.media.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.widget.StrokeTextView;
import com.renvania.media.live.LiveResources;

/**
 * @Description 可拖动文本
 */
public class DraggableText extends FrameLayout {

    private ImageView dragIcon;
    private StrokeTextView textView;
    /**
     * Set only by select and deselect. It decides whether the handle and border come back when a
     * drag on the text ends.
     */
    private boolean selected;
    private TextColor textColor = TextColor.WHITE;
    /**
     * 50dp. It is the lower bound when the handle resizes the view, and it is also the margin that
     * getDefaultWidth adds to the text width.
     */
    private int minWidth;
    /**
     * The system distance a finger must travel before a press counts as a drag rather than a tap.
     */
    private int touchSlop;
    private DragListener listener;

    public DraggableText(Context context, String text) {
        this(context, text, null);
    }

    public DraggableText(Context context, String text, String colorHex) {
        super(context);
        // The match is exact and case-sensitive against the enum strings. A null value, an unknown
        // color or lowercase hex such as "#f4a812" leaves the color WHITE.
        if (colorHex != null) {
            if (colorHex.equals(TextColor.YELLOW.colorString)) {
                textColor = TextColor.YELLOW;
            } else if (colorHex.equals(TextColor.GREEN.colorString)) {
                textColor = TextColor.GREEN;
            } else if (colorHex.equals(TextColor.BLUE.colorString)) {
                textColor = TextColor.BLUE;
            }
        }

        //设置文字黑色描边及内部填充色
        textView = new StrokeTextView(context, Color.BLACK, Color.parseColor(textColor.colorString));
        // The black stroke around the text is 2dp thick.
        textView.setStrokeSize(DensityUtil.dp2px(context, 2));
        textView.setText(text);
        textView.setTextSize(16);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // With the 10dp margin and the 14dp right padding, the text ends 24dp short of the right
        // edge, where the 20dp-wide handle sits.
        textParams.rightMargin = DensityUtil.dp2px(context, 10);
        textView.setLayoutParams(textParams);
        int paddingTopBottom = DensityUtil.dp2px(context, 6);
        int paddingRight = DensityUtil.dp2px(context, 14);
        textView.setPadding(paddingTopBottom, paddingTopBottom, paddingRight, paddingTopBottom);
        addView(textView);

        //拖拽图标
        dragIcon = new ImageView(context);
        dragIcon.setImageResource(LiveResources.Drawable2.m4399_ypsdk_xml_selector_live_text_filter_drag_icon);
        LayoutParams params = new LayoutParams(DensityUtil.dp2px(context, 20),
                DensityUtil.dp2px(context, 34)
        );

        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        dragIcon.setLayoutParams(params);
        int topBottomPadding = DensityUtil.dp2px(context, 7);
        dragIcon.setPadding(0, topBottomPadding, 0, topBottomPadding);
        // The handle stays invisible until select() runs.
        dragIcon.setVisibility(View.INVISIBLE);
        addView(dragIcon);

        //处理面板点击与拖动逻辑
        minWidth = DensityUtil.dp2px(context, 50);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setupTouchListeners();
    }

    /**
     * Returns the text width plus minWidth in pixels. For example, where 50dp is 150px, a text
     * measuring 120px gives 270.
     */
    public int getDefaultWidth() {
        //计算布局默认约束宽度
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        return (int) (textWidth + minWidth);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public TextColor getTextColor() {
        return textColor;
    }

    public void setOnTouchFocusChange(DragListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(TextColor textColor) {
        this.textColor = textColor;
        this.textView.setTextColor(Color.parseColor(textColor.colorString));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        // The fields below belong to this one listener instance and carry state from the down
        // event through to the up event of a single gesture.
        dragIcon.setOnTouchListener(new OnTouchListener() {
            float downX;
            float lastRawX;
            float rawX;
            boolean hasMoved = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时记录初始点
                        hasMoved = false;
                        downX = event.getX();
                        lastRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The slop test uses the handle-local x. The width change uses screen
                        // coordinates, because the handle moves with the right edge as the width
                        // changes.
                        float deltaX = event.getX() - downX;
                        if (!hasMoved && Math.abs(deltaX) > touchSlop) {
                            hasMoved = true;
                        }

                        if (hasMoved) {
                            rawX = event.getRawX();
                            ViewGroup.LayoutParams params = getLayoutParams();
                            // The width grows by the finger's screen movement since the last
                            // event. For example, a width of 300 with a 40px move to the left
                            // becomes 260, and any result under minWidth is raised to minWidth.
                            // The view must already have layout params from its parent.
                            params.width += (int) (rawX - lastRawX);
                            if (params.width < minWidth) {
                                params.width = minWidth;
                            }

                            requestLayout();
                            lastRawX = rawX;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A press on the handle that never passed the slop is delivered as a click
                        // on the handle.
                        if (!hasMoved) {
                            view.performClick();
                        }
                        break;
                }
                // Returning true consumes the whole gesture, so the later move and up events keep
                // arriving here.
                return true;
            }
        });

        // Reached only through the performClick call in the text touch listener. That listener
        // consumes every event, so the view's own click detection never runs.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });

        textView.setOnTouchListener(new OnTouchListener() {
            float downX;
            float downY;
            float lastRawX;
            float lastRawY;
            float rawX;
            float rawY;
            boolean hasMoved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时记录初始点
                        hasMoved = false;
                        downX = event.getX();
                        downY = event.getY();
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        // onFingerDown is reported only while the label is unselected.
                        if (!selected) {
                            if (listener != null) {
                                listener.onFingerDown();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float tmpX = event.getX() - downX;
                        float tmpY = event.getY() - downY;
                        // Movement past the slop on either axis starts the drag once per gesture.
                        // The handle and border are hidden, and onDragStart fires a single time.
                        if (!hasMoved && (Math.abs(tmpX) > touchSlop || Math.abs(tmpY) > touchSlop)) {
                            hasMoved = true;
                            dragIcon.setVisibility(INVISIBLE);
                            textView.setBackgroundDrawable(null);
                            if (listener != null) {
                                listener.onDragStart();
                            }
                        }

                        if (hasMoved) {
                            rawX = event.getRawX();
                            rawY = event.getRawY();

                            // The view is moved by the finger's screen movement since the last
                            // event. For example, an x of 100 with a 30px move becomes 130.
                            float oldX = getX();
                            float oldY = getY();
                            oldX += (rawX - lastRawX);
                            oldY += (rawY - lastRawY);
                            setX(oldX);
                            setY(oldY);

                            requestLayout();
                            lastRawX = rawX;
                            lastRawY = rawY;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A cancel without movement is handled like a tap, so it also selects the
                        // label.
                        if (!hasMoved) {
                            v.performClick();
                        }
                        // After a drag, the handle and border are restored only if the label was
                        // already selected.
                        if (selected) {
                            dragIcon.setVisibility(VISIBLE);
                            textView.setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_shape_live_text_filter_drag_bg);
                        }

                        // Fires at the end of every gesture. After a tap it comes after
                        // onSelected.
                        if (listener != null) {
                            listener.onFingerUp();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Clears the selection without notifying the listener.
     */
    public void deselect() {
        selected = false;
        dragIcon.setVisibility(INVISIBLE);
        textView.setBackgroundDrawable(null);
    }

    public boolean isTextSelected() {
        return selected;
    }

    /**
     * Clears nothing on other labels. The listener receives this view through onSelected and can
     * deselect the others.
     */
    public void select() {
        //组件被选中 显示拖拽区域边框及拖拽图标点
        selected = true;
        dragIcon.setVisibility(VISIBLE);
        textView.setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_shape_live_text_filter_drag_bg);

        if (listener != null) {
            listener.onSelected(this);
        }
    }

    /**
     * Fill colors as hex strings for Color.parseColor. The constructor matches an incoming hex
     * string against these values.
     */
    public enum TextColor {
        WHITE("#FFFFFF"),
        YELLOW("#F4A812"),
        GREEN("#9AD85B"),
        BLUE("#247ADE"),;

        public String colorString;

        TextColor(String colorString) {
            this.colorString = colorString;
        }
    }

    /**
     * For a gesture on the text, the calls come in this order: onFingerDown at the press (only if
     * unselected), then onDragStart at most once, then onFingerUp. A tap instead calls onSelected
     * just before onFingerUp.
     */
    public interface DragListener {
        /**
         * 未选中状态下手指按下时触发
         */
        void onFingerDown();

        /**
         * 手指抬起时触发
         */
        void onFingerUp();

        /**
         * 面板被选中时触发
         */
        void onSelected(DraggableText view);

        /**
         * 面板开始拖动时触发
         */
        void onDragStart();
    }

}
