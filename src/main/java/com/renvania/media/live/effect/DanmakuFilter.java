/*
 * A process-wide singleton keeps the danmaku filter type and display location. dispatchDanmaku
 * passes a chat message to the danmaku fragment only when shouldHide, which reads the message's
 * system value against the current filter type, lets it through. setFilterIcon and applyLocation
 * store the new value first and only then update the view, so the stored state stays right even
 * when no view is passed. The filter type set through any setter takes effect on the next
 * dispatchDanmaku call.
 */
package com.renvania.media.live.effect;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.live.player.ui.DanmakuFragment;
import com.renvania.media.live.res.R2;

/**
 * 弹幕过滤类型与显示位置（单例）。
 * <p>
 * 按 ChatMsg.system 字段和当前过滤类型决定消息是否派发到弹幕，并负责更新过滤图标和弹幕区域布局。
 * </p>
 */
public class DanmakuFilter {

    /** 过滤类型：0 = 不过滤。*/
    public static final int FILTER_NOTHING = 0;
    /** 过滤类型：1 = 全部屏蔽。*/
    public static final int FILTER_ALL = 1;
    /** 过滤类型：2 = 屏蔽 system 为 0/3/45 的消息。*/
    public static final int FILTER_TYPE_2 = 2;
    /** 过滤类型：3 = 屏蔽 system 为 2 的消息。*/
    public static final int FILTER_TYPE_3 = 3;
    /** 过滤类型：4 = 不屏蔽消息。*/
    public static final int FILTER_TYPE_4 = 4;
    /** 过滤类型：5 = 全部屏蔽。*/
    public static final int FILTER_TYPE_5 = 5;
    /** 过滤类型：6 = 屏蔽 system 为 0/3/45 的消息。*/
    public static final int FILTER_TYPE_6 = 6;
    /** 过滤类型：7 = 屏蔽 system 为 2 的消息。*/
    public static final int FILTER_TYPE_7 = 7;

    /** 弹幕显示位置：0 = 顶部，1 = 底部，2 = 全屏。*/
    public static final int LOCATION_TOP = 0;
    /**
     * Any other value passed to applyLocation is treated like LOCATION_FULL.
     */
    public static final int LOCATION_BOTTOM = 1;
    public static final int LOCATION_FULL = 2;

    /** 键名：弹幕显示位置。*/
    public static final String KEY_LOCATION = "danmaku_location";
    /** 键名：弹幕过滤类型。*/
    public static final String KEY_FILTER = "danmaku_filter";

    /**
     * The defaults, no filtering and a top position, hold until a setter is called.
     */
    private int filterType = FILTER_NOTHING;
    private int location = LOCATION_TOP;

    private static DanmakuFilter instance;

    private DanmakuFilter() {}

