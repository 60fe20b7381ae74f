/*
 * Base class for the library's dialogs. It refuses to show while already showing or when its
 * Activity is finishing or destroyed, and hands non-Normal priorities to PriorityTaskExecutor
 * instead of showing them at once. showAndWait blocks the calling thread in a nested Looper loop
 * until dismiss posts a message whose handler throws. It then returns the result field, which
 * subclasses set before dismissing. dismiss also wakes threads waiting on the dialog's monitor, as
 * does detaching from the window, and tryShow shows directly without the priority check.
 */
package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StyleRes;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import com.m4399.dialog.Priority;
import com.m4399.dialog.DialogResult;

public abstract class PriorityDialog extends Dialog implements Showable {
    /**
     * 当通过 showForResult 获取结果时需要使用到它
     */
    private DismissHandler dismissHandler;
    /**
     * Subclasses set this before dismissing and showAndWait returns it; it keeps its last value
     * across shows.
     */
    protected DialogResult result;

    public PriorityDialog(Context context) {
        this(context, 0);
    }

    public PriorityDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PriorityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Normal means show at once; a subclass returning another priority is queued by show.
     */
    @Override
    public Priority getPriority() {
        return Priority.Normal;
    }

    /**
     * 返回给定的context是否为Activity，如果为Activity返回之，否则的话，如果是
     * ContextThemeWrapper,递归寻找
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof ContextThemeWrapper) {
            final Context baseContext = ((ContextThemeWrapper)context).getBaseContext();
            return findActivity(baseContext);
        } else {
            return null;
        }
    }

    /**
     * Unwraps at most one ContextThemeWrapper level; a dialog that is not showing is never valid,
     * so dismiss does nothing for it.
     */
    private boolean isDialogValid() {
        if (!isShowing()) {
            return false;
        }
        Context c = getContext();
        if (c instanceof ContextThemeWrapper) {
            c = ((ContextThemeWrapper)c).getBaseContext();
        }
        if ((c instanceof Activity)) {
            // A finishing Activity keeps the dialog's window until it is destroyed.
            if (((Activity)c).isFinishing() && ((Activity)c).isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    private boolean canShowNow() {
        if (isShowing()) {
            return false;
        }
        // When no Activity is behind the context, for example with an application context, only
        // the showing check applies.
        final Activity topActivity = findActivity(getContext());
        if (topActivity == null) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older devices check finishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (topActivity.isFinishing() || topActivity.isDestroyed()) {
                return false;
            }
        } else {
            if (topActivity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls Dialog.show directly and skips the priority routing in show; returns false without
     * showing when canShowNow refuses.
     */
    @Override
    public final boolean tryShow() {
        final boolean canShowNow = canShowNow();
        if (canShowNow) {
            try {
                super.show();
            } catch (WindowManager.BadTokenException t) {
                t.printStackTrace();

                String crashMsg = "acmedialog_crash";
                Activity activity = findActivity(getContext());
                if (activity != null){
                    crashMsg += "\n" + activity.toString() + activity.getTitle();
                }
                else
                {
                    crashMsg += "\ncontext is null";
                }

                crashMsg += "\n" + t.getMessage();
                throw new WindowManager.BadTokenException(crashMsg);
            }
        }
        return canShowNow;
    }

    /**
     * 模态显示，并在消失是返回 result。
     */
    public DialogResult showAndWait() {
        // When show would not show it, no dismiss could end the loop, so the result comes back
        // at once.
        if (!canShowNow()) {
            return result;
        }
        // The handler binds to the calling thread's Looper, which must exist, and that thread runs
        // the loop below.
        if (dismissHandler == null) {
            dismissHandler = new DismissHandler();
        }
        show();
        try {
            //睡眠到 dialog 消失的时候
            Looper.getMainLooper();
            // Keeps dispatching this thread's messages while waiting; the RuntimeException from
            // DismissHandler, or any other RuntimeException thrown by a message, unwinds out of
            // loop() and ends the wait.
            Looper.loop();
        } catch (RuntimeException ignore) {

        }

        return result;
    }

    /**
     * Its only job is to throw inside the nested loop when dismiss posts to it.
     */
    private static class DismissHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //强制中断
            throw new RuntimeException();
        }
    }

    @Override
    public void dismiss() {
        try {
            // When the dialog is not showing or its Activity has finished and been destroyed,
            // nothing is dismissed, nothing is notified and no message is sent.
            if (!isDialogValid()) {
                return;
            }
            // The window is dismissed, waiters on this object are woken, and then the break
            // message is posted, so showAndWait returns after the current message finishes; the
            // handler is cleared so the next showAndWait creates a new one.
            super.dismiss();
            synchronized (this) {
                this.notify();
            }
            if (dismissHandler != null) {
                Message m = dismissHandler.obtainMessage();
                dismissHandler.sendMessage(m);
            }
            dismissHandler = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Wakes waiters even when the window goes away without a dismiss.
        super.onDetachedFromWindow();
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public void show() {
        if (!canShowNow()) {
            return;
        }
        // Non-Normal priorities are wrapped in a ShowQueueTask and handed to PriorityTaskExecutor.
        if (getPriority() == Priority.Normal) {
            //立即显示
            super.show();
        } else {
            //队列显示
            PriorityTaskExecutor.getInstance().execute(new ShowQueueTask(this));
        }
    }
}
