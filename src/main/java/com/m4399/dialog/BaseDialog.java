/*
 * Base Android dialog that guards show and dismiss against an already showing dialog or a
 * finishing or destroyed host Activity. It offers three ways to appear: show, which displays at
 * once for Normal priority and otherwise hands itself to ShowQueuePool; tryShow, which always
 * displays directly; and showDialog, which blocks the calling thread in a nested message loop. The
 * blocking path depends on dismiss: it posts a message to a private handler whose handleMessage
 * throws, and showDialog catches that exception to leave the loop and return mDialogResult. Both
 * dismiss and onDetachedFromWindow also call notify on the dialog's monitor to wake a waiting
 * thread.
 */
package com.m4399.dialog;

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

import com.dialog.ShowQueueTask;
import com.dialog.Showable;

/**
 * 弹窗基类
 */
public abstract class BaseDialog extends Dialog implements Showable {

    /**
     * Result returned by showDialog; subclasses set it before calling dismiss, and it stays null
     * until something assigns it.
     */
    protected DialogResult mDialogResult;
    /**
     * Exists only while a showDialog call is blocked; dismiss uses it to end that call's loop and
     * then clears it.
     */
    private DialogHandler mHandler;

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 判断dialog所在的activity是否已结束，已结束时不调用dismiss
     *
     * @return boolean
     */
    private boolean checkIsAllowDismiss() {
        // A dialog that is not showing has nothing to dismiss, so dismiss becomes a no-op and
        // sends no loop-ending message.
        if (!isShowing()) {
            return false;
        }
        // Dialog contexts are usually wrapped in a ContextThemeWrapper, so one level is unwrapped
        // to reach the Activity.
        Context baseContext = getContext();
        if (baseContext instanceof android.view.ContextThemeWrapper) {
            baseContext = ((android.view.ContextThemeWrapper) baseContext).getBaseContext();
        }
        // Contexts that are not Activities (for example an Application) place no restriction on
        // dismissing.
        if (baseContext instanceof android.app.Activity) {   //context为activity
            // A finishing Activity keeps the dialog's window until it is destroyed.
            return !(((Activity) baseContext).isFinishing() && ((Activity) baseContext).isDestroyed());
        }
        return true;
    }

    /**
     * Shared gate for show, tryShow and showDialog: it rejects a second show and any host Activity
     * that is finishing or destroyed.
     */
    private boolean checkIsAllowShow() {
        if (isShowing()) { // 已在显示时不再次show
            return false;
        }
        // Null here means no Activity was found behind the context, and showing is then allowed.
        Activity activity = getBaseActivity(getContext());
        if (activity != null) {
            // api17 及以上同时以 isDestroyed 判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Activity.isDestroyed exists only from API 17, so older devices fall back to
                // isFinishing alone.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unwraps nested ContextThemeWrapper layers recursively until an Activity is found, returning
     * null when the chain ends in any other context.
     */
    private Activity getBaseActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextThemeWrapper) {
            return getBaseActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * dismiss时唤醒等待的线程，并结束showDialog的消息循环
     */
    @Override
    public void dismiss() {
        // Any failure while dismissing is printed and swallowed, so dismiss never throws to its
        // caller.
        try {
            if (!checkIsAllowDismiss()) {
                return;
            }
            super.dismiss();
            Message message;
            // Wakes one thread waiting on this dialog's monitor; notify must be called while
            // holding that monitor, hence the synchronized block.
            synchronized (this) {
                notify();
            }
            // The empty message reaches DialogHandler, whose exception unwinds the Looper.loop
            // started by showDialog.
            if (mHandler != null) {
                message = mHandler.obtainMessage();
                mHandler.sendMessage(message);
            }
            // Clearing the handler keeps a second dismiss from sending another loop-ending
            // message.
            mHandler = null;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows directly and ignores getPriority, returning false when the guard refuses; a
     * BadTokenException is rethrown with the host Activity's name and title so the crash log shows
     * which screen failed.
     */
    @Override
    public final boolean tryShow() {
        boolean allowShow = checkIsAllowShow();
        if (allowShow) {
            try {
                super.show();
            } catch (WindowManager.BadTokenException ex) {
                ex.printStackTrace();
                Activity activity = getBaseActivity(getContext());
                // 增加提示信息，方便定位crash
                String activityInfo = (activity != null) ? (activity.toString() + activity.getTitle()) : ("context is null");
                String msg = "4399dialog_crash" + "\n" + activityInfo + "\n" + ex.getMessage();
                throw new WindowManager.BadTokenException(msg);
            }
        }
        return allowShow;
    }

    /**
     * 指定{@link Showable}任务执行优先级。
     *
     * @return 执行优先级
     */
    @Override
    public Priority getPriority() {
        // Normal makes show display immediately; subclasses return another priority to route show
        // through ShowQueuePool.
        return Priority.Normal;
    }

    /**
     * Detaching from the window also wakes a thread waiting on the monitor, covering windows torn
     * down without a call to dismiss.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            notify();
        }
    }

    @Override
    public void show() {
        if (!checkIsAllowShow()) {
            return;
        }
        // Only Normal shows synchronously; any other priority wraps this dialog in a ShowQueueTask
        // and passes it to the pool.
        Priority p = getPriority();
        if (p == Priority.Normal) {
            super.show();
        } else {
            ShowQueuePool.getInstance().execute(new ShowQueueTask(this));
        }
    }

    /**
     * 显示对话框，并在消息循环中等待，直到对话框关闭后返回结果
     */
    public DialogResult showDialog() {
        // When show would not show it, no dismiss could end the loop, so the result comes back
        // at once.
        if (!checkIsAllowShow()) {
            return mDialogResult;
        }
        // The handler binds to the calling thread's Looper, which is the loop run below; a handler
        // left from an earlier call is reused.
        if (mHandler == null) {
            mHandler = new DialogHandler();
        }
        // show is virtual, so subclass overrides such as window sizing run before the dialog
        // appears.
        show();
        try {
            // The returned Looper is not used; the loop below runs the calling thread's own
            // Looper.
            Looper.getMainLooper();
            // Runs this thread's queue in place, so other events still arrive while the call
            // blocks; it ends when DialogHandler throws the RuntimeException caught below.
            Looper.loop();
        } catch (RuntimeException ignored) {
        }
        return mDialogResult;
    }

    /**
     * @param context       context
     * @param themeResResId themeid
     */
    public BaseDialog(Context context, @StyleRes int themeResResId) {
        // A themeResResId of 0 makes the platform Dialog use the default dialog theme of the
        // context.
        super(context, themeResResId);
    }

    /**
     * themeID为0
     *
     * @param context context
     */
    public BaseDialog(Context context) {
        this(context, 0);
    }

    /**
     * Its only job is to throw, which is how a blocked showDialog gets out of Looper.loop.
     */
    private static class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            throw new RuntimeException();
        }
    }
}
