/*
 * Wraps one Showable dialog as a queued job. run posts a message so the handler tries to show the
 * dialog on the handler's thread. The worker then blocks on the dialog's monitor until the handler
 * reports the dialog is up or cannot show, and waits again while it is showing. This holds the
 * single-thread executor back from starting the next dialog.
 */
package com.dialog;

import android.os.Handler;
import android.os.Message;
import com.m4399.dialog.Priority;

public class ShowQueueTask implements Runnable {
	static final String TAG = "ShowQueueTask";
	private final Showable mDialog;
	/**
	 * Created on the constructing thread's Looper, so tryShow runs on that thread and the task
	 * must be built on a thread that has a Looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mCanShow = mDialog.tryShow();

			synchronized (mDialog) {
				// Notifies only once the outcome is known: the dialog is up, or tryShow said it
				// cannot show.
				if (mDialog.isShowing() || !mCanShow) {
					mDialog.notify();
				}
			}
		}
	};
	private boolean mCanShow = true;

	public ShowQueueTask(Showable dialog) {
		mDialog = dialog;
	}

	@Override
	public void run() {
		if (mDialog == null) {
			return;
		}

		// Normal-priority dialogs return here without this task showing them.
		if (mDialog.getPriority() == Priority.Normal) {
			return;
		}

		// The show attempt is posted before the lock is taken. If the handler finishes first, the
		// checks below skip the first wait, so its notify is not missed.
		mHandler.sendEmptyMessage(0);

		try {

			synchronized (mDialog) {
				if (!mDialog.isShowing() && mCanShow) {
					// 等待弹窗显示或确认无法显示
					mDialog.wait();
				}
				// 不管前面的如何，队列要等待本次展示弹窗完毕才执行下次，否则将没意义.
				if (mDialog.isShowing()) {
					mDialog.wait();
				}
			}

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	public Showable getDialog() {
		return mDialog;
	}
}
