// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), which no registry serves; written from the
// app's callers. Scanning needs a camera, a device this stand-in does not drive: it shows the
// scan box and reports that no camera could be opened.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A scanner view: the scan box over what the camera would show, and a delegate told of results.
 */
public abstract class QRCodeView extends RelativeLayout {
    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Shows the scan box and starts looking for codes; with no camera the delegate hears so. */
    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(View.VISIBLE);
        if (!mSpotting) {
            mSpotting = true;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /** Stops looking for codes and hides the scan box. */
    public void stopCamera() {
        mSpotting = false;
        mScanBoxView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
