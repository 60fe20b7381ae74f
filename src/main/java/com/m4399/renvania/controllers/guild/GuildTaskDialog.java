/*
 * Shows a bottom-anchored dialog that hosts one GuildTaskFragment as a child fragment. The dialog
 * is full width, 386 dp tall and dims what lies behind it. The child is created on a first show
 * and looked up again after state restoration, so the container holds one copy. onStop turns the
 * window animations off and onResume puts them back 500 ms later, so the dialog comes back without
 * its enter animation while later dismissals still animate. A caller can register a
 * DismissListener to hear when the dialog closes.
 */
package com.m4399.renvania.controllers.guild;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

public class GuildTaskDialog extends com.renvania.framework.base.SafeDialogFragment {

    /**
     * Starts true; onStop sets it false once a window exists, and from then on each onResume
     * schedules the animations to be restored.
     */
    private boolean animationEnabled = true;
    /**
     * Optional callback; while it is null, dismissals are simply not reported.
     */
    private DismissListener dismissListener;

    /**
     * Set in onCreateView on both paths: the fragment just added, or the one the child
     * FragmentManager restored.
     */
    private GuildTaskFragment taskFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: 无标题样式
        setStyle(1, R.style.YPSDK_Theme_BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this runs
        // before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.m4399_activity_default, container, false);
        // A new child fragment is placed into R.id.content unless one was restored from saved state.
        if (savedInstanceState == null) {
            taskFragment = new GuildTaskFragment();
            // commit() is asynchronous, so the child is attached when the transaction runs, not
            // when this call returns.
            getChildFragmentManager().beginTransaction().add(R.id.content, taskFragment).commit();
        } else {
            // After recreation the FragmentManager has already re-added the child, and adding
            // another would stack a second copy; the cast expects R.id.content to hold a
            // GuildTaskFragment.
            taskFragment = (GuildTaskFragment) getChildFragmentManager().findFragmentById(R.id.content);
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including a tap outside the dialog, which onCreateView allows.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after a stop has cleared the animations; the 500 ms delay lets the dialog reappear
        // before the bottom-dialog style is put back.
        if (getView() != null && !animationEnabled) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the dialog may be gone by the time the delayed task
                    // runs.
                    if (!animationEnabled && getDialog() != null) {
                        Window window = getDialog().getWindow();
                        if (window != null) {
                            window.setWindowAnimations(R.style.YPSDK_Theme_BottomDialog);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Done in onStart because the dialog window exists by then. It is sized full width and 386
        // dp high after DensityUtil converts the value to pixels, and it is anchored to the
        // bottom.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtil.dpToPx(getContext(), 386.0f);
        layoutParams.gravity = Gravity.BOTTOM;
        // A dimAmount of 0.5 darkens the content behind the dialog to half on the 0 to 1 scale.
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Zero removes the window animation, so hiding on stop and the next show are not
            // animated; the flag changes only when a window is present.
            window.setWindowAnimations(0);
            animationEnabled = false;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
