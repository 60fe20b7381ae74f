/*
 * Shows a full-screen popup with an enlarged avatar image that fades in and out. The constructor
 * inflates the layout and builds the popup and three animations. loadAvatar or setAvatarBitmap
 * fill the image, and show opens the popup and fades the image in. A tap anywhere on the root view
 * calls hide, which fades out the image and the whole root together; the popup is dismissed only
 * when the 400 ms root fade ends. If inflation fails, popupWindow and avatarView stay null and
 * every public method does nothing.
 */
package com.m4399.renvania.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

/**
 * 点击头像显示大图
 */
public class AvatarPopupWindow {

    private Context context;
    private PopupWindow popupWindow;
    private View rootView;
    private ImageView avatarView;

    private Animation showAnim;
    private Animation hideAnim;
    private AlphaAnimation dismissAnim;

    public AvatarPopupWindow(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        try {
            // Inflated with a null parent, so the popup's own MATCH_PARENT size governs the
            // layout. On failure a toast is shown and initialisation stops before any field but
            // rootView is touched.
            rootView = LayoutInflater.from(context).inflate(R.layout.m4399_view_pop_user_detail, null);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "头像大图弹窗初始化异常");
            return;
        }
        avatarView = (ImageView) rootView.findViewById(R.id.riv_user_avatar);
        // MATCH_PARENT in both directions makes the popup cover the window, and the true flag
        // makes it focusable so it takes input focus.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        // An empty background drawable is set because PopupWindow on older API levels needs a
        // background to react to the back key and outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With clipping off, the popup window may extend past the screen bounds, for example over
        // the status bar area.
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.PersonalPopupWindowAnimStyle);

        // A tap on the full-screen root starts the fade-out. hide turns clickability off to block
        // repeat taps, and show turns it back on.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });

        showAnim = AnimationUtils.loadAnimation(context,
                R.anim.m4399_xml_popwin_anim_fade_in);
        hideAnim = AnimationUtils.loadAnimation(context,
                R.anim.m4399_xml_popwin_anim_fade_out);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the image fade ends the image is set GONE; show makes it VISIBLE again
                // before fading it in.
                avatarView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });
        // Runs on the root view, going from opaque to transparent over 400 ms; dismissal waits for
        // its end.
        dismissAnim = new AlphaAnimation(1.0f, 0.0f);
        dismissAnim.setDuration(400);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only dismiss call, so the window stays on screen until the 400 ms
                // root fade has finished.
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 加载头像图片
     */
    public void loadAvatar(String url) {
        // Does nothing when inflation failed, since avatarView is then null.
        if (avatarView != null) {
            ImageUtil.load(context, url, avatarView, ImageUtil.DefaultImageType.ICON);
        }
    }

    public void setAvatarBitmap(Bitmap bitmap){
        if (null != avatarView) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    /**
     * 显示头像大图
     */
    public void show(View rootView) {
        // The isShowing check means a repeat call does not restart the fade-in. The parameter only
        // anchors the window and shadows the field, so this.rootView below is the popup content.
        if (null != popupWindow && null != avatarView && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
            this.rootView.setClickable(true);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.startAnimation(showAnim);
        }
    }

    /**
     * 隐藏头像大图
     */
    private void hide() {
        // Clickability goes off first, so a second tap during the fade cannot restart both
        // animations.
        rootView.setClickable(false);
        avatarView.startAnimation(hideAnim);
        rootView.startAnimation(dismissAnim);
    }

}
