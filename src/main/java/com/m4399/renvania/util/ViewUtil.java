/*
 * Static helpers for TextView compound drawables, unread-count badges, window full-screen and
 * immersive flags, and status- and navigation-bar sizes. Badge display depends on a "clicked
 * message" flag in SharedPreferencesUtil, which setBadgeCount can clear, and on
 * setMessageBadgeStyle switching the badge between a numbered pill and a small dot. Navigation-bar
 * helpers share hasNavigationBar, which combines a framework boolean resource with a system
 * property read by reflection. Most window helpers check the platform version before using newer
 * flags.
 */
package com.m4399.renvania.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.device.DisplayUtils;
import com.renvania.framework.util.DensityUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtil {

	public static void setCompoundDrawable(Context mContext, TextView textView, Direction direction, int resId) {
		Drawable drawable = mContext.getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		// Each case sets all four sides, so any drawable already on the other three sides is
		// removed.
		switch (direction) {
		case left:
			textView.setCompoundDrawables(drawable, null, null, null);
			break;
		case top:
			textView.setCompoundDrawables(null, drawable, null, null);
			break;
		case right:
			textView.setCompoundDrawables(null, null, drawable, null);
			break;
		case bottom:
			textView.setCompoundDrawables(null, null, null, drawable);
			break;
		}
	}

	/**
	 * 更新消息、公告的红点数
	 *
	 * @param tv_unreadCount
	 * @param unreadCount
	 */
	public static void setBadgeCount(TextView tv_unreadCount, int unreadCount) {
		// Once the user has opened messages, a positive count shows only a dot; otherwise the
		// number itself is shown.
		boolean isClickMessage = SharedPreferencesUtil.hasClickMessage();
		if (isClickMessage) {
			if (unreadCount > 0) {
				tv_unreadCount.setText("");
				setMessageBadgeStyle(tv_unreadCount,
						false);
				tv_unreadCount.setVisibility(View.VISIBLE);

			} else {
				// With nothing unread, the badge hides and the clicked flag resets so the next
				// unread messages show a number again.
				tv_unreadCount.setVisibility(View.GONE);
				SharedPreferencesUtil.setClickMessage(false);//将状态至为false
			}
		} else {
			if (unreadCount == 0) {
				tv_unreadCount.setVisibility(View.GONE);
			} else {
				String unreadString;
				// Counts above 999 are capped as text; 1500 shows "999+", 42 shows "42".
				if (unreadCount > 999) {
					unreadString = "999+";
				} else {
					unreadString = unreadCount + "";
				}
				tv_unreadCount.setText(unreadString);
				tv_unreadCount.setVisibility(View.VISIBLE);
				setMessageBadgeStyle(tv_unreadCount,
						true);
			}
		}
	}

	/**
	 * 设置新消息红点样式是圆形还是带数字的文本类型
	 *
	 * @param v
	 * @param isShow
	 */
	private static void setMessageBadgeStyle(TextView v, boolean isShow) {
		ViewGroup.LayoutParams nativeLayoutParams = v
				.getLayoutParams();
		// Without layout params (for example before the view is added to a parent) the style is
		// left unchanged.
		if (nativeLayoutParams != null) {
			if (isShow) {
				nativeLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

				nativeLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				v.setBackgroundResource(R.drawable.m4399_xml_shape_mine_message_remind_bg);
				v.setLayoutParams(nativeLayoutParams);
			} else {
				// The dot is a fixed 10dp square; at density 2.0 that is 20px on each side.
				nativeLayoutParams.width = nativeLayoutParams.height = DensityUtil
						.dpToPx(
								RenvaNiaApplication.getContext(), 10f);
				v.setBackgroundResource(R.drawable.m4399_xml_shape_pink_point);
				v.setLayoutParams(nativeLayoutParams);

			}
		}
	}

	/**
	 * 获取屏幕底部虚拟按键的高度
	 *
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		// Returns 0 for a null context, a missing framework dimension, or a device that
		// hasNavigationBar reports has no navigation bar.
		int navigationBarHeight = 0;
		Resources rs = null;
		if (context != null) {
			rs = context.getResources();
			int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
			if (id > 0 && hasNavigationBar(context)) {
				navigationBarHeight = rs.getDimensionPixelSize(id);
			}
		}
		return navigationBarHeight;
	}

	// 设置为全屏
	public static void setFullScreen(Activity activity) {
		// Full screen needs both steps: FLAG_FULLSCREEN through the attributes and
		// FLAG_LAYOUT_NO_LIMITS so the window can extend past screen decorations; exitFullScreen
		// removes both.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(params);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

	}

	public static void setLayoutFullScreen(Activity activity) {
		// SYSTEM_UI_FLAG_LAYOUT_STABLE exists from API 16, so older versions are left unchanged.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	public static void setImmersiveMode(Activity activity) {
		// Flags build up by API level: below 16 only the navigation bar hides, 16 adds full
		// screen, 19 adds sticky immersive; on API 21 all three are set.
		int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	// 退出全屏
	public static void exitFullScreen(Activity activity) {

		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public static void setCountText(TextView tv_unreadCount, int count) {
		// Same display rules as the numeric badge branch of setBadgeCount, without changing its
		// style.
		if (count == 0) {
			tv_unreadCount.setVisibility(View.GONE);
		} else {
			String unreadString;
			if (count > 999) {
				unreadString = "999+";
			} else {
				unreadString = "" + count;
			}
			tv_unreadCount.setText(unreadString);
			tv_unreadCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 通过上下文的resource获取状态栏高度
	 */
	public static int getStatusBarHeight() {

		int result = 0;
		// Uses the application context and gives 0 when the framework has no "status_bar_height"
		// dimension.
		int resourceId = RenvaNiaApplication.getContext().getResources()
				.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = RenvaNiaApplication.getContext().getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// 获取状态栏可见起始高度
	public static int getStatusBarVisibleTop(Activity act) {
		// Fills rect with the window's visible display frame, whose top excludes system
		// decorations such as a visible status bar.
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * 通过反射获取状态栏高度
	 */
	public static int getStatusBarHeightFromSystem(Context context) {

		int statusBarHeight = 0;

		try {
			// Reads the resource id from the internal R$dimen class by reflection; any failure
			// along the way leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}

	/**
	 * Side on which setCompoundDrawable and setDrawable place the drawable.
	 */
	public enum Direction {
		left, top, right, bottom
	}

	public static void clearCompoundDrawables(TextView textView) {
		// Removes drawables on all four sides at once.
		textView.setCompoundDrawables(null, null, null, null);
	}

	// 设置状态栏颜色
	public static void setStatusBarColor(Activity activity, int colorHex) {

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// colorHex is passed to getColor, so it must be a color resource id, not a raw
				// ARGB value; the window flag is needed for setStatusBarColor to take effect.
				window.setStatusBarColor(activity.getResources().getColor(colorHex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检查是否存在虚拟按键栏
	 *
	 * @param context
	 * @return
	 */
	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = null;
		if (context != null) {
			rs = context.getResources();
			// The framework boolean gives the default; when the resource is missing the default
			// stays false.
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
			try {
				Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Method m = systemPropertiesClass.getMethod("get", String.class);
				String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
				// The qemu.hw.mainkeys property overrides the resource: "1" means hardware keys so
				// no bar, "0" forces a bar, and any other value keeps the resource result.
				if ("1".equals(navBarOverride)) {
					hasNavigationBar = false;
				} else if ("0".equals(navBarOverride)) {
					hasNavigationBar = true;
				}
			} catch (Exception e) {
				Log.e("checkHasNavigationBar", e.getMessage());
			}
		}
		return hasNavigationBar;
	}

	/**
	 * 横屏且存在虚拟按键时，在右侧留出虚拟按键高度的内边距
	 *
	 * @param v
	 */
	public static void setPaddingForNavigationBar(Context context, View v) {
		// Replaces all four paddings: in landscape with a navigation bar only the right side gets
		// the bar's height, otherwise every side becomes 0, which also clears any padding set
		// elsewhere.
		if (DisplayUtils.isLandscape(context) && hasNavigationBar(context)) {
			v.setPadding(0, 0, ViewUtil.getNavigationBarHeight(context), 0);
		} else {
			v.setPadding(0, 0, 0, 0);
		}
	}

	public static void setDrawable(Context context, TextView textView, Direction direction, int resId) {
		// Alias for setCompoundDrawable with the same arguments.
		setCompoundDrawable(context, textView, direction, resId);
	}

	// 隐藏导航栏
	public static void hideNavigationBar(Activity activity) {
		// Delegates to setImmersiveMode, so on API 16 and above the status bar is hidden too.
		setImmersiveMode(activity);
	}

	// 显示导航栏
	public static void showNavigationBar(Activity activity) {
		// SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, including the layout-stable flag set
		// by setLayoutFullScreen.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