    /**
     * The lock is taken only while no instance exists yet; later calls return the stored instance
     * without locking.
     */
    public static DanmakuFilter getInstance() {
        if (instance == null) {
            synchronized (DanmakuFilter.class) {
                if (instance == null) {
                    instance = new DanmakuFilter();
                }
            }
        }
        return instance;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getLocation() {
        return location;
    }

    // ---------------------------------------------------------------
    //  设置过滤类型 / 位置
    // ---------------------------------------------------------------

    public void setFilterType(int filterType) {
        // Changes the filtering only; the icon is left as it is, unlike setFilterIcon.
        this.filterType = filterType;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    // ---------------------------------------------------------------
    //  弹幕过滤
    // ---------------------------------------------------------------

    /**
     * 派发聊天弹幕到弹幕 Fragment（按过滤规则过滤后调用）。
     *
     * @param fragment 目标弹幕 Fragment
     * @param chatMsg  待发送的聊天消息
     */
    public void dispatchDanmaku(DanmakuFragment fragment, ChatMsg chatMsg) {
        // A null fragment or message is dropped quietly rather than thrown.
        if(fragment == null || chatMsg == null){
            return;
        }
        if (shouldHide(chatMsg.getSystem())) {
            return;
        }
        fragment.addChatDanmaku(chatMsg);
    }

    /**
     * 更新弹幕过滤图标。
     *
     * @param imageView 过滤图标 ImageView；传 null 仅更新 filterType 不更新图标
     * @param filterType 过滤类型，对应 {@link #FILTER_ALL} 等常量
     */
    public void setFilterIcon(ImageView imageView, int filterType) {
        // The type is stored before the null check, so the filtering changes even without a view
        // to update.
        this.filterType = filterType;
        if (imageView == null) {
            return;
        }
        // Types 2 to 7 share the "something" icon. A value outside 0 to 7 changes the filter type
        // but leaves the current background in place.
        switch (filterType) {
            case FILTER_NOTHING:
                imageView.setBackgroundResource(R2.drawable.m4399_ypsdk_png_danmaku_filter_icon_nothing);
                break;
            case FILTER_ALL:
                imageView.setBackgroundResource(R2.drawable.m4399_ypsdk_png_danmaku_filter_icon_all);
                break;
            case FILTER_TYPE_2:
            case FILTER_TYPE_3:
            case FILTER_TYPE_4:
            case FILTER_TYPE_5:
            case FILTER_TYPE_6:
            case FILTER_TYPE_7:
                imageView.setBackgroundResource(R2.drawable.m4399_ypsdk_png_danmaku_filter_icon_something);
                break;
        }
    }

    /**
     * 根据 system 字段和当前 filterType 判断消息是否需要隐藏。
     *
     * @param system ChatMsg 中的 system 字段
     * @return 需要隐藏返回 true；否则返回 false
     */
    private boolean shouldHide(int system) {
        // Types 1/5, 2/6 and 3/7 behave in pairs. Example: type 6 with system 45 is hidden, and
        // type 6 with system 2 is shown. Type 0, type 4 and any unknown type hide nothing.
        if (filterType == FILTER_ALL || filterType == FILTER_TYPE_5) {
            return true;
        }
        if (filterType == FILTER_TYPE_2 || filterType == FILTER_TYPE_6) {
            if (system == 0 || system == 3 || system == 45) {
                return true;
            }
        }
        if (filterType == FILTER_TYPE_3 || filterType == FILTER_TYPE_7) {
            if (system == 2) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------
    //  位置切换
    // ---------------------------------------------------------------

    /**
     * 切换弹幕显示位置。
     * <p>
     * <ul>
     *     <li>{@link #LOCATION_TOP}：顶部 (高 = danmakuViewHeight)；</li>
     *     <li>{@link #LOCATION_BOTTOM}：底部 (高 = danmakuViewHeight)；</li>
     *     <li>其他：全屏。</li>
     * </ul>
     * </p>
     *
     * @param layoutDanmaku  弹幕图层容器；为 null 时仅记录位置
     * @param danmakuViewHeight 弹幕区域高度 (px)
     * @param targetLocation    目标位置，对应 {@link #LOCATION_TOP} 等常量
     */
    public void applyLocation(View layoutDanmaku, int danmakuViewHeight, int targetLocation) {
        // The location is stored first, so a null container still records the choice.
        this.location = targetLocation;
        if (layoutDanmaku == null) {
            return;
        }
        ViewGroup.LayoutParams tempParams = layoutDanmaku.getLayoutParams();
        // The container's layout params must be FrameLayout params; anything else makes this cast
        // throw.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) tempParams;
        switch (targetLocation) {
            case LOCATION_TOP:
                frameParams.height = danmakuViewHeight;
                frameParams.gravity = Gravity.TOP;
                break;
            case LOCATION_BOTTOM:
                frameParams.height = danmakuViewHeight;
                frameParams.gravity = Gravity.BOTTOM;
                break;
            case LOCATION_FULL:
            default:
                // Full screen fills the parent's height and ignores danmakuViewHeight.
                frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameParams.gravity = Gravity.TOP;
                break;
        }
        // The params are set again so the view lays itself out with the changed height and
        // gravity.
        layoutDanmaku.setLayoutParams(frameParams);
    }
}
