/*
 * Rewarded video ad. show checks the callback type and the activity, asks the user to confirm in a
 * dialog, and hands off to the base class's activity launch only when the positive button is
 * pressed. The activity is chosen from the caller's requested orientation, and the Prototype
 * defaults to a video close mode.
 */
package cn.m4399.be.Beware.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.api.RewardCallback;
import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.be.control.ui.VideoLandActivity;
import cn.m4399.be.control.ui.VideoPortActivity;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.model.material.VideoMaterial;
import cn.m4399.support.AppContext;
import cn.m4399.support.NetworkUtils;
import cn.m4399.support.ResourceUtils;

import cn.m4399.ad.R;

/**
 * 激励视频
 */
public class AbsRewardedVideoBe extends AbsActivityBe {

    @Override
    public void dismiss() {
        // The base only logs a warning. Clearing both fields afterwards makes getReward return 0.
        super.dismiss();
        archetype = null;
        material = null;
    }

    public double getReward() {
        // Casts to VideoMaterial, so incubating with any other material makes this throw
        // ClassCastException. After dismiss it returns 0.
        return material == null ? 0 : ((VideoMaterial) material).getReward();
    }

    /**
     * Shows the video ad in an activity matching the current orientation once the
     * confirmation dialog is accepted. Only {@link RewardCallback} listeners are accepted.
     */
    @Override
    public void show(Activity current, final AdCallback payload) {
        // A null payload is allowed and simply gets no callbacks. Any other callback that is not a
        // RewardCallback is rejected before any UI appears.
        if (payload != null && !(payload instanceof RewardCallback)) {
            throw new IllegalArgumentException("Only VideoBeListener acceptable for Rewarded video here");
        }

        if (NetworkUtils.isActivityValid(current)) {
            NetworkConfirmDialog.showConfirm(current, new int[]{R.string.m4399be_confirm_video_title,
                    R.string.m4399be_confirm_continue, R.string.m4399be_confirm_cancel}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface ignored, int which) {
                    // Any button other than positive reports the denial error, and no activity
                    // starts.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // A qualified super call is needed because this runs inside the anonymous
                        // listener. It goes straight to the base show, so the confirmation is not
                        // shown again.
                        AbsRewardedVideoBe.super.show(current, payload);
                    } else if (payload != null) {
                        payload.onError(ResourceUtils.getString(R.string.m4399be_error_denied_for_non_wifi));
                    }
                }
            });
        } else if (payload != null) {
            // An invalid activity gets the error at once, with no dialog.
            payload.onError(AppContext.get().getString(R.string.m4399be_error_invalid_context));
        }
    }

    @Override
    Class<? extends Activity> getActivityClass(Activity current) {
        // Portrait is the fallback. For example, SCREEN_ORIENTATION_UNSPECIFIED or
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE matches neither branch and yields
        // VideoPortActivity.
        Class<? extends Activity> activityCls = VideoPortActivity.class;
        int orientation = current.getRequestedOrientation();

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            activityCls = VideoLandActivity.class;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            activityCls = VideoPortActivity.class;
        }
        return activityCls;
    }

    public static final class Prototype extends BeArchetype {
        public Prototype() {
            // Replaces the base class's Manual default.
            mAdCloseMode = new BeCloseMode.VideoCloseMode(false);
        }

        @Override
        public BePresenter incubate(BeMaterial material) {
            AbsRewardedVideoBe be = new AbsRewardedVideoBe();
            be.archetype = this;
            be.material = material;
            return be;
        }

        @Override
        public Prototype withCloseMode(BeCloseMode adCloseMode) {
            super.withCloseMode(adCloseMode);
            return this;
        }

        @Override
        public Prototype withRequest(BeRequest adRequest) {
            super.withRequest(adRequest);
            return this;
        }

        @Override
        public Prototype withUnitId(String adUnitId) {
            super.withUnitId(adUnitId);
            return this;
        }
    }
}
