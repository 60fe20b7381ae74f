// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), which no registry serves; written from the
// app's callers. Scanning needs a camera, a device this stand-in does not drive: it shows the
// scan box and reports that no camera could be opened.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The scanner that would decode with ZXing.
 */
public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
