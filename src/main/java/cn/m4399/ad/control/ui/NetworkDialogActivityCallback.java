package cn.m4399.ad.control.ui;

/**
 * Keeps the dialog's idea of its activity being resumed; on resume it goes ahead if wifi came up.
 */
final class NetworkDialogActivityCallback implements ActivityWatcher.Callback {
    private final NetworkConfirmDialog dialog;

    NetworkDialogActivityCallback(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResumed() {
        dialog.activityResumed = true;
        dialog.dismissIfConnected();
    }

    @Override
    public void onPaused() {
        dialog.activityResumed = false;
    }
}
