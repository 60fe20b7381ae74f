package com.m4399.renvania.upgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Dialog that can be shown modally: showForResult runs the message loop until the dialog is
 * dismissed and then returns the result the buttons left in result.
 */
public abstract class DialogBase extends Dialog {

    protected DialogResult result;

    private Handler loopHandler;

    public DialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must be called on a thread with a Looper, normally the main thread.
     */
    public DialogResult showForResult() {
        loopHandler = new LoopEndHandler();
        show();
        try {
            Looper.loop();
        } catch (LoopEnd end) {
            // The dismiss message ended the nested loop.
        }
        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (loopHandler != null) {
            loopHandler.sendEmptyMessage(0);
            loopHandler = null;
        }
    }

    private static class LoopEnd extends RuntimeException {
    }

    private static class LoopEndHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            throw new LoopEnd();
        }
    }
}
