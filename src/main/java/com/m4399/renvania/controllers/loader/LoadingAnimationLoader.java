/*
 * Runs a frame loop on the loader's background thread that cycles through twelve loading-animation
 * drawables and posts each one's resource id to a Handler until the inherited cancel flag is set;
 * frames reach the UI only after setHandler has been called.
 */
package com.m4399.renvania.controllers.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.m4399.renvania.R;

public class LoadingAnimationLoader extends BaseTaskLoader {

    private static final String TAG = "PageLoadingLoader";

    private static final int FPS = 60;

    public static int MSG_CODE_LOADING_PROGRESS = 1;

    private int[] mFrameRes = new int[]{R.drawable.m4399_png_loading_view_001, R.drawable.m4399_png_loading_view_002, R.drawable.m4399_png_loading_view_003,
            R.drawable.m4399_png_loading_view_004, R.drawable.m4399_png_loading_view_005, R.drawable.m4399_png_loading_view_006,
            R.drawable.m4399_png_loading_view_007, R.drawable.m4399_png_loading_view_008, R.drawable.m4399_png_loading_view_009,
            R.drawable.m4399_png_loading_view_010, R.drawable.m4399_png_loading_view_011, R.drawable.m4399_png_loading_view_012};

    private Handler mHandler;

    public LoadingAnimationLoader(Context context) {
        super(context);
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * With no handler the frame is dropped; arg1 carries the drawable resource id at that index,
     * not the index itself.
     */
    protected void publishProgress(int frame) {

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = MSG_CODE_LOADING_PROGRESS;

            msg.arg1 = mFrameRes[frame];
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public Object loadInBackground() {
        int mFrame = 0;
        while (!isCanselled()) {
            try {
                // Each step waits 60 ms, so the 12 frames cycle every 720 ms, with the index going
                // 0 to 11 and then back to 0; an interrupt is only logged and the loop goes on.
                Thread.sleep(FPS);
                this.publishProgress(mFrame);
                if (mFrame < mFrameRes.length - 1) {
                    mFrame ++;
                }else{
                    mFrame = 0;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isCanselled()) {
                break;
            }
        }
        // The returned value is the index of the frame that would have come next when the loop
        // stopped.
        return mFrame;
    }
}
